/*
 * Shows an interactive window that computes a constrained efficient frontier for four assets and
 * plots it. Each run goes through doAll. First checkSpinners validates the per-asset minimum and
 * maximum percentages. Then runEfficient passes a fixed covariance matrix, fixed returns and the
 * spinner bounds to EfficientFrontier, and findOptimalIndex picks the tangent point for the
 * current risk-free rate. Last, the chart is cleared and redrawn with the frontier, the risk-free
 * point, the market line and a pie of the optimal weights, and an HTML summary is written. The
 * plotting, pie and text methods all read the shared solution and optimalIndex, so they only make
 * sense after runEfficient and findOptimalIndex have run. Moving the mouse over the chart marks
 * the nearest frontier point with a tooltip and a mini pie, and both are removed when the pointer
 * leaves.
 */
package com.telvovio.demo.finance;

import com.telvovio.IMSLException;
import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.ChartFunction;
import com.telvovio.chart.ChartNode;
import com.telvovio.chart.Data;
import com.telvovio.chart.JFrameChart;
import com.telvovio.chart.Pie;
import com.telvovio.chart.PieSlice;
import com.telvovio.chart.ToolTip;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import java.util.EventListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Description:<br>
 * This demo obtains solutions for the efficient frontier of an
 * optimum portfolio of 4 assets. A range of portfolio solutions
 * is plotted along with the Risk Free Rate of Return and the
 * Market Line.  The user also has the option to choose the
 * possible range of asset holdings.
 *
 * @see com.telvovio.chart.JFrameChart
 */

public class Portfolio extends JFrameChart implements MouseMotionListener, MouseListener
{
    /**
     * As read by this class, each column is one frontier point. Row 0 is risk and row 1 is return,
     * both rescaled by runEfficient. Rows 2 to 5 are the weights of the four assets as fractions,
     * in the same order as names.
     */
    private double[][] solution;        // store the results of compute
    /**
     * This is in the same units as solution[1]. findOptimalIndex and plotEfficientFrontier read
     * it, and both run only inside doAll, so moving the slider alone redraws nothing.
     */
    private double riskFreeRate = 4.;   // the risk free rate of return
                                  // used for computing the Capital Market Line
    private Integer old1min, old2min, old3min, old4min,
                            old1max, old2max, old3max, old4max;
    /**
     * optimalIndex is recomputed on every doAll. oldIndex is overwritten on every mouse move, and
     * mouseMoved also falls back to it when no point is close enough.
     */
    private int optimalIndex,           // index of point on efficient frontier
                                        // with maximum utility
                oldIndex;               // index of point selected by mouse
                                        // for display of mini pie chart
    private Chart chart;                // main chart
    private AxisXY axis;                // default axis
    private Pie pie, miniPie;           // pie charts
    /**
     * Null means no marker is shown, which makes mouseMoved redraw even if the nearest index has
     * not changed.
     */
    private Data mousePoint;            // indicates point selected by the mouse
    private ToolTip pointTip;
    /**
     * The order here must match solution rows 2 to 5. The same names label the checkboxes, the
     * main pie slices and both text summaries.
     */
    private String[] names = {"A1", "B2", "C3", "D4"};
    /**
     * These colours tie each asset's checkbox to its pie slices. The HTML summary uses named
     * colours and a hex value for the same rows.
     */
    private final Color darkGreen  = new Color(47, 129, 47),
                         darkYellow = Chart.parseColor("darkgoldenrod");

    private JButton jButton;
    private JCheckBox jCheckBox1;
    private JCheckBox jCheckBox2;
    private JCheckBox jCheckBox3;
    private JCheckBox jCheckBox4;
    private JLabel jLabel1, jLabel2, jLabel3, jLabel4;
    private JPanel jPanel2, jPanel3, jPanel4, jPanel5, jPanel6, jPanel8,
                   jPanelNorth, jPanelSpinners, jPanelLab;
    private JSpinner maxSpinner1, maxSpinner2, maxSpinner3, maxSpinner4,
                     minSpinner1, minSpinner2, minSpinner3, minSpinner4;
    private JSlider rateSlider;
    private JEditorPane solutionText;

    /**
     * Constructs demo, listeners, chart and frame.
     * @param exitOnClose a boolean indicating whether or not to exit
     *        the demo on close.
     */
    public Portfolio(boolean exitOnClose)
    {
        super();
        // if we are running this demo stand alone, we want it to exit upon close.
        if (!exitOnClose) {
            // Every window listener registered so far is removed. The only one left is then the
            // listener that initComponents adds, which hides and disposes this frame.
            EventListener[] listeners =
                this.getListeners(WindowListener.class);
            for (int i = 0; i < listeners.length; i++) {
                this.removeWindowListener((WindowListener) listeners[i]);
            }
        }
        this.setPreferredSize(new Dimension(800, 800));
        this.setLocation(64,64);
        this.setTitle("Portfolio Optimization");
        // This order is required. doAll reads the spinners and solutionText created by
        // initComponents, and plots on the axis created by setupChart.
        initComponents();
        setupChart();
        doAll();
    }

    /**
     * Compute results, find the optimal solution, plot the chart
     * and display the HTML text.
     */
    private void doAll()
    {
        // On an infeasible setup the previous chart and text stay on screen unchanged.
        if(!checkSpinners())
            return;
        runEfficient();
        optimalIndex = findOptimalIndex();
        // Old Data series are removed first so that repeated runs do not stack frontiers and
        // market lines on the axis.
        this.clearChart();
        plotEfficientFrontier(solution[0], solution[1]);
        solutionText.setText(buildHTMLText());
    }

    /**
     * Builds the single XY axis that every series is plotted on, and fixes its windows so the view
     * does not move between runs. It also makes this frame the mouse listener for the chart panel,
     * so that mouseMoved gets panel coordinates.
     */
    private void setupChart()
    {
        chart = this.getChart();
        axis = new AxisXY(chart);
        axis.getAxisX().getAxisTitle().setTitle("Risk (Return Volatility), %");
        axis.getAxisY().getAxisTitle().setTitle("Fractional Return, %");
        axis.getAxisX().getAxisTitle().setFontStyle(Font.BOLD);
        axis.getAxisY().getAxisTitle().setFontStyle(Font.BOLD);
        axis.getAxisX().setTextFormat(new DecimalFormat("##"));
        axis.getAxisY().setTextFormat(new DecimalFormat("##"));
        axis.getAxisX().setAutoscaleInput(0);
        axis.getAxisY().setAutoscaleInput(0);
        // The x window of 0 to 20 matches the range over which plotEfficientFrontier draws the
        // market line.
        axis.getAxisX().setWindow(0., 20.);
        axis.getAxisY().setWindow(0., 30.);
        this.getPanel().addMouseMotionListener(this);
        this.getPanel().addMouseListener(this);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Closing the window calls exitForm, which hides and disposes the frame.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        jLabel2 = new JLabel();
        jLabel3 = new JLabel();

        jPanelNorth = new JPanel();
        jPanelSpinners = new JPanel();
        jPanelLab = new JPanel();
        jLabel1 = new JLabel();
        jPanel2 = new JPanel();
        jCheckBox1 = new JCheckBox();
        // Each spinner holds a whole percentage from 0 to 100 in steps of 1. Minimums start at 0
        // and maximums at 100, so the first run leaves every asset free between weight 0 and 1.
        minSpinner1 = new JSpinner(new SpinnerNumberModel(0,0,100,1));
        maxSpinner1 = new JSpinner(new SpinnerNumberModel(100,0,100,1));
        jPanel3 = new JPanel();
        jCheckBox2 = new JCheckBox();
        minSpinner2 = new JSpinner(new SpinnerNumberModel(0,0,100,1));
        maxSpinner2 = new JSpinner(new SpinnerNumberModel(100,0,100,1));
        jPanel4 = new JPanel();
        jCheckBox3 = new JCheckBox();
        minSpinner3 = new JSpinner(new SpinnerNumberModel(0,0,100,1));
        maxSpinner3 = new JSpinner(new SpinnerNumberModel(100,0,100,1));
        jPanel5 = new JPanel();
        jCheckBox4 = new JCheckBox();
        minSpinner4 = new JSpinner(new SpinnerNumberModel(0,0,100,1));
        maxSpinner4 = new JSpinner(new SpinnerNumberModel(100,0,100,1));
        jPanel8 = new JPanel();
        jPanel6 = new JPanel();
        jLabel4 = new JLabel();
        rateSlider = new JSlider();
        solutionText = new JEditorPane();
        jButton = new JButton();

        jPanelNorth.setLayout(new BorderLayout());

        jPanelSpinners.setLayout(new BoxLayout(jPanelSpinners, BoxLayout.Y_AXIS));

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Assets and weight constraints");
        jPanelLab.add(jLabel1);

        jPanelSpinners.add(jPanelLab);

        // Each of the four asset rows follows the same pattern: a coloured checkbox, then its
        // minimum spinner, then its maximum spinner.
        jCheckBox1.setText(names[0]);
        jCheckBox1.setSelected(true);
        jCheckBox1.setForeground(darkGreen);
        jCheckBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });
        jPanel2.add(jCheckBox1);
        jPanel2.add(minSpinner1);
        jPanel2.add(maxSpinner1);

        jPanelSpinners.add(jPanel2);

        jCheckBox2.setText(names[1]);
        jCheckBox2.setSelected(true);
        jCheckBox2.setForeground(Color.red);
        jCheckBox2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox2ActionPerformed(evt);
            }
        });
        jPanel3.add(jCheckBox2);
        jPanel3.add(minSpinner2);
        jPanel3.add(maxSpinner2);

        jPanelSpinners.add(jPanel3);

        jCheckBox3.setText(names[2]);
        jCheckBox3.setSelected(true);
        jCheckBox3.setForeground(Color.blue);
        jCheckBox3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox3ActionPerformed(evt);
            }
        });
        jPanel4.add(jCheckBox3);
        jPanel4.add(minSpinner3);
        jPanel4.add(maxSpinner3);

        jPanelSpinners.add(jPanel4);

        jCheckBox4.setText(names[3]);
        jCheckBox4.setSelected(true);
        jCheckBox4.setForeground(darkYellow);
        jCheckBox4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox4ActionPerformed(evt);
            }
        });
        jPanel5.add(jCheckBox4);
        jPanel5.add(minSpinner4);
        jPanel5.add(maxSpinner4);

        jPanelSpinners.add(jPanel5);

        jPanelNorth.add(jPanelSpinners, BorderLayout.CENTER);

        jPanel8.setLayout(new BorderLayout());

        jLabel4.setText("Risk Free Rate of Return: ");
        jPanel6.add(jLabel4);

        rateSlider.setPaintLabels(true);
        rateSlider.setPaintTicks(true);
        rateSlider.setMajorTickSpacing(1);
        // The starting value of 4 comes from riskFreeRate. Snapping to the ticks, spaced 1 apart,
        // keeps the value a whole number from 1 to 10.
        rateSlider.setValue((int)riskFreeRate);
        rateSlider.setMinimum(1);
        rateSlider.setMaximum(10);
        rateSlider.setSnapToTicks(true);
        // The listener only stores the new rate. Nothing is recomputed until the button is
        // pressed.
        rateSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                rateSliderStateChanged(evt);
            }
        });
        jPanel6.add(rateSlider);

        jPanel8.add(jPanel6, BorderLayout.NORTH);

        solutionText.setEditable(false);
        // The content is HTML, so doAll can fill it with buildHTMLText. It is read-only and uses
        // the panel colour so it looks like a label.
        solutionText.setContentType("text/html");
        solutionText.setFont(new java.awt.Font("Monospaced", 0, 12));
        solutionText.setBackground(jPanel8.getBackground());
        solutionText.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        jPanel8.add(solutionText, BorderLayout.CENTER);

        jButton.setText("Apply Constraints");
        jButton.setToolTipText("Compute solution and plot");
        // The button is the only control that triggers a full recompute after construction.
        jButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonActionPerformed(evt);
            }
        });
        jPanel8.add(jButton, BorderLayout.SOUTH);

        jPanelNorth.add(jPanel8, BorderLayout.EAST);

        getContentPane().add(jPanelNorth, BorderLayout.NORTH);

        // pack sizes the frame from its preferred size and the components just added.
        pack();
    }

    /**
     *  Recompute results on instruction, to apply constraints.
     */
    private void jButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        doAll();
    }

    /**
     * Get the Risk Free Rate of Return.
     */
    private void rateSliderStateChanged(javax.swing.event.ChangeEvent evt)
    {
        // The new rate takes effect the next time doAll runs, for the tangent point, the risk-free
        // marker and the market line.
        riskFreeRate = rateSlider.getValue();
    }

    /**
     * Include or exclude an asset: unchecking zeroes and disables its
     * bounds, checking restores the previous bounds.
     */
    private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Re-checking restores the bounds saved when the box was last unchecked and re-enables the
        // spinners. The boxes start selected, so the first event is always an uncheck, and that
        // fills old1min and old1max first.
        if(jCheckBox1.isSelected()){
            minSpinner1.setEnabled(true);
            maxSpinner1.setEnabled(true);
            minSpinner1.setValue(old1min);
            maxSpinner1.setValue(old1max);
        }
        else{
            // The current bounds are saved before being zeroed. Setting both to 0 fixes this
            // asset's weight at 0 in the next compute, for example 25..60 becomes 0..0 and the pie
            // slice disappears.
            old1min = (Integer)minSpinner1.getValue();
            old1max = (Integer)maxSpinner1.getValue();
            minSpinner1.setValue(new Integer(0));
            maxSpinner1.setValue(new Integer(0));
            minSpinner1.setEnabled(false);
            maxSpinner1.setEnabled(false);
        }
    }

    /**
     * Does for asset 2 what jCheckBox1ActionPerformed does for asset 1, using old2min and old2max.
     */
    private void jCheckBox2ActionPerformed(java.awt.event.ActionEvent evt)
    {
        if(jCheckBox2.isSelected()){
            minSpinner2.setEnabled(true);
            maxSpinner2.setEnabled(true);
            minSpinner2.setValue(old2min);
            maxSpinner2.setValue(old2max);
        }
        else{
            old2min = (Integer)minSpinner2.getValue();
            old2max = (Integer)maxSpinner2.getValue();
            minSpinner2.setValue(new Integer(0));
            maxSpinner2.setValue(new Integer(0));
            minSpinner2.setEnabled(false);
            maxSpinner2.setEnabled(false);
        }
    }

    /**
     * Does for asset 3 what jCheckBox1ActionPerformed does for asset 1, using old3min and old3max.
     */
    private void jCheckBox3ActionPerformed(java.awt.event.ActionEvent evt)
    {
        if(jCheckBox3.isSelected()){
            minSpinner3.setEnabled(true);
            maxSpinner3.setEnabled(true);
            minSpinner3.setValue(old3min);
            maxSpinner3.setValue(old3max);
        }
        else{
            old3min = (Integer)minSpinner3.getValue();
            old3max = (Integer)maxSpinner3.getValue();
            minSpinner3.setValue(new Integer(0));
            maxSpinner3.setValue(new Integer(0));
            minSpinner3.setEnabled(false);
            maxSpinner3.setEnabled(false);
        }
    }

    /**
     * Does for asset 4 what jCheckBox1ActionPerformed does for asset 1, using old4min and old4max.
     */
    private void jCheckBox4ActionPerformed(java.awt.event.ActionEvent evt)
    {
        if(jCheckBox4.isSelected()){
            minSpinner4.setEnabled(true);
            maxSpinner4.setEnabled(true);
            minSpinner4.setValue(old4min);
            maxSpinner4.setValue(old4max);
        }
        else{
            old4min = (Integer)minSpinner4.getValue();
            old4max = (Integer)maxSpinner4.getValue();
            minSpinner4.setValue(new Integer(0));
            maxSpinner4.setValue(new Integer(0));
            minSpinner4.setEnabled(false);
            maxSpinner4.setEnabled(false);
        }
    }

    /**
     * Compute solution with EfficientFrontier.
     * The matrices are rescaled for this demo to give modest values.
     */
    private void runEfficient()
    {
        // The problem has four assets. The matrix, the returns and the bounds below all have this
        // size.
        EfficientFrontier eff = new EfficientFrontier(4);
        double[][] covar = {{2.226421e-03,  9.327600e-06,  9.967800e-06,  2.995720e-05},
                            {9.327600e-06,  3.398130e-03,  1.078920e-05,  1.696800e-05},
                            {9.967800e-06,  1.078920e-05,  1.703816e-03,  1.432990e-05},
                            {2.995720e-05,  1.696800e-05,  1.432990e-05,  4.418127e-03}};
        double[] ret = {0.0009369806, 0.0016386612, 0.0003375174, 0.0005914344};
        // The returns are halved and only the diagonal variances are multiplied by 20; the
        // off-diagonal covariances stay as given. For example, ret[0] goes from 0.00093698 to
        // 0.00046849, and covar[0][0] goes from 0.002226421 to 0.04452842.
        for(int i = 0; i < ret.length; i++){
            ret[i] /= 2.;
            covar[i][i] *= 20.;
        }
        eff.setCovarianceMatrix(covar);
        eff.setExpectedReturns(ret);
        // Each row is the [min, max] weight of one asset as a fraction, so a spinner value of 25
        // becomes 0.25.
        double[][] bds = new double[4][2];
        bds[0][0] = ((Integer)minSpinner1.getValue()).intValue() / 100.;
        bds[0][1] = ((Integer)maxSpinner1.getValue()).intValue() / 100.;
        bds[1][0] = ((Integer)minSpinner2.getValue()).intValue() / 100.;
        bds[1][1] = ((Integer)maxSpinner2.getValue()).intValue() / 100.;
        bds[2][0] = ((Integer)minSpinner3.getValue()).intValue() / 100.;
        bds[2][1] = ((Integer)maxSpinner3.getValue()).intValue() / 100.;
        bds[3][0] = ((Integer)minSpinner4.getValue()).intValue() / 100.;
        bds[3][1] = ((Integer)maxSpinner4.getValue()).intValue() / 100.;
        eff.setBounds(bds);
        // If compute throws an IMSLException, the message and stack trace are printed and the
        // method carries on to read the solution.
        try{
            eff.compute();
        } catch(IMSLException e){
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        solution = eff.getSolution();
        // Convert to percent
        for(int i = 0; i < solution[1].length; i++){
            // Risk is multiplied by 100 and return by 36500. A return of 0.0004 therefore plots as
            // 14.6.
            solution[0][i] *= 100.;
            solution[1][i] *= 36500.;
        }
    }

    /**
     * Finds the point on the Efficient Frontier whose tangent line
     * contains the point (0,riskFreeRate). The return value is the
     * index of that point.
     */
    private int findOptimalIndex() {
        // ans defaults to the last point, and that default is kept only when the loop body never
        // runs, which happens when there are fewer than four points.
        double min = 1.e6,
               slope;
        int index,
            ans = solution[0].length - 1;
        // The scan runs from the second-to-last index down to 2, so index-1 and index+1 always
        // stay in range, and it walks from the high-risk end towards lower risk. As an example of
        // the slope estimate, for the points (8,10), (10,12) and (12,13) the slope at the middle
        // point is (13-10)/(12-8) = 0.75.
        for(index = solution[0].length - 2; index > 1; index--) {
            // Estimate tangent with central differences
            slope = (solution[1][index+1] - solution[1][index-1]) /
                (solution[0][index+1] - solution[0][index-1]);
            // Avoid local maxima
            if(slope < 0.)
                index = 0;
            /* We plot the line through the point (0,riskFreeRate) with
               this slope and chose the point with least distance to
               this line. */
            double dist = Math.abs(
                solution[1][index]-slope*solution[0][index] - riskFreeRate);
            // y - slope*x is where this tangent crosses x = 0, so dist measures how far that
            // crossing is from the risk-free rate. At (10,12) with slope 0.75 the crossing is 4.5,
            // so a rate of 4 gives a dist of 0.5. Because the test is strict, a tie keeps the
            // higher index found first.
            if(dist < min) {
                min = dist;
                ans = index;
            }
        }
        return ans;
    }

    /**
     * The arguments are arrays of x,y coordinates.
     * The Efficient Frontier is plotted as a line series.
     * The Risk Free Rate of Return is plotted as a point.
     * The Capital Market Line is plotted as a line.
     * A pie chart is displayed at the optimal point.
     */
    private void plotEfficientFrontier(double[] x, double[] y)
    {
        // Plot the Efficient Frontier
        Data efficientFrontier = new Data(axis, x, y);
        // The frontier is drawn as a magenta line through the rescaled risk and return points.
        efficientFrontier.setTitle("Efficient Frontier");
        efficientFrontier.setDataType(1);
        efficientFrontier.setLineColor(Color.magenta);
        efficientFrontier.setLineWidth(1.5);
        // Plot the Risk Free Rate of Return
        Data riskFree = new Data(axis,
                new double[] {0.}, new double[] {riskFreeRate});
        // The risk-free rate is a single marker at (0, riskFreeRate) on the return axis.
        riskFree.setTitle("Risk Free Rate");
        riskFree.setDataType(2);
        riskFree.setMarkerType(4);
        riskFree.setMarkerColor(Color.darkGray);
        // Plot the Capital Market Line
        final double optX, // optimal x coord.
                     optY, // optimal y coord.
                     slope, icept; // parameters for line
        // The market line runs through (0, riskFreeRate) and the optimal frontier point, so icept
        // always equals riskFreeRate. For example, with a rate of 4 and an optimum at (10,14), the
        // slope is 1 and the intercept is 4.
        optX = solution[0][optimalIndex];
        optY = solution[1][optimalIndex];
        slope = (optY - riskFreeRate)/optX;
        icept = optY - slope * optX;
        // The local class can use slope and icept because they are final locals captured when the
        // class is created.
        class Market implements ChartFunction {
            public double f(double x) {
                return slope*x + icept;
            }
        }
        // The function is drawn from x = 0 to x = 20, which matches the fixed x window set in
        // setupChart.
        Data market = new Data(axis, new Market(), 0., 20.);
        market.setLineColor(Color.cyan);
        market.setLineWidth(1.5);
        market.setLineDashPattern(new double[] {2., 10.});
        // Plot the pie chart
        addPieChart();
        // repaint redraws the chart so the new series and the pie appear.
        this.repaint();
    }

    /**
     * Draws a labelled pie of the optimal weights in percent. clearChart only removes Data nodes
     * under the axis, so the previous pie must be removed here before the new one is added.
     */
    private void addPieChart()
    {
        // Show the pie chart at the optimal index
        double[] data = {100.*solution[2][optimalIndex],
                         100.*solution[3][optimalIndex],
                         100.*solution[4][optimalIndex],
                         100.*solution[5][optimalIndex]};
        if(pie != null)
            pie.remove();
        pie = new Pie(chart, data);
        pie.setLabelType(4);
        pie.setViewport(.25, .55, .05, .35);
        // The slices are set up by index to match the data array, so slice i gets the name and
        // colour of asset i.
        PieSlice[] ps = pie.getPieSlice();
        ps[0].setTitle(names[0]);
        ps[0].setFillColor(darkGreen);
        ps[1].setTitle(names[1]);
        ps[1].setFillColor(Color.red);
        ps[2].setTitle(names[2]);
        ps[2].setFillColor(Color.blue);
        ps[3].setTitle(names[3]);
        ps[3].setFillColor(darkYellow);
    }

    /**
     * Draws an unlabelled pie of the weights at the hovered index, in a different viewport from
     * the main pie. The previous mini pie is removed first so that only one is ever attached.
     */
    private void addMiniPieChart(int index)
    {
        // Show the pie chart at the given index
        double[] data = {100.*solution[2][index], 100.*solution[3][index],
                         100.*solution[4][index], 100.*solution[5][index]};
        if(miniPie != null)
            miniPie.remove();
        miniPie = new Pie(chart, data);
        miniPie.setViewport(.7, .85, .35, .5);
        PieSlice[] ps = miniPie.getPieSlice();
        ps[0].setFillColor(darkGreen);
        ps[1].setFillColor(Color.red);
        ps[2].setFillColor(Color.blue);
        ps[3].setFillColor(darkYellow);
    }

    /**
     * Builds a plain text summary of the constraints and the solution.
     */
    private String buildPlainText()
    {
        // Each asset row reads "min < name < max", then a tab, then "name = weight%". With the
        // "###.##" pattern a weight of 0.2534 prints as 25.34 and a weight of 0.25 as 25.
        DecimalFormat fmt = new DecimalFormat("###.##");
        StringBuffer text = new StringBuffer();
        text.append("   Parameters\t\tSolution\n");
        text.append("   ----------\t\t--------\n");
        text.append("   Risk Free Rate = "+rateSlider.getValue()+"\n");
        text.append("   "+((Integer)minSpinner1.getValue()).intValue()+" < "+
                        names[0]+" < "+((Integer)maxSpinner1.getValue()).intValue()+"\t");
        text.append(names[0]+" = "+fmt.format(100.*solution[2][optimalIndex])+"%\n");
        text.append("   "+((Integer)minSpinner2.getValue()).intValue()+" < "+
                        names[1]+" < "+((Integer)maxSpinner2.getValue()).intValue()+"\t");
        text.append(names[1]+" = "+fmt.format(100.*solution[3][optimalIndex])+"%\n");
        text.append("   "+((Integer)minSpinner3.getValue()).intValue()+" < "+
                        names[2]+"  < "+((Integer)maxSpinner3.getValue()).intValue()+"\t");
        text.append(names[2]+" = "+fmt.format(100.*solution[4][optimalIndex])+"%\n");
        text.append("   "+((Integer)minSpinner4.getValue()).intValue()+" < "+
                        names[3]+"  < "+((Integer)maxSpinner4.getValue()).intValue()+"\t");
        text.append(names[3]+" = "+fmt.format(100.*solution[5][optimalIndex])+"%\n");
        return text.toString();
    }

    /**
     * This method creates the HTML text showing the constraints,
     * the optimal asset weights and the risk free rate.
     */
    private String buildHTMLText()
    {
        // Builds the same rows as buildPlainText in HTML. "&lt" stands in for "<", "&nbsp"
        // indents, and each row is coloured like its checkbox. A sample row is "0 &lt A1 &lt
        // 100&#09A1 = 25.34%".
        DecimalFormat fmt = new DecimalFormat("###.##");
        StringBuffer text = new StringBuffer();
        text.append("&nbsp &nbsp &nbsp<font face=\"Courier New\">");
        // &#09 is a tab, which separates the constraint column from the solution column.
        text.append("<U>Parameters</U>&#09<U>Solution</U></font><br>");
        text.append("&nbsp &nbsp<font color=green face=\"Courier New\">");
        text.append(((Integer)minSpinner1.getValue()).intValue()+" &lt "+
                        names[0]+" &lt "+((Integer)maxSpinner1.getValue()).intValue()+"&#09");
        text.append(names[0]+" = "+fmt.format(100.*solution[2][optimalIndex])+"%</font><br>");
        text.append("&nbsp &nbsp<font color=red face=\"Courier New\">");
        text.append(((Integer)minSpinner2.getValue()).intValue()+" &lt "+
                        names[1]+" &lt "+((Integer)maxSpinner2.getValue()).intValue()+"&#09");
        text.append(names[1]+" = "+fmt.format(100.*solution[3][optimalIndex])+"%</font><br>");
        text.append("&nbsp &nbsp<font color=blue face=\"Courier New\">");
        text.append(((Integer)minSpinner3.getValue()).intValue()+" &lt "+
                        names[2]+" &lt "+((Integer)maxSpinner3.getValue()).intValue()+"&#09");
        text.append(names[2]+" = "+fmt.format(100.*solution[4][optimalIndex])+"%</font><br>");
        text.append("&nbsp &nbsp<font color=#B8860B face=\"Courier New\">");
        text.append(((Integer)minSpinner4.getValue()).intValue()+" &lt "+
                        names[3]+" &lt "+((Integer)maxSpinner4.getValue()).intValue()+"&#09");
        text.append(names[3]+" = "+fmt.format(100.*solution[5][optimalIndex])+"%</font><br>");
        // The rate is taken from the slider, not from riskFreeRate, but the two hold the same
        // value once the slider has changed.
        text.append("&nbsp &nbsp<font face=\"Courier New\">Risk Free Rate = "+
                        rateSlider.getValue()+"</font><br>");
        return text.toString();
    }

    /**
     * Any maximum below its minimum is first raised to match it, and this happens even when the
     * method then returns false. The sums are taken after that correction. Minimums of 30, 30, 30
     * and 20 total 110 and block the run. Minimums of 25 each total exactly 100, which shows a
     * warning but still returns true. Maximums of 20 each total 80 and block the run.
     */
    private boolean checkSpinners()
    {
        // Don't let a maximum bound fall below its minimum bound
        if(((Integer)maxSpinner1.getValue()).intValue() < ((Integer)minSpinner1.getValue()).intValue())
            maxSpinner1.setValue(minSpinner1.getValue());
        if(((Integer)maxSpinner2.getValue()).intValue() < ((Integer)minSpinner2.getValue()).intValue())
            maxSpinner2.setValue(minSpinner2.getValue());
        if(((Integer)maxSpinner3.getValue()).intValue() < ((Integer)minSpinner3.getValue()).intValue())
            maxSpinner3.setValue(minSpinner3.getValue());
        if(((Integer)maxSpinner4.getValue()).intValue() < ((Integer)minSpinner4.getValue()).intValue())
            maxSpinner4.setValue(minSpinner4.getValue());
        int minSum = ((Integer)minSpinner1.getValue()).intValue() + ((Integer)minSpinner2.getValue()).intValue() +
                ((Integer)minSpinner3.getValue()).intValue() + ((Integer)minSpinner4.getValue()).intValue(),
        maxSum = ((Integer)maxSpinner1.getValue()).intValue() + ((Integer)maxSpinner2.getValue()).intValue() +
                ((Integer)maxSpinner3.getValue()).intValue() + ((Integer)maxSpinner4.getValue()).intValue();
        // Check range of min spinners
        if(minSum > 100) {
            popWarning("This problem is infeasible because the\nminimum constraints total more than 100%");
            return false;
        } else if(minSum == 100) {
            popWarning("This problem has a trivial solution because\nthe sum of the minimum constraints equals 100%");
            return true;
        }
        // Check range of max spinners
        if(maxSum < 100) {
            popWarning("This problem is infeasible because the\nmaximum constraints total less than 100%");
            return false;
        }
        return true;
    }

    /**
     * Throw up a dialog containing a warning with given message.
     */
    private void popWarning(String message)
    {
        // showMessageDialog is modal, so doAll pauses here until the user closes the warning.
        JOptionPane.showMessageDialog(this, message, "Warning",
                                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * This method clears the Data from the chart.
     */
    private void clearChart()
    {
        // Returns without doing anything if setupChart has not yet created the axis.
        if(axis == null) {
            return;
        }
        // The children are read first and then every Data node is removed. This includes the
        // frontier, the risk-free marker, the market line and any mouse marker.
        ChartNode[] children = axis.getChildren();
        for(int i = 0; i < children.length; i++){
            if(children[i] instanceof Data)
                children[i].remove();
        }
    }

    // Methods to implement MouseMotionListener
    public void mouseDragged(MouseEvent e) {}
    /* If the mouse is moved near the Efficient Frontier, mark the
       nearest point and display a small pie chart with the asset
       ratios for that point */
    public void mouseMoved(MouseEvent e)
    {
        // Starting min at 10 means a point is only picked when its return is within 10 of the
        // mouse's y value.
        int n = solution[0].length, nearest = -1;
        double dist, min = 10.;
        // delta[1] widens the active y range around the frontier, and delta[0] is how far the
        // mouse may be from the picked point in x.
        double[] delta = {1., 1.};
        DecimalFormat fmt = new DecimalFormat("##");
        // Check if mouse has moved off chart
        double[] xy = new double[2];
        // mapDeviceToUser turns the panel's pixel position into risk and return values on the axis
        // scale.
        axis.mapDeviceToUser(e.getX(), e.getY(), xy);
        double xwin[] = axis.getAxisX().getWindow();
        // The y range goes from the first point's return to the last point's return, widened by 1
        // on each side. For example, returns from 5 to 20 give an active range of 4 to 21.
        double ywin[] = {solution[1][0] - delta[1],
                         solution[1][n-1] + delta[1]};
        if(xy[0] < xwin[0] || xy[0] > xwin[1] ||
           xy[1] < ywin[0] || xy[1] > ywin[1])
            return;
        // Find point near mouse
        for(int i = 0; i < n; i++) {
            // Only the vertical distance is used to pick the nearest point. The x distance is
            // tested afterwards against delta[0].
            dist = Math.abs(solution[1][i] - xy[1]);
            if(dist < min) {
                min = dist;
                nearest = i;
            }
        }
        // If no point is within the starting min, the previous index is reused.
        if(nearest == -1)
            nearest = oldIndex;
        if(Math.abs(solution[0][nearest] - xy[0]) < delta[0]) {
            // Draw point only if it has moved or its marker was removed
            if(nearest != oldIndex || mousePoint == null) {
                // Remove old mouse and pie
                if(mousePoint != null)
                    mousePoint.remove();
                if(miniPie != null)
                    miniPie.remove();
                if(pointTip != null)
                    pointTip.remove();
                // Add mouse point
                mousePoint = new Data(axis, new double[] {solution[0][nearest]}, new double[] {solution[1][nearest]});
                mousePoint.setDataType(2);
                mousePoint.setMarkerType(17);
                mousePoint.setMarkerColor(Color.magenta);
                mousePoint.setMarkerSize(2.);
                String s = fmt.format(100.*solution[2][nearest]) + ", " +
                    fmt.format(100.*solution[3][nearest]) + ", " +
                    fmt.format(100.*solution[4][nearest]) + ", " +
                    fmt.format(100.*solution[5][nearest]);
                mousePoint.setTitle(s);
                pointTip = new ToolTip(mousePoint);
                addMiniPieChart(nearest);
                this.repaint();
            }
        } else {
            // Remove mouse point
            if(mousePoint != null) {
                // Setting the marker to null makes the next move near the curve redraw it, even at
                // the same index.
                mousePoint.remove();
                mousePoint = null;
            }
            if(miniPie != null)
                miniPie.remove();
            if(pointTip != null)
                pointTip.remove();
            this.repaint();
        }
        // oldIndex is stored even when the pointer was too far away in x.
        oldIndex = nearest;
    }

    // Methods implementing Mouse Listener
    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    /**
     * Removes the hover marker, its tooltip and the mini pie when the pointer leaves the panel.
     * oldIndex is kept.
     */
    public void mouseExited(MouseEvent e)
    {
        // Remove mouse point and pie
        if(mousePoint != null) {
            mousePoint.remove();
            mousePoint = null;
        }
        if(miniPie != null)
            miniPie.remove();
        if(pointTip != null)
            pointTip.remove();
        this.repaint();
    }
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}

    /**
     * Exit the Application
     */
    private void exitForm(WindowEvent evt) {
        // Only this frame is hidden and disposed; nothing shown here ends the JVM.
        setVisible(false);
        this.dispose();
    }

    /**
    * @param args the command line arguments
    */
    public static void main (String args[]) {
       // Only a first argument of exactly "-noexit" changes the behaviour; any other arguments are
       // ignored.
       boolean exitOnClose = true;
        if (args.length > 0) {
            if (args[0].equals("-noexit")) {
                exitOnClose = false;
            }
        }
        new Portfolio(exitOnClose).
        setVisible(true);
    }
}
