/*
 * Reads one car per line from the cardata.csv resource and draws each car as a closed polygon on a
 * polar chart, with one spoke per rating category and a check box per car choosing which polygons
 * are painted. The constructor must call readFile before initComponents, which sizes the check
 * boxes from carListSize, and initComponents before drawGraph, which reads their selections. Each
 * check box change calls updateGraph, which removes all Data objects from the chart and lets
 * drawGraph rebuild them. The arrays entryNames, categoryValues, activeEntries, dataEntry and
 * jCheckBox share one index per car.
 */
package com.telvovio.demo.statistics;

import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.chart.JFrameChart;
import com.telvovio.chart.Polar;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;


/**
 * Demonstration of Radar Plot.
 */
public class RadarPlot extends JFrameChart implements java.awt.event.ItemListener {
    // Variables declaration - do not modify
    private javax.swing.JFrame parentFrame;
    private javax.swing.JCheckBox[] jCheckBox;
    private ArrayList<CarInfo> carList;
    private int carListSize;
    private String[] categoryNames;
    private String[] entryNames;
    private double[][] categoryValues;
    private boolean[] activeEntries;
    private double[] theta;
    private Data[] dataEntry, dataCategory;
    private Polar axis;
    private final double[] offset = {1.02};
    //End of variables declaration

    Color[] categoryColors = {Color.blue, Color.orange, Color.red, Color.magenta, Color.black, Color.green, Color.cyan, Color.pink};

    class CarInfo {
        String name;
        double price;
        double acceleration;
        double braking;
        double roadholding;
        double economy;

        CarInfo(String name, double price, double acceleration, double braking, double roadholding, double economy) {
            this.name = name;
            this.price = price;
            this.acceleration = acceleration;
            this.braking = braking;
            this.roadholding = roadholding;
            this.economy = economy;
        }

        /**
         * The order matches categoryNames: roadholding is shown as "Grip" and economy as "Fuel
         * Economy".
         */
        double[] getValues() {
            return new double[]{price, acceleration, braking, roadholding, economy};
        }
    }

    /** Creates new form RadarPlot */
    public RadarPlot(boolean exitOnClose) {

        if (!exitOnClose) {
            EventListener[] listener =
                this.getListeners(java.awt.event.WindowListener.class);
            for (int i = 0; i < listener.length; i++) {
                this.removeWindowListener(
                    (java.awt.event.WindowListener) listener[i]);
            }
        }
        this.setSize(new java.awt.Dimension(800, 600));
        this.setLocation(64, 64);
        this.setTitle("Radar Plot");
        readFile("cardata.csv");
        carListSize = carList.size();

        // The trailing empty name adds a sixth angle, equal to the first spoke plus a full turn,
        // that closes each polygon; n counts only the five real categories.
        categoryNames = new String[]{"Price", "Acceleration", "Braking", "Grip", "Fuel Economy", ""};
        final int n = categoryNames.length - 1;
        initComponents();
        entryNames = new String[carListSize];
        categoryValues = new double[carListSize][n];
        activeEntries = new boolean[carListSize];
        for (int ei = 0; ei < carListSize; ei++) {
            CarInfo car = carList.get(ei);
            entryNames[ei] = car.name;
            double[] vals = car.getValues();
            System.arraycopy(vals, 0, categoryValues[ei], 0, vals.length);

            //activate first four entries
            if (ei < 4) {
                // These flags are overwritten from the check boxes at the start of drawGraph;
                // initComponents selects the same first four.
                activeEntries[ei] = true;
            }
        }

        Chart chart = getChart();
        axis = new Polar(chart);
        drawGraph();

    }

    public void drawGraph() {
        final int n = categoryNames.length - 1;

        int activeEntriesCount = 0;

        //determine which car entries to plot
        for (int i = 0; i < jCheckBox.length; i++) {
            // jCheckBox has carListSize entries, so every car's flag is refreshed from its box.
            activeEntries[i] = jCheckBox[i].isSelected();
            if (activeEntries[i])
                activeEntriesCount++;
        }

        //set up axes
        theta = new double[n+1];
        dataEntry = new Data[carListSize];
        dataCategory = new Data[n+1];

        // The radial axis is fixed at a maximum of 1 rather than scaled to the data, so ratings
        // are drawn on the 0–1 scale given by the divisors listed in the side panel.
        axis.getAxisR().setAutoscaleOutput(0);
        axis.getAxisR().setWindow(1.0);
        axis.getAxisR().setTickInterval(.5);
        axis.getAxisR().setPaint(false);
        axis.getAxisTheta().setAutoscaleOutput(0);
        // The angle window covers one full turn starting at π/2, matching the theta values
        // computed below.
        axis.getAxisTheta().setWindow(0.5 * Math.PI, 2.5*Math.PI);
        axis.getAxisTheta().setNumber(n+1);
        axis.getAxisTheta().setPaint(false);

        // Category labels sit at radius 0.98, just inside the outer limit of 1.
        double[] r = {.98};

        for (int i = 0; i < n+1; i++) {
            // Spokes are 2π/5 ≈ 1.2566 apart starting at π/2, giving about 1.571, 2.827, 4.084,
            // 5.341, 6.597 and 7.854; the last is π/2 plus one full turn and carries the empty
            // label.
            theta[i] = 2 * Math.PI / (n) * i + 0.5 * Math.PI;
            this.dataCategory[i] = new Data(this.axis, r, new double[]{theta[i]});
            this.dataCategory[i].setLabelType(4);
            this.dataCategory[i].setTitle(categoryNames[i]);
            this.dataCategory[i].setFontStyle(Font.BOLD);
            this.dataCategory[i].getTitle().setAlignment(getTitleLocation(theta[i]));
        }

        for (int ei = 0; ei < carListSize; ei++) {
            // Appends the first rating at the end so the polygon closes; for example, {0.6, 0.5,
            // 0.7, 0.9, 0.8} becomes {0.6, 0.5, 0.7, 0.9, 0.8, 0.6}, the same length as theta.
            double[] data = new double[categoryValues[ei].length + 1];
            System.arraycopy(categoryValues[ei], 0, data, 0, categoryValues[ei].length);
            //close the loop
            data[categoryValues[ei].length] = categoryValues[ei][0];
            this.dataEntry[ei] = new Data(this.axis, data, theta);
            this.dataEntry[ei].setDataType(3);
            this.dataEntry[ei].setMarkerType(4);
            this.dataEntry[ei].setLineColor(categoryColors[ei]);
            this.dataEntry[ei].setMarkerColor(categoryColors[ei]);
            this.dataEntry[ei].setTitle(entryNames[ei]);
            // Every car gets a Data object; unchecked cars are built but not painted.
            this.dataEntry[ei].setPaint(activeEntries[ei]);
        }
        this.repaint();
    }


    public void updateGraph() {

        //remove all of the Data objects from the chart before drawing.
        for (int i = 0; i < this.dataEntry.length; i++) {
            // After removal, drawGraph allocates new dataEntry and dataCategory arrays, so removed
            // objects are never reused.
            if (this.dataEntry[i] != null) {
                this.dataEntry[i].remove();
            }
        }
        for (int i = 0; i < this.dataCategory.length; i++) {
            if (this.dataCategory[i] != null) {
                this.dataCategory[i].remove();
            }
        }

        drawGraph();

        this.repaint();
    }

    public void itemStateChanged(java.awt.event.ItemEvent evt) {
        // Any toggle rebuilds the whole chart, not just the car whose box changed.
        updateGraph();
    }

    private void readFile(String inputFileName) {

    // The relative name resolves against this class's package, and try-with-resources closes the
    // stream when the block ends.
    try (InputStream in = this.getClass().getResourceAsStream(inputFileName)) {
        InputStreamReader ir = new InputStreamReader(in);
        LineNumberReader lr = new LineNumberReader(ir);

        int lineCount = 0;
        String line;
        double price, acceleration, braking, roadholding, economy;

        // A new list is created on each call, replacing any earlier contents.
        carList = new ArrayList<CarInfo>();
        // Every line, the first included, must hold a name and five numbers separated by commas.
        // StringTokenizer skips empty fields, and a short or non-numeric line throws an unchecked
        // exception that the IOException handler does not catch.
        while ((line = lr.readLine()) != null) {
            lineCount++;
            StringTokenizer st = new StringTokenizer(line, ",");
            String carName = st.nextToken();
            price = Double.valueOf(st.nextToken()).doubleValue();
            acceleration = Double.valueOf(st.nextToken()).doubleValue();
            braking = Double.valueOf(st.nextToken()).doubleValue();
            roadholding = Double.valueOf(st.nextToken()).doubleValue();
            economy = Double.valueOf(st.nextToken()).doubleValue();
            carList.add(new CarInfo(carName, price, acceleration, braking, roadholding, economy));
        }

    } catch (IOException e) {
        System.out.println(e.getMessage());
        e.printStackTrace();
    }

}

    // picks the label alignment flags for a category title from its angle
    private int getTitleLocation(double d) {
        // The bands do not overlap, so at most one assignment takes effect, and the result is 0
        // when d falls in none of them. For the spokes, 1.571 gives 66, 2.827 gives 68, 4.084
        // gives 20, 5.341 gives 17 and 6.597 gives 65, while 7.854, the empty closing label, gives
        // 0.
        int out = 0;
        if (d >= 1.5 && d < 1.64) { // 85 - 94
            out = 66;
        }
        if (d >= 1.64 && d < 3) { // 94 -172
            out = 68;
        }
        if (d >= 3 && d < 3.28) { // 172 - 188
            out = 36;
        }
        if (d >= 3.28 && d < 4.64) { // 188 - 266
            out = 20;
        }
        if (d >= 4.64 && d < 4.78) { // 266 - 274
            out = 18;
        }
        if (d >= 4.78 && d < 6.21) { // 274 - 356
            out = 17;
        }
        if (d >= 6.21 && d < 6.29) { // 356 - 360
            out = 33;
        }
        if (d >= 6.29 && d < 7.78) { // 360 - 445
            out = 65;
        }
        return out;
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(java.awt.event.WindowEvent evt) {
                                        exitForm(evt);                            
                                    }
            
                });

        javax.swing.JPanel panel = new javax.swing.JPanel();

        String text = "<html><hr>" +
                      "<b><u>Data Details</u></b><br>" +
                "<b>Price</b>: Base price, $ / $100,000<br>" +
                "<b>Acceleration</b>: 0-60 mph, sec / 10 s<br>" +
                "<b>Braking</b>: 70-0 mph, ft / 200 ft<br>" +
                "<b>Grip</b>: 300' skid pad, g<br>" +
                "<b>Fuel</b>: EPA Hwy, mpg / 30 mpg<br>" +
                "<b>Source</b>: <em>Car and Driver</em>" +
                      "</html>";
        javax.swing.JEditorPane scaleLabel = new javax.swing.JEditorPane();
        scaleLabel.setContentType("text/html");
        scaleLabel.setEditable(false);
        scaleLabel.setText(text);
        // Moves the caret to the start so the pane shows the top of the text.
        scaleLabel.setCaretPosition(0);

        panel.setLayout(new javax.swing.BoxLayout(panel, javax.swing.BoxLayout.Y_AXIS));
        panel.add(new javax.swing.JLabel("Select cars to compare\n"));
        // One check box per car, with the first four selected to match the flags set in the
        // constructor.
        jCheckBox = new JCheckBox[carListSize];
        for (int ei = 0; ei < carListSize; ei++) {
            jCheckBox[ei] = new javax.swing.JCheckBox(carList.get(ei).name);
            if (ei < 4) {
                jCheckBox[ei].setSelected(true);
            }
            jCheckBox[ei].setForeground(categoryColors[ei]);
            // The check boxes and the panel take the editor pane's background so the side panel
            // shows one color.
            jCheckBox[ei].setBackground(scaleLabel.getBackground());
            panel.add(jCheckBox[ei]);
            // Registering this frame as listener routes every toggle to itemStateChanged.
            jCheckBox[ei].addItemListener(this);
        }
        panel.setBackground(scaleLabel.getBackground());
        panel.add(scaleLabel);
        this.add(panel, java.awt.BorderLayout.EAST);

} //GEN-END:initComponents


    private void exitForm(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_exitForm
        this.setVisible(false);
        this.dispose();
    }//GEN-LAST:event_exitForm
    
    /**
     * Main method
     */
    public static void main(String args[]) {
        boolean doExit = true;
        // Only "-noexit" as the first argument turns off exit-on-close; any other arguments are
        // ignored.
        if (args.length > 0 && args[0].equals("-noexit")) {
            doExit = false;
        }
        new RadarPlot(doExit).setVisible(true);
    }
}
