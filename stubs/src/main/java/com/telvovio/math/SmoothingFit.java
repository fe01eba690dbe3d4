// Part of the stand-in for the numerical library's smoothing cubic splines (the library cannot be had):
// the penalised fit sum(((y - g) / dy)^2) + lambda * integral(g''^2) by Reinsch's algorithm, solved with
// commons-math3 matrices.
package com.telvovio.math;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

final class SmoothingFit {

    private final double[] y;
    private final double[] var;
    private final RealMatrix q;
    private final RealMatrix r;
    private final RealMatrix qtDq;
    private final RealVector qty;
    /** The lambda at which the two terms are of a size. */
    final double scale;
    /** Values and second derivatives at the knots, and trace(I - hat) / lambda, of the last fit. */
    double[] g;
    double[] m;
    double traceTerm;

    /** x sorted with n >= 3 points; var the variance dy^2 of each point. */
    SmoothingFit(double[] x, double[] y, double[] var) {
        int n = x.length;
        this.y = y;
        this.var = var;
        double[][] qa = new double[n][n - 2];
        double[][] ra = new double[n - 2][n - 2];
        for (int j = 1; j < n - 1; j++) {
            double h0 = x[j] - x[j - 1];
            double h1 = x[j + 1] - x[j];
            qa[j - 1][j - 1] = 1 / h0;
            qa[j][j - 1] = -1 / h0 - 1 / h1;
            qa[j + 1][j - 1] = 1 / h1;
            ra[j - 1][j - 1] = (h0 + h1) / 3;
            if (j < n - 2) {
                ra[j - 1][j] = ra[j][j - 1] = h1 / 6;
            }
        }
        q = new Array2DRowRealMatrix(qa, false);
        r = new Array2DRowRealMatrix(ra, false);
        double[][] dq = new double[n][];
        for (int i = 0; i < n; i++) {
            dq[i] = qa[i].clone();
            for (int j = 0; j < n - 2; j++) {
                dq[i][j] *= var[i];
            }
        }
        qtDq = q.transpose().multiply(new Array2DRowRealMatrix(dq, false));
        qty = q.transpose().operate(new ArrayRealVector(y));
        scale = r.getTrace() / qtDq.getTrace();
    }

    /** Fits for lambda and returns sum(((y - g) / dy)^2). */
    double fit(double lambda) {
        int n = y.length;
        RealMatrix a = r.add(qtDq.scalarMultiply(lambda));
        LUDecomposition lu = new LUDecomposition(a);
        if (!lu.getSolver().isNonSingular()) {
            throw new SingularMatrixException("The smoothing spline's system is singular.");
        }
        RealVector gamma = lu.getSolver().solve(qty);
        RealVector qg = q.operate(gamma);
        g = new double[n];
        m = new double[n];
        double f = 0;
        for (int i = 0; i < n; i++) {
            g[i] = y[i] - lambda * var[i] * qg.getEntry(i);
            f += (y[i] - g[i]) * (y[i] - g[i]) / var[i];
        }
        for (int j = 0; j < n - 2; j++) {
            m[j + 1] = gamma.getEntry(j);
        }
        traceTerm = lu.getSolver().getInverse().multiply(qtDq).getTrace();
        return f;
    }
}
