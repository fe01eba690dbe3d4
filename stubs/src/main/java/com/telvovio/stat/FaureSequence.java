// Replacement for the statistics library's Faure low-discrepancy sequence (written here; commons-math3 has none).
package com.telvovio.stat;

public class FaureSequence {

    private final int dimension;
    private final int base;
    private long index;

    /** The smallest prime at least max(n, 2). */
    public static int nextPrime(int n) {
        int p = Math.max(n, 2);
        while (!isPrime(p)) {
            p++;
        }
        return p;
    }

    private static boolean isPrime(int p) {
        for (int d = 2; d * d <= p; d++) {
            if (p % d == 0) {
                return false;
            }
        }
        return true;
    }

    /** base must be a prime at least dimension; skip points are passed over, -1 meaning base^4 - 1. */
    public FaureSequence(int dimension, int base, int skip) {
        if (base < Math.max(dimension, 2) || !isPrime(base)) {
            throw new IllegalArgumentException("The base must be a prime at least the dimension");
        }
        this.dimension = dimension;
        this.base = base;
        this.index = skip >= 0 ? skip : (long) Math.pow(base, 4) - 1;
    }

    /** The next point: coordinate k takes index's base digits times the k-th power of Pascal's matrix mod base, reflected about the radix point. */
    public double[] nextPoint() {
        index++;
        int[] a = new int[64];
        int m = 0;
        for (long n = index; n > 0; n /= base) {
            a[m++] = (int) (n % base);
        }
        int[][] pascal = new int[m][m];
        for (int j = 0; j < m; j++) {
            pascal[j][0] = 1;
            for (int i = 1; i <= j; i++) {
                pascal[j][i] = (pascal[j - 1][i - 1] + (i < j ? pascal[j - 1][i] : 0)) % base;
            }
        }
        double[] point = new double[dimension];
        for (int k = 0; k < dimension; k++) {
            if (k > 0) {
                int[] b = new int[m];
                for (int i = 0; i < m; i++) {
                    for (int j = i; j < m; j++) {
                        b[i] = (b[i] + pascal[j][i] * a[j]) % base;
                    }
                }
                a = b;
            }
            double f = 1.0 / base;
            for (int i = 0; i < m; i++) {
                point[k] += a[i] * f;
                f /= base;
            }
        }
        return point;
    }
}
