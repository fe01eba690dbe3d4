/*
 * Strip chart of a random walk. Two sliders set the walk's length and the share of it on view, and
 * a horizontal scroll bar moves the visible window along the series. Every control change calls
 * drawChart, which regenerates the series only when the slider count differs from nPoints;
 * otherwise it only recomputes the x window from the scroll position and the shown percentage. The
 * scroll bar's maximum is kept at 110 minus the shown percentage, so with the default extent of 10
 * its highest value puts the window's end at the end of the series.
 */
package com.telvovio.demo.charting;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.chart.JFrameChart;
import com.telvovio.stat.Random;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import java.util.EventListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class ScrollChart extends JFrameChart {
  AxisXY axis;
  Data data;
  /**
   * Starts at 0, below the slider's minimum of 100, so the first drawChart always creates a
   * series.
   */
  int nPoints= 0;
  // Controls.
  JSlider numSlider, showSlider;
  JTextField numText, showText;
  JScrollBar scrollBar;

  public ScrollChart(boolean exitOnClose) {
    if (!exitOnClose) {
      EventListener[] el= getListeners(WindowListener.class);
      for (int i= 0; i < el.length; i++)
        removeWindowListener((WindowListener)el[i]);
    }
    setSize(new Dimension(800, 600));
    setLocation(64,64);
    setTitle("Strip Chart");
    // initComponents must run first, because drawChart reads the sliders and the scroll bar; the
    // axis must also exist before drawChart, since the series is attached to it.
    initComponents();
    Chart chart= this.getChart();
    chart.getBackground().setFillColor(new Color(255, 250, 205));
    axis= new AxisXY(chart);
    drawChart();
    axis.setViewport(.10, .90, .10, .90);
    axis.getAxisX().setAutoscaleOutput(0);
    axis.getAxisX().setTextFormat("##0.0");
    axis.getAxisY().setTextFormat("0.0");
    numText.setText(new Integer(numSlider.getValue()).toString());
    showText.setText(d2ps(showSlider.getValue()/100.));
  }

  private void drawChart() {
    if(nPoints!=numSlider.getValue()){
      // Create new data on new number of points, in place of the old series.
      if(data!=null)
        data.remove();
      nPoints= numSlider.getValue();
      double[] x= getData(nPoints);
      data= new Data(axis, x);
      data.setLineColor(new Color(0, 128, 128));
    }
    // Integer percentages of the point count; 500 points, scroll value 50 and 30% shown give low
    // 250 and high 400.
    int low= nPoints*scrollBar.getValue()/100;
    int high= low+nPoints*showSlider.getValue()/100;
    if (high>nPoints) 
      high= nPoints;
    // When high is clamped, low is recomputed from high so the window keeps its width: 500 points,
    // scroll 80 and show 30 give low 400 and high 550, which becomes 500, and low becomes 350.
    if (low>high-nPoints) 
      low= high-nPoints*showSlider.getValue()/100;
    axis.getAxisX().setWindow(low, high);
    repaint();	
  }
  
  /** Generates random data.
   *  @param n number of points.
   * @return an array of random data.
   */
  private double[] getData(int n){
    double[] x= new double[n];
    // Each call creates a new generator with the same seed.
    Random r= new Random(134567L);
    // The walk starts at 1, and each step adds 0.1 times a normal draw.
    x[0]= 1;
    for (int i= 1; i < x.length; i++)
      x[i]= x[i-1]+.1*r.nextNormal();
    return x;
  }

  private void initComponents() {
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        exitForm(evt);
      }
    });
    JPanel sliderPanel= new JPanel();
    // Point count runs from 100 to 1000 and starts at 500.
    numSlider= new JSlider(100, 1000, 500);
    numSlider.setMajorTickSpacing(100);
    numSlider.setPaintTicks(true);
    // Shown percentage runs from 1 to 100 and starts at 30.
    showSlider= new JSlider(1, 100, 30);
    showSlider.setMajorTickSpacing(10);
    showSlider.setPaintTicks(true);
    // Labels and text fields.
    JLabel numLabel= new JLabel("<html># points<br>in chart</html>");
    JLabel showLabel= new JLabel("<html>% points<br>to show</html>");
    showLabel.setBorder(BorderFactory.createMatteBorder(0, 25, 0, 0,
        getBackground()));
    numText= new JTextField(new Integer(numSlider.getValue()).toString(), 3);
    numText.setEditable(false);
    showText= new JTextField(d2ps(showSlider.getValue()/100.), 3);
    showText.setEditable(false);
    JPanel scrollPanel= new JPanel();
    scrollPanel.setLayout(new GridLayout(1, 0));
    scrollBar= new JScrollBar();
    scrollBar.setOrientation(JScrollBar.HORIZONTAL);
    // With 30% shown the maximum is 80, so the highest scroll value is 70, where low reaches 70%
    // and high reaches the end.
    scrollBar.setMaximum(110-showSlider.getValue());
    numSlider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e){
        changeNumSlider();
      }
    });
    showSlider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e){
        changeShowSlider();
      }
    });
    scrollBar.addAdjustmentListener(new AdjustmentListener() {
      public void adjustmentValueChanged(AdjustmentEvent e){
        drawChart();
      }
    });
    // Panel layout.
    sliderPanel.add(numLabel);
    sliderPanel.add(numText);
    sliderPanel.add(numSlider);
    sliderPanel.add(showLabel);
    sliderPanel.add(showText);
    sliderPanel.add(showSlider);
    scrollPanel.add(scrollBar);
    add(sliderPanel, BorderLayout.NORTH);
    add(scrollPanel, BorderLayout.SOUTH);
  }

  /** Converts double to a percent string. */
  private String d2ps(double x) {
    // A percent sign in the pattern multiplies by 100, so 0.3 formats as "%30".
    return new DecimalFormat("%##0").format(x);
  }

  private void changeNumSlider() {
    numText.setText(new Integer(numSlider.getValue()).toString());
    // drawChart regenerates the series whenever the point count changes, by drag, click or key;
    // events that leave the count as it is (such as a drag's start and end) keep the series.
    drawChart();
  }

  private void changeShowSlider() {
    showText.setText(d2ps(showSlider.getValue()/100.));
    // Keeps the scroll range matched to the new window width, as in initComponents.
    scrollBar.setMaximum(110-showSlider.getValue());
    // A click in the scroll track moves the window by one window width.
    scrollBar.setBlockIncrement(showSlider.getValue());
    drawChart();
  }

  private void exitForm(WindowEvent evt) {
    // Hides the frame and releases its window resources.
    setVisible(false);
    dispose();
  }

  public static void main(String args[]) {
    boolean exitOnClose= true;
    if (args.length > 0 && args[0].equals("-noexit"))
      exitOnClose= false;
    new ScrollChart(exitOnClose).setVisible(true);
  }

}
