// Stand-in for the chart library's annotation (a plain Java2D renderer replaces the real one): text at a user point.
package com.telvovio.chart;

import java.awt.Graphics2D;

public class Annotation extends ChartNode {

    private final Text text;
    private final double x;
    private final double y;

    public Annotation(AxisXY axis, String text, double x, double y) {
        this(axis, new Text(text), x, y);
    }

    public Annotation(AxisXY axis, Text text, double x, double y) {
        super(axis);
        this.text = text;
        this.x = x;
        this.y = y;
    }

    public void setString(String s) {
        text.setString(s);
    }

    @Override
    void paintNode(Graphics2D g) {
        AxisXY axis = (AxisXY) getParent();
        int align = text.getAlignment() == 0 ? 1 | 64 : text.getAlignment();
        drawText(g, text.getString(), axis.deviceX(x), axis.deviceY(y), align);
    }
}
