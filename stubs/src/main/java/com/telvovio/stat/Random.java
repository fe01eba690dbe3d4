// Replacement for the statistics library's random number generator, on java.util.Random;
// commons-math3's distributions (org.apache.commons.math3.distribution) draw most deviates.
package com.telvovio.stat;

import com.telvovio.math.Cholesky;
import org.apache.commons.math3.distribution.BetaDistribution;
import org.apache.commons.math3.distribution.BinomialDistribution;
import org.apache.commons.math3.distribution.CauchyDistribution;
import org.apache.commons.math3.distribution.ChiSquaredDistribution;
import org.apache.commons.math3.distribution.GammaDistribution;
import org.apache.commons.math3.distribution.GeometricDistribution;
import org.apache.commons.math3.distribution.HypergeometricDistribution;
import org.apache.commons.math3.distribution.PoissonDistribution;
import org.apache.commons.math3.distribution.TDistribution;
import org.apache.commons.math3.distribution.TriangularDistribution;
import org.apache.commons.math3.random.AbstractRandomGenerator;
import org.apache.commons.math3.random.RandomGenerator;

public class Random extends java.util.Random {

    /** Lets commons-math3's samplers draw their uniforms from this generator. */
    private final RandomGenerator source = new AbstractRandomGenerator() {
        @Override
        public void setSeed(long seed) {
            Random.this.setSeed(seed);
        }

        @Override
        public double nextDouble() {
            return Random.this.nextDouble();
        }
    };

    public Random() {
        super();
    }

    public Random(long seed) {
        super(seed);
    }

    /** A standard normal deviate. */
    public double nextNormal() {
        return nextGaussian();
    }

    /** A standard normal deviate (the library draws these by acceptance/rejection; the distribution is the same). */
    public double nextNormalAR() {
        return nextGaussian();
    }

    public double nextBeta(double p, double q) {
        return new BetaDistribution(source, p, q).sample();
    }

    public int nextBinomial(int n, double p) {
        return new BinomialDistribution(source, n, p).sample();
    }

    /** Standard Cauchy (median 0, scale 1). */
    public double nextCauchy() {
        return new CauchyDistribution(source, 0, 1).sample();
    }

    public double nextChiSquared(double df) {
        return new ChiSquaredDistribution(source, df).sample();
    }

    /** Gamma with the given shape and scale 1. */
    public double nextGamma(double shape) {
        return new GammaDistribution(source, shape, 1).sample();
    }

    /** The number of failures before the first success. */
    public int nextGeometric(double p) {
        return new GeometricDistribution(source, p).sample();
    }

    /** Special items in a sample of n drawn without replacement from a lot of size lot holding m special items. */
    public int nextHypergeometric(int n, int m, int lot) {
        return new HypergeometricDistribution(source, lot, m, n).sample();
    }

    /** Logarithmic series: P(k) = -a^k / (k ln(1 - a)), k = 1, 2, ...; by inversion. */
    public int nextLogarithmic(double a) {
        double u = nextDouble();
        double p = -a / Math.log(1 - a);
        int k = 1;
        while (u > p) {
            u -= p;
            k++;
            p *= a * (k - 1) / k;
        }
        return k;
    }

    /** Failures before the r-th success (r real), as a Poisson whose mean is gamma(r, (1-p)/p). */
    public int nextNegativeBinomial(double r, double p) {
        double lambda = new GammaDistribution(source, r, (1 - p) / p).sample();
        return lambda > 0 ? nextPoisson(lambda) : 0;
    }

    public int nextPoisson(double mean) {
        return new PoissonDistribution(source, mean, PoissonDistribution.DEFAULT_EPSILON,
                PoissonDistribution.DEFAULT_MAX_ITERATIONS).sample();
    }

    /** Exponential with mean 1. */
    public double nextExponential() {
        return -Math.log(1 - nextDouble());
    }

    /** With probability p exponential with mean theta1, else with mean theta2. */
    public double nextExponentialMix(double theta1, double theta2, double p) {
        double mean = nextDouble() < p ? theta1 : theta2;
        return mean * nextExponential();
    }

    /** exp(N(mean, sd)). */
    public double nextLogNormal(double mean, double sd) {
        return Math.exp(mean + sd * nextGaussian());
    }

    /** Triangular on [0, 1] with mode 1/2. */
    public double nextTriangular() {
        return new TriangularDistribution(source, 0, 0.5, 1).sample();
    }

    public double nextStudentsT(double df) {
        return new TDistribution(source, df).sample();
    }

    /** Von Mises on (-pi, pi) with mean 0 and concentration c (Best and Fisher's rejection method). */
    public double nextVonMises(double c) {
        double s = Math.sqrt(1 + 4 * c * c);
        double tau = 1 + s;
        // rho = (tau - sqrt(2 tau)) / (2c), rearranged so that a tiny c loses no digits
        double rho = 2 * c * tau / ((s + 1) * (tau + Math.sqrt(2 * tau)));
        double r = (1 + rho * rho) / (2 * rho);
        while (true) {
            double z = Math.cos(Math.PI * nextDouble());
            double f = (1 + r * z) / (r + z);
            double d = c * (r - f);
            double u = nextDouble();
            if (d * (2 - d) - u > 0 || Math.log(d / u) + 1 - d >= 0) {
                double theta = Math.acos(Math.max(-1, Math.min(1, f)));
                return nextDouble() < 0.5 ? -theta : theta;
            }
        }
    }

    /** Weibull with the given shape and scale 1, by inversion. */
    public double nextWeibull(double shape) {
        return Math.pow(nextExponential(), 1 / shape);
    }

    /** L z with z standard normal and L the factor's lower triangle: a draw from N(0, L L'). */
    public double[] nextMultivariateNormal(Cholesky cholesky) {
        double[][] l = cholesky.getFactor();
        int k = l.length;
        double[] z = new double[k];
        for (int i = 0; i < k; i++) {
            z[i] = nextGaussian();
        }
        double[] x = new double[k];
        for (int i = 0; i < k; i++) {
            for (int j = 0; j <= i; j++) {
                x[i] += l[i][j] * z[j];
            }
        }
        return x;
    }
}
