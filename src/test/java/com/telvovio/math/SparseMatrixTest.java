/*
 * Tests a sparse matrix filled by set calls in arbitrary order, including overwriting an entry
 * with zero. It then checks the norms and the row-wise export of indexes and values.
 */
package com.telvovio.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SparseMatrixTest {

    @Test
    void normsAndRowWiseArrayOfARectangularMatrix() {
        // [[1, -2, 0], [0, 3, 4]]
        SparseMatrix a = new SparseMatrix(2, 3);
        a.set(1, 2, 4);
        a.set(0, 0, 1);
        a.set(1, 1, 3);
        a.set(0, 1, -2);
        a.set(1, 0, 7);
        // Setting (1, 0) to 7 and then to 0 must leave that entry out, so only four non-zeros are
        // counted.
        a.set(1, 0, 0);
        assertEquals(4, a.getNumberOfNonZeros());
        // The Frobenius norm is sqrt(1 + 4 + 9 + 16) = sqrt(30).
        assertEquals(Math.sqrt(30), a.frobeniusNorm(), 1e-12);
        // The largest absolute row sum is 0 + 3 + 4 = 7; the largest column sum is 2 + 3 = 5.
        assertEquals(7, a.infinityNorm(), 0);
        assertEquals(5, a.oneNorm(), 0);
        // Each row lists its column indexes in ascending order, whatever the order of insertion.
        SparseMatrix.SparseArray s = a.toSparseArray();
        assertEquals(4, s.numberOfNonZeros);
        assertArrayEquals(new int[]{0, 1}, s.index[0]);
        assertArrayEquals(new double[]{1, -2}, s.values[0]);
        assertArrayEquals(new int[]{1, 2}, s.index[1]);
        assertArrayEquals(new double[]{3, 4}, s.values[1]);
    }
}
