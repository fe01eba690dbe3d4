// Replacement for the numerical library's Runge-Kutta ODE solver (the library cannot be had):
// commons-math3's Dormand-Prince 5(4) integrator does the work; its failures become IMSLException.
package com.telvovio.math;

import com.telvovio.IMSLException;
import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.exception.MathIllegalStateException;
import org.apache.commons.math3.ode.FirstOrderDifferentialEquations;
import org.apache.commons.math3.ode.nonstiff.DormandPrince54Integrator;

public class OdeRungeKutta {

    /** The right-hand side y' = f(t, y). */
    public interface Function {
        void f(double t, double[] y, double[] yprime);
    }

    private final Function function;

    public OdeRungeKutta(Function function) {
        this.function = function;
    }

    /** Integrates from t to tEnd and overwrites y with the solution at tEnd. */
    public void solve(double t, double tEnd, double[] y) {
        FirstOrderDifferentialEquations equations = new FirstOrderDifferentialEquations() {
            public int getDimension() {
                return y.length;
            }

            public void computeDerivatives(double time, double[] state, double[] derivative) {
                function.f(time, state, derivative);
            }
        };
        double span = Math.abs(tEnd - t);
        if (span == 0) {
            return;
        }
        DormandPrince54Integrator integrator =
                new DormandPrince54Integrator(span * 1e-12, span, 1e-10, 1e-8);
        integrator.setMaxEvaluations(100000);
        double[] result = new double[y.length];
        try {
            integrator.integrate(equations, t, y.clone(), tEnd, result);
        } catch (MathIllegalArgumentException | MathIllegalStateException e) {
            throw new IMSLException(String.format("The ODE solver failed between t = %.4g and t = %.4g",
                    t, tEnd) + ": " + e.getMessage() + ". The solution may be unbounded.");
        }
        for (double v : result) {
            if (!Double.isFinite(v)) {
                throw new IMSLException(String.format(
                        "The solution became infinite or undefined between t = %.4g and t = %.4g.", t, tEnd));
            }
        }
        System.arraycopy(result, 0, y, 0, y.length);
    }
}
