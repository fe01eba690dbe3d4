// Stand-in for the numerical library's shape-preserving cubic spline (the library cannot be had):
// a monotone piecewise cubic Hermite interpolant (Fritsch-Carlson slopes), written here.
package com.telvovio.math;

import com.telvovio.IMSLException;

public class CsShape extends CubicPieces {

    public static class TooManyIterationsException extends IMSLException {
        public TooManyIterationsException(String message) {
            super(message);
        }
    }

    public CsShape(double[] xData, double[] yData) {
        super(xData, yData);
        int n = x.length;
        double[] d = new double[n];
        if (n == 2) {
            d[0] = d[1] = (y[1] - y[0]) / (x[1] - x[0]);
        } else if (n > 2) {
            double[] s = secants(y);
            for (int i = 1; i < n - 1; i++) {
                if (s[i - 1] * s[i] > 0) {
                    double h0 = x[i] - x[i - 1];
                    double h1 = x[i + 1] - x[i];
                    double w1 = 2 * h1 + h0;
                    double w2 = h1 + 2 * h0;
                    d[i] = (w1 + w2) / (w1 / s[i - 1] + w2 / s[i]);
                }
            }
            d[0] = endSlope(x[1] - x[0], x[2] - x[1], s[0], s[1]);
            d[n - 1] = endSlope(x[n - 1] - x[n - 2], x[n - 2] - x[n - 3], s[n - 2], s[n - 3]);
        }
        setHermite(y, d, d);
    }

    /** A three-point end slope, held to the sign of the end secant and to three times its size. */
    private static double endSlope(double h0, double h1, double s0, double s1) {
        double d = ((2 * h0 + h1) * s0 - h0 * s1) / (h0 + h1);
        if (Math.signum(d) != Math.signum(s0)) {
            return 0;
        }
        if (Math.signum(s0) != Math.signum(s1) && Math.abs(d) > Math.abs(3 * s0)) {
            return 3 * s0;
        }
        return d;
    }
}
