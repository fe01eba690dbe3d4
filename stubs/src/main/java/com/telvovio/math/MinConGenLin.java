// Replacement for the math library's minimiser of a smooth function under linear equality constraints
// and simple bounds. A small active-set Newton method written here (finite-difference derivatives);
// commons-math3 finds the feasible start (simplex) and does the linear algebra.
package com.telvovio.math;

import com.telvovio.IMSLException;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.CholeskyDecomposition;
import org.apache.commons.math3.linear.NonPositiveDefiniteMatrixException;
import org.apache.commons.math3.linear.RRQRDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;
import org.apache.commons.math3.optim.MaxIter;
import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearConstraintSet;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.NoFeasibleSolutionException;
import org.apache.commons.math3.optim.linear.NonNegativeConstraint;
import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.linear.SimplexSolver;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;

/**
 * Minimises the function with an active-set method that starts from a simplex point meeting the
 * equality rows and the bounds. Each iteration projects a central-difference gradient onto an
 * orthonormal null-space basis of the equality rows over the free variables. It then steps along a
 * Newton direction built from a finite-difference reduced Hessian, whose diagonal is shifted when
 * Cholesky fails. A step that reaches a bound holds that variable there. When the projected
 * gradient vanishes or no decrease is found, the held bound with the most wrong-signed multiplier
 * is released, and the loop stops when none is left or after 500 iterations.
 */
public class MinConGenLin {

    /** The function to minimise. */
    public interface Function {
        double f(double[] x);
    }

    private static final int MAX_ITER = 500;

    private final Function function;
    private final int n;
    private final int neq;
    private final double[][] a;
    private final double[] b;
    private final double[] lower;
    private final double[] upper;
    private double objective = Double.NaN;

    /**
     * Minimise function of nvar variables subject to the first neq rows of a (ncon rows, stored row by
     * row) times x equal to b, and xlb &lt;= x &lt;= xub. Only equality rows are handled (ncon == neq).
     */
    public MinConGenLin(Function function, int nvar, int ncon, int neq, double[] a, double[] b,
                        double[] xlb, double[] xub) {
        // This stub rejects every row after the first neq, whereas the library class accepts
        // general linear constraints and treats only the first neq rows as equalities.
        if (ncon != neq) {
            throw new IllegalArgumentException("Only equality constraints are handled (ncon == neq).");
        }
        this.function = function;
        this.n = nvar;
        this.neq = neq;
        this.a = new double[neq][nvar];
        for (int i = 0; i < neq; i++) {
            System.arraycopy(a, i * nvar, this.a[i], 0, nvar);
        }
        this.b = b.clone();
        this.lower = xlb.clone();
        this.upper = xub.clone();
    }

    public void solve() {
        double[] x = feasibleStart();
        // state[i]: 0 free, -1 held at its lower bound, +1 held at its upper bound, 2 fixed (lower == upper)
        int[] state = new int[n];
        for (int i = 0; i < n; i++) {
            if (upper[i] - lower[i] <= 0) {
                state[i] = 2;
                x[i] = lower[i];
            } else if (x[i] <= lower[i]) {
                state[i] = -1;
                x[i] = lower[i];
            } else if (x[i] >= upper[i]) {
                state[i] = 1;
                x[i] = upper[i];
            }
        }
        double fx = function.f(x);
        for (int iter = 0; iter < MAX_ITER; iter++) {
            List<Integer> free = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                if (state[i] == 0) {
                    free.add(i);
                }
            }
            double[][] z = nullSpace(free);
            double[] g = gradient(x);
            int k = z.length;
            double[] gz = new double[k];
            double gmax = 0;
            for (int j = 0; j < k; j++) {
                for (int i = 0; i < n; i++) {
                    gz[j] += z[j][i] * g[i];
                }
                gmax = Math.max(gmax, Math.abs(gz[j]));
            }
            if (gmax <= 1e-8 * Math.max(1, Math.abs(fx))) {
                int drop = boundToRelease(free, g, state);
                if (drop < 0) {
                    break;
                }
                state[drop] = 0;
                continue;
            }
            double[] p = newtonDirection(x, z, gz);
            double slope = 0;
            for (int i = 0; i < n; i++) {
                slope += g[i] * p[i];
            }
            // largest step that keeps the free variables inside their bounds
            double stepMax = Double.POSITIVE_INFINITY;
            int blocking = -1;
            for (int i : free) {
                double s = p[i] < 0 ? (lower[i] - x[i]) / p[i] : p[i] > 0 ? (upper[i] - x[i]) / p[i] : Double.POSITIVE_INFINITY;
                s = Math.max(0, s);
                if (s < stepMax) {
                    stepMax = s;
                    blocking = i;
                }
            }
            double step = Math.min(1, stepMax);
            double[] xt = new double[n];
            double ft;
            while (true) {
                for (int i = 0; i < n; i++) {
                    xt[i] = x[i] + step * p[i];
                }
                ft = function.f(xt);
                if (ft <= fx + 1e-4 * step * slope || step < 1e-14) {
                    break;
                }
                step *= 0.5;
            }
            if (step == stepMax && blocking >= 0) {
                state[blocking] = p[blocking] < 0 ? -1 : 1;
                xt[blocking] = p[blocking] < 0 ? lower[blocking] : upper[blocking];
                ft = function.f(xt);
            } else if (!(ft < fx)) {
                // no further decrease along the direction: the minimum is found to working accuracy
                int drop = boundToRelease(free, g, state);
                if (drop < 0) {
                    break;
                }
                state[drop] = 0;
                continue;
            }
            x = xt.clone();
            fx = ft;
        }
        objective = fx;
    }

    /** The value of the function at the solution. */
    public double getObjectiveValue() {
        return objective;
    }

    // A point meeting the constraints and bounds, from a simplex run with a zero objective.
    private double[] feasibleStart() {
        List<LinearConstraint> cons = new ArrayList<>();
        for (int i = 0; i < neq; i++) {
            cons.add(new LinearConstraint(a[i], Relationship.EQ, b[i]));
        }
        for (int i = 0; i < n; i++) {
            double[] e = new double[n];
            e[i] = 1;
            cons.add(new LinearConstraint(e, Relationship.GEQ, lower[i]));
            cons.add(new LinearConstraint(e, Relationship.LEQ, upper[i]));
        }
        try {
            return new SimplexSolver().optimize(new MaxIter(1000), new LinearObjectiveFunction(new double[n], 0),
                    new LinearConstraintSet(cons), GoalType.MINIMIZE, new NonNegativeConstraint(false)).getPoint();
        } catch (NoFeasibleSolutionException e) {
            throw new IMSLException("The equality constraints and the bounds are inconsistent.");
        }
    }

    // Orthonormal directions (rows) in the free variables along which the equality rows stay satisfied.
    private double[][] nullSpace(List<Integer> free) {
        int m = free.size();
        if (m == 0) {
            return new double[0][n];
        }
        if (neq == 0) {
            double[][] z = new double[m][n];
            for (int j = 0; j < m; j++) {
                z[j][free.get(j)] = 1;
            }
            return z;
        }
        // QR of the transposed free columns: the columns of Q past the rank span the null space
        RealMatrix at = new Array2DRowRealMatrix(m, neq);
        for (int j = 0; j < m; j++) {
            for (int r = 0; r < neq; r++) {
                at.setEntry(j, r, a[r][free.get(j)]);
            }
        }
        RRQRDecomposition qr = new RRQRDecomposition(at, 1e-12);
        int rank = qr.getRank(1e-10);
        RealMatrix q = qr.getQ();
        double[][] z = new double[m - rank][n];
        for (int j = rank; j < m; j++) {
            for (int i = 0; i < m; i++) {
                z[j - rank][free.get(i)] = q.getEntry(i, j);
            }
        }
        return z;
    }

    // The held bound whose multiplier has the wrong sign (most so), or -1 when all are right.
    private int boundToRelease(List<Integer> free, double[] g, int[] state) {
        double[] mu = new double[neq];
        if (neq > 0) {
            List<Integer> rowsUsed = free.isEmpty() ? allVariables() : free;
            RealMatrix at = new Array2DRowRealMatrix(rowsUsed.size(), neq);
            ArrayRealVector gv = new ArrayRealVector(rowsUsed.size());
            for (int j = 0; j < rowsUsed.size(); j++) {
                for (int r = 0; r < neq; r++) {
                    at.setEntry(j, r, a[r][rowsUsed.get(j)]);
                }
                gv.setEntry(j, g[rowsUsed.get(j)]);
            }
            mu = new SingularValueDecomposition(at).getSolver().solve(gv).toArray();
        }
        int worst = -1;
        double worstValue = -1e-8 * (1 + norm(g));
        for (int i = 0; i < n; i++) {
            if (state[i] == -1 || state[i] == 1) {
                double lambda = g[i];
                for (int r = 0; r < neq; r++) {
                    lambda -= a[r][i] * mu[r];
                }
                // at a lower bound f must not fall as x_i rises (lambda >= 0); at an upper bound the reverse
                double v = state[i] == -1 ? lambda : -lambda;
                if (v < worstValue) {
                    worstValue = v;
                    worst = i;
                }
            }
        }
        return worst;
    }

    private List<Integer> allVariables() {
        List<Integer> all = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            all.add(i);
        }
        return all;
    }

    // Newton step in the null space, the reduced Hessian made positive definite where it is not.
    private double[] newtonDirection(double[] x, double[][] z, double[] gz) {
        int k = z.length;
        double h = 1e-4 * Math.max(1, norm(x));
        double f0 = function.f(x);
        double[][] hz = new double[k][k];
        for (int i = 0; i < k; i++) {
            for (int j = i; j < k; j++) {
                double v;
                if (i == j) {
                    v = (f(x, z[i], h, z[i], 0) - 2 * f0 + f(x, z[i], -h, z[i], 0)) / (h * h);
                } else {
                    v = (f(x, z[i], h, z[j], h) - f(x, z[i], h, z[j], -h)
                            - f(x, z[i], -h, z[j], h) + f(x, z[i], -h, z[j], -h)) / (4 * h * h);
                }
                hz[i][j] = v;
                hz[j][i] = v;
            }
        }
        double[] d = null;
        double shift = 0;
        for (int attempt = 0; attempt < 60 && d == null; attempt++) {
            RealMatrix m = new Array2DRowRealMatrix(hz);
            for (int i = 0; i < k; i++) {
                m.addToEntry(i, i, shift);
            }
            try {
                d = new CholeskyDecomposition(m, 1e-12, 1e-14).getSolver()
                        .solve(new ArrayRealVector(gz)).mapMultiply(-1).toArray();
            } catch (NonPositiveDefiniteMatrixException e) {
                shift = shift == 0 ? 1e-6 * (1 + maxAbs(hz)) : shift * 10;
            }
        }
        if (d == null) {
            d = new double[k];
            for (int i = 0; i < k; i++) {
                d[i] = -gz[i];
            }
        }
        double[] p = new double[n];
        for (int j = 0; j < k; j++) {
            for (int i = 0; i < n; i++) {
                p[i] += d[j] * z[j][i];
            }
        }
        return p;
    }

    private double f(double[] x, double[] u, double su, double[] v, double sv) {
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            y[i] = x[i] + su * u[i] + sv * v[i];
        }
        return function.f(y);
    }

    private double[] gradient(double[] x) {
        double[] g = new double[n];
        double[] y = x.clone();
        for (int i = 0; i < n; i++) {
            double h = 1e-6 * Math.max(1, Math.abs(x[i]));
            y[i] = x[i] + h;
            double fp = function.f(y);
            y[i] = x[i] - h;
            double fm = function.f(y);
            y[i] = x[i];
            g[i] = (fp - fm) / (2 * h);
        }
        return g;
    }

    private static double norm(double[] v) {
        double s = 0;
        for (double e : v) {
            s += e * e;
        }
        return Math.sqrt(s);
    }

    private static double maxAbs(double[][] m) {
        double s = 0;
        for (double[] r : m) {
            for (double e : r) {
                s = Math.max(s, Math.abs(e));
            }
        }
        return s;
    }
}
