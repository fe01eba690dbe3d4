// Stand-in for the chart library's grid lines (a plain Java2D renderer replaces the real one); off by default.
package com.telvovio.chart;

public class Grid extends ChartNode {

    Grid(Axis1D axis) {
        super(axis);
        setPaint(false);
        setLineColor(java.awt.Color.LIGHT_GRAY);
    }
}
