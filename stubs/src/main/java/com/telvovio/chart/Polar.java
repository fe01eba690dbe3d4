// Stand-in for the chart library's polar axes (a plain Java2D renderer replaces the real one):
// maps (r, theta) into a circle inside its viewport and draws rim circles and spokes under its data.
package com.telvovio.chart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

public class Polar extends ChartNode {

    private final AxisR axisR;
    private final AxisTheta axisTheta;
    private double cx;
    private double cy;
    private double radius;

    public Polar(Chart chart) {
        super(chart);
        axisR = new AxisR(this);
        axisTheta = new AxisTheta(this);
    }

    public AxisR getAxisR() {
        return axisR;
    }

    public AxisTheta getAxisTheta() {
        return axisTheta;
    }

    /** Device point of (r, theta): theta in radians counter-clockwise from the right, r scaled to the rim. */
    double[] toDevice(double r, double theta) {
        double f = radius * r / rMax();
        return new double[]{cx + f * Math.cos(theta), cy - f * Math.sin(theta)};
    }

    /** The radius at the rim: the window set, else the largest r of the data. */
    private double rMax() {
        if (axisR.window > 0) {
            return axisR.window;
        }
        double max = 0;
        for (ChartNode child : getChildren()) {
            if (child instanceof Data && child.isPaint()) {
                for (double r : ((Data) child).getX()) {
                    if (Double.isFinite(r)) {
                        max = Math.max(max, Math.abs(r));
                    }
                }
            }
        }
        return max > 0 ? max : 1;
    }

    private double[] spokes() {
        double a = axisTheta.window[0];
        double b = axisTheta.window[1];
        int n = axisTheta.number;
        double[] t = new double[n];
        for (int i = 0; i < n; i++) {
            t[i] = n > 1 ? a + i * (b - a) / (n - 1) : a;
        }
        return t;
    }

    @Override
    void paintTree(Graphics2D g) {
        if (!isPaint()) {
            return;
        }
        Chart chart = getChart();
        // centred by default, with room round the rim for labels
        double[] vp = getAttribute("Viewport") == null ? new double[]{0.1, 0.9, 0.1, 0.9} : getViewport();
        double x0 = vp[0] * chart.getWidth();
        double x1 = vp[1] * chart.getWidth();
        double y0 = vp[2] * chart.getHeight();
        double y1 = vp[3] * chart.getHeight();
        cx = (x0 + x1) / 2;
        cy = (y0 + y1) / 2;
        radius = 0.4 * Math.min(x1 - x0, y1 - y0);
        double rMax = rMax();
        double step = axisR.interval > 0 ? axisR.interval : rMax;
        g.setColor(Color.LIGHT_GRAY);
        g.setStroke(new java.awt.BasicStroke(1f));
        for (double r = step; r <= rMax * (1 + 1e-9); r += step) {
            double f = radius * r / rMax;
            g.draw(new Ellipse2D.Double(cx - f, cy - f, 2 * f, 2 * f));
        }
        for (double t : spokes()) {
            double[] p = toDevice(rMax, t);
            g.draw(new Line2D.Double(cx, cy, p[0], p[1]));
        }
        for (ChartNode child : getChildren()) {
            child.paintTree(g);
        }
        if (axisR.isPaint()) {
            for (double r = step; r <= rMax * (1 + 1e-9); r += step) {
                double[] p = toDevice(r, axisTheta.window[0]);
                axisR.drawText(g, axisR.format(r), p[0], p[1], 1 | 16);
            }
        }
        if (axisTheta.isPaint()) {
            for (double t : spokes()) {
                double[] p = toDevice(rMax * 1.05, t);
                axisTheta.drawText(g, axisTheta.format(t), p[0], p[1], 2 | 32);
            }
        }
    }
}
