// Stand-in for the library's flat-file reader (replacement written here, no served package):
// a BufferedReader that splits each comma-separated line into 1-based columns, read ResultSet-style.
package com.telvovio.io;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FlatFile extends BufferedReader {

    private final Map<Integer, String> names = new HashMap<>();
    private final Map<Integer, Class> classes = new HashMap<>();
    private final Map<Integer, DateFormat> dateParsers = new HashMap<>();
    private String[] row;

    public FlatFile(String filename) throws IOException {
        this(new BufferedReader(new FileReader(filename)));
    }

    public FlatFile(BufferedReader reader) throws IOException {
        super(reader);
    }

    public void setColumnName(int column, String name) {
        names.put(column, name);
    }

    public void setColumnClass(int column, Class columnClass) {
        classes.put(column, columnClass);
    }

    /** Dates in this column are parsed with the pattern in the locale. */
    public void setDateColumnParser(int column, String pattern, Locale locale) {
        dateParsers.put(column, new SimpleDateFormat(pattern, locale));
    }

    /** Reads the next line; false at the end of the file. */
    public boolean next() throws SQLException {
        try {
            String line = readLine();
            row = line == null ? null : line.split(",", -1);
            return row != null;
        } catch (IOException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public Class getColumnClass(int column) throws SQLException {
        Class c = classes.get(column);
        return c == null ? String.class : c;
    }

    public String getString(int column) throws SQLException {
        if (row == null) {
            throw new SQLException("No current row");
        }
        if (column < 1 || column > row.length) {
            throw new SQLException("No column " + column);
        }
        return row[column - 1].trim();
    }

    public String getString(String name) throws SQLException {
        return getString(findColumn(name));
    }

    /**
     * The value as its column class: a Double parsed, a date through the column's date
     * parser (as java.sql.Date when that is the class), else the text itself.
     */
    public Object getObject(int column) throws SQLException {
        String s = getString(column);
        Class c = getColumnClass(column);
        try {
            if (c == Double.class) {
                return Double.valueOf(s);
            }
            DateFormat parser = dateParsers.get(column);
            if (parser != null && java.util.Date.class.isAssignableFrom(c)) {
                java.util.Date date = parser.parse(s);
                return c == java.sql.Date.class ? new java.sql.Date(date.getTime()) : date;
            }
            return s;
        } catch (NumberFormatException | ParseException e) {
            throw new SQLException("Column " + column + ": " + e.getMessage(), e);
        }
    }

    public Object getObject(String name) throws SQLException {
        return getObject(findColumn(name));
    }

    private int findColumn(String name) throws SQLException {
        for (Map.Entry<Integer, String> e : names.entrySet()) {
            if (e.getValue().equalsIgnoreCase(name)) {
                return e.getKey();
            }
        }
        throw new SQLException("No column named " + name);
    }
}
