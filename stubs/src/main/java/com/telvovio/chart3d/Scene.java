// Part of the 3-D chart stand-in (a plain Java2D projection replaces Java 3D): the fixed projection
// of the unit box to the canvas and the painter's-algorithm list of shapes, drawn far to near.
package com.telvovio.chart3d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Scene {

    private final double cosA;
    private final double sinA;
    private final double cosE;
    private final double sinE;
    private final double cx;
    private final double cy;
    private final double scale;
    private final List<Object[]> items = new ArrayList<>();

    Scene(double azimuth, double elevation, int width, int height) {
        cosA = Math.cos(Math.toRadians(azimuth));
        sinA = Math.sin(Math.toRadians(azimuth));
        cosE = Math.cos(Math.toRadians(elevation));
        sinE = Math.sin(Math.toRadians(elevation));
        cx = width / 2.0;
        cy = height / 2.0;
        scale = 0.27 * Math.min(width, height);
    }

    /** The device point {x, y, depth} of a point of the box [-1, 1]^3; larger depth is farther. */
    double[] map(double u, double v, double w) {
        double x1 = u * cosA - v * sinA;
        double y1 = u * sinA + v * cosA;
        return new double[]{cx + scale * x1, cy - scale * (y1 * sinE + w * cosE), y1 * cosE - w * sinE};
    }

    void line(double[] a, double[] b, Color color, float width) {
        add(new Line2D.Double(a[0], a[1], b[0], b[1]), color, width, false, (a[2] + b[2]) / 2);
    }

    void add(Shape shape, Color color, float width, boolean fill, double depth) {
        items.add(new Object[]{shape, color, width, fill, depth});
    }

    void text(String s, double[] p, Color color) {
        items.add(new Object[]{s, color, 0f, false, p[2], p});
    }

    void paint(Graphics2D g) {
        items.sort(Comparator.comparingDouble((Object[] o) -> -(Double) o[4]));
        for (Object[] o : items) {
            g.setColor((Color) o[1]);
            if (o[0] instanceof String) {
                double[] p = (double[]) o[5];
                String s = (String) o[0];
                g.drawString(s, (float) (p[0] - g.getFontMetrics().stringWidth(s) / 2.0), (float) p[1]);
            } else if ((Boolean) o[3]) {
                g.fill((Shape) o[0]);
            } else {
                g.setStroke(new BasicStroke((Float) o[2], BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                g.draw((Shape) o[0]);
            }
        }
    }
}
