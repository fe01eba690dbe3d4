/*
 * Reads the flat stock file through the FlatFile base class, with seven 1-based columns: Date,
 * Ticker, Open, High, Low, Close and Volume. getObject converts raw text cells into typed values.
 * Dates are parsed with a year-month-day pattern that has no separators, the ticker stays a
 * String, and the five price and volume columns become Doubles. Parse failures are thrown as
 * SQLException.
 */
package com.telvovio.demo.charting.wallstreet;

import com.telvovio.io.FlatFile;

import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

class ReadStockData extends FlatFile {

    private static final String[] columnNames = { "Date", "Ticker", "Open", "High", "Low", "Close", "Volume" };

    /**
     * Indexed by column number minus one, which matches the 1-based numbering passed to
     * setColumnName and setColumnClass.
     */
    private static final Class[] columnClass = { Date.class, // Date
            String.class, // Ticker
            Double.class, // Open
            Double.class, // High
            Double.class, // Low
            Double.class, // Close
            Double.class // Volume
    };

    private static final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    public ReadStockData(String filename) throws IOException {
        super(filename);

        setColumnName(1, "Date");
        setColumnName(2, "Ticker");
        setColumnName(3, "Open");
        setColumnName(4, "High");
        setColumnName(5, "Low");
        setColumnName(6, "Close");
        setColumnName(7, "Volume");

        setColumnClass(1, Date.class);
        setColumnClass(2, String.class);

        for (int i = 3; i <= 7; ++i)
            setColumnClass(i, Double.class);
    }

    /**
     * A value that is already not a String is returned unchanged. java.sql.Date extends
     * java.util.Date, so the dates returned here satisfy the (Date) cast in Database.Series.
     */
    public Object getObject(int i) throws SQLException {
        try {
            Object o = super.getObject(i);

            if (!(o instanceof String))
                return o;

            String value = (String) o;

            switch (i) {
            case 1:
                return new Date(dateFormat.parse(value).getTime());

            case 2:
                return value;

            default:
                return Double.valueOf(value);
            }
        } catch (ParseException ex) {
            // Both parse errors are wrapped as SQLException, the only checked exception this
            // signature allows.
            throw new SQLException(ex.getMessage());
        } catch (NumberFormatException ex) {
            throw new SQLException(ex.getMessage());
        }
    }

    public Class getColumnClass(int i) throws SQLException {
        // An index below 1 or above 7 throws ArrayIndexOutOfBoundsException instead of
        // SQLException.
        return columnClass[i - 1];
    }

}
