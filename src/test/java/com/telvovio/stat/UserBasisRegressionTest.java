/*
 * Tests regression on caller-supplied basis functions with an intercept. Noise-free data must
 * return the exact intercept and sine coefficients.
 */
package com.telvovio.stat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class UserBasisRegressionTest {

    @Test
    void recoversKnownCoefficientsAndIgnoresZeroWeights() {
        // Basis k is sin((k+1) x), so the three terms are sin x, sin 2x and sin 3x.
        RegressionBasis sines = (k, x) -> Math.sin((k + 1) * x);
        UserBasisRegression r = new UserBasisRegression(sines, 3, true);
        for (int i = 0; i < 40; i++) {
            double x = 0.1 * i;
            r.update(x, 1.5 + 2 * Math.sin(x) - 0.5 * Math.sin(2 * x), 1.0);
        }
        // a wild point of weight zero leaves the fit alone
        r.update(1.0, 100.0, 0.0);
        // The intercept comes first. The data contain no sin 3x, so its coefficient is 0.
        assertArrayEquals(new double[]{1.5, 2.0, -0.5, 0.0}, r.getCoefficients(), 1e-9);
    }
}
