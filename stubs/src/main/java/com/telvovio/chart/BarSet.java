// Stand-in for the chart library's set of bars in a Bar chart (a plain Java2D renderer replaces the real one):
// its attributes (fill colour, title for the legend) pass to its BarItems.
package com.telvovio.chart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class BarSet extends ChartNode {

    private final BarItem[] items;

    BarSet(Bar bar, int stack, int group, int n) {
        super(bar);
        items = new BarItem[n];
        for (int k = 0; k < n; k++) {
            items[k] = new BarItem(this, bar, stack, group, k);
        }
    }

    public BarItem getBarItem(int index) {
        return items[index];
    }

    @Override
    boolean isLegendItem() {
        return getTitle() != null;
    }

    @Override
    void drawLegendSwatch(Graphics2D g, Rectangle box) {
        g.setColor(getColorAttribute("FillColor", Color.BLUE));
        g.fill(box);
    }
}
