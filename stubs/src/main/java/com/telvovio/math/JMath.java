// Stand-in for the library's elementary functions: java.lang.Math does the work.
package com.telvovio.math;

/**
 * Each function returns java.lang.Math's result for the same arguments.
 */
public final class JMath {

    public static final double PI = Math.PI;

    public static double abs(double x) {
        return Math.abs(x);
    }

    public static double sqrt(double x) {
        return Math.sqrt(x);
    }

    public static double log(double x) {
        return Math.log(x);
    }

    public static double exp(double x) {
        return Math.exp(x);
    }

    public static double pow(double x, double y) {
        return Math.pow(x, y);
    }

    public static double sin(double x) {
        return Math.sin(x);
    }

    public static double cos(double x) {
        return Math.cos(x);
    }
}
