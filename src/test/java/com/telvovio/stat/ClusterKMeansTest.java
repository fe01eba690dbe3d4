/*
 * Tests k-means clustering from given seed centers. compute returns the final centers; the 1-based
 * memberships, counts and within-cluster sums of squares are read afterwards.
 */
package com.telvovio.stat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ClusterKMeansTest {

    @Test
    void movesTheSeedsToTheGroupMeans() {
        double[][] x = {{0, 0}, {10, 1}, {0, 1}, {10, 0}, {11, 0.5}};
        // The squared distance from (10, 1) is 81 to (1, 1) but 65 to (9, 9). The two points at x
        // = 0 go to the first seed and the three near x = 10 to the second.
        ClusterKMeans k = new ClusterKMeans(x, new double[][]{{1, 1}, {9, 9}});
        double[][] centers = k.compute();
        assertArrayEquals(new double[]{0, 0.5}, centers[0], 1e-12);
        // The x mean of 10, 10 and 11 is 31/3.
        assertArrayEquals(new double[]{31 / 3.0, 0.5}, centers[1], 1e-12);
        assertArrayEquals(new int[]{1, 2, 1, 2, 2}, k.getClusterMembership());
        assertArrayEquals(new int[]{2, 3}, k.getClusterCounts());
        // 2 * 0.25; (1/3)^2 + 0.25 + (1/3)^2 + 0.25 + (2/3)^2
        assertArrayEquals(new double[]{0.5, 2 / 3.0 + 0.5}, k.getClusterSSQ(), 1e-12);
    }

    @Test
    void aSeedThatWinsNoPointIsAnError() {
        double[][] x = {{0, 0}, {0, 1}, {1, 0}};
        ClusterKMeans k = new ClusterKMeans(x, new double[][]{{0, 0}, {50, 50}});
        // All three points are nearer (0, 0) than (50, 50), so the second cluster stays empty and
        // compute throws.
        assertThrows(ClusterKMeans.ClusterNoPointsException.class, k::compute);
    }
}
