// Stand-in for the statistics library's linear regression (the library cannot be had), for the one
// regressor its caller uses; commons-math3's SimpleRegression does the fitting.
package com.telvovio.stat;

import org.apache.commons.math3.stat.regression.SimpleRegression;

public class LinearRegression {

    private final boolean hasIntercept;
    private final SimpleRegression regression;
    private double sumY;

    /** nVariables is the number of regressors; one is supported. */
    public LinearRegression(int nVariables, boolean hasIntercept) {
        this.hasIntercept = hasIntercept;
        this.regression = new SimpleRegression(hasIntercept);
    }

    public void update(double[] x, double y) {
        regression.addData(x[0], y);
        sumY += y;
    }

    /** {intercept, slope} with an intercept, {slope} without; a single point gives a flat line. */
    public double[] getCoefficients() {
        double slope = regression.getSlope();
        double intercept = hasIntercept ? regression.getIntercept() : 0;
        if (Double.isNaN(slope)) {
            long n = regression.getN();
            if (hasIntercept) {
                slope = 0;
                intercept = n == 0 ? 0 : sumY / n;
            } else {
                // without an intercept the sums are uncentred: slope = sum(xy) / sum(xx)
                double sxx = regression.getXSumSquares();
                slope = sxx > 0 ? regression.getSumOfCrossProducts() / sxx : 0;
            }
        }
        return hasIntercept ? new double[]{intercept, slope} : new double[]{slope};
    }

    public ANOVA getANOVA() {
        return new ANOVA(regression.getMeanSquareError());
    }
}
