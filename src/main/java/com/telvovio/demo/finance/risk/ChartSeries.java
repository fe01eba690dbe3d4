/*
 * Plots each ticker's closing prices, or its daily returns when isRaw is false, on its own y-axis.
 * All the axes are stacked in one shared viewport over a common time axis. Each axis takes the
 * color at its ticker's index and crosses at a point 500 days earlier than the previous axis, so
 * the y-axes sit side by side to the left of the plot. Only the spx axis draws its x-axis.
 */
package com.telvovio.demo.finance.risk;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;

public class ChartSeries extends com.telvovio.chart.JFrameChart {

   /**
    * Month abbreviation plus two-digit year for the x-axis labels.
    */
   private static final java.text.DateFormat DATE_FORMAT_YEAR = new java.text.SimpleDateFormat("MMMyy");

   /**
    * Indexed by ticker position, giving one color per axis line and its text.
    */
   private java.awt.Color[] color = {java.awt.Color.black, java.awt.Color.red, java.awt.Color.blue, java.awt.Color.green,
      com.telvovio.chart.AbstractChartNode.parseColor("gold")};

   /**
    * Field initializers run before the constructor body, so the constructor always sees true here.
    */
   boolean isRaw = true;

   public ChartSeries(Database db) {

      setTitle("Risk Analysis");
      //
      // Remove the default window listeners of this frame.
      //
      java.util.EventListener listeners[] = getListeners(java.awt.event.WindowListener.class);
      for (int i = 0; i < listeners.length; i++) {
         removeWindowListener((java.awt.event.WindowListener) listeners[i]);
      }

      Chart c = getChart();
      if (isRaw) {
         c.getChartTitle().setTitle("Raw Time Series");
      } else {
         c.getChartTitle().setTitle("Daily Returns");
      }

      // Calendar months are zero-based, so 0 is January and 11 is December. Both ends become
      // milliseconds for the x window.
      java.util.Date startDate = new java.util.GregorianCalendar(1990, 0, 1).getTime();
      java.util.Date endDate = new java.util.GregorianCalendar(2002, 11, 31).getTime();

      double[] ticks = new double[7];
      for (int i = 0; i < ticks.length; i++) {
         // Seven ticks, two years apart, in the same millisecond units as the x window.
         ticks[i] = new java.util.GregorianCalendar(1990 + i * 2, 0, 1).getTimeInMillis();
      }

      double x0 = new java.util.GregorianCalendar(1990, 0, 1).getTimeInMillis();

      String[] tickers = db.getTickers();
      for (int i = 0; i < tickers.length; i++) {
         Database.Series s = db.getSeries(tickers[i]);

         // Create the (x, y) axis
         AxisXY axis = new AxisXY(c);
         // Every axis gets the same viewport, so all series overlay one plot area, with room on
         // the left for the shifted y-axes.
         axis.setViewport(0.35, 0.98, 0.2, 0.9);
         axis.setLineColor(color[i]);
         axis.setTextColor(color[i]);
         axis.getAxisX().setAutoscaleInput(0);
         axis.getAxisX().setWindow(startDate.getTime(), endDate.getTime());
         axis.getAxisX().getAxisLabel().setTextFormat(DATE_FORMAT_YEAR);
         axis.getAxisX().setTicks(ticks);
         axis.getAxisY().getAxisLabel().setTextFormat(new java.text.DecimalFormat("0.E0"));
         axis.getAxisY().getAxisUnit().setTitle(tickers[i]);
         axis.setCross(x0, 0.0);
         x0 -= 500.0 * 24 * 3600 * 1000; // 500 days in milliseconds
         if (!tickers[i].equals("spx")) {
            axis.getAxisX().setPaint(false);
         }

         Data d;
         if (isRaw) {
            d = new Data(axis, s.date, s.close);
         } else {
            // Two fewer points than closes. Return j runs from close j to close j+1 and is plotted
            // at the later date.
            double[] date = new double[s.close.length - 2];
            double[] ret = new double[s.close.length - 2];
            for (int j = 0; j < ret.length; j++) {
               date[j] = s.date[j + 1];
               ret[j] = (s.close[j + 1] - s.close[j]) / s.close[j];
            }
            d = new Data(axis, date, ret);
         }
         d.setTitle(tickers[i]);
      }


   }
}
