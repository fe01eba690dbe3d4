// Stand-in for the chart library's axis unit, a title at the axis' far end (a plain Java2D renderer replaces the real one).
package com.telvovio.chart;

public class AxisUnit extends ChartNode {

    AxisUnit(Axis1D axis) {
        super(axis);
    }
}
