// Stand-in for the chart library's candlestick chart (a plain Java2D renderer replaces the real one):
// a high-low wick and an open-close body per point, filled in the up or down colour.
package com.telvovio.chart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public class Candlestick extends Data {

    private final double[] high;
    private final double[] low;
    private final double[] close;
    private final double[] open;
    private final ChartNode up = new ChartNode(this, false);
    private final ChartNode down = new ChartNode(this, false);

    public Candlestick(AxisXY axis, double[] x, double[] high, double[] low, double[] close, double[] open) {
        super(axis, x, close);
        this.high = high;
        this.low = low;
        this.close = close;
        this.open = open;
        up.setFillColor(Color.WHITE);
        down.setFillColor(Color.BLACK);
    }

    /** One candle per weekday from start (the rows are trading days). */
    public Candlestick(AxisXY axis, java.util.Date start, double[] high, double[] low, double[] close,
            double[] open) {
        this(axis, weekdays(start, high.length), high, low, close, open);
    }

    static double[] weekdays(java.util.Date start, int n) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(start);
        double[] x = new double[n];
        for (int i = 0; i < n; i++) {
            while (cal.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY
                    || cal.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY) {
                cal.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
            x[i] = cal.getTimeInMillis();
            cal.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return x;
    }

    static double[] days(java.util.Date start, int n) {
        double[] x = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = start.getTime() + i * TransformDate.DAY;
        }
        return x;
    }

    /** Candles with close at or above open. */
    public ChartNode getUp() {
        return up;
    }

    public ChartNode getDown() {
        return down;
    }

    @Override
    double[] getRange(boolean xAxis, boolean positive) {
        return xAxis ? super.getRange(true, positive) : priceRange(high, low, positive);
    }

    static double[] priceRange(double[] high, double[] low, boolean positive) {
        double lo = Double.POSITIVE_INFINITY;
        double hi = Double.NEGATIVE_INFINITY;
        for (double[] a : new double[][]{high, low}) {
            for (double v : a) {
                if (Double.isFinite(v) && (!positive || v > 0)) {
                    lo = Math.min(lo, v);
                    hi = Math.max(hi, v);
                }
            }
        }
        return lo > hi ? null : new double[]{lo, hi};
    }

    /** Half the width of a bar: the marker size, at most 0.4 of the spacing of the points, at least half a pixel. */
    static double halfWidth(ChartNode node, double[] px) {
        double gap = Double.POSITIVE_INFINITY;
        for (int i = 1; i < px.length; i++) {
            double d = Math.abs(px[i] - px[i - 1]);
            if (d > 0) {
                gap = Math.min(gap, d);
            }
        }
        double r = 3.5 * node.getDoubleAttribute("MarkerSize", 1.0);
        return Math.max(0.5, Math.min(r, 0.4 * gap));
    }

    static double[] deviceX(AxisXY axis, double[] x) {
        double[] px = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            px[i] = axis.deviceX(x[i]);
        }
        return px;
    }

    @Override
    void paintNode(Graphics2D g) {
        AxisXY axis = getAxis();
        double[] px = deviceX(axis, getX());
        double w = halfWidth(this, px);
        setStroke(g);
        for (int i = 0; i < px.length; i++) {
            double hy = axis.deviceY(high[i]);
            double ly = axis.deviceY(low[i]);
            double cy = axis.deviceY(close[i]);
            double oy = axis.deviceY(open[i]);
            if (!Double.isFinite(px[i]) || !Double.isFinite(hy + ly + cy + oy)) {
                continue;
            }
            ChartNode kind = close[i] >= open[i] ? up : down;
            g.setColor(getLineColor());
            g.draw(new Line2D.Double(px[i], hy, px[i], ly));
            Rectangle2D body = new Rectangle2D.Double(px[i] - w, Math.min(cy, oy), 2 * w,
                    Math.max(1, Math.abs(cy - oy)));
            g.setColor(kind.getColorAttribute("FillColor", Color.WHITE));
            g.fill(body);
            if (w >= 1.5) {
                g.setColor(getLineColor());
                g.draw(body);
            }
        }
    }
}
