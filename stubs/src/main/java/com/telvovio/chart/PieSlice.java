// Stand-in for the chart library's pie slice (a plain Java2D renderer replaces the real one):
// a wedge of its Pie, filled, outlined and optionally labelled with its title and linked to an HREF.
package com.telvovio.chart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

public class PieSlice extends ChartNode {

    private static final Color[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.ORANGE, Color.MAGENTA,
        Color.CYAN, Color.PINK, Color.YELLOW};

    private final double value;
    private final int index;
    private String href;
    private double cx;
    private double cy;
    private double r;
    private double start;
    private double extent = Double.NaN;

    PieSlice(Pie pie, double value, int index) {
        super(pie);
        this.value = value;
        this.index = index;
    }

    double getValue() {
        return value;
    }

    /** How far this slice stands out from the centre, as a fraction of the radius. */
    public void setExplode(double explode) {
        setAttribute("Explode", explode);
    }

    /** The link of this slice in an image map. */
    public void setHREF(String href) {
        this.href = href;
    }

    public String getHREF() {
        return href;
    }

    /** Set by the Pie before the slice paints: centre, radius and angles in degrees. */
    void place(double cx, double cy, double r, double start, double extent) {
        this.cx = cx;
        this.cy = cy;
        this.r = r;
        this.start = start;
        this.extent = extent;
    }

    @Override
    void paintNode(Graphics2D g) {
        if (!Double.isFinite(extent) || extent <= 0) {
            return;
        }
        double mid = Math.toRadians(start + extent / 2);
        double out = getDoubleAttribute("Explode", 0) * r;
        double x = cx + out * Math.cos(mid);
        double y = cy - out * Math.sin(mid);
        Arc2D.Double wedge = new Arc2D.Double(x - r, y - r, 2 * r, 2 * r, start, extent, Arc2D.PIE);
        g.setColor(getColorAttribute("FillColor", COLORS[index % COLORS.length]));
        g.fill(wedge);
        g.setColor(getColorAttribute("FillOutlineColor", Color.BLACK));
        setStroke(g);
        g.draw(wedge);
        if (getIntegerAttribute("LabelType", 0) == 4 && getTitle() != null) {
            double lr = 1.1 * r;
            int align = (Math.cos(mid) >= 0 ? 1 : 4) | (Math.sin(mid) >= 0 ? 64 : 16);
            drawText(g, getTitle().getString(), x + lr * Math.cos(mid), y - lr * Math.sin(mid), align);
        }
        Chart chart = getChart();
        if (chart != null) {
            chart.addHit(wedge, this);
        }
    }
}
