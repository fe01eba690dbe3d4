// Stand-in for the chart library's radius axis of a Polar chart (a plain Java2D renderer replaces the real one).
package com.telvovio.chart;

public class AxisR extends ChartNode {

    double window;
    double interval;

    AxisR(Polar polar) {
        super(polar, false);
    }

    /** The radius at the rim. */
    public void setWindow(double rMax) {
        window = rMax;
    }

    /** The step between the rim circles. */
    public void setTickInterval(double interval) {
        this.interval = interval;
    }
}
