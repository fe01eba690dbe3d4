// Replacement for the numerical library's Feynman-Kac PDE solver (the library cannot be had), written here:
// u_t + 0.5 sigma^2 u_xx + mu u_x - kappa u = phi(u), solved backward from the terminal data by Galerkin
// finite elements on C2 quintic Hermite pieces (value, first and second derivative at each knot), with
// implicit BDF2 time steps and Newton iterations. commons-math3 does the Gauss points and the dense solves.
// The operator and mass matrix use six Gauss points per element. The forcing term is integrated at the element's
// two knots (trapezoid rule): it then acts on knot values only, which keeps a stiff penalty such as an early
// exercise term monotone (at interior points the slope and curvature functions would spread it with both signs).
package com.telvovio.math;

import com.telvovio.IMSLException;
import org.apache.commons.math3.analysis.integration.gauss.GaussIntegrator;
import org.apache.commons.math3.analysis.integration.gauss.GaussIntegratorFactory;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.DecompositionSolver;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

public class FeynmanKac {

    /** The coefficients of the equation at (x, t); t is the time to expiry. */
    public interface PdeCoefficients {
        double sigma(double x, double t);

        double mu(double x, double t);

        double kappa(double x, double t);
    }

    /** Terminal data and boundary rows [a, b, c, d], meaning a u + b u_x + c u_xx = d at that end. */
    public interface Boundaries {
        double terminal(double x);

        void leftBoundaries(double t, double[][] bc);

        void rightBoundaries(double t, double[][] bc);
    }

    /**
     * The forcing term phi(u) on one element: fVec[i] = integral of phi times the element's i-th basis function,
     * fJac its derivative with respect to the six local coefficients coef[3 (leftIndex - 1) ..].
     * quadPts are absolute (here the element's two knots), quadW unit-interval weights; basisVals rows 0-2 and
     * 6-8 hold the left and right knots' basis functions at quadPts (rows 3-5 are not used).
     */
    public interface ForcingTerm {
        void force(int leftIndex, double[] coef, double leftEnd, double h, double[] quadPts, double[] quadW,
                   double[][] basisVals, double[] fVec, double[][] fJac);
    }

    private static final int NQ = 6;
    private static final double MAX_STEP = 0.005;
    private static final int MAX_NEWTON = 50;

    private final PdeCoefficients pde;
    private ForcingTerm forcing;
    private double[] knots;
    private double[][] coefficients;
    // Set by computeCoefficients for the steps: the problem, the mass matrix, Gauss points, weights, basis values.
    private Boundaries boundaries;
    private int nLeft;
    private int nRight;
    private double[][] mass;
    private double[] gt;
    private double[] gw;
    private double[][][] gb;

    public FeynmanKac(PdeCoefficients pde) {
        this.pde = pde;
    }

    public void setForcingTerm(ForcingTerm forcing) {
        this.forcing = forcing;
    }

    /** Row 0: the terminal data's coefficients; row i + 1: those at tGrid[i]. */
    public double[][] getSplineCoefficients() {
        return coefficients;
    }

    /** Quintic Hermite basis on [0, 1] (rows: left value, slope, second derivative; right value, slope, second)
     *  and its first and second t-derivatives, at t. */
    private static double[][] basis(double t) {
        double t2 = t * t, t3 = t2 * t, t4 = t3 * t, t5 = t4 * t;
        return new double[][]{
            {1 - 10 * t3 + 15 * t4 - 6 * t5, -30 * t2 + 60 * t3 - 30 * t4, -60 * t + 180 * t2 - 120 * t3},
            {t - 6 * t3 + 8 * t4 - 3 * t5, 1 - 18 * t2 + 32 * t3 - 15 * t4, -36 * t + 96 * t2 - 60 * t3},
            {0.5 * t2 - 1.5 * t3 + 1.5 * t4 - 0.5 * t5, t - 4.5 * t2 + 6 * t3 - 2.5 * t4, 1 - 9 * t + 18 * t2 - 10 * t3},
            {10 * t3 - 15 * t4 + 6 * t5, 30 * t2 - 60 * t3 + 30 * t4, 60 * t - 180 * t2 + 120 * t3},
            {-4 * t3 + 7 * t4 - 3 * t5, -12 * t2 + 28 * t3 - 15 * t4, -24 * t + 84 * t2 - 60 * t3},
            {0.5 * t3 - t4 + 0.5 * t5, 1.5 * t2 - 4 * t3 + 2.5 * t4, 3 * t - 12 * t2 + 10 * t3}};
    }

    /** Local basis k's d-th x-derivative at unit position t on an element of length h. */
    private static double local(double[][] b, int k, int d, double h) {
        int scale = k % 3;   // slope and second-derivative functions carry h and h^2
        return b[k][d] * Math.pow(h, scale - d);
    }

    /** Values (derivative order 0, 1 or 2) at x of the piecewise quintic with these coefficients. */
    public double[] getSplineValue(double[] x, double[] coef, int derivative) {
        double[] v = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            int e = 0;
            while (e < knots.length - 2 && x[i] > knots[e + 1]) {
                e++;
            }
            double h = knots[e + 1] - knots[e];
            double[][] b = basis((x[i] - knots[e]) / h);
            for (int k = 0; k < 6; k++) {
                v[i] += coef[3 * e + k] * local(b, k, derivative, h);
            }
        }
        return v;
    }

    /** Global index of local basis k of element e. */
    private static int dof(int e, int k) {
        return 3 * e + k;
    }

    public void computeCoefficients(int nLeft, int nRight, Boundaries boundaries, double[] xKnots, double[] tGrid) {
        this.nLeft = nLeft;
        this.nRight = nRight;
        this.boundaries = boundaries;
        knots = xKnots.clone();
        int ne = knots.length - 1;
        int n = 3 * knots.length;
        GaussIntegrator gauss = new GaussIntegratorFactory().legendre(NQ, 0, 1);
        gt = new double[NQ];
        gw = new double[NQ];
        gb = new double[NQ][][];
        for (int q = 0; q < NQ; q++) {
            gt[q] = gauss.getPoint(q);
            gw[q] = gauss.getWeight(q);
            gb[q] = basis(gt[q]);
        }
        // The mass matrix and the terminal data's moments.
        mass = new double[n][n];
        double[] load = new double[n];
        for (int e = 0; e < ne; e++) {
            double h = knots[e + 1] - knots[e];
            for (int q = 0; q < NQ; q++) {
                double g = boundaries.terminal(knots[e] + gt[q] * h);
                for (int i = 0; i < 6; i++) {
                    load[dof(e, i)] += gw[q] * h * local(gb[q], i, 0, h) * g;
                    for (int j = 0; j < 6; j++) {
                        mass[dof(e, i)][dof(e, j)] += gw[q] * h * local(gb[q], i, 0, h) * local(gb[q], j, 0, h);
                    }
                }
            }
        }
        // The terminal data's coefficients: its values at the knots, and the derivatives that fit it best in L2
        // with those values held (so a kink in the data disturbs no knot value).
        double[] c = new double[n];
        int nd = 2 * knots.length;
        double[][] mdd = new double[nd][nd];
        double[] rhs = new double[nd];
        for (int k = 0; k < knots.length; k++) {
            c[3 * k] = boundaries.terminal(knots[k]);
        }
        for (int r = 0; r < nd; r++) {
            int i = 3 * (r / 2) + 1 + r % 2;
            rhs[r] = load[i];
            for (int j = 0; j < n; j++) {
                if (j % 3 == 0) {
                    rhs[r] -= mass[i][j] * c[j];
                } else {
                    mdd[r][2 * (j / 3) + j % 3 - 1] = mass[i][j];
                }
            }
        }
        double[] derivs = new LUDecomposition(new Array2DRowRealMatrix(mdd, false), 1e-300).getSolver()
            .solve(new ArrayRealVector(rhs)).toArray();
        for (int r = 0; r < nd; r++) {
            c[3 * (r / 2) + 1 + r % 2] = derivs[r];
        }
        coefficients = new double[tGrid.length + 1][];
        coefficients[0] = c.clone();
        double[] older = null;
        double tau = 0;
        double lastStep = 0;
        double dt = MAX_STEP;
        for (int g = 0; g < tGrid.length; g++) {
            while (tau < tGrid[g]) {
                double h = Math.min(dt, tGrid[g] - tau);
                // BDF2 with variable steps (backward Euler for the first): a0 u1 + a1 u0 + a2 u_-1 = h f(u1).
                double w = older == null ? 0 : h / lastStep;
                double[] next = step(c, older, (1 + 2 * w) / (1 + w), -(1 + w), w * w / (1 + w), h, tau + h);
                if (next == null) {
                    // Newton failed: retry with half the step.
                    dt = h / 2;
                    if (dt < 1e-6 * MAX_STEP) {
                        throw new IMSLException("Newton iterations did not converge at time " + (tau + h) + ".");
                    }
                    continue;
                }
                older = c;
                c = next;
                tau = h == tGrid[g] - tau ? tGrid[g] : tau + h;
                lastStep = h;
                dt = Math.min(MAX_STEP, 2 * dt);
            }
            coefficients[g + 1] = c.clone();
        }
    }

    /** The coefficients at tau, one implicit step on from prev; null when Newton does not converge. */
    private double[] step(double[] prev, double[] older, double a0, double a1, double a2, double dt, double tau) {
        int n = prev.length;
        double[] c = prev.clone();
        double[] history = new double[n];
        for (int i = 0; i < n; i++) {
            history[i] = a1 * prev[i] + (older == null ? 0 : a2 * older[i]);
        }
        for (int iter = 0; iter < MAX_NEWTON; iter++) {
            double[][] jac = new double[n][n];
            double[] res = residual(c, history, a0, dt, tau, jac);
            DecompositionSolver solver = new LUDecomposition(new Array2DRowRealMatrix(jac, false), 1e-300).getSolver();
            if (!solver.isNonSingular()) {
                throw new IMSLException("The finite element system is singular at time " + tau + ".");
            }
            double[] delta = solver.solve(new ArrayRealVector(res)).toArray();
            double dmax = 0;
            double cmax = 0;
            for (int i = 0; i < n; i++) {
                c[i] -= delta[i];
                dmax = Math.max(dmax, Math.abs(delta[i]));
                cmax = Math.max(cmax, Math.abs(c[i]));
            }
            if (!Double.isFinite(dmax)) {
                return null;
            }
            if (forcing == null || dmax <= 1e-10 * (1 + cmax)) {
                return c;
            }
        }
        return null;
    }

    /** The step's equations at c (Galerkin rows with the boundary rows in place) and their Jacobian in jac. */
    private double[] residual(double[] c, double[] history, double a0, double dt, double tau, double[][] jac) {
        int ne = knots.length - 1;
        int n = c.length;
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            for (int j = Math.max(0, i - 5); j < Math.min(n, i + 6); j++) {
                res[i] += mass[i][j] * (a0 * c[j] + history[j]);
                jac[i][j] = a0 * mass[i][j];
            }
        }
        double[] qx = new double[2];
        double[] qw = {0.5, 0.5};
        double[][] bv = new double[9][2];
        double[] fVec = new double[6];
        double[][] fJac = new double[6][6];
        for (int e = 0; e < ne; e++) {
            double h = knots[e + 1] - knots[e];
            for (int q = 0; q < NQ; q++) {
                double x = knots[e] + gt[q] * h;
                double sig = pde.sigma(x, tau);
                double drift = pde.mu(x, tau);
                double kap = pde.kappa(x, tau);
                for (int j = 0; j < 6; j++) {
                    double lj = 0.5 * sig * sig * local(gb[q], j, 2, h) + drift * local(gb[q], j, 1, h)
                        - kap * local(gb[q], j, 0, h);
                    for (int i = 0; i < 6; i++) {
                        double a = gw[q] * h * local(gb[q], i, 0, h) * lj;
                        res[3 * e + i] -= dt * a * c[3 * e + j];
                        jac[3 * e + i][3 * e + j] -= dt * a;
                    }
                }
            }
            if (forcing != null) {
                qx[0] = knots[e];
                qx[1] = knots[e + 1];
                bv[0][0] = 1;   // at the knots only the value functions are nonzero
                bv[6][1] = 1;
                forcing.force(e + 1, c, knots[e], h, qx, qw, bv, fVec, fJac);
                for (int i = 0; i < 6; i++) {
                    res[3 * e + i] += dt * fVec[i];
                    for (int j = 0; j < 6; j++) {
                        jac[3 * e + i][3 * e + j] += dt * fJac[i][j];
                    }
                }
            }
        }
        double[][] bc = new double[3][4];
        boundaries.leftBoundaries(tau, bc);
        impose(jac, res, c, 0, bc, nLeft);
        bc = new double[3][4];
        boundaries.rightBoundaries(tau, bc);
        impose(jac, res, c, n - 3, bc, nRight);
        return res;
    }

    /**
     * Replaces the three equations of the knot at dof0 by its k boundary rows and the 3 - k Galerkin equations
     * whose test functions meet the homogeneous conditions.
     */
    private static void impose(double[][] jac, double[] res, double[] c, int dof0, double[][] bc, int k) {
        double[][] rows = new double[3][3];
        for (int r = 0; r < k; r++) {
            System.arraycopy(bc[r], 0, rows[r], 0, 3);
        }
        RealMatrix v = new SingularValueDecomposition(new Array2DRowRealMatrix(rows, false)).getV();
        int n = res.length;
        double[][] newJac = new double[3][n];
        double[] newRes = new double[3];
        for (int r = 0; r < 3; r++) {
            if (r < k) {
                newRes[r] = -bc[r][3];
                for (int m = 0; m < 3; m++) {
                    newJac[r][dof0 + m] = bc[r][m];
                    newRes[r] += bc[r][m] * c[dof0 + m];
                }
            } else {
                for (int m = 0; m < 3; m++) {
                    double w = v.getEntry(m, r);   // singular values descend: columns k..2 span the null space
                    newRes[r] += w * res[dof0 + m];
                    for (int j = 0; j < n; j++) {
                        newJac[r][j] += w * jac[dof0 + m][j];
                    }
                }
            }
        }
        for (int r = 0; r < 3; r++) {
            jac[dof0 + r] = newJac[r];
            res[dof0 + r] = newRes[r];
        }
    }
}
