// Stand-in for the chart library's tool tip (a plain Java2D renderer replaces the real one):
// the panel shows its Data's title while the mouse rests on the data's points.
package com.telvovio.chart;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

public class ToolTip extends ChartNode {

    public ToolTip(Data data) {
        super(data);
        Chart chart = getChart();
        if (chart != null && chart.getComponent() instanceof JComponent) {
            ToolTipManager.sharedInstance().registerComponent((JComponent) chart.getComponent());
        }
    }

    /** The text shown for the node under the mouse: its title when it carries a ToolTip, else null. */
    static String textFor(ChartNode node) {
        if (node == null || node.getTitle() == null) {
            return null;
        }
        for (ChartNode child : node.getChildren()) {
            if (child instanceof ToolTip) {
                return node.getTitle().getString();
            }
        }
        return null;
    }
}
