// Stand-in for the library's Akima cubic spline (replacement written here, no served package):
// Akima (1970) knot slopes, piecewise cubic Hermite pieces; end pieces extend outside the knots.
package com.telvovio.math;

public class CsAkima {

    private final double[] x;
    private final double[] y;
    private final double[] t;   // slope at each knot
    private final double[] c;   // s^2 coefficient of each piece
    private final double[] d;   // s^3 coefficient of each piece
    private final double[] cum; // integral from x[0] to x[i]

    /** Interpolates (x[i], y[i]); x strictly increasing, at least two points. */
    public CsAkima(double[] x, double[] y) {
        // points may come in any order (Splines adds clicked points at the end): sort them by x
        double[] given = x;
        Integer[] idx = new Integer[x.length];
        for (int i = 0; i < idx.length; i++) {
            idx[i] = i;
        }
        java.util.Arrays.sort(idx, java.util.Comparator.comparingDouble(i -> given[i]));
        double[] xs = new double[idx.length];
        double[] ys = new double[idx.length];
        for (int i = 0; i < idx.length; i++) {
            xs[i] = x[idx[i]];
            ys[i] = y[idx[i]];
        }
        x = xs;
        y = ys;
        int n = x.length;
        this.x = x.clone();
        this.y = y.clone();
        // slopes m_k of the intervals, stored at k+2, with two extrapolated slopes at each end
        double[] m = new double[n + 3];
        for (int k = 0; k < n - 1; k++) {
            m[k + 2] = (y[k + 1] - y[k]) / (x[k + 1] - x[k]);
        }
        if (n == 2) {
            java.util.Arrays.fill(m, m[2]);
        } else {
            m[1] = 2 * m[2] - m[3];
            m[0] = 2 * m[1] - m[2];
            m[n + 1] = 2 * m[n] - m[n - 1];
            m[n + 2] = 2 * m[n + 1] - m[n];
        }
        t = new double[n];
        for (int i = 0; i < n; i++) {
            double w1 = Math.abs(m[i + 3] - m[i + 2]);
            double w2 = Math.abs(m[i + 1] - m[i]);
            t[i] = w1 + w2 == 0 ? (m[i + 1] + m[i + 2]) / 2 : (w1 * m[i + 1] + w2 * m[i + 2]) / (w1 + w2);
        }
        c = new double[n - 1];
        d = new double[n - 1];
        cum = new double[n];
        for (int i = 0; i < n - 1; i++) {
            double h = x[i + 1] - x[i];
            double s = m[i + 2];
            c[i] = (3 * s - 2 * t[i] - t[i + 1]) / h;
            d[i] = (t[i] + t[i + 1] - 2 * s) / (h * h);
            cum[i + 1] = cum[i] + antiderivative(i, h);
        }
    }

    /** The piece used at z: the interval holding it, or the end piece outside the knots. */
    private int piece(double z) {
        int lo = 0;
        int hi = x.length - 2;
        while (lo < hi) {
            int mid = (lo + hi + 1) / 2;
            if (x[mid] <= z) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        return lo;
    }

    private double antiderivative(int i, double s) {
        return s * (y[i] + s * (t[i] / 2 + s * (c[i] / 3 + s * d[i] / 4)));
    }

    public double value(double z) {
        return derivative(z, 0);
    }

    public double[] value(double[] z) {
        return derivative(z, 0);
    }

    /** The derivative of the given order at z (order 0 is the value). */
    public double derivative(double z, int order) {
        int i = piece(z);
        double s = z - x[i];
        switch (order) {
            case 0:
                return y[i] + s * (t[i] + s * (c[i] + s * d[i]));
            case 1:
                return t[i] + s * (2 * c[i] + 3 * s * d[i]);
            case 2:
                return 2 * c[i] + 6 * s * d[i];
            case 3:
                return 6 * d[i];
            default:
                return 0;
        }
    }

    public double[] derivative(double[] z, int order) {
        double[] r = new double[z.length];
        for (int k = 0; k < z.length; k++) {
            r[k] = derivative(z[k], order);
        }
        return r;
    }

    /** The integral of the spline from a to b. */
    public double integral(double a, double b) {
        return primitive(b) - primitive(a);
    }

    private double primitive(double z) {
        int i = piece(z);
        return cum[i] + antiderivative(i, z - x[i]);
    }
}
