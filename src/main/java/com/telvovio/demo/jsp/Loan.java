package com.telvovio.demo.jsp;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.chart.JspBean;
import com.telvovio.finance.Finance;
import com.telvovio.math.PrintMatrix;
import com.telvovio.math.PrintMatrixFormat;

import java.awt.Color;
import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.servlet.http.HttpServletRequest;

/**
 * This Bean encapsulates processing of the 'loan' example by simply
 * getting a loan amount, rate and years and providing all necessary
 * results (table and charts).
 */
public class Loan
  extends JspBean
{
  //
  // a simple NumberFormat for money (one per bean: a NumberFormat is not thread-safe)
  //
  private final NumberFormat DOLLAR_FORMAT = NumberFormat.getCurrencyInstance();
  //
  // the column labels for html table
  //
  private static String[] columnLabels = { "Principal", "Interest",
                                           "Interest Cost", "Total Payments" };
  //
  // the charts
  //
  private Chart principalChart;
  private Chart interestChart;
  private JspBean beanPrincipalChart;
  private JspBean beanInterestChart;
  //
  // the input parameters (default values)
  //
  private double amount = 100000.0;
  private double rate = 8.0;
  private int years = 10;
  /**
   * create object and set subbeans
   */
  public Loan()
  {
    beanPrincipalChart = new JspBean();
    beanPrincipalChart.setSize(200,200);
    beanInterestChart = new JspBean();
    beanInterestChart.setSize(200,200);
  }
  /**
   * set the amount
   * @param d the amount
   */
  public void setAmount(double d) { amount=d; }
  /**
   * get the amount
   * @return the amount
   */
  public double getAmount() { return amount; }
  /**
   * set the rate
   * @param d the rate
   */
  public void setRate(double d) { rate=d; }
  /**
   * get the rate
   * @return the rate amount
   */
  public double getRate() { return rate; }
  /**
   * set the years
   * @param i the years
   */
  public void setYears(int i) { years=i; }
  /**
   * get the years
   * @return the years
   */
  public int getYears() { return years; }
  /**
   * get the monthly payment
   * @return the payment
   */
  public String getPayment()
  {
    final double payment = -Finance.pmt(0.01*rate/12.0,12*years,amount,0.0,0);
    return DOLLAR_FORMAT.format(payment);
  }
  /**
   * get the total interests costs
   * @return the total interests
   */
  public String getTotalInterest()
  {
    final double interest = -Finance.cumipmt(0.01*rate/12.0,12*years,amount,1,12*years,0);
    return DOLLAR_FORMAT.format(interest);
  }
  /**
   * get the amortization table
   * @return the amortization table
   */
  public String getTable()
  {
    final int m = 12*years;
    double[][] a = new double[m][4];
    final double[] x = new double[m];
    final double[] y1 = new double[m];
    final double[] y2 = new double[m];
    //
    // compute the moel
    //
    final double[] y = new double[m];
    final double r = 0.01*rate/12.0;
    for (int i=0; i<m; i++) {
      final int n = i+1;
      //
      // fill values
      //
      a[i][0] = -Finance.ppmt(r,n,m,amount,0,0);
      a[i][1] = -Finance.ipmt(r,n,m,amount,0,0);
      a[i][2] = -Finance.cumprinc(r,m,amount,1,n,0);
      a[i][3] = -Finance.cumipmt(r,m,amount,1,n,0);
    }
    //
    // setup a special format with right-aligned column labels
    //
    PrintMatrixFormat pmf = new MyPrintMatrixFormat();
    pmf.setColumnLabels(columnLabels);
    pmf.setNumberFormat(DOLLAR_FORMAT);
    //
    // print table
    //
    final ByteArrayOutputStream tableOS = new ByteArrayOutputStream();
    final PrintStream tablePS = new PrintStream(tableOS);
    final PrintMatrix pm = new PrintMatrix(tablePS,"Amortization Table");
    pm.printHTML(pmf,a,a.length,a[0].length);
    return tableOS.toString();
  }
  /**
   * create charts
   */
  public void createCharts(HttpServletRequest request)
  {
    createPrincipalChart(request);
    createInterestChart(request);
  }
  /**
   * create principal chart
   */
  private void createPrincipalChart(HttpServletRequest request)
  {
    principalChart = new Chart((Component)null);
    beanPrincipalChart.registerChart(principalChart,request);
    principalChart.getChartTitle().setTitle("Principal Paid");
    final AxisXY xy = new AxisXY(principalChart);
    xy.setTextFormat("0");
    xy.getAxisX().getAxisTitle().setTitle("Months");
    xy.getAxisY().getAxisTitle().setTitle("Dollars (x1000)");
    final int m = 12*years;
    final double[] x = new double[m];
    final double[] y = new double[m];
    for (int i=0; i<m; i++) {
      final double r = 0.01*rate/12.0;
      x[i] = i+1;
      y[i] = -0.001*Finance.cumprinc(r,m,amount,1,i+1,0);
    }
    final Data data = new Data(xy,x,y);
    data.setDataType(4);
    data.setFillColor(Color.green);
  }
  /**
   * create interest chart
   */
  private void createInterestChart(HttpServletRequest request)
  {
    interestChart = new Chart();
    beanInterestChart.registerChart(interestChart,request);
    interestChart.getChartTitle().setTitle("Interest Costs");
    final AxisXY xy = new AxisXY(interestChart);
    xy.setTextFormat("0");
    xy.getAxisX().getAxisTitle().setTitle("Months");
    xy.getAxisY().getAxisTitle().setTitle("Dollars (x1000)");
    //
    // compute the model
    //
    final int m = 12*years;
    final double[] x = new double[m];
    final double[] y = new double[m];
    for (int i=0; i<m; i++) {
      final double r = 0.01*rate/12.0;
      x[i] = i+1;
      y[i] = -0.001*Finance.cumipmt(r,m,amount,1,i+1,0);
    }
    final Data data = new Data(xy,x,y);
    data.setDataType(4);
    data.setFillColor(Color.red);
  }
  /**
   * get principal chart image tag
   * @return the principal chart image tag
   */
  public String getPrincipalChartImageTag() { return beanPrincipalChart.getImageTag(); }
  /**
   * get interest chart image tag
   * @return the interest chart image tag
   */
  public String getInterestChartImageTag() { return beanInterestChart.getImageTag(); }

  /*
   * A simple PrintMatrixFormat that right-aligns the column label cells.
   */
  private static class MyPrintMatrixFormat
    extends PrintMatrixFormat
  {
    @Override
    public String format(int context, Object value, int rows, int columns, ParsePosition pp)
    {
      switch (context) {
        case 261: return "<TD align='right'>";
      }
      return super.format(context,value,rows,columns,pp);
    }
  }
}
