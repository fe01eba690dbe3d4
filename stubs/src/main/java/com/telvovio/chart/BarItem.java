// Stand-in for the chart library's single bar (a plain Java2D renderer replaces the real one):
// a filled rectangle, outlined unless the fill outline type is 0, and a pick target.
package com.telvovio.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class BarItem extends ChartNode {

    private final Bar bar;
    private final int stack;
    private final int group;
    private final int index;

    BarItem(BarSet set, Bar bar, int stack, int group, int index) {
        super(set);
        this.bar = bar;
        this.stack = stack;
        this.group = group;
        this.index = index;
    }

    @Override
    void paintNode(Graphics2D g) {
        Rectangle2D r = bar.bounds(stack, group, index);
        if (r == null) {
            return;
        }
        g.setColor(getColorAttribute("FillColor", Color.BLUE));
        g.fill(r);
        if (getIntegerAttribute("FillOutlineType", 1) != 0) {
            g.setColor(getColorAttribute("FillOutlineColor", Color.BLACK));
            g.setStroke(new BasicStroke(1f));
            g.draw(r);
        }
        Chart chart = getChart();
        if (chart != null) {
            chart.addHit(r, this);
        }
    }
}
