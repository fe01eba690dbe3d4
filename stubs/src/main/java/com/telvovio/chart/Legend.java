// Stand-in for the chart library's legend (a plain Java2D renderer replaces the real one): a box listing titled data.
package com.telvovio.chart;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class Legend extends ChartNode {

    Legend(Chart chart) {
        super(chart, false);
        setPaint(false);
    }

    @Override
    void paintNode(Graphics2D g) {
        List<ChartNode> items = new ArrayList<>();
        collect(getChart(), items);
        if (getFont() == null) {
            return;
        }
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        int lh = fm.getHeight();
        int rows = getTitle() == null ? 0 : 1;
        int w = getTitle() == null ? 0 : fm.stringWidth(getTitle().getString());
        for (ChartNode n : items) {
            for (String line : n.getTitle().getString().split("\n")) {
                w = Math.max(w, 30 + fm.stringWidth(line));
                rows++;
            }
        }
        double[] vp = (double[]) getAttribute("Viewport");
        Chart c = getChart();
        int x = (int) ((vp == null ? 0.8 : vp[0]) * c.getWidth());
        int y = (int) ((vp == null ? 0.1 : vp[2]) * c.getHeight());
        Rectangle box = new Rectangle(x, y, w + 10, rows * lh + 6);
        Color fill = getColorAttribute("FillColor", null);
        if (fill != null) {
            g.setColor(fill);
            g.fill(box);
        }
        g.setColor(getColorAttribute("FillOutlineColor", Color.GRAY));
        g.draw(box);
        int yy = y + 3;
        if (getTitle() != null) {
            drawText(g, getTitle().getString(), x + 5, yy, 1 | 16);
            yy += lh;
        }
        for (ChartNode n : items) {
            n.drawLegendSwatch(g, new Rectangle(x + 5, yy + 2, 20, lh - 4));
            drawText(g, n.getTitle().getString(), x + 30, yy, 1 | 16);
            yy += lh * n.getTitle().getString().split("\n").length;
        }
    }

    private static void collect(ChartNode node, List<ChartNode> items) {
        if (!node.isPaint()) {
            return;
        }
        if (node.isLegendItem()) {
            items.add(node);
        }
        for (ChartNode child : node.getChildren()) {
            collect(child, items);
        }
    }
}
