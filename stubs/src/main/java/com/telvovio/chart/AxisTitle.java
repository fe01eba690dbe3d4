// Stand-in for the chart library's axis title (a plain Java2D renderer replaces the real one).
package com.telvovio.chart;

public class AxisTitle extends ChartNode {

    AxisTitle(Axis1D axis) {
        super(axis);
    }
}
