// Stand-in for the numerical library's C2 smoothing cubic spline (the library cannot be had): the natural
// cubic spline of least curvature with sum(((s(x[i]) - y[i]) / weight[i])^2) <= smoothing (Reinsch).
package com.telvovio.math;

public class CsSmoothC2 extends CubicPieces {

    /** weight[i] is the expected error of y[i]; smoothing bounds the weighted sum of squared residuals. */
    public CsSmoothC2(double[] xData, double[] yData, double[] weight, double smoothing) {
        super(xData, yData);
        int n = x.length;
        if (n < 3) {
            setSecondDerivatives(y, new double[n]);
            return;
        }
        double[] var = new double[n];
        for (int i = 0; i < n; i++) {
            var[i] = weight[order[i]] * weight[order[i]];
        }
        SmoothingFit fit = new SmoothingFit(x, y, var);
        // the residual sum grows with lambda: bisect log10(lambda) for the sum equal to smoothing
        double lo = Math.log10(fit.scale) - 10;
        double hi = Math.log10(fit.scale) + 10;
        if (fit.fit(Math.pow(10, hi)) > smoothing) {
            for (int k = 0; k < 60; k++) {
                double mid = (lo + hi) / 2;
                if (fit.fit(Math.pow(10, mid)) > smoothing) {
                    hi = mid;
                } else {
                    lo = mid;
                }
            }
            fit.fit(Math.pow(10, lo));
        }
        setSecondDerivatives(fit.g, fit.m);
    }
}
