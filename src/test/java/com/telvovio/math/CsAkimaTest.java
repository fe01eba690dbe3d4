/*
 * Checks CsAkima. On equally spaced samples of a quadratic it should return the quadratic, its
 * first three derivatives and its integral, both between the knots and past either end. Beside a
 * step it should keep the flat runs flat, with no overshoot.
 */
package com.telvovio.math;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CsAkimaTest {

    /**
     * Its derivatives 4x - 3, then 4, then 0 serve as the exact answers below.
     */
    private static double q(double x) {
        return 2 * x * x - 3 * x + 1;
    }

    @Test
    void reproducesAQuadraticOnEquallySpacedKnotsWithItsDerivativesAndIntegral() {
        double[] x = {0, 0.5, 1, 1.5, 2, 2.5, 3};
        double[] y = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            y[i] = q(x[i]);
        }
        CsAkima s = new CsAkima(x, y);
        // inside, and outside where the end pieces carry on
        double[] at = {0.3, 1.3, 2.9, -0.5, 3.5};
        double[] v = s.value(at);
        double[] d1 = s.derivative(at, 1);
        double[] d2 = s.derivative(at, 2);
        double[] d3 = s.derivative(at, 3);
        for (int i = 0; i < at.length; i++) {
            assertEquals(q(at[i]), v[i], 1e-12);
            assertEquals(4 * at[i] - 3, d1[i], 1e-12);
            assertEquals(4, d2[i], 1e-12);
            assertEquals(0, d3[i], 1e-12);
        }
        // Order 0 is the value itself, so at the knots it gives back the data.
        assertArrayEquals(y, s.derivative(x, 0), 1e-12);
        // Derivatives above the third vanish on each cubic piece; compared exactly.
        assertEquals(0, s.derivative(1.3, 7));
        // antiderivative 2x^3/3 - 3x^2/2 + x
        double exact = (2 * Math.pow(2.7, 3) / 3 - 1.5 * 2.7 * 2.7 + 2.7) - (2 * Math.pow(0.2, 3) / 3 - 1.5 * 0.04 + 0.2);
        assertEquals(exact, s.integral(0.2, 2.7), 1e-12);
        // Swapping the limits flips the sign.
        assertEquals(-exact, s.integral(2.7, 0.2), 1e-12);
    }

    @Test
    void staysFlatBesideAStepWithoutOvershoot() {
        // Akima's weights give zero slope where two equal slopes meet, so flat runs stay flat
        CsAkima s = new CsAkima(new double[]{0, 1, 2, 3, 4, 5}, new double[]{0, 0, 0, 1, 1, 1});
        assertEquals(0, s.value(0.5), 1e-15);
        assertEquals(0, s.value(1.5), 1e-15);
        assertEquals(1, s.value(3.5), 1e-15);
        // Halfway between 0 at x = 2 and 1 at x = 3, the curve is expected to sit at exactly 0.5.
        assertEquals(0.5, s.value(2.5), 1e-15);
        // At x = 2 the two slopes to the left are 0 and 0, so the weight on the right slope 1 is
        // |0 - 0| = 0, and the knot slope is 0.
        assertEquals(0, s.derivative(2, 1), 1e-15);
    }
}
