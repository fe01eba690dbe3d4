// Stand-in for the 3-D chart library's axis box (a plain Java2D projection replaces Java 3D): maps
// user coordinates into the box [-1, 1]^3 and draws the box and its three axes.
package com.telvovio.chart3d;

import java.awt.Color;

public class AxisXYZ extends ChartNode3D {

    private final ChartNode3D axisBox;
    private final Axis3D axisX;
    private final Axis3D axisY;
    private final Axis3D axisZ;

    public AxisXYZ(Chart3D chart) {
        super(chart);
        axisBox = new ChartNode3D(this);
        axisX = new Axis3D(this, 0);
        axisY = new Axis3D(this, 1);
        axisZ = new Axis3D(this, 2);
    }

    public ChartNode3D getAxisBox() {
        return axisBox;
    }

    public Axis3D getAxisX() {
        return axisX;
    }

    public Axis3D getAxisY() {
        return axisY;
    }

    public Axis3D getAxisZ() {
        return axisZ;
    }

    public void setAxisTitlePosition(int position) {
        // the stand-in places the axis titles one way only
    }

    /** The point of the box [-1, 1]^3 for the user point (x, y, z). */
    double[] toUnit(double x, double y, double z) {
        return new double[]{axisX.toUnit(x), axisY.toUnit(y), axisZ.toUnit(z)};
    }

    @Override
    void project(Scene scene) {
        axisX.setup();
        axisY.setup();
        axisZ.setup();
        if (axisBox.isPaint()) {
            Color c = Color.LIGHT_GRAY;
            for (int a = 0; a < 3; a++) {
                for (int s1 = -1; s1 <= 1; s1 += 2) {
                    for (int s2 = -1; s2 <= 1; s2 += 2) {
                        double[] p = new double[3];
                        double[] q = new double[3];
                        p[a] = -1;
                        q[a] = 1;
                        p[(a + 1) % 3] = q[(a + 1) % 3] = s1;
                        p[(a + 2) % 3] = q[(a + 2) % 3] = s2;
                        scene.line(scene.map(p[0], p[1], p[2]), scene.map(q[0], q[1], q[2]), c, 1f);
                    }
                }
            }
        }
    }
}
