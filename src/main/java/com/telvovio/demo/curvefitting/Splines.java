/*
 * Plots a set of (x, y) points in a Swing window and overlays up to seven cubic-spline curves,
 * chosen with check boxes. Points come from a preset dataset picked in the Data menu, from a text
 * dialog, from random generation, or from mouse clicks, and other clicks remove the nearest point.
 * Every edit changes the shared dataX/dataY vectors and then calls update(), which removes the
 * previous chart series and calls drawGraph() to rebuild the point series and each selected curve.
 * getData() sets xRange/yRange along with the axis window. Those ranges then bound every point
 * added by hand or at random, and they set the span over which each curve is drawn.
 */
package com.telvovio.demo.curvefitting;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.ChartFunction;
import com.telvovio.chart.Data;
import com.telvovio.chart.JPanelChart;
import com.telvovio.math.CsAkima;
import com.telvovio.math.CsInterpolate;
import com.telvovio.math.CsPeriodic;
import com.telvovio.math.CsShape;
import com.telvovio.math.CsSmooth;
import com.telvovio.math.CsSmoothC2;
import com.telvovio.math.CsTCB;
import com.telvovio.math.SingularMatrixException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import java.util.EventListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A demo application for the cubic spline classes from the Imsl.math library.
 */
public class Splines extends javax.swing.JFrame
        implements ActionListener, MouseListener
{

    /**
     * Taken from the chart panel in setChart(), so the data series built on the axis appear in
     * that panel.
     */
    private Chart chart;                          // chart
    private AxisXY axis;                          // axis
    /**
     * Holds the marker series for the current points; update() removes it before drawGraph()
     * replaces it.
     */
    private Data point;                           // data points

    /**
     * Parallel vectors: index i of dataX and dataY form one point, so every add or remove must
     * touch both at the same index. Points are kept in insertion order, not sorted by x.
     */
    private Vector<Double> dataX;                 // data input vectors
    private Vector<Double> dataY;

    /**
     * Each array is {min, max} for the current dataset, set in getData(). The same values become
     * the axis window, the bounds for typed, clicked and generated points, the span of each curve,
     * and the normalization for click-to-remove.
     */
    private double[] xRange, yRange;              // x and y ranges

    private final int numMethod = 7;              // number of interpolation methods
    /**
     * One slot per spline method, at a fixed index: 0 Akima, 1 Interpolate, 2 Periodic, 3 Shape, 4
     * Smooth, 5 SmoothC2, 6 TCB. The order is not the check-box order.
     */
    private Data[] line = new Data[numMethod];     // interpolant data lines

    private JMenu dataMenu;                       // data menu and buttons
    private JRadioButtonMenuItem[] jRadioButtons;
    private final int numData = 5;
    /**
     * Menu order must match the case numbers in getData(): entry i selects case i.
     */
    private final String[] dataName = {"Blank", "Coffee Sales", "Titanium Data", "Ocean Depth", "Sin(x) Function"};

    /**
     * Construct a GUI for interpolating data points.
     *
     * @param exit if false, window listeners registered before construction are removed.
     */
    public Splines(boolean exit)
    {
        // The check runs before initComponents(), so it only drops window listeners already
        // present at this point. The closing listener added in initComponents() is registered
        // afterwards and stays.
        if (!exit)
        {
            EventListener[] listeners = getListeners(WindowListener.class);
            for (int i = 0; i < listeners.length; i++)
                removeWindowListener((WindowListener) listeners[i]);
        }
        setSize(new Dimension(800, 600));
        setLocation(64, 64);
        setTitle("Cubic Spline Curve Fittings");


        // Data input vectors and panels

        dataX = new Vector<Double>();
        dataY = new Vector<Double>();

        // Must come before the listener registrations below, because it creates the buttons and
        // check boxes they use.
        initComponents();         // Set layout

        jButtonGenerate.addActionListener(this); // Create listeners
        jButtonEnter.addActionListener(this);
        jButtonReset.addActionListener(this);
        checkAkima.addActionListener(this);
        checkInterp.addActionListener(this);
        checkPeriod.addActionListener(this);
        checkTCB.addActionListener(this);
        checkShape.addActionListener(this);
        checkSmooth.addActionListener(this);
        // Every button and check box reports to actionPerformed(), which tells them apart by
        // action command. Check boxes fall into the final else branch and only trigger a redraw.
        checkSmooth2.addActionListener(this);

        // Create menu bar 

        JMenuBar menuBar = new JMenuBar();
        dataMenu = new JMenu();
        dataMenu.setMnemonic('D');
        dataMenu.setText("Data");
        menuBar.add(dataMenu);
        setJMenuBar(menuBar);

        // The data menu must exist before addDataButtons() fills it. Both the radio items and the
        // axis from setChart() must exist before getData(), which reads the selected item and
        // writes axis titles and windows.
        addDataButtons();
        setChart();

        // Loads the preselected Coffee Sales set, and update() draws it with the default
        // Interpolate curve.
        getData();
        update();
    }

    /**
     * Set the chart.
     */
    private void setChart()
    {

        // Chart parameters

        chart = jPanelChart.getChart();
        chart.getLegend().setPaint(true);
        // Legend drawing is turned on so each curve's title from drawGraph() is shown; the
        // viewport places the legend box within the chart.
        chart.getLegend().setViewport(0.80, 0.95, 0.05, 0.15);

        // Axes

        axis = new AxisXY(chart);
        axis.getAxisX().setAutoscaleInput(0);
        axis.getAxisY().setAutoscaleInput(0);
        // Placeholder windows only; getData() overwrites both with the selected dataset's ranges.
        axis.getAxisX().setWindow(0.0, 50.0); // set up initial axis windows
        axis.getAxisY().setWindow(0.0, 75.0);
        axis.getAxisX().setTextFormat(new DecimalFormat("###.#"));
        axis.getAxisY().setTextFormat(new DecimalFormat("###.#"));
        // Clicks on the chart panel go to mouseClicked(), where device coordinates are mapped to
        // user coordinates through this axis.
        jPanelChart.addMouseListener(this);
    }

    /**
     * Add buttons for data selection.
     */
    private void addDataButtons()
    {
        jRadioButtons = new JRadioButtonMenuItem[numData];
        // The button group keeps exactly one dataset selected once one is set, which getData()
        // relies on to pick a case.
        ButtonGroup buttonGroup = new ButtonGroup();
        for (int i = 0; i < numData; i++)
        {
            jRadioButtons[i] = new JRadioButtonMenuItem();
            jRadioButtons[i].setText(dataName[i]);

            // listener for each button
            jRadioButtons[i].addActionListener(new ActionListener()
            {

                // Switching dataset replaces all current points, including any typed, clicked or
                // generated ones, and then redraws.
                public void actionPerformed(ActionEvent e)
                {
                    getData();
                    update();
                }
            });
            buttonGroup.add(jRadioButtons[i]);
            dataMenu.add(jRadioButtons[i]);
        }

        // Preselects Coffee Sales so getData() finds a selection on its first call.
        jRadioButtons[1].setSelected(true);
    }

    /**
     * Replaces the points with the selected preset dataset and sets the matching titles, number
     * formats and x/y windows on the axis. It does not redraw by itself; callers follow it with
     * update().
     */
    public void getData()
    {

        // Clear old data

        dataX.clear();
        dataY.clear();

        // Create new data

        xRange = new double[2];
        yRange = new double[2];

        String xTitle = "X Value";
        String yTitle = "Y Value";
        String xFormat = "###.#";
        String yFormat = "###.#";

        // Stays -1 only if no radio item is selected, in which case no case matches and the
        // defaults plus zeroed ranges are applied.
        int choice = -1;

        for (int i = 0; i < numData; i++)
            if (jRadioButtons[i].isSelected())
            {
                choice = i;
                break;
            }

        switch (choice)
        {
            // Blank starts with no points on a 0 to 50 window in both axes, for entering points by
            // hand or at random.
            case 0:
                xRange[0] = 0.0;
                xRange[1] = 50.0;
                yRange[0] = 0.0;
                yRange[1] = 50.0;
                break;
            case 1:
            {
                // There is no x = 3, so the seven points leave a gap between 2 and 4. The window 0
                // to 8 by 0 to 1000 leaves margin past the last point (7, 854.7).
                double[] xi = {0, 1, 2, 4, 5, 6, 7};
                double[] yi = {508.1, 568.2, 651.7, 755.3, 787.6, 841.4, 854.7};
                xRange[1] = 8.0;
                yRange[1] = 1000.0;
                for (int i = 0; i < xi.length; i++)
                {
                    dataX.add(new Double(xi[i]));
                    dataY.add(new Double(yi[i]));
                }
                xTitle = "Number of Self-Service Dispensers";
                yTitle = "Coffee Sales, Hundreds of Gallons";
                xFormat = "###";
                yFormat = "###";
                xRange[0] = 0.0;
                yRange[0] = 0.0;
                break;
            }
            case 2:
            {
                double[] di = {0.644, 0.622, 0.638, 0.649, 0.652, 0.639, 0.646, 0.657, 0.652, 0.655, 0.644,
                               0.663, 0.663, 0.668, 0.676, 0.676, 0.686, 0.679, 0.678, 0.683, 0.694, 0.699,
                               0.710, 0.730, 0.763, 0.812, 0.907, 1.044, 1.336, 1.881, 2.169, 2.075, 1.598,
                               1.211, 0.916, 0.746, 0.672, 0.627, 0.615, 0.607, 0.606, 0.609, 0.603, 0.601,
                               0.603, 0.601, 0.611, 0.601, 0.608};
                // The 49 readings sit 10 degrees apart: i = 0 gives 585 + 10 = 595, and i = 48
                // gives 585 + 490 = 1075. All fall inside the 550 to 1100 window.
                for (int i = 0; i < di.length; i++)
                {
                    dataX.add(new Double(585.0 + 10.0 * (i + 1)));
                    dataY.add(new Double(di[i]));
                }
                xTitle = "Temperature, \u00baC";
                yTitle = "Specific Heat of Titanium, J/gK";
                xFormat = "#,###";
                yFormat = "#.#";
                xRange[0] = 550.0;
                xRange[1] = 1100.0;
                yRange[0] = 0.5;
                yRange[1] = 2.5;
                break;
            }
            case 3:
            {
                // Ocean depth versus distance

                double[] axi = {0, 4, 8, 12, 16, 20, 24, 28, 32, 36, 40, 44, 48, 52, 56, 60};
                double[] ayi = {0, 46, 52, 47, 52, 56, 55, 42, 25, 49, 55, 60, 58, 51, 42, 0};
                // The scaling maps the table's 0 to 60 onto 0 to 6000 km and depth 60 onto -6000
                // m. Both fit inside the 6000 by -6500 to 0 window.
                for (int i = 0; i < axi.length; i++)
                {
                    dataX.add(new Double(axi[i] * 100.0));  // convert to km
                    dataY.add(new Double(ayi[i] * -100.0)); // convert to m, negative downwards
                }

                xTitle = "Distance, km";
                yTitle = "Depth, m";
                xFormat = "#,###";
                yFormat = "#,###";
                xRange[0] = 0.0;
                xRange[1] = 6000.0;
                yRange[0] = -6500.0;
                yRange[1] = 0.0;

                break;
            }
            case 4:
            {
                int count = 14;
                // Samples sin at the integers 0 to 13. The x window runs to 14 and y spans -2 to
                // 2, so the curves have room to overshoot between samples.
                for (int i = 0; i < count; i++)
                {
                    double x = i;
                    dataX.add(new Double(x));
                    dataY.add(new Double(Math.sin(x)));
                }
                xTitle = "X Value";
                yTitle = "Sin(X)";
                xFormat = "##.#";
                yFormat = "##.#";
                xRange[0] = 0.0;
                xRange[1] = count;
                yRange[0] = -2.0;
                yRange[1] = 2.0;
                break;
            }
        }

        axis.getAxisX().getAxisTitle().setTitle(xTitle);
        axis.getAxisY().getAxisTitle().setTitle(yTitle);
        // Sets the visible window to the dataset ranges. The same arrays are kept in xRange/yRange
        // as bounds for later input.
        axis.getAxisX().setWindow(xRange);
        axis.getAxisY().setWindow(yRange);
        axis.getAxisX().setTextFormat(new DecimalFormat(xFormat));
        axis.getAxisY().setTextFormat(new DecimalFormat(yFormat));
    }

    /**
     * Draw the chart.
     */
    private void drawGraph()
    {

        // With no points, nothing is drawn, so after update() the chart shows only the empty axes.
        if (dataX.size() == 0)
            return;

        // Draw points

        double[] x = new double[dataX.size()];
        double[] y = new double[dataY.size()];
        for (int i = 0; i < x.length; i++)
        {
            x[i] = dataX.get(i).doubleValue();
            y[i] = dataY.get(i).doubleValue();
        }
        // The marker series is created on the axis, so it appears on the chart when constructed.
        // drawGraph() does not add it explicitly.
        point = new Data(axis, x, y);
        point.setDataType(2);
        point.setMarkerType(12);
        point.setMarkerSize(0.8);
        point.setMarkerColor(Color.blue);

        if (checkAkima.isSelected() && dataX.size() > 3)
        {
            // Built from copies of the points into plain arrays. The anonymous function captures
            // this fitted object, and the chart evaluates it at sample x values across the whole x
            // window, not just between the first and last data points.
            final CsAkima akima = new CsAkima(x, y);
            ChartFunction fun = new ChartFunction()
            {

                public double f(double x)
                {
                    return akima.value(x);
                }
            };
            line[0] = new Data(axis, fun, xRange[0], xRange[1]);
            line[0].setLineColor(Color.magenta);
            line[0].setTitle("CsAkima");
            line[0].setLineWidth(1.5);
        }

        if (checkInterp.isSelected() && dataX.size() > 2)
        {
            final CsInterpolate interpolator = new CsInterpolate(x, y);
            ChartFunction fun = new ChartFunction()
            {

                public double f(double x)
                {
                    return interpolator.value(x);
                }
            };
            line[1] = new Data(axis, fun, xRange[0], xRange[1]);
            line[1].setLineColor(Color.green);
            line[1].setTitle("CsInterpolate");
            line[1].setLineWidth(1.5);
        }

        if (checkPeriod.isSelected() && dataX.size() > 3)
        {
            final CsPeriodic periodic = new CsPeriodic(x, y);
            ChartFunction fun = new ChartFunction()
            {

                public double f(double x)
                {
                    return periodic.value(x);
                }
            };
            line[2] = new Data(axis, fun, xRange[0], xRange[1]);
            line[2].setLineColor(Color.orange);
            line[2].setTitle("CsPeriodic");
            line[2].setLineWidth(1.5);
        }

        if (checkTCB.isSelected() && dataX.size() > 2)
        {
            final CsTCB tcb = new CsTCB(x, y);
            // A zero array with one entry per point is passed for bias, continuity and tension.
            // compute() is called after these setters and before the function is sampled.
            double[] t = new double[x.length];
            tcb.setBias(t);
            tcb.setContinuity(t);
            tcb.setTension(t);
            tcb.compute();

            ChartFunction fun = new ChartFunction()
            {

                public double f(double x)
                {
                    return tcb.value(x);
                }
            };
            line[6] = new Data(axis, fun, xRange[0], xRange[1]);
            line[6].setLineColor(Color.pink);
            line[6].setTitle("CsTCB");
            line[6].setLineWidth(1.5);
        }

        if (checkShape.isSelected() && dataX.size() > 2)
        {
            // If the shape-preserving fit throws either exception, the message goes to standard
            // output and no new Shape series is made. The other curves are still drawn.
            try
            {
                final CsShape shape = new CsShape(x, y);
                ChartFunction fun = new ChartFunction()
                {

                    public double f(double x)
                    {
                        return shape.value(x);
                    }
                };

                line[3] = new Data(axis, fun, xRange[0], xRange[1]);
                line[3].setLineColor(Color.blue);
                line[3].setTitle("CsShape");
                line[3].setLineWidth(1.5);
            } catch (CsShape.TooManyIterationsException e)
            {
                System.out.println("Too many iterations");
            } catch (SingularMatrixException e)
            {
                System.out.println("Singular matrix");
            }
        }

        if (checkSmooth.isSelected() && dataX.size() > 2)
        {
            final CsSmooth smooth = new CsSmooth(x, y);
            ChartFunction fun = new ChartFunction()
            {

                public double f(double x)
                {
                    return smooth.value(x);
                }
            };
            line[4] = new Data(axis, fun, xRange[0], xRange[1]);
            line[4].setLineColor(Color.cyan);
            line[4].setTitle("CsSmooth");
            line[4].setLineWidth(1.5);
        }

        if (checkSmooth2.isSelected())
        {
            // Every point gets the same weight, 1/sqrt(3) ≈ 0.577, in an array sized to the point
            // count. With the trailing constant 0.06 it is passed to the smoothing fit.
            double weight = 1.0 / Math.sqrt(3.0);
            double[] weights = new double[dataX.size()];
            for (int i = 0; i < dataX.size(); i++)
                weights[i] = weight;
            final CsSmoothC2 smooth2 = new CsSmoothC2(x, y, weights, 0.06);
            ChartFunction fun = new ChartFunction()
            {

                public double f(double x)
                {
                    return smooth2.value(x);
                }
            };
            line[5] = new Data(axis, fun, xRange[0], xRange[1]);
            line[5].setLineColor(Color.red);
            line[5].setTitle("CsSmoothC2");
            line[5].setLineWidth(1.5);
        }
    }

    /**
     * Update the plot.
     */
    private void update()
    {
        for (int i = 0; i < numMethod; i++)
            if (line[i] != null)
                line[i].remove();
        if (point != null)
            point.remove();

        drawGraph();
        repaint();
    }

    /**
     * Initialize the form.
     */
    private void initComponents()
    {
        // Closing the window only hides and disposes this frame through exitForm(); nothing here
        // ends the process.
        addWindowListener(new java.awt.event.WindowAdapter()
        {

            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                exitForm(evt);
            }
        });

        jPanel = new JPanel();
        jButtonEnter = new JButton();
        jButtonGenerate = new JButton();
        jLabelPoints = new JLabel();
        numField = new javax.swing.JTextField("6", 4);
        jButtonReset = new JButton();
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        jPanelChecks = new JPanel();
        checkAkima = new JCheckBox();
        checkInterp = new JCheckBox();
        checkPeriod = new JCheckBox();
        checkTCB = new JCheckBox();
        checkShape = new JCheckBox();
        checkSmooth = new JCheckBox();
        checkSmooth2 = new JCheckBox();
        jPanelChart = new JPanelChart();
        // Stacks the button row, label row, check-box row and chart panel vertically. Each row's
        // maximum height keeps the extra vertical space going to the chart.
        setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        setPreferredSize(new Dimension(500, 600));
        jPanel.setMaximumSize(new Dimension(32767, 36));
        jButtonEnter.setText("Enter Points");
        jPanel.add(jButtonEnter);
        jButtonGenerate.setText("Generate");
        jPanel.add(jButtonGenerate);
        jLabelPoints.setText("# of Points: ");
        jPanel.add(jLabelPoints);
        numField.setColumns(4);
        numField.setText("6");
        jPanel.add(numField);
        jButtonReset.setText("Reset");
        jPanel.add(jButtonReset);
        add(jPanel);
        jPanel1.setMaximumSize(new Dimension(32767, 20));
        jPanel1.setMinimumSize(new Dimension(93, 20));
        jPanel1.setPreferredSize(new Dimension(93, 20));
        jLabel2.setText("Select Cubic Spline Models:");
        jPanel1.add(jLabel2);
        add(jPanel1);
        jPanelChecks.setMaximumSize(new Dimension(32767, 28));
        jPanelChecks.setMinimumSize(new Dimension(468, 28));
        jPanelChecks.setPreferredSize(new Dimension(468, 28));
        checkAkima.setText("Akima");
        jPanelChecks.add(checkAkima);
        // Interpolate is the only method on at start, which is why the first draw shows one curve.
        checkInterp.setSelected(true);
        checkInterp.setText("Interpolate");
        jPanelChecks.add(checkInterp);
        checkPeriod.setText("Periodic");
        jPanelChecks.add(checkPeriod);
        checkTCB.setText("TCB");
        jPanelChecks.add(checkTCB);
        checkShape.setText("Shape");
        jPanelChecks.add(checkShape);
        checkSmooth.setText("Smooth");
        jPanelChecks.add(checkSmooth);
        checkSmooth2.setText("SmoothC2");
        jPanelChecks.add(checkSmooth2);
        add(jPanelChecks);
        jPanelChart.setMinimumSize(new Dimension(500, 500));
        jPanelChart.setPreferredSize(new Dimension(500, 500));
        add(jPanelChart);
    }

    //////////////////////////
    //   Action Listeners   //
    //////////////////////////

    public void actionPerformed(ActionEvent e)
    {
        // Each line of the dialog text is one candidate point. The delimiters strip brackets,
        // commas, spaces and tabs, so "(3, 4.5)" or "3 4.5" both yield the two tokens 3 and 4.5. A
        // line with any other token count is skipped.
        if (e.getActionCommand().equals("Enter Points"))
        {
            // Display dialog box to input data points
            JTextArea textArea = new JTextArea(10, 5);
            JScrollPane scrollPane = new JScrollPane(textArea);
            int confirm = 0;
            try
            {
                confirm = JOptionPane.showConfirmDialog(this, scrollPane, "Enter Points",
                        JOptionPane.OK_CANCEL_OPTION);
                // Cancel or closing the dialog discards the typed text and adds nothing.
                if (confirm == JOptionPane.CANCEL_OPTION || confirm == JOptionPane.CLOSED_OPTION)
                    return;
            } catch (Exception ex)
            { }

            // Parse data and add points
            StringTokenizer lines = new StringTokenizer(textArea.getText(), "\n");
            boolean duplicate = false;

            while (lines.hasMoreElements())
            {
                StringTokenizer tokens = new StringTokenizer(lines.nextToken(), "(){}[] ,\t\n");
                if (tokens.countTokens() == 2)
                {
                    try
                    {
                        double xi = Double.parseDouble(tokens.nextToken());
                        double yi = Double.parseDouble(tokens.nextToken());
                        // Points outside the current window are dropped without a message, like
                        // unparsable lines caught below.
                        if (xi >= xRange[0] && xi <= xRange[1] && yi >= yRange[0] && yi <= yRange[1])
                        {
                            // Add arbitrary points
                            boolean exists = false;
                            // An x already present, including one added earlier in the same
                            // dialog, is rejected. The single error message after the loop reports
                            // that at least one duplicate was skipped.
                            for (int i = 0; i < dataX.size(); i++)
                                if (dataX.get(i).doubleValue() == xi)
                                {
                                    exists = true;
                                }
                            if (exists)
                                duplicate = true;
                            else
                            {
                                dataX.add(new Double(xi));
                                dataY.add(new Double(yi));
                            }
                        }
                    } catch (Exception ex)
                    { } // numberFormatException
                }
            }
            if (duplicate)
                JOptionPane.showMessageDialog(this, "X values must be distinct.\nDuplicates have not been added.",
                        "Data Error", JOptionPane.ERROR_MESSAGE);
            update();
        } else if (e.getActionCommand().equals("Generate"))
        {
            // Generate random points
            int count = 0;
            try
            {
                // A non-numeric entry falls back to 6. The finally block also resets zero or
                // negative counts to 6 and then generates, so points are added on every press.
                count = Integer.parseInt(numField.getText());
            } catch (Exception ex)
            {
                count = 6;
                numField.setText("6");
            } finally
            {
                if (count <= 0)
                {
                    count = 6;
                    numField.setText("6");
                }
                for (int i = 0; i < count; i++)
                {
                    // Each coordinate is uniform within the current window, e.g. x window 0 to 8
                    // and Math.random() = 0.25 give x = 2.0. The new points are appended to the
                    // existing data, not replacing it.
                    dataX.add(new Double(xRange[0] + (xRange[1] - xRange[0]) * Math.random()));
                    dataY.add(new Double(yRange[0] + (yRange[1] - yRange[0]) * Math.random()));
                }
                update();
            }
        } else if (e.getActionCommand().equals("Reset"))
        { // Reset graph
            numField.setText("6");
            // Fresh empty vectors make the first update() clear the chart, since drawGraph()
            // returns at once. getData() then reloads the selected dataset into them, and the
            // second update() draws it.
            dataX = new Vector<Double>();
            dataY = new Vector<Double>();
            update();
            getData();
            update();
        } else // Checkbox selections
            update();
    }

    //////////////////////////
    //   Mouse Listeners   //
    //////////////////////////

    public void mouseClicked(java.awt.event.MouseEvent me)
    {
        // Find user coordinates
        double[] userXY = {0.0, 0.0};
        // Converts the click's pixel position into data coordinates on the axis. Clicks outside
        // the x/y window are ignored below.
        axis.mapDeviceToUser(me.getX(), me.getY(), userXY);

        // Make sure point is within window range
        if (userXY[0] < xRange[0] || userXY[0] > xRange[1] || userXY[1] < yRange[0] || userXY[1] > yRange[1])
            return;

        // Only an unmodified left click exactly matches this mask, so a right click, or a left
        // click with a modifier key held, goes to the remove branch.
        if (me.getModifiers() == InputEvent.BUTTON1_MASK) // Add
        {
            // Add arbitrary points
            boolean duplicate = false;
            for (int i = 0; i < dataX.size(); i++)
            {
                // The mapped x is compared exactly, so only a click landing on the very same x
                // value counts as a duplicate.
                if (dataX.get(i).doubleValue() == userXY[0])
                {
                    duplicate = true;
                }
            }
            if (duplicate)
                JOptionPane.showMessageDialog(this, "X values must be distinct.", "Data Error",
                        JOptionPane.ERROR_MESSAGE);
            else
            {
                dataX.add(new Double(userXY[0]));
                dataY.add(new Double(userXY[1]));
                update();
            }
        } else // Remove
        {
            int index = -1;
            // find index to remove (if close to a point)
            double tolerance = 0.01;
            // Both axes are scaled to 0 to 1 of the window so the distance treats them alike, even
            // when spans differ as much as 550 by 2 in the titanium set.
            double xScaled = (userXY[0] - xRange[0]) / (xRange[1] - xRange[0]);
            double yScaled = (userXY[1] - yRange[0]) / (yRange[1] - yRange[0]);
            for (int i = 0; i < dataX.size(); i++)
            {
                double xi = (dataX.get(i).doubleValue() - xRange[0]) / (xRange[1] - xRange[0]);
                double yi = (dataY.get(i).doubleValue() - yRange[0]) / (yRange[1] - yRange[0]);
                double distance = Math.sqrt((xScaled - xi) * (xScaled - xi) + (yScaled - yi) * (yScaled - yi));

                // Shrinking the tolerance to each match keeps the nearest point. For example, with
                // an x window of 0 to 8 and y of 0 to 1000, a click at (4.04, 755.3) against the
                // point (4, 755.3) gives a scaled distance of 0.005, which is under 0.01, so that
                // point is removed.
                if (distance < tolerance)
                {
                    tolerance = distance;
                    index = i;
                }
            }
            if (index != -1)
            {
                // Both vectors lose the same index so the remaining x/y pairs stay aligned.
                dataX.remove(index);
                dataY.remove(index);
                update();
            }
        }
    }

    /**
     * Needed to implement MouseListener; only mouseClicked does anything.
     */
    public void mousePressed(MouseEvent me)
    { }

    public void mouseReleased(MouseEvent me)
    { }

    public void mouseEntered(MouseEvent me)
    { }

    public void mouseExited(MouseEvent me)
    { }

    /**
     * Called by the window-closing listener; it releases the frame's resources but does not exit
     * the process.
     */
    private void exitForm(java.awt.event.WindowEvent evt)
    {
        setVisible(false);
        dispose();
    }

    // Variables declaration
    private JCheckBox checkSmooth;
    private JLabel jLabelPoints;
    private JButton jButtonGenerate;
    private JCheckBox checkShape;
    private JButton jButtonReset;
    private javax.swing.JTextField numField;
    private JLabel jLabel2;
    private JCheckBox checkInterp;
    private JCheckBox checkPeriod;
    private JCheckBox checkTCB;
    private JPanelChart jPanelChart;
    private JCheckBox checkSmooth2;
    private JCheckBox checkAkima;
    private JPanel jPanel1;
    private JButton jButtonEnter;
    private JPanel jPanel;
    private JPanel jPanelChecks;
    // End of variables declaration

    /**
     * Start the GUI.
     *
     * @param args the command line arguments
     */
    public static void main(String args[])
    { // "-noexit" command line option

        // Only the first argument is checked: "-noexit" passes false to the constructor, and any
        // other value keeps the default true.
        boolean exit = true;
        if (args.length > 0)
            if (args[0].equals("-noexit"))
                exit = false;
        new Splines(exit).setVisible(true);

    }
}
