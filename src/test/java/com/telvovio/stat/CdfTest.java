package com.telvovio.stat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CdfTest {

    @Test
    void matchesTableValues() {
        // I_0.5(2,3) = (C(4,2) + C(4,3) + C(4,4)) / 2^4 = 11/16
        assertEquals(0.6875, Cdf.beta(0.5, 2, 3), 1e-12);
        assertEquals(0.0, Cdf.beta(0, 2, 3), 0);
        assertEquals(1.0, Cdf.beta(1, 2, 3), 0);
        // chi-square table: 3.841 is the 95% point for 1 df, 18.307 for 10 df
        assertEquals(0.95, Cdf.chi(3.841, 1), 1e-4);
        assertEquals(18.307, Cdf.inverseChi(0.95, 10), 1e-3);
        // t table: 2.228 is the 97.5% point for 10 df
        assertEquals(2.228, Cdf.inverseStudentsT(0.975, 10), 1e-3);
    }
}
