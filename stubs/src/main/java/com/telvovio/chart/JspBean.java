// Stand-in for the chart library's JSP bean (a plain Java2D renderer replaces the real one): keeps a chart in the
// HTTP session, gives the <img> tag that asks JspBeanServlet (registered in WEB-INF/web.xml) for it as a PNG, and
// an image map with an <area> for each painted pie slice that has an HREF.
package com.telvovio.chart;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class JspBean {

    /** The session attribute holding the registered beans by id; the oldest are dropped past MAX_CHARTS. */
    static final String CHARTS = "com.telvovio.chart.JspBean.charts";
    private static final int MAX_CHARTS = 16;
    private static final AtomicLong SERIAL = new AtomicLong();

    private int width = 300;
    private int height = 300;
    private boolean createImageMap;
    private Chart chart;
    private String id;
    private String contextPath = "";

    public JspBean() {
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setCreateImageMap(boolean createImageMap) {
        this.createImageMap = createImageMap;
    }

    /** Keeps the chart in the request's session until the browser fetches its image; it is drawn then. */
    public void registerChart(Chart chart, HttpServletRequest request) {
        this.chart = chart;
        id = "chart" + SERIAL.incrementAndGet();
        contextPath = request.getContextPath();
        HttpSession session = request.getSession(true);
        synchronized (session) {
            Map<String, JspBean> charts = charts(session);
            charts.put(id, this);
            while (charts.size() > MAX_CHARTS) {
                charts.remove(charts.keySet().iterator().next());
            }
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, JspBean> charts(HttpSession session) {
        Map<String, JspBean> charts = (Map<String, JspBean>) session.getAttribute(CHARTS);
        if (charts == null) {
            charts = new LinkedHashMap<>();
            session.setAttribute(CHARTS, charts);
        }
        return charts;
    }

    /** The img tag of the registered chart, or "" when none is registered. */
    public String getImageTag() {
        if (chart == null) {
            return "";
        }
        return "<img src=\"" + contextPath + "/JspBean?id=" + id + "\" width=\"" + width + "\" height=\"" + height
                + "\" border=\"0\"" + (createImageMap ? " usemap=\"#" + id + "\"" : "") + ">";
    }

    /** The map whose areas link the pie slices that have an HREF; "" without a chart or image map. */
    public String getImageMap() {
        if (chart == null || !createImageMap) {
            return "";
        }
        render();
        StringBuilder s = new StringBuilder("<map name=\"" + id + "\">\n");
        List<Object[]> hits = chart.getHits();
        for (int i = hits.size() - 1; i >= 0; i--) {
            ChartNode node = (ChartNode) hits.get(i)[1];
            String href = node instanceof PieSlice ? ((PieSlice) node).getHREF() : null;
            if (href != null) {
                String title = node.getTitle() == null ? "" : escape(node.getTitle().getString());
                s.append("<area shape=\"poly\" coords=\"").append(coords((Shape) hits.get(i)[0]))
                        .append("\" href=\"").append(escape(href))
                        .append("\" alt=\"").append(title).append("\" title=\"").append(title).append("\">\n");
            }
        }
        return s.append("</map>").toString();
    }

    /** Draws the chart at the bean's size (this also records the shapes for the image map). */
    BufferedImage render() {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        synchronized (chart) {
            chart.paintChart(g, width, height);
        }
        g.dispose();
        return image;
    }

    void writeImage(OutputStream out) throws IOException {
        ImageIO.write(render(), "png", out);
    }

    private static String coords(Shape shape) {
        StringBuilder s = new StringBuilder();
        double[] p = new double[6];
        for (PathIterator it = shape.getPathIterator(null, 1.0); !it.isDone(); it.next()) {
            if (it.currentSegment(p) != PathIterator.SEG_CLOSE) {
                s.append(s.length() == 0 ? "" : ",").append(Math.round(p[0])).append(',').append(Math.round(p[1]));
            }
        }
        return s.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
