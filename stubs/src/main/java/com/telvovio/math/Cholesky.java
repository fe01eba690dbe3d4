// Replacement for the math library's Cholesky factorisation; commons-math3's CholeskyDecomposition does the work.
package com.telvovio.math;

import com.telvovio.IMSLException;
import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.linear.CholeskyDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;

public class Cholesky {

    private final double[][] factor;

    /** Factors a = L L'; throws IMSLException when a is not symmetric positive definite. */
    public Cholesky(double[][] a) {
        double scale = 0;
        for (int i = 0; i < a.length; i++) {
            scale = Math.max(scale, Math.abs(a[i][i]));
        }
        try {
            factor = new CholeskyDecomposition(MatrixUtils.createRealMatrix(a), 1e-10, 1e-14 * scale)
                    .getL().getData();
        } catch (MathIllegalArgumentException e) {
            throw new IMSLException("The matrix is not symmetric positive definite: " + e.getMessage());
        }
    }

    /** The lower triangular factor L. */
    public double[][] getFactor() {
        return factor;
    }
}
