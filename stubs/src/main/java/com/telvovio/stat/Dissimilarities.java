// Stand-in for the statistics library's dissimilarity matrix (the library cannot be had), written here;
// commons-math3 gives the covariance and its SVD pseudo-inverse for the Mahalanobis distance.
package com.telvovio.stat;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;
import org.apache.commons.math3.stat.correlation.Covariance;

public class Dissimilarities {

    private final double[][] distance;

    /**
     * Dissimilarities between the rows of x (idistance 0) or its columns (otherwise).
     * method: 0 Euclidean, 1 sum of absolute differences, 2 maximum difference, 3 Mahalanobis,
     * 4 absolute cosine, 5 angle in radians, 6 correlation, 7 absolute correlation, 8 exact matches.
     * iscale 1 divides each variable by its standard deviation first.
     */
    public Dissimilarities(double[][] x, int method, int idistance, int iscale) {
        double[][] a = idistance == 0 ? copy(x) : transpose(x);
        int n = a.length;
        int p = n == 0 ? 0 : a[0].length;
        // Only iscale 1 rescales in this stub, so iscale 2 leaves the data unscaled, unlike the
        // statistics library, which divides each variable by its range for that value.
        if (iscale == 1 && n > 1) {
            for (int j = 0; j < p; j++) {
                double mean = 0;
                for (double[] row : a) {
                    mean += row[j] / n;
                }
                double ss = 0;
                for (double[] row : a) {
                    ss += (row[j] - mean) * (row[j] - mean);
                }
                double sd = Math.sqrt(ss / (n - 1));
                if (sd > 0) {
                    for (double[] row : a) {
                        row[j] /= sd;
                    }
                }
            }
        }
        RealMatrix inverseCov = null;
        if (method == 3) {
            RealMatrix cov = new Covariance(a).getCovarianceMatrix();
            inverseCov = new SingularValueDecomposition(cov).getSolver().getInverse();
        }
        distance = new double[n][n];
        for (int i = 0; i < n; i++) {
            for (int k = i; k < n; k++) {
                double d = measure(a[i], a[k], method, inverseCov);
                distance[i][k] = d;
                distance[k][i] = d;
            }
        }
    }

    /** The n by n matrix of dissimilarities (similarities for methods 4, 6, 7 and 8). */
    public double[][] getDistanceMatrix() {
        return copy(distance);
    }

    private static double measure(double[] u, double[] v, int method, RealMatrix inverseCov) {
        int p = u.length;
        double d = 0;
        switch (method) {
            case 0:
                for (int j = 0; j < p; j++) {
                    d += (u[j] - v[j]) * (u[j] - v[j]);
                }
                return Math.sqrt(d);
            case 1:
                for (int j = 0; j < p; j++) {
                    d += Math.abs(u[j] - v[j]);
                }
                return d;
            case 2:
                for (int j = 0; j < p; j++) {
                    d = Math.max(d, Math.abs(u[j] - v[j]));
                }
                return d;
            case 3: {
                double[] diff = new double[p];
                for (int j = 0; j < p; j++) {
                    diff[j] = u[j] - v[j];
                }
                double[] s = inverseCov.operate(diff);
                for (int j = 0; j < p; j++) {
                    d += diff[j] * s[j];
                }
                return Math.sqrt(Math.max(d, 0));
            }
            case 4:
                return Math.abs(cosine(u, v));
            case 5:
                return Math.acos(Math.max(-1, Math.min(1, cosine(u, v))));
            case 6:
                return correlation(u, v);
            case 7:
                return Math.abs(correlation(u, v));
            case 8:
                for (int j = 0; j < p; j++) {
                    if (u[j] == v[j]) {
                        d++;
                    }
                }
                return d;
            default:
                throw new IllegalArgumentException("Unknown dissimilarity method " + method);
        }
    }

    private static double cosine(double[] u, double[] v) {
        double uv = 0;
        double uu = 0;
        double vv = 0;
        for (int j = 0; j < u.length; j++) {
            uv += u[j] * v[j];
            uu += u[j] * u[j];
            vv += v[j] * v[j];
        }
        return uv / Math.sqrt(uu * vv);
    }

    private static double correlation(double[] u, double[] v) {
        int p = u.length;
        double mu = 0;
        double mv = 0;
        for (int j = 0; j < p; j++) {
            mu += u[j] / p;
            mv += v[j] / p;
        }
        double[] cu = new double[p];
        double[] cv = new double[p];
        for (int j = 0; j < p; j++) {
            cu[j] = u[j] - mu;
            cv[j] = v[j] - mv;
        }
        return cosine(cu, cv);
    }

    private static double[][] copy(double[][] x) {
        double[][] c = new double[x.length][];
        for (int i = 0; i < x.length; i++) {
            c[i] = x[i].clone();
        }
        return c;
    }

    private static double[][] transpose(double[][] x) {
        return new Array2DRowRealMatrix(x).transpose().getData();
    }
}
