// Stand-in for the chart library's minor tick marks (a plain Java2D renderer replaces the real one).
package com.telvovio.chart;

public class MinorTick extends ChartNode {

    MinorTick(Axis1D axis) {
        super(axis);
    }
}
