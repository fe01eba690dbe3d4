// Stand-in for the chart library's pie chart (a plain Java2D renderer replaces the real one):
// one PieSlice per value, drawn as a circle in the pie's viewport.
package com.telvovio.chart;

import java.awt.Graphics2D;

public class Pie extends ChartNode {

    private final PieSlice[] slices;

    public Pie(Chart chart, double[] values) {
        super(chart);
        slices = new PieSlice[values.length];
        for (int i = 0; i < values.length; i++) {
            slices[i] = new PieSlice(this, values[i], i);
        }
    }

    public PieSlice[] getPieSlice() {
        return slices.clone();
    }

    public PieSlice getPieSlice(int index) {
        return slices[index];
    }

    /** How far the slices stand out from the centre, as a fraction of the radius. */
    public void setExplode(double explode) {
        setAttribute("Explode", explode);
    }

    /** Works out each slice's angles and the pie's centre and radius; the slices paint themselves. */
    @Override
    void paintNode(Graphics2D g) {
        double total = 0;
        double explode = 0;
        for (PieSlice s : slices) {
            total += s.getValue();
            explode = Math.max(explode, s.getDoubleAttribute("Explode", 0));
        }
        Chart chart = getChart();
        double[] vp = getViewport();
        double w = (vp[1] - vp[0]) * chart.getWidth();
        double h = (vp[3] - vp[2]) * chart.getHeight();
        double cx = vp[0] * chart.getWidth() + w / 2;
        double cy = vp[2] * chart.getHeight() + h / 2;
        double r = Math.min(w, h) / 2 / (1 + explode);
        double angle = 0;
        for (PieSlice s : slices) {
            double extent = total > 0 ? 360 * s.getValue() / total : Double.NaN;
            s.place(cx, cy, r, angle, extent);
            angle += extent;
        }
    }
}
