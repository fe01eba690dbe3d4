// Stand-in for the statistics library's agglomerative hierarchical clustering (the library cannot be
// had), written here: repeated merging of the closest pair of clusters.
package com.telvovio.stat;

public class ClusterHierarchical {

    private final double[] levels;
    private final int[] leftSons;
    private final int[] rightSons;

    /**
     * Clusters the n objects of the n by n matrix dist, taken as distances.
     * method: 0 single linkage, 1 complete linkage, 2 average distance within the merged cluster,
     * 3 average distance between the clusters, 4 Ward's method. transform 0 uses the values as given.
     * Ward's method merges on the squared distances; its levels are the square roots of the merge values.
     */
    public ClusterHierarchical(double[][] dist, int method, int transform) {
        int n = dist.length;
        levels = new double[Math.max(n - 1, 0)];
        leftSons = new int[levels.length];
        rightSons = new int[levels.length];
        // d: the linkage between active clusters; sum: the sum of the original distances between
        // them; within: the sum of distances inside each; size and id (0..n-1 objects, n+k step k)
        double[][] d = new double[n][n];
        double[][] sum = new double[n][n];
        double[] within = new double[n];
        int[] size = new int[n];
        int[] id = new int[n];
        boolean[] active = new boolean[n];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                d[i][j] = method == 4 ? dist[i][j] * dist[i][j] : dist[i][j];
                sum[i][j] = dist[i][j];
            }
            size[i] = 1;
            id[i] = i;
            active[i] = true;
        }
        for (int step = 0; step < n - 1; step++) {
            int bi = -1;
            int bj = -1;
            double best = Double.POSITIVE_INFINITY;
            for (int i = 0; i < n; i++) {
                for (int j = i + 1; active[i] && j < n; j++) {
                    if (active[j] && (bi < 0 || d[i][j] < best)) {
                        best = d[i][j];
                        bi = i;
                        bj = j;
                    }
                }
            }
            levels[step] = method == 4 ? Math.sqrt(best) : best;
            leftSons[step] = id[bi];
            rightSons[step] = id[bj];
            int ni = size[bi];
            int nj = size[bj];
            double merged = within[bi] + within[bj] + sum[bi][bj];
            for (int k = 0; k < n; k++) {
                if (!active[k] || k == bi || k == bj) {
                    continue;
                }
                int nk = size[k];
                double s = sum[k][bi] + sum[k][bj];
                double v;
                switch (method) {
                    case 0:
                        v = Math.min(d[k][bi], d[k][bj]);
                        break;
                    case 1:
                        v = Math.max(d[k][bi], d[k][bj]);
                        break;
                    case 2: {
                        int m = ni + nj + nk;
                        v = (merged + within[k] + s) / (m * (m - 1) / 2.0);
                        break;
                    }
                    case 3:
                        v = s / ((double) (ni + nj) * nk);
                        break;
                    case 4:
                        v = ((nk + ni) * d[k][bi] + (nk + nj) * d[k][bj] - nk * best) / (nk + ni + nj);
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown clustering method " + method);
                }
                d[k][bi] = d[bi][k] = v;
                sum[k][bi] = sum[bi][k] = s;
            }
            within[bi] = merged;
            size[bi] = ni + nj;
            id[bi] = n + step;
            active[bj] = false;
        }
    }

    /** The distance at which each of the n-1 merges took place, in merge order. */
    public double[] getClusterLevel() {
        return levels.clone();
    }

    /** The two clusters joined at each merge: 0..n-1 are the objects, n+k the cluster made at merge k. */
    public int[] getClusterLeftSons() {
        return leftSons.clone();
    }

    public int[] getClusterRightSons() {
        return rightSons.clone();
    }
}
