/*
 * Checks Cholesky factoring: the lower-triangular factor of a positive definite matrix, acceptance
 * of very small positive pivots, and IMSLException for inputs that are not positive definite or
 * not symmetric.
 */
package com.telvovio.math;

import static org.junit.jupiter.api.Assertions.*;

import com.telvovio.IMSLException;
import org.junit.jupiter.api.Test;

class CholeskyTest {

    @Test
    void factorsAPositiveDefiniteMatrixAndRefusesOthers() {
        // worked by hand: L = [[1,0,0],[-3,1,0],[2,1,1]] gives L L' = sigma
        double[][] l = new Cholesky(new double[][]{{1, -3, 2}, {-3, 10, -5}, {2, -5, 6}}).getFactor();
        double[][] expected = {{1, 0, 0}, {-3, 1, 0}, {2, 1, 1}};
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(expected[i], l[i], 1e-12);
        }
        // small pivots (a daily-return covariance) are still accepted
        assertEquals(1e-3, new Cholesky(new double[][]{{1e-6, 0}, {0, 4e-6}}).getFactor()[0][0], 1e-15);
        // Second pivot 1 - 2 * 2 = -3 is negative.
        assertThrows(IMSLException.class, () -> new Cholesky(new double[][]{{1, 2}, {2, 1}}));
        // Not symmetric: 0.5 above the diagonal, 0.1 below.
        assertThrows(IMSLException.class, () -> new Cholesky(new double[][]{{1, 0.5}, {0.1, 1}}));
    }
}
