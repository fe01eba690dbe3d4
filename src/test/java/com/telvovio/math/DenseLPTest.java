package com.telvovio.math;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DenseLPTest {

    /** min x1 + 2 x2 with x1 + x2 = 1 and 0.2 <= x1 <= 0.7: the optimum is x = (0.7, 0.3), value 1.3. */
    @Test
    void equalityRowWithVariableBounds() {
        DenseLP lp = new DenseLP(new double[][]{{1, 1}}, new double[]{1}, new double[]{1, 2});
        lp.setLowerBound(new double[]{0.2, 0});
        lp.setUpperBound(new double[]{0.7, 1});
        lp.solve();
        assertEquals(1.3, lp.getOptimalValue(), 1e-9);
    }

    /** Range rows (type 3): maximise x1 + 3 x2 (minimise its negative) with 0 <= x_i <= 0.6 and x1 + x2 = 1: -2.2. */
    @Test
    void rangeRows() {
        DenseLP lp = new DenseLP(new double[][]{{1, 0}, {0, 1}, {1, 1}}, new double[]{0, 0, 1}, new double[]{-1, -3});
        lp.setUpperLimit(new double[]{0.6, 0.6, 1});
        lp.setConstraintType(new int[]{3, 3, 3});
        lp.solve();
        assertEquals(-2.2, lp.getOptimalValue(), 1e-9);
    }
}
