package com.telvovio.stat;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class KalmanFilterTest {

    @Test
    void measurementUpdateThenTimeUpdateMatchHandWorkedStep() {
        // b = 4, S = 16, observe y = 10 with Z = 1, R = 1:
        // V = 17, K = 16/17, b = 4 + 96/17, S = 16/17, v'V^-1 v = 36/17, ln det V = ln 17
        KalmanFilter k = new KalmanFilter(new double[]{4}, new double[][]{{16}}, 0, 0, 0);
        k.update(new double[]{10}, new double[][]{{1}}, new double[][]{{1}});
        k.filter();
        assertEquals(4 + 96 / 17.0, k.getStateVector()[0], 1e-12);
        assertEquals(16 / 17.0, k.getCovB()[0][0], 1e-12);
        assertEquals(1, k.getRank());
        assertEquals(36 / 17.0, k.getSumOfSquares(), 1e-12);
        assertEquals(Math.log(17), k.getLogDeterminant(), 1e-12);
        assertEquals(6, k.getPredictionError()[0], 1e-12);
        assertEquals(17, k.getCovV()[0][0], 1e-12);

        // time update b = T b, S = T S T' + Q with T = 2, Q = 0.1; no observation, so the sums stay
        KalmanFilter t = new KalmanFilter(k.getStateVector(), k.getCovB(), 1, 36 / 17.0, Math.log(17));
        t.setTransitionMatrix(new double[][]{{2}});
        t.setQ(new double[][]{{0.1}});
        t.filter();
        assertEquals(2 * (4 + 96 / 17.0), t.getStateVector()[0], 1e-12);
        assertEquals(4 * 16 / 17.0 + 0.1, t.getCovB()[0][0], 1e-12);
        assertEquals(1, t.getRank());
        assertEquals(36 / 17.0, t.getSumOfSquares(), 1e-12);
    }
}
