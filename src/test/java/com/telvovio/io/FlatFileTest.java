/*
 * Checks FlatFile, a comma-separated reader whose columns are reached by 1-based index or by name.
 * Names, classes and date parsers are set on columns before reading. next() moves to the following
 * line, and getObject turns the field into its column's class, leaving text where no class or
 * parser applies. Conversion errors, unknown names and absent columns all come back as
 * SQLException.
 */
package com.telvovio.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.GregorianCalendar;
import java.util.Locale;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlatFileTest {

    @Test
    void typedColumnsByIndexAndName(@TempDir File dir) throws Exception {
        File f = new File(dir, "rows.txt");
        Files.writeString(f.toPath(), "Date,Name,Price\n23-Jan-02, abc ,1.25\n24-Jan-02,def,2\n");
        FlatFile file = new FlatFile(f.getPath());
        // readLine consumes the header, so the first next() lands on the first data row.
        assertEquals("Date,Name,Price", file.readLine());
        file.setColumnName(1, "Date");
        file.setColumnName(2, "Name");
        file.setColumnName(3, "Price");
        file.setColumnClass(1, java.sql.Date.class);
        file.setColumnClass(3, Double.class);
        // A US locale lets "Jan" parse whatever the default locale is.
        file.setDateColumnParser(1, "dd-MMM-yy", Locale.US);
        assertTrue(file.next());
        Object date = file.getObject("Date");
        assertEquals(java.sql.Date.class, date.getClass());
        assertEquals(new GregorianCalendar(2002, 0, 23).getTimeInMillis(), ((java.util.Date) date).getTime());
        // The field " abc " comes back trimmed.
        assertEquals("abc", file.getString("Name"));
        assertEquals(1.25, file.getObject(3));
        assertTrue(file.next());
        // "2" is returned as the Double 2.0 because the column class is Double.
        assertEquals(2.0, file.getObject("Price"));
        assertFalse(file.next());
        file.close();
    }

    @Test
    void dateColumnWithoutParserStaysTextAndSubclassSeesNamedLookups() throws Exception {
        // This subclass overrides only getObject(int); the "seen" prefix on the name lookup below
        // shows that getObject(String) calls through it.
        FlatFile file = new FlatFile(new BufferedReader(new StringReader("20020123,x\n"))) {
            @Override
            public Object getObject(int i) throws SQLException {
                Object o = super.getObject(i);
                return i == 1 ? "seen " + o : o;
            }
        };
        file.setColumnName(1, "Date");
        file.setColumnClass(1, java.sql.Date.class);
        assertTrue(file.next());
        // With no parser set, the Date column returns its text "20020123" as it stands.
        assertEquals("seen 20020123", file.getObject("Date"));
    }

    @Test
    void badNumberUnknownNameAndMissingColumnThrowSQLException() throws Exception {
        FlatFile file = new FlatFile(new BufferedReader(new StringReader("abc\n")));
        file.setColumnName(1, "Price");
        file.setColumnClass(1, Double.class);
        // Before the first next() there is no current row, so reading throws.
        assertThrows(SQLException.class, () -> file.getObject(1));
        assertTrue(file.next());
        // "abc" cannot become a Double.
        assertThrows(SQLException.class, () -> file.getObject("Price"));
        assertThrows(SQLException.class, () -> file.getObject("Volume"));
        // The row has one field, so column 2 does not exist.
        assertThrows(SQLException.class, () -> file.getString(2));
    }
}
