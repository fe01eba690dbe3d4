package com.telvovio.demo.mathematics;

import com.telvovio.math.SparseMatrix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;

/**
 * Reads a real sparse matrix from a Matrix Market coordinate file, a resource of this package: a
 * "%%MatrixMarket matrix coordinate real general|symmetric" header, "%" comment lines, a line
 * "rows columns entries", then one 1-based "row column value" line per entry. A symmetric file holds
 * the lower triangle only.
 */
public class MTXReader {

    private final String name;
    private String typeCode;
    private int nRows;
    private int nColumns;
    private int nElements;
    private int[] rows;
    private int[] columns;
    private double[] values;

    public MTXReader(String name) {
        this.name = name;
    }

    /** Reads the file; a missing or malformed file throws an unchecked exception. */
    public void read() {
        InputStream in = getClass().getResourceAsStream(name);
        if (in == null) {
            throw new UncheckedIOException(new IOException("Matrix file not found: " + name));
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII))) {
            String line = r.readLine();
            StringTokenizer t = new StringTokenizer(line == null ? "" : line.toLowerCase());
            if (t.countTokens() != 5 || !t.nextToken().equals("%%matrixmarket") || !t.nextToken().equals("matrix")
                    || !t.nextToken().equals("coordinate") || !t.nextToken().equals("real")) {
                throw new IllegalArgumentException(name + ": not a real coordinate Matrix Market file");
            }
            String symmetry = t.nextToken();
            if (!symmetry.equals("general") && !symmetry.equals("symmetric")) {
                throw new IllegalArgumentException(name + ": unsupported symmetry " + symmetry);
            }
            typeCode = "MCR" + Character.toUpperCase(symmetry.charAt(0));
            do {
                line = r.readLine();
            } while (line != null && (line.startsWith("%") || line.trim().isEmpty()));
            t = new StringTokenizer(line);
            nRows = Integer.parseInt(t.nextToken());
            nColumns = Integer.parseInt(t.nextToken());
            nElements = Integer.parseInt(t.nextToken());
            rows = new int[nElements];
            columns = new int[nElements];
            values = new double[nElements];
            for (int k = 0; k < nElements; k++) {
                t = new StringTokenizer(r.readLine());
                rows[k] = Integer.parseInt(t.nextToken()) - 1;
                columns[k] = Integer.parseInt(t.nextToken()) - 1;
                values[k] = Double.parseDouble(t.nextToken());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "MCRG" (real general) or "MCRS" (real symmetric): matrix, coordinate, real, symmetry. */
    public String getTypeCode() {
        return typeCode;
    }

    public int getNumberOfRows() {
        return nRows;
    }

    public int getNumberOfColumns() {
        return nColumns;
    }

    /** The number of entries stored in the file. */
    public int getNumberOfElements() {
        return nElements;
    }

    /** The 0-based row of each stored entry. */
    public int[] getRowArray() {
        return rows;
    }

    /** The 0-based column of each stored entry. */
    public int[] getColumnArray() {
        return columns;
    }

    public double[] getValueArray() {
        return values;
    }

    /** The matrix, with each off-diagonal entry of a symmetric file mirrored across the diagonal. */
    public SparseMatrix getFullSymmetricSparseMatrix() {
        SparseMatrix a = new SparseMatrix(nRows, nColumns);
        boolean symmetric = typeCode.endsWith("S");
        for (int k = 0; k < nElements; k++) {
            a.set(rows[k], columns[k], values[k]);
            if (symmetric) {
                a.set(columns[k], rows[k], values[k]);
            }
        }
        return a;
    }
}
