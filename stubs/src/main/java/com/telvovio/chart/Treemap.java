// Stand-in for the chart library's tree map (a plain Java2D renderer replaces the real one):
// a squarified layout of rectangles, area proportional to the values, filling the axis window.
package com.telvovio.chart;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class Treemap extends ChartNode {

    private final double[] areas;
    private final double[] colorValues;
    private final Colormap colormap;
    private String[] labels;

    /** areas in descending order; colorValues are mapped symmetrically, -max|v| .. max|v| to 0 .. 1. */
    public Treemap(AxisXY axis, double[] areas, double[] colorValues, Colormap colormap) {
        super(axis);
        this.areas = areas;
        this.colorValues = colorValues;
        this.colormap = colormap;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    /** The rectangles of the items, in user coordinates, tiling the given window. */
    static Rectangle2D.Double[] layout(double[] areas, double x, double y, double w, double h) {
        Rectangle2D.Double[] out = new Rectangle2D.Double[areas.length];
        double total = 0;
        for (double a : areas) {
            total += Math.max(0, a);
        }
        if (total <= 0) {
            return out;
        }
        double scale = w * h / total;
        int i = 0;
        while (i < areas.length) {
            double side = Math.min(w, h);
            List<Integer> row = new ArrayList<>();
            double rowSum = 0;
            double worst = Double.POSITIVE_INFINITY;
            while (i < areas.length) {
                double a = Math.max(0, areas[i]) * scale;
                double s = rowSum + a;
                double next = Math.max(worstRatio(row, areas, scale, s, side, a), 0);
                if (!row.isEmpty() && next > worst) {
                    break;
                }
                row.add(i++);
                rowSum = s;
                worst = next;
            }
            double thick = side > 0 ? rowSum / side : 0;
            double pos = 0;
            for (int k : row) {
                double len = thick > 0 ? Math.max(0, areas[k]) * scale / thick : 0;
                out[k] = w >= h ? new Rectangle2D.Double(x, y + pos, thick, len)
                        : new Rectangle2D.Double(x + pos, y, len, thick);
                pos += len;
            }
            if (w >= h) {
                x += thick;
                w -= thick;
            } else {
                y += thick;
                h -= thick;
            }
        }
        return out;
    }

    /** The worst aspect ratio of a row of the given items plus one of area extra, total s, laid along side. */
    private static double worstRatio(List<Integer> row, double[] areas, double scale, double s, double side,
            double extra) {
        double worst = ratio(extra, s, side);
        for (int k : row) {
            worst = Math.max(worst, ratio(Math.max(0, areas[k]) * scale, s, side));
        }
        return worst;
    }

    private static double ratio(double a, double s, double side) {
        if (a <= 0 || s <= 0 || side <= 0) {
            return 1;
        }
        double thick = s / side;
        double len = a / thick;
        return Math.max(thick / len, len / thick);
    }

    @Override
    void paintNode(Graphics2D g) {
        AxisXY axis = (AxisXY) getParent();
        double[] wx = axis.getAxisX().getWindow();
        double[] wy = axis.getAxisY().getWindow();
        Rectangle2D.Double[] boxes = layout(areas, wx[0], wy[0], wx[1] - wx[0], wy[1] - wy[0]);
        double m = 0;
        for (double v : colorValues) {
            m = Math.max(m, Math.abs(v));
        }
        Chart chart = getChart();
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i] == null) {
                continue;
            }
            Rectangle2D.Double r = boxes[i];
            double x1 = axis.deviceX(r.x);
            double x2 = axis.deviceX(r.x + r.width);
            double y1 = axis.deviceY(r.y);
            double y2 = axis.deviceY(r.y + r.height);
            Rectangle2D.Double d = new Rectangle2D.Double(Math.min(x1, x2), Math.min(y1, y2),
                    Math.abs(x2 - x1), Math.abs(y2 - y1));
            double t = m == 0 ? 0.5 : 0.5 + 0.5 * colorValues[i] / m;
            g.setColor(colormap.color(Math.max(0, Math.min(1, t))));
            g.fill(d);
            g.setColor(Color.GRAY);
            g.draw(d);
            if (chart != null) {
                chart.addHit(d, this);
            }
            if (labels != null && i < labels.length && labels[i] != null && getFont() != null) {
                g.setFont(getFont());
                FontMetrics fm = g.getFontMetrics();
                if (fm.stringWidth(labels[i]) + 2 <= d.width && fm.getHeight() <= d.height) {
                    drawText(g, labels[i], d.getCenterX(), d.getCenterY(), 2 | 32);
                }
            }
        }
    }
}
