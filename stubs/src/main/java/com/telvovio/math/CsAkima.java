// Stand-in for the library's Akima cubic spline (replacement written here, no served package):
// Akima (1970) knot slopes, piecewise cubic Hermite pieces; end pieces extend outside the knots.
package com.telvovio.math;

public class CsAkima extends CubicPieces {

    private final double[] cum; // integral from x[0] to x[i]

    /** Interpolates (x[i], y[i]), at least two points, given in any order (Splines adds clicked points at the end). */
    public CsAkima(double[] xData, double[] yData) {
        super(xData, yData);
        int n = x.length;
        // slopes m_k of the intervals, stored at k+2, with two extrapolated slopes at each end
        double[] m = new double[n + 3];
        System.arraycopy(secants(y), 0, m, 2, n - 1);
        if (n == 2) {
            java.util.Arrays.fill(m, m[2]);
        } else {
            m[1] = 2 * m[2] - m[3];
            m[0] = 2 * m[1] - m[2];
            m[n + 1] = 2 * m[n] - m[n - 1];
            m[n + 2] = 2 * m[n + 1] - m[n];
        }
        double[] t = new double[n];
        for (int i = 0; i < n; i++) {
            double w1 = Math.abs(m[i + 3] - m[i + 2]);
            double w2 = Math.abs(m[i + 1] - m[i]);
            t[i] = w1 + w2 == 0 ? (m[i + 1] + m[i + 2]) / 2 : (w1 * m[i + 1] + w2 * m[i + 2]) / (w1 + w2);
        }
        setHermite(y, t, t);
        cum = new double[n];
        for (int i = 0; i < n - 1; i++) {
            cum[i + 1] = cum[i] + antiderivative(i, x[i + 1] - x[i]);
        }
    }

    private double antiderivative(int i, double s) {
        return s * (c[0][i] + s * (c[1][i] / 2 + s * (c[2][i] / 3 + s * c[3][i] / 4)));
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
                return value(z);
            case 1:
                return c[1][i] + s * (2 * c[2][i] + 3 * s * c[3][i]);
            case 2:
                return 2 * c[2][i] + 6 * s * c[3][i];
            case 3:
                return 6 * c[3][i];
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
