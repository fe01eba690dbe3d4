package com.telvovio.stat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/** Four objects at 0, 1, 3 and 7 on a line, merged by hand for each linkage. */
class ClusterHierarchicalTest {

    static final double[][] D = distances(0, 1, 3, 7);

    static double[][] distances(double... p) {
        double[][] d = new double[p.length][p.length];
        for (int i = 0; i < p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                d[i][j] = Math.abs(p[i] - p[j]);
            }
        }
        return d;
    }

    @Test
    void mergeLevelsOfTheFiveLinkages() {
        assertArrayEquals(new double[]{1, 2, 4}, new ClusterHierarchical(D, 0, 0).getClusterLevel(), 1e-12);
        assertArrayEquals(new double[]{1, 3, 7}, new ClusterHierarchical(D, 1, 0).getClusterLevel(), 1e-12);
        // within: {0,1,3} has pairs 1, 3, 2; all four have 1, 3, 7, 2, 6, 4
        assertArrayEquals(new double[]{1, 2, 23 / 6.0}, new ClusterHierarchical(D, 2, 0).getClusterLevel(), 1e-12);
        // between: ({0,1},3) = (3+2)/2, ({0,1,3},7) = (7+6+4)/3
        assertArrayEquals(new double[]{1, 2.5, 17 / 3.0}, new ClusterHierarchical(D, 3, 0).getClusterLevel(), 1e-12);
        // Ward at 0, 1, 9, 19: the level is sqrt(2 na nb / (na + nb)) times the distance of the centroids.
        // {0,1} at 1; then {0,1} and 9: sqrt(4/3) * 8.5 = 17/sqrt(3) = 9.81 < 10 = |9 - 19|; then
        // {0,1,9} (centroid 10/3) and 19: sqrt(3/2) * 47/3. (Lance-Williams on plain distances joins 9 and 19 first.)
        assertArrayEquals(new double[]{1, 17 / Math.sqrt(3), Math.sqrt(1.5) * 47 / 3},
                new ClusterHierarchical(distances(0, 1, 9, 19), 4, 0).getClusterLevel(), 1e-12);
    }

    @Test
    void exposesTheMergeTree() {
        ClusterHierarchical c = new ClusterHierarchical(D, 0, 0);
        // objects are 0..3, the cluster made at merge k is 4 + k
        assertArrayEquals(new int[]{0, 4, 5}, c.getClusterLeftSons());
        assertArrayEquals(new int[]{1, 2, 3}, c.getClusterRightSons());
    }
}
