// Replacement for the statistics library's regression on a user basis: weighted least squares,
// solved by commons-math3's QR decomposition.
package com.telvovio.stat;

import java.util.ArrayList;
import java.util.List;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.QRDecomposition;

public class UserBasisRegression {

    private final RegressionBasis basis;
    private final int nBasis;
    private final boolean hasIntercept;
    private final List<double[]> rows = new ArrayList<>();

    /** nBasis terms of basis, preceded by an intercept when hasIntercept is true. */
    public UserBasisRegression(RegressionBasis basis, int nBasis, boolean hasIntercept) {
        this.basis = basis;
        this.nBasis = nBasis;
        this.hasIntercept = hasIntercept;
    }

    /** Adds the observation (x, y) with weight w. */
    public void update(double x, double y, double w) {
        rows.add(new double[]{x, y, w});
    }

    /** The coefficients minimising the weighted sum of squared residuals, the intercept first if there is one. */
    public double[] getCoefficients() {
        int off = hasIntercept ? 1 : 0;
        int p = nBasis + off;
        Array2DRowRealMatrix a = new Array2DRowRealMatrix(rows.size(), p);
        ArrayRealVector b = new ArrayRealVector(rows.size());
        for (int i = 0; i < rows.size(); i++) {
            double[] r = rows.get(i);
            double s = Math.sqrt(r[2]);
            if (hasIntercept) {
                a.setEntry(i, 0, s);
            }
            for (int k = 0; k < nBasis; k++) {
                a.setEntry(i, k + off, s * basis.basis(k, r[0]));
            }
            b.setEntry(i, s * r[1]);
        }
        return new QRDecomposition(a).getSolver().solve(b).toArray();
    }
}
