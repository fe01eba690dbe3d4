// Stand-in for the numerical library's matrix utilities (the library cannot be had); plain Java.
package com.telvovio.math;

public class Matrix {

    /** The transpose of a rectangular matrix. */
    public static double[][] transpose(double[][] a) {
        int rows = a.length;
        int cols = rows == 0 ? 0 : a[0].length;
        double[][] t = new double[cols][rows];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                t[j][i] = a[i][j];
            }
        }
        return t;
    }
}
