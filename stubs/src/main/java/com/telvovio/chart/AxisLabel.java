// Stand-in for the chart library's tick labels (a plain Java2D renderer replaces the real one).
package com.telvovio.chart;

public class AxisLabel extends ChartNode {

    AxisLabel(Axis1D axis) {
        super(axis);
    }

    /** Strings for the major ticks, in order, in place of the formatted values. */
    public void setLabels(String[] labels) {
        setAttribute("Labels", labels);
    }

    String[] getLabels() {
        return (String[]) getAttribute("Labels");
    }
}
