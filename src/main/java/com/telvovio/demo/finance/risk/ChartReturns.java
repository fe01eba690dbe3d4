/*
 * Shows a histogram of one ticker's daily close-to-close returns, beside a dialog of summary
 * statistics and a dialog of radio buttons for switching tickers. The constructor builds the axis
 * and the statistics dialog, runs compute on the first ticker, and then builds the ticker dialog.
 * The statistics dialog has to exist before that first compute, because compute writes into it.
 * compute replaces the single Bar and rewrites the statistics HTML, and setVisible shows, hides
 * and places both dialogs along with the frame.
 */
package com.telvovio.demo.finance.risk;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Bar;
import com.telvovio.chart.Chart;
import com.telvovio.stat.Summary;

import java.awt.Color;

public class ChartReturns extends com.telvovio.chart.JFrameChart {

   private Database db;
   private AxisXY axis;
   private Bar bar;
   private Statistics statistics;
   private Options options;

   /**
    * Scientific notation with two decimals, so 0.000512 prints as 5.12E-4.
    */
   static final java.text.DecimalFormat formatStat = new java.text.DecimalFormat("0.00E0");

   public ChartReturns(Database db, String title) {

      this.db = db;

      setTitle("Risk Analysis");
      //
      // Remove the default window listeners of this frame.
      //
      java.util.EventListener listeners[] = getListeners(java.awt.event.WindowListener.class);
      // Removes every window listener the frame already has, so closing the window runs none of
      // them.
      for (int i = 0; i < listeners.length; i++) {
         removeWindowListener((java.awt.event.WindowListener) listeners[i]);
      }

      Chart c = getChart();
      c.setTextColor("purple");

      // Create the (x, y) axis
      axis = new AxisXY(c);
      axis.getAxisX().getAxisTitle().setTitle("Daily Returns");
      axis.getAxisY().getAxisTitle().setTitle("Probability");

      axis.getAxisX().getAxisLabel().setTextFormat(new java.text.DecimalFormat("0.0%"));
      axis.getAxisY().getAxisLabel().setTextFormat(new java.text.DecimalFormat("0%"));

      // Created before compute runs, since compute sets this dialog's text.
      statistics = new Statistics();
      statistics.setLocation(100, 300);
      statistics.setVisible(true);

      String[] tickers = db.getTickers();
      compute(tickers[0]);

      // Built after the first compute; its first button is selected to match the ticker charted
      // just above.
      options = new Options(tickers);
      options.setLocation(25, 500);
      options.setVisible(true);

   }

   public void setVisible(boolean flag) {

      super.setVisible(flag);

      if (flag) {
         // The screen position is read only when flag is true, since getLocationOnScreen needs a
         // showing frame. Options go just left of the frame's top corner and statistics go
         // directly below options.
         java.awt.Point p = getLocationOnScreen();
         java.awt.Dimension optionSize = options.getSize();
         options.setLocation(p.x - optionSize.width, p.y);
         java.awt.Dimension statisticsSize = statistics.getSize();
         statistics.setLocation(p.x - statisticsSize.width, p.y + optionSize.height);

      }

      statistics.setVisible(flag);
      options.setVisible(flag);

   }

   private void compute(String ticker) {

      if (bar != null) {
         bar.remove();
      }

      Database.Series s = db.getSeries(ticker);
      // n is the number of returns, one fewer than the number of closes.
      int n = s.close.length - 1;

      final int nBins = 50;
      final double range = 0.05;

      Summary summary = new Summary();

      double[] bins = new double[nBins];
      // 50 bins cover -5% to +5%, each 0.002 wide, and xpos holds the bin centers, so bin 0 is
      // centered at -0.049.
      double length = 2 * range / nBins;
      double[] xpos = new double[nBins];
      for (int i = 0; i < nBins; i++) {
         xpos[i] = -range + (i + 0.5) * length;
      }

      for (int i = 0; i < n; i++) {
         double datum = (s.close[i + 1] - s.close[i]) / s.close[i];
         summary.update(datum);
         // Subtracting half a bin before rounding acts as a floor. A return of 0.0105 gives 0.0595
         // / 0.002 = 29.75, which rounds to 30, the bin from 0.010 to 0.012. Returns beyond ±5%
         // still enter the summary but get no bar.
         int bin = (int) Math.round((datum + range - length / 2) / length);
         if (bin < 0 || bin >= nBins) {
            continue;
         }
         bins[bin] += 1.0d;
      }

      // Set plot title
      getChart().getChartTitle().setTitle("Returns for " + ticker.toUpperCase());

      // Create histogram plot
      for (int j = 0; j < bins.length; j++) {
         // Divides by all n returns, including those outside the range, so each bar is that bin's
         // share of every day.
         bins[j] /= n;
      }
      bar = new Bar(axis, xpos, bins);
      bar.setBarType(16);
      bar.setFillColor(Color.green);
      // Bars fill half the bin spacing, which leaves a gap between neighbours.
      bar.setBarWidth(0.5 * length);

      // Set Statistics...
      StringBuffer buff = new StringBuffer(2048);
      // The statistics cover every return, and they are rendered as an HTML table in the editor
      // pane.
      buff.append("<html><body>");
      buff.append("<p align='center'><b>" + ticker + "</b></p>");
      buff.append("<table>");
      appendRow(buff, "Mean", summary.getMean());
      appendRow(buff, "StandardDeviation", summary.getStandardDeviation());
      appendRow(buff, "Variance", summary.getVariance());
      appendRow(buff, "Skewness", summary.getSkewness());
      appendRow(buff, "Kurtosis", summary.getKurtosis());
      buff.append("</table></body></html>");
      statistics.setText(buff.toString());
      statistics.repaint();

   }

   private void appendRow(StringBuffer buff, String label, double value) {
      buff.append("<tr><td align='right'><i>");
      buff.append(label);
      buff.append("</i></td><td align='left'>");
      buff.append(formatStat.format(value));
      buff.append("</td></tr>");
   }

   private class Statistics extends javax.swing.JDialog {

      private javax.swing.JEditorPane jEditorPane;

      public Statistics() {
         // Non-modal, so the chart stays usable while this dialog is open.
         super(ChartReturns.this, false);
         setTitle("Statistics");

         jEditorPane = new javax.swing.JEditorPane();
         jEditorPane.setContentType("text/html");
         jEditorPane.setPreferredSize(new java.awt.Dimension(250, 250));
         getContentPane().add(jEditorPane);

         pack();

      }

      void setText(String s) {
         jEditorPane.setText(s);
      }

   }

   private class Options extends javax.swing.JDialog {

      public Options(String[] tickers) {
         super(ChartReturns.this, false);
         setTitle("Select");

         // Zero columns with tickers.length rows gives a single column with one button per row.
         getContentPane().setLayout(new java.awt.GridLayout(tickers.length, 0));

         javax.swing.ButtonGroup bg = new javax.swing.ButtonGroup();

         for (int i = 0; i < tickers.length; i++) {
            final String ticker = tickers[i];
            javax.swing.JRadioButton rb = new javax.swing.JRadioButton(tickers[i]);
            // The group keeps exactly one ticker selected at a time.
            bg.add(rb);
            rb.setSelected(i == 0);
            rb.addActionListener(new  java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        // Runs on the event thread: replaces the bar and the statistics for this
                        // ticker, then repaints the chart.
                        compute(ticker);
                        ChartReturns.this.repaint();
                    }
                });
            getContentPane().add(rb);
         }

         pack();

      }

   }

}
