// Stand-in for the library's Kalman filter (replacement written here, no served package):
// one measurement update (after update) and/or one time update (after setTransitionMatrix) per filter().
package com.telvovio.stat;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;

public class KalmanFilter {

    private RealMatrix b;
    private RealMatrix covB;
    private int rank;
    private double sumOfSquares;
    private double logDeterminant;
    private RealMatrix y;
    private RealMatrix z;
    private RealMatrix r;
    private RealMatrix transition;
    private RealMatrix q;
    private double[] predictionError;
    private double[][] covV;

    /** State b with covariance covB, plus the running rank, sum of squares and log determinant. */
    public KalmanFilter(double[] b, double[][] covB, int rank, double sumOfSquares, double logDeterminant) {
        this.b = new Array2DRowRealMatrix(b);
        this.covB = new Array2DRowRealMatrix(covB);
        this.rank = rank;
        this.sumOfSquares = sumOfSquares;
        this.logDeterminant = logDeterminant;
    }

    /** The observation y = Z b + e with Var(e) = R, taken by the next filter(). */
    public void update(double[] y, double[][] z, double[][] r) {
        this.y = new Array2DRowRealMatrix(y);
        this.z = new Array2DRowRealMatrix(z);
        this.r = new Array2DRowRealMatrix(r);
    }

    public void setTransitionMatrix(double[][] t) {
        transition = new Array2DRowRealMatrix(t);
    }

    public void setQ(double[][] q) {
        this.q = new Array2DRowRealMatrix(q);
    }

    public void filter() {
        if (y != null) {
            RealMatrix v = y.subtract(z.multiply(b));
            RealMatrix covVm = z.multiply(covB).multiply(z.transpose()).add(r);
            LUDecomposition lu = new LUDecomposition(covVm);
            RealMatrix inv = lu.getSolver().getInverse();
            RealMatrix gain = covB.multiply(z.transpose()).multiply(inv);
            b = b.add(gain.multiply(v));
            covB = covB.subtract(gain.multiply(z).multiply(covB));
            rank += y.getRowDimension();
            sumOfSquares += v.transpose().multiply(inv).multiply(v).getEntry(0, 0);
            logDeterminant += Math.log(lu.getDeterminant());
            predictionError = v.getColumn(0);
            covV = covVm.getData();
            y = null;
        }
        if (transition != null) {
            b = transition.multiply(b);
            covB = transition.multiply(covB).multiply(transition.transpose());
            if (q != null) {
                covB = covB.add(q);
            }
        }
    }

    public double[] getStateVector() {
        return b.getColumn(0);
    }

    public double[][] getCovB() {
        return covB.getData();
    }

    public int getRank() {
        return rank;
    }

    public double getSumOfSquares() {
        return sumOfSquares;
    }

    public double getLogDeterminant() {
        return logDeterminant;
    }

    /** y - Z b before the last measurement update. */
    public double[] getPredictionError() {
        return predictionError;
    }

    /** Z covB Z' + R of the last measurement update. */
    public double[][] getCovV() {
        return covV;
    }
}
