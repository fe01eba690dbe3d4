/*
 * Runs ChartReturnsOptions.main on its own thread and waits up to 5 seconds for its dialog to
 * show. It checks that the dialog is modal and that its first button reads "jButton1". It then
 * disposes the dialog and its owner on the EDT and expects main's thread to end within 5 seconds.
 * main runs off the test thread so that the test is not blocked while the modal dialog is open.
 */
package com.telvovio.demo.finance.risk;

import static com.telvovio.demo.SwingProbe.findAll;
import static com.telvovio.demo.SwingProbe.showing;
import static com.telvovio.demo.SwingProbe.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class ChartReturnsOptionsTest {

    @Test
    void mainShowsTheModalDialog() throws Exception {
        Thread main = new Thread(() -> ChartReturnsOptions.main(new String[0]));
        main.start();
        ChartReturnsOptions dialog = waitFor(5000, () -> showing(ChartReturnsOptions.class, w -> true));
        assertNotNull(dialog);
        assertTrue(dialog.isModal());
        assertEquals("jButton1", findAll(dialog.getContentPane(), JButton.class).get(0).getText());
        ChartReturnsOptions d = dialog;
        SwingUtilities.invokeAndWait(() -> {
            d.dispose();
            // The owner is disposed too, so nothing that main opened stays open.
            d.getOwner().dispose();
        });
        // join gives up after 5000 ms, and isAlive then reports whether main is still running.
        main.join(5000);
        assertFalse(main.isAlive());
    }
}
