// Replacement for the numerical library's quadratic programming solver (the library cannot be had):
// minimises 0.5 x'Hx + g'x subject to Aeq x = beq and Ain x >= bin by a primal active-set method.
// commons-math3 does the work for the feasible start (SimplexSolver) and the KKT solves (LUDecomposition).
package com.telvovio.math;

import com.telvovio.IMSLException;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RRQRDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.apache.commons.math3.optim.MaxIter;
import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearConstraintSet;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.NoFeasibleSolutionException;
import org.apache.commons.math3.optim.linear.NonNegativeConstraint;
import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.linear.SimplexSolver;

public class QuadraticProgramming {

    /** The equality constraints contradict each other or make the working set singular. */
    public static class InconsistentSystemException extends IMSLException {
        public InconsistentSystemException(String message) {
            super(message);
        }
    }

    /** The active-set iteration did not reach the optimum. */
    public static class SolutionNotFoundException extends IMSLException {
        public SolutionNotFoundException(String message) {
            super(message);
        }
    }

    /** The linear program for a feasible starting point has no solution: the constraints cannot be met. */
    public static class NoLPSolutionException extends IMSLException {
        public NoLPSolutionException(String message) {
            super(message);
        }
    }

    private static final double TOL = 1e-10;

    private final int n;
    private final List<double[]> rows = new ArrayList<>();
    private final List<Double> rhs = new ArrayList<>();
    private final List<Boolean> equality = new ArrayList<>();
    private final double[] solution;

    /** Aeq and beq may be null (no equalities); so may Ain and bin. */
    public QuadraticProgramming(double[][] h, double[] g, double[][] aeq, double[] beq, double[][] ain, double[] bin) {
        n = g.length;
        if (aeq != null) {
            for (int i = 0; i < aeq.length; i++) {
                addRow(aeq[i], beq[i], true);
            }
        }
        if (ain != null) {
            boolean[] merged = new boolean[ain.length];
            for (int i = 0; i < ain.length; i++) {
                if (merged[i]) {
                    continue;
                }
                // a x >= b together with -a x >= -b is the equality a x = b.
                boolean eq = false;
                for (int j = i + 1; j < ain.length && !eq; j++) {
                    if (!merged[j] && opposite(ain[i], ain[j]) && Math.abs(bin[i] + bin[j]) <= tol(bin[i])) {
                        merged[j] = true;
                        eq = true;
                    }
                }
                addRow(ain[i], bin[i], eq);
            }
        }
        solution = solve(new Array2DRowRealMatrix(h), new ArrayRealVector(g), feasibleStart());
    }

    public double[] getSolution() {
        return solution.clone();
    }

    private void addRow(double[] a, double b, boolean eq) {
        rows.add(a.clone());
        rhs.add(b);
        equality.add(eq);
    }

    private static boolean opposite(double[] a, double[] b) {
        for (int k = 0; k < a.length; k++) {
            if (Math.abs(a[k] + b[k]) > TOL * (1 + Math.abs(a[k]))) {
                return false;
            }
        }
        return true;
    }

    private static double tol(double b) {
        return 1e-9 * (1 + Math.abs(b));
    }

    /** A point meeting every constraint, from a linear program with a zero objective. */
    private double[] feasibleStart() {
        if (rows.isEmpty()) {
            return new double[n];
        }
        List<LinearConstraint> cons = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            cons.add(new LinearConstraint(rows.get(i), equality.get(i) ? Relationship.EQ : Relationship.GEQ, rhs.get(i)));
        }
        try {
            return new SimplexSolver().optimize(new MaxIter(10000), new LinearObjectiveFunction(new double[n], 0),
                new LinearConstraintSet(cons), new NonNegativeConstraint(false)).getPoint();
        } catch (NoFeasibleSolutionException e) {
            throw new NoLPSolutionException("The constraints cannot all be satisfied.");
        } catch (RuntimeException e) {
            throw new NoLPSolutionException("No feasible starting point: " + e.getMessage());
        }
    }

    private double slack(int i, double[] x) {
        double s = -rhs.get(i);
        double[] a = rows.get(i);
        for (int k = 0; k < n; k++) {
            s += a[k] * x[k];
        }
        return s;
    }

    private double[] solve(RealMatrix h, RealVector g, double[] x) {
        // The working set: every equality and the active inequalities, kept linearly independent.
        List<Integer> work = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            if ((equality.get(i) || Math.abs(slack(i, x)) <= tol(rhs.get(i))) && independent(work, i)) {
                work.add(i);
            } else if (equality.get(i) && Math.abs(slack(i, x)) > tol(rhs.get(i))) {
                throw new InconsistentSystemException("Equality constraint " + i + " is not met.");
            }
        }
        int maxIter = 100 + 10 * (n + rows.size());
        for (int iter = 0; iter < maxIter; iter++) {
            int m = work.size();
            RealMatrix kkt = new Array2DRowRealMatrix(n + m, n + m);
            kkt.setSubMatrix(h.getData(), 0, 0);
            for (int r = 0; r < m; r++) {
                double[] a = rows.get(work.get(r));
                for (int k = 0; k < n; k++) {
                    kkt.setEntry(n + r, k, a[k]);
                    kkt.setEntry(k, n + r, -a[k]);
                }
            }
            RealVector right = new ArrayRealVector(n + m);
            right.setSubVector(0, h.operate(new ArrayRealVector(x)).add(g).mapMultiply(-1));
            LUDecomposition lu = new LUDecomposition(kkt, 1e-14);
            if (!lu.getSolver().isNonSingular()) {
                throw new InconsistentSystemException("The active constraints are singular.");
            }
            RealVector sol = lu.getSolver().solve(right);
            double[] p = sol.getSubVector(0, n).toArray();
            double pnorm = 0;
            double xnorm = 0;
            for (int k = 0; k < n; k++) {
                pnorm = Math.max(pnorm, Math.abs(p[k]));
                xnorm = Math.max(xnorm, Math.abs(x[k]));
            }
            if (pnorm <= 1e-12 * (1 + xnorm)) {
                // Stationary on the working set: drop the inequality with the most negative multiplier.
                int drop = -1;
                double most = -1e-12;
                for (int r = 0; r < m; r++) {
                    double lambda = sol.getEntry(n + r);
                    if (!equality.get(work.get(r)) && lambda < most) {
                        most = lambda;
                        drop = r;
                    }
                }
                if (drop < 0) {
                    return x;
                }
                work.remove(drop);
                continue;
            }
            // Step along p until an inequality outside the working set blocks it.
            double alpha = 1;
            int block = -1;
            for (int i = 0; i < rows.size(); i++) {
                if (work.contains(i)) {
                    continue;
                }
                double ap = 0;
                double[] a = rows.get(i);
                for (int k = 0; k < n; k++) {
                    ap += a[k] * p[k];
                }
                if (ap < -TOL) {
                    double step = Math.max(0, -slack(i, x) / ap);
                    if (step < alpha) {
                        alpha = step;
                        block = i;
                    }
                }
            }
            for (int k = 0; k < n; k++) {
                x[k] += alpha * p[k];
            }
            if (block >= 0) {
                work.add(block);
            }
        }
        throw new SolutionNotFoundException("No solution found in " + maxIter + " iterations.");
    }

    private boolean independent(List<Integer> work, int i) {
        double[][] a = new double[work.size() + 1][];
        for (int r = 0; r < work.size(); r++) {
            a[r] = rows.get(work.get(r));
        }
        a[work.size()] = rows.get(i);
        if (a.length > n) {
            return false;
        }
        RealMatrix t = new Array2DRowRealMatrix(a).transpose();
        return new RRQRDecomposition(t, 1e-12).getRank(1e-10) == a.length;
    }
}
