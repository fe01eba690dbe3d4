/*
 * Tests the singular value decomposition on a wide and a tall matrix. Two helpers check the
 * factors: one that the columns of a square matrix are orthonormal, the other that summing U[i][k]
 * s[k] V[j][k] over the singular values rebuilds every entry of the input. U and V come back
 * square, 2x2 and 3x3 for a 2x3 input, with singular values in decreasing order.
 */
package com.telvovio.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SVDTest {

    /**
     * Forms Q^T Q by dotting column i with column j over all rows and compares it with the
     * identity. It takes the column count from q.length, so it suits only square Q.
     */
    private static void assertOrthogonal(double[][] q) {
        for (int i = 0; i < q.length; i++) {
            for (int j = 0; j < q.length; j++) {
                double dot = 0;
                for (double[] row : q) {
                    dot += row[i] * row[j];
                }
                assertEquals(i == j ? 1 : 0, dot, 1e-10);
            }
        }
    }

    private static void assertReconstructs(double[][] a, SVD svd) {
        double[] s = svd.getS();
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < a[0].length; j++) {
                double sum = 0;
                // The sum runs only over the min(m, n) singular values, so the extra columns of
                // the square U or V never enter it.
                for (int k = 0; k < s.length; k++) {
                    sum += svd.getU()[i][k] * s[k] * svd.getV()[j][k];
                }
                assertEquals(a[i][j], sum, 1e-10);
            }
        }
    }

    @Test
    void wideMatrixHasKnownSingularValuesAndFullSquareFactors() {
        // A textbook example: singular values 5 and 3.
        double[][] a = {{3, 2, 2}, {2, 3, -2}};
        SVD svd = new SVD(a);
        // A A^T = [[17, 8], [8, 17]] has eigenvalues 25 and 9, whose square roots give 5 and 3.
        assertArrayEquals(new double[]{5, 3}, svd.getS(), 1e-12);
        assertEquals(2, svd.getU().length);
        assertEquals(2, svd.getU()[0].length);
        assertEquals(3, svd.getV().length);
        assertEquals(3, svd.getV()[0].length);
        assertOrthogonal(svd.getU());
        assertOrthogonal(svd.getV());
        assertReconstructs(a, svd);
    }

    @Test
    void tallMatrixIsCompletedToASquareU() {
        double[][] a = {{1, 0}, {0, 2}, {0, 0}, {0, 0}};
        SVD svd = new SVD(a);
        // The values come out descending: column 2, with norm 2, comes before column 1.
        assertArrayEquals(new double[]{2, 1}, svd.getS(), 1e-12);
        assertEquals(4, svd.getU()[0].length);
        assertOrthogonal(svd.getU());
        assertReconstructs(a, svd);
        // Transposing swaps the roles of U and V, and the 2x4 transpose must rebuild too.
        assertReconstructs(Matrix.transpose(a), new SVD(Matrix.transpose(a)));
    }
}
