package com.telvovio.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.telvovio.IMSLException;
import org.junit.jupiter.api.Test;

class QuadraticProgrammingTest {

    /** Nocedal and Wright, Example 16.4: min (x1-1)^2 + (x2-2.5)^2 under five inequalities; x* = (1.4, 1.7). */
    @Test
    void inequalityProblemWithKnownOptimum() {
        double[][] h = {{2, 0}, {0, 2}};
        double[] g = {-2, -5};
        double[][] ain = {{1, -2}, {-1, -2}, {-1, 2}, {1, 0}, {0, 1}};
        double[] bin = {-2, -6, -2, 0, 0};
        assertArrayEquals(new double[]{1.4, 1.7}, new QuadraticProgramming(h, g, null, null, ain, bin).getSolution(), 1e-9);
    }

    /** An equality given as two opposite inequalities: min x1^2 + x2^2 with x1 + x2 = 1 gives (0.5, 0.5). */
    @Test
    void equalityWrittenAsTwoInequalities() {
        double[][] h = {{2, 0}, {0, 2}};
        double[][] ain = {{1, 1}, {-1, -1}, {1, 0}, {-1, 0}};
        double[] bin = {1, -1, 0, -1};
        double[] x = new QuadraticProgramming(h, new double[2], null, null, ain, bin).getSolution();
        assertArrayEquals(new double[]{0.5, 0.5}, x, 1e-9);
        // With an explicit equality and x2 <= 0.2 the bound becomes active: (0.8, 0.2).
        x = new QuadraticProgramming(h, new double[2], new double[][]{{1, 1}}, new double[]{1},
            new double[][]{{0, -1}}, new double[]{-0.2}).getSolution();
        assertArrayEquals(new double[]{0.8, 0.2}, x, 1e-9);
    }

    @Test
    void infeasibleConstraintsThrow() {
        double[][] h = {{1, 0}, {0, 1}};
        double[][] ain = {{1, 0}, {-1, 0}};
        double[] bin = {1, 0};   // x1 >= 1 and x1 <= 0
        assertThrows(IMSLException.class, () -> new QuadraticProgramming(h, new double[2], null, null, ain, bin));
    }
}
