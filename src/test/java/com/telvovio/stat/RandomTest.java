/*
 * Checks the random variate generators against closed-form moments, using fixed seeds. A helper
 * draws N values, asserts the sample mean lies within four standard errors of the known mean, and
 * returns mean and variance so that some cases can also test the variance. The multivariate normal
 * test instead draws vectors through a Cholesky factor and compares their sample second moments
 * entrywise with the factored matrix.
 */
package com.telvovio.stat;

import static org.junit.jupiter.api.Assertions.*;

import com.telvovio.math.Cholesky;
import java.util.function.DoubleSupplier;
import org.junit.jupiter.api.Test;

class RandomTest {

    /**
     * With 40000 draws one standard error is sd / 200, so the four-error band is sd / 50.
     */
    static final int N = 40000;

    /** The sample mean within 4 standard errors; returns mean and variance. */
    static double[] moments(DoubleSupplier draw, double mean, double sd) {
        double s = 0;
        double ss = 0;
        for (int i = 0; i < N; i++) {
            double x = draw.getAsDouble();
            s += x;
            ss += x * x;
        }
        double m = s / N;
        assertEquals(mean, m, 4 * sd / Math.sqrt(N));
        // The variance is computed as E[x^2] - m^2, dividing by N rather than N - 1.
        return new double[]{m, ss / N - m * m};
    }

    @Test
    void samplesHaveTheClosedFormMoments() {
        Random r = new Random(12345);
        // For Beta(1, 0.5) the mean is 1/1.5 = 2/3 and the variance is ab / ((a+b)^2 (a+b+1)) =
        // 0.5 / (2.25 * 2.5).
        double[] v = moments(() -> r.nextBeta(1.0, 0.5), 2.0 / 3, Math.sqrt(0.5 / (2.25 * 2.5)));
        assertEquals(0.5 / (2.25 * 2.5), v[1], 0.005);
        v = moments(() -> r.nextNormalAR(), 0, 1);
        assertEquals(1, v[1], 0.03);
        moments(() -> r.nextBinomial(5, 0.5), 2.5, Math.sqrt(1.25));
        moments(() -> r.nextChiSquared(5.0), 5, Math.sqrt(10));
        moments(() -> r.nextGamma(0.5), 0.5, Math.sqrt(0.5));
        // Mean 1 and sd sqrt(2) are the failures-before-success moments for p = 0.5: (1-p)/p = 1
        // and (1-p)/p^2 = 2.
        moments(() -> r.nextGeometric(0.5), 1, Math.sqrt(2));
        // 5 drawn from a lot of 11 holding 5 special items: mean 25/11, variance 5(5/11)(6/11)(6/10)
        moments(() -> r.nextHypergeometric(5, 5, 11), 25.0 / 11, Math.sqrt(5 * 5.0 / 11 * 6 / 11 * 0.6));
        double a = 0.5;
        // At a = 0.5 the logarithmic mean is -0.5 / (0.5 ln 0.5) = 1 / ln 2, about 1.4427.
        double lm = -a / ((1 - a) * Math.log(1 - a));
        moments(() -> r.nextLogarithmic(a), lm, Math.sqrt(lm / (1 - a) - lm * lm));
        // r = p = 1/2: mean r(1-p)/p = 0.5, variance r(1-p)/p^2 = 1
        v = moments(() -> r.nextNegativeBinomial(0.5, 0.5), 0.5, 1);
        assertEquals(1, v[1], 0.1);
        moments(() -> r.nextPoisson(10.0), 10, Math.sqrt(10));
        moments(() -> r.nextExponential(), 1, 1);
        // The expected mean 20 and variance 0.5*2*30^2 + 0.5*2*10^2 - 20^2 = 600 are those of
        // exponentials with means 30 and 10, mixed half and half.
        moments(() -> r.nextExponentialMix(30.0, 10.0, 0.5), 20, Math.sqrt(0.5 * 1800 + 0.5 * 200 - 400));
        // The lognormal mean is exp(s^2 / 2) = exp(0.0000005) for s = 0.001, and the sd is about s
        // at this scale.
        moments(() -> r.nextLogNormal(0.0, 0.001), Math.exp(0.0000005), 0.001);
        // A symmetric triangular variate on [0, 1] has variance 1/24.
        v = moments(() -> r.nextTriangular(), 0.5, Math.sqrt(1.0 / 24));
        assertEquals(1.0 / 24, v[1], 0.002);
        // The t distribution with 5 df has variance 5/3; its heavy tails need the wide 0.25
        // tolerance.
        v = moments(() -> r.nextStudentsT(5.0), 0, Math.sqrt(5.0 / 3));
        assertEquals(5.0 / 3, v[1], 0.25);
        // Weibull: mean Gamma(1.2), variance Gamma(1.4) - Gamma(1.2)^2
        moments(() -> r.nextWeibull(5.0), 0.918169, Math.sqrt(0.887264 - 0.918169 * 0.918169));
        // von Mises concentration 2: E cos = I1(2)/I0(2) = 1.590637/2.279585
        moments(() -> Math.cos(r.nextVonMises(2.0)), 1.590637 / 2.279585, 0.6);
        // tiny concentration: nearly uniform
        moments(() -> {
            double t = r.nextVonMises(1e-7);
            // A concentration of 1e-7 is a near-uniform edge case, and every angle must still fall
            // in [-pi, pi].
            assertTrue(Math.abs(t) <= Math.PI);
            return Math.cos(t);
        }, 0, Math.sqrt(0.5));
    }

    @Test
    void multivariateNormalHasTheFactoredCovariance() {
        double[][] sigma = {{1, -3, 2}, {-3, 10, -5}, {2, -5, 6}};
        // Draws take the Cholesky object, not the matrix, so sigma is factored once for all N
        // vectors.
        Cholesky c = new Cholesky(sigma);
        Random r = new Random(99);
        double[][] cov = new double[3][3];
        double[] mean = new double[3];
        for (int n = 0; n < N; n++) {
            double[] x = r.nextMultivariateNormal(c);
            for (int i = 0; i < 3; i++) {
                mean[i] += x[i] / N;
                for (int j = 0; j < 3; j++) {
                    cov[i][j] += x[i] * x[j] / N;
                }
            }
        }
        for (int i = 0; i < 3; i++) {
            // The expected mean is zero because no mean vector is passed to the generator.
            assertEquals(0, mean[i], 4 * Math.sqrt(sigma[i][i] / N));
            for (int j = 0; j < 3; j++) {
                // With mean zero the raw second moments estimate the covariance; each entry may
                // differ by 5% of sqrt(sigma_ii sigma_jj) plus 0.02.
                assertEquals(sigma[i][j], cov[i][j], 0.05 * Math.sqrt(sigma[i][i] * sigma[j][j]) + 0.02);
            }
        }
    }
}
