package com.telvovio.demo.misc;

import static com.telvovio.demo.SwingProbe.field;
import static com.telvovio.demo.SwingProbe.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.GregorianCalendar;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class SunSpotAspectTest {

    @Test
    void banksTheChartResetsItAndReadsTheCursor() throws Exception {
        SunSpotAspect[] frame = new SunSpotAspect[1];
        com.telvovio.chart.AxisXY[] axis = new com.telvovio.chart.AxisXY[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new SunSpotAspect(false);
            frame[0].setVisible(true);
        });
        try {
            Thread.sleep(500);
            JButton ar = (JButton) field(frame[0], "ar");
            // the plotted segments are far steeper than 45 degrees in the 800 x 600 window, so all seven
            // passes resize it: three shrink the height by 100, four widen it by 105
            SwingUtilities.invokeAndWait(ar::doClick);
            assertEquals("Reset Aspect Ratio", ar.getText());
            assertEquals(new Dimension(1220, 300), frame[0].getSize());

            SwingUtilities.invokeAndWait(ar::doClick);
            assertEquals("Correct Aspect Ratio", ar.getText());
            // without a window manager the X server may report the earlier size late: wait for the last one
            Dimension size = waitFor(2000, () -> frame[0].getSize().equals(new Dimension(800, 600)) ? frame[0].getSize() : null);
            assertEquals(new Dimension(800, 600), size);
            assertEquals(new Point(64, 64), frame[0].getLocation());

            Thread.sleep(300);
            axis[0] = (com.telvovio.chart.AxisXY) field(frame[0], "axis");
            SwingUtilities.invokeAndWait(() -> {
                int[] dev = new int[2];
                axis[0].mapUserToDevice(new GregorianCalendar(1800, 6, 1).getTimeInMillis(), 100.0, dev);
                frame[0].mouseMoved(new MouseEvent(frame[0].getPanel(), MouseEvent.MOUSE_MOVED, 0, 0, dev[0], dev[1], 0, false));
            });
            String text = ((JTextField) field(frame[0], "displayField")).getText();
            assertTrue(text.matches("Cursor At:  X = [67]/1800  Y = (99\\.[5-9]|100\\.[0-4])\\d*"), text);
        } finally {
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }
}
