// Stand-in for the chart library's single axis (a plain Java2D renderer replaces the real one):
// its window (autoscaled from the data unless set), ticks, transform and painting.
package com.telvovio.chart;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

public class Axis1D extends ChartNode {

    private final boolean isX;
    private final AxisTitle axisTitle;
    private final AxisLabel axisLabel;
    private final AxisUnit axisUnit;
    private final Grid grid;
    private final MajorTick majorTick;
    private final MinorTick minorTick;
    private double[] window;
    private boolean windowSet;
    private double[] ticks = new double[0];
    private int type;
    private int transform;
    private TransformDate customTransform;
    private boolean skipWeekends;

    Axis1D(AxisXY axis, boolean isX) {
        super(axis);
        this.isX = isX;
        axisTitle = new AxisTitle(this);
        axisLabel = new AxisLabel(this);
        axisUnit = new AxisUnit(this);
        grid = new Grid(this);
        majorTick = new MajorTick(this);
        minorTick = new MinorTick(this);
    }

    public AxisTitle getAxisTitle() {
        return axisTitle;
    }

    public AxisLabel getAxisLabel() {
        return axisLabel;
    }

    public AxisUnit getAxisUnit() {
        return axisUnit;
    }

    public Grid getGrid() {
        return grid;
    }

    public MajorTick getMajorTick() {
        return majorTick;
    }

    public MinorTick getMinorTick() {
        return minorTick;
    }

    /** Fixes the window; autoscaling no longer changes it until setAutoscaleInput turns it on again. */
    public void setWindow(double min, double max) {
        window = new double[]{min, max};
        windowSet = true;
    }

    public void setWindow(double[] window) {
        setWindow(window[0], window[1]);
    }

    /** The window in use. */
    public double[] getWindow() {
        if (window == null || autoscaled()) {
            ((AxisXY) getParent()).setupMapping();
        }
        return window.clone();
    }

    @Override
    public void setAutoscaleInput(int mode) {
        super.setAutoscaleInput(mode);
        if (mode != 0) {
            windowSet = false;
        }
    }

    /** The number of major ticks, both ends included. */
    public void setNumber(int number) {
        setAttribute("Number", number);
    }

    /** The number of minor ticks between two major ones. */
    public void setDensity(int density) {
        setAttribute("Density", density);
    }

    public void setFirstTick(double first) {
        setAttribute("FirstTick", first);
    }

    public void setTickInterval(double interval) {
        setAttribute("TickInterval", interval);
    }

    public void setTicks(double[] ticks) {
        setAttribute("Ticks", ticks);
    }

    public double[] getTicks() {
        getWindow();
        return ticks.clone();
    }

    /** 3 puts an x axis on top, 4 a y axis on the right. */
    public void setType(int type) {
        this.type = type;
    }

    /** 0 linear, 1 log10, 2 custom. */
    public void setTransform(int transform) {
        this.transform = transform;
    }

    /** The transform used when setTransform(2) is set. */
    public void setCustomTransform(TransformDate customTransform) {
        this.customTransform = customTransform;
    }

    /** With the custom date transform, leaves Saturdays and Sundays out of the axis. */
    public void setSkipWeekends(boolean skipWeekends) {
        this.skipWeekends = skipWeekends;
    }

    private boolean custom() {
        return transform == 2 && customTransform != null;
    }

    private boolean autoscaled() {
        return window == null || (!windowSet && getIntegerAttribute("AutoscaleInput", 1) != 0
                && getIntegerAttribute("AutoscaleOutput", 1) != 0);
    }

    double t(double u) {
        if (transform == 1) {
            return u > 0 ? Math.log10(u) : Double.NaN;
        }
        return custom() ? customTransform.transform(u, skipWeekends) : u;
    }

    double tInverse(double v) {
        return transform == 1 ? Math.pow(10, v) : custom() ? customTransform.inverse(v, skipWeekends) : v;
    }

    double toUnit(double u) {
        double a = t(window[0]);
        double b = t(window[1]);
        return a == b ? 0.5 : (t(u) - a) / (b - a);
    }

    double fromUnit(double f) {
        double a = t(window[0]);
        double b = t(window[1]);
        return tInverse(a + f * (b - a));
    }

    /** Autoscales the window when it should, then works out the major ticks. */
    void setup() {
        if (autoscaled()) {
            autoscale();
        }
        double[] given = (double[]) getAttribute("Ticks");
        if (given != null) {
            ticks = given.clone();
            return;
        }
        double lo = Math.min(window[0], window[1]);
        double hi = Math.max(window[0], window[1]);
        String[] labels = axisLabel.getLabels();
        Object number = getAttribute("Number");
        Object interval = getAttribute("TickInterval");
        double first = getDoubleAttribute("FirstTick", lo);
        int n;
        double step;
        if (number == null && labels == null && interval == null) {
            if (custom()) {
                ticks = dateTicks(lo, hi);
                return;
            }
            if (transform == 1) {
                List<Double> list = new ArrayList<>();
                for (double p = Math.ceil(t(lo) - 1e-9); p <= t(hi) + 1e-9; p++) {
                    list.add(Math.pow(10, p));
                }
                ticks = list.stream().mapToDouble(Double::doubleValue).toArray();
                return;
            }
            step = niceStep(hi - lo);
            first = Math.ceil(lo / step - 1e-9) * step;
            n = (int) Math.floor((hi - first) / step + 1e-9) + 1;
        } else {
            n = number != null ? ((Number) number).intValue() : labels != null ? labels.length : 0;
            step = interval != null ? ((Number) interval).doubleValue() : n > 1 ? (hi - first) / (n - 1) : 0;
            if (n == 0) {
                n = step > 0 ? (int) Math.floor((hi - first) / step + 1e-9) + 1 : 1;
            }
        }
        ticks = new double[Math.max(n, 0)];
        for (int i = 0; i < ticks.length; i++) {
            ticks[i] = first + i * step;
        }
    }

    private void autoscale() {
        double lo = Double.POSITIVE_INFINITY;
        double hi = Double.NEGATIVE_INFINITY;
        for (ChartNode child : getParent().getChildren()) {
            if (child instanceof Data && child.isPaint()) {
                double[] r = ((Data) child).getRange(isX, transform == 1);
                if (r != null) {
                    lo = Math.min(lo, r[0]);
                    hi = Math.max(hi, r[1]);
                }
            }
        }
        if (lo > hi) {
            lo = transform == 1 ? 1 : 0;
            hi = transform == 1 ? 10 : 1;
        }
        if (transform == 1) {
            double a = Math.floor(Math.log10(lo));
            double b = Math.ceil(Math.log10(hi));
            window = new double[]{Math.pow(10, a), Math.pow(10, b == a ? a + 1 : b)};
            return;
        }
        if (custom()) {
            double pad = lo == hi ? TransformDate.DAY : 0.02 * (hi - lo);
            window = new double[]{lo - pad, hi + pad};
            return;
        }
        if (lo == hi) {
            double d = lo == 0 ? 1 : Math.abs(lo) / 2;
            lo -= d;
            hi += d;
        }
        if (getAttribute("Number") == null && axisLabel.getLabels() == null
                && getAttribute("TickInterval") == null) {
            double step = niceStep(hi - lo);
            lo = Math.floor(lo / step + 1e-9) * step;
            hi = Math.ceil(hi / step - 1e-9) * step;
        }
        window = new double[]{lo, hi};
    }

    /** Ticks on whole days, Mondays or first days of months, about five to eight over [lo, hi]. */
    private double[] dateTicks(double lo, double hi) {
        double days = (hi - lo) / TransformDate.DAY;
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis((long) lo);
        cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
        cal.set(java.util.Calendar.MINUTE, 0);
        cal.set(java.util.Calendar.SECOND, 0);
        cal.set(java.util.Calendar.MILLISECOND, 0);
        int field;
        int step;
        if (days <= 10) {
            field = java.util.Calendar.DAY_OF_MONTH;
            step = 1;
        } else if (days <= 60) {
            field = java.util.Calendar.DAY_OF_MONTH;
            step = 7 * (int) Math.ceil(days / 7 / 6);
            while (cal.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.MONDAY) {
                cal.add(java.util.Calendar.DAY_OF_MONTH, -1);
            }
        } else {
            field = java.util.Calendar.MONTH;
            step = 1;
            for (int s : new int[]{1, 2, 3, 6, 12, 24, 60, 120}) {
                step = s;
                if (days / 30.4 / s <= 7) {
                    break;
                }
            }
            cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
            int m = cal.get(java.util.Calendar.YEAR) * 12 + cal.get(java.util.Calendar.MONTH);
            cal.add(java.util.Calendar.MONTH, -Math.floorMod(m, step));
        }
        List<Double> list = new ArrayList<>();
        for (; cal.getTimeInMillis() <= hi; cal.add(field, step)) {
            java.util.Calendar tick = (java.util.Calendar) cal.clone();
            while (skipWeekends && (tick.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY
                    || tick.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY)) {
                tick.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
            if (tick.getTimeInMillis() >= lo && tick.getTimeInMillis() <= hi) {
                list.add((double) tick.getTimeInMillis());
            }
        }
        return list.stream().mapToDouble(Double::doubleValue).toArray();
    }

    /** A step of 1, 2 or 5 times a power of ten giving about five intervals. */
    static double niceStep(double range) {
        if (!(range > 0)) {
            return 1;
        }
        double raw = range / 5;
        double p = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / p;
        return (f <= 1.5 ? 1 : f <= 3 ? 2 : f <= 7 ? 5 : 10) * p;
    }

    /** The tick labels: the given strings, else the values through the text format. */
    private String label(int i) {
        String[] labels = axisLabel.getLabels();
        if (labels != null) {
            return i < labels.length ? labels[i] : "";
        }
        if (axisLabel.getAttribute("TextFormat") == null) {
            return defaultFormat(ticks[i]);
        }
        return axisLabel.format(ticks[i]);
    }

    private String defaultFormat(double v) {
        int digits = 0;
        while (digits < 6) {
            boolean whole = true;
            double scale = Math.pow(10, digits);
            for (double tick : ticks) {
                double s = Math.abs(tick * scale);
                whole &= Math.abs(s - Math.rint(s)) < 1e-6 * Math.max(1, s);
            }
            if (whole) {
                break;
            }
            digits++;
        }
        return String.format("%." + digits + "f", v);
    }

    /** The device coordinate of the axis line. */
    private double position(AxisXY axis) {
        double[] d = axis.getDevice();
        double[] cross = axis.getCross();
        if (isX) {
            // an x axis crossing below or above the window stays at the viewport's edge (ChartSeries crosses at y = 0)
            return type == 3 ? d[2] : cross != null ? Math.max(d[2], Math.min(d[3], axis.deviceY(cross[1]))) : d[3];
        }
        return type == 4 ? d[1] : cross != null ? axis.deviceX(cross[0]) : d[0];
    }

    private double along(AxisXY axis, double value) {
        return isX ? axis.deviceX(value) : axis.deviceY(value);
    }

    void paintGrid(Graphics2D g) {
        if (!isPaint() || !grid.isPaint()) {
            return;
        }
        AxisXY axis = (AxisXY) getParent();
        double[] d = axis.getDevice();
        g.setColor(grid.getLineColor());
        grid.setStroke(g);
        for (double tick : ticks) {
            double p = along(axis, tick);
            g.draw(isX ? new Line2D.Double(p, d[2], p, d[3]) : new Line2D.Double(d[0], p, d[1], p));
        }
    }

    @Override
    void paintTree(Graphics2D g) {
        if (!isPaint()) {
            return;
        }
        AxisXY axis = (AxisXY) getParent();
        double[] d = axis.getDevice();
        double pos = position(axis);
        boolean flip = isX ? type == 3 : type == 4;
        double len = 6 * getDoubleAttribute("TickLength", 1.0);
        // inward is up for a bottom x axis and right for a left y axis
        double in = (isX ? -1 : 1) * (flip ? -1 : 1);
        g.setColor(getLineColor());
        setStroke(g);
        g.draw(isX ? new Line2D.Double(d[0], pos, d[1], pos) : new Line2D.Double(pos, d[2], pos, d[3]));
        if (majorTick.isPaint()) {
            for (double tick : ticks) {
                tick(g, along(axis, tick), pos, pos + in * len);
            }
        }
        int density = getIntegerAttribute("Density", 0);
        if (minorTick.isPaint() && density > 0) {
            for (int i = 0; i + 1 < ticks.length; i++) {
                for (int k = 1; k <= density; k++) {
                    double f = k / (density + 1.0);
                    double u = fromUnit(toUnit(ticks[i]) + f * (toUnit(ticks[i + 1]) - toUnit(ticks[i])));
                    tick(g, along(axis, u), pos, pos + in * len / 2);
                }
            }
        }
        double out = -in;
        double gap = pos + out * (Math.max(0, -len) + 4);
        int angle = axisLabel.getIntegerAttribute("TextAngle", 0);
        double extent = 0;
        if (axisLabel.isPaint() && axisLabel.getFont() != null) {
            g.setFont(axisLabel.getFont());
            FontMetrics fm = g.getFontMetrics();
            int align = isX ? (angle == 0 ? 2 | (flip ? 64 : 16) : (flip != (angle == 270) ? 1 : 4) | 32)
                    : (flip ? 1 : 4) | 32;
            for (int i = 0; i < ticks.length; i++) {
                double p = along(axis, ticks[i]);
                if (Double.isNaN(p)) {
                    continue;
                }
                String s = label(i);
                axisLabel.drawText(g, s, isX ? p : gap, isX ? gap : p, align);
                boolean across = isX == (angle == 0);
                extent = Math.max(extent, across ? fm.getHeight() : fm.stringWidth(s));
            }
        }
        double titlePos = gap + out * (extent + 4);
        if (axisTitle.isPaint() && axisTitle.getTitle() != null) {
            String s = axisTitle.getTitle().getString();
            if (isX) {
                axisTitle.drawText(g, s, (d[0] + d[1]) / 2, titlePos, 2 | (flip ? 64 : 16));
            } else {
                axisTitle.setTextAngle(90);
                axisTitle.drawText(g, s, titlePos, (d[2] + d[3]) / 2, 2 | (flip ? 16 : 64));
            }
        }
        if (axisUnit.isPaint() && axisUnit.getTitle() != null) {
            String s = axisUnit.getTitle().getString();
            axisUnit.drawText(g, s, isX ? d[1] : pos, isX ? gap : d[2] - 4, isX ? 4 | 16 : 2 | 64);
        }
    }

    private void tick(Graphics2D g, double p, double from, double to) {
        if (!Double.isNaN(p)) {
            g.draw(isX ? new Line2D.Double(p, from, p, to) : new Line2D.Double(from, p, to, p));
        }
    }
}
