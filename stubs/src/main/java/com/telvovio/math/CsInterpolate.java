// Stand-in for the numerical library's interpolating cubic spline (the library cannot be had):
// a C2 cubic through the points with not-a-knot end conditions, written here.
package com.telvovio.math;

public class CsInterpolate extends CubicPieces {

    public CsInterpolate(double[] xData, double[] yData) {
        super(xData, yData);
        int n = x.length;
        double[] d = new double[n];
        if (n == 2) {
            d[0] = d[1] = (y[1] - y[0]) / (x[1] - x[0]);
        } else if (n == 3) {
            // not-a-knot on three points: the parabola through them
            double[] s = secants(y);
            double h0 = x[1] - x[0];
            double h1 = x[2] - x[1];
            double c2 = (s[1] - s[0]) / (h0 + h1);
            d[0] = s[0] - c2 * h0;
            d[1] = s[0] + c2 * h0;
            d[2] = d[1] + 2 * c2 * h1;
        } else if (n > 3) {
            double[] s = secants(y);
            double[] h = new double[n - 1];
            for (int i = 0; i < n - 1; i++) {
                h[i] = x[i + 1] - x[i];
            }
            double[] a = new double[n];
            double[] b = new double[n];
            double[] e = new double[n];
            double[] r = new double[n];
            for (int i = 1; i < n - 1; i++) {
                a[i] = h[i];
                b[i] = 2 * (h[i - 1] + h[i]);
                e[i] = h[i - 1];
                r[i] = 3 * (h[i] * s[i - 1] + h[i - 1] * s[i]);
            }
            // third derivative continuous at the second and the last but one knot
            b[0] = h[1];
            e[0] = h[0] + h[1];
            r[0] = ((h[0] + 2 * (h[0] + h[1])) * h[1] * s[0] + h[0] * h[0] * s[1]) / (h[0] + h[1]);
            int k = n - 1;
            a[k] = h[k - 1] + h[k - 2];
            b[k] = h[k - 2];
            r[k] = (h[k - 1] * h[k - 1] * s[k - 2] + (2 * (h[k - 2] + h[k - 1]) + h[k - 1]) * h[k - 2] * s[k - 1])
                    / (h[k - 2] + h[k - 1]);
            d = solveTridiagonal(a, b, e, r);
        }
        setHermite(y, d, d);
    }
}
