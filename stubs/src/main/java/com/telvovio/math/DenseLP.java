// Replacement for the numerical library's dense linear programming solver (the library cannot be had):
// minimises c'x over the constraint rows and variable bounds; commons-math3's SimplexSolver does the work.
package com.telvovio.math;

import com.telvovio.IMSLException;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.math3.optim.MaxIter;
import org.apache.commons.math3.optim.PointValuePair;
import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearConstraintSet;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.NonNegativeConstraint;
import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.linear.SimplexSolver;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;

public class DenseLP {

    private final double[][] a;
    private final double[] b;
    private final double[] c;
    private double[] upperLimit;
    private int[] constraintType;
    private double[] lowerBound;
    private double[] upperBound;
    private double optimalValue = Double.NaN;

    /** Rows a x = b by default; c is the objective to minimise. */
    public DenseLP(double[][] a, double[] b, double[] c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /** The upper end of each range row (constraint type 3). */
    public void setUpperLimit(double[] upperLimit) {
        this.upperLimit = upperLimit;
    }

    /** Per row: 0 equality a x = b, 3 range b <= a x <= upper limit. */
    public void setConstraintType(int[] constraintType) {
        this.constraintType = constraintType;
    }

    /** Variable lower bounds (default 0). */
    public void setLowerBound(double[] lowerBound) {
        this.lowerBound = lowerBound;
    }

    /** Variable upper bounds (default none). */
    public void setUpperBound(double[] upperBound) {
        this.upperBound = upperBound;
    }

    public void solve() {
        int n = c.length;
        List<LinearConstraint> cons = new ArrayList<>();
        for (int i = 0; i < a.length; i++) {
            int type = constraintType == null ? 0 : constraintType[i];
            if (type == 0) {
                cons.add(new LinearConstraint(a[i], Relationship.EQ, b[i]));
            } else if (type == 3) {
                cons.add(new LinearConstraint(a[i], Relationship.GEQ, b[i]));
                cons.add(new LinearConstraint(a[i], Relationship.LEQ, upperLimit[i]));
            } else {
                throw new IllegalArgumentException("Constraint type " + type + " is not supported.");
            }
        }
        for (int k = 0; k < n; k++) {
            double[] e = new double[n];
            e[k] = 1;
            cons.add(new LinearConstraint(e, Relationship.GEQ, lowerBound == null ? 0 : lowerBound[k]));
            if (upperBound != null) {
                cons.add(new LinearConstraint(e, Relationship.LEQ, upperBound[k]));
            }
        }
        try {
            PointValuePair p = new SimplexSolver().optimize(new MaxIter(10000), new LinearObjectiveFunction(c, 0),
                new LinearConstraintSet(cons), GoalType.MINIMIZE, new NonNegativeConstraint(false));
            optimalValue = p.getValue();
        } catch (RuntimeException e) {
            throw new IMSLException("The linear program has no solution: " + e.getMessage());
        }
    }

    /** c'x at the optimum; NaN before a successful solve. */
    public double getOptimalValue() {
        return optimalValue;
    }
}
