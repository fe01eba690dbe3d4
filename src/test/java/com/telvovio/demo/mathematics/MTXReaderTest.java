/*
 * Checks that MTXReader loads a small symmetric matrix file as four lower-triangle entries with
 * zero-based row and column indices, and that expanding it to the full symmetric matrix mirrors
 * each off-diagonal entry.
 */
package com.telvovio.demo.mathematics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvovio.math.SparseMatrix;
import org.junit.jupiter.api.Test;

class MTXReaderTest {

    @Test
    void mirrorsTheLowerTriangleOfASymmetricFile() {
        MTXReader reader = new MTXReader("tiny.mtx");
        reader.read();
        assertEquals("MCRS", reader.getTypeCode());
        assertEquals(4, reader.getNumberOfElements());
        // Entries (0,0), (1,0), (2,1) and (2,2): the two diagonal ones stay single and the two
        // off-diagonal ones gain a mirror, so 4 + 2 = 6 non-zeros.
        assertArrayEquals(new int[]{0, 1, 2, 2}, reader.getRowArray());
        assertArrayEquals(new int[]{0, 0, 1, 2}, reader.getColumnArray());
        SparseMatrix.SparseArray a = reader.getFullSymmetricSparseMatrix().toSparseArray();
        // [[4, -1, 0], [-1, 0, 2], [0, 2, 5]]
        assertEquals(6, a.numberOfNonZeros);
        assertArrayEquals(new int[]{0, 1}, a.index[0]);
        assertArrayEquals(new int[]{0, 2}, a.index[1]);
        assertArrayEquals(new int[]{1, 2}, a.index[2]);
        assertArrayEquals(new double[]{-1, 2}, a.values[1]);
        assertArrayEquals(new double[]{2, 5}, a.values[2]);
    }
}
