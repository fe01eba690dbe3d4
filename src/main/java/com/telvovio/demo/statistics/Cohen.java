/*
 * Draws two unit-variance normal curves, a fixed one centred at 0 and one centred at d, with a
 * vertical bar at d that the user drags to move the second curve. The constructor builds the axis
 * and the fixed curve once. Each drag clamps the pointer's x position into d and calls drawGraph,
 * which replaces the shifted curve and the bar and rewrites the title with d and an overlap
 * percentage. The field CohenD is the state shared by the shifted curve's function, the bar
 * position and the title.
 */
package com.telvovio.demo.statistics;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.ChartFunction;
import com.telvovio.chart.Data;
import com.telvovio.chart.JFrameChart;
import com.telvovio.stat.Cdf;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;
import java.util.EventListener;

/**
 * Demonstration of the effect size between two normal distributions that have
 * the same variance.
 */
public class Cohen extends JFrameChart implements MouseMotionListener {

    private javax.swing.JFrame parentFrame;
    private com.telvovio.chart.JPanelChart jPanelChart;
    private javax.swing.JPanel jPanel;
    private javax.swing.JLabel jLabel;

    Chart chart;
    AxisXY axis;

    Data data, data2, line;
    private DecimalFormat df2 = new DecimalFormat("0.00");
    private DecimalFormat df1 = new DecimalFormat("0.0");
    /**
     * Starting value of d; after any drag it lies between 0 and 5.
     */
    private double CohenD = 3.0;
    private double[] current = new double[2];

    //used for the marker line
    private double[] lineX = {3.0, 3.0};
    private double[] lineY = {0.0, 0.04};


    /** Creates new form Cohen */
    public Cohen(boolean exitOnClose) {

        // When the frame must not end the program, every window listener registered so far is
        // removed, so closing is handled only by the hide-and-dispose handler that initComponents
        // adds next.
        if (!exitOnClose) {
            EventListener[] listener = this.getListeners(java.awt.event.WindowListener.class);
            for (int i = 0; i < listener.length; i++) {
                this.removeWindowListener((java.awt.event.WindowListener) listener[i]);
            }
        }
        this.setSize(new java.awt.Dimension(800, 600));
        this.setLocation(64, 64);
        this.setTitle("Cohen's D");
        initComponents();

        //need an Axis object to work with
        chart = this.getChart();
        axis = new AxisXY(chart);

        chart.getChartTitle().setFontSize(16);
        axis.getAxisY().setPaint(false);
        axis.getAxisX().setTextFormat("0");
        axis.getAxisX().setFirstTick(0.0);
        axis.getAxisX().setNumber(7);
        axis.getAxisX().setDensity(2);
        axis.getAxisX().setTickInterval(1);
        axis.getAxisX().setFontSize(16);
        axis.getAxisX().getAxisTitle().setTitle("d");

        //draw a standard gaussian curve
        ChartFunction f = new ChartFunction() {
            public double f(double x) {
                return (1.0 / Math.sqrt(2 * Math.PI)) * Math.pow(Math.E, -(x * x) / 2);
            }
        };
        data = new Data(axis, f, -4.0, 6.0);
        data.setDataType(4);
        data.setFillColor(new Color(.25f, .25f, 1.0f, .5f));
        data.setFillOutlineColor(new Color(0.0f, 0.0f, 1.0f, .5f));
        drawGraph();


    }

    private void initComponents() {//GEN-BEGIN:initComponents
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        jPanel = new javax.swing.JPanel();
        jPanel.setLayout(new java.awt.FlowLayout());

        jLabel = new javax.swing.JLabel("Drag the bar to change the value of d");
        jPanel.add(jLabel);

        add(jPanel, java.awt.BorderLayout.NORTH);
        this.getPanel().addMouseMotionListener(this);
    }//GEN-END:initComponents


    /**
     * Maps the pointer position into axis units and takes current[0] as the new d, clamped to 0–5;
     * for example, a drag landing at x = 6.3 gives d = 5 and one at -0.4 gives 0.
     */
    public void mouseDragged(MouseEvent e) {
        //plot a bar
        axis.mapDeviceToUser(e.getX(), e.getY(), current);

        //set limits for the plot if current goes out of range
        if (current[0] < 0) {
            CohenD = 0.0;
        } else if (current[0] > 5.0) {
            CohenD = 5.0;
        } else {
            CohenD = current[0];
        }

        drawGraph();
        repaint();
    }

    public void mouseMoved(MouseEvent e) {
    }


    /**
     * Rebuilds everything that depends on d; it is called once from the constructor and again on
     * every drag, after which the caller repaints.
     */
    private void drawGraph() {
        //calculate the percent overlap

        double offset = Cdf.normal(CohenD / 2.0);
        // The overlap is 100·(1 − (2Φ(d/2) − 1)/Φ(d/2)) with Φ the normal CDF; for d = 3, Φ(1.5) ≈
        // 0.9332 gives 100·(1 − 0.8664/0.9332) ≈ 7.2%, and for d = 0 it gives 100%.
        chart.getChartTitle().setTitle("Cohen's d = " + df2.format(CohenD) + "  Overlap = " + df1.format(100.0 * (1.0 - ((2.0 * offset - 1.0) / offset))) + "%");

        // The curve from the previous call is removed before a new one is made; data2 is null only
        // on the first call from the constructor.
        if (data2 != null) {
            data2.remove();
        }
        //draw a gaussian curve shifted by d
        ChartFunction f = new ChartFunction() {

            // Reads the field CohenD each time it is evaluated, so the curve follows the current
            // d.
            public double f(double x) {
                return (1.0 / Math.sqrt(2 * Math.PI)) * Math.pow(Math.E, -((x - CohenD) * (x - CohenD)) / 2);
            }
        };

        data2 = new Data(axis, f, -4, 6);
        data2.setDataType(4);
        data2.setFillColor(new Color(1.0f, 0.25f, 0.25f, .5f));
        data2.setFillOutlineColor(new Color(1.0f, 0.0f, 0.0f, .5f));


        //Add a vertical line to represent the bar, in place of the previous one
        if (line != null) {
            line.remove();
        }
        lineX[0] = CohenD;
        lineX[1] = CohenD;
        lineY[0] = 0.0;
        // The bar height is one tenth of the peak density 1/√(2π) ≈ 0.399, so about 0.04, the same
        // as the initial lineY.
        lineY[1] = 0.1 * (1.0 / Math.sqrt(2 * Math.PI));

        line = new Data(axis, lineX, lineY);
        line.setLineWidth(2);
    }


    private void exitForm(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_exitForm
        this.setVisible(false);
        this.dispose();
    }//GEN-LAST:event_exitForm


    public static void main(String args[]) {
        boolean doExit = true;
        // Only "-noexit" as the first argument turns off exit-on-close; any other arguments are
        // ignored.
        if (args.length > 0 && args[0].equals("-noexit")) {
            doExit = false;
        }
        new Cohen(doExit).setVisible(true);
    }
}
