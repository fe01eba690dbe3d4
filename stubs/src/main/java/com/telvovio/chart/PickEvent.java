// Stand-in for the chart library's pick event (a plain Java2D renderer replaces the real one).
package com.telvovio.chart;

import java.awt.event.MouseEvent;
import java.util.EventObject;

public class PickEvent extends EventObject {

    private final ChartNode node;

    PickEvent(MouseEvent source, ChartNode node) {
        super(source);
        this.node = node;
    }

    /** The painted node under the mouse. */
    public ChartNode getNode() {
        return node;
    }
}
