/*
 * Tests how SampleJDBC loads gold prices over JDBC into a candlestick chart in three cases: with
 * no odbc.xau.url property set, with an in-memory H2 database of three rows named by that
 * property, and with an H2 URL that has no table. Each test builds the frame on the event thread
 * and disposes of it in a finally block, where the property is also cleared so it can't leak into
 * the other tests.
 */
package com.telvovio.demo.misc;

import static com.telvovio.demo.SwingProbe.closeMessage;
import static com.telvovio.demo.SwingProbe.field;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvovio.chart.Candlestick;
import com.telvovio.chart.ChartNode;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Date;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class SampleJDBCTest {

    @Test
    void readsTheGoldPricesIntoCandlesticks() throws Exception {
        SampleJDBC[] frame = new SampleJDBC[1];
        SwingUtilities.invokeAndWait(() -> frame[0] = new SampleJDBC(false));
        try {
            // The first shipped row is dated 2004-01-05, and that date becomes startDate.
            assertEquals(java.sql.Date.valueOf("2004-01-05"), field(frame[0], "startDate"));
            // the shipped rows: first open 414.30, last (50th) close 376.80
            assertEquals(414.3, ((double[]) field(frame[0], "listOpen"))[0], 1e-4);
            assertEquals(376.8, ((double[]) field(frame[0], "listClose"))[49], 1e-4);
            ChartNode axis = frame[0].getChart().getChildren()[0];
            // The candlestick must be the axis's last child.
            assertTrue(axis.getChildren()[axis.getChildren().length - 1] instanceof Candlestick);
        } finally {
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }

    @Test
    void fewerRowsThanTheCapPlotOnlyThoseRows() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this connection closes, so
        // the frame's own connection still sees the rows.
        String url = "jdbc:h2:mem:three_gold_rows;DB_CLOSE_DELAY=-1";
        try (Connection con = DriverManager.getConnection(url, "xau", "sql")) {
            con.createStatement().execute("CREATE TABLE xau (id INT, date DATE, open DECIMAL(7,2), high DECIMAL(7,2),"
                    + " low DECIMAL(7,2), close DECIMAL(7,2))");
            PreparedStatement insert = con.prepareStatement("INSERT INTO xau VALUES (?, ?, ?, ?, ?, ?)");
            for (int i = 1; i <= 3; i++) {
                insert.setInt(1, i);
                // This gives dates 2004-01-05 to 2004-01-07, and open, high, low and close each
                // equal 400 + i, that is 401, 402 and 403.
                insert.setDate(2, java.sql.Date.valueOf("2004-01-0" + (i + 4)));
                for (int c = 3; c <= 6; c++) {
                    insert.setDouble(c, 400 + i);
                }
                insert.executeUpdate();
            }
        }
        // The frame takes its connection URL from this property, as the test depends on.
        System.setProperty("odbc.xau.url", url);
        SampleJDBC[] frame = new SampleJDBC[1];
        try {
            SwingUtilities.invokeAndWait(() -> frame[0] = new SampleJDBC(false));
            ChartNode axis = frame[0].getChart().getChildren()[0];
            Candlestick candle = (Candlestick) axis.getChildren()[axis.getChildren().length - 1];
            // three candles, none at a price of 0
            assertArrayEquals(new double[]{401, 402, 403}, (double[]) field(candle, "low"), 1e-4);
        } finally {
            System.clearProperty("odbc.xau.url");
            SwingUtilities.invokeAndWait(() -> {
                // frame[0] stays null if the constructor threw, so the call to dispose is guarded.
                if (frame[0] != null) {
                    frame[0].dispose();
                }
            });
        }
    }

    @Test
    void aFailedQueryShowsTheErrorAndNoChart() throws Exception {
        // A fresh in-memory database has no xau table, so the frame's query fails.
        System.setProperty("odbc.xau.url", "jdbc:h2:mem:no_gold_here");
        SampleJDBC[] frame = new SampleJDBC[1];
        try {
            // The constructor shows a modal error message, so it is queued; closeMessage closes
            // that message and returns it.
            SwingUtilities.invokeLater(() -> frame[0] = new SampleJDBC(false));
            String message = closeMessage().toString();
            assertTrue(message.endsWith("\nPlease review the documentation JDBC.html for more information"), message);
            // An empty invokeAndWait lets the constructor finish after the message closes, before
            // frame[0] is read.
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(0, frame[0].getChart().getChildren().length);
            // With no rows read, startDate does not come from the data: it must be later than
            // 2020-01-01.
            assertTrue(((Date) field(frame[0], "startDate")).getTime() > java.sql.Date.valueOf("2020-01-01").getTime());
        } finally {
            System.clearProperty("odbc.xau.url");
            SwingUtilities.invokeAndWait(() -> {
                if (frame[0] != null) {
                    frame[0].dispose();
                }
            });
        }
    }
}
