/*
 * Shows a U.S. population pyramid for each year from 1950 to 2000 as two bar sets that share one
 * axis. Male values are negated so their bars extend left of zero, and female bars extend right.
 * buildData fills a gender-by-year-by-age table once; getYearData copies one year's row into the
 * two single-series arrays the Bar nodes were built from, and updateGraph retitles the chart and
 * repaints. The slider, a background animation thread and the chart's pick events all drive the
 * display, and the number of a picked bar selects the series that forecast passes to
 * ForecastPopulation. The animation thread shares stopRequested and loopAnimate with the event
 * thread and hands each redraw back to it through invokeLater.
 */
package com.telvovio.demo.charting;

import com.telvovio.chart.AbstractChartNode;
import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Bar;
import com.telvovio.chart.Chart;
import com.telvovio.chart.ChartNode;
import com.telvovio.chart.JFrameChart;
import com.telvovio.chart.PickEvent;
import com.telvovio.chart.PickListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.util.EventListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
* Produces bar charts showing U.S. population age distributions.
<P> The displayed year is chosen with a slider or animated, and a picked bar
* (population segment) can be forecast.
*/
public class Population extends JFrameChart
                           implements ChangeListener, MouseListener, PickListener, Runnable {
    /**
     * Number of age categories; it matches the 17 age labels and the last dimension of every data
     * array.
     */
    final int nItems = 17;
    /**
     * Number of stored years, 1950 through 2000 inclusive; a year maps to index year-1950, so 2000
     * is index 50.
     */
    final int nYears = 51;
    /**
     * Number of the last picked bar: 100+j for male category j, 200+j for female category j, and 0
     * while nothing has been picked. Both forecast and pickPerformed test this with currentBar >
     * 0.
     */
    int currentBar = 0;
    /**
     * Set by the Loop Animation check box on the event thread and read by run on the animation
     * thread after each full pass, to decide whether to start another pass.
     */
    boolean loopAnimate = false;
    /**
     * Volatile because stopAnimation sets it on the event thread while run polls it on the
     * animation thread; startAnimation clears it before each new thread starts.
     */
    volatile boolean stopRequested = false;
    /**
     * Indexed [gender][year-1950][age category], with gender 0 male and 1 female, as getYearData
     * and getCategoryData read it; buildData replaces each [gender][year] row with its own
     * 17-value array.
     */
    final double[][][] populationData = new double[2][nYears][nItems];
    /**
     * A single series in a single bar set, holding the displayed year's male values negated so the
     * bars extend left of zero; getYearData rewrites it in place for each year.
     */
    final double[][][] maleData = new double[1][1][nItems];
    /**
     * Same shape as maleData, but it holds the displayed year's female values with a positive
     * sign.
     */
    final double[][][] femaleData = new double[1][1][nItems];
    /**
     * Taken from the JFrameChart superclass; field initializers run after the superclass
     * constructor, so the chart already exists here.
     */
    Chart chart = getChart();
    /**
     * A single axis shared by both Bar nodes, so male and female bars are drawn against the same x
     * window.
     */
    AxisXY axis = new AxisXY(chart);
    private JSlider yearSlider;
    private JButton animButton;
    private JTextField yearField;
    /**
     * The last picked node, kept so pickPerformed can restore its fill color when another bar is
     * picked.
     */
    private ChartNode node;
    /**
     * These two listeners are swapped on animButton so one button toggles between start and stop;
     * run swaps them back when the animation ends.
     */
    private ActionListener startAnimateListener;
    private ActionListener stopAnimateListener;

    /**
     * Constructor
     * @param exitOnClose Whether this window exits the application when closed.
     */
    public Population(boolean exitOnClose) {
        // When the window must not end the application, every window listener already registered
        // on the frame is removed, so none of them runs on close; main passes false here for the
        // -noexit argument.
        if (!exitOnClose) {
          EventListener[] listeners = getListeners(WindowListener.class);
          for (int i=0; i<listeners.length; i++) {
            removeWindowListener((WindowListener) listeners[i]);
          }
        }

        setSize(new Dimension(800,600));
        setLocation( 64, 64 );

        setTitle("Demographics");

        // One label per age category, youngest first, in the same order as the 17 values of each
        // data row.
        String[] ageLabels =
            {"0-4","5-9","10-14","15-19","20-24","25-29","30-34",
             "35-39","40-44","45-49","50-54","55-59","60-64",
             "65-69","70-74","75-79","80+"};

        // Tick labels for the x window from -12 to 12; the left half reads as positive counts
        // because the male values are stored negated.
        String[] axisLabels =
            {"12","8","4","0","4","8","12"};

        Container contentPane = getContentPane();

        startAnimateListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startAnimation();
            }
        };

        stopAnimateListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopAnimation();
            }
        };

        animButton = new JButton("Animate");
        animButton.addActionListener(startAnimateListener);

        JButton button = new JButton("Forecast");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                forecast();
            }
        });

        // The range 1950 to 2000 matches the 51 stored years, so every slider value maps to a
        // valid table index; snapping to the minor ticks of spacing 1 keeps the value on whole
        // years.
        this.yearSlider = new javax.swing.JSlider(1950, 2000, 1950);
        yearSlider.setPaintTicks(true);
        yearSlider.setPaintLabels(true);
        yearSlider.setMajorTickSpacing(10);
        yearSlider.setMinorTickSpacing(1);
        yearSlider.setSnapToTicks(true);
        // The mouse handlers registered here are all empty; the change listener is what updates
        // the year field and redraws on each slider move.
        yearSlider.addMouseListener(this);
        yearSlider.addChangeListener(this);

        // A read-only display of the current year, written by stateChanged and set to 1950 after
        // the first draw.
        this.yearField = new javax.swing.JTextField("0", 3);
        this.yearField.setEditable(false);

        // Declared final so the anonymous listener can read its state. Toggling it only sets
        // loopAnimate, which run checks after finishing a full pass, so unticking it ends the
        // animation at the end of the current pass.
        final JCheckBox loop = new JCheckBox("Loop Animation", false);
        loop.addChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent e) {
            loopAnimate = loop.isSelected();
          }
        });

        JPanel panel = new JPanel();
        // A JPanel uses FlowLayout by default, which makes this cast valid; LEADING alignment
        // packs the controls from the leading edge.
        FlowLayout flow = (FlowLayout)panel.getLayout();
        flow.setAlignment(FlowLayout.LEADING);

        panel.add(animButton);
        panel.add(loop);
        panel.add(yearSlider);
        panel.add(yearField);

        panel.add(button);
        contentPane.add(panel, BorderLayout.NORTH);

        this.chart.getChartTitle().setFontStyle(Font.BOLD);
        this.chart.getLegend().setPaint(true);

        // fill type 2: gradient
        this.chart.getBackground().setFillType(2);

        // The four colors are yellow twice and lightYellow twice, used with the gradient fill type
        // set just above.
        this.chart.getBackground().setGradient(Color.yellow, Color.yellow,
          AbstractChartNode.parseColor("lightYellow"),
          AbstractChartNode.parseColor("lightYellow"));

        // Loads the table and copies the 1950 row into maleData and femaleData before the Bar
        // nodes are built from those arrays below, and titles the chart for 1950.
        buildData();
        updateGraph(1950);

        yearField.setText(Integer.toString(1950));

        // Both Bar nodes use the same axis, labels and bar width and differ only in data array,
        // fill color and title; this frame receives their pick events.
        Bar bar = new Bar(this.axis, maleData);
        bar.getBarSet(0, 0).setFillColor(Color.blue);
        bar.getBarSet(0, 0).setTitle("Male");
        bar.setLabels(ageLabels, 32);
        bar.setBarWidth(1.0);
        bar.addPickListener(this);

        Bar bar2 = new Bar(this.axis, femaleData);
        bar2.getBarSet(0, 0).setFillColor(Color.magenta);
        bar2.getBarSet(0, 0).setTitle("Female");
        bar2.setLabels(ageLabels, 32);
        bar2.setBarWidth(1.0);
        bar2.addPickListener(this);

        // Tags each bar item with a number that pickPerformed reads back. Male category j gets
        // 100+j and female category j gets 200+j, so category 3 becomes 103 or 203, and barGender
        // and barCategory can recover both parts.
        for (int j = 0; j < nItems; j++) {
          bar.getBarSet(0, 0).getBarItem(j).setAttribute("barNumber", new Integer(100 + j));
          bar2.getBarSet(0, 0).getBarItem(j).setAttribute("barNumber", new Integer(200 + j));
        }

        // Forwards each click on the chart panel to chart.pick; the pick listeners were registered
        // on both Bar nodes above.
        getPanel().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                  chart.pick(e);
            }
          });

        // The window is symmetric about zero, so the negated male bars and the positive female
        // bars each have up to 12 units on their side.
        this.axis.getAxisX().setWindow(-12.0, 12.0);
        this.axis.setAutoscaleInput(0);
        this.axis.getAxisX().getAxisLabel().setLabels(axisLabels);
        this.axis.getAxisX().getAxisTitle().setTitle("Millions");
        this.axis.getAxisX().getAxisTitle().setFontStyle(Font.BOLD);
        this.axis.getAxisY().getAxisTitle().setTitle("Age");
        this.axis.getAxisY().getAxisTitle().setFontStyle(Font.BOLD);
    }

    /**
     * Updates the graph.
     * @param year the data value year.
     */
    public void updateGraph(int year) {
        // The year must lie in 1950..2000, because getYearData indexes the table with year-1950
        // and any other value falls outside the 51 rows.
        getYearData(year);
        this.chart.getChartTitle().setTitle("U.S. Age Distribution,  " + year);
        repaint();
    }

    /**
     * Opens a forecast window for the selected bar (population segment).
     */
    public void forecast() {
        // currentBar stays 0 until a bar has been picked, and in that case the warning dialog
        // below is shown.
        if (currentBar > 0) {
            // For example, bar 205 gives gender 1 and category 5, which is the female 25-29
            // series.
            int barGender = barGender(currentBar);
            int barCategory = barCategory(currentBar);
            double[] categoryData = getCategoryData(barGender, barCategory);
            // A new ForecastPopulation window is created on each press and given this frame plus
            // the chosen gender, category and series.
            ForecastPopulation forecastPopulation = new ForecastPopulation(this, false);
            forecastPopulation.draw(barGender, barCategory, categoryData);
            forecastPopulation.setVisible(true);
        }
        else {
            JOptionPane.showMessageDialog(this,
                "Please select a bar in the figure to choose\nwhich population segment to forcast.",
                "Population Forcast",
                JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Starts animation.
     */
    public void startAnimation() {
      // Swaps the start listener for the stop listener so the same button now stops the animation.
      // The slider is disabled while the thread drives it.
      animButton.setText("   Stop    ");
      animButton.removeActionListener(startAnimateListener);
      animButton.addActionListener(stopAnimateListener);
      // Cleared before the thread starts, because a previous stop leaves it true and would end the
      // new run after its first year.
      stopRequested = false;
      yearSlider.setEnabled(false);
      Thread thread = new Thread(this);
      // As a daemon, the animation thread does not keep the JVM alive once the other threads have
      // ended.
      thread.setDaemon(true);
      thread.start();
    }

    /**
     * Stops animation.
     */
    public void stopAnimation() {
      // Only sets the flag. run notices it after scheduling its current year, leaves both loops,
      // and restores the button on the event thread.
      stopRequested = true;
    }

    /**
     * Triggered when the year slider changes.
     * @param e an event object describing the event.
     */
    public void stateChanged(ChangeEvent e) {
        // Fires for every slider change, including the setValue calls the animation thread queues
        // onto the event thread.
        this.yearField.setText(Integer.toString(yearSlider.getValue()));
        updateGraph(yearSlider.getValue());
    }

    /**
     * Shows that the component was selected.
     * @param e an event object describing the event.
     */
    public void pickPerformed(PickEvent e) {
      // Restores the previously picked node to its gender color before highlighting the new one:
      // blue for numbers below 200 and magenta otherwise. node is set here because currentBar only
      // becomes positive after node has been assigned.
      if (currentBar > 0) {
        Color color = currentBar<200? Color.blue : Color.magenta;
        node.setFillColor(color);
      }
      node = e.getNode();
      node.setFillColor(Color.green);

      // Reads the tag set in the constructor; a node without it yields 0, which forecast treats as
      // no selection.
      currentBar = node.getIntegerAttribute("barNumber", 0);
      repaint();
    }

    /**
     * Invoked when the mouse button has been clicked (pressed and released)
     * on a component.
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Invoked when a mouse button has been pressed on a component.
     */
    public void mousePressed(MouseEvent e) {
    }

    /**
     * Invoked when a mouse button has been released on a component.
     */
    public void mouseReleased(MouseEvent e) {
    }

    /**
     * Invoked when the mouse enters a component.
     */
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * Invoked when the mouse exits a component.
     */
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Unused mouse drag handler.
     */
    public void mouseDragged(MouseEvent e) {
      }

    /**
     * Unused mouse move handler.
     */
    public void mouseMoved(MouseEvent e) {
      }

    /**
     * Runs the animation through the years. (threaded)
     */
    public void run() {
        // Each pass schedules every year from 1950 to 2000 in order, and the outer loop repeats
        // passes while looping is on and no stop has been requested.
        do {
            for (int i=0; i<nYears; i++) {
                // Setting the slider fires stateChanged when the value changes, which updates the
                // year field and redraws. The following updateGraph call then draws the same year
                // again. Both run on the event thread, which also paints the bars.
                final int year = 1950+i;
                // This thread does not touch the slider or chart itself; each year's update is
                // queued to the event thread, and the final year of the variable is captured by
                // the inner Runnable.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        yearSlider.setValue(year);
                        updateGraph(year);
                    }
                });
                // Checked after scheduling, so the year just queued is still drawn. The 250 ms
                // pause that follows makes one pass through 51 years take about 12.75 seconds, and
                // an interrupted sleep is ignored.
                if (stopRequested) break;

                // pause
                try { Thread.sleep(250); } catch (Exception e) {}
            }
        }
        while (loopAnimate && !stopRequested);
        // Restores the button to its start state, on the event thread. This runs on every exit
        // from the loop, whether by stop request or by reaching the end of a non-looping pass.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Reverses the changes made by startAnimation, so the button starts a new
                // animation and the slider can be used again.
                animButton.setText("Animate");
                animButton.removeActionListener(stopAnimateListener);
                animButton.addActionListener(startAnimateListener);
                yearSlider.setEnabled(true);
            }
        });
    }

    /**
     * Draws the graphics content.
     */
    synchronized public void paint(Graphics g) {
        // Delegates all drawing to the superclass while holding this frame's monitor.
        super.paint(g);
    }

    /**
     * Reverses the tag scheme: 107 gives 7 and 212 gives 12, both indices into the 17 age
     * categories.
     */
    private int barCategory(int barNumber) {
        return barNumber<200 ? barNumber-100 : barNumber-200;
    }

    /**
     * Numbers below 200 are male tags and map to 0; the rest are female tags and map to 1, which
     * matches the first index of populationData.
     */
    private int barGender(int barNumber) {
        return barNumber<200 ? 0 : 1;
    }

    /**
     * Builds the time series for one gender and age category by walking the year index. It copies
     * year indices 0 to 49, which are 1950 through 1999, into a new 50-element array.
     */
    private double[] getCategoryData(int gender, int category) {
        double[] categoryData = new double[50];
        for (int j=0; j<50; j++) {
            categoryData[j] = populationData[gender][j][category];
        }
        return categoryData;
    }

    /**
     * Copies one year's 17 values into the arrays the Bar nodes were built from. Male values are
     * multiplied by -1: the 1950 male 0-4 value of 8.362 is stored as -8.362 and drawn left of
     * zero.
     */
    private void getYearData(int year) {
        for (int i=0; i<nItems; i++) {
            maleData[0][0][i] = (-1.0)*populationData[0][year-1950][i];
            femaleData[0][0][i] = populationData[1][year-1950][i];
        }
    }

    /**
     * Main entry point for demo application.
     * @param args array of command-line arguments.
     */
    public static void main(String[] args) {
        // With no arguments, or a first argument other than -noexit, the window keeps its
        // exit-on-close behavior.
        boolean exitOnClose = true;
        if (args.length>0 && args[0].equals("-noexit")) {
           exitOnClose = false;
        }
        // Constructs the frame and makes it visible on the calling thread.
        new Population(exitOnClose).setVisible(true);
    }

    /**
     * Fills all 51 years for both genders with one 17-value row per [gender][year index], each
     * value being one age category on the x axis titled Millions. These rows replace the arrays
     * the field initializer allocated.
     */
    private void buildData() {

        // Male row for 1950, index 0; each following pair of assignments gives the male row and
        // then the female row for one year.
        populationData[0][0] = new double[]
        { 8.362, 6.811, 5.707, 5.381, 5.794, 6.071, 5.733, 5.585,
          5.121, 4.566, 4.149, 3.656, 3.058, 2.447, 1.644, 1.005, 0.761 };

        // Female row for 1950; its first value, 8.048, appears on the right of zero when the chart
        // opens, mirroring the male value 8.362 on the left.
        populationData[1][0] = new double[]
        { 8.048, 6.564, 5.506, 5.294, 5.886, 6.291, 5.942, 5.762,
          5.169, 4.576, 4.162, 3.637, 3.045, 2.602, 1.800, 1.150, 0.989 };

        populationData[0][1] = new double[] 
        { 8.831, 6.961, 5.850, 5.317, 5.753, 6.047, 5.842, 5.643,
          5.192, 4.643, 4.170, 3.719, 3.109, 2.509, 1.689, 1.042, 0.786 };

        populationData[1][1] = new double[]
        { 8.503, 6.707, 5.650, 5.240, 5.800, 6.248, 6.053, 5.819,
          5.260, 4.670, 4.194, 3.730, 3.127, 2.680, 1.864, 1.203, 1.031 };

        populationData[0][2] = new double[] 
        { 8.817, 7.545, 6.090, 5.300, 5.658, 6.000, 5.947, 5.699,
          5.268, 4.744, 4.184, 3.754, 3.173, 2.564, 1.741, 1.075, 0.812 };

        populationData[1][2] = new double[]
        { 8.495, 7.266, 5.872, 5.235, 5.692, 6.187, 6.167, 5.873,
          5.353, 4.790, 4.217, 3.793, 3.229, 2.747, 1.938, 1.251, 1.076 };

        populationData[0][3] = new double[] 
        { 8.980, 7.809, 6.453, 5.376, 5.516, 5.984, 5.988, 5.745,
          5.338, 4.833, 4.227, 3.767, 3.234, 2.620, 1.796, 1.107, 0.840 };

        populationData[1][3] = new double[] 
        { 8.658, 7.523, 6.218, 5.307, 5.547, 6.148, 6.221, 5.919,
          5.443, 4.902, 4.266, 3.833, 3.331, 2.817, 2.015, 1.297, 1.124 };

        populationData[0][4] = new double[] 
        { 9.192, 8.165, 6.716, 5.484, 5.407, 5.918, 6.064, 5.779,
          5.399, 4.931, 4.282, 3.796, 3.284, 2.676, 1.865, 1.140, 0.874 };

        populationData[1][4] = new double[] 
        { 8.866, 7.866, 6.475, 5.410, 5.425, 6.064, 6.294, 5.961,
          5.522, 5.019, 4.327, 3.882, 3.420, 2.890, 2.106, 1.345, 1.179 };

        populationData[0][5] = new double[] 
        { 9.449, 8.529, 6.944, 5.558, 5.351, 5.857, 6.110, 5.834,
          5.459, 5.028, 4.335, 3.841, 3.330, 2.722, 1.931, 1.174, 0.911 };

        populationData[1][5] = new double[] 
        { 9.117, 8.220, 6.694, 5.482, 5.363, 5.977, 6.337, 6.023,
          5.596, 5.131, 4.390, 3.947, 3.504, 2.958, 2.195, 1.395, 1.238 };

        populationData[0][6] = new double[] 
        { 9.671, 8.986, 7.085, 5.713, 5.299, 5.815, 6.090, 5.931,
          5.523, 5.104, 4.406, 3.886, 3.373, 2.760, 1.991, 1.205, 0.941 };

        populationData[1][6] = new double[] 
        { 9.333, 8.667, 6.833, 5.628, 5.317, 5.907, 6.309, 6.132,
          5.672, 5.220, 4.476, 4.008, 3.584, 3.025, 2.277, 1.446, 1.293 };

        populationData[0][7] = new double[] 
        { 9.918, 8.968, 7.658, 5.955, 5.291, 5.728, 6.047, 6.025,
          5.584, 5.184, 4.500, 3.926, 3.390, 2.813, 2.046, 1.244, 0.971 };

        populationData[1][7] = new double[] 
        { 9.575, 8.656, 7.387, 5.843, 5.312, 5.812, 6.257, 6.243,
          5.744, 5.309, 4.586, 4.061, 3.635, 3.112, 2.350, 1.507, 1.346 };

        populationData[0][8] = new double[] 
        { 10.117, 9.126, 7.910, 6.316, 5.372, 5.593, 6.035, 6.055,
          5.636,  5.259, 4.581, 3.994, 3.384, 2.859, 2.098, 1.279, 0.991 };

        populationData[1][8] = new double[] 
        { 9.770, 8.815, 7.636, 6.186, 5.384, 5.679, 6.231, 6.296,
          5.810, 5.397, 4.689, 4.142, 3.662, 3.196, 2.423, 1.567, 1.392 };

        populationData[0][9] = new double[]
        { 10.260, 9.329, 8.249, 6.583, 5.486, 5.484, 5.967, 6.113,
          5.674,  5.323, 4.670, 4.074, 3.394, 2.895, 2.153, 1.328, 1.016 };

        populationData[1][9] = new double[] 
        { 9.916, 9.015, 7.971, 6.436, 5.483, 5.563, 6.155, 6.365,
          5.871, 5.473, 4.796, 4.236, 3.698, 3.268, 2.502, 1.642, 1.444 };

        populationData[0][10] = new double[] 
        { 10.339, 9.565, 8.602, 6.803, 5.569, 5.423, 5.904, 6.140,
          5.732, 5.379, 4.763, 4.145, 3.414, 2.936, 2.197, 1.370, 1.039 };

        populationData[1][10] = new double[] 
        { 10.002, 9.245, 8.323, 6.640, 5.566, 5.512, 6.079, 6.403,
          5.946, 5.535, 4.901, 4.326, 3.741, 3.344, 2.577, 1.711, 1.502 };

        populationData[0][11] = new double[] 
        { 10.432, 9.763, 9.065, 6.964, 5.744, 5.393, 5.837, 6.140,
          5.809, 5.414, 4.857, 4.220, 3.431, 2.953, 2.241, 1.405, 1.073 };

        populationData[1][11] = new double[] 
        { 10.090, 9.433, 8.771, 6.795, 5.739, 5.476, 5.985, 6.400,
          6.043, 5.586, 5.019, 4.427, 3.770, 3.407, 2.668, 1.773, 1.569 };

        populationData[0][12] = new double[] 
        { 10.405, 9.990, 9.045, 7.573, 5.985, 5.389, 5.760, 6.111,
          5.893, 5.441, 4.932, 4.315, 3.455, 2.955, 2.283, 1.433, 1.098 };

        populationData[1][12] = new double[] 
        { 10.063, 9.651, 8.749, 7.377, 5.975, 5.469, 5.877, 6.363,
          6.152, 5.631, 5.119, 4.555, 3.805, 3.456, 2.763, 1.833, 1.635 };

        populationData[0][13] = new double[] 
        { 10.343, 10.172, 9.217, 7.861, 6.367, 5.441, 5.668, 6.056,
          5.975, 5.467, 4.993, 4.415, 3.483, 2.951, 2.316, 1.454, 1.124 };

        populationData[1][13] = new double[] 
        { 9.998, 9.824, 8.911, 7.648, 6.346, 5.533, 5.768, 6.297,
          6.256, 5.684, 5.203, 4.691, 3.847, 3.493, 2.850, 1.888, 1.701 };

        populationData[0][14] = new double[] 
        { 10.262, 10.294, 9.433, 8.241, 6.649, 5.531, 5.570, 5.983,
          6.034, 5.502, 5.050, 4.508, 3.525, 2.957, 2.339, 1.480, 1.160 };

        populationData[1][14] = new double[] 
        { 9.902, 9.942, 9.114, 8.009, 6.619, 5.637, 5.659, 6.213,
          6.332, 5.748, 5.281, 4.817, 3.907, 3.535, 2.928, 1.949, 1.779 };

        populationData[0][15] = new double[] 
        { 10.090, 10.366, 9.692, 8.640, 6.899, 5.612, 5.518, 5.899,
          6.058, 5.553, 5.101, 4.583, 3.583, 2.972, 2.349, 1.500, 1.193 };

        populationData[1][15] = new double[] 
        { 9.734, 10.012, 9.357, 8.386, 6.847, 5.728, 5.607, 6.122,
          6.368, 5.828, 5.358, 4.922, 3.989, 3.578, 2.987, 2.012, 1.860 };

        populationData[0][16] = new double[] 
        { 9.780, 10.468, 9.913, 9.118, 7.056, 5.772, 5.485, 5.816,
          6.056, 5.619, 5.150, 4.644, 3.660, 2.989, 2.346, 1.522, 1.224 };

        populationData[1][16] = new double[] 
        { 9.428, 10.105, 9.565, 8.844, 6.994, 5.889, 5.579, 6.030,
          6.373, 5.925, 5.431, 5.009, 4.095, 3.623, 3.032, 2.077, 1.941 };

        populationData[0][17] = new double[] 
        { 9.452, 10.449, 10.163, 9.110, 7.665, 5.988, 5.477, 5.729,
          6.028, 5.702, 5.194, 4.689, 3.758, 3.013, 2.338, 1.548, 1.260 };

        populationData[1][17] = new double[] 
        { 9.111, 10.085, 9.800, 8.838, 7.583, 6.105, 5.586, 5.934,
          6.347, 6.038, 5.505, 5.077, 4.229, 3.670, 3.062, 2.149, 2.032 };

        populationData[0][18] = new double[] 
        { 9.125, 10.390, 10.367, 9.289, 7.937, 6.345, 5.531, 5.630,
          5.976, 5.783, 5.241, 4.723, 3.865, 3.042, 2.324, 1.566, 1.290 };

        populationData[1][18] = new double[] 
        { 8.788, 10.024, 9.990, 9.014, 7.849, 6.455, 5.659, 5.830,
          6.294, 6.148, 5.585, 5.128, 4.372, 3.727, 3.085, 2.214, 2.116 };

        populationData[0][19] = new double[] 
        { 8.854, 10.310, 10.513, 9.520, 8.290, 6.594, 5.622, 5.526,
          5.909, 5.842, 5.299, 4.749, 3.963, 3.080, 2.316, 1.576, 1.323 };

        populationData[1][19] = new double[] 
        { 8.522, 9.933, 10.128, 9.236, 8.190, 6.697, 5.768, 5.725,
          6.223, 6.230, 5.676, 5.174, 4.504, 3.800, 3.105, 2.268, 2.211 };

        populationData[0][20] = new double[] 
        { 8.751, 10.152, 10.622, 9.816, 8.655, 6.821, 5.716, 5.475,
          5.847, 5.873, 5.380, 4.781, 4.052, 3.139, 2.322, 1.573, 1.379 };

        populationData[1][20] = new double[] 
        { 8.415, 9.768, 10.230, 9.517, 8.547, 6.915, 5.872, 5.680,
          6.148, 6.277, 5.786, 5.225, 4.624, 3.887, 3.145, 2.298, 2.363 };

        populationData[0][21] = new double[] 
        { 8.796, 9.886, 10.749, 10.048, 9.130, 6.980, 5.880, 5.454,
          5.796, 5.862, 5.477, 4.816, 4.134, 3.204, 2.333, 1.607, 1.415 };

        populationData[1][21] = new double[] 
        { 8.448, 9.510, 10.346, 9.741, 9.029, 7.062, 6.036, 5.666,
          6.062, 6.280, 5.900, 5.274, 4.739, 3.965, 3.181, 2.380, 2.476 };

        populationData[0][22] = new double[] 
        { 8.728, 9.606, 10.752, 10.308, 9.130, 7.588, 6.115, 5.470,
          5.730, 5.809, 5.605, 4.838, 4.213, 3.298, 2.329, 1.619, 1.453 };

        populationData[1][22] = new double[] 
        { 8.374, 9.241, 10.347, 9.988, 9.023, 7.653, 6.269, 5.689,
          5.971, 6.223, 6.048, 5.316, 4.844, 4.106, 3.189, 2.433, 2.593 };

        populationData[0][23] = new double[] 
        { 8.601, 9.318, 10.720, 10.525, 9.320, 7.867, 6.500, 5.526,
          5.655, 5.782, 5.689, 4.868, 4.275, 3.390, 2.365, 1.609, 1.496 };

        populationData[1][23] = new double[] 
        { 8.250, 8.961, 10.310, 10.194, 9.202, 7.920, 6.652, 5.744,
          5.885, 6.179, 6.158, 5.361, 4.924, 4.245, 3.246, 2.456, 2.716 };

        populationData[0][24] = new double[] 
        { 8.422, 9.075, 10.668, 10.691, 9.554, 8.237, 6.775, 5.612,
          5.580, 5.735, 5.738, 4.930, 4.336, 3.481, 2.409, 1.617, 1.533 };

        populationData[1][24] = new double[] 
        { 8.065, 8.730, 10.243, 10.351, 9.421, 8.284, 6.930, 5.836,
          5.797, 6.114, 6.222, 5.456, 4.991, 4.383, 3.302, 2.509, 2.828 };

        populationData[0][25] = new double[] 
        { 8.240, 8.972, 10.534, 10.817, 9.839, 8.617, 7.018, 5.702,
          5.497, 5.712, 5.737, 5.048, 4.368, 3.596, 2.441, 1.653, 1.575 };

        populationData[1][25] = new double[] 
        { 7.881, 8.623, 10.112, 10.468, 9.688, 8.663, 7.173, 5.931,
          5.700, 6.072, 6.235, 5.598, 5.031, 4.536, 3.344, 2.593, 2.958 };

        populationData[0][26] = new double[] 
        { 7.981, 9.017, 10.251, 10.949, 10.071, 9.113, 7.167, 5.853,
          5.477, 5.658, 5.728, 5.159, 4.415, 3.675, 2.500, 1.682, 1.614 };

        populationData[1][26] = new double[] 
        { 7.636, 8.655, 9.837, 10.585, 9.915, 9.162, 7.318, 6.075,
          5.689, 5.994, 6.242, 5.725, 5.087, 4.643, 3.419, 2.663, 3.082 };

        populationData[0][27] = new double[] 
        { 7.959, 8.949, 9.954, 10.956, 10.332, 9.115, 7.791, 6.071,
          5.496, 5.591, 5.679, 5.301, 4.451, 3.754, 2.591, 1.702, 1.644 };

        populationData[1][27] = new double[] 
        { 7.605, 8.581, 9.550, 10.585, 10.167, 9.162, 7.929, 6.283,
          5.713, 5.910, 6.191, 5.891, 5.137, 4.736, 3.557, 2.713, 3.195 };

        populationData[0][28] = new double[] 
        { 8.049, 8.835, 9.657, 10.938, 10.557, 9.319, 8.073, 6.446,
          5.560, 5.519, 5.659, 5.403, 4.495, 3.818, 2.678, 1.763, 1.655 };

        populationData[1][28] = new double[] 
        { 7.686, 8.465, 9.262, 10.558, 10.389, 9.364, 8.207, 6.651,
          5.780, 5.838, 6.156, 6.023, 5.192, 4.807, 3.692, 2.808, 3.281 };

        populationData[0][29] = new double[] 
        { 8.216, 8.661, 9.414, 10.900, 10.736, 9.571, 8.444, 6.717,
          5.657, 5.451, 5.623, 5.472, 4.569, 3.882, 2.766, 1.825, 1.680 };

        populationData[1][29] = new double[] 
        { 7.847, 8.286, 9.031, 10.502, 10.560, 9.606, 8.581, 6.919,
          5.884, 5.766, 6.102, 6.110, 5.297, 4.863, 3.827, 2.898, 3.392 };

        // From year index 30, which is 1980, onward, the rows carry six decimal places instead of
        // three.
        populationData[0][30] = new double[] 
        { 8.414215, 8.491414, 9.313212, 10.779171, 10.884885, 9.888501, 8.836010,
          6.960677, 5.757209, 5.376515, 5.617519, 5.478072, 4.697364, 3.915788, 2.871581, 1.862070, 1.714857 };

        populationData[1][30] = new double[] 
        { 8.036969, 8.110939, 8.923123, 10.386201, 10.705064, 9.903993, 8.974414,
          7.159824, 5.989589, 5.676899, 6.078434, 6.133480, 5.445314, 4.893691, 3.969654, 2.967762, 3.512053 };

        populationData[0][31] = new double[] 
        { 8.640091, 8.214465, 9.351660, 10.493433, 11.040091, 10.143266, 9.331832,
          7.102531, 5.907763, 5.352933, 5.579466, 5.443662, 4.806605, 3.956185, 2.933039, 1.910802, 1.748033 };

        populationData[1][31] = new double[] 
        { 8.252628, 7.845656, 8.948747, 10.101917, 10.829376, 10.131649, 9.466490,
          7.305586, 6.138503, 5.636996, 6.016346, 6.110944, 5.552804, 4.941798, 4.058848, 3.047369, 3.624723 };

        populationData[0][32] = new double[] 
        { 8.809415, 8.166741, 9.277340, 10.200211, 11.070925, 10.427713, 9.329779,
          7.703554, 6.125915, 5.373554, 5.501560, 5.398874, 4.908898, 4.005224, 2.997531, 1.964327, 1.790885 };

        populationData[1][32] = new double[] 
        { 8.418414, 7.791204, 8.867238, 9.813546, 10.830981, 10.387932, 9.451713,
          7.908793, 6.357026, 5.643228, 5.913462, 6.063895, 5.658443, 4.998249, 4.146896, 3.132799, 3.751570 };

        populationData[0][33] = new double[] 
        { 8.973478, 8.218065, 9.138622, 9.908576, 11.056813, 10.666922, 9.513838,
          7.980066, 6.468917, 5.472658, 5.382327, 5.405538, 4.947309, 4.067787, 3.058328, 2.019085, 1.834180 };

        populationData[1][33] = new double[] 
        { 8.573405, 7.835186, 8.729904, 9.518336, 10.786989, 10.592563, 9.623470,
          8.185917, 6.701199, 5.733733, 5.773436, 6.051614, 5.707653, 5.058962, 4.228359, 3.218083, 3.875889 };

        populationData[0][34] = new double[] 
        { 9.050297, 8.363255, 8.930143, 9.678046, 11.026807, 10.844351, 9.741530,
          8.356864, 6.710547, 5.588178, 5.293784, 5.367850, 5.014370, 4.113185, 3.112160, 2.073012, 1.877758 };

        populationData[1][34] = new double[] 
        { 8.644608, 7.974670, 8.520132, 9.290100, 10.710601, 10.739917, 9.834020,
          8.562241, 6.945762, 5.846395, 5.664116, 5.983914, 5.788287, 5.101201, 4.300043, 3.301001, 3.999147 };

        populationData[0][35] = new double[] 
        { 9.126958, 8.528140, 8.718569, 9.585293, 10.912881, 10.965046, 10.013407,
          8.729107, 6.937423, 5.678197, 5.245636, 5.327031, 5.057207, 4.180380, 3.158447, 2.128936, 1.924527 };

        populationData[1][35] = new double[] 
        { 8.714663, 8.136717, 8.308864, 9.177385, 10.565605, 10.839335, 10.088517,
          8.928573, 7.171484, 5.933617, 5.609279, 5.901870, 5.849300, 5.162825, 4.357008, 3.381925, 4.122131 };

        populationData[0][36] = new double[] 
        { 9.189589, 8.750561, 8.435189, 9.644906, 10.658702, 11.080705, 10.246079,
          9.233936, 7.094819, 5.815150, 5.217610, 5.293338, 5.026472, 4.278956, 3.195926, 2.185351, 1.976823 };

        populationData[1][36] = new double[] 
        { 8.772912, 8.347837, 8.039045, 9.210441, 10.283548, 10.937418, 10.305626,
          9.429255, 7.322751, 6.068274, 5.564678, 5.841923, 5.832394, 5.264966, 4.397411, 3.460330, 4.247834 };

        populationData[0][37] = new double[] 
        { 9.236547, 8.918362, 8.389502, 9.596943, 10.389956, 11.067752, 10.503680,
          9.247458, 7.697842, 6.023807, 5.235365, 5.224129, 4.989804, 4.370425, 3.244251, 2.244467, 2.035647 };

        populationData[1][37] = new double[] 
        { 8.815658, 8.511896, 7.987344, 9.143601, 9.995382, 10.913798, 10.554243,
          9.421919, 7.931691, 6.276185, 5.567513, 5.744187, 5.792803, 5.364771, 4.447233, 3.537606, 4.381766 };

        populationData[0][38] = new double[] 
        { 9.309388, 9.088479, 8.452764, 9.501460, 10.134044, 11.014526, 10.713901,
          9.441696, 7.992844, 6.353193, 5.335272, 5.113353, 5.000971, 4.405910, 3.303980, 2.300186, 2.087785 };

        populationData[1][38] = new double[] 
        { 8.886032, 8.670823, 8.043473, 9.033245, 9.711802, 10.853887, 10.755639,
          9.604194, 8.218782, 6.607699, 5.660683, 5.609321, 5.790336, 5.415275, 4.501140, 3.607698, 4.501633 };

        populationData[0][39] = new double[] 
        { 9.468861, 9.170405, 8.605825, 9.326737, 9.945692, 10.932107, 10.858833,
          9.682308, 8.383086, 6.584616, 5.444419, 5.030815, 4.972318, 4.465976, 3.357796, 2.354936, 2.154315 };

        populationData[1][39] = new double[] 
        { 9.039197, 8.746388, 8.191011, 8.845013, 9.496061, 10.757872, 10.899536,
          9.827059, 8.601851, 6.843100, 5.768681, 5.503177, 5.734973, 5.496260, 4.544070, 3.672328, 4.636075 };

        populationData[0][40] = new double[] 
        { 9.646499, 9.244877, 8.808488, 9.143540, 9.894904, 10.764146, 10.977243,
          9.954810, 8.803732, 6.784650, 5.522246, 5.004168, 4.947562, 4.512419, 3.423152, 2.411549, 2.217721 };

        populationData[1][40] = new double[] 
        { 9.203978, 8.814475, 8.387337, 8.655642, 9.409081, 10.592882, 11.017141,
          10.082326, 9.015303, 7.044649, 5.848000, 5.469622, 5.671164, 5.563913, 4.599197, 3.734807, 4.776569 };

        populationData[0][41] = new double[] 
        { 9.833318, 9.361344, 9.098526, 8.893639, 9.942153, 10.615614, 11.197075,
          10.257111, 9.282219, 6.934010, 5.684731, 4.999356, 4.958438, 4.499209, 3.542359, 2.480453, 2.288976 };

        populationData[1][41] = new double[] 
        { 9.384293, 8.923940, 8.660223, 8.413021, 9.473584, 10.421441, 11.178902,
          10.371547, 9.494776, 7.201925, 6.008457, 5.444825, 5.645715, 5.540430, 4.713909, 3.801711, 4.945273 };

        populationData[0][42] = new double[] 
        { 9.997886, 9.438873, 9.349905, 8.875641, 9.882820, 10.388481, 11.301217,
          10.562539, 9.294474, 7.573867, 5.904189, 5.045006, 4.912970, 4.488343, 3.656960, 2.540116, 2.366685 };

        populationData[1][42] = new double[] 
        { 9.545403, 8.997747, 8.899001, 8.392975, 9.435178, 10.196411, 11.248989,
          10.660793, 9.515910, 7.844957, 6.232738, 5.477284, 5.564994, 5.508462, 4.833974, 3.860078, 5.099323 };

        populationData[0][43] = new double[] 
        { 10.106027, 9.548069, 9.593132, 8.992572, 9.761408, 10.166519, 11.354300,
          10.838152, 9.485754, 7.866684, 6.259076, 5.155252, 4.835958, 4.526531, 3.736668, 2.587283, 2.452454 };

        populationData[1][43] = new double[] 
        { 9.642496, 9.103407, 9.130360, 8.500488, 9.345350, 9.978858, 11.278759,
          10.922494, 9.714260, 8.151046, 6.592552, 5.581640, 5.456118, 5.517781, 4.911782, 3.898463, 5.263659 };

        populationData[0][44] = new double[] 
        { 10.132420, 9.742203, 9.734847, 9.200557, 9.579000, 10.000632, 11.368516,
          11.044977, 9.732486, 8.248082, 6.510261, 5.289598, 4.779273, 4.527200, 3.801831, 2.642538, 2.534838 };

        populationData[1][44] = new double[] 
        { 9.667418, 9.287954, 9.267266, 8.693722, 9.185169, 9.813721, 11.269825,
          11.119548, 9.963900, 8.545367, 6.851860, 5.719228, 5.369799, 5.480255, 4.978883, 3.946494, 5.406005 };

        populationData[0][45] = new double[] 
        { 9.991196, 9.772973, 9.655691, 9.367561, 9.216512, 9.494994, 10.899846,
          11.120968, 10.024667, 8.569578, 6.629663, 5.315259, 4.723321, 4.505369, 3.838512, 2.729003, 2.660887 };

        populationData[1][45] = new double[] 
        { 9.537989, 9.319412, 9.193726, 8.845072, 8.851982, 9.466608, 10.974838,
          11.210098, 10.248489, 8.891180, 7.011828, 5.770350, 5.322324, 5.419823, 4.991968, 3.970695, 5.501264 };

        populationData[0][46] = new double[] 
        { 9.946558, 10.169920, 9.955805, 9.735924, 9.182504, 10.068661, 11.059698,
          11.379927, 10.271464, 9.145329, 6.917803, 5.525535, 4.775075, 4.551119, 3.842915, 2.798891, 2.718823 };

        populationData[1][46] = new double[] 
        { 9.491911, 9.696261, 9.477733, 9.198281, 8.788146, 9.874903, 10.935015,
          11.431910, 10.501236, 9.465018, 7.269406, 5.953339, 5.331303, 5.411202, 5.014252, 4.100005, 5.681519 };

        populationData[0][47] = new double[] 
        { 9.859333, 10.369863, 10.040011, 9.981055, 9.198327, 10.090682, 10.812886,
          11.442800, 10.556042, 9.179319, 7.566180, 5.734078, 4.825014, 4.513530, 3.838541, 2.889826, 2.805174 };

        populationData[1][47] = new double[] 
        { 9.407516, 9.890198, 9.558468, 9.431007, 8.800448, 9.891272, 10.686093,
          11.487379, 10.774354, 9.505342, 7.921135, 6.168128, 5.364993, 5.333405, 4.990951, 4.202725, 5.795685 };

        populationData[0][48] = new double[] 
        { 9.812280, 10.505394, 10.153507, 10.207605, 9.334233, 10.045474, 10.570912,
          11.454846, 10.812158, 9.391829, 7.875167, 6.072569, 4.941850, 4.445965, 3.881845, 2.954397, 2.895344 };

        populationData[1][48] = new double[] 
        { 9.368860, 10.012337, 9.667272, 9.646589, 8.920699, 9.836584, 10.434330,
          11.495030, 11.013924, 9.718821, 8.237645, 6.512883, 5.475285, 5.226620, 5.008621, 4.270018, 5.914395 };

        populationData[0][49] = new double[] 
        { 9.800730, 10.555678, 10.356345, 10.332977, 9.559507, 9.935647, 10.402583,
          11.439475, 11.009166, 9.667935, 8.277454, 6.317578, 5.077517, 4.397248, 3.891873, 3.009129, 2.991279 };

        populationData[1][49] = new double[] 
        { 9.359191, 10.056607, 9.856848, 9.766445, 9.114919, 9.705121, 10.250299,
          11.474129, 11.194971, 9.987765, 8.644237, 6.764078, 5.612888, 5.140272, 4.982430, 4.329465, 6.032927 };

        // Year index 50 holds 2000, the last row, which is shown at the slider's maximum and at
        // the final step of each animation pass.
        populationData[0][50] = new double[] 
        { 9.638841, 10.121917, 10.196117, 10.237197, 9.502290, 8.926215, 9.720964,
          11.104940, 11.230903, 9.780182, 8.399166, 6.397563, 5.045734, 4.333794, 3.876268, 3.102951, 3.159852 };

        // Female row for 2000; getCategoryData's 50-year series stops at index 49, so a forecast
        // series does not include this row.
        populationData[1][50] = new double[] 
        { 9.226600, 9.659274, 9.712006, 9.672207, 9.097582, 8.992754, 9.903564,
          11.209009, 11.401585, 10.125843, 8.866969, 6.926612, 5.631346, 5.101957, 4.876838, 4.318818, 6.064815 };
    }
}
