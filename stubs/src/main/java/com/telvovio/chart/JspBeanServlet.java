// Stand-in for the chart library's image servlet (a plain Java2D renderer replaces the real one): sends the chart
// a JspBean registered in this session as a PNG; mapped to /JspBean in WEB-INF/web.xml.
package com.telvovio.chart;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class JspBeanServlet extends HttpServlet {

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        HttpSession session = request.getSession(false);
        JspBean bean = null;
        if (session != null) {
            synchronized (session) {
                bean = JspBean.charts(session).get(request.getParameter("id"));
            }
        }
        if (bean == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "no such chart in this session");
            return;
        }
        response.setContentType("image/png");
        response.setHeader("Cache-Control", "no-cache");
        bean.writeImage(response.getOutputStream());
    }
}
