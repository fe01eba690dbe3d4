/*
 * Drives a ScrollChart frame on the Swing event thread and checks how its show slider, scroll bar
 * and count slider change the x-axis window and regenerate the random-walk series. Each test
 * builds and shows the frame inside invokeAndWait, reads state through its fields, and disposes it
 * in a finally block so a failed assertion still closes the window.
 */
package com.telvovio.demo.charting;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class ScrollChartTest {

    @Test
    void slidersAndScrollBarMoveTheWindowAndRegenerateTheSeries() throws Exception {
        // A one-element array lets the lambda run on the event thread hand the new frame back to
        // the test thread, because a lambda may only capture effectively final locals.
        ScrollChart[] frame = new ScrollChart[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new ScrollChart(false);
            frame[0].setVisible(true);
        });
        try {
            ScrollChart s = frame[0];
            SwingUtilities.invokeAndWait(() -> {
                assertArrayEquals(new double[]{0, 150}, s.axis.getAxisX().getWindow(), 1e-9);
                s.showSlider.setValue(50);
                // The show slider sets the window width: 50 widens the window from 0..150 to
                // 0..250 while its start stays at 0.
                assertArrayEquals(new double[]{0, 250}, s.axis.getAxisX().getWindow(), 1e-9);
                s.scrollBar.setValue(40);
                // The scroll bar moves only the start; the width of 250 from the show slider is
                // kept, so 200 gives 200..450.
                assertArrayEquals(new double[]{200, 450}, s.axis.getAxisX().getWindow(), 1e-9);
                // The count is set while the slider reports a drag in progress, yet the checks
                // below still expect a fresh 1000-point series.
                s.numSlider.setValueIsAdjusting(true);
                s.numSlider.setValue(1000);
            });
            // Read off the event thread, after invokeAndWait has returned, so the regeneration has
            // already run.
            double[] walk = s.data.getY();
            assertEquals(1000, walk.length);
            assertEquals(1.0, walk[0]);
            // Two children are left out of the count, so exactly one more child must remain: the
            // new series in place of the old one, not both.
            assertEquals(1, s.axis.getChildren().length - 2, "the old series is replaced, not kept");
        } finally {
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }

    @Test
    void aClickOrKeyOnTheCountSliderRegeneratesAndADragStartKeepsTheSeries() throws Exception {
        ScrollChart[] frame = new ScrollChart[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new ScrollChart(false);
            frame[0].setVisible(true);
        });
        try {
            ScrollChart s = frame[0];
            // pressing the knob starts a drag at the same value
            SwingUtilities.invokeAndWait(() -> s.numSlider.setValueIsAdjusting(true));
            assertEquals(1, s.axis.getChildren().length - 2, "the series stays");
            SwingUtilities.invokeAndWait(() -> s.numSlider.setValueIsAdjusting(false));
            // a track click or a key sets the value without adjusting
            SwingUtilities.invokeAndWait(() -> s.numSlider.setValue(800));
            assertEquals(800, s.data.getY().length);
            // With 800 points the window starts again at 0, here 0..240.
            assertArrayEquals(new double[]{0, 240}, s.axis.getAxisX().getWindow(), 1e-9);
            assertEquals(1, s.axis.getChildren().length - 2, "one series");
        } finally {
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }
}
