// Replacement for the numerical library's matrix printer: writes a matrix as an HTML table.
package com.telvovio.math;

import java.io.PrintStream;

public class PrintMatrix {

    private final PrintStream out;
    private final String title;
    private int matrixType;

    public PrintMatrix(PrintStream out) {
        this(out, null);
    }

    public PrintMatrix(PrintStream out, String title) {
        this.out = out;
        this.title = title;
    }

    /** 0 the full matrix, 1 a symmetric one printed as its upper triangle. */
    public void setMatrixType(int matrixType) {
        this.matrixType = matrixType;
    }

    /** Prints the top-left nRows x nCols block of a through the format's markup. */
    public void printHTML(PrintMatrixFormat f, double[][] a, int nRows, int nCols) {
        StringBuilder s = new StringBuilder();
        if (title != null) {
            s.append("<p><b>").append(title).append("</b></p>\n");
        }
        s.append(f.format(PrintMatrixFormat.BEGIN_TABLE, null, 0, 0, null)).append('\n');
        s.append(f.format(PrintMatrixFormat.BEGIN_ROW, null, -1, 0, null));
        s.append(f.format(PrintMatrixFormat.CORNER, null, -1, -1, null));
        for (int j = 0; j < nCols; j++) {
            String open = f.format(PrintMatrixFormat.BEGIN_COLUMN_LABEL, null, -1, j, null);
            s.append(open);
            s.append(f.format(PrintMatrixFormat.COLUMN_LABEL, null, -1, j, null));
            String close = f.format(PrintMatrixFormat.END_CELL, null, -1, j, null);
            // the label cell is closed with the tag it was opened with (a format may open it as a td)
            s.append(open.toLowerCase().startsWith("<th") ? close.replace("td", "th") : close);
        }
        s.append(f.format(PrintMatrixFormat.END_ROW, null, -1, 0, null)).append('\n');
        for (int i = 0; i < nRows; i++) {
            s.append(f.format(PrintMatrixFormat.BEGIN_ROW, null, i, 0, null));
            s.append(f.format(PrintMatrixFormat.ROW_LABEL, null, i, -1, null));
            for (int j = 0; j < nCols; j++) {
                Object v = matrixType == 1 && j < i ? null : a[i][j];
                s.append(f.format(PrintMatrixFormat.BEGIN_ENTRY, v, i, j, null));
                s.append(f.format(PrintMatrixFormat.ENTRY, v, i, j, null));
                s.append(f.format(PrintMatrixFormat.END_CELL, v, i, j, null));
            }
            s.append(f.format(PrintMatrixFormat.END_ROW, null, i, 0, null)).append('\n');
        }
        s.append(f.format(PrintMatrixFormat.END_TABLE, null, 0, 0, null)).append('\n');
        out.print(s);
        out.flush();
    }
}
