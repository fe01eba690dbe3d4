// Stand-in for the chart library's chart, the root of the node tree (a plain Java2D renderer replaces the real one).
package com.telvovio.chart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class Chart extends ChartNode {

    private Component component;
    private final ChartNode background;
    private final ChartNode chartTitle;
    private final Legend legend;
    private int width;
    private int height;
    private List<Object[]> hits = new ArrayList<>();

    public Chart() {
        this((Component) null);
    }

    public Chart(Component component) {
        super(null);
        this.component = component;
        background = new ChartNode(this, false) {
            @Override
            void paintNode(Graphics2D g) {
                Color[] gradient = (Color[]) getAttribute("Gradient");
                if (getIntegerAttribute("FillType", 1) == 2 && gradient != null) {
                    g.setPaint(new GradientPaint(0, height, gradient[0], 0, 0, gradient[2]));
                } else {
                    g.setColor(getColorAttribute("FillColor", Color.WHITE));
                }
                g.fillRect(0, 0, width, height);
            }
        };
        chartTitle = new ChartNode(this, false) {
            @Override
            void paintNode(Graphics2D g) {
                if (getTitle() != null) {
                    drawText(g, getTitle().getString(), width / 2.0, 0.02 * height, 2 | 16);
                }
            }
        };
        chartTitle.setFontSize(14);
        legend = new Legend(this);
    }

    public void setComponent(Component component) {
        this.component = component;
    }

    public Component getComponent() {
        return component;
    }

    public ChartNode getBackground() {
        return background;
    }

    public ChartNode getChartTitle() {
        return chartTitle;
    }

    public Legend getLegend() {
        return legend;
    }

    public void repaint() {
        if (component != null) {
            component.repaint();
        }
    }

    /** The size the chart is drawn at: its component's, or 500 x 400 without one. */
    public Dimension getScreenSize() {
        if (component != null && component.getWidth() > 0 && component.getHeight() > 0) {
            return component.getSize();
        }
        return new Dimension(500, 400);
    }

    public void paintChart(Graphics g) {
        Dimension d = getScreenSize();
        paintChart(g, d.width, d.height);
    }

    void paintChart(Graphics g, int w, int h) {
        width = w;
        height = h;
        hits = new ArrayList<>();
        Graphics2D g2 = (Graphics2D) g.create();
        background.paintTree(g2);
        paintTree(g2);
        chartTitle.paintTree(g2);
        legend.paintTree(g2);
        g2.dispose();
    }

    int getWidth() {
        return width > 0 ? width : getScreenSize().width;
    }

    int getHeight() {
        return height > 0 ? height : getScreenSize().height;
    }

    /** Records that node was painted in shape, for pick and tool tips. */
    void addHit(Shape shape, ChartNode node) {
        hits.add(new Object[]{shape, node});
    }

    /** The shapes and nodes recorded by the last paint, in painting order. */
    List<Object[]> getHits() {
        return hits;
    }

    /** The last painted node under (x, y), or null. */
    ChartNode findNode(int x, int y) {
        List<Object[]> h = hits;
        for (int i = h.size() - 1; i >= 0; i--) {
            if (((Shape) h.get(i)[0]).contains(x, y)) {
                return (ChartNode) h.get(i)[1];
            }
        }
        return null;
    }

    /** Calls the pick listeners of the node under the mouse and of its ancestors. */
    public void pick(MouseEvent e) {
        ChartNode node = findNode(e.getX(), e.getY());
        if (node == null) {
            return;
        }
        PickEvent event = new PickEvent(e, node);
        for (ChartNode n = node; n != null; n = n.getParent()) {
            for (PickListener l : n.getPickListeners()) {
                l.pickPerformed(event);
            }
        }
    }
}
