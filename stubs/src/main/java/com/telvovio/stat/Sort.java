// Stand-in for the statistics library's sorting routines, written on java.util.Arrays.
package com.telvovio.stat;

import java.util.Arrays;
import java.util.Comparator;

public class Sort {

    /** Sorts a ascending in place and moves the entries of perm with it (a stable sort). */
    public static void ascending(double[] a, int[] perm) {
        sort(a, perm, false);
    }

    /** Sorts a descending in place and moves the entries of perm with it (a stable sort). */
    public static void descending(double[] a, int[] perm) {
        sort(a, perm, true);
    }

    private static void sort(double[] a, int[] perm, boolean descending) {
        Integer[] order = new Integer[a.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Comparator<Integer> c = (i, j) -> Double.compare(a[i], a[j]);
        Arrays.sort(order, descending ? c.reversed() : c);
        double[] a0 = a.clone();
        int[] p0 = perm.clone();
        for (int k = 0; k < order.length; k++) {
            a[k] = a0[order[k]];
            perm[k] = p0[order[k]];
        }
    }
}
