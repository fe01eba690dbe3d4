/*
 * Tests a Runge-Kutta integrator that updates the state array in place. The derivative lambda
 * writes d from t and v, and solve(t0, t1, y) overwrites y with the state at t1, so later calls
 * continue from where earlier ones ended.
 */
package com.telvovio.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.telvovio.IMSLException;
import org.junit.jupiter.api.Test;

class OdeRungeKuttaTest {

    @Test
    void matchesClosedFormSolutions() {
        double[] y = {1};
        // Here y' = -y from y = 1, which gives exp(-2) at t = 2.
        new OdeRungeKutta((t, v, d) -> d[0] = -v[0]).solve(0, 2, y);
        assertEquals(Math.exp(-2), y[0], 1e-7);

        // y'' = -y from (1, 0): (cos t, -sin t).
        double[] osc = {1, 0};
        OdeRungeKutta ode = new OdeRungeKutta((t, v, d) -> {
            d[0] = v[1];
            d[1] = -v[0];
        });
        ode.solve(0, Math.PI / 4, osc);
        // The second call starts from the state left by the first. At pi/2 the exact state (cos,
        // -sin) is (0, -1).
        ode.solve(Math.PI / 4, Math.PI / 2, osc);
        assertArrayEquals(new double[]{0, -1}, osc, 1e-7);
    }

    @Test
    void aSolutionThatBlowsUpIsAnError() {
        // y' = y^2, y(0) = 1 has y = 1 / (1 - t), unbounded at t = 1.
        double[] y = {1};
        // Integrating past t = 1 runs into the blow-up, which must surface as an IMSLException
        // rather than a value.
        assertThrows(IMSLException.class, () -> new OdeRungeKutta((t, v, d) -> d[0] = v[0] * v[0]).solve(0, 2, y));
    }
}
