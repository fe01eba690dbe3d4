package com.telvovio.demo.misc;

import static com.telvovio.demo.SwingProbe.closeMessage;
import static com.telvovio.demo.SwingProbe.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvovio.chart.Candlestick;
import com.telvovio.chart.ChartNode;
import java.util.Date;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class SampleJDBCTest {

    @Test
    void readsTheGoldPricesIntoCandlesticks() throws Exception {
        SampleJDBC[] frame = new SampleJDBC[1];
        SwingUtilities.invokeAndWait(() -> frame[0] = new SampleJDBC(false));
        try {
            assertEquals(java.sql.Date.valueOf("2004-01-05"), field(frame[0], "startDate"));
            // the shipped rows: first open 414.30, last (50th) close 376.80
            assertEquals(414.3, ((double[]) field(frame[0], "listOpen"))[0], 1e-4);
            assertEquals(376.8, ((double[]) field(frame[0], "listClose"))[49], 1e-4);
            ChartNode axis = frame[0].getChart().getChildren()[0];
            assertTrue(axis.getChildren()[axis.getChildren().length - 1] instanceof Candlestick);
        } finally {
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }

    @Test
    void aFailedQueryShowsTheErrorAndNoChart() throws Exception {
        System.setProperty("odbc.xau.url", "jdbc:h2:mem:no_gold_here");
        SampleJDBC[] frame = new SampleJDBC[1];
        try {
            SwingUtilities.invokeLater(() -> frame[0] = new SampleJDBC(false));
            String message = closeMessage().toString();
            assertTrue(message.endsWith("\nPlease review the documentation JDBC.html for more information"), message);
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(0, frame[0].getChart().getChildren().length);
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
