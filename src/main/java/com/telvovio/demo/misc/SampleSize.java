/*
 * A Swing chart frame that plots three probability curves against sample sizes 4 through 503 and
 * redraws them whenever one of three sliders moves. Each slider position is turned into alpha,
 * delta/width or sigma. drawGraph evaluates powerR, probSuccess and tolerProb at every x and
 * builds three Data series on the one AxisXY. update removes the previous series before calling
 * drawGraph, so they do not pile up. Reset moves the sliders back, which fires stateChanged and
 * the same redraw, while pointer motion over the chart fills the shared current array and the
 * bottom text field.
 */
package com.telvovio.demo.misc;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.chart.JFrameChart;
import com.telvovio.math.JMath;
import com.telvovio.stat.Cdf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridLayout;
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

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A sample size demo
 */
public class SampleSize extends JFrameChart implements ActionListener, ChangeListener, MouseListener, MouseMotionListener {

    private Chart chart;
    private AxisXY axis;
    private Data successData;
    private Data powerData;
    private Data tolerData;
    private JLabel confLabel;
    private JSlider alphaSlider;
    private JSlider widthSlider;
    private JSlider sigmaSlider;
    private JTextField alphaField;
    private JTextField sigmaField;
    private JTextField widthField;
    private JTextField displayField;
    /**
     * Holds [first, last] sample size: start 4 with 500 samples gives [4, 503].
     */
    private double[] xrange;
    private double[] x;
    /**
     * User-space (x, y) of the pointer, written by mouseMoved and read by getDescription.
     */
    private double[] current;
    /**
     * One row per curve, indexed like x: row 0 power, row 1 success probability, row 2 tolerance.
     */
    private double[][] y;
    private static final int numSample = 500;
    /**
     * Legend titles, in the same order as the rows of y.
     */
    static private String[] title = {"Power/OC Curve", "Success Probability", "Tolerance"};

    public SampleSize(boolean exiting) {
        setTitle("Sample Size");
        // When not exiting, every WindowListener registered by the JFrameChart constructor is
        // removed, so only the closing handler added in initComponents, which hides and disposes,
        // remains.
        if (!exiting) {
            EventListener[] listener = getListeners(WindowListener.class);
            for (int i = 0; i < listener.length; ++i) {
                removeWindowListener((WindowListener) listener[i]);
            }
        }
        // Order matters: x and y must exist, setupChart must create axis, and initComponents must
        // create the sliders before drawGraph reads all of them.
        current = new double[2];
        double start = 4.0;
        xrange = new double[]{start, numSample + start - 1.0};
        x = new double[numSample];
        for (int i = 0; i < numSample; ++i) {
            x[i] = start + i;
        }
        y = new double[3][x.length];
        setSize(800, 600);
        setLocation(64, 64);
        setupChart();
        initComponents();
        drawGraph();
    }

    private void setupChart() {
        chart = getChart();
        axis = new AxisXY(chart);
        // axis title
        axis.getAxisX().getAxisTitle().setTitle("Sample Size");
        axis.getAxisY().getAxisTitle().setTitle("Probability");
        // axis window
        axis.getAxisY().setWindow(0, 1.0);
        // axis input autoscale flag
        axis.getAxisX().setAutoscaleInput(0);
        // configure the legend
        chart.getLegend().setPaint(true);
        chart.getLegend().setViewport(0.78, 0.00, 0.20, 0.20);
    }

    private void initComponents() {
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent event) {
                exitForm(event);
            }
        });
        getPanel().addMouseListener(this);
        getPanel().addMouseMotionListener(this);
        JButton reset = new JButton("Reset");
        reset.addActionListener(this);
        confLabel = new JLabel("Confidence = 0.95", SwingConstants.LEFT);
        JLabel empty = new JLabel("  ", SwingConstants.CENTER);
        JLabel alpha = new JLabel("Alpha", SwingConstants.CENTER);
        alphaField = new JTextField("0.05", 6);
        alphaField.setEditable(false);
        // Alpha is (500 - value) / 1000, so 450 gives 0.05 and the minimum 200 gives 0.30;
        // snapping to minor ticks of 10 moves alpha in steps of 0.01.
        alphaSlider = new JSlider(200, 499, 450);
        alphaSlider.setPaintTicks(true);
        alphaSlider.setPaintLabels(false);
        alphaSlider.setMajorTickSpacing(50);
        alphaSlider.setMinorTickSpacing(10);
        alphaSlider.setSnapToTicks(true);
        alphaSlider.addChangeListener(this);
        JLabel delta = new JLabel("Delta|CI Width", SwingConstants.CENTER);
        widthField = new JTextField("1.00", 6);
        widthField.setEditable(false);
        // Value / 100 gives 0.01 to 5.00, starting at 1.00; the sigma slider uses the same
        // mapping.
        widthSlider = new JSlider(1, 500, 100);
        widthSlider.setPaintTicks(true);
        widthSlider.setPaintLabels(false);
        widthSlider.setMajorTickSpacing(80);
        widthSlider.setMinorTickSpacing(20);
        widthSlider.addChangeListener(this);
        JLabel sigma = new JLabel("Standard Deviation", SwingConstants.CENTER);
        sigmaField = new JTextField("1.00", 6);
        sigmaField.setEditable(false);
        sigmaSlider = new JSlider(1, 500, 100);
        sigmaSlider.setPaintTicks(true);
        sigmaSlider.setPaintLabels(false);
        sigmaSlider.setMajorTickSpacing(80);
        sigmaSlider.setMinorTickSpacing(20);
        sigmaSlider.addChangeListener(this);
        // input panel
        JPanel panel1 = new JPanel();
        // With a nonzero row count, GridLayout ignores the column argument, so the 12 components
        // added below form 3 rows of 4.
        panel1.setLayout(new GridLayout(3, 3, 3, 3));
        //row1
        panel1.add(alpha);
        panel1.add(alphaSlider);
        panel1.add(alphaField);
        panel1.add(confLabel);
        //row2
        panel1.add(delta);
        panel1.add(widthSlider);
        panel1.add(widthField);
        panel1.add(empty);
        //row3
        panel1.add(sigma);
        panel1.add(sigmaSlider);
        panel1.add(sigmaField);
        panel1.add(reset);
        // display panel
        JPanel panel2 = new JPanel();
        displayField = new JTextField("Current position:  Sample Size = ??  Probability = ??", 53);
        displayField.setEditable(false);
        panel2.add(displayField);
        Container content = getContentPane();
        content.add(panel1, BorderLayout.NORTH);
        content.add(panel2, BorderLayout.SOUTH);
    }

    private String getDescription() {
        DecimalFormat fv = new DecimalFormat("0.000");
        DecimalFormat df = new DecimalFormat("##0");
        StringBuffer buffer = new StringBuffer();
        // Sample size is rounded up to a whole number, e.g. a pointer at x = 37.2 shows 38.
        buffer.append("Cursor At:  Sample Size = " + df.format(Math.ceil(current[0])) + "  Probability = " + fv.format(current[1]));
        return buffer.toString();
    }

    private double CILength(double n, double alpha, double prob, double s) {
        // Takes the square root of Cdf.inverseChi at prob with n - 1 degrees of freedom, times 2s
        // and the Student t value at 1 - alpha/2, all divided by sqrt(n(n - 1)).
        double chi = Cdf.inverseChi(prob, n - 1.0);
        double chi1 = JMath.sqrt(chi) * 2 * s;
        double tinv = Cdf.inverseStudentsT(1 - 0.5 * alpha, n - 1.0);
        return chi1 * tinv / JMath.sqrt(n * (n - 1.0));
    }

    private double tolerProb(double n, double alpha, double w, double sigma) {
        double p = Cdf.inverseStudentsT(1 - 0.5 * alpha, n - 1);
        // Returns Cdf.chi with n - 1 degrees of freedom at n(n - 1)w²/(4σ²p²), where p is the t
        // value at 1 - alpha/2.
        return Cdf.chi(n * (n - 1) * 0.25 * w * w / (sigma * sigma * (p * p)), n - 1);
    }

    private double probSuccess(double n, double alpha, double ratio) {
        double p = Cdf.inverseStudentsT(1 - 0.5 * alpha, n - 1);
        // drawGraph passes ratio = width/sigma, so this argument is exactly four times the one in
        // tolerProb at the same n; for example, n = 4 gives 12/p² here versus 3/p² there when
        // width and sigma are 1.
        return Cdf.chi(ratio * ratio * n * (n - 1) / (p * p), n - 1);
    }

    private double powerR(double n, double alpha, double width, double sigma) {
        double p = Cdf.inverseStudentsT(1 - 0.5 * alpha, n - 1);
        // Scales the width-to-sigma ratio by sqrt(n), e.g. n = 4 with width 1 and sigma 1 gives s
        // = 2.
        double s = JMath.sqrt(n) * (width / sigma);
        // Difference of tncCdf.cdf at +p and -p, both with n - 1 degrees of freedom and shift -s.
        return (tncCdf.cdf(p, n - 1.0, -s) - tncCdf.cdf(-p, n - 1.0, -s));
    }

    private void drawGraph() {
        // Reads the sliders with the same mappings as stateChanged; the defaults 450, 100 and 100
        // give alpha 0.05, width 1 and sigma 1.
        double alpha = (500.0 - alphaSlider.getValue()) / 1000.0;
        double width = widthSlider.getValue() / 100.0;
        double sigma = sigmaSlider.getValue() / 100.0;
        int last = -1;
        for (int i = 0; i < x.length; ++i) {
            y[0][i] = powerR(x[i], alpha, width, sigma);
            y[1][i] = probSuccess(x[i], alpha, width / sigma);
            y[2][i] = tolerProb(x[i], alpha, width, sigma);
            // Records the first sample size at which power drops below 0.0005, so the X window
            // below can cut off the flat tail.
            if (last == -1 && y[0][i] < 0.0005) {
                last = i;
            }
        }
        // If power never falls that low, the full range up to 503 is shown; the window starts at 0
        // even though x starts at 4.
        if (last == -1) {
            axis.getAxisX().setWindow(0.0, x[x.length - 1]);
        } else {
            axis.getAxisX().setWindow(0.0, x[last]);
        }
        // power curve
        powerData = new Data(axis, x, y[0]);
        powerData.setTitle(title[0]);
        powerData.setDataType(1);
        powerData.setLineColor("darkGreen");
        // success probability
        successData = new Data(axis, x, y[1]);
        successData.setTitle(title[1]);
        successData.setDataType(1);
        successData.setLineColor(Color.red);
        // tolerance
        tolerData = new Data(axis, x, y[2]);
        tolerData.setTitle(title[2]);
        tolerData.setDataType(1);
        tolerData.setLineColor(Color.blue);
    }

    private void update() {
        // Null checks cover any call before drawGraph has built the series.
        if (successData != null) {
            successData.remove();
        }
        if (powerData != null) {
            powerData.remove();
        }
        if (tolerData != null) {
            tolerData.remove();
        }
        drawGraph();
        repaint();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Resetting the labels alone does not redraw; each slider whose value actually changes
        // fires stateChanged, which rewrites the fields and redraws. If all three sliders are
        // already at their defaults, nothing changes and no redraw happens.
        confLabel.setText("Confidence = 0.95");
        alphaField.setText("0.05");
        widthField.setText("1.00");
        sigmaField.setText("1.00");
        alphaSlider.setValue(450);
        widthSlider.setValue(100);
        sigmaSlider.setValue(100);
    }

    // update the fields and the graph when a slider moves
    @Override
    public void stateChanged(ChangeEvent event) {
        double alpha = (500.0 - alphaSlider.getValue()) / 1000.0;
        // The label shows 1 - alpha in two decimals, e.g. alpha 0.05 gives "Confidence = 0.95".
        double confidence = 100.0 * (1.0 - alpha);
        double delta = widthSlider.getValue() / 100.0;
        double sigma = sigmaSlider.getValue() / 100.0;
        DecimalFormat fv = new DecimalFormat("0.00");
        alphaField.setText(fv.format(alpha));
        confLabel.setText("Confidence = " + fv.format(confidence / 100));
        widthField.setText(fv.format(delta));
        sigmaField.setText(fv.format(sigma));
        update();
    }

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
    }

    @Override
    public void mouseReleased(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        // Fires only for the chart panel, the only component registered with this listener.
        setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent event) {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    // Drag

    @Override
    public void mouseDragged(MouseEvent event) {
    }
    // Move

    @Override
    public void mouseMoved(MouseEvent event) {
        // Converts the pointer's device position to axis coordinates and stores them in current.
        axis.mapDeviceToUser(event.getX(), event.getY(), current);
        // update display
        displayField.setText(getDescription());
    }

    // Close the window
    private void exitForm(WindowEvent evt) {
        // Hides and releases only this frame; it does not end the JVM.
        setVisible(false);
        dispose();
    }

    static public void main(String[] args) {
        boolean exiting = true;
        if (args.length > 0) {
            // Only the first argument is checked; "-noexit" keeps the JFrameChart window listeners
            // from being kept.
            if (args[0].equals("-noexit")) {
                exiting = false;
            }
        }
        (new SampleSize(exiting)).setVisible(true);
    }
}
