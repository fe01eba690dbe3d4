/*
 * Plots bond price against market rate for bonds read from a CSV resource beside this class,
 * dropping any whose maturity has passed. The constructor reads the data, sets up XY axes with
 * rates from 0 to 20 percent, and registers each bond with the selection dialog by its array
 * index. The dialog later calls showCurve with that index, which builds a price curve on first
 * use, caches it, and after that only toggles whether it is painted. All curves are priced for one
 * settlement date, a week after the panel is made.
 */
package com.telvovio.demo.finance;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.chart.JPanelChart;
import com.telvovio.finance.Bond;
import com.telvovio.finance.DayCountBasis;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

public class ChartPanel extends JPanelChart {

    public ChartPanel(DialogSelect bonds) {
        initComponents();
        setPreferredSize(new Dimension(600, 600));

        // Settlement is fixed seven days after construction and shared by every curve, so prices
        // do not move while the panel stays open.
        settlement = new GregorianCalendar();
        settlement.add(GregorianCalendar.DATE, 7);                                
        // A failure to read the data is printed, not rethrown; the panel is then built with no bonds.
        try {
        readData();
        } catch (Exception e) {
            e.printStackTrace();
            // Empty arrays make the loop below add no bonds.
            coupon = new double[0];
            maturity = new GregorianCalendar[0];
        }
        chart = new Chart(this);
        chart.getChartTitle().setFontSize(20);
        chart.getBackground().setFillColor("lightYellow");
        AxisXY axisXY = new AxisXY(chart);
        axis = axisXY;
        // Rates are in percent, so a rate of 5 is labeled 5%.
        axisXY.getAxisX().setTextFormat(new DecimalFormat("0\'%\'"));
        axisXY.getLegend().setPaint(true);
        axisXY.getLegend().setViewport(0.7, 1.0, 0.1, 0.9);
        axisXY.getAxisX().setWindow(0, 20);
        axisXY.getAxisY().setWindow(0, 1000);
        chart.getChartTitle().setTitle("Sensitivity of Bond Prices");
        axisXY.getAxisX().getAxisTitle().setTitle("Market Rate");
        axisXY.getAxisY().getAxisTitle().setTitle("Bond Price");
        repaint();

        // The panel is set on the dialog and hashCurve is made before the dialog is shown, so a
        // click always reaches a ready showCurve.
        bonds.setChartPanel(this);
        hashCurve = new Hashtable<Integer, Data>();
        // The index i is the bond's slot in coupon and maturity, and the dialog hands it back as
        // showCurve's id.
        for (int i = 0; i<coupon.length; i++) 
        bonds.addBond(i, maturity[i], coupon[i]);
        bonds.pack();
        bonds.setVisible(true);



    }

    static final DateFormat dateFormat = DateFormat.getDateInstance
    (java.text.DateFormat.SHORT, Locale.US);
    static final NumberFormat percentFormat = new DecimalFormat("0.00'%'");


    private static DayCountBasis basis = DayCountBasis.BasisActualActual;

    private static double par = 100.0;
    private static int freq = 2;

    private GregorianCalendar settlement;
    private double[]coupon;
    private GregorianCalendar[]maturity;

    private void readData() throws IOException, ParseException {
          // The name is resolved against this class's package; if the resource is missing, the
          // null stream makes the reader throw, which the constructor catches.
          InputStream is = getClass().getResourceAsStream("TBondData.csv");
        InputStreamReader sReader = new InputStreamReader(is);
        LineNumberReader lnr = new LineNumberReader(sReader);
        String dataLine;
        StringTokenizer st;
        // Maturities parse to local midnight, so a bond maturing today falls before now and is
        // dropped.
        long now = (new java.util.Date()).getTime();


        ArrayList<Double> alC = new ArrayList<Double>();
        ArrayList<Date> alM = new ArrayList<Date>();
        try {
        while ((dataLine = lnr.readLine()) != null) {
            // Each line must hold a percent coupon, then a US short date, e.g. "5.25,2/15/31";
            // further tokens are ignored, and a blank line makes nextToken throw.
            st = new StringTokenizer(dataLine, ",");
            Double thisCoupon = Double.valueOf(st.nextToken());
            Date thisMaturity = dateFormat.parse(st.nextToken());
           if (thisMaturity.getTime()>=now) {  // skip bonds that have already matured
            alC.add(thisCoupon);
            alM.add(thisMaturity);
          }
        }
        } finally {
            lnr.close();
        }

        // The two lists become parallel arrays, so one index names one bond in both.
        int size = alC.size();
        coupon = new double[size] ;
        maturity = new GregorianCalendar[size] ;
        for (int i = 0; i <size; i++) {
           coupon[i] =alC.get(i);
           GregorianCalendar gc = new GregorianCalendar();
           Date data = alM.get(i);
           gc.setTime(data);
           maturity[i] = gc;

        }
    }

    private Data createLine(int number) {

        // 101 points give steps of 0.2 percent: i = 25 gives r = 5.0, priced as a rate of 0.05,
        // with a 5.25 coupon passed as 0.0525.
        int points = 101;
        double[] r = new double[points];
        double[] p = new double[points];
        for (int i = 0; i < points; i++) {
            r[i] = 0 + 20.0 * i / (points - 1);
            p[i] = Bond.price(settlement, maturity[number], 0.01 * coupon[number],
                               0.01 * r[i], par, freq, basis);
        }
        Color lineColor = nextColor();
        Data data = new Data(axis, r, p);
        data.setDataType(1);
        data.setLineColor(lineColor);
        // The legend entry reads like "2/15/31 @ 5.25%".
        data.setTitle(dateFormat.format(maturity[number].getTime())+" @ "+percentFormat.format(coupon[number]));
        return data;
    }

    private Hashtable<Integer, Data> hashCurve;
    private int nextColor = 0;
    private static Color[] colorList = {Color.red, Color.blue, Color.black, Color.magenta, Color.yellow, Color.cyan};

    void showCurve(int id, boolean show) {
        // A curve is built only the first time it is shown; later toggles reuse it and keep its
        // color, and hiding a bond that was never shown just repaints.
        Integer number = new Integer(id);

        Data data = hashCurve.get(number);

        if (show && data == null) {
            data = createLine(id);
            hashCurve.put(number, data);
        }

        if (data != null) {
            data.setPaint(show);
        }
        repaint();
    }


    private void initComponents() {
        setLayout(new java.awt.BorderLayout());
    }

    private Color nextColor() {
        // Colors cycle through six entries, so the seventh curve built is red again.
        Color c = colorList[nextColor++];
        if (nextColor == colorList.length) nextColor = 0;
        return c;
    }

    private AxisXY axis;
}
