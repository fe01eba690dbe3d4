// Stand-in for the statistics library's summary statistics; commons-math3 (stat.descriptive) does the work.
package com.telvovio.stat;

import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.descriptive.moment.Kurtosis;
import org.apache.commons.math3.stat.descriptive.moment.Skewness;
import org.apache.commons.math3.stat.descriptive.moment.StandardDeviation;
import org.apache.commons.math3.stat.descriptive.rank.Median;

/** Running summary of the values passed to {@code update}, and static one-shot statistics. */
public class Summary {

    private final org.apache.commons.math3.stat.descriptive.SummaryStatistics stats =
            new org.apache.commons.math3.stat.descriptive.SummaryStatistics();
    private final Skewness skewness = new Skewness();
    private final Kurtosis kurtosis = new Kurtosis();

    public Summary() {
    }

    public synchronized void update(double x) {
        stats.addValue(x);
        skewness.increment(x);
        kurtosis.increment(x);
    }

    public synchronized void update(double[] x) {
        for (double v : x) {
            update(v);
        }
    }

    public synchronized double getMinimum() {
        return stats.getMin();
    }

    public synchronized double getMaximum() {
        return stats.getMax();
    }

    public synchronized double getMean() {
        return stats.getMean();
    }

    /** Sample variance (divisor n - 1). */
    public synchronized double getVariance() {
        return stats.getVariance();
    }

    public synchronized double getStandardDeviation() {
        return stats.getStandardDeviation();
    }

    /** Bias-corrected sample skewness. */
    public synchronized double getSkewness() {
        return skewness.getResult();
    }

    /** Bias-corrected sample excess kurtosis. */
    public synchronized double getKurtosis() {
        return kurtosis.getResult();
    }

    public static double maximum(double[] x) {
        return StatUtils.max(x);
    }

    public static double minimum(double[] x) {
        return StatUtils.min(x);
    }

    public static double median(double[] x) {
        return new Median().evaluate(x);
    }

    /** Standard deviation with divisor n - 1. */
    public static double sampleStandardDeviation(double[] x) {
        return new StandardDeviation(true).evaluate(x);
    }
}
