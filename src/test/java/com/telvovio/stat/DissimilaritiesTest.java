package com.telvovio.stat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DissimilaritiesTest {

    static double between(double[] a, double[] b, int method) {
        return new Dissimilarities(new double[][]{a, b}, method, 0, 0).getDistanceMatrix()[0][1];
    }

    @Test
    void distancesAndSimilaritiesBetweenRows() {
        double[] a = {0, 0};
        double[] b = {3, 4};
        assertEquals(5, between(a, b, 0), 1e-12);
        assertEquals(7, between(a, b, 1), 1e-12);
        assertEquals(4, between(a, b, 2), 1e-12);
        assertEquals(1, between(new double[]{1, 0}, new double[]{-2, 0}, 4), 1e-12);
        assertEquals(Math.PI / 2, between(new double[]{1, 0}, new double[]{0, 3}, 5), 1e-12);
        assertEquals(1, between(new double[]{1, 2, 3}, new double[]{3, 2, 1}, 7), 1e-12);
        assertEquals(2, between(new double[]{1, 2, 3}, new double[]{1, 5, 3}, 8), 0);
        // scaled by the column deviations sqrt(2) and sqrt(8): (0,0) to (sqrt 2, sqrt 2)
        double[][] d = new Dissimilarities(new double[][]{{0, 0}, {2, 4}}, 0, 0, 1).getDistanceMatrix();
        assertEquals(2, d[0][1], 1e-12);
    }

    @Test
    void mahalanobisWithASingularCovarianceUsesThePseudoInverse() {
        // n rows in more than n - 1 dimensions: the centred rows span the whole space the
        // pseudo-inverse sees, so every distance is sqrt(2 (n - 1))
        double[][] x = {{1, 4, 2, 8, 5}, {3, 1, 7, 2, 2}, {6, 5, 1, 1, 9}, {2, 2, 2, 7, 1}};
        double[][] d = new Dissimilarities(x, 3, 0, 1).getDistanceMatrix();
        for (int i = 0; i < 4; i++) {
            assertEquals(0, d[i][i], 1e-9);
            for (int j = i + 1; j < 4; j++) {
                assertEquals(Math.sqrt(6), d[i][j], 1e-9);
            }
        }
    }
}
