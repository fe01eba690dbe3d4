/*
 * Stands in for a browser and a servlet container by means of dynamic proxies. Each instance has
 * one HttpSession backed by a map, its requests answer only the context path, the session and
 * parameters, and its responses capture bytes and error codes. fetchImage takes the image id from
 * an img tag, runs JspBeanServlet.doGet with a fresh request in this same session, and decodes the
 * bytes written. A page must store its image through a request() of this instance before
 * fetchImage, because another FakeWeb starts with an empty session.
 */
package com.telvovio.demo.jsp;

import com.telvovio.chart.JspBeanServlet;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** One browser session as the pages see it: requests share a session, and images are fetched from the servlet. */
class FakeWeb {

    /**
     * Every request this instance builds shares this map, so a chart stored while a page is
     * created is found again when its image is fetched.
     */
    private final Map<String, Object> sessionAttributes = new HashMap<>();
    private final HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{HttpSession.class}, (p, m, a) -> {
                switch (m.getName()) {
                    case "getAttribute": return sessionAttributes.get(a[0]);
                    case "setAttribute": return sessionAttributes.put((String) a[0], a[1]);
                    // Any other session call throws, so code that uses more of the session API
                    // shows up as a test failure.
                    default: throw new UnsupportedOperationException(m.getName());
                }
            });

    /** A request to the web app at context path "" with the given parameters. */
    HttpServletRequest request(Map<String, String> parameters) {
        return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HttpServletRequest.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getContextPath": return "";
                        case "getSession": return session;
                        case "getParameter": return parameters.get(a[0]);
                        default: throw new UnsupportedOperationException(m.getName());
                    }
                });
    }

    /** The image an img tag points at, fetched as the browser would; null if the servlet sends an error. */
    BufferedImage fetchImage(String imageTag) throws Exception {
        // Only a root-relative src of the form /JspBean?id= followed by word characters matches,
        // as the empty context path produces.
        Matcher m = Pattern.compile("src=\"/JspBean\\?id=(\\w+)\"").matcher(imageTag);
        if (!m.find()) {
            throw new AssertionError("no image source in " + imageTag);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A one-element array, so the lambda below can change it; it stays 200 unless sendError is
        // called.
        int[] status = {200};
        // Collects every byte the servlet writes. isReady always answers true and the listener is
        // ignored, so writes here are blocking.
        ServletOutputStream out = new ServletOutputStream() {
            public void write(int b) {
                bytes.write(b);
            }

            public boolean isReady() {
                return true;
            }

            public void setWriteListener(WriteListener l) {
            }
        };
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HttpServletResponse.class}, (p, method, a) -> {
                    switch (method.getName()) {
                        case "getOutputStream": return out;
                        // Records the status code; both sendError overloads pass it as the first
                        // argument.
                        case "sendError": status[0] = (Integer) a[0]; return null;
                        // Headers, content type and every other response call are accepted and
                        // ignored.
                        default: return null;
                    }
                });
        // The anonymous subclass can reach doGet, which HttpServlet declares protected.
        new JspBeanServlet() {
            void get() throws Exception {
                doGet(request(Map.of("id", m.group(1))), response);
            }
        }.get();
        // Any sendError, such as for an id not stored in this session, gives null instead of an
        // image.
        return status[0] == 200 ? ImageIO.read(new ByteArrayInputStream(bytes.toByteArray())) : null;
    }
}
