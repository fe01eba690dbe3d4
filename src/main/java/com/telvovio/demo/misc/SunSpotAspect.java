/*
 * Plots yearly sunspot counts for 1770 through 1869 as a blue line with red markers in a frame the
 * user cannot resize, and lets a button switch the window between its 800x600 default and a size
 * chosen by modifyAR. modifyAR measures the painted curve in pixels and computes the
 * length-weighted mean angle of its segments in degrees. It then shrinks the height or widens the
 * width until that angle is at most 45 or seven passes are done. The windowSize field carries the
 * chosen size from actionPerformed and modifyAR into update, which rebuilds the data series and
 * applies that size. Moving the mouse over the plot maps the cursor back to a date and count shown
 * in the bottom text field.
 */
package com.telvovio.demo.misc;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.chart.JFrameChart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SunSpotAspect extends JFrameChart
  implements ActionListener, MouseMotionListener {
  private SimpleDateFormat yearFormat, dateFormat;
  private NumberFormat intFormat;
  private Container cp;
  private Chart chart;
  private AxisXY axis;
  private Data data;
  private JButton ar;
  private int num;
  private JTextField displayField;

  private double[] x, y;
  /**
   * Filled by mapDeviceToUser on each mouse move: index 0 is the x value in milliseconds, index 1
   * the count.
   */
  private double[] current;
  private double[] xAxisLabels;

  /**
   * Data ranges modifyAR uses to normalize segment sizes: with 100 yearly values hDataLength is
   * 1869 - 1770 = 99 and vDataLength is 154.
   */
  private final double maxx, minx, maxy, miny;
  private final double hDataLength, vDataLength;
  private boolean arflag;

  /**
   * windowSize is the size update applies; defaultSize stays 800x600 and is only ever copied, so a
   * reset can restore it.
   */
  private Dimension screenSize, windowSize, defaultSize;
  public SunSpotAspect(boolean exitOnClose) {
    super();
    setTitle("Aspect Ratio");
    // With -noexit, every WindowListener registered so far is removed, so closing the frame does
    // not run them.
    if (!exitOnClose) {
      EventListener[] wl = getListeners(WindowListener.class);
      for (int l = 0; l < wl.length; l++) {
        removeWindowListener((WindowListener)wl[l]);
      }
    }
    // Screen width is kept so a corrected, wider window can be shifted left to stay on screen.
    screenSize = getToolkit().getScreenSize();
    defaultSize = new Dimension(800, 600);
    windowSize = new Dimension(defaultSize);
    setSize(defaultSize);
    // Only the aspect-ratio button changes the window size.
    setResizable(false);
    setLocation(64, 64);

    dateFormat = new SimpleDateFormat("M/yyyy");
    intFormat = NumberFormat.getIntegerInstance();
    y = new double[] {100.8, 81.6, 66.5, 34.8, 30.6, 7.0, 19.8,
      92.5, 154.4, 125.9, 84.8, 68.1, 38.5, 22.8, 10.2, 24.1,
      82.9, 132.0, 130.9, 118.1, 89.9, 66.6, 60.0, 46.9, 41.0, 21.3,
      16.0, 6.4, 4.1, 6.8, 14.5, 34.0, 45.0, 43.1, 47.5, 42.2, 28.1, 10.1,
      8.1, 2.5, 0.0, 1.4, 5.0, 12.2, 13.9, 35.4, 45.8, 41.1, 30.4,
      23.9, 15.7, 6.6, 4.0, 1.8, 8.5, 16.6, 36.3, 49.7, 62.5, 67.0,
      71.0, 47.8, 27.5, 8.5, 13.2, 56.9, 121.5, 138.3, 103.2, 85.8, 63.2,
      36.8, 24.2, 10.7, 15.0, 40.1, 61.5, 98.5, 124.3, 95.9, 66.5, 64.5,
      54.2, 39.0, 20.6, 6.7, 4.3, 22.8, 54.8, 93.8,
      95.7, 77.2, 59.1, 44.0, 47.0, 30.5, 16.3, 7.3, 37.3, 73.9};
    x = new double[y.length];
    for (int i = 0; i < y.length; i++) {
      x[i] = 1770. + i;
    }

    // The x values plotted are milliseconds for 1 January of each year, which is the unit
    // dateFormat, the mouse readout and the mapping in modifyAR all assume.
    xAxisLabels = new double[y.length];
    for (int i = 0; i < y.length; i++) {
        xAxisLabels[i] = new GregorianCalendar(1770+i, 0, 1).getTimeInMillis();
    }
    num = 0;
    minx = 1770;
    maxx = 1869;
    miny = 0;
    maxy = 154;
    hDataLength = maxx-minx;
    vDataLength = maxy-miny;
    arflag = false;

    current = new double[2];
    // createChart must run first because drawGraph and modifyAR use the axis it builds;
    // createComponents then adds the button and readout around the chart panel.
    createChart();
    drawGraph();
    createComponents();

  }

  public static void main (String args[]) {
    boolean exitOnClose = true;
    // Only an exact first argument of -noexit keeps the window listeners.
    if (args.length > 0 && args[0].equals("-noexit")) {
      exitOnClose = false;
    }
    new SunSpotAspect(exitOnClose).setVisible(true);
  }

  /**
   * The command is the button's current label, which each branch flips, so presses alternate
   * between correcting and resetting, and each correction starts from the 800x600 default.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("Reset Aspect Ratio")) {
      // A fresh copy, so the in-place changes modifyAR makes never reach defaultSize.
      windowSize = new Dimension(defaultSize);
      windowSize.width = defaultSize.width;
      windowSize.height = defaultSize.height;
      setLocation(64, 64);
      ar.setText("Correct Aspect Ratio");

    } else if (e.getActionCommand().equals("Correct Aspect Ratio")) {
      modifyAR();
      // Keeps the right edge on screen: on a 1280-pixel-wide screen a 905-pixel window goes to x =
      // 375, and a window wider than the screen goes to x = 0.
      setLocation(Math.max(0, screenSize.width-windowSize.width), 64);
      ar.setText("Reset Aspect Ratio");
    }
    // Both branches end here so the series is redrawn and windowSize is applied.
    update();
  }

  public void mouseDragged(MouseEvent e) {

  }
  public void mouseMoved(MouseEvent e) {
    // Converts the cursor's pixel position to axis units in current; x comes back in milliseconds
    // to match the plotted values.
    axis.mapDeviceToUser(e.getX(), e.getY(), current);
    displayField.setText(getDescription());
  }

  private String getDescription() {
    DecimalFormat df = new DecimalFormat("0.0000");
    StringBuffer sb = new StringBuffer();
    // The x value is truncated to whole milliseconds and shown as month/year, for example 3/1805;
    // y is shown with four decimals.
    sb.append("Cursor At:  X = " +
              dateFormat.format(new Date((long)current[0])) +
              "  Y = " + df.format(current[1]));
    return sb.toString();
  }

  private void createChart() {
    chart = getChart();
    axis = new AxisXY(chart);
      axis.getAxisX().getAxisLabel().setTextFormat(dateFormat);
      axis.getAxisX().getAxisLabel().setTextAngle(90);
      axis.getAxisX().getAxisTitle().setTitle("Year");
      axis.getAxisY().getAxisLabel().setTextFormat(intFormat);
      axis.getAxisY().getAxisTitle().setTitle("Number of Sun Spots");
      chart.setTickLength(1.5);
    // Mouse motion is taken from the chart panel, so the event coordinates are relative to that
    // panel.
    getPanel().addMouseMotionListener(this);
  }

  private void createComponents() {
    Container contentPane = getContentPane();
    ar = new JButton("Correct Aspect Ratio");
    ar.addActionListener(this);
    JPanel topPanel = new JPanel();
      topPanel.add(ar);

    JPanel bottomPanel = new JPanel();
      displayField = new JTextField(
                   "Current position:  X = ??  Y = ??", 53);
      displayField.setBorder(null);
      displayField.setEditable(false);
      bottomPanel.add(displayField);

    contentPane.add(topPanel, BorderLayout.NORTH);
    contentPane.add(bottomPanel, BorderLayout.SOUTH);
  }

  private void drawGraph() {
    // autoscaling off
    axis.getAxisX().setAutoscaleInput(0);
    // The x window runs from 1 January 1770 to 1 January 1870 in milliseconds, one year past the
    // last point; the y window tops out at 158, so the peak of 154.4 stays inside.
    axis.getAxisX().setWindow(new GregorianCalendar(1770, 0, 1).getTimeInMillis(),
                              new GregorianCalendar(1870, 0, 1).getTimeInMillis());
    axis.getAxisY().setAutoscaleInput(0);
    axis.getAxisY().setWindow(0., 158.);
    axis.setViewport(.1,.9,.05,.8);

    // Plots xAxisLabels rather than x, so the points line up with the millisecond window above.
    data = new Data(axis, xAxisLabels, y);
    data.setTitle("Actual data");
    // lines and markers
    data.setDataType(3);
    data.setMarkerType(15);
    data.setMarkerSize(0.4);
    data.setMarkerColor(Color.red);
    data.setLineColor(Color.blue);
  }

  /**
   * Banking is the mean of each segment's angle atan(aspectRatio*vbar/hbar), weighted by that
   * segment's scaled length root, over the 99 segments between the 100 points.
   */
  private void modifyAR() {
    double[] xs = new double[y.length];
    double[] devX = new double[y.length], devY = new double[y.length];
    // Starts above 45 so the loop runs at least once.
    double banking = 100.;
    long iteration = 1;
    int[] devCoords = new int[2];
    // xs holds plain years for the horizontal differences, while the pixel mapping uses the
    // millisecond values.
    double firstYear = 1770;
    for (int i = 0; i < y.length; i++) {
      xs[i] = firstYear + i;
    }

    // At most seven passes, since iteration runs from 1 to 7.
    while (banking > 45. && iteration < 8) {
      System.out.println("\niteration: " + iteration);
      for (int i = 0; i < y.length; i++) {
        // Pixel positions depend on the current window size, so they are taken fresh on each pass.
        axis.mapUserToDevice(xAxisLabels[i], y[i], devCoords);
        devX[i] = devCoords[0];
        devY[i] = devCoords[1];
        // Debug output for indices 0, 25, 50 and 75 only.
        if (Math.IEEEremainder(i, 25) == 0) {
          System.out.println("device coords[" + i + "] = " + devX[i] +
            ", " + devY[i] + "," + (windowSize.height-devY[i]));
          System.out.println("x[" + i + "], y[" + i + "] = " + xs[i] +
            ", " + y[i]);
        }
      }

      // Pixel extents of the curve; max minus min makes both lengths positive whichever way device
      // y runs.
      double mindevY = devY[0], maxdevY = devY[0], mindevX = devX[0], maxdevX = devX[0];
      for (int i = 0; i < y.length; i++) {
        if (devX[i] < mindevX) {
          mindevX = devX[i];
        }
        if (devX[i] > maxdevX) {
          maxdevX = devX[i];
        }
        if (devY[i] < mindevY) {
          mindevY = devY[i];
        }
        if (devY[i] > maxdevY) {
          maxdevY = devY[i];
        }
      }

      System.out.println("mindevX = " + mindevX);
      System.out.println("maxdevX = " + maxdevX);
      System.out.println("mindevY = " + mindevY);
      System.out.println("maxdevY = " + maxdevY);

      double hPixelLength = maxdevX - mindevX;
      double vPixelLength = maxdevY - mindevY;

      System.out.println("hPixelLength = " + hPixelLength);
      System.out.println("vPixelLength = " + vPixelLength);

      // Ratio of the curve's pixel height to its pixel width, for example 300 by 640 gives about
      // 0.469.
      double aspectRatio = vPixelLength/hPixelLength;
      double aspectRatio2 = aspectRatio*aspectRatio;
      double vconv = vPixelLength/vDataLength;
      double hconv = hPixelLength/hDataLength;
      // Scales each count difference to a fraction of the 154 range.
      double temp = 1./vDataLength;

      System.out.println("aspectRatio = " + aspectRatio);
      System.out.println("aspectRatio2 = " + aspectRatio2);
      System.out.println("vconv = " + vconv);
      System.out.println("hconv = " + hconv);
      System.out.println("temp = " + temp);

      /** calculate ydiffs */
      double[] ydiffs = new double[y.length-1];
      for (int i = 1; i < y.length; i++) {
        // Absolute differences make rising and falling segments count alike, so each angle below
        // lies between 0 and 90 degrees.
        ydiffs[i-1] = Math.abs(y[i] - y[i-1]);
        if (Math.IEEEremainder(i, 20) == 0) {
          System.out.println("ydiffs[" + (i-1) + "] = " + ydiffs[i-1]);
        }
      }
      double[] vbar = new double[ydiffs.length];
      double[] vbar2 = new double[ydiffs.length];
      for (int i = 0; i < ydiffs.length; i++) {
        vbar[i] = ydiffs[i] * temp;
        vbar2[i] = vbar[i] * vbar[i];
        if (Math.IEEEremainder(i, 20) == 0) {
          System.out.println("vbar[" + i + "] = " + vbar[i]);
          System.out.println("vbar2[" + i + "] = " + vbar2[i]);
        }
      }

      /** calculate xdiffs */
      temp = 1./hDataLength;
      double[] xdiffs = new double[y.length-1];
      for (int i = 1; i < y.length; i++) {
        // Consecutive years differ by 1, so every hbar is 1/99, about 0.0101, and the division in
        // the angle step never has a zero divisor.
        xdiffs[i-1] = Math.abs(xs[i] - xs[i-1]);
      }
      double[] hbar = new double[ydiffs.length];
      double[] hbar2 = new double[ydiffs.length];
      for (int i = 0; i < ydiffs.length; i++) {
        hbar[i] = xdiffs[i] * temp;
        hbar2[i] = hbar[i] * hbar[i];
        if (Math.IEEEremainder(i, 20) == 0) {
          System.out.println("hbar[" + i + "] = " + hbar[i]);
          System.out.println("hbar2[" + i + "] = " + hbar2[i]);
        }
      }

      /** calculate sqrt(hbar2i + AR2*vbar2i) */
      double[] root = new double[ydiffs.length];
      for (int i = 0; i < ydiffs.length; i++) {
        // Length of segment i in normalized units once its vertical part is stretched by the
        // aspect ratio; it weights that segment's angle.
        root[i] = hbar2[i] + aspectRatio2*vbar2[i];
        root[i] = Math.sqrt(root[i]);
        if (Math.IEEEremainder(i, 20) == 0) {
          System.out.println("root[" + i + "] = " + root[i]);
        }
      }

      /** compute denominator */
      double denominator = 0.;
      for (int i = 0; i < ydiffs.length; i++) {
        denominator += root[i];
      }

      /** compute numerator */
      double numerator = 0.;
      for (int i = 0; i < ydiffs.length; i++) {
        // Worked case: a rise of 15.4 gives vbar 0.1; with aspect ratio 0.5, atan(0.5*0.1/0.0101)
        // is about 78.6 degrees.
        numerator += Math.atan(aspectRatio*vbar[i]/hbar[i])*root[i];
      }

      System.out.println("denominator = " + denominator);
      System.out.println("numerator = " + numerator);
        // Weighted mean angle, converted from radians to degrees.
        banking = Math.toDegrees(numerator/denominator);
        System.out.println("banking = " + banking);
        if (banking > 45.) {
          // Passes 1 to 3 cut the height by 100 each, at most from 600 down to 300 starting at the
          // default; later passes widen by 105.
          if (iteration > 3) {
            windowSize.width += 105;
          } else {
            windowSize.height -= 100;
          }
          // The next pass maps through the chart as painted at the new size.
          setSize(windowSize);
          validate();
          getPanel().paintImmediately(0, 0, getPanel().getWidth(), getPanel().getHeight());
        }
      iteration++;
      System.out.println("windowSize = " + windowSize);
    }
  }

  /**
   * Removing the old series first keeps repeated presses from stacking copies on the chart; data
   * is null only before the constructor's first drawGraph.
   */
  private void update() {
    if (data != null) {
      data.remove();
    }
    drawGraph();
    // Applies whichever size actionPerformed or modifyAR left in windowSize.
    setSize(windowSize);
    invalidate();
    validate();
    repaint();
  }
}
