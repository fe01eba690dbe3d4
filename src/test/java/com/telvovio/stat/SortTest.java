/*
 * Tests in-place sorting that applies the same reordering to a companion int array.
 */
package com.telvovio.stat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class SortTest {

    @Test
    void sortsAndCarriesThePermutation() {
        double[] a = {3.5, -1, 2, -1, 7};
        int[] p = {0, 1, 2, 3, 4};
        Sort.ascending(a, p);
        assertArrayEquals(new double[]{-1, -1, 2, 3.5, 7}, a);
        // The two -1 entries keep their input order (1 then 3), and the descending sort below does
        // the same with 11 then 13.
        assertArrayEquals(new int[]{1, 3, 2, 0, 4}, p);

        double[] b = {3.5, -1, 2, -1, 7};
        int[] q = {10, 11, 12, 13, 14};
        Sort.descending(b, q);
        assertArrayEquals(new double[]{7, 3.5, 2, -1, -1}, b);
        assertArrayEquals(new int[]{14, 10, 12, 11, 13}, q);
    }
}
