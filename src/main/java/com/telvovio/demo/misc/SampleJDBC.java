/*
 * Reads up to MAXROWS rows of open, high, low and close prices over JDBC into four arrays and
 * plots them as a candlestick chart on a date axis. The constructor calls getData first, and only
 * when it returns true builds the axes in setupChart and hands them to showChart. If getData
 * fails, the frame still appears, but without a plot. getData fills the arrays and sets startDate,
 * which showChart reads, so the two must run in that order.
 */
package com.telvovio.demo.misc;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Candlestick;
import com.telvovio.chart.Chart;
import com.telvovio.chart.JFrameChart;
import com.telvovio.chart.TransformDate;

import java.awt.Color;
import java.awt.event.WindowListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

import javax.swing.JOptionPane;

/**
 * Graphs the Candlestick plot for Gold using prices read through JDBC.
 */
public class SampleJDBC extends JFrameChart {

   /**
    * Caps both the query, through setMaxRows, and the length of the arrays that getData fills.
    */
   static final int MAXROWS = 50;
   private double[] listOpen;
   private double[] listHigh;
   private double[] listLow;
   private double[] listClose;
   private Date startDate;

   /**
    * Plots the graph.
    */
   public SampleJDBC(boolean exitOnClose) {
      
      // Disable the call to System.exit, if specified.
      if (!exitOnClose) {
         // Removes each WindowListener present at this point, so closing the window runs none of
         // them.
         EventListener[] listeners = getListeners(WindowListener.class);
         for(int i = 0; i < listeners.length; i++)
            removeWindowListener((WindowListener) listeners[i]);
      }
   
   	setSize(800, 800);
      setLocation(64,64);      

      setTitle("JDBC Query Results");

      if (getData())
         showChart(setupChart());  
   } 
   
   
   private AxisXY setupChart() {

      Chart chart = this.getChart();
      AxisXY axis = new AxisXY(chart);
      axis.getAxisX().getAxisTitle().setTitle("                               Date"); 
      axis.getAxisX().getAxisLabel().setTextFormat(new SimpleDateFormat("MM/dd/yy"));   
      axis.getAxisX().setCustomTransform(new TransformDate());
      axis.getAxisX().setTransform(2);
      // Rotates the date labels by 90 degrees.
      axis.getAxisX().getAxisLabel().setTextAngle(90);
      axis.getAxisX().setSkipWeekends(true);

      axis.getAxisY().getAxisTitle().setTitle("Price of Gold per Ounce");    
     	// Labels carry no decimals, so a price of 412.6 is labelled "$ 413".
     	axis.getAxisY().getAxisLabel().setTextFormat(new DecimalFormat("$ #0")); 
      
      return axis;
   }

   private void showChart(AxisXY axis) {      
      // Arguments go high, low, close, open. The arrays hold one entry per row read.
      Candlestick candle = new Candlestick(axis, startDate, listHigh, listLow, listClose, listOpen);
      candle.getUp().setFillColor(Color.green);
      candle.getDown().setFillColor(Color.red);
   }
   
      
   /**
    * Gathers the data from the database.
    */
   private boolean getData() {
   
      int row = 0;      
      // Defaults to the current time, which stays the start date when the query returns no rows.
      startDate = new java.util.Date();
      listOpen = new double[MAXROWS];
      listHigh = new double[MAXROWS];
      listLow = new double[MAXROWS];
      listClose = new double[MAXROWS];
      DecimalFormat nf = new DecimalFormat("##0.00");	        
      Connection con = null;
     
      try {
         // Loading the driver class by name lets it register itself with DriverManager before the
         // connection is opened.
         Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
         con = DriverManager.getConnection("jdbc:odbc:xau","xau","sql");
         Statement stmt = con.createStatement();
         // The driver drops rows beyond MAXROWS, which keeps row within the bounds of the four
         // arrays.
         stmt.setMaxRows(MAXROWS);
         ResultSet rs = stmt.executeQuery("Select id, date, open, high, low, close from xau");

         while(rs.next()) {         
            StringBuffer sb = new StringBuffer();
            // Column indexes follow the SELECT list: 1 is id, 2 is date, and 3 to 6 are open,
            // high, low and close.
            int id = rs.getInt(1);
            java.sql.Date date = rs.getDate(2);
            float op = rs.getFloat(3);
            float hi = rs.getFloat(4);
            float lo = rs.getFloat(5);
            float cl = rs.getFloat(6);
            sb.append(id + " ");
            sb.append(date.toString() + " ");
            sb.append(nf.format(op) + " ");
            sb.append(nf.format(hi) + " ");
            sb.append(nf.format(lo) + " ");
            sb.append(nf.format(cl));
            // Echoes each row to standard output; under the ##0.00 pattern an open of 1234.5
            // prints as 1234.50.
            System.out.println("Values are: " + sb);
            if (row == 0) {
               startDate = date;
            }            
            // Each float widens to double on store, and all four prices of a row share the same
            // index.
            listOpen[row] = op;
            listHigh[row] = hi;
            listLow[row] = lo;
            listClose[row] = cl;
            ++row;
         }
         // Fewer rows than MAXROWS leave no empty slots to plot as zero prices.
         listOpen = java.util.Arrays.copyOf(listOpen, row);
         listHigh = java.util.Arrays.copyOf(listHigh, row);
         listLow = java.util.Arrays.copyOf(listLow, row);
         listClose = java.util.Arrays.copyOf(listClose, row);
         // The finally block still runs after this return and calls close again on the closed
         // connection, which JDBC treats as a no-op.
         con.close();
         return true;
      } catch(Exception e) {
         // The dialog title is the text before the first colon of toString, so
         // "java.sql.SQLException: no data" gives "java.sql.SQLException". Without a colon, the
         // whole string is used.
         int colon = e.toString().indexOf(':');
         String title = colon >= 0 ? e.toString().substring(0, colon) : e.toString();
         JOptionPane.showMessageDialog(this,e.getMessage() + "\nPlease review the documentation JDBC.html for more information",title,JOptionPane.ERROR_MESSAGE);
         e.printStackTrace();
      } finally {
         // Closes the connection when an exception left it open, and ignores any failure while
         // closing.
         try { if (con != null) con.close(); } catch (java.sql.SQLException e) { }
      }
      return false;
   }


   /**
    * The application entry point.
    * 
    * @param args arguments from the command line.
    */
   public static void main(String[] args) {
   
      boolean exitOnClose = true;
      
      // Disable the call to System.exit, if specified.
      if (args.length > 0 && args[0].equals("-noexit")) {
         exitOnClose = false;
      }
            
      // The frame is shown whether or not getData succeeded.
      new SampleJDBC(exitOnClose).setVisible(true);
   }
}
