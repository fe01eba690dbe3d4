package com.telvovio.demo.statistics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvovio.chart.Data;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class CohenTest {

    static {
        // Loads MouseEvent before any window shows: its first load on the event thread can deadlock
        // with the X toolkit thread.
        new java.awt.event.MouseEvent(new java.awt.Label(), 0, 0, 0, 0, 0, 0, false);
    }

    @Test
    void draggingSetsDAndTheOverlapInTheTitle() throws Exception {
        Cohen[] frame = new Cohen[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new Cohen(false);
            frame[0].setVisible(true);
        });
        try {
            Cohen c = frame[0];
            assertEquals("Cohen's d = 3.00  Overlap = 7.2%", c.chart.getChartTitle().getTitle().getString());
            SwingUtilities.invokeAndWait(() -> {
                int[] p = new int[2];
                c.axis.mapUserToDevice(1.0, 0.0, p);
                c.mouseDragged(new MouseEvent(c.getPanel(), MouseEvent.MOUSE_DRAGGED, 0, 0, p[0], p[1], 0, false));
            });
            String title = c.chart.getChartTitle().getTitle().getString();
            // d = 1: Phi(0.5) = 0.6915, so the overlap is 1 - (2 * 0.6915 - 1) / 0.6915 = 44.6%
            String[] parts = title.split("[=%]");
            assertEquals(1.0, Double.parseDouble(parts[1].trim().split(" ")[0]), 0.02);
            assertEquals(44.6, Double.parseDouble(parts[2].trim()), 0.6);
            // A second drag moves the one bar: the axis keeps the two curves and one line.
            SwingUtilities.invokeAndWait(() -> {
                int[] p = new int[2];
                c.axis.mapUserToDevice(2.0, 0.0, p);
                c.mouseDragged(new MouseEvent(c.getPanel(), MouseEvent.MOUSE_DRAGGED, 0, 0, p[0], p[1], 0, false));
            });
            assertEquals(3, Arrays.stream(c.axis.getChildren()).filter(n -> n instanceof Data).count());
        } finally {
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }
}
