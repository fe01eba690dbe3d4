/*
 * Tests summary statistics in two ways. Static methods compute the median, sample standard
 * deviation, maximum and minimum of one array. A running Summary is fed through both its array and
 * scalar update methods, and its getters return the sample estimates.
 */
package com.telvovio.stat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SummaryTest {

    @Test
    void staticStatistics() {
        double[] x = {2, 4, 6};
        assertEquals(4, Summary.median(x));
        // Deviations -2, 0 and 2 give 8 / (3 - 1) = 4, so the sd is 2.
        assertEquals(2, Summary.sampleStandardDeviation(x), 1e-12);
        assertEquals(6, Summary.maximum(x));
        assertEquals(2, Summary.minimum(x));
    }

    @Test
    void runningMomentsAreTheSampleEstimates() {
        // {1, 2, 3, 10}: mean 4, sample variance 50/3; with s = sqrt(50/3),
        // skewness n/((n-1)(n-2)) sum((x-m)/s)^3 = 4/6 * 180/s^3,
        // excess kurtosis n(n+1)/((n-1)(n-2)(n-3)) sum((x-m)/s)^4 - 3(n-1)^2/((n-2)(n-3)) = 20/6 * 1394/s^4 - 27/2
        Summary s = new Summary();
        // Array and single-value updates must accumulate into one sample of four values.
        s.update(new double[]{1, 2, 3});
        s.update(10);
        double sd = Math.sqrt(50.0 / 3);
        assertEquals(4, s.getMean(), 1e-12);
        // The squared deviations 9 + 4 + 1 + 36 = 50 are divided by n - 1 = 3.
        assertEquals(50.0 / 3, s.getVariance(), 1e-12);
        assertEquals(sd, s.getStandardDeviation(), 1e-12);
        // The cubed deviations -27 - 8 - 1 + 216 give the 180.
        assertEquals(4.0 / 6 * 180 / Math.pow(sd, 3), s.getSkewness(), 1e-12);
        // The fourth powers 81 + 16 + 1 + 1296 give 1394, and the correction 3(n-1)^2 /
        // ((n-2)(n-3)) is 27/2 at n = 4.
        assertEquals(20.0 / 6 * 1394 / Math.pow(sd, 4) - 13.5, s.getKurtosis(), 1e-12);
        assertEquals(1, s.getMinimum());
        assertEquals(10, s.getMaximum());
    }
}
