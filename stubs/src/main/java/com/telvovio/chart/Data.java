// Stand-in for the chart library's data series (a plain Java2D renderer replaces the real one):
// keeps the caller's arrays and draws them as a line, markers and/or a fill to the reference.
package com.telvovio.chart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class Data extends ChartNode {

    /** A dotted line, for setLineDashPattern. */
    public static final double[] DASH_PATTERN_DOT = {1, 3};

    private double[] x;
    private double[] y;
    private ChartFunction function;
    private double a;
    private double b;

    public Data(AxisXY axis, double[] y) {
        this(axis, indices(y.length), y);
    }

    public Data(AxisXY axis, double[] x, double[] y) {
        super(axis);
        this.x = x;
        this.y = y;
    }

    /** The function sampled over [a, b] each time it is drawn. */
    public Data(AxisXY axis, ChartFunction function, double a, double b) {
        super(axis);
        this.function = function;
        this.a = a;
        this.b = b;
    }

    private static double[] indices(int n) {
        double[] x = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = i;
        }
        return x;
    }

    public void setX(double[] x) {
        this.x = x;
    }

    public void setY(double[] y) {
        this.y = y;
    }

    public double[] getX() {
        if (function != null) {
            sample();
        }
        return x;
    }

    public double[] getY() {
        if (function != null) {
            sample();
        }
        return y;
    }

    private void sample() {
        int n = 200;
        x = new double[n + 1];
        y = new double[n + 1];
        for (int i = 0; i <= n; i++) {
            x[i] = a + (b - a) * i / n;
            y[i] = function.f(x[i]);
        }
    }

    /** The y level a fill (data type 4) goes to. */
    public void setReference(double reference) {
        setAttribute("Reference", reference);
    }

    /** 16 vertical bars, 32 horizontal (read by Bar). */
    public void setBarType(int type) {
        setAttribute("BarType", type);
    }

    /** The bar width in user units (read by Bar). */
    public void setBarWidth(double width) {
        setAttribute("BarWidth", width);
    }

    AxisXY getAxis() {
        return (AxisXY) getParent();
    }

    /** The {min, max} of the finite x (or y) values, or null; positive ones only for a log axis. */
    double[] getRange(boolean xAxis, boolean positive) {
        double[] v = xAxis ? getX() : getY();
        double[] other = xAxis ? getY() : getX();
        double lo = Double.POSITIVE_INFINITY;
        double hi = Double.NEGATIVE_INFINITY;
        int n = Math.min(v.length, other.length);
        for (int i = 0; i < n; i++) {
            if (Double.isFinite(v[i]) && Double.isFinite(other[i]) && (!positive || v[i] > 0)) {
                lo = Math.min(lo, v[i]);
                hi = Math.max(hi, v[i]);
            }
        }
        return lo > hi ? null : new double[]{lo, hi};
    }

    @Override
    boolean isLegendItem() {
        return getTitle() != null;
    }

    @Override
    void paintNode(Graphics2D g) {
        AxisXY axis = getAxis();
        double[] xs = getX();
        double[] ys = getY();
        int n = Math.min(xs.length, ys.length);
        double[] px = new double[n];
        double[] py = new double[n];
        for (int i = 0; i < n; i++) {
            px[i] = axis.deviceX(xs[i]);
            py[i] = axis.deviceY(ys[i]);
            if (!Double.isFinite(px[i]) || !Double.isFinite(py[i])) {
                px[i] = Double.NaN;
            }
        }
        int type = getIntegerAttribute("DataType", 1);
        if ((type & 4) != 0) {
            double ref = axis.deviceY(getDoubleAttribute("Reference", 0));
            Path2D.Double fill = new Path2D.Double();
            boolean open = false;
            double last = 0;
            for (int i = 0; i < n; i++) {
                if (Double.isNaN(px[i])) {
                    continue;
                }
                if (!open) {
                    fill.moveTo(px[i], ref);
                    open = true;
                }
                fill.lineTo(px[i], py[i]);
                last = px[i];
            }
            if (open) {
                fill.lineTo(last, ref);
                fill.closePath();
                g.setColor(getColorAttribute("FillColor", Color.BLUE));
                g.fill(fill);
                if (getIntegerAttribute("FillOutlineType", 1) != 0) {
                    g.setColor(getColorAttribute("FillOutlineColor", getColorAttribute("FillColor", Color.BLUE)));
                    setStroke(g);
                    g.draw(fill);
                }
            }
        }
        if ((type & 1) != 0) {
            Path2D.Double line = new Path2D.Double();
            boolean pen = false;
            for (int i = 0; i < n; i++) {
                if (Double.isNaN(px[i])) {
                    pen = false;
                } else if (pen) {
                    line.lineTo(px[i], py[i]);
                } else {
                    line.moveTo(px[i], py[i]);
                    pen = true;
                }
            }
            g.setColor(getLineColor());
            setStroke(g);
            g.draw(line);
        }
        boolean labels = getIntegerAttribute("LabelType", 0) == 4 && getTitle() != null;
        Chart chart = getChart();
        for (int i = 0; i < n; i++) {
            if (Double.isNaN(px[i])) {
                continue;
            }
            if ((type & 2) != 0) {
                drawMarker(g, px[i], py[i]);
            }
            if (labels) {
                drawText(g, getTitle().getString(), px[i], py[i], getTitle().getAlignment());
            }
            if (chart != null) {
                chart.addHit(new Rectangle2D.Double(px[i] - 4, py[i] - 4, 8, 8), this);
            }
        }
    }
}
