// Stand-in for the chart library's x-y axis pair (a plain Java2D renderer replaces the real one):
// maps user coordinates into its viewport and paints its data under its two axes.
package com.telvovio.chart;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class AxisXY extends ChartNode {

    private final Axis1D axisX;
    private final Axis1D axisY;
    private double[] cross;
    private final double[] device = new double[4];

    public AxisXY(Chart chart) {
        super(chart);
        axisX = new Axis1D(this, true);
        axisY = new Axis1D(this, false);
    }

    public Axis1D getAxisX() {
        return axisX;
    }

    public Axis1D getAxisY() {
        return axisY;
    }

    public Legend getLegend() {
        return getChart().getLegend();
    }

    /** The user point where the x axis (at y) and the y axis (at x) are drawn. */
    public void setCross(double x, double y) {
        cross = new double[]{x, y};
    }

    double[] getCross() {
        return cross;
    }

    /** Works out the windows, ticks and the device rectangle from the chart's current size. */
    public void setupMapping() {
        Chart chart = getChart();
        double[] vp = getViewport();
        int w = chart == null ? 0 : chart.getWidth();
        int h = chart == null ? 0 : chart.getHeight();
        device[0] = vp[0] * w;
        device[1] = vp[1] * w;
        device[2] = vp[2] * h;
        device[3] = vp[3] * h;
        axisX.setup();
        axisY.setup();
    }

    public void mapUserToDevice(double x, double y, int[] out) {
        setupMapping();
        out[0] = (int) Math.round(deviceX(x));
        out[1] = (int) Math.round(deviceY(y));
    }

    public void mapDeviceToUser(int px, int py, double[] out) {
        setupMapping();
        double fx = device[1] == device[0] ? 0 : (px - device[0]) / (device[1] - device[0]);
        double fy = device[3] == device[2] ? 0 : (device[3] - py) / (device[3] - device[2]);
        out[0] = axisX.fromUnit(fx);
        out[1] = axisY.fromUnit(fy);
    }

    double deviceX(double x) {
        return device[0] + axisX.toUnit(x) * (device[1] - device[0]);
    }

    double deviceY(double y) {
        return device[3] - axisY.toUnit(y) * (device[3] - device[2]);
    }

    /** The viewport in pixels: left, right, top, bottom. */
    double[] getDevice() {
        return device;
    }

    @Override
    void paintTree(Graphics2D g) {
        if (!isPaint()) {
            return;
        }
        setupMapping();
        axisX.paintGrid(g);
        axisY.paintGrid(g);
        Graphics2D clipped = (Graphics2D) g.create();
        clipped.clip(new Rectangle((int) device[0], (int) device[2],
                (int) Math.ceil(device[1] - device[0]) + 1, (int) Math.ceil(device[3] - device[2]) + 1));
        for (ChartNode child : getChildren()) {
            if (!(child instanceof Axis1D)) {
                child.paintTree(child instanceof Annotation ? g : clipped);
            }
        }
        clipped.dispose();
        axisX.paintTree(g);
        axisY.paintTree(g);
    }
}
