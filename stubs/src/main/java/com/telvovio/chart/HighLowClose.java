// Stand-in for the chart library's high-low-close chart (a plain Java2D renderer replaces the real one):
// a vertical high-low line per point, a close tick to the right and an open tick to the left.
package com.telvovio.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

public class HighLowClose extends Data {

    private final double[] high;
    private final double[] low;
    private final double[] close;
    private final double[] open;

    public HighLowClose(AxisXY axis, double[] x, double[] high, double[] low, double[] close, double[] open) {
        super(axis, x, close);
        this.high = high;
        this.low = low;
        this.close = close;
        this.open = open;
    }

    /** One bar per day from start, without open ticks. */
    public HighLowClose(AxisXY axis, java.util.Date start, double[] high, double[] low, double[] close) {
        this(axis, Candlestick.days(start, high.length), high, low, close, null);
    }

    @Override
    double[] getRange(boolean xAxis, boolean positive) {
        return xAxis ? super.getRange(true, positive) : Candlestick.priceRange(high, low, positive);
    }

    @Override
    void paintNode(Graphics2D g) {
        AxisXY axis = getAxis();
        double[] px = Candlestick.deviceX(axis, getX());
        double w = Candlestick.halfWidth(this, px);
        g.setColor(getColorAttribute("MarkerColor", Color.BLACK));
        g.setStroke(new BasicStroke(1f));
        for (int i = 0; i < px.length; i++) {
            double hy = axis.deviceY(high[i]);
            double ly = axis.deviceY(low[i]);
            double cy = axis.deviceY(close[i]);
            if (!Double.isFinite(px[i]) || !Double.isFinite(hy + ly + cy)) {
                continue;
            }
            g.draw(new Line2D.Double(px[i], hy, px[i], ly));
            g.draw(new Line2D.Double(px[i], cy, px[i] + w, cy));
            if (open != null && Double.isFinite(axis.deviceY(open[i]))) {
                double oy = axis.deviceY(open[i]);
                g.draw(new Line2D.Double(px[i] - w, oy, px[i], oy));
            }
        }
    }
}
