/*
 * Opens a StockChart and checks its panel's moving average, the menu item that hides and shows
 * that curve, and the slice dialog shown while the mouse is dragged over the price axis. Panel
 * arrays are read through SwingProbe.field, and mouse events go straight to the panel's listener
 * methods on the event thread.
 */
package com.telvovio.demo.misc;

import static com.telvovio.demo.SwingProbe.field;
import static com.telvovio.demo.SwingProbe.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Data;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class StockChartTest {

    @Test
    void togglesTheAverageAndShowsTheDraggedDay() throws Exception {
        StockChart[] frame = new StockChart[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new StockChart();
            frame[0].setVisible(true);
        });
        try {
            StockChartPanel panel = (StockChartPanel) field(frame[0], "chartPanel");
            Data average = (Data) field(panel, "dataMovingAverage");
            double[] close = (double[]) field(panel, "close");
            double[] ave = (double[]) field(panel, "ave");
            // The average gives a weight of 0.1 to the new close, as checked on day 100; for
            // example, an average of 50 and a close of 60 give 45 + 6 = 51.
            assertEquals(0.9 * ave[99] + 0.1 * close[100], ave[100], 1e-9);
            JCheckBoxMenuItem toggle = (JCheckBoxMenuItem) field(frame[0], "jCheckBoxMenuItemMovingAverage");
            SwingUtilities.invokeAndWait(toggle::doClick);
            // Each click flips whether the curve is painted, so the second click restores it.
            assertFalse(average.isPaint());
            SwingUtilities.invokeAndWait(toggle::doClick);
            assertTrue(average.isPaint());

            Thread.sleep(300);
            double[] time = (double[]) field(panel, "time");
            double[] low = (double[]) field(panel, "low");
            JDialog slice = (JDialog) field(panel, "sliceDialog");
            String[] html = new String[1];
            boolean[] shown = new boolean[2];
            // Everything runs as one event-thread task, so the dialog's visibility and text are
            // sampled between the drag and the release.
            onEdt(() -> {
                AxisXY axis = (AxisXY) field(panel, "axisPrice");
                int[] p = new int[2];
                // Using time[120] as x puts the pointer on day 120's pixel.
                axis.mapUserToDevice(time[120], 100, p);
                panel.mousePressed(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, p[0], p[1], 1, false));
                panel.mouseDragged(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, 0, 0, p[0], p[1], 1, false));
                shown[0] = slice.isVisible();
                html[0] = ((JEditorPane) field(slice, "text")).getText();
                panel.mouseReleased(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, p[0], p[1], 1, false));
                shown[1] = slice.isVisible();
            });
            assertTrue(shown[0]);
            // The slice dialog shows only while dragging and is hidden again on release.
            assertFalse(shown[1]);
            // the pixel of day 120 lies within a day of day 119, 120 or 121; the first match is shown
            int day = -1;
            for (int i = 119; i <= 121 && day < 0; i++) {
                // Dates are matched in the default locale's short format.
                if (html[0].contains(DateFormat.getDateInstance(DateFormat.SHORT).format(new Date((long) time[i])))) {
                    day = i;
                }
            }
            assertTrue(day >= 0, html[0]);
            // The low price must appear with two decimals, for example 12.5 as 12.50.
            assertTrue(html[0].contains(new DecimalFormat("0.00").format(low[day])), html[0]);
        } finally {
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }

}
