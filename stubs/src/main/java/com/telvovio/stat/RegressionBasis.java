// Replacement for the statistics library's user basis for regression (the caller supplies the terms).
package com.telvovio.stat;

public interface RegressionBasis {

    /** The value of basis term k (0-based) at x. */
    double basis(int k, double x);
}
