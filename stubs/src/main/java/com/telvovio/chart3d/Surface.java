// Stand-in for the 3-D chart library's surface (a plain Java2D projection replaces Java 3D): a
// surface through scattered points, drawn as a grid of shaded cells whose heights (and colours, when
// given per point) come from inverse-distance weighting of the points.
package com.telvovio.chart3d;

import com.telvovio.chart.Colormap;
import java.awt.Color;
import java.awt.geom.Path2D;

public class Surface extends ChartNode3D {

    private static final int N = 24;

    private final double[][] xyz;
    private final Color[] colors;

    public Surface(AxisXYZ axis, double[] x, double[] y, double[] z) {
        this(axis, x, y, z, null);
    }

    public Surface(AxisXYZ axis, double[] x, double[] y, double[] z, Color[] colors) {
        super(axis);
        xyz = new double[][]{x, y, z};
        this.colors = colors;
    }

    public void setSurfaceType(int type) {
        // the stand-in draws one kind of surface, shaded cells
    }

    double[] coordinates(int which) {
        return xyz[which];
    }

    /** {z, red, green, blue} at (x, y), weighted by the inverse squared distance to each point. */
    private double[] interpolate(double x, double y, double sx, double sy) {
        double[] sum = new double[4];
        double wsum = 0;
        for (int i = 0; i < xyz[0].length; i++) {
            double dx = (x - xyz[0][i]) / sx;
            double dy = (y - xyz[1][i]) / sy;
            double d2 = dx * dx + dy * dy;
            if (d2 < 1e-12) {
                Color c = colors == null ? Color.BLACK : colors[i];
                return new double[]{xyz[2][i], c.getRed(), c.getGreen(), c.getBlue()};
            }
            double w = 1 / d2;
            wsum += w;
            sum[0] += w * xyz[2][i];
            if (colors != null) {
                sum[1] += w * colors[i].getRed();
                sum[2] += w * colors[i].getGreen();
                sum[3] += w * colors[i].getBlue();
            }
        }
        for (int k = 0; k < 4; k++) {
            sum[k] /= wsum;
        }
        return sum;
    }

    @Override
    void project(Scene scene) {
        int n = xyz[0].length;
        if (n == 0) {
            return;
        }
        double[] lo = {Double.MAX_VALUE, Double.MAX_VALUE};
        double[] hi = {-Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 2; k++) {
                lo[k] = Math.min(lo[k], xyz[k][i]);
                hi[k] = Math.max(hi[k], xyz[k][i]);
            }
        }
        double sx = Math.max(hi[0] - lo[0], 1e-12);
        double sy = Math.max(hi[1] - lo[1], 1e-12);
        double[][][] grid = new double[N + 1][N + 1][];
        double zmin = Double.MAX_VALUE;
        double zmax = -Double.MAX_VALUE;
        for (int i = 0; i <= N; i++) {
            for (int j = 0; j <= N; j++) {
                double x = lo[0] + sx * i / N;
                double y = lo[1] + sy * j / N;
                double[] v = interpolate(x, y, sx, sy);
                grid[i][j] = new double[]{x, y, v[0], v[1], v[2], v[3]};
                zmin = Math.min(zmin, v[0]);
                zmax = Math.max(zmax, v[0]);
            }
        }
        AxisXYZ axis = (AxisXYZ) getParent();
        for (int i = 0; i < N; i++) {
            for (int j = 0; j < N; j++) {
                double[][] corners = {grid[i][j], grid[i + 1][j], grid[i + 1][j + 1], grid[i][j + 1]};
                Path2D.Double cell = new Path2D.Double();
                double depth = 0;
                double z = 0;
                double[] rgb = new double[3];
                for (int k = 0; k < 4; k++) {
                    double[] u = axis.toUnit(corners[k][0], corners[k][1], corners[k][2]);
                    double[] p = scene.map(u[0], u[1], u[2]);
                    if (k == 0) {
                        cell.moveTo(p[0], p[1]);
                    } else {
                        cell.lineTo(p[0], p[1]);
                    }
                    depth += p[2] / 4;
                    z += corners[k][2] / 4;
                    for (int c = 0; c < 3; c++) {
                        rgb[c] += corners[k][3 + c] / 4;
                    }
                }
                cell.closePath();
                Color color = colors != null ? new Color((int) rgb[0], (int) rgb[1], (int) rgb[2])
                        : Colormap.BLUE_GREEN_RED_YELLOW.color(zmax > zmin ? (z - zmin) / (zmax - zmin) : 0.5);
                scene.add(cell, color, 1f, true, depth);
                scene.add(cell, color.darker(), 1f, false, depth - 1e-9);
            }
        }
    }
}
