// Replacement for the numerical library's matrix print format: the markup and numbers of an HTML table.
package com.telvovio.math;

import java.text.NumberFormat;
import java.text.ParsePosition;

public class PrintMatrixFormat {

    /** Contexts passed to format. */
    static final int BEGIN_TABLE = 256;
    static final int END_TABLE = 257;
    static final int BEGIN_ROW = 258;
    static final int END_ROW = 259;
    static final int ROW_LABEL = 260;
    static final int BEGIN_COLUMN_LABEL = 261;
    static final int COLUMN_LABEL = 262;
    static final int END_CELL = 263;
    static final int BEGIN_ENTRY = 264;
    static final int ENTRY = 265;
    static final int CORNER = 266;

    private NumberFormat numberFormat = NumberFormat.getInstance();
    private String[] columnLabels;
    private int firstRowNumber = 0;

    public void setNumberFormat(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
    }

    public void setColumnLabels(String[] columnLabels) {
        this.columnLabels = columnLabels;
    }

    /** The number the first row is labelled with. */
    public void setFirstRowNumber(int firstRowNumber) {
        this.firstRowNumber = firstRowNumber;
    }

    /** The markup or text for one piece of the table; value is the entry or label, row and col its place. */
    public String format(int context, Object value, int row, int col, ParsePosition pp) {
        switch (context) {
            case BEGIN_TABLE:
                return "<table border='1'>";
            case END_TABLE:
                return "</table>";
            case BEGIN_ROW:
                return "<tr>";
            case END_ROW:
                return "</tr>";
            case ROW_LABEL:
                return "<th>" + (row + firstRowNumber) + "</th>";
            case BEGIN_COLUMN_LABEL:
                return "<th>";
            case COLUMN_LABEL:
                return columnLabels != null && col < columnLabels.length ? columnLabels[col] : String.valueOf(col);
            case END_CELL:
                return "</td>";
            case BEGIN_ENTRY:
                return "<td align='right'>";
            case ENTRY:
                return value == null ? "" : numberFormat.format(value);
            case CORNER:
                return "<th></th>";
            default:
                return "";
        }
    }
}
