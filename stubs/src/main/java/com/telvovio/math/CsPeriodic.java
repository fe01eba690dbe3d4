// Stand-in for the numerical library's periodic cubic spline (the library cannot be had): a C2 cubic
// through the points whose period is the span of x (the last value is taken equal to the first);
// commons-math3's LU decomposition solves the cyclic system for the slopes.
package com.telvovio.math;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.LUDecomposition;

public class CsPeriodic extends CubicPieces {

    public CsPeriodic(double[] xData, double[] yData) {
        super(xData, yData);
        int n = x.length;
        double[] d = new double[n];
        if (n > 1) {
            y[n - 1] = y[0];
            int m = n - 1;
            double[] s = secants(y);
            double[] h = new double[m];
            for (int i = 0; i < m; i++) {
                h[i] = x[i + 1] - x[i];
            }
            double[][] a = new double[m][m];
            double[] r = new double[m];
            for (int i = 0; i < m; i++) {
                int p = (i + m - 1) % m;
                int q = (i + 1) % m;
                a[i][p] += h[i];
                a[i][i] += 2 * (h[p] + h[i]);
                a[i][q] += h[p];
                r[i] = 3 * (h[i] * s[p] + h[p] * s[i]);
            }
            LUDecomposition lu = new LUDecomposition(new Array2DRowRealMatrix(a, false));
            if (!lu.getSolver().isNonSingular()) {
                throw new SingularMatrixException("The periodic spline's system is singular.");
            }
            double[] dm = lu.getSolver().solve(new ArrayRealVector(r, false)).toArray();
            System.arraycopy(dm, 0, d, 0, m);
            d[m] = d[0];
        }
        setHermite(y, d, d);
    }

    /** The spline at t, repeated with the period x[n-1] - x[0] outside the points. */
    @Override
    public double value(double t) {
        int n = x.length;
        double period = x[n - 1] - x[0];
        if (n > 1 && period > 0 && (t < x[0] || t > x[n - 1])) {
            t = x[0] + ((t - x[0]) % period + period) % period;
        }
        return super.value(t);
    }
}
