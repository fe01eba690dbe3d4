/*
 * Non-modal dialog that plots one row of values as a line against the day of the year, with the x
 * axis labelled by month names. The constructor sizes and places the dialog relative to its parent
 * frame and builds the chart once. draw then replaces the series, the y window and the captions
 * for each row, and clearData removes the series and blanks the captions.
 */
package com.telvovio.demo.charting;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.chart.JPanelChart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class ProfilePlot extends JDialog {

  private JPanelChart jPanelChart;
  private Chart chart;
  private AxisXY axis;
  private Data data;
  private JTextField displayField;

  public ProfilePlot(Frame parent) {
    // Non-modal, so the parent stays usable while the profile is open.
    super(parent, false);
    initComponents();
    Dimension frameSize= parent.getSize();
    // getLocationOnScreen throws IllegalComponentStateException unless the parent is showing on
    // screen.
    Point location= parent.getLocationOnScreen();
    // Places the dialog two thirds across and two fifths down the parent; for an 800 by 600 parent
    // the offset is (533, 240).
    location.x= (int)(location.x+frameSize.width/1.5);
    location.y= (int)(location.y+frameSize.height/2.5);
    setLocation(location.x, location.y);
    jPanelChart= new JPanelChart();
    int w= frameSize.height/2;
    // The chart is half the parent's height and 1.25 times that wide; a 600-pixel-tall parent
    // gives a 375 by 300 chart.
    jPanelChart.setPreferredSize(new Dimension((int)(w/0.8), w));
    getContentPane().add(jPanelChart);
    setChart();
    pack();
  }

  private void setChart() {
    chart= jPanelChart.getChart();
    chart.getLegend().setPaint(true);
    chart.getLegend().setViewport(.65, .85, .05, .15);
    axis= new AxisXY(chart);
    axis.getAxisX().getAxisTitle().setTitle("Day of Year");
    axis.getAxisX().setAutoscaleInput(0);
    axis.getAxisY().setAutoscaleInput(0);
    axis.getAxisX().getAxisLabel().setTextFormat(new SimpleDateFormat("MMM"));
    // GregorianCalendar months are zero-based, so 0 and 11 mark the first and last days of the
    // year, given in milliseconds to match the date labels.
    axis.getAxisX().setWindow(
        new GregorianCalendar(2000,0,1).getTimeInMillis(),
        new GregorianCalendar(2000,11,31).getTimeInMillis());
    axis.getAxisX().setNumber(6);
    axis.getAxisX().setDensity(2);
    // Bottom panel
    Container cp= getContentPane();
    JPanel bottomPanel= new JPanel();
    displayField= new JTextField("");
    displayField.setBorder(null);
    displayField.setEditable(false);
    bottomPanel.add(displayField);
    cp.add(bottomPanel, BorderLayout.SOUTH);
  }

  /** Draws the profile for data in a single row.
   * @param x x coordinates.
   * @param y y coordinates.
   * @param w input window for y.
   * @param date text for display.
   * @param channel text for display.
   */
  void draw(double[] x, double[] y, double[] w, String date,
      String channel) {
    setTitle("Row Profile for "+date);
    axis.getAxisY().getAxisTitle().setTitle(channel);
    axis.getAxisY().setWindow(w);
    displayField.setText("Profile for time = " + date);
    // Removes the previous series so that only one row is plotted at a time.
    if (data != null)
      data.remove();
    data= new Data(axis, x, y);
    data.setDataType(1);
    data.setLineColor(Color.BLUE);
    repaint();
  }

  void clearData() {
    if (data != null) 
      data.remove();
    displayField.setText("");
    this.setTitle("Row Profile");
    repaint();
  }

  private void initComponents() {
    setTitle("Row Profile");
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        closeDialog(evt);
      }
    });
    pack();
  }

  /** Closes the dialog */
  private void closeDialog(WindowEvent evt) {
    // Hides the dialog and releases its window resources.
    setVisible(false);
    dispose();
  }

}
