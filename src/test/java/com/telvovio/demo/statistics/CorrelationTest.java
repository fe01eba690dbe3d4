/*
 * Checks that the Correlation window's slider sets a correlation coefficient shown in the chart
 * title: -500 gives exactly -1, 500 gives exactly 1, and 0 gives a value near zero, with the
 * scatter keeping 30 points.
 */
package com.telvovio.demo.statistics;

import static com.telvovio.demo.SwingProbe.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class CorrelationTest {

    @Test
    void theSliderRunsRFromMinusOneThroughZeroToOne() throws Exception {
        Correlation[] frame = new Correlation[1];
        SwingUtilities.invokeAndWait(() -> frame[0] = new Correlation(false));
        try {
            Correlation c = frame[0];
            JSlider slider = find(c.getContentPane(), JSlider.class);
            String[] titles = new String[3];
            // All three moves run in one event-thread task, so each title is read right after its
            // own setValue.
            SwingUtilities.invokeAndWait(() -> {
                slider.setValue(-500);
                titles[0] = c.chart.getChartTitle().getTitle().getString();
                slider.setValue(0);
                titles[1] = c.chart.getChartTitle().getTitle().getString();
                slider.setValue(500);
                titles[2] = c.chart.getChartTitle().getTitle().getString();
            });
            assertEquals("r = -1.000", titles[0]);
            // The title is "r = " and then the number, so substring(4) drops that four-character
            // prefix before parsing.
            assertEquals(0.0, Double.parseDouble(titles[1].substring(4)), 1e-3);
            assertEquals("r = 1.000", titles[2]);
            assertEquals(30, c.scat.getX().length);
        } finally {
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }
}
