/*
 * Plots one of three built-in time series on a date axis, fits an ARMA model to it when asked, and
 * overlays a red forecast line over a yellow confidence band; the user can zoom by dragging a
 * rectangle. The constructor builds the controls and the Data menu, then calls getData and
 * drawGraph once. Every later redraw goes through update, which removes the previous Data objects,
 * reloads the selected series and calls drawGraph again. The flags toForecast, zoom and iszoom,
 * and the from, to and current arrays, are shared by the mouse handlers, drawGraph and
 * getDescription.
 */
package com.telvovio.demo.forecasting;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.chart.JFrameChart;
import com.telvovio.stat.ARMA;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;
import java.util.GregorianCalendar;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ForecastARMA extends JFrameChart 
  implements ActionListener, ChangeListener, MouseListener, MouseMotionListener 
{
  private Chart chart;
  private AxisXY axis;
  private Data data;
  /**
   * forecastData, upperLimit and lowerLimit stay null until a forecast has been drawn; update
   * removes whichever ones are non-null before it redraws.
   */
  private Data forecastData;
  private Data upperLimit;
  private Data lowerLimit;

  private JSlider slider;
  private JTextField predField;
  private JTextField probField;
  private JTextField displayField;
  private JRadioButtonMenuItem[] jRadioButtons;

  /**
   * Must match the length of dataName and the case labels in getData's switch.
   */
  private final int numData = 3;
  private final String[] dataName = {"Oil", "Sales", "Sunspots"};

  /**
   * Set by the Forecast button and cleared by choosing a series, so a series switch never shows a
   * forecast from the previous series.
   */
  private boolean toForecast;
  /**
   * zoom makes drawGraph use the from/to window; iszoom is true only while a drag is in progress,
   * and makes getDescription report from/to instead of current.
   */
  private boolean zoom;
  private boolean iszoom; 
  /**
   * Each array holds [x in epoch milliseconds, y] in axis user coordinates.
   */
  private double[] from;
  private double[] to;
  private double[] current;

  /**
   * The fitted model is cached and reused on redraws until the Forecast button or a failed fit
   * sets it to null.
   */
  private ARMA arma;

  /**
   * Shared by the x-axis labels and the status text, so both show month/year.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("M/yyyy");

  /**
   * x holds one timestamp per y value; yearRange is [first year, first forecast year for yearly
   * data, end year of the default x window].
   */
  private double[] y;
  private double[] x;
  private double[] yRange;
  private int[] yearRange;
  private String yTitle;
  /**
   * 2 means one point per month and 1 means one point per year, as getData and drawGraph build
   * timestamps.
   */
  private int dataIncrement;

  public ForecastARMA (boolean exitOnClose) 
  {
    // When exitOnClose is false, every window listener registered so far is removed, so closing
    // this window does not run any of them.
    if (!exitOnClose) 
    {
      EventListener [] el = getListeners (WindowListener.class);
      for (int i = 0; i < el.length; i++) {
        removeWindowListener ((WindowListener) el[i]);
      }
    }

    setSize (800, 600);
    setLocation (64, 64);
    setTitle ("ARMA Forecasting");

    zoom = false;
    toForecast = false;

		chart = getChart ();

    axis = new AxisXY(chart);
    // The x values are millisecond timestamps, so this format turns the labels into month/year
    // text.
    axis.getAxisX ().getAxisLabel ().setTextFormat (dateFormat);
    axis.getAxisX ().getAxisLabel ().setTextAngle (90);
    axis.getAxisX ().getAxisTitle ().setTitle ("Date");
    axis.getAxisY ().setTextFormat (new DecimalFormat ("###,###"));

    from = new double[2];
    to = new double[2];
    current = new double[2];

    chart.getLegend ().setPaint (true);

    // The listeners are on the chart panel, so the event pixel coordinates are the device
    // coordinates that mapDeviceToUser expects.
    getPanel ().addMouseListener (this);
    getPanel ().addMouseMotionListener (this);

    Container c = getContentPane ();

    JButton jbForecast = new JButton ("Forecast");
    jbForecast.addActionListener (this);
    JButton jbReset = new JButton ("Reset");
    jbReset.addActionListener (this);

    JLabel confLabel = new JLabel ("Confidence", JLabel.CENTER);
    // The confidence level is parsed from this text in both update and drawGraph.
    probField = new JTextField ("0.50", 4);

    // The slider runs from 1 to 12 predictions, starting at 6; predField's initial "6" matches
    // that start value.
    slider = new JSlider (1, 12, 6);
    slider.setPaintTicks (true);
    slider.setPaintLabels (true);
    slider.setMajorTickSpacing (1);
    slider.setMinorTickSpacing (1);
    slider.setSnapToTicks (true);
    slider.addChangeListener (this);

    JLabel predsLabel = new JLabel ("Predicts", JLabel.CENTER);
    predField = new JTextField ("6", 3);
    predField.setEditable (false);

    JPanel jpNorth = new JPanel ();
    jpNorth.add (jbForecast);
    jpNorth.add (confLabel);
    jpNorth.add (probField);
    jpNorth.add (slider);
    jpNorth.add (predsLabel);
    jpNorth.add (predField);
    jpNorth.add (jbReset);

    JPanel jpSouth = new JPanel ();
    displayField = new JTextField ("Current position:  X = ??  Y = ??", 53);
    displayField.setBorder (null);
    displayField.setCaretPosition (0);
    displayField.setEditable (false);

    jpSouth.add (displayField);

    // BorderLayout region names: the controls go above the chart and the status line below it.
    c.add (jpNorth, "North");
    c.add (jpSouth, "South");

    // Add the data menu to the menubar
    JMenuBar jm = getJMenuBar ();

    JMenu jmData = new JMenu ();
    jmData.setMnemonic ('D');
    jmData.setText ("Data");
    jm.add (jmData);
    jRadioButtons = new JRadioButtonMenuItem [numData];
    ButtonGroup group = new ButtonGroup ();
    for (int i = 0; i < numData; i++) 
    {
      // The items are grouped, so selecting one deselects the others.
      jRadioButtons[i] = new JRadioButtonMenuItem ();
      jRadioButtons[i].setText (dataName[i]);
      // Choosing a series clears the forecast and any zoom, so the new series appears in its
      // default window.
      jRadioButtons[i].addActionListener (new ActionListener () {
        public void actionPerformed (ActionEvent ev) 
        {
          toForecast = false;
          zoom = false;
          iszoom = false;
          update ();
        }
      });
      group.add (jRadioButtons[i]);
      jmData.add (jRadioButtons[i]);
    }
    // getData reads which item is selected, so a selection must exist before getData is called.
    jRadioButtons[1].setSelected (true);

    getData ();
    drawGraph ();
  }

  /**
   * Builds the status line. While dragging it shows both corners; otherwise it shows the cursor
   * position. For example, a cursor at January 1970 and y = 5000 gives "Cursor At:  X = 1/1970  Y
   * = 5000.0000".
   */
  private String getDescription() 
  {
      DecimalFormat dfY = new DecimalFormat("0.0000");
      StringBuffer buff = new StringBuffer();
      if (iszoom) 
      {
          buff.append("Zooming In from:  ");
          buff.append("X = " + dateFormat.format(new Date ((long)from[0])) + 
                  "  Y = " + dfY.format(from[1]));

          buff.append("    To:    ");
          buff.append("X = " + dateFormat.format(new Date ((long)to[0])) + 
                  "  Y = " + dfY.format(to[1]));
      }
      else 
      {
          buff.append("Cursor At:  ");
          buff.append("X = " + dateFormat.format(new Date ((long)current[0])) + 
                  "  Y = " + dfY.format(current[1]));
      }
      return buff.toString();
  }

  /**
   * Finds the selected menu item and loads that series' values, axis ranges, title and step. It
   * then derives x from yearRange[0] and the step.
   */
  private void getData () 
  {
    int index = -1;

    for (int i = 0; i < numData; i++) 
    {
      if (jRadioButtons[i].isSelected ()) 
      {
        index = i;
        break;
      }
    }

    switch (index) 
    {
    case 0 : 
      y = new double [] {23.00, 15.40, 12.60, 12.80, 15.40, 13.50, 11.50,
        15.00, 14.90, 14.90, 15.10, 16.10, 18.60, 17.70, 18.30, 18.60, 19.40,
        20.00, 21.30, 20.20, 19.50, 19.80, 19.00, 17.20, 17.10, 16.70, 16.20,
        17.80, 17.40, 16.50, 15.50, 15.50, 14.40, 13.80, 13.90, 16.20, 17.90,
        17.80, 19.40, 21.00, 20.00, 20.00, 19.60, 18.50, 19.50, 20.00, 19.80,
        21.00, 22.60, 22.10, 20.40, 18.50, 18.20, 16.80, 18.60, 27.10, 33.60,
        36.00, 32.30, 27.30, 24.90, 20.50, 19.80, 20.80, 21.20, 20.20, 21.40,
        21.60, 21.80, 23.20, 22.40, 19.50, 18.80, 19.00, 18.90, 20.20, 20.90,
        22.30, 21.70, 21.30, 21.90, 21.60, 20.30, 19.40, 19.00, 20.00, 20.30,
        20.20, 19.90, 19.00, 17.80, 18.00, 17.50, 18.10, 16.60, 14.50,
        15.00, 14.70, 14.60, 16.30, 17.80, 19.00, 19.60, 18.30, 17.40, 17.70,
        18.10, 17.10, 17.90, 18.50, 18.50, 19.80, 19.70, 18.40, 17.30,
        18.00, 18.20, 17.40, 17.90, 19.00, 18.80, 19.00, 21.30, 23.50,
        21.20, 20.40, 21.30, 21.90, 23.90, 24.90, 23.70, 25.30, 25.10,
        22.20, 20.90, 19.70, 20.80, 19.10, 19.60, 19.90, 19.70, 21.20,
        20.10, 18.30, 16.70, 16.00, 15.00, 15.40, 14.80, 13.60, 14.00,
        13.30, 14.90, 14.30, 12.90, 11.20, 12.40, 12.00, 14.60, 17.30,
        17.70, 17.80, 20.00, 21.20, 23.80, 22.60, 24.80, 26.10, 27.20,
        29.30, 29.80, 25.70, 28.70, 31.80, 29.70, 31.20, 33.80, 33.00,
        34.40, 28.40, 29.50, 29.60, 27.20, 27.40, 28.60, 27.60, 26.40,
        27.40, 25.80, 22.20, 19.60, 19.30, 19.60, 20.70, 24.40, 26.20,
        27.00, 25.50, 26.90, 28.30, 29.60, 28.80, 26.20};

      // The default x window runs from January 1986 to January 2006, which leaves room to the
      // right of the data for a forecast.
      yearRange = new int [] {1986, 2003, 2006};
      yRange = new double [] {0, 50};
      dataIncrement = 2;
      yTitle = "West Texas Crude Oil, Dollars per Barrel";
      break;
    case 1 : 
      y = new double [] {2815., 2672., 2755., 2721., 2946., 3036., 2282., 2212., 
        2922., 4301., 5764., 7132., 2541., 2475., 3031., 3266., 3776., 3230., 
        3028., 1759., 3595., 4474., 6838., 8357., 3113., 3006., 4047., 3523., 
        3937., 3986., 3260., 1573., 3528., 5211., 7614., 9254., 5375., 3088., 
        3718., 4514., 4520., 4539., 3663., 1643., 4739., 5428., 8314., 10651., 
        3633., 4292., 4154., 4121., 4647., 4753., 3965., 1723., 5048., 6922., 
        9858., 11331., 4016., 3957., 4510., 4276., 4968., 4677., 3523., 1821., 
        5222., 6873., 10803., 13916., 2639., 2899., 3370., 3740., 2927., 3986., 
        4217., 1738., 5221., 6424., 9842., 13076., 3934., 3162., 4286., 4676., 
        5010., 4874., 4633., 1659., 5951., 6981., 9851., 12670.};

      // For monthly data the forecast start is computed from y.length, so yearRange[1] is not
      // read.
      yearRange = new int [] {1964, 1972, 1975};
      yRange = new double [] {0, 14000};
      dataIncrement = 2;
      yTitle = "Cases of Champagne Sold per Month";
      break;
    case 2 : 
      y = new double[] {100.8, 81.6, 66.5, 34.8, 30.6, 7.0, 19.8, 92.5, 154.4,
        125.9, 84.8, 68.1, 38.5, 22.8, 10.2, 24.1, 82.9, 132.0, 130.9,
        118.1, 89.9, 66.6, 60.0, 46.9, 41.0, 21.3, 16.0, 6.4, 4.1, 6.8, 
        14.5, 34.0, 45.0, 43.1, 47.5, 42.2, 28.1, 10.1, 8.1, 2.5, 0.0,
        1.4, 5.0, 12.2, 13.9, 35.4, 45.8, 41.1, 30.4, 23.9, 15.7, 6.6,
        4.0, 1.8, 8.5, 16.6, 36.3, 49.7, 62.5, 67.0, 71.0, 47.8, 27.5,
        8.5, 13.2, 56.9, 121.5, 138.3, 103.2, 85.8, 63.2, 36.8, 24.2, 
        10.7, 15.0, 40.1, 61.5, 98.5, 124.3, 95.9, 66.5, 64.5, 54.2,
        39.0, 20.6, 6.7, 4.3, 22.8, 54.8, 93.8, 95.7, 77.2, 59.1, 44.0,
        47.0, 30.5, 16.3, 7.3, 37.3, 73.9 };

      // For yearly data the forecast years start at yearRange[1], so that value must be the year
      // after the last observation.
      yearRange = new int [] {1770, 1870, 1910};
      yRange = new double [] {-50, 200};
      dataIncrement = 1;
      yTitle = "Number of Sun Spots per Year";
      break;
    }

    x = new double[y.length];
    for (int i = 0; i < y.length; i++) 
    {
      switch (dataIncrement) {
      case 2 : 
        // GregorianCalendar is lenient by default, so a month index above 11 rolls into later
        // years. For example, 1964 with month 14 gives March 1965.
        x[i] = new GregorianCalendar (yearRange[0], i, 1).getTimeInMillis ();
        break;
      case 1 : 
        x[i] = new GregorianCalendar (yearRange[0] + i, 0, 1).getTimeInMillis ();
        break;
      }
    }
  }

  /**
   * Sets the axis window and creates the Data objects for the actual series. When toForecast is
   * set, it also creates the band and forecast Data objects.
   */
  private void drawGraph () 
  {
    if (zoom) 
    {
      axis.getAxisX ().setAutoscaleInput (0);
      axis.getAxisY ().setAutoscaleInput (0);
      // min and max order the corners, so a drag in any direction yields a valid window.
      axis.getAxisX ().setWindow (Math.min (from[0], to[0]), Math.max (from[0], to[0]));
      axis.getAxisY ().setWindow (Math.min (from[1], to[1]), Math.max (from[1], to[1]));
    } 
    else 
    {
      axis.getAxisX ().setAutoscaleInput (0);
      // The unzoomed window runs from January 1 of yearRange[0] to January 1 of yearRange[2], and
      // yRange fixes the vertical span.
      axis.getAxisX ().setWindow (
              new GregorianCalendar (yearRange[0], 0, 1).getTimeInMillis (),
              new GregorianCalendar (yearRange[2], 0, 1).getTimeInMillis ());
      axis.getAxisY ().setAutoscaleInput (0);
      axis.getAxisY ().setWindow (yRange);
    }

    axis.getAxisY ().getAxisTitle ().setTitle (yTitle);

    // Create and add a Data to Axis.  
    data = new Data(axis, x, y);
    data.setTitle ("Actual data");
    data.setDataType (3);
    data.setMarkerType (15);
    data.setMarkerSize (0.7);
    data.setMarkerColor (Color.blue);
    data.setLineColor (Color.blue);

    if (toForecast) 
    {
      try 
      {
        // The slider value is read at draw time, so moving it changes the forecast length on the
        // next redraw without refitting the model.
        int numPred = slider.getValue ();
        // A cached model is reused, for example after Reset or a zoom. The confidence is applied
        // only when the model is built, so a changed confidence takes effect on the next Forecast
        // click, which clears arma.
        if (arma == null) 
        {
          arma = new ARMA (2, 1, y);
          arma.setRelativeError (0.0);
          arma.setMaxIterations (0);
          arma.compute ();
          arma.setConfidence (Double.parseDouble (probField.getText ()));
          arma.setBackwardOrigin (3);
        }
        double[][] yHat = arma.forecast (numPred);

        double[] predictedData = new double[numPred];
        double[] timePred = new double[numPred];
        for (int j = 0; j < numPred; j++) 
        {
          // Column 3 of each forecast row is used as the plotted point forecast.
          predictedData[j] = yHat[j][3];
          switch (dataIncrement) {
          case 2 : 
            // The forecast starts in the month after the last observation, counted like x. For
            // example, the 96 monthly sales values from 1964 end in December 1971, so the forecast
            // starts in January 1972.
            timePred[j] = new GregorianCalendar (yearRange[0], y.length + j, 1).getTimeInMillis ();
            break;
          case 1 : 
            timePred[j] = new GregorianCalendar (yearRange[1] + j, 0, 1).getTimeInMillis ();
            break;
          }
        }

        // The loop runs over lambda.length and indexes predictedData, so the deviations must not
        // outnumber the predictions. For example, a forecast of 5000 with a deviation of 800 gives
        // bounds of 5800 and 4200.
        double[] lambda = arma.getDeviations ();
        double[] upper = new double [lambda.length];
        double[] lower = new double [lambda.length];
        // min ends as the lowest lower bound, and the fill reference is placed 0.01 below it so
        // both fills reach past every bound.
        double min = 0;
        for (int i = 0; i < lambda.length; i++) 
        {
          upper[i] = predictedData[i] + lambda[i];
          lower[i] = predictedData[i] - lambda[i];
          if (i == 0) 
          {
            min = lower[0];
          }
          if (min > lower[i]) 
          {
            min = lower[i];
          }
        }

        // draw a data with dataTypeFill to show confidence interval
        double reference = min - 0.01;
        // upperLimit is filled yellow down to the reference. lowerLimit is added after it and
        // filled white down to the same reference, which covers the yellow below the lower bound
        // and leaves yellow only between the two curves.
        upperLimit = new Data(axis, timePred, upper);
        upperLimit.setTitle ("Upper Limit");
        upperLimit.setDataType (5);
        upperLimit.setReference (reference);
        upperLimit.setFillColor (Color.yellow);
        upperLimit.setFillOutlineColor (Color.white);
        // draw another data below the first.
        lowerLimit = new Data(axis, timePred, lower);
        lowerLimit.setTitle ("Lower Limit");
        lowerLimit.setDataType (5);
        lowerLimit.setReference (reference);
        lowerLimit.setFillColor (Color.white);
        lowerLimit.setFillOutlineColor (Color.white);

        // Create and add a Data to Axis.
        forecastData = new Data(axis, timePred, predictedData);
        forecastData.setTitle ("Forecast");
        forecastData.setDataType (1);
        forecastData.setLineColor(Color.red);
      } catch (Exception e) 
      {
        // A model whose fit failed is not kept for later redraws.
        arma = null;
        // Only the message is printed; the actual data drawn above stays on the chart.
        System.out.println (e.getMessage ());
      }
    }
  }

  /**
   * Checks the confidence text, then removes the old Data objects and redraws. If the text cannot
   * be parsed, the field is reset to 0.50 and the return still runs the finally block, so the
   * redraw happens anyway.
   */
  private void update() 
  {
    double confidence = 0.0;

    try {
    confidence = Double.parseDouble (probField.getText ());
    } 
    catch (Exception e) 
    {
      confidence = 0.50;
      probField.setText ("0.50");
      return;
    } 
    finally {
      // Without these removals, each redraw would add another copy of every series to the axis.
      if (data != null) 
      {
        data.remove ();
      }
      if (forecastData != null) 
      {
        forecastData.remove ();
      }
      if (upperLimit != null) 
      {
        upperLimit.remove ();
      }
      if (lowerLimit != null) 
      {
        lowerLimit.remove ();
      }

      // A value outside (0, 1), such as 1.5, is replaced with 0.50 before drawGraph, so a newly
      // built model reads 0.50.
      if (confidence <= 0.0 || confidence >= 1.0) 
      {
        probField.setText ("0.50");
      }

      getData ();
      drawGraph ();
      this.repaint ();
    }
  }

  /**
   * Only the two buttons send events here, because the menu items have their own listeners. Reset
   * clears only the zoom and keeps the forecast. Forecast turns forecasting on and drops the
   * cached model, so it is refitted with the current confidence.
   */
  public void actionPerformed(ActionEvent ev) 
  {
    if (ev.getActionCommand().equals("Reset")) 
    {
      zoom = false;
    } 
    else 
    {
      toForecast = true;
      arma = null;
    }
    update();
  }
    
  /**
   * Only the display changes here; the new count is used at the next redraw.
   */
  public void stateChanged (ChangeEvent ev) 
  {
    predField.setText (Integer.toString (slider.getValue ()));
  }
    
  public void mouseClicked (MouseEvent ev) 
  {
  }

  /**
   * Setting zoom here makes the next update use from/to as its window. iszoom switches the status
   * line to corner mode for the drag.
   */
  public void mousePressed(MouseEvent ev) 
  {
    // Convert the pressed pixel position to axis (user) coordinates;
    // both corners of the zoom rectangle start at this point.
    axis.mapDeviceToUser(ev.getX (), ev.getY (), from);
    // Both corners start at the press point.
    axis.mapDeviceToUser(ev.getX (), ev.getY (), to);
    zoom = true;
    iszoom = true;
  }

  /**
   * Maps the press point back to pixels and compares it with the release pixel.
   */
  public void mouseReleased(MouseEvent ev) 
  {
    // capture mouse released position and convert to axis coordinate (to[])
    int x = ev.getX ();
    int y = ev.getY ();
    int[] fromdev = new int[2];
    axis.mapUserToDevice(from[0], from[1], fromdev);
    // Releasing in the same pixel column or row as the press leaves the view unchanged, since the
    // window would have zero width or height; the zoom begun by the press is dropped.
    if (fromdev[0] == x || fromdev[1] == y) 
    {
      zoom = false;
      iszoom = false;
      return;
    }
    
    // from[] and to[] are defined by mousePressed() and mouseReleased()
    // axis object's Window is set based on from[] and to[]
    axis.mapDeviceToUser(x, y, to);
    // zoom stays true, so the redraw below applies the from/to window; iszoom is cleared so the
    // status line shows the cursor again.
    iszoom = false;
    update();
  }

  public void mouseEntered(MouseEvent ev) 
  {
    // Set cursor to a Cross Hair cursor
    this.setCursor (new Cursor(Cursor.CROSSHAIR_CURSOR));
  }

  public void mouseExited(MouseEvent ev) 
  {
    // Set the cursor to its default
    this.setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
  }

  /**
   * Erases the previous rectangle and draws the new one, then shows both corners; current is not
   * updated while dragging.
   */
  public void mouseDragged(MouseEvent ev) 
  {
    paint(ev, true);
    displayField.setText(getDescription());
  }
    
  public void mouseMoved(MouseEvent ev) 
  {
    // given canvas position (ev.getX(), ev.getY()) to get axis coordinate in current[]
    axis.mapDeviceToUser (ev.getX (), ev.getY (), current);
    displayField.setText (getDescription ());
  }

  /**
   * With clear set, the old rectangle is drawn again before to moves. Because XOR drawing twice
   * restores the pixels, that erases it.
   */
  protected void paint (MouseEvent ev, boolean clear) 
  {
    // Draws the zoom rectangle in XOR mode on the chart panel.
    Graphics2D g2d = (Graphics2D) getPanel ().getGraphics ();
    
    if (clear) 
    {
      // Clear the current rectangle
      paint(g2d);
    }
    
    // define a new rectangle on canvas
    axis.mapDeviceToUser (ev.getX (), ev.getY (), to);
    // Draw the new rectangle
    paint(g2d);
    g2d.dispose (); 
  }

  /**
   * Converts both corners to pixels and builds a rectangle with min and abs, so any drag direction
   * gives a non-negative width and height. The outline and translucent fill are both drawn in XOR
   * mode, so drawing the same rectangle again undoes them.
   */
  protected void paint(Graphics2D g2d) 
  {
    Color xor = new Color(255, 0, 255, 128);
    Color newColor = new Color (0, 255, 0);
    int[] fromdev = new int[2];
    int[] todev = new int[2];
    axis.mapUserToDevice(from[0], from[1], fromdev);
    axis.mapUserToDevice(to[0], to[1], todev);
    Rectangle r = new Rectangle(Math.min(fromdev[0], todev[0]), Math.min(fromdev[1], todev[1]), 
                                Math.abs(fromdev[0] - todev[0]), Math.abs(fromdev[1] - todev[1]));
    g2d.setXORMode(newColor);
    g2d.draw(r);
    g2d.setXORMode(xor);
    g2d.fill(r);
  }

  /**
   * Passing "-noexit" as the first argument builds the window with exitOnClose set to false.
   */
  public static void main(String args[]) 
  {
    boolean exitOnClose = true;
    if (args.length > 0 && args[0].equals("-noexit")) 
    {
      exitOnClose = false;
    }
    new ForecastARMA (exitOnClose).setVisible (true);
  }
}
