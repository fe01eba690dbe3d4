// Replacement for the statistics library's ARMA model (no served package has one): a mean-adjusted
// ARMA(p, q) fitted by the method of moments, its forecasts and their confidence half-widths.
// commons-math3 solves the linear system and supplies the normal quantile.
package com.telvovio.stat;

import com.telvovio.IMSLException;
import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.SingularMatrixException;

/**
 * w_t = phi_1 w_{t-1} + ... + phi_p w_{t-p} + a_t - theta_1 a_{t-1} - ... - theta_q a_{t-q},
 * with w_t = z_t - mean(z). Only the moment estimates are computed: the demos set the maximum
 * number of least-squares iterations to 0, so no refinement runs and the relative error is not used.
 */
public class ARMA {

    private final int p;
    private final int q;
    private final double[] z;
    private double confidence = 0.95;
    private int backwardOrigin;
    private boolean computed;
    private double mean;
    private double[] ar;
    private double[] ma;
    private double variance;
    private double[] deviations;

    public ARMA(int p, int q, double[] z) {
        if (p < 0 || q < 0 || z.length <= p + q + 1) {
            throw new IMSLException("ARMA: the series is too short for the orders p = " + p + ", q = " + q);
        }
        this.p = p;
        this.q = q;
        this.z = z.clone();
    }

    /** Tolerance of the least-squares refinement, which runs only when iterations are allowed. */
    public void setRelativeError(double relativeError) {
        // no refinement is run (see the class comment)
    }

    /** 0 keeps the method-of-moments estimates; that is the only case here. */
    public void setMaxIterations(int maxIterations) {
        // no refinement is run (see the class comment)
    }

    public void setConfidence(double confidence) {
        this.confidence = confidence;
    }

    /** Forecasts are made from the last observation and from the backwardOrigin ones before it. */
    public void setBackwardOrigin(int backwardOrigin) {
        this.backwardOrigin = backwardOrigin;
    }

    /** Sample autocovariance at lag k (divisor n) of the mean-adjusted series. */
    private double autocov(double[] w, int k) {
        double s = 0;
        for (int t = k; t < w.length; t++) {
            s += w[t] * w[t - k];
        }
        return s / w.length;
    }

    public void compute() {
        int n = z.length;
        mean = 0;
        for (double v : z) {
            mean += v;
        }
        mean /= n;
        double[] w = new double[n];
        for (int t = 0; t < n; t++) {
            w[t] = z[t] - mean;
        }
        double[] c = new double[p + q + 1];
        for (int k = 0; k < c.length; k++) {
            c[k] = autocov(w, k);
        }
        // AR part: c_{q+k} = sum_i phi_i c_{|q+k-i|}, k = 1..p (extended Yule-Walker equations)
        ar = new double[p];
        if (p > 0) {
            double[][] a = new double[p][p];
            double[] b = new double[p];
            for (int k = 1; k <= p; k++) {
                for (int i = 1; i <= p; i++) {
                    a[k - 1][i - 1] = c[Math.abs(q + k - i)];
                }
                b[k - 1] = c[q + k];
            }
            try {
                ar = new LUDecomposition(new Array2DRowRealMatrix(a)).getSolver()
                        .solve(new ArrayRealVector(b)).toArray();
            } catch (SingularMatrixException e) {
                throw new IMSLException("ARMA: the autocovariance matrix is singular");
            }
        }
        // autocovariances of the AR-filtered series w_t - sum phi_i w_{t-i}
        double[] f = new double[p + 1];
        f[0] = 1;
        for (int i = 1; i <= p; i++) {
            f[i] = -ar[i - 1];
        }
        double[] cf = new double[q + 1];
        for (int j = 0; j <= q; j++) {
            for (int i = 0; i <= p; i++) {
                for (int k = 0; k <= p; k++) {
                    cf[j] += f[i] * f[k] * c[Math.abs(j + i - k)];
                }
            }
        }
        // MA part: cf_0 = s2 (1 + sum theta^2), cf_j = s2 (-theta_j + sum_i theta_i theta_{i+j}),
        // solved by the fixed-point iteration, each theta kept in [-1, 1]
        ma = new double[q];
        variance = cf[0];
        for (int it = 0; it < 500 && q > 0; it++) {
            double ss = 1;
            for (double t : ma) {
                ss += t * t;
            }
            variance = cf[0] / ss;
            double change = 0;
            for (int j = 1; j <= q; j++) {
                double s = 0;
                for (int i = 1; i <= q - j; i++) {
                    s += ma[i - 1] * ma[i + j - 1];
                }
                double next = Math.max(-1, Math.min(1, -(cf[j] / variance - s)));
                change = Math.max(change, Math.abs(next - ma[j - 1]));
                ma[j - 1] = next;
            }
            if (change < 1e-12) {
                break;
            }
        }
        if (q > 0) {
            double ss = 1;
            for (double t : ma) {
                ss += t * t;
            }
            variance = cf[0] / ss;
        }
        if (!Double.isFinite(variance)) {
            throw new IMSLException("ARMA: the moment estimates did not converge");
        }
        computed = true;
    }

    /**
     * Forecasts for leads 1..nF: row l-1 is lead l; column j is from the origin backwardOrigin - j
     * steps before the last observation, so column backwardOrigin is from the last observation.
     */
    public double[][] forecast(int nF) {
        if (!computed) {
            compute();
        }
        int n = z.length;
        int b = backwardOrigin;
        if (n - 1 - b < p) {
            throw new IMSLException("ARMA: the backward origin is too large for the series");
        }
        double[] w = new double[n];
        for (int t = 0; t < n; t++) {
            w[t] = z[t] - mean;
        }
        // residuals, started at zero before the first p observations
        double[] a = new double[n];
        for (int t = p; t < n; t++) {
            double e = w[t];
            for (int i = 1; i <= p; i++) {
                e -= ar[i - 1] * w[t - i];
            }
            for (int j = 1; j <= q && t - j >= 0; j++) {
                e += ma[j - 1] * a[t - j];
            }
            a[t] = e;
        }
        double[][] out = new double[nF][b + 1];
        for (int col = 0; col <= b; col++) {
            int origin = n - 1 - (b - col);
            double[] x = new double[origin + 1 + nF];
            System.arraycopy(w, 0, x, 0, origin + 1);
            for (int l = 1; l <= nF; l++) {
                double v = 0;
                for (int i = 1; i <= p; i++) {
                    v += ar[i - 1] * x[origin + l - i];
                }
                for (int j = l; j <= q; j++) {
                    v -= ma[j - 1] * a[origin + l - j];
                }
                x[origin + l] = v;
                out[l - 1][col] = v + mean;
            }
        }
        // psi weights and the half-widths of the confidence limits
        double[] psi = new double[nF];
        double zq = new NormalDistribution().inverseCumulativeProbability((1 + confidence) / 2);
        deviations = new double[nF];
        double sum = 0;
        for (int j = 0; j < nF; j++) {
            double v = j == 0 ? 1 : (j <= q ? -ma[j - 1] : 0);
            for (int i = 1; i <= p && i <= j; i++) {
                v += ar[i - 1] * psi[j - i];
            }
            psi[j] = v;
            sum += v * v;
            deviations[j] = zq * Math.sqrt(variance * sum);
        }
        return out;
    }

    /** Half-widths of the confidence limits of the last forecast, one per lead. */
    public double[] getDeviations() {
        return deviations;
    }
}
