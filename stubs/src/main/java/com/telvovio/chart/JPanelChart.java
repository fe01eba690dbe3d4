// Stand-in for the chart library's Swing panel (a plain Java2D renderer replaces the real one): paints its chart.
package com.telvovio.chart;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import javax.swing.JPanel;

public class JPanelChart extends JPanel {

    protected Chart chart;

    public JPanelChart() {
        chart = new Chart(this);
    }

    public Chart getChart() {
        return chart;
    }

    public void setChart(Chart chart) {
        this.chart = chart;
        chart.setComponent(this);
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (chart != null) {
            chart.paintChart(g, getWidth(), getHeight());
        }
    }

    /** The title of the data under the mouse when that data carries a ToolTip. */
    @Override
    public String getToolTipText(MouseEvent e) {
        return chart == null ? null : ToolTip.textFor(chart.findNode(e.getX(), e.getY()));
    }
}
