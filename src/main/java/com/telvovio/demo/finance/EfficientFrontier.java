package com.telvovio.demo.finance;

import com.telvovio.IMSLException;
import com.telvovio.math.DenseLP;
import com.telvovio.math.Matrix;
import com.telvovio.math.QuadraticProgramming;
import com.telvovio.stat.Covariances;

/**
 * Computes the efficient frontier: minimum-variance weights for 100 target returns, from just
 * above the lowest to just below the highest attainable return.
 */
public class EfficientFrontier {

    /**
     * Create an object for computing the efficient frontier of a portfolio optimization problem.
     * Dimensions are mxn (number of securities, number of returns per security).
     * @param m the number of securities.
     */
    public EfficientFrontier(int m) {
        this.m = m;

        // Rows 0..m-1 of cw are the identity, so each weight is bounded on its own. The last row
        // is all ones, so it bounds the sum of the weights.
        cw = new double[this.m + 1][this.m];

        for (int i = 0; i < this.m; i++) {
            cw[i][i] = 1.0;
            cw[this.m][i] = 1.0;
        }

        // By default each weight lies in [0,1], and the last row [1,1] forces the weights to sum
        // to one. For m=2: cw = [[1,0],[0,1],[1,1]], bw = [[0,1],[0,1],[1,1]].
        bw = new double[this.m + 1][2];

        for (int i = 0; i < (this.m + 1); i++) {
            bw[i][1] = 1.0;
        }

        bw[this.m][0] = 1.0;

    }

    /**
     * Solves the portfolio optimization problem.
     */
    public void compute() throws IMSLException {

        // Total returns are converted again on every call. Fractional returns that were set
        // directly are used as given.
        if (haveTotalReturns) {
            computeFractionalReturns();
        }

        // haveExpectedReturns is set only by setExpectedReturns, so otherwise this is recomputed
        // on every call.
        if (!haveExpectedReturns) {
            computeExpectedReturns();
        }

        if (!haveVarCov) {
            // Transposed so rows are time periods and columns are securities, which gives an m by
            // m matrix.
            varcov = new Covariances(Matrix.transpose(fractionalReturns)).compute(0);
        }

        int itmax = numPortfolios;

        // set up linear programs to determine minimum and maximum return:
        //   lower bounds <= cw x <= upper bounds
        //   sum{x_i} = 1
        //   minimize (then maximize) return


        // setup constraint types, bounds and objective
        int[] ictype = new int[m + 1];
        double[] a = new double[m + 1];
        double[] b = new double[m + 1];
        double[] c = new double[m];


        for (int i = 0; i < (m + 1); i++) {
            ictype[i] = 3;
            a[i] = bw[i][0];
            b[i] = bw[i][1];
            if (i < m) {
                c[i] = -1.0 * expectedReturns[i];
            }
        }

        // The first program minimizes expected return. The second negates the objective to
        // maximize it, so its optimum is negated back below.
        DenseLP denseLP = new DenseLP(cw, a, expectedReturns);

        denseLP.setUpperLimit(b);
        denseLP.setConstraintType(ictype);
        denseLP.solve();
        double minReturn = denseLP.getOptimalValue();


        // now problem with maximum return as objective
        DenseLP denseLP2 = new DenseLP(cw, a, c);
        denseLP2.setUpperLimit(b);
        denseLP2.setConstraintType(ictype);
        denseLP2.solve();
        double maxReturn = -1.0 * denseLP2.getOptimalValue();

        // return must be slightly higher than minimum to start efficient frontier...
        minReturn += 1.0e-4;
        // ...and slightly lower than maximum to end efficient frontier
        maxReturn -= 1.0e-4;

        //compute returns for efficient frontier
        double deltaReturn = (maxReturn - minReturn) / (itmax - 1);
        double[] expectedReturn = new double[itmax];
        for (int i = 0; i < itmax; i++) {
            expectedReturn[i] = minReturn + i * deltaReturn;
        }


        // construct inequality constraint matrix for quadratic program
        //   1) constrain return to be at least the desired return,
        //       x^T w >= r
        //   2) constrain return to be at most the desired return,
        //       -x^T w >= -r
        //   3) constrain weighted sums to their lower bounds,
        //       cw x >= lower
        //   4) constrain weighted sums to their upper bounds,
        //       -cw x >= -upper

        double[][] qpCoef = new double[2 * (m + 1) + 2][m];    // coef. matrix
        for (int i = 0; i < m; i++) {
            qpCoef[0][i] = expectedReturns[i];       // portfolio return
            qpCoef[1][i] = -1.0 * expectedReturns[i];
            for (int j = 0; j < (m + 1); j++) {
                qpCoef[j + 2][i] = cw[j][i];           // portfolio weight sum
                qpCoef[j + m + 3][i] = -1.0 * cw[j][i];
            }
        }

        // Rows 0 and 1 depend on the target, so they are filled inside the loop.
        double[] qpRhs = new double[2 * (m + 1) + 2];    // rhs
        for (int i = 0; i < (m + 1); i++) {
            qpRhs[i + 2] = bw[i][0];
            qpRhs[i + m + 3] = -1.0 * bw[i][1];
        }

        /* place holder */
        double[][] cin = null;

        // The linear term is all zeros, so the program minimizes 0.5 x'Σx alone.
        double[] linearTerm = new double[m];              // linear objective term
        double objectiveFunctionValue;
        double[] soln;
        double estRisk;
        double fval;

        solution = new double[itmax][m + 2];

        for (int i = 0; i < itmax; i++) {

            qpRhs[0] = expectedReturn[i];
            qpRhs[1] = -1.0 * expectedReturn[i];

            try {
                QuadraticProgramming qp = new QuadraticProgramming(varcov, linearTerm, cin, null, qpCoef, qpRhs);

                soln = qp.getSolution();

                // fval is x'Σx, so sqrt(2*objective) is the portfolio standard deviation. A
                // variance of 0.04 gives a risk of 0.2.
                fval = 0.0;
                for (int j = 0; j < m; j++) {
                    fval = fval + soln[j] * dot(m, varcov[j], soln);
                }
                objectiveFunctionValue = 0.5 * fval + dot(m, linearTerm, soln);

                estRisk = Math.sqrt(2 * objectiveFunctionValue);
                solution[i][0] = estRisk;

                // expected return
                solution[i][1] = expectedReturn[i];
                for (int j = 0; j < m; j++) {
                    solution[i][j + 2] = soln[j];
                }

            } catch (QuadraticProgramming.InconsistentSystemException e) {
                // A target with no solution gets an all-NaN row and the remaining targets are
                // still solved. Callers must skip NaN points.
                for (int j = 0; j < m + 2; j++) {
                    solution[i][j] = Double.NaN;
                }

            } catch (QuadraticProgramming.SolutionNotFoundException e) {
                for (int j = 0; j < m + 2; j++) {
                    solution[i][j] = Double.NaN;
                }

            } catch (QuadraticProgramming.NoLPSolutionException e) {
                for (int j = 0; j < m + 2; j++) {
                    solution[i][j] = Double.NaN;
                }

            }

        }
    }

    private double dot(int n, double x[], double y[]) {
        double sum = 0.0;
        for (int i = 0; i < n; i++) {
            sum = sum + x[i] * y[i];
        }
        return sum;
    }

    /**
     * convert total returns matrix to fractional returns
     */
    private void computeFractionalReturns() {

        // A series of k prices gives k-1 returns: 100 then 110 gives 0.10. A zero price makes the
        // division infinite or NaN.
        fractionalReturns = new double[m][];

        for (int i = 0; i < m; i++) {
            int k = totalReturns[i].length;
            fractionalReturns[i] = new double[k - 1];
            for (int j = 0; j < k - 1; j++) {
                fractionalReturns[i][j] = (totalReturns[i][j + 1] - totalReturns[i][j]) / totalReturns[i][j];
            }
        }
    }

    /**
     * compute expected return for each security.
     */
    private void computeExpectedReturns() {

        // Geometric mean per period. Returns 0.10 and -0.10 give sqrt(0.99)-1, about -0.005. An
        // empty series gives NaN.
        expectedReturns = new double[m];
        double[] r = new double[m];

        for (int i = 0; i < m; i++) {
            for (int j = 0; j < fractionalReturns[i].length; j++) {
                r[i] += Math.log(1.0 + fractionalReturns[i][j]);
            }
        }

        for (int i = 0; i < m; i++) {
            expectedReturns[i] = Math.exp(r[i] / (fractionalReturns[i].length)) - 1.0;
        }


    }

    /**
     * Sets the total returns for each security in the portfolio.
     * @param totalReturns the total returns for each security. The total returns are ordered
     * by time where t_0 is the purchase price and t_n is the price at sale.
     */
    public void setTotalReturns(double[][] totalReturns) {

        // The array is kept, not copied, so later changes by the caller show through.
        this.totalReturns = totalReturns;
        haveTotalReturns = true;
    }

    /**
     * Sets the fractional returns for each security in the portfolio.
     * @param fractionalReturns the fractional returns for each security. The fractional returns are ordered
     * by time.
     */
    public void setFractionalReturns(double[][] fractionalReturns) {

        this.fractionalReturns = fractionalReturns;
        // Clearing the flag makes compute use these returns without conversion.
        haveTotalReturns = false;

    }

    /**
     * Sets the lower and upper bounds for each portfolio weight.
     * @param bounds an array of the lower and upper bounds.
     *
     */
    public void setBounds(double bounds[][]) {
        // bounds needs at least m rows of two values. The last row stays [1,1] so the weights
        // still sum to one.
        bw = new double[m + 1][2];
        for (int i = 0; i < m; i++) {
            bw[i][0] = bounds[i][0];
            bw[i][1] = bounds[i][1];
        }
        bw[m][0] = 1.0;
        bw[m][1] = 1.0;
    }

    /**
     * Sets the coefficient matrix for the portfolio optimization problem.
     * @param coefficients the coefficient matrix
     */
    public void setCoefficientMatrix(double[][] coefficients) {
        // coefficients must be at least m by m. The last row is reset to ones to match the sum row
        // of bw.
        cw = new double[m + 1][m];
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < m; j++) {
                cw[i][j] = coefficients[i][j];
            }
            cw[m][i] = 1.0;
        }
    }

    /**
     * Sets the covariance matrix for the portfolio optimization problem.
     * @param varcov the covariance matrix.
     */
    public void setCovarianceMatrix(double varcov[][]) {
        // Setting this skips covariance estimation in compute.
        haveVarCov = true;
        this.varcov = varcov;
    }

    /**
     * Returns the covariance matrix for the portfolio.
     * @return the covariance matrix for the portfolio.
     */
    public double[][] getCovarianceMatrix() {
        return varcov;
    }

    /**
     * Sets the expected return for each security.
     * @param expectedReturns the expected returns for each security.
     */
    public void setExpectedReturns(double[] expectedReturns) {
        haveExpectedReturns = true;
        this.expectedReturns = expectedReturns;
    }

    /**
     * Returns the expected returns for each security.
     * @return the expected returns for each security.
     */
    public double[] getExpectedReturns() {
        return expectedReturns;
    }

    /**
     * Returns the solution to the portfolio optimization problem.
     * @return the solution. Each column corresponds to an efficient portfolio.
     * Row 0 is the portfolio risk. Row 1 is the expected return. Rows 2 to m+1
     * are the weights for each security
     */

    public double[][] getSolution() {
        // Stored one row per portfolio, then transposed so each column is one portfolio.
        return Matrix.transpose(solution);
    }


    private double[][] totalReturns;
    private double[][] fractionalReturns;
    private double[][] varcov;
    private double[][] cw;
    private double[][] bw;
    private double[][] solution;

    private double[] expectedReturns;
    private int m;

    private final int numPortfolios = 100;

    private boolean haveTotalReturns;
    private boolean haveExpectedReturns = false;
    private boolean haveVarCov = false;

}
