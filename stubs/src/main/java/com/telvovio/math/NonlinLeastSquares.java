// Stand-in for the numerical library's nonlinear least-squares solver (the library cannot be had).
// commons-math3's Levenberg-Marquardt optimizer does the work, on a forward-difference Jacobian.
package com.telvovio.math;

import com.telvovio.IMSLException;
import org.apache.commons.math3.exception.ConvergenceException;
import org.apache.commons.math3.exception.TooManyEvaluationsException;
import org.apache.commons.math3.fitting.leastsquares.LeastSquaresBuilder;
import org.apache.commons.math3.fitting.leastsquares.LevenbergMarquardtOptimizer;
import org.apache.commons.math3.fitting.leastsquares.MultivariateJacobianFunction;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealVector;
import org.apache.commons.math3.util.Pair;

public class NonlinLeastSquares {

    /** The m residuals f(x) whose sum of squares is minimised over the n unknowns x. */
    public interface Function {
        void f(double[] x, double[] f);
    }

    public static class TooManyIterationsException extends IMSLException {
        public TooManyIterationsException(String message) {
            super(message);
        }
    }

    public static class NoProgressException extends IMSLException {
        public NoProgressException(String message) {
            super(message);
        }
    }

    private final int m;
    private final int n;
    private double[] guess;
    private int maxIterations = 100;

    /** m residuals, n unknowns; nothing is checked until solve. */
    public NonlinLeastSquares(int m, int n) {
        this.m = m;
        this.n = n;
        this.guess = new double[n];
    }

    public void setGuess(double[] guess) {
        this.guess = guess.clone();
    }

    public void setMaxIterations(int maxIterations) {
        this.maxIterations = maxIterations;
    }

    /** The unknowns minimising the sum of squared residuals, starting from the guess. */
    public double[] solve(final Function fcn) {
        MultivariateJacobianFunction model = point -> {
            double[] x = point.toArray();
            double[] f = new double[m];
            fcn.f(x.clone(), f);
            double[][] jac = new double[m][n];
            double[] fh = new double[m];
            for (int j = 0; j < n; j++) {
                double h = 1.0e-7 * Math.max(Math.abs(x[j]), 1.0);
                double[] xh = x.clone();
                xh[j] += h;
                fcn.f(xh, fh);
                for (int i = 0; i < m; i++) {
                    jac[i][j] = (fh[i] - f[i]) / h;
                }
            }
            return new Pair<RealVector, org.apache.commons.math3.linear.RealMatrix>(
                    new ArrayRealVector(f, false), new Array2DRowRealMatrix(jac, false));
        };
        try {
            return new LevenbergMarquardtOptimizer().optimize(new LeastSquaresBuilder()
                    .start(guess)
                    .model(model)
                    .target(new double[m])
                    .maxIterations(maxIterations)
                    .maxEvaluations(Integer.MAX_VALUE)
                    .build()).getPoint().toArray();
        } catch (org.apache.commons.math3.exception.TooManyIterationsException
                | TooManyEvaluationsException e) {
            throw new TooManyIterationsException("Too many iterations: " + e.getMessage());
        } catch (ConvergenceException e) {
            throw new NoProgressException("No progress: " + e.getMessage());
        }
    }
}
