// Replacement for the statistics library's distribution functions; commons-math3 does the work.
package com.telvovio.stat;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;
import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.distribution.TDistribution;
import org.apache.commons.math3.special.Beta;

public class Cdf {

    /** The standard normal distribution function. */
    public static double normal(double x) {
        return new NormalDistribution().cumulativeProbability(x);
    }

    /** The beta distribution function with shape parameters a and b (the regularized incomplete beta ratio). */
    public static double beta(double x, double a, double b) {
        if (x <= 0) {
            return 0;
        }
        if (x >= 1) {
            return 1;
        }
        return Beta.regularizedBeta(x, a, b);
    }

    /** The chi-squared distribution function with df degrees of freedom. */
    public static double chi(double x, double df) {
        return new ChiSquaredDistribution(df).cumulativeProbability(x);
    }

    /** The inverse of the chi-squared distribution function with df degrees of freedom. */
    public static double inverseChi(double p, double df) {
        return new ChiSquaredDistribution(df).inverseCumulativeProbability(p);
    }

    /** The inverse of Student's t distribution function with df degrees of freedom. */
    public static double inverseStudentsT(double p, double df) {
        return new TDistribution(df).inverseCumulativeProbability(p);
    }
}
