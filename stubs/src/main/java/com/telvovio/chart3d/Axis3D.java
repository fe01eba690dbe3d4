// Stand-in for one axis of the 3-D chart library (a plain Java2D projection replaces Java 3D): its
// window (autoscaled from the data unless set) and its line, ticks, labels and title on one box edge.
package com.telvovio.chart3d;

import java.awt.Color;

public class Axis3D extends ChartNode3D {

    private final int which;
    private final ChartNode3D axisLabel;
    private final ChartNode3D axisTitle;
    private final ChartNode3D majorTick;
    private double[] window = {0, 1};
    private boolean windowSet;
    private int autoscale = 1;

    Axis3D(AxisXYZ parent, int which) {
        super(parent);
        this.which = which;
        axisLabel = new ChartNode3D(this);
        axisTitle = new ChartNode3D(this);
        majorTick = new ChartNode3D(this);
    }

    public ChartNode3D getAxisLabel() {
        return axisLabel;
    }

    public ChartNode3D getAxisTitle() {
        return axisTitle;
    }

    public ChartNode3D getMajorTick() {
        return majorTick;
    }

    /** 0 keeps the window fixed; anything else autoscales it from the data. */
    public void setAutoscaleInput(int mode) {
        autoscale = mode;
        if (mode != 0) {
            windowSet = false;
        }
    }

    public void setWindow(double min, double max) {
        window = new double[]{min, max};
        windowSet = true;
    }

    double toUnit(double u) {
        return window[1] == window[0] ? 0 : 2 * (u - window[0]) / (window[1] - window[0]) - 1;
    }

    /** Autoscales the window from the data of the axis box, unless it is fixed. */
    void setup() {
        if (windowSet || autoscale == 0) {
            return;
        }
        double lo = Double.POSITIVE_INFINITY;
        double hi = Double.NEGATIVE_INFINITY;
        for (ChartNode3D child : getParent().getChildren()) {
            double[] v = child instanceof Data ? ((Data) child).coordinates(which)
                    : child instanceof Surface ? ((Surface) child).coordinates(which) : null;
            if (v != null && child.isPaint()) {
                for (double d : v) {
                    if (Double.isFinite(d)) {
                        lo = Math.min(lo, d);
                        hi = Math.max(hi, d);
                    }
                }
            }
        }
        if (lo > hi) {
            lo = 0;
            hi = 1;
        } else if (lo == hi) {
            lo -= 1;
            hi += 1;
        }
        double step = step(hi - lo);
        window = new double[]{Math.floor(lo / step) * step, Math.ceil(hi / step) * step};
    }

    /** A step of 1, 2 or 5 times a power of ten giving about five intervals. */
    private static double step(double range) {
        double raw = range / 5;
        double p = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / p;
        return (f <= 1.5 ? 1 : f <= 3 ? 2 : f <= 7 ? 5 : 10) * p;
    }

    /** The box point at fraction t (-1..1) along this axis' edge, pushed out by off. */
    private double[] edge(double t, double off) {
        switch (which) {
            case 0:
                return new double[]{t, -1 - off, -1};
            case 1:
                return new double[]{-1 - off, t, -1};
            default:
                return new double[]{-1 - off, 1 + off, t};
        }
    }

    @Override
    void project(Scene scene) {
        double[] a = edge(-1, 0);
        double[] b = edge(1, 0);
        scene.line(scene.map(a[0], a[1], a[2]), scene.map(b[0], b[1], b[2]), Color.BLACK, 1f);
        double step = step(window[1] - window[0]);
        for (double v = Math.ceil(window[0] / step - 1e-9) * step; v <= window[1] + 1e-9 * step; v += step) {
            double t = toUnit(v);
            if (majorTick.isPaint()) {
                double[] p = edge(t, 0);
                double[] q = edge(t, 0.05);
                scene.line(scene.map(p[0], p[1], p[2]), scene.map(q[0], q[1], q[2]), Color.BLACK, 1f);
            }
            if (axisLabel.isPaint()) {
                double[] p = edge(t, 0.15);
                scene.text(axisLabel.format(Math.abs(v) < 1e-9 * step ? 0 : v), scene.map(p[0], p[1], p[2]),
                        Color.BLACK);
            }
        }
        if (axisTitle.isPaint() && axisTitle.getTitle() != null) {
            double[] p = edge(which == 2 ? 1.15 : 0, which == 2 ? 0 : 0.35);
            scene.text(axisTitle.getTitle(), scene.map(p[0], p[1], p[2]), Color.BLACK);
        }
    }
}
