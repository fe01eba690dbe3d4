package com.telvovio.demo.misc;

import static com.telvovio.demo.SwingProbe.field;
import static com.telvovio.demo.SwingProbe.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
            // each pass measures the resized window, so the banking falls from pass to pass; without a
            // window manager the X server may report a pass's size during the next pass and so undo its
            // resize: such a run is reset and banked again, three runs at most
            String printed = "";
            List<Double> banking = new ArrayList<>();
            for (int run = 0; run < 3 && !falls(banking); run++) {
                if (run > 0) {
                    SwingUtilities.invokeAndWait(ar::doClick);
                    waitFor(2000, () -> frame[0].getSize().equals(new Dimension(800, 600)) ? "" : null);
                    Thread.sleep(300);
                }
                printed = bank(ar);
                banking.clear();
                for (Matcher m = Pattern.compile("banking = (\\S+)").matcher(printed); m.find(); ) {
                    banking.add(Double.parseDouble(m.group(1)));
                }
            }
            // the plot starts at the viewport's left edge, not at device x 0
            Matcher minX = Pattern.compile("mindevX = (\\S+)").matcher(printed);
            assertTrue(minX.find() && Double.parseDouble(minX.group(1)) > 0, "mindevX");
            assertEquals(7, banking.size());
            assertTrue(falls(banking), banking.toString());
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

    /** Clicks the aspect-ratio button and returns what the banking passes print. */
    private static String bank(JButton ar) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            SwingUtilities.invokeAndWait(ar::doClick);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    private static boolean falls(List<Double> banking) {
        for (int pass = 1; pass < banking.size(); pass++) {
            if (banking.get(pass) >= banking.get(pass - 1)) {
                return false;
            }
        }
        return banking.size() == 7;
    }
}
