// Stand-in for the chart library's heat map (a plain Java2D renderer replaces the real one):
// a grid of cells coloured through a Colormap, optional cell labels, and a colour-bar legend.
package com.telvovio.chart;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class Heatmap extends ChartNode {

    private final double xmin;
    private final double xmax;
    private final double ymin;
    private final double ymax;
    private final double zmin;
    private final double zmax;
    private final double[][] data;
    private final Colormap colormap;
    private final Legend legend;
    private String[][] labels;

    /** data[ix][iy]: ix runs along x from xmin, iy up y from ymin. */
    public Heatmap(AxisXY axis, double xmin, double xmax, double ymin, double ymax,
            double zmin, double zmax, double[][] data, Colormap colormap) {
        super(axis);
        this.xmin = xmin;
        this.xmax = xmax;
        this.ymin = ymin;
        this.ymax = ymax;
        this.zmin = zmin;
        this.zmax = zmax;
        this.data = data;
        this.colormap = colormap;
        this.legend = new Legend(this);
    }

    public Legend getHeatmapLegend() {
        return legend;
    }

    /** Text drawn centred in each cell, indexed like the data. */
    public void setHeatmapLabels(String[][] labels) {
        this.labels = labels;
    }

    /** Removes the heat map and its legend. */
    @Override
    public void remove() {
        super.remove();
        legend.remove();
    }

    /** The colour of value z: (z - zmin) / (zmax - zmin) clamped to [0, 1]. */
    Color color(double z) {
        double t = (z - zmin) / (zmax - zmin);
        if (Double.isNaN(t)) {
            t = 0.5;
        }
        return colormap.color(Math.max(0, Math.min(1, t)));
    }

    /** True while this node hangs in a chart's tree. */
    private boolean attached() {
        for (ChartNode n = this; n.getParent() != null; n = n.getParent()) {
            if (!java.util.Arrays.asList(n.getParent().getChildren()).contains(n)) {
                return false;
            }
        }
        return getChart() != null;
    }

    @Override
    void paintNode(Graphics2D g) {
        AxisXY axis = (AxisXY) getParent();
        int nx = data.length;
        int ny = nx == 0 ? 0 : data[0].length;
        int[] px = new int[nx + 1];
        int[] py = new int[ny + 1];
        for (int i = 0; i <= nx; i++) {
            px[i] = (int) Math.round(axis.deviceX(xmin + (xmax - xmin) * i / nx));
        }
        for (int j = 0; j <= ny; j++) {
            py[j] = (int) Math.round(axis.deviceY(ymin + (ymax - ymin) * j / ny));
        }
        for (int i = 0; i < nx; i++) {
            for (int j = 0; j < ny; j++) {
                g.setColor(color(data[i][j]));
                g.fillRect(Math.min(px[i], px[i + 1]), Math.min(py[j], py[j + 1]),
                        Math.abs(px[i + 1] - px[i]), Math.abs(py[j + 1] - py[j]));
            }
        }
        if (labels != null) {
            for (int i = 0; i < nx && i < labels.length; i++) {
                for (int j = 0; j < ny && j < labels[i].length; j++) {
                    drawText(g, labels[i][j], (px[i] + px[i + 1]) / 2.0, (py[j] + py[j + 1]) / 2.0, 2 | 32);
                }
            }
        }
    }

    /** The heat map's colour bar: a direct child of the chart, hidden until setPaint(true). */
    public class Legend extends ChartNode {

        Legend(Heatmap heatmap) {
            super(heatmap.getChart());
            setPaint(false);
        }

        @Override
        void paintNode(Graphics2D g) {
            if (!attached() || !Heatmap.this.isPaint() || !Heatmap.this.getParent().isPaint()) {
                return;
            }
            Chart chart = getChart();
            double[] vp = (double[]) getAttribute("Viewport");
            if (vp == null) {
                vp = new double[]{0.91, 0.98, 0.15, 0.85};
            }
            int w = chart.getWidth();
            int h = chart.getHeight();
            int x0 = (int) (vp[0] * w);
            int top = (int) (vp[2] * h);
            int bottom = (int) (vp[3] * h);
            int bw = Math.max(10, (int) (0.4 * (vp[1] - vp[0]) * w));
            int n = Math.max(1, bottom - top);
            for (int k = 0; k < n; k++) {
                g.setColor(colormap.color(1.0 - (k + 0.5) / n));
                g.fillRect(x0, top + k, bw, 1);
            }
            g.setColor(Color.BLACK);
            g.draw(new Rectangle(x0, top, bw, n));
            for (int k = 0; k <= 4; k++) {
                double z = zmin + (zmax - zmin) * k / 4;
                double y = bottom - (double) n * k / 4;
                g.setColor(Color.BLACK);
                g.drawLine(x0 + bw, (int) y, x0 + bw + 3, (int) y);
                drawText(g, format(z), x0 + bw + 5, y, 1 | 32);
            }
            if (getTitle() != null && getFont() != null) {
                g.setFont(getFont());
                FontMetrics fm = g.getFontMetrics();
                int tx = Math.max(0, Math.min(x0, w - fm.stringWidth(getTitle().getString()) - 4));
                drawText(g, getTitle().getString(), tx, top - fm.getHeight() / 2.0 - 2, 1 | 64);
            }
        }
    }
}
