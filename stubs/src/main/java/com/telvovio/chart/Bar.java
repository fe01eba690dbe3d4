// Stand-in for the chart library's bar chart (a plain Java2D renderer replaces the real one):
// bars of data[stack][group][item] at category positions 0, 1, ... (or at given x), vertical (bar type 16)
// or horizontal (32); stacks pile up, groups stand side by side. Values are read from the caller's arrays at paint time.
package com.telvovio.chart;

import java.awt.geom.Rectangle2D;

public class Bar extends Data {

    private final double[] x;
    private final double[][][] data;
    private final BarSet[][] sets;

    /** One set of vertical bars with the given heights at 0, 1, ... */
    public Bar(AxisXY axis, double[] y) {
        this(axis, null, new double[][][]{{y}});
    }

    /** Bars of data[stack][group][item]. */
    public Bar(AxisXY axis, double[][][] data) {
        this(axis, null, data);
    }

    /** One set of bars of height y[i] centred at x[i]. */
    public Bar(AxisXY axis, double[] x, double[] y) {
        this(axis, x, new double[][][]{{y}});
    }

    private Bar(AxisXY axis, double[] x, double[][][] data) {
        super(axis, x, data[0][0]);
        this.x = x;
        this.data = data;
        sets = new BarSet[data.length][];
        for (int s = 0; s < data.length; s++) {
            sets[s] = new BarSet[data[s].length];
            for (int g = 0; g < data[s].length; g++) {
                sets[s][g] = new BarSet(this, s, g, data[s][g].length);
            }
        }
    }

    public BarSet getBarSet(int group) {
        return sets[0][group];
    }

    public BarSet getBarSet(int stack, int group) {
        return sets[stack][group];
    }

    /** Labels for the categories, on the x axis for type 16 (vertical bars) or the y axis for 32 (horizontal). */
    public void setLabels(String[] labels, int type) {
        setBarType(type);
        Axis1D axis = type == 32 ? getAxis().getAxisY() : getAxis().getAxisX();
        axis.getAxisLabel().setLabels(labels);
        double[] ticks = new double[labels.length];
        for (int k = 0; k < ticks.length; k++) {
            ticks[k] = position(k);
        }
        axis.setTicks(ticks);
    }

    private boolean vertical() {
        return getIntegerAttribute("BarType", 16) != 32;
    }

    private double width() {
        return getDoubleAttribute("BarWidth", 0.8);
    }

    private double position(int k) {
        return x != null ? x[k] : k;
    }

    /** {category from, category to, value from, value to} of one bar in user units. */
    private double[] extent(int s, int g, int k) {
        double w = width() / data[0].length;
        double c = position(k) - width() / 2 + (g + 0.5) * w;
        double base = 0;
        for (int i = 0; i < s; i++) {
            base += data[i][g][k];
        }
        return new double[]{c - w / 2, c + w / 2, base, base + data[s][g][k]};
    }

    /** The bar in device coordinates, at least a pixel wide; null when its value is not finite. */
    Rectangle2D bounds(int s, int g, int k) {
        double[] e = extent(s, g, k);
        if (!Double.isFinite(e[2]) || !Double.isFinite(e[3])) {
            return null;
        }
        AxisXY axis = getAxis();
        double a = vertical() ? axis.deviceX(e[0]) : axis.deviceY(e[0]);
        double b = vertical() ? axis.deviceX(e[1]) : axis.deviceY(e[1]);
        double c = vertical() ? axis.deviceY(e[2]) : axis.deviceX(e[2]);
        double d = vertical() ? axis.deviceY(e[3]) : axis.deviceX(e[3]);
        double across = Math.max(1, Math.abs(b - a));
        double along = Math.abs(d - c);
        double lo = Math.min(a, b);
        return vertical() ? new Rectangle2D.Double(lo, Math.min(c, d), across, along)
                : new Rectangle2D.Double(Math.min(c, d), lo, along, across);
    }

    @Override
    double[] getRange(boolean xAxis, boolean positive) {
        double lo = Double.POSITIVE_INFINITY;
        double hi = Double.NEGATIVE_INFINITY;
        boolean category = xAxis == vertical();
        for (int s = 0; s < data.length; s++) {
            for (int g = 0; g < data[s].length; g++) {
                for (int k = 0; k < data[s][g].length; k++) {
                    double[] e = extent(s, g, k);
                    for (int i = category ? 0 : 2; i < (category ? 2 : 4); i++) {
                        if (Double.isFinite(e[i]) && (!positive || e[i] > 0)) {
                            lo = Math.min(lo, e[i]);
                            hi = Math.max(hi, e[i]);
                        }
                    }
                }
            }
        }
        return lo > hi ? null : new double[]{lo, hi};
    }

    @Override
    boolean isLegendItem() {
        return false;
    }

    @Override
    void paintNode(java.awt.Graphics2D g) {
        // the BarItems paint themselves
    }
}
