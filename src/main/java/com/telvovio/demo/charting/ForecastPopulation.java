/*
 * Opens a dialog that plots one age and gender group's population series, plus an ARMA forecast of
 * the next seven points with a shaded band around it. The constructor places the dialog relative
 * to its parent and sizes the chart panel from the parent's size. draw then builds a fresh axis on
 * that chart, adds the history line, fits the model, and adds the band and the forecast data. If
 * fitting or forecasting throws IMSLException, the message and stack trace are printed and draw
 * adds no band or forecast.
 */
package com.telvovio.demo.charting;

import com.telvovio.IMSLException;
import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.chart.JPanelChart;
import com.telvovio.stat.ARMA;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

public class ForecastPopulation extends JDialog {

    private Data data;
    private Data forecastData;
    private Data upperLimit;
    private Data lowerLimit;
    private JPanelChart jPanelChart;

    /**
     *
     * @param parentFrame frame that creates this dialog
     * @param modal passed to JDialog
     */
    public ForecastPopulation(Frame parentFrame, boolean modal) {
        super(parentFrame, modal);
        initComponents();
        Dimension d = parentFrame.getSize();
        // getLocationOnScreen throws IllegalComponentStateException unless the parent is showing,
        // so the parent must be visible. Adding size / 2.5 puts the dialog's corner 40% of the way
        // across and down the parent.
        Point p = parentFrame.getLocationOnScreen();
        p.x = (int) (p.x + d.width / 2.5);
        p.y = (int) (p.y + d.height / 2.5);
        setLocation(p.x, p.y);
        jPanelChart = new JPanelChart();
        // The panel height is half the parent's height times 1.25, and its width is h / 0.8; an
        // 800 by 800 parent gives 625 by 500.
        int h = (int) ((d.height / 2) * 1.25);
        jPanelChart.setPreferredSize(new Dimension((int) (h / .8), h));
        getContentPane().add(jPanelChart);
        pack();
    }

    /**
     *
     * @param gender: Male = 0, Female = 1
     * @param age: 0 = age 0-4 years, 1 = age 5-9 years, ... 16 = age ≥80 years
     * @param data: population, in millions
     */
    void draw(int gender, int age, double[] data) {
        String sex;
        if (gender == 0) {
            sex = "Male";
        } else {
            sex = "Female";
        }
        String[] years = {"1950", "1960", "1970", "1980", "1990", "2000", "2010"};
        String[] groups = {"0-4", "5-9", "10-14", "15-19", "20-24", "25-29",
            "30-34", "35-39", "40-44", "45-49", "50-54", "55-59",
            "60-64", "65-69", "70-74", "75-79", "80+"};

        Chart c = jPanelChart.getChart();
        AxisXY axis = new AxisXY(c); // we use a bare axis
        c.getChartTitle().setTitle("Projected " + sex + " Population,  " + groups[age]);
        c.getChartTitle().setFontStyle(Font.BOLD);
        axis.getAxisY().getAxisTitle().setTitle("Population, Millions");
        axis.getAxisY().getAxisTitle().setFontStyle(Font.BOLD);
        axis.getAxisY().setWindow(0, 15);
        axis.getAxisX().setWindow(0, 60);
        axis.getAxisX().getAxisLabel().setLabels(years);
        axis.getAxisX().getAxisTitle().setTitle("Year");
        axis.getAxisX().getAxisTitle().setFontStyle(Font.BOLD);
        axis.setAutoscaleInput(0);

        // The chart and the model get this copy, not the caller's array.
        double[] newData = new double[data.length];
        for (int i = 0; i < data.length; i++) {
            newData[i] = data[i];
        }
        Data d = new Data(axis, newData);
        d.setDataType(1);
        d.setLineColor(Color.blue);

        double[] fc; // forecasted data
        double[] iX;
        double[] uL; // upper and lower limits to forecasts
        double[] lL;
        try {
            ARMA arma = new ARMA(2, 1, newData);
            arma.setRelativeError(.5);
            arma.setMaxIterations(0);
            arma.compute();
            arma.setConfidence(.5);
            arma.setBackwardOrigin(3);
            // The values in column 3 of each of the seven rows are plotted at x = 50 to 56.
            double[][] forecast = arma.forecast(7);
            fc = new double[7];
            iX = new double[7];
            for (int i = 0; i < 7; i++) {
                fc[i] = forecast[i][3];
                iX[i] = 50 + i; // x position of the forecasted points
            }

            double[] sd = arma.getDeviations();
            // Each limit is the forecast plus or minus one entry of getDeviations; the loop reads
            // fc[i] for every deviation, so there can be at most seven.
            uL = new double[sd.length];
            lL = new double[sd.length];
            // ref is one below the smaller of 3 and the lowest lower limit, so both fills reach
            // below every limit: a lowest limit of 5.2 gives ref 2, and one of 1.4 gives ref 0.4.
            double min = 3;
            for (int i = 0; i < sd.length; i++) {
                uL[i] = fc[i] + sd[i];
                lL[i] = fc[i] - sd[i];
                if (min > lL[i]) {
                    min = lL[i];
                }
            }
            double ref = min - 1;
            upperLimit = new Data(axis, iX, uL);
            upperLimit.setTitle("Upper Limit");
            upperLimit.setDataType(5);
            upperLimit.setReference(ref);
            // Both fills share ref, so with the white fill under the lower limit painted over the
            // yellow one, yellow remains only between the two limits.
            upperLimit.setFillColor(Color.yellow);
            upperLimit.setFillOutlineColor(Color.yellow);
            lowerLimit = new Data(axis, iX, lL);
            lowerLimit.setTitle("Lower Limit");
            lowerLimit.setDataType(5);
            lowerLimit.setReference(ref);
            lowerLimit.setFillColor(Color.white);
            lowerLimit.setFillOutlineColor(Color.white);
            forecastData = new Data(axis, iX, fc);
        } catch (IMSLException e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * This method is called from within the constructor to
     * initialize the dialog.
     */
    private void initComponents() {
        setTitle("Population Forcast");
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });
        pack();
    }

    /**
     * Closes the dialog
     */
    private void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }
}
