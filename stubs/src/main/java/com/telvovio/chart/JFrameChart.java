// Stand-in for the chart library's frame (a plain Java2D renderer replaces the real one):
// a JFrame with a menu bar and a chart panel in the centre that exits the program when closed.
package com.telvovio.chart;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;

public class JFrameChart extends JFrame {

    private final JPanelChart panel = new JPanelChart();

    public JFrameChart() {
        setJMenuBar(new JMenuBar());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        setSize(500, 500);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
    }

    public Chart getChart() {
        return panel.getChart();
    }

    public void setChart(Chart chart) {
        panel.setChart(chart);
    }

    public JPanelChart getPanel() {
        return panel;
    }
}
