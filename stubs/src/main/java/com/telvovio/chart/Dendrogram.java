// Stand-in for the chart library's dendrogram (a plain Java2D renderer replaces the real one): the merge
// tree of a hierarchical clustering drawn as bracket lines over its leaves, which fill the axis viewport.
package com.telvovio.chart;

import com.telvovio.stat.ClusterHierarchical;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

public class Dendrogram extends ChartNode {

    private final int orientation;
    private final double[] levels;
    private final int[] left;
    private final int[] right;
    private final int n;
    private final int[] order;
    private Color[] colors;

    /**
     * The tree of clusters on axis. orientation 16: leaves along the bottom edge from the left,
     * branches grow up (above a heat map); 32: leaves along the left edge from the bottom up,
     * branches grow right (to the right of a heat map).
     */
    public Dendrogram(AxisXY axis, ClusterHierarchical clusters, int orientation) {
        super(axis);
        this.orientation = orientation;
        levels = clusters.getClusterLevel();
        left = clusters.getClusterLeftSons();
        right = clusters.getClusterRightSons();
        n = levels.length + 1;
        order = new int[n];
        if (levels.length == 0) {
            order[0] = 0;
        } else {
            fillOrder(n + levels.length - 1, new int[]{0});
        }
    }

    private void fillOrder(int node, int[] next) {
        if (node < n) {
            order[next[0]++] = node;
        } else {
            fillOrder(left[node - n], next);
            fillOrder(right[node - n], next);
        }
    }

    /** The leaves in drawing order, from the low end of the axis: leaf order[k] is in slot k. */
    public int[] getOrder() {
        return order.clone();
    }

    /** Colours the branches of the top colors.length clusters, one colour each. */
    public void setLineColor(Color[] colors) {
        this.colors = colors.clone();
    }

    @Override
    void paintNode(Graphics2D g) {
        if (levels.length == 0) {
            return;
        }
        double[] dev = ((AxisXY) getParent()).getDevice();
        int m = levels.length;
        double[] slot = new double[n + m];
        double[] height = new double[n + m];
        for (int k = 0; k < n; k++) {
            slot[order[k]] = (k + 0.5) / n;
        }
        double lo = 0;
        double hi = 0;
        for (double level : levels) {
            lo = Math.min(lo, level);
            hi = Math.max(hi, level);
        }
        for (int k = 0; k < n; k++) {
            height[k] = lo;
        }
        for (int s = 0; s < m; s++) {
            slot[n + s] = (slot[left[s]] + slot[right[s]]) / 2;
            height[n + s] = levels[s];
        }
        // cluster colour per merge: the top colors.length - 1 merges stay uncoloured
        Color[] mergeColor = new Color[m];
        if (colors != null && colors.length > 0) {
            int cut = m - Math.min(colors.length - 1, m);
            int next = 0;
            for (int k = 0; k < n && next < colors.length; k++) {
                // the highest merge below the cut that holds leaf order[k] starts a new cluster
                int top = topBelowCut(order[k], cut);
                if (top >= 0 && mergeColor[top] == null) {
                    paintSubtree(top, colors[next++], mergeColor);
                } else if (top < 0 && isLeafCluster(order[k], cut)) {
                    next++;
                }
            }
        }
        g.setStroke(new BasicStroke((float) getDoubleAttribute("LineWidth", 1.0)));
        double span = hi - lo;
        for (int s = 0; s < m; s++) {
            g.setColor(mergeColor[s] != null ? mergeColor[s] : getLineColor());
            double h = span == 0 ? 0 : (levels[s] - lo) / span;
            for (int child : new int[]{left[s], right[s]}) {
                double hc = span == 0 ? 0 : (height[child] - lo) / span;
                line(g, dev, slot[child], hc, slot[child], h);
            }
            line(g, dev, slot[left[s]], h, slot[right[s]], h);
        }
    }

    /** The merge, among the first cut merges, at the top of the subtree holding the leaf; -1 if none. */
    private int topBelowCut(int leaf, int cut) {
        int node = leaf;
        int top = -1;
        boolean climbing = true;
        while (climbing) {
            climbing = false;
            for (int s = 0; s < cut; s++) {
                if (left[s] == node || right[s] == node) {
                    top = s;
                    node = n + s;
                    climbing = true;
                    break;
                }
            }
        }
        return top;
    }

    /** True when the leaf joins the tree only above the cut, so it is a cluster by itself. */
    private boolean isLeafCluster(int leaf, int cut) {
        for (int s = 0; s < cut; s++) {
            if (left[s] == leaf || right[s] == leaf) {
                return false;
            }
        }
        return true;
    }

    private void paintSubtree(int s, Color c, Color[] mergeColor) {
        mergeColor[s] = c;
        for (int child : new int[]{left[s], right[s]}) {
            if (child >= n) {
                paintSubtree(child - n, c, mergeColor);
            }
        }
    }

    /** A line from (slot a, height ha) to (slot b, height hb), slots and heights as fractions 0..1. */
    private void line(Graphics2D g, double[] dev, double a, double ha, double b, double hb) {
        if (orientation == 16) {
            double w = dev[1] - dev[0];
            double h = dev[3] - dev[2];
            g.draw(new Line2D.Double(dev[0] + a * w, dev[3] - ha * h, dev[0] + b * w, dev[3] - hb * h));
        } else {
            double w = dev[1] - dev[0];
            double h = dev[3] - dev[2];
            g.draw(new Line2D.Double(dev[0] + ha * w, dev[3] - a * h, dev[0] + hb * w, dev[3] - b * h));
        }
    }
}
