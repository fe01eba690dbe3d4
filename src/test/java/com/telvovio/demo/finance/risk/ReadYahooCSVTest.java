/*
 * Checks the Yahoo CSV reader and the Database built on it. A temporary file with a header and two
 * rows is read row by row, with each value looked up by column name: dates come back as
 * java.sql.Date and prices as doubles. The bundled series are then checked for ticker order,
 * newest-first dates and the shape of the returns matrix.
 */
package com.telvovio.demo.finance.risk;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.GregorianCalendar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReadYahooCSVTest {

    @Test
    void readsDateAndPriceColumnsAfterTheHeader(@TempDir Path dir) throws Exception {
        Path f = dir.resolve("x.csv");
        // The dates are day-month-two-digit-year, so 31-Dec-02 must be read as 2002 and 03-Jan-90
        // as 1990; both centuries are checked.
        Files.writeString(f, "Date,Open,High,Low,Close,Volume,Adj Close\n"
                + "31-Dec-02,879.39,881.93,869.45,875.4,0,875.4\n03-Jan-90,353.4,354.2,350.7,351.0,0,351\n");
        ReadYahooCSV csv = new ReadYahooCSV(f.toString());
        assertTrue(csv.next());
        java.util.Date date = (java.util.Date) csv.getObject("Date");
        assertInstanceOf(java.sql.Date.class, date);
        // GregorianCalendar months count from zero, so 11 is December.
        assertEquals(new GregorianCalendar(2002, 11, 31).getTime().getTime(), date.getTime());
        assertEquals(879.39, csv.getObject("Open"));
        assertEquals(875.4, csv.getObject("Close"));
        assertTrue(csv.next());
        assertEquals(new GregorianCalendar(1990, 0, 3).getTime().getTime(), ((java.util.Date) csv.getObject("Date")).getTime());
        assertEquals(350.7, csv.getObject("Low"));
        assertFalse(csv.next());
        csv.close();
    }

    @Test
    void databaseLoadsTheFiveSeriesAndAlignsTheirReturns() {
        Database db = new Database();
        assertArrayEquals(new String[]{"ftse", "n225", "spx", "tnx", "xau"}, db.getTickers());
        Database.Series spx = db.getSeries("spx");
        // Dates run newest first, so index 0 is the latest day and the last index the earliest.
        assertTrue(spx.date[0] > spx.date[spx.date.length - 1]);
        assertTrue(spx.date[spx.date.length - 1] < new GregorianCalendar(1990, 1, 1).getTimeInMillis());
        assertTrue(spx.date[0] >= new GregorianCalendar(2002, 11, 1).getTimeInMillis());
        double[][] r = db.getReturns();
        assertEquals(5, r[0].length);
        // There is one row per pair of consecutive closes and one column per ticker, in the order
        // above. Column 2 is spx, and its first return is the change from close 0 to close 1,
        // divided by close 0.
        assertEquals(spx.close.length - 1, r.length);
        assertEquals((spx.close[1] - spx.close[0]) / spx.close[0], r[0][2], 1e-15);
    }
}
