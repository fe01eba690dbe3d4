// Part of the stand-in for the numerical library's cubic splines (the library cannot be had):
// the piecewise cubic the spline classes share, on points sorted by x, extrapolated by the end pieces.
package com.telvovio.math;

import java.util.Arrays;
import java.util.Comparator;

abstract class CubicPieces {

    /** Sorted breakpoints and, per interval i, s(x) = c[0][i] + c[1][i] t + c[2][i] t^2 + c[3][i] t^3, t = x - x[i]. */
    double[] x;
    double[] y;
    double[][] c;
    /** order[i] is the caller's index of sorted point i. */
    int[] order;

    /** Keeps copies of the points sorted by x. */
    CubicPieces(double[] xData, double[] yData) {
        Integer[] idx = new Integer[xData.length];
        for (int i = 0; i < idx.length; i++) {
            idx[i] = i;
        }
        Arrays.sort(idx, Comparator.comparingDouble(i -> xData[i]));
        order = new int[idx.length];
        x = new double[idx.length];
        y = new double[idx.length];
        for (int i = 0; i < idx.length; i++) {
            order[i] = idx[i];
            x[i] = xData[idx[i]];
            y[i] = yData[idx[i]];
        }
    }

    /** Hermite pieces through (x, v) with slope dOut[i] leaving knot i and dIn[i+1] arriving at knot i+1. */
    void setHermite(double[] v, double[] dOut, double[] dIn) {
        int n = x.length;
        c = new double[4][Math.max(n - 1, 1)];
        if (n == 1) {
            c[0][0] = v[0];
            return;
        }
        for (int i = 0; i < n - 1; i++) {
            double h = x[i + 1] - x[i];
            double delta = (v[i + 1] - v[i]) / h;
            c[0][i] = v[i];
            c[1][i] = dOut[i];
            c[2][i] = (3 * delta - 2 * dOut[i] - dIn[i + 1]) / h;
            c[3][i] = (dOut[i] + dIn[i + 1] - 2 * delta) / (h * h);
        }
    }

    /** Pieces through (x, v) with second derivatives m at the knots. */
    void setSecondDerivatives(double[] v, double[] m) {
        int n = x.length;
        c = new double[4][Math.max(n - 1, 1)];
        if (n == 1) {
            c[0][0] = v[0];
            return;
        }
        for (int i = 0; i < n - 1; i++) {
            double h = x[i + 1] - x[i];
            c[0][i] = v[i];
            c[1][i] = (v[i + 1] - v[i]) / h - h * (2 * m[i] + m[i + 1]) / 6;
            c[2][i] = m[i] / 2;
            c[3][i] = (m[i + 1] - m[i]) / (6 * h);
        }
    }

    /** Slopes of the secants, (y[i+1] - y[i]) / (x[i+1] - x[i]). */
    double[] secants(double[] v) {
        double[] s = new double[x.length - 1];
        for (int i = 0; i < s.length; i++) {
            s[i] = (v[i + 1] - v[i]) / (x[i + 1] - x[i]);
        }
        return s;
    }

    /** Solves the tridiagonal system a[i] d[i-1] + b[i] d[i] + e[i] d[i+1] = r[i] (Thomas algorithm). */
    static double[] solveTridiagonal(double[] a, double[] b, double[] e, double[] r) {
        int n = b.length;
        double[] bb = b.clone();
        double[] rr = r.clone();
        for (int i = 1; i < n; i++) {
            double f = a[i] / bb[i - 1];
            bb[i] -= f * e[i - 1];
            rr[i] -= f * rr[i - 1];
        }
        double[] d = new double[n];
        d[n - 1] = rr[n - 1] / bb[n - 1];
        for (int i = n - 2; i >= 0; i--) {
            d[i] = (rr[i] - e[i] * d[i + 1]) / bb[i];
        }
        return d;
    }

    /** The spline at t; left of the first knot and right of the last the end pieces continue. */
    public double value(double t) {
        int i = piece(t);
        double d = t - x[i];
        return c[0][i] + d * (c[1][i] + d * (c[2][i] + d * c[3][i]));
    }

    /** The piece used at t: the interval holding it, or the end piece outside the knots. */
    int piece(double t) {
        int n = x.length;
        int i = 0;
        if (n > 1) {
            i = Arrays.binarySearch(x, t);
            if (i < 0) {
                i = -i - 2;
            }
            i = Math.max(0, Math.min(i, n - 2));
        }
        return i;
    }
}
