// Stand-in for the library's special functions: commons-math3 (special.Gamma) and java.lang.Math do the work.
package com.telvovio.math;

import org.apache.commons.math3.special.Gamma;

public final class Sfun {

    public static double gamma(double x) {
        return Gamma.gamma(x);
    }

    public static double logGamma(double x) {
        return Gamma.logGamma(x);
    }

    public static double log10(double x) {
        return Math.log10(x);
    }
}
