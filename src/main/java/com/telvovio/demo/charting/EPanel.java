/*
 * Shows one of three day-by-time data sets (temperature, carbon monoxide, sulfur dioxide) as a
 * heatmap of 365 day columns by 144 ten-minute rows. When Show Profile is checked, it also shows a
 * ProfilePlot window that traces the values across the year for the row under the mouse. The
 * constructor builds the widgets, the day axis and the chart axes, loads the three CSV resources
 * into data0 to data2 with their ranges, then calls update(0). update points plotData, plotRange
 * and plotName at one set, and drawGraph replaces the heatmap; mouseMoved reads those same fields
 * to feed the profile. The profile window is created only by setVisible(true), and the checkbox
 * and mouse paths dereference it.
 */
package com.telvovio.demo.charting;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Colormap;
import com.telvovio.chart.Heatmap;
import com.telvovio.chart.JPanelChart;
import com.telvovio.stat.Summary;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class EPanel extends JPanel implements MouseMotionListener, MouseListener {

    private Chart chart;
    private AxisXY axis;
    private Heatmap heatmap;
    private ProfilePlot pPlot;
    /**
     * Each array is indexed [day][slot], 365 by 144; plotData is the same array object as
     * whichever of data0 to data2 update last chose.
     */
    private double[][] data0, data1, data2, plotData;
    /**
     * Each range holds {min, max} over its whole data set; plotRange is the same array object as
     * the chosen one.
     */
    private double[] range0, range1, range2, plotRange;
    /**
     * Start of each day of 2000 in epoch milliseconds; these are the heatmap's x coordinates and
     * the profile's x values.
     */
    private double[] x;
    private String plotName;
    private boolean showProfile;
    private JFrame parentFrame;

    private final double xMin;
    private final double xMax;
    /**
     * 2000 is a leap year, so 365 entries run from Jan 1 to Dec 30.
     */
    private final int xCount = 365; // number of days
    private final int yMin = 0; // 0:00 am
    /**
     * 144 slots of 10 minutes make 1440 minutes, a full day; a slot index is also its y coordinate
     * on the chart.
     */
    private final int yMax = 144;  // 12:00 am

    // Set up GUI variables
    private javax.swing.JLabel jLabelSelect;
    private javax.swing.JRadioButton jRadioButton0;
    private javax.swing.JRadioButton jRadioButton1;
    private javax.swing.JRadioButton jRadioButton2;
    private JPanelChart jPanelChart;
    private javax.swing.JCheckBox jCheckBox;
    private javax.swing.JPanel jPanelTop;
    private javax.swing.JPanel jPanelLeft;
    private javax.swing.JPanel jPanelRight;

    public EPanel(JFrame parentFrame) {
        this.parentFrame = parentFrame;

        initComponents();
        // The panel takes the frame's full width and 85% of its height at construction time; for
        // example, a 1000x800 frame gives 1000x680.
        setPreferredSize(new Dimension(parentFrame.getSize().width, (int) (0.85 * parentFrame.getSize().height)));

        x = new double[xCount];
        for (int i = 0; i < xCount; i++) {
            x[i] = (new GregorianCalendar(2000, 0, 1 + i)).getTimeInMillis();
        }
        xMin = x[0];
        // Index 364 is the last element, xCount - 1.
        xMax = x[364];

        setChart();
        jPanelChart.addMouseMotionListener(this);
        jPanelChart.addMouseListener(this);

        // getData allocates all six arrays before it reads anything, so if a resource fails to
        // load, the message is printed and the later sets keep zeros, and update(0) still has
        // arrays to draw.
        try {
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        plotData = data0;
        update(0);

    }

    private void setChart() {
        chart = jPanelChart.getChart();

        axis = new AxisXY(chart);

        axis.getAxisX().setAutoscaleInput(0);
        axis.getAxisY().setAutoscaleInput(0);

        axis.getAxisY().setWindow(yMin, yMax);

        axis.getAxisX().getAxisTitle().setTitle("Day of Year");
        axis.getAxisY().getAxisTitle().setTitle("Time of Day");

        // x values are milliseconds, so SimpleDateFormat turns each tick into a month
        // abbreviation.
        axis.getAxisX().getAxisLabel().setTextFormat(new SimpleDateFormat("MMM"));
        // Minimum and maximum time intervals: Jan 1, 2000 - Dec 30, 2000
        axis.getAxisX().setWindow(new double[]{xMin, xMax});

        // Set number of labels
        axis.getAxisX().setNumber(6);
        // Set density to 2
        axis.getAxisX().setDensity(2);

        String[] timeLabels = {"00:00", "06:00", "12:00", "18:00", "24:00"};
        axis.getAxisY().setFirstTick(0.0);
        // Ticks fall at 0, 36, 72, 108 and 144, five of them, to match the five labels; 36 slots
        // times 10 minutes is 6 hours.
        axis.getAxisY().setTickInterval(36);

        axis.getAxisY().getAxisLabel().setLabels(timeLabels);
    }

    public void getData() throws java.io.IOException, java.text.ParseException {
        // Arrays are sized [day][slot], while each CSV line is one slot holding one value per day,
        // so the reads below fill them transposed.
        data0 = new double[xCount][yMax];
        data1 = new double[xCount][yMax];
        data2 = new double[xCount][yMax];
        range0 = new double[]{0, 0};
        range1 = new double[]{0, 0};
        range2 = new double[]{0, 0};

        int i, j;
        double max, min;

        // Get temperature data
        InputStream is = getClass().getResourceAsStream("temp.csv");
        InputStreamReader isr = new InputStreamReader(is);
        LineNumberReader lnr = new LineNumberReader(isr);
        String s;
        StringTokenizer st;
        try {
            // Line number i selects the slot and token j selects the day; a line with fewer than
            // 365 comma-separated tokens makes nextToken throw.
            for (i = 0; (s = lnr.readLine()) != null; i++) {
                st = new StringTokenizer(s, ",");
                for (j = 0; j < xCount; j++) {
                    data0[j][i] = (Double.valueOf(st.nextToken())).doubleValue();
                }
            }
        } finally {
            lnr.close();
        }
        // The range starts at {0, 0} and is only widened, so it always includes zero; for example,
        // daily values between 20 and 90 give {0, 90}.
        for (j = 0; j < xCount; j++) {
            max = Summary.maximum(data0[j]);
            min = Summary.minimum(data0[j]);
            if (min < range0[0]) {
                range0[0] = min;
            }
            if (max > range0[1]) {
                range0[1] = max;
            }
        }

        // Get carbon monoxide data
        is = getClass().getResourceAsStream("co.csv");
        isr = new InputStreamReader(is);
        lnr = new LineNumberReader(isr);
        try {
            for (i = 0; (s = lnr.readLine()) != null; i++) {
                st = new StringTokenizer(s, ",");
                for (j = 0; j < xCount; j++) {
                    data1[j][i] = (Double.valueOf(st.nextToken())).doubleValue();
                }
            }
        } finally {
            lnr.close();
        }
        for (j = 0; j < xCount; j++) {
            max = Summary.maximum(data1[j]);
            min = Summary.minimum(data1[j]);
            if (min < range1[0]) {
                range1[0] = min;
            }
            if (max > range1[1]) {
                range1[1] = max;
            }
        }

        // Get sulfur dioxide data
        is = getClass().getResourceAsStream("so2.csv");
        isr = new InputStreamReader(is);
        lnr = new LineNumberReader(isr);
        try {
            for (i = 0; (s = lnr.readLine()) != null; i++) {
                st = new StringTokenizer(s, ",");
                for (j = 0; j < xCount; j++) {
                    data2[j][i] = (Double.valueOf(st.nextToken())).doubleValue();
                }
            }
        } finally {
            lnr.close();
        }
        for (j = 0; j < xCount; j++) {
            max = Summary.maximum(data2[j]);
            min = Summary.minimum(data2[j]);
            if (min < range2[0]) {
                range2[0] = min;
            }
            if (max > range2[1]) {
                range2[1] = max;
            }
        }
    }

    private void drawGraph() {
        // Remove old graph
        if (heatmap != null) {
            // The old legend is hidden and the old heatmap removed before a new one is built, so
            // that only one heatmap and one legend stay on the axis.
            heatmap.getHeatmapLegend().setPaint(false);
            heatmap.remove();
        }

        // Draw heatmap using a Blue-Green-Red_Yellow color scheme.
        heatmap = new Heatmap(axis, xMin, xMax, yMin, yMax, plotRange[0], plotRange[1],
                plotData, Colormap.BLUE_GREEN_RED_YELLOW);

        // Set up heatmap legend
        heatmap.getHeatmapLegend().setPaint(true);
        // The legend shows the value range from plotRange with the "##" number pattern.
        heatmap.getHeatmapLegend().setTextFormat("##");
        heatmap.getHeatmapLegend().setTitle("Value");
    }

    /**
     * Overrides JPanel visibility so the profile window follows it: the first show creates the
     * ProfilePlot, later shows reopen it only if the checkbox is on, and hiding always hides it.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            if (pPlot == null) { // Initialize profile
                pPlot = new ProfilePlot(parentFrame);
            } else {
                if (showProfile) {
                    pPlot.setVisible(true);
                }
            }
        } else {
            if (pPlot != null) {
                pPlot.setVisible(false);
            }
        }
    }

    /**
     * Clears the profile.
     */
    private void clearProfile() {
        pPlot.clearData();
    }

    private void plotProfile(int x, int y) {

        // Turning the checkbox on does not open the window; the first mouse move over the data
        // opens it here.
        if (!pPlot.isVisible()) {
            pPlot.setVisible(true);
        }

        // Set the profile plot data
        double[] profData = new double[xCount];
        // Takes row y across all days, so the profile shows one time of day through the year.
        for (int i = 0; i < xCount; i++) {
            profData[i] = plotData[i][y];
        }

        // Draw the profile plot data
        pPlot.draw(this.x, profData, plotRange, getTimeString(y + 1), plotName);
    }

    private String getTimeString(int value) {
        // value counts 10-minute units; for example, 13 gives 130 minutes, so hours is 2 and
        // minutes is 10, which prints "02:10".
        int hours = (10 * value) / 60;
        int minutes = 10 * value - 60 * hours;

        NumberFormat formatter = NumberFormat.getInstance();
        // Two minimum digits pad single digits, so 1 and 0 print as "01" and "00"; the default
        // locale's number format is used.
        formatter.setMinimumIntegerDigits(2);
        return formatter.format(hours) + ":" + formatter.format(minutes);
    }

    /**
     * Updates the chart with the new data set.
     */
    public void update(int value) {
        // The buttons are not in a ButtonGroup, so the chosen one is selected and the other two
        // are deselected here by hand. Any other value redraws the current data set.
        if (value == 0) {
            plotData = data0;
            plotRange = range0;
            plotName = "Temperature, F";
            jRadioButton0.setSelected(true);
            jRadioButton1.setSelected(false);
            jRadioButton2.setSelected(false);
        }
        if (value == 1) {
            plotData = data1;
            plotRange = range1;
            plotName = "Carbon Monoxide, ppm";
            jRadioButton1.setSelected(true);
            jRadioButton0.setSelected(false);
            jRadioButton2.setSelected(false);
        }
        if (value == 2) {
            plotData = data2;
            plotRange = range2;
            plotName = "Sulfur Dioxide, ppm";
            jRadioButton2.setSelected(true);
            jRadioButton0.setSelected(false);
            jRadioButton1.setSelected(false);
        }

        // drawGraph rebuilds the heatmap from the fields just set, so the caller does not need to
        // clear anything first.
        drawGraph();
        repaint();

    }

    private void initComponents() {//GEN-BEGIN:initComponents
        jPanelTop = new javax.swing.JPanel();
        jPanelLeft = new javax.swing.JPanel();
        jPanelRight = new javax.swing.JPanel();
        jRadioButton0 = new javax.swing.JRadioButton();
        jRadioButton1 = new javax.swing.JRadioButton();
        jRadioButton2 = new javax.swing.JRadioButton();
        jLabelSelect = new javax.swing.JLabel();
        jCheckBox = new javax.swing.JCheckBox();
        jPanelChart = new JPanelChart();

        setLayout(new java.awt.BorderLayout());

        jPanelTop.setLayout(new javax.swing.BoxLayout(jPanelTop, javax.swing.BoxLayout.X_AXIS));

        jPanelLeft.setLayout(new javax.swing.BoxLayout(jPanelLeft, javax.swing.BoxLayout.Y_AXIS));

        jLabelSelect.setText("  Select Data Set:    ");
        jPanelLeft.add(jLabelSelect);

        jRadioButton0.setText("Temperature, F");
        jRadioButton0.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                update(0);
            }
        });

        // Starts selected to match update(0), which the constructor calls after loading.
        jRadioButton0.setSelected(true);
        jPanelLeft.add(jRadioButton0);

        jRadioButton1.setText("Carbon Monoxide, ppm");
        jRadioButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                update(1);
            }
        });

        jPanelLeft.add(jRadioButton1);

        jRadioButton2.setText("Sulfur Dioxide, ppm");
        jRadioButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                update(2);
            }
        });

        jPanelLeft.add(jRadioButton2);

        jCheckBox.setSelected(false);
        jCheckBox.setText("Show Profile");
        // A checkbox ChangeListener also fires on rollover and press, not just on selection.
        jCheckBox.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                // The flag is read from the checkbox on each change event. The profile window is
                // hidden only when turning off.
                showProfile = jCheckBox.isSelected();
                // pPlot is dereferenced here, so this relies on setVisible(true) having created it
                // first.
                if (!showProfile && pPlot.isVisible()) {
                    pPlot.setVisible(false);
                    repaint();
                }
            }
        });

        jPanelRight.add(jCheckBox);

        jPanelTop.add(jPanelLeft);

        jPanelTop.add(jPanelRight);

        add(jPanelTop, java.awt.BorderLayout.NORTH);

        // Preferred chart size before the BorderLayout centre stretches or shrinks it.
        jPanelChart.setPreferredSize(new Dimension(800, 600));

        add(jPanelChart, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    public void mouseMoved(MouseEvent event) {
        double[] userXY = new double[]{0.0, 0.0};
        // Converts the pixel position to axis units: userXY[0] is a time in milliseconds and
        // userXY[1] is a slot value.
        axis.mapDeviceToUser(event.getX(), event.getY(), userXY);
        // Outside the data window the profile is cleared instead of redrawn.
        // The top edge (y = yMax) is outside too, since slot yMax does not exist.
        if (userXY[0] < xMin || userXY[0] > xMax || userXY[1] < yMin || userXY[1] >= yMax) {
            if (showProfile) {
                clearProfile();
            }
        } else {
            if (showProfile) {
                // The cast truncates the slot, so a y of 37.8 selects row 37.
                plotProfile((int) userXY[0], (int) userXY[1]);
            }
        }
    }

    public void mouseDragged(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
        if (showProfile) {
            // Only the panel's cursor changes, and only while the profile is on; with it off, the
            // cursor is left unchanged.
            setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        }
    }

    public void mouseExited(MouseEvent event) {
        if (showProfile) {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mousePressed(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {

    }
}
