// Stand-in for the statistics library's analysis-of-variance table of a regression (the library cannot
// be had): the error mean square is all its caller reads.
package com.telvovio.stat;

public class ANOVA {

    private final double errorMeanSquare;

    ANOVA(double errorMeanSquare) {
        this.errorMeanSquare = errorMeanSquare;
    }

    /** The residual sum of squares over its degrees of freedom; NaN when there are none. */
    public double getErrorMeanSquare() {
        return errorMeanSquare;
    }
}
