/*
 * Shows a scatter plot of 30 points whose correlation is set by a slider from -1 to +1. Two
 * fixed-seed normal samples are rescaled to 0–100, and the x sample is first blended with y by a
 * bisection search until their computed correlation is near zero. Each slider move turns its value
 * into a weight, and applyWeight blends the zero-correlation x with y, or with 100 − y for
 * negative weights. drawGraph then replaces the scatter and writes the resulting r into the title.
 * After construction neither x nor y changes; each redraw works on a freshly blended array.
 */
package com.telvovio.demo.statistics;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.chart.JFrameChart;
import com.telvovio.stat.Covariances;
import com.telvovio.stat.Random;

import java.awt.Color;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.util.EventListener;

public class Correlation extends JFrameChart {

    private javax.swing.JFrame parentFrame;
    private javax.swing.JPanel jPanel;
    private javax.swing.JLabel jLabel;

    private javax.swing.JSlider wtSlider;
    private javax.swing.JButton jButton;

    private Random rand;
    Chart chart;
    AxisXY axis;
    Data scat;

    double[] x;
    double[] y;
    final int numberOfPoints = 30;


    public Correlation(boolean exitOnClose) {

        // When the frame must not end the program, every window listener registered so far is
        // removed, leaving only the hide-and-dispose handler added in initComponents.
        if (!exitOnClose) {
            EventListener[] listener = this.getListeners(java.awt.event.WindowListener.class);
            for (int i = 0; i < listener.length; i++) {
                this.removeWindowListener((java.awt.event.WindowListener) listener[i]);
            }
        }
        this.setSize(new Dimension(800, 600));
        this.setLocation(64, 64);
        this.setTitle("Correlation Visualization");

        initComponents();

        //need an Axis object to work with
        chart = this.getChart();
        axis = new AxisXY(chart);


        double[] ranges = {0, 100};
        DecimalFormat format = new DecimalFormat("###");

        axis.getAxisX().setWindow(ranges);
        axis.getAxisY().setWindow(ranges);

        //keep the min and max of each axis fixed
        axis.getAxisX().setAutoscaleInput(0);
        axis.getAxisY().setAutoscaleInput(0);

        axis.getAxisX().getAxisTitle().setTitle("X Values");
        axis.getAxisY().getAxisTitle().setTitle("Y Values");


        axis.getAxisX().setTextFormat(format);
        axis.getAxisY().setTextFormat(format);


        //make up a set of sample data
        x = newSample(numberOfPoints, 123321);
        y = newSample(numberOfPoints, 321123);

        //adjust x so that the correlation is zero
        x = adjustToZero(x, y);


        drawGraph(0.0);

    }

    private void initComponents() {//GEN-BEGIN:initComponents
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });


        jPanel = new javax.swing.JPanel();
        jPanel.setLayout(new java.awt.FlowLayout());

        jLabel = new javax.swing.JLabel("<html><center>Move the slider to adjust the <br>correlation between -1 and +1.</center></html>");
        jPanel.add(jLabel);

        //the slider controls what value is used to multiply Weight
        wtSlider = new javax.swing.JSlider(javax.swing.JSlider.HORIZONTAL, -500, 500, 0);
        wtSlider.setMajorTickSpacing(100);
        wtSlider.setMinorTickSpacing(25);
        wtSlider.setPaintTicks(true);
        wtSlider.addChangeListener(new javax.swing.event.ChangeListener() {

            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                sliderChanged(evt);
            }
        });
        this.jPanel.add(wtSlider);

        getContentPane().add(jPanel, java.awt.BorderLayout.NORTH);

    }

    //returns a normally distributed sample of size n
    //between 0 and 100
    private double[] newSample(int n, int seed) {
        // A new seeded generator is created on each call, so a sample depends only on n and seed.
        rand = new Random(seed);
        double[] sample = new double[n];
        double sampleMin = 1000;
        double sampleMax = -1000;

        for (int i = 0; i <= n - 1; i++) {
            sample[i] = rand.nextNormalAR();
            if (sample[i] < sampleMin) {
                sampleMin = sample[i];
            }
            if (sample[i] > sampleMax) {
                sampleMax = sample[i];
            }
        }

        // Min-max rescaling sends the smallest draw to 0 and the largest to 100; for example,
        // draws -1.2, 0.3 and 1.8 become 0, 50 and 100. If every draw is equal, as with n = 1, the
        // division is 0/0 and gives NaN.
        for (int i = 0; i < n; i++) {
            sample[i] = (100.0 * (sample[i] - sampleMin) / (sampleMax - sampleMin));
        }

        return sample;

    }

    //returns the correlation of x and y
    private double getCorrelation(double[] x, double[] y) {
        // Packs the pair into one row per observation with two columns as the input to
        // Covariances; y.length sets the row count, so x must be at least as long.
        double[][] xyArray = new double[y.length][2];

        for (int i = 0; i <= y.length - 1; i++) {
            xyArray[i][0] = x[i];
            xyArray[i][1] = y[i];
        }

        Covariances cov = new Covariances(xyArray);
        double[][] covar = new double[2][2];
        try {
            // The off-diagonal entry of the returned 2×2 matrix is used as r; if compute throws,
            // covar is still the zero matrix and the method returns 0.
            covar = cov.compute(3);
        } catch (Exception e) {
        }
        return covar[0][1];
    }

    //geometrically adjusts x in relation to y with a weighting factor
    private double[] applyWeight(double Weight, double[] x, double[] y) {
        // Weight 0 returns a copy of the third argument, weight 1 a copy of the second, and -1
        // gives 100 minus the second. In between, values move linearly: with second = 80 and third
        // = 40, weight 0.5 gives 60 and -0.5 gives 0.5·40 + 0.5·(100 − 80) = 30. Inputs in 0–100
        // give results in 0–100.
        double[] rvx = new double[y.length];
        for (int i = 0; i <= y.length - 1; i++) {
            if (Weight >= 0) {
                rvx[i] = (1.0 - Weight) * y[i] + Weight * x[i];
            } else {
                rvx[i] = (1.0 + Weight) * y[i] - Weight * (100 - x[i]);
            }
        }
        return rvx;
    }

    //adjust x so that the correlation between x and y is zero
    private double[] adjustToZero(double[] x, double[] y) {
        //bisection will be used to multiply Weight with x so that
        //it will give the correlation zero

        double r = getCorrelation(y, x);
        //the weight of x will range between -1 and 1
        double a = -1;
        double b = 1;
        double wt = 0.0;
        double tolerance = 0.0001;
        int maxIter = 100;
        int iter = 0;

        //do bisection until correlation is within tolerance or max number of
        //iterations is used.
        while (Math.abs(r) > tolerance && iter < maxIter) {
            // Each step halves the distance between wt and the bound on the side the sign of r
            // points to. Starting from wt = 0, a positive r sets b = 0 and moves wt to -0.5; a
            // negative r next sets a = -0.5 and moves wt to -0.25.
            if (r > 0) {
                b = wt;
                wt = (a + wt) / 2.0;
            } else {
                a = wt;
                wt = (b + wt) / 2.0;
            }
            // With y as the second argument, the candidate is (1 − wt)·x + wt·y for positive wt,
            // and uses 100 − y for negative wt.
            r = getCorrelation(y, applyWeight(wt, y, x));
            iter++;
        }
        // If the first r is already within tolerance, the loop never runs and wt = 0 returns an
        // unchanged copy of x; otherwise the last wt tried is used after at most 100 halvings.
        return applyWeight(wt, y, x);
    }

    private void sliderChanged(javax.swing.event.ChangeEvent evt) {
        // For example, a slider value of 250 gives a weight of 0.5.
        double Weight = ((javax.swing.JSlider) evt.getSource()).getValue() / 500.0;
        drawGraph(Weight);
        repaint();
    }

    private void drawGraph(double Weight) {
        //get r, the correlation coefficient
        double r = getCorrelation(applyWeight(Weight, y, x), y);
        DecimalFormat format = new DecimalFormat("0.000");

        try {
            chart.getChartTitle().setTitle("r = " + format.format(r));
            chart.getChartTitle().setFontSize(16);
            // An r of exactly 0 is titled in blue.
            if (r < 0) {
                chart.getChartTitle().setTextColor(Color.red);
            } else {
                chart.getChartTitle().setTextColor(Color.blue);
            }

            if (scat != null) {
                // Removes the previous scatter so only one set of points is attached; scat is null
                // only on the first call from the constructor.
                scat.remove();
            }
            scat = new Data(axis, applyWeight(Weight, y, x), y);
            scat.setDataType(2);
            scat.setMarkerType(15);
            scat.setMarkerColor(Color.black);
        } catch (Exception e) {
        }
    }

    private void exitForm(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_exitForm
        this.setVisible(false);
        this.dispose();
    }//GEN-LAST:event_exitForm


    public static void main(String args[]) {
        boolean doExit = true;
        if (args.length > 0 && args[0].equals("-noexit")) {
            doExit = false;
        }
        new Correlation(doExit).setVisible(true);
    }
}
