package com.telvovio.demo.jsp;

import com.telvovio.chart.Chart;
import com.telvovio.chart.JspBean;
import com.telvovio.chart.Pie;
import com.telvovio.chart.PieSlice;

import java.awt.Color;

import javax.servlet.http.HttpServletRequest;

/**
 * This simple Bean managed creation of a chart with a Pie plot and prepared
 * the corresponding image tag and image map.
 * Each slice serves as link back to the same JSP, but if then 'exploding' the
 * clicked slice.
 */
public class ImagemapBean
  extends JspBean
{
  //
  // the internal content
  //
  private JspBean bean = new JspBean();
  private int explode;
  /**
   * constructor
   */
  public ImagemapBean()
  {
    bean.setSize(300,300);
    bean.setCreateImageMap(true);
  }
  /**
   * create chart
   */
  public void createChart(HttpServletRequest request)
  {
    Chart c = new Chart();
    double[] v = new double[] { 35,20,30,40};
    Pie pie = new Pie(c,v);
    pie.setLabelType(4);
    pie.setFillOutlineColor(Color.blue);
    PieSlice[] slices = pie.getPieSlice();

    slices[0].setFillColor(Color.red);
    slices[0].setTitle("Red") ;
    slices[1].setFillColor(Color.blue);
    slices[1].setTitle("Blue") ;
    slices[1].setFillOutlineColor(Color.yellow);
    slices[2].setFillColor(Color.black);
    slices[2].setTitle("Black") ;
    slices[3].setFillColor(Color.yellow);
    slices[3].setTitle("Yellow") ;
    for (int i=0; i<slices.length; i++) {
      slices[i].setHREF("imagemap.jsp?explode="+i);
    }
    //
    // optional - fails if 'explode' is not a valid slice index
    //
    try {
      slices[explode].setExplode(0.3);
    }
    catch (Exception e) {}
    bean.registerChart(c,request);
  }
  /**
   * set the number of the slice that shall explode
   * @param explode the number to explode
   */
  public void setExplode(int explode)
  {
    this.explode = explode;
  }
  /**
   * get the image tag
   * @return the image tag
   */
  @Override
  public String getImageTag() { return bean.getImageTag(); }
  /**
   * get the html image map
   * @return the image map
   */
  @Override
  public String getImageMap() { return bean.getImageMap(); }
}
