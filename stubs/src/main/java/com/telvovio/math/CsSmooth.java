// Stand-in for the numerical library's smoothing cubic spline (the library cannot be had): a natural
// cubic smoothing spline whose smoothing parameter minimises the generalised cross-validation score.
package com.telvovio.math;

public class CsSmooth extends CubicPieces {

    public CsSmooth(double[] xData, double[] yData) {
        super(xData, yData);
        int n = x.length;
        if (n < 3) {
            setSecondDerivatives(y, new double[n]);
            return;
        }
        double[] var = new double[n];
        java.util.Arrays.fill(var, 1.0);
        SmoothingFit fit = new SmoothingFit(x, y, var);
        // grid on log10(lambda / scale), then golden-section search around the best point
        double best = -6;
        double bestScore = Double.POSITIVE_INFINITY;
        for (double p = -6; p <= 6; p += 0.5) {
            double score = gcv(fit, p, n);
            if (score < bestScore) {
                bestScore = score;
                best = p;
            }
        }
        double a = best - 0.5;
        double b = best + 0.5;
        double ratio = (Math.sqrt(5) - 1) / 2;
        for (int k = 0; k < 40; k++) {
            double c1 = b - ratio * (b - a);
            double c2 = a + ratio * (b - a);
            if (gcv(fit, c1, n) < gcv(fit, c2, n)) {
                b = c2;
            } else {
                a = c1;
            }
        }
        double p = (a + b) / 2;
        if (!(gcv(fit, p, n) <= bestScore)) {
            p = best;
        }
        fit.fit(fit.scale * Math.pow(10, p));
        setSecondDerivatives(fit.g, fit.m);
    }

    /** n times the residual sum of squares over (n - trace of the hat matrix)^2. */
    private static double gcv(SmoothingFit fit, double logRatio, int n) {
        double lambda = fit.scale * Math.pow(10, logRatio);
        double rss = fit.fit(lambda);
        double dof = lambda * fit.traceTerm;
        double score = n * rss / (dof * dof);
        return Double.isNaN(score) ? Double.POSITIVE_INFINITY : score;
    }
}
