// Stand-in for the chart library's function interface (a plain Java2D renderer replaces the real one).
package com.telvovio.chart;

public interface ChartFunction {

    double f(double x);
}
