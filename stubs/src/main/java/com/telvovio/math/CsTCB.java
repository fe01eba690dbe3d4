// Stand-in for the numerical library's tension-continuity-bias (Kochanek-Bartels) cubic spline
// (the library cannot be had): Hermite pieces whose slopes blend the neighbouring secants, written here.
package com.telvovio.math;

public class CsTCB extends CubicPieces {

    private double[] tension;
    private double[] continuity;
    private double[] bias;

    public CsTCB(double[] xData, double[] yData) {
        super(xData, yData);
        int n = x.length;
        tension = new double[n];
        continuity = new double[n];
        bias = new double[n];
        compute();
    }

    /** One value per point, in the caller's order of the points. */
    public void setTension(double[] tension) {
        this.tension = tension.clone();
    }

    public void setContinuity(double[] continuity) {
        this.continuity = continuity.clone();
    }

    public void setBias(double[] bias) {
        this.bias = bias.clone();
    }

    /** Works out the pieces from the points and the current parameters. */
    public void compute() {
        int n = x.length;
        double[] dIn = new double[n];
        double[] dOut = new double[n];
        if (n > 1) {
            double[] s = secants(y);
            for (int i = 0; i < n; i++) {
                // at the ends the missing secant is taken equal to the one there is
                double before = s[Math.max(i - 1, 0)];
                double after = s[Math.min(i, n - 2)];
                double t = tension[order[i]];
                double cc = continuity[order[i]];
                double b = bias[order[i]];
                dIn[i] = (1 - t) * ((1 - cc) * (1 + b) * before + (1 + cc) * (1 - b) * after) / 2;
                dOut[i] = (1 - t) * ((1 + cc) * (1 + b) * before + (1 - cc) * (1 - b) * after) / 2;
            }
        }
        setHermite(y, dOut, dIn);
    }
}
