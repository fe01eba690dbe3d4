// Stand-in for the chart library's angle axis of a Polar chart (a plain Java2D renderer replaces the real one).
package com.telvovio.chart;

public class AxisTheta extends ChartNode {

    double[] window = {0, 2 * Math.PI};
    int number = 9;

    AxisTheta(Polar polar) {
        super(polar, false);
    }

    /** The angles in radians over which the spokes are spread. */
    public void setWindow(double min, double max) {
        window = new double[]{min, max};
    }

    /** The number of spokes, both ends of the window included. */
    public void setNumber(int number) {
        this.number = number;
    }
}
