// Stand-in for the statistics library's k-means clustering (the library cannot be had), written here:
// Lloyd's iterations from the caller's seeds.
package com.telvovio.stat;

import com.telvovio.IMSLException;

public class ClusterKMeans {

    public static class NoConvergenceException extends IMSLException {
        public NoConvergenceException(String message) {
            super(message);
        }
    }

    public static class ClusterNoPointsException extends IMSLException {
        public ClusterNoPointsException(String message) {
            super(message);
        }
    }

    /**
     * The iteration limit is fixed at 100 in this stub, unlike the statistics library's class,
     * where the caller can set it through a setter and it defaults to 30.
     */
    private static final int MAX_ITERATIONS = 100;

    private final double[][] x;
    private final double[][] seeds;
    private int[] membership;
    private int[] counts;
    private double[] ssq;

    /** x: one observation per row; seeds: one starting centre per cluster. */
    public ClusterKMeans(double[][] x, double[][] seeds) {
        this.x = x;
        this.seeds = seeds;
    }

    /** The cluster centres, one row per cluster. */
    public double[][] compute() {
        int k = seeds.length;
        int p = seeds[0].length;
        double[][] centers = new double[k][];
        for (int c = 0; c < k; c++) {
            centers[c] = seeds[c].clone();
        }
        membership = new int[x.length];
        for (int iter = 0; iter < MAX_ITERATIONS; iter++) {
            boolean changed = false;
            for (int i = 0; i < x.length; i++) {
                int best = 0;
                double bestD = Double.POSITIVE_INFINITY;
                for (int c = 0; c < k; c++) {
                    double d = squaredDistance(x[i], centers[c]);
                    if (d < bestD) {
                        bestD = d;
                        best = c;
                    }
                }
                if (membership[i] != best + 1) {
                    membership[i] = best + 1;
                    changed = true;
                }
            }
            counts = new int[k];
            double[][] sums = new double[k][p];
            for (int i = 0; i < x.length; i++) {
                int c = membership[i] - 1;
                counts[c]++;
                for (int j = 0; j < p; j++) {
                    sums[c][j] += x[i][j];
                }
            }
            for (int c = 0; c < k; c++) {
                if (counts[c] == 0) {
                    throw new ClusterNoPointsException("Cluster " + (c + 1) + " has no points.");
                }
                for (int j = 0; j < p; j++) {
                    centers[c][j] = sums[c][j] / counts[c];
                }
            }
            if (!changed) {
                ssq = new double[k];
                for (int i = 0; i < x.length; i++) {
                    ssq[membership[i] - 1] += squaredDistance(x[i], centers[membership[i] - 1]);
                }
                return centers;
            }
        }
        throw new NoConvergenceException("No convergence in " + MAX_ITERATIONS + " iterations.");
    }

    /** The within-cluster sum of squared distances to the centre, per cluster. */
    public double[] getClusterSSQ() {
        return ssq.clone();
    }

    /** The cluster of each observation, numbered from 1. */
    public int[] getClusterMembership() {
        return membership.clone();
    }

    /** The number of observations in each cluster. */
    public int[] getClusterCounts() {
        return counts.clone();
    }

    private static double squaredDistance(double[] a, double[] b) {
        double d = 0;
        for (int j = 0; j < a.length; j++) {
            d += (a[j] - b[j]) * (a[j] - b[j]);
        }
        return d;
    }
}
