/*
 * Checks the cubic spline classes against curves they should follow. CsInterpolate is given
 * unsorted points of a cubic and a parabola, CsPeriodic one period of sine, and CsShape rising
 * data. CsTCB is run with zero and with full tension, and CsSmooth and CsSmoothC2 are given a line
 * and noisy data.
 */
package com.telvovio.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The cubic splines built on CubicPieces, against curves they must reproduce. */
class CsSplinesTest {

    /**
     * x^3 - 2x^2 + x - 1; the spline on five points is checked at -1 and 4 as well, outside the
     * data range [-0.5, 3].
     */
    static double cubic(double x) {
        return x * x * x - 2 * x * x + x - 1;
    }

    @Test
    void interpolatingSplineReproducesACubicAndAParabolaFromUnsortedPoints() {
        double[] x = {3, 0, 1.5, -0.5, 2};
        double[] y = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            y[i] = cubic(x[i]);
        }
        CsInterpolate s = new CsInterpolate(x, y);
        for (double t : new double[]{-1, 0.7, 1.9, 2.6, 4}) {
            assertEquals(cubic(t), s.value(t), 1e-9, "at " + t);
        }
        // Three points of x^2 given out of order: 1.5^2 = 2.25 inside the range and (-3)^2 = 9
        // past the left end.
        CsInterpolate p = new CsInterpolate(new double[]{2, 0, 1}, new double[]{4, 0, 1});
        assertEquals(2.25, p.value(1.5), 1e-12);
        assertEquals(9, p.value(-3), 1e-12);
    }

    @Test
    void periodicSplineFollowsTheSineAndRepeats() {
        int n = 17;
        double[] x = new double[n];
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            // Seventeen knots from 0 to 2*pi, so the data cover one full period.
            x[i] = 2 * Math.PI * i / (n - 1);
            y[i] = Math.sin(x[i]);
        }
        CsPeriodic s = new CsPeriodic(x, y);
        for (double t = 0.1; t < 6; t += 0.7) {
            assertEquals(Math.sin(t), s.value(t), 2e-3, "at " + t);
            // Shifts of one or two periods must agree to 1e-9.
            assertEquals(s.value(t), s.value(t + 2 * Math.PI), 1e-9);
            assertEquals(s.value(t), s.value(t - 4 * Math.PI), 1e-9);
        }
    }

    @Test
    void shapePreservingSplineKeepsMonotoneDataMonotone() {
        double[] x = {0, 1, 2, 3, 4, 5};
        // The data never fall, but jump from 0.1 to 5 and stay at 5.1 for one step; sampled every
        // 0.01, the curve may not drop by more than 1e-12.
        double[] y = {0, 0.1, 5, 5.1, 5.1, 9};
        CsShape s = new CsShape(x, y);
        double last = Double.NEGATIVE_INFINITY;
        for (double t = 0; t <= 5; t += 0.01) {
            double v = s.value(t);
            assertTrue(v >= last - 1e-12, "falls at " + t);
            last = v;
        }
        for (int i = 0; i < x.length; i++) {
            assertEquals(y[i], s.value(x[i]), 1e-12);
        }
    }

    @Test
    void tcbSplineWithZeroParametersIsExactForAParabolaInside() {
        double[] x = {0, 1, 2, 3, 4, 5};
        double[] y = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            y[i] = x[i] * x[i];
        }
        CsTCB s = new CsTCB(x, y);
        double[] zero = new double[x.length];
        s.setTension(zero);
        s.setContinuity(zero);
        s.setBias(zero);
        // compute() is called again after the setters and before any value is read.
        s.compute();
        // Only the inner interval [1, 4] is checked; the end pieces are not expected to be exact.
        for (double t = 1; t <= 4; t += 0.25) {
            assertEquals(t * t, s.value(t), 1e-12, "at " + t);
        }
        // full tension flattens the curve at every knot: halfway it is the mean of the two values
        double[] one = {1, 1, 1, 1, 1, 1};
        s.setTension(one);
        s.compute();
        assertEquals((4 + 9) / 2.0, s.value(2.5), 1e-12);
    }

    @Test
    void smoothingSplinesKeepALineAndMeetTheirResidualBound() {
        double[] x = {0, 1, 2, 3, 4, 5, 6, 7};
        double[] line = new double[x.length];
        double[] wavy = new double[x.length];
        double[] w = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            line[i] = 2 * x[i] - 1;
            wavy[i] = Math.sin(x[i]) + (i % 2 == 0 ? 0.3 : -0.3);
            // Each residual is divided by its weight 1/sqrt(3) before squaring into the 0.06
            // bound.
            w[i] = 1 / Math.sqrt(3);
        }
        CsSmooth smooth = new CsSmooth(x, line);
        assertEquals(2 * 2.5 - 1, smooth.value(2.5), 1e-8);
        // Smoothing data that already lie on a line keeps the line, even past the end: 2 * 9 - 1 =
        // 17.
        assertEquals(2 * 9 - 1, smooth.value(9), 1e-6);

        // the C2 smoothing spline uses all the allowed residual: sum(((s - y) / w)^2) = 0.06
        CsSmoothC2 c2 = new CsSmoothC2(x, wavy, w, 0.06);
        double sum = 0;
        for (int i = 0; i < x.length; i++) {
            double r = (c2.value(x[i]) - wavy[i]) / w[i];
            sum += r * r;
        }
        assertEquals(0.06, sum, 1e-6);
        // one or two points: the constant or the line through them
        assertEquals(3, new CsSmoothC2(new double[]{1}, new double[]{3}, new double[]{1}, 0.06).value(7), 0);
        // Points (2, 3) and (1, 1), given unsorted, lie on y = 2x - 1, which is 5 at x = 3.
        assertEquals(5, new CsSmoothC2(new double[]{2, 1}, new double[]{3, 1}, w, 0.06).value(3), 1e-12);
    }
}
