/*
 * Tests the Faure low-discrepancy sequence: its nextPrime helper, the first base-2 points, a
 * base-3 point reached by skipping, and the construction checks. With a skip of s, the first point
 * returned has index s + 1.
 */
package com.telvovio.stat;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FaureSequenceTest {

    @Test
    void primesAndPoints() {
        // nextPrime(n) gives the smallest prime not below n, and 2 for 0 and 1.
        assertArrayEquals(new int[]{2, 2, 2, 3, 5, 5, 7, 7, 11, 11},
                java.util.stream.IntStream.range(0, 10).map(FaureSequence::nextPrime).toArray());
        // base 2: n = 1, 2, 3 are 0.1, 0.01, 0.11 reflected; the second coordinate goes through Pascal's matrix mod 2
        FaureSequence f = new FaureSequence(2, 2, 0);
        assertArrayEquals(new double[]{0.5, 0.5}, f.nextPoint(), 0);
        assertArrayEquals(new double[]{0.25, 0.75}, f.nextPoint(), 0);
        assertArrayEquals(new double[]{0.75, 0.25}, f.nextPoint(), 0);
        // base 3, n = 4 = 11 (base 3): x = 1/3 + 1/9; y digits (1+1, 1) mod 3 = (2, 1): 2/3 + 1/9
        FaureSequence g = new FaureSequence(2, 3, 3);
        assertArrayEquals(new double[]{4.0 / 9, 7.0 / 9}, g.nextPoint(), 1e-15);
        // Whatever the base, each point has as many coordinates as the dimension asked for.
        assertEquals(2, new FaureSequence(2, 5, -1).nextPoint().length);
        // The base must be at least the dimension, so base 2 for three dimensions fails.
        assertThrows(IllegalArgumentException.class, () -> new FaureSequence(3, 2, -1));
    }
}
