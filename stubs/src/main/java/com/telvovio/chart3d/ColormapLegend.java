// Stand-in for the 3-D chart library's colour-map legend (a plain Java2D projection replaces
// Java 3D): a colour bar from min to max with its end and middle values, at a corner of the canvas.
package com.telvovio.chart3d;

import com.telvovio.chart.Colormap;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class ColormapLegend extends ChartNode3D {

    private final Colormap colormap;
    private final double min;
    private final double max;
    private int x = -10;
    private int y = 10;

    public ColormapLegend(Chart3D chart, Colormap colormap, double min, double max) {
        super(chart);
        this.colormap = colormap;
        this.min = min;
        this.max = max;
    }

    /** Pixels from the left (or, when negative, the right) edge and from the top (or bottom) edge. */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    void paintLegend(Graphics2D g, int width, int height) {
        int w = 14;
        int h = height / 2;
        int left = x >= 0 ? x : width + x - w;
        int top = y >= 0 ? y : height + y - h;
        for (int k = 0; k < h; k++) {
            g.setColor(colormap.color(1 - k / (double) (h - 1)));
            g.drawLine(left, top + k, left + w, top + k);
        }
        g.setColor(Color.BLACK);
        g.drawRect(left, top, w, h);
        FontMetrics fm = g.getFontMetrics();
        for (int k = 0; k <= 2; k++) {
            String s = format(max - k * (max - min) / 2);
            int ty = top + k * h / 2 + fm.getAscent() / 2;
            int tx = x >= 0 ? left + w + 4 : left - 4 - fm.stringWidth(s);
            g.drawString(s, tx, ty);
        }
    }
}
