// Replacement for the statistics library's two-sample normal inference: the pooled-variance t test
// and the 95% confidence intervals of the difference of means, for equal (pooled) and for unequal
// (Welch) variances; commons-math3 does the work.
package com.telvovio.stat;

import org.apache.commons.math3.distribution.TDistribution;
import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.inference.TTest;

public class NormTwoSample {

    private final double[] x;
    private final double[] y;

    public NormTwoSample(double[] x, double[] y) {
        this.x = x;
        this.y = y;
    }

    public double getMeanX() {
        return StatUtils.mean(x);
    }

    public double getMeanY() {
        return StatUtils.mean(y);
    }

    public double getDiffMean() {
        return getMeanX() - getMeanY();
    }

    public double getStdDevX() {
        return Math.sqrt(StatUtils.variance(x));
    }

    public double getStdDevY() {
        return Math.sqrt(StatUtils.variance(y));
    }

    public double getPooledVariance() {
        return ((x.length - 1) * StatUtils.variance(x) + (y.length - 1) * StatUtils.variance(y)) / getTTestDF();
    }

    public double getTTestDF() {
        return x.length + y.length - 2;
    }

    public double getTTest() {
        return new TTest().homoscedasticT(x, y);
    }

    public double getTTestP() {
        return new TTest().homoscedasticTTest(x, y);
    }

    public double getLowerCIDiff() {
        return getDiffMean() - halfWidth();
    }

    public double getUpperCIDiff() {
        return getDiffMean() + halfWidth();
    }

    public double getLowerCIDiffUneq() {
        return getDiffMean() - halfWidthUneq();
    }

    public double getUpperCIDiffUneq() {
        return getDiffMean() + halfWidthUneq();
    }

    /** Welch: standard error from the separate variances, Welch-Satterthwaite degrees of freedom. */
    private double halfWidthUneq() {
        double a = StatUtils.variance(x) / x.length;
        double b = StatUtils.variance(y) / y.length;
        double df = (a + b) * (a + b) / (a * a / (x.length - 1) + b * b / (y.length - 1));
        return new TDistribution(df).inverseCumulativeProbability(0.975) * Math.sqrt(a + b);
    }

    private double halfWidth() {
        double t = new TDistribution(getTTestDF()).inverseCumulativeProbability(0.975);
        return t * Math.sqrt(getPooledVariance() * (1.0 / x.length + 1.0 / y.length));
    }
}
