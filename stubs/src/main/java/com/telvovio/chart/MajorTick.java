// Stand-in for the chart library's major tick marks (a plain Java2D renderer replaces the real one).
package com.telvovio.chart;

public class MajorTick extends ChartNode {

    MajorTick(Axis1D axis) {
        super(axis);
    }
}
