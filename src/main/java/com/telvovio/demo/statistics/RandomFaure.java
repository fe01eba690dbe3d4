/*
 * Plots, on one scatter chart, uniform pseudo-random points against the same number of points from
 * a two-dimensional Faure low-discrepancy sequence. configureChart builds the shared axis once;
 * drawChart creates both data sets on it, and each slider move removes the current pair and calls
 * drawChart with the slider value, from 0 to 200.
 */
package com.telvovio.demo.statistics;

import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.stat.FaureSequence;
import com.telvovio.stat.Random;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.EventListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RandomFaure  extends com.telvovio.chart.JFrameChart {

    /**
     * When exitOnClose is false, the window listeners registered during superclass construction
     * are removed, leaving exitForm as the close handler. configureChart must run before
     * drawChart, which attaches its data to axis.
     */
    public RandomFaure(boolean exitOnClose) {
        if(!exitOnClose) {
            EventListener[] listenerArray = getListeners(WindowListener.class);
            for (int i=0; i < listenerArray.length; i++) {
                removeWindowListener((WindowListener)listenerArray[i]);
            }
        }
        setSize(new Dimension(800, 800));
        setLocation(64,64);
        setTitle("Psuedo Random Uniform vs. Low Discrepancy Series");
        initComponents ();
        configureChart ();
        drawChart(100);
    }
    
    private void configureChart() {
        Chart chart = getChart();
        axis = new com.telvovio.chart.AxisXY(chart);
        axis.getAxisX().getAxisLabel().setTextFormat("0.0");
        axis.getAxisX().getAxisTitle().setTitle("X Values");
        axis.getAxisY().getAxisLabel().setTextFormat("0.0");
        axis.getAxisY().getAxisTitle().setTitle("Y Values");
        chart.getLegend().setPaint(true);
    }

    /**
     * Each call draws fresh uniform pairs and starts a new Faure sequence, so a redraw does not
     * reuse earlier points.
     */
    private void drawChart(int numPoints) {
        double[] x=new double[numPoints];
        double[] y=new double[numPoints];
        com.telvovio.stat.Random r=new Random();
        for(int i=0; i<numPoints; i++) {
            x[i] = r.nextDouble();
            y[i] = r.nextDouble();
        }
        double[] x1=new double[numPoints];
        double[] y1=new double[numPoints];
        double point[] = new double[2];
        // The argument is an integer from 0 to 9, so the base is re-chosen at random on every
        // draw.
        int base = FaureSequence.nextPrime((int) (r.nextDouble()*10));
        FaureSequence fs = new FaureSequence(2, base, -1);
        for(int i=0; i<numPoints; i++) {
            point = fs.nextPoint();
            x1[i] = point[0];
            y1[i] = point[1];
        }
        ranData = new Data(axis, x, y);
        ranData.setDataType(2);
        ranData.setMarkerColor(Color.BLUE);
        ranData.setMarkerType(0);
        ranData.setMarkerSize(0.5);
        ranData.setTitle("Uniform Random");
        fsData = new Data(axis, x1, y1);
        fsData.setDataType(2);
        fsData.setMarkerColor(Color.RED);
        fsData.setMarkerType(1);
        fsData.setMarkerSize(0.5);
        fsData.setTitle("Faure Series");
    }

    private void initComponents (){
        addWindowListener (new WindowAdapter () {
            @Override
            public void windowClosing (WindowEvent evt) {
                exitForm (evt);
            }
        }
        );
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new FlowLayout());
        JLabel jLabel = new JLabel(
                "<html><center>Move the slider to adjust" +
                   " <br>the number of data points.</center></html>");
        jPanel.add(jLabel);
        // Range 0 to 200 starting at 100, matching the constructor's first drawChart(100).
        JSlider jSlider = new JSlider(JSlider.HORIZONTAL, 0, 200, 100);
        jSlider.setMajorTickSpacing(50);
        jSlider.setMinorTickSpacing(10);
        jSlider.setPaintTicks(true);
        jSlider.setPaintLabels(true);
        jSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                sliderChanged(evt);
            }    
        });
        jPanel.add(jSlider);
        getContentPane().add(jPanel, "North");        
    }

    private void sliderChanged(ChangeEvent evt) {
        JSlider slider = (JSlider)evt.getSource();
        // Both data sets from the previous draw are removed before drawChart builds their
        // replacements.
        ranData.remove();
        fsData.remove();
        drawChart(slider.getValue());
        repaint();
    }

    private void exitForm (WindowEvent evt) {
        setVisible(false);
        dispose();
    }


    public static void main (String args[]) {
        boolean exitOnClose = true;
        if(args.length > 0 && args[0].equals("-noexit")) exitOnClose = false;
        new RandomFaure(exitOnClose).setVisible(true);
    }
 
    /**
     * Created once by configureChart and shared by every redraw; ranData and fsData hold the
     * current pair so sliderChanged can remove them.
     */
    private com.telvovio.chart.AxisXY axis;
    private Data ranData;
    private Data fsData;
}
