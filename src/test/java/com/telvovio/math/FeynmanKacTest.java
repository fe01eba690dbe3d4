/*
 * Checks a Feynman-Kac spline solver against the closed-form solution of a drift-diffusion
 * equation with decay. The test supplies constant coefficient callbacks and a Boundaries object
 * giving terminal data and the same two boundary rows at both ends, then calls computeCoefficients
 * on eleven evenly spaced knots and two time points. It reads back one coefficient set per time
 * level and evaluates the spline and its first derivative at four points. Both are compared with
 * the exact solution scaled by its decay factor.
 */
package com.telvovio.math;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FeynmanKacTest {

    private static final double SIGMA = 0.5;
    private static final double MU = 0.2;
    private static final double KAPPA = 0.8;
    /**
     * With these constants A = -0.2 / 0.25 = -0.8, the exponent of the exp(a x) factor in the
     * exact solution.
     */
    private static final double A = -MU / (SIGMA * SIGMA);

    /**
     * u_t + 0.5 sigma^2 u_xx + mu u_x - kappa u = 0 on [0, 1] with terminal data exp(a x) sin(pi x), a = -mu / sigma^2,
     * has the solution exp(-r tau) exp(a x) sin(pi x), r = kappa + 0.5 sigma^2 (pi^2 + a^2); at both ends it meets
     * u = 0 and u_xx - 2 a u_x = 0, given as boundary rows.
     */
    @Test
    void driftDiffusionDecayAgainstItsClosedForm() {
        FeynmanKac fk = new FeynmanKac(new FeynmanKac.PdeCoefficients() {
            public double sigma(double x, double t) {
                return SIGMA;
            }

            public double mu(double x, double t) {
                return MU;
            }

            public double kappa(double x, double t) {
                return KAPPA;
            }
        });
        FeynmanKac.Boundaries ends = new FeynmanKac.Boundaries() {
            public double terminal(double x) {
                return Math.exp(A * x) * Math.sin(Math.PI * x);
            }

            public void leftBoundaries(double t, double[][] bc) {
                rows(bc);
            }

            public void rightBoundaries(double t, double[][] bc) {
                rows(bc);
            }

            // Column k weighs the k-th derivative, so row 0 reads u = 0 and row 1 reads u_xx - 2 a
            // u_x = 0, as the doc comment states.
            private void rows(double[][] bc) {
                bc[0][0] = 1;
                bc[1][1] = -2 * A;
                bc[1][2] = 1;
            }
        };
        double[] knots = new double[11];
        for (int i = 0; i < knots.length; i++) {
            knots[i] = i / 10.0;
        }
        double[] tGrid = {0.1, 0.4};
        // The result holds one coefficient set for the terminal level and one for each entry of
        // tGrid.
        fk.computeCoefficients(2, 2, ends, knots, tGrid);
        double[][] coef = fk.getSplineCoefficients();
        double[] x = {0.05, 0.3, 0.5, 0.77};
        // r = 0.8 + 0.125 * (pi^2 + 0.64), which is about 0.8 + 0.125 * 10.51, or 2.114.
        double rate = KAPPA + 0.5 * SIGMA * SIGMA * (Math.PI * Math.PI + A * A);
        for (int g = 0; g <= tGrid.length; g++) {
            // Level 0 is the terminal data, so its decay is 1. Level g sits at time-to-go tGrid[g
            // - 1]; for example, g = 2 gives exp(-2.114 * 0.4), about 0.429.
            double decay = Math.exp(-rate * (g == 0 ? 0 : tGrid[g - 1]));
            double[] u = fk.getSplineValue(x, coef[g], 0);
            double[] ux = fk.getSplineValue(x, coef[g], 1);
            for (int i = 0; i < x.length; i++) {
                double e = decay * Math.exp(A * x[i]);
                assertEquals(e * Math.sin(Math.PI * x[i]), u[i], 1e-4);
                // This is the product-rule derivative of exp(a x) sin(pi x), checked with a
                // tolerance ten times looser than the values.
                assertEquals(e * (A * Math.sin(Math.PI * x[i]) + Math.PI * Math.cos(Math.PI * x[i])), ux[i], 1e-3);
            }
        }
    }
}
