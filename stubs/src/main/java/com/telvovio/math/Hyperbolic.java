// Replacement for the math library's hyperbolic functions; java.lang.Math does the work.
package com.telvovio.math;

public class Hyperbolic {

    public static double sinh(double x) {
        return Math.sinh(x);
    }

    public static double cosh(double x) {
        return Math.cosh(x);
    }
}
