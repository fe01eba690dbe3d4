// Stand-in for the 3-D chart library's data series (a plain Java2D projection replaces Java 3D):
// keeps the caller's points and draws them as lines (data type 1), markers (2) or thick tubes (64).
package com.telvovio.chart3d;

import java.awt.geom.Ellipse2D;

public class Data extends ChartNode3D {

    private final double[][] xyz;

    public Data(AxisXYZ axis, double[] x, double[] y, double[] z) {
        super(axis);
        xyz = new double[][]{x, y, z};
    }

    double[] coordinates(int which) {
        return xyz[which];
    }

    @Override
    void project(Scene scene) {
        AxisXYZ axis = (AxisXYZ) getParent();
        int n = Math.min(xyz[0].length, Math.min(xyz[1].length, xyz[2].length));
        double[][] p = new double[n][];
        for (int i = 0; i < n; i++) {
            double[] u = axis.toUnit(xyz[0][i], xyz[1][i], xyz[2][i]);
            p[i] = scene.map(u[0], u[1], u[2]);
        }
        int type = getInt("DataType", 1);
        float width = Math.max(1, getInt("LineWidth", 1));
        if ((type & 64) != 0) {
            width = 3 * width;
        }
        if ((type & (1 | 64)) != 0) {
            for (int i = 0; i + 1 < n; i++) {
                scene.line(p[i], p[i + 1], getLineColor(), width);
            }
        }
        if ((type & 2) != 0) {
            for (double[] q : p) {
                scene.add(new Ellipse2D.Double(q[0] - 2.5, q[1] - 2.5, 5, 5), getLineColor(), 1f, true, q[2]);
            }
        }
    }
}
