// Replacement for the statistics library's covariance matrices; commons-math3 does the work.
package com.telvovio.stat;

import org.apache.commons.math3.stat.correlation.Covariance;

public class Covariances {

    private final double[][] x;

    /** Rows are observations, columns variables. */
    public Covariances(double[][] x) {
        this.x = x;
    }

    /** 0 the variance-covariance matrix, 2 the correlation matrix, 3 correlations with the standard deviations on the diagonal. */
    public double[][] compute(int type) {
        double[][] c = new Covariance(x).getCovarianceMatrix().getData();
        if (type == 0) {
            return c;
        }
        int n = c.length;
        double[][] r = new double[n][n];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                r[i][j] = i == j ? (type == 3 ? Math.sqrt(c[i][i]) : 1.0) : c[i][j] / Math.sqrt(c[i][i] * c[j][j]);
            }
        }
        return r;
    }
}
