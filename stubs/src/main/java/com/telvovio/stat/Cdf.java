// Replacement for the statistics library's distribution functions; commons-math3 does the work.
package com.telvovio.stat;

import org.apache.commons.math3.distribution.NormalDistribution;

public class Cdf {

    private Cdf() {
    }

    /** The standard normal distribution function. */
    public static double normal(double x) {
        return new NormalDistribution().cumulativeProbability(x);
    }
}
