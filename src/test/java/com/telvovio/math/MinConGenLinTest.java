/*
 * Tests a linearly constrained minimiser on problems with known optima: projecting a point onto a
 * plane under bounds, a two-asset minimum-risk portfolio, and a constraint that the bounds cannot
 * meet. A helper builds a solver with one constraint row a and right side b, solves it and returns
 * the objective value.
 */
package com.telvovio.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.telvovio.IMSLException;
import org.junit.jupiter.api.Test;

class MinConGenLinTest {

    /**
     * This is the squared distance to (1, 2, 3). Its constrained minimum is the squared distance
     * to the nearest feasible point, which gives the expected 3, 3.375 and 3.5.
     */
    private static final MinConGenLin.Function DIST = x ->
            (x[0] - 1) * (x[0] - 1) + (x[1] - 2) * (x[1] - 2) + (x[2] - 3) * (x[2] - 3);

    private static double solve(MinConGenLin.Function f, double[] a, double b, double[] lo, double[] up) {
        // The variable count is taken from lo, so a, lo and up must all have the same length.
        MinConGenLin s = new MinConGenLin(f, lo.length, 1, 1, a, new double[]{b}, lo, up);
        s.solve();
        return s.getObjectiveValue();
    }

    @Test
    void projectsOntoThePlaneWithInactiveAndActiveBounds() {
        double[] sum = {1, 1, 1};
        // nearest point of x1+x2+x3 = 3 to (1,2,3) is (0,1,2), inside the bounds
        assertEquals(3.0, solve(DIST, sum, 3, new double[]{-5, -5, -5}, new double[]{5, 5, 5}), 1e-9);
        // x3 <= 1.5 binds: x = (0.25, 1.25, 1.5)
        assertEquals(3.375, solve(DIST, sum, 3, new double[]{-5, -5, -5}, new double[]{5, 5, 1.5}), 1e-9);
        // x1 >= 0.5 binds too: x = (0.5, 1, 1.5)
        assertEquals(3.5, solve(DIST, sum, 3, new double[]{0.5, -5, -5}, new double[]{5, 5, 1.5}), 1e-9);
    }

    @Test
    void minimumRiskOfTwoUncorrelatedAssets() {
        // sqrt(s1^2 x1^2 + s2^2 x2^2) with x1 + x2 = 1 is least at s1 s2 / sqrt(s1^2 + s2^2) = 2.4 for s = 3, 4
        MinConGenLin.Function risk = x -> Math.sqrt(9 * x[0] * x[0] + 16 * x[1] * x[1]);
        // With s = 3 and 4 the minimum is 3 * 4 / 5 = 2.4, reached at x = (16/25, 9/25), inside
        // the bounds.
        assertEquals(2.4, solve(risk, new double[]{1, 1}, 1, new double[]{0, 0}, new double[]{1, 1}), 1e-9);
    }

    @Test
    void inconsistentConstraintsThrow() {
        // A sum of 10 is impossible while each variable is capped at 1, so no feasible point
        // exists and solve must throw.
        MinConGenLin s = new MinConGenLin(DIST, 3, 1, 1, new double[]{1, 1, 1}, new double[]{10},
                new double[]{0, 0, 0}, new double[]{1, 1, 1});
        assertThrows(IMSLException.class, s::solve);
    }
}
