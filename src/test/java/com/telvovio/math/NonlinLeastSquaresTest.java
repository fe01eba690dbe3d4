/*
 * Tests a nonlinear least-squares solver that sees only residual callbacks. It fits an exponential
 * model to data generated exactly by that model, solves Rosenbrock's function written as two
 * residuals, and checks that a low iteration cap raises TooManyIterationsException. Each solver is
 * built with the residual and unknown counts, given a starting guess, and solved with a lambda
 * that fills f from a.
 */
package com.telvovio.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class NonlinLeastSquaresTest {

    @Test
    void recoversExactParametersAndTheRosenbrockMinimum() {
        double[] x = {0, 1, 2, 3, 4, 5};
        NonlinLeastSquares exp = new NonlinLeastSquares(x.length, 2);
        exp.setGuess(new double[]{1, 0.1});
        double[] p = exp.solve((a, f) -> {
            for (int i = 0; i < x.length; i++) {
                // The residuals vanish exactly at a = (2, 0.3), so the least-squares minimum is an
                // exact fit.
                f[i] = a[0] * Math.exp(a[1] * x[i]) - 2 * Math.exp(0.3 * x[i]);
            }
        });
        assertArrayEquals(new double[]{2, 0.3}, p, 1e-6);

        NonlinLeastSquares rosenbrock = new NonlinLeastSquares(2, 2);
        rosenbrock.setGuess(new double[]{-1.2, 1});
        // The start at (-1.2, 1) lies far along Rosenbrock's curved valley from (1, 1), so the
        // iteration cap is raised to 500.
        rosenbrock.setMaxIterations(500);
        p = rosenbrock.solve((a, f) -> {
            f[0] = 10 * (a[1] - a[0] * a[0]);
            f[1] = 1 - a[0];
        });
        assertArrayEquals(new double[]{1, 1}, p, 1e-6);
    }

    @Test
    void reportsTooManyIterations() {
        // a solver built for fewer points than unknowns is legal until it is solved
        new NonlinLeastSquares(0, 4).setGuess(new double[4]);
        NonlinLeastSquares rosenbrock = new NonlinLeastSquares(2, 2);
        rosenbrock.setGuess(new double[]{-1.2, 1});
        // Two iterations cannot reach (1, 1) from (-1.2, 1), so solve throws instead of returning.
        rosenbrock.setMaxIterations(2);
        assertThrows(NonlinLeastSquares.TooManyIterationsException.class, () -> rosenbrock.solve((a, f) -> {
            f[0] = 10 * (a[1] - a[0] * a[0]);
            f[1] = 1 - a[0];
        }));
    }
}
