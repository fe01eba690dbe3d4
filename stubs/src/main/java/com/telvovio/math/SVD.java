// Replacement for the numerical library's singular value decomposition (the library cannot be had):
// commons-math3 computes the thin decomposition; U and V are completed here to full square
// orthogonal matrices by Gram-Schmidt against the unit vectors.
package com.telvovio.math;

import com.telvovio.IMSLException;
import org.apache.commons.math3.exception.MathIllegalStateException;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.SingularValueDecomposition;

public class SVD {

    private final double[] s;
    private final double[][] u;
    private final double[][] v;

    /** Decomposes the m x n matrix a = U diag(S) V^T. */
    public SVD(double[][] a) {
        SingularValueDecomposition svd;
        try {
            svd = new SingularValueDecomposition(MatrixUtils.createRealMatrix(a));
        } catch (MathIllegalStateException e) {
            throw new IMSLException("The SVD did not converge: " + e.getMessage());
        }
        s = svd.getSingularValues();
        u = complete(svd.getU().getData(), a.length);
        v = complete(svd.getV().getData(), a[0].length);
    }

    /** The singular values, largest first. */
    public double[] getS() {
        return s.clone();
    }

    /** The m x m left singular vectors, by column. */
    public double[][] getU() {
        return u;
    }

    /** The n x n right singular vectors, by column. */
    public double[][] getV() {
        return v;
    }

    /** Extends the orthonormal columns of q (n x p) to an n x n orthogonal matrix. */
    private static double[][] complete(double[][] q, int n) {
        int p = q.length == 0 ? 0 : q[0].length;
        double[][] full = new double[n][n];
        double[][] cols = new double[n][];
        for (int j = 0; j < p; j++) {
            cols[j] = new double[n];
            for (int i = 0; i < n; i++) {
                cols[j][i] = q[i][j];
            }
        }
        int k = p;
        for (int e = 0; e < n && k < n; e++) {
            double[] c = new double[n];
            c[e] = 1;
            for (int pass = 0; pass < 2; pass++) {
                for (int j = 0; j < k; j++) {
                    double dot = 0;
                    for (int i = 0; i < n; i++) {
                        dot += cols[j][i] * c[i];
                    }
                    for (int i = 0; i < n; i++) {
                        c[i] -= dot * cols[j][i];
                    }
                }
            }
            double norm = 0;
            for (double x : c) {
                norm += x * x;
            }
            norm = Math.sqrt(norm);
            if (norm > 1e-6) {
                for (int i = 0; i < n; i++) {
                    c[i] /= norm;
                }
                cols[k++] = c;
            }
        }
        for (int j = 0; j < n; j++) {
            for (int i = 0; i < n; i++) {
                full[i][j] = cols[j][i];
            }
        }
        return full;
    }
}
