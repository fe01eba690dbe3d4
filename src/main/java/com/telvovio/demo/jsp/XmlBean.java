package com.telvovio.demo.jsp;

import com.telvovio.chart.JspBean;
import com.telvovio.chart.xml.ChartXML;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class pre-processes and creates XML source from <code>text</code>
 * that is any string containing valid <b>imsl-chart</b> XML.
 */
public class XmlBean
  extends JspBean
{
  //
  // internal content
  //
  private JspBean bean;
  /**
   * constructor
   */
  public XmlBean()
  {
    bean = new JspBean();
    bean.setSize(400,400);
    bean.setCreateImageMap(true);
  }
  /**
   * the XML source
   */
  private String xml = "";
  /**
   * set the XML source
   * @param data the XML data
   */
  public void setXML(String data)
  {
    xml = data.trim();
  }
  /**
   * a cache
   */
  private static Hashtable hashSource = new Hashtable();
  /**
   * the demo source
   * @param demo the name of the example chart
   */
  public void setSource(String demo)
  {
    //
    // if already have data then ignore
    //
    if (xml!=null && xml.length()>0) return;
    //
    // check the chache
    //
    final String source = (String)hashSource.get(demo);
    if (source!=null) {
      xml = source;
      return;
    }
    try {
      //
      // get the stream. If not found return silently
      //
      final InputStream is = getClass().getResourceAsStream(demo+".xml");
      if (is==null) return;
      //
      // get all characters of the source.
      // Return empty String if some problem occurred
      //
      final StringBuffer cs = new StringBuffer(1000);
      final char[] buffer = new char[512];
      final Reader r = new InputStreamReader(is);
      for (;;) {
        final int numChars = r.read(buffer);
        if (numChars<0) break;
        cs.append(buffer,0,numChars);
      }
      is.close();
      xml = cs.toString();
      hashSource.put(demo,xml);
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }
  /**
   * update the chart data
   * @param request the request
   */
  public void createChart(HttpServletRequest request)
    throws SAXException, IOException, ParserConfigurationException
  {
    //
    // if can't build anything
    //
    if (xml.length()==0) return;
    //
    // build the chart
    //
    final InputSource input = new InputSource(new StringReader(xml));
    final ChartXML chartXML = new ChartXML(input,false);
    bean.registerChart(chartXML.getChart(),request);
  }
  /**
   * get the XML source
   * @return the xml source
   */
  public String getXML() { return xml; }
  /**
   * get the image tag
   * @return the image tag
   */
  @Override
  public String getImageTag() { return bean.getImageTag(); }
  /**
   * get the image map
   * @return the image map
   */
  @Override
  public String getImageMap() { return bean.getImageMap(); }
}
