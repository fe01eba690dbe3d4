// Replacement for the numerical library's sparse matrix (the library cannot be had): plain Java,
// one sorted map of column -> value per row.
package com.telvovio.math;

import java.util.Map;
import java.util.TreeMap;

public class SparseMatrix {

    /** The non-zeros row by row: index[i] holds the columns of row i, values[i] the matching values. */
    public static class SparseArray {
        public long numberOfNonZeros;
        public int[][] index;
        public double[][] values;
    }

    private final int nRows;
    private final int nColumns;
    private final TreeMap<Integer, Double>[] rows;

    @SuppressWarnings("unchecked")
    public SparseMatrix(int nRows, int nColumns) {
        this.nRows = nRows;
        this.nColumns = nColumns;
        rows = new TreeMap[nRows];
        for (int i = 0; i < nRows; i++) {
            rows[i] = new TreeMap<>();
        }
    }

    /** Sets element (row, column), both 0-based; a zero removes it. */
    public void set(int row, int column, double value) {
        if (row < 0 || row >= nRows || column < 0 || column >= nColumns) {
            throw new IllegalArgumentException("(" + row + ", " + column + ") is outside the "
                    + nRows + " x " + nColumns + " matrix");
        }
        if (value == 0) {
            rows[row].remove(column);
        } else {
            rows[row].put(column, value);
        }
    }

    public int getNumberOfRows() {
        return nRows;
    }

    public int getNumberOfColumns() {
        return nColumns;
    }

    public long getNumberOfNonZeros() {
        long n = 0;
        for (TreeMap<Integer, Double> row : rows) {
            n += row.size();
        }
        return n;
    }

    public SparseArray toSparseArray() {
        SparseArray a = new SparseArray();
        a.numberOfNonZeros = getNumberOfNonZeros();
        a.index = new int[nRows][];
        a.values = new double[nRows][];
        for (int i = 0; i < nRows; i++) {
            a.index[i] = new int[rows[i].size()];
            a.values[i] = new double[rows[i].size()];
            int k = 0;
            for (Map.Entry<Integer, Double> e : rows[i].entrySet()) {
                a.index[i][k] = e.getKey();
                a.values[i][k++] = e.getValue();
            }
        }
        return a;
    }

    /** The square root of the sum of the squared elements. */
    public double frobeniusNorm() {
        double sum = 0;
        for (TreeMap<Integer, Double> row : rows) {
            for (double v : row.values()) {
                sum += v * v;
            }
        }
        return Math.sqrt(sum);
    }

    /** The largest absolute row sum. */
    public double infinityNorm() {
        double max = 0;
        for (TreeMap<Integer, Double> row : rows) {
            double sum = 0;
            for (double v : row.values()) {
                sum += Math.abs(v);
            }
            max = Math.max(max, sum);
        }
        return max;
    }

    /** The largest absolute column sum. */
    public double oneNorm() {
        double[] sums = new double[nColumns];
        for (TreeMap<Integer, Double> row : rows) {
            for (Map.Entry<Integer, Double> e : row.entrySet()) {
                sums[e.getKey()] += Math.abs(e.getValue());
            }
        }
        double max = 0;
        for (double s : sums) {
            max = Math.max(max, s);
        }
        return max;
    }
}
