// Stand-in for the chart library's pick listener (a plain Java2D renderer replaces the real one).
package com.telvovio.chart;

public interface PickListener {

    void pickPerformed(PickEvent event);
}
