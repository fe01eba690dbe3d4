package com.telvovio.demo.finance.risk;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class ChartReturnsOptionsTest {

    @Test
    void mainShowsTheModalDialog() throws Exception {
        Thread main = new Thread(() -> ChartReturnsOptions.main(new String[0]));
        main.start();
        ChartReturnsOptions dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof ChartReturnsOptions && w.isShowing()) {
                    dialog = (ChartReturnsOptions) w;
                }
            }
        }
        assertNotNull(dialog);
        assertTrue(dialog.isModal());
        assertEquals("jButton1", DriverTest.find(dialog.getContentPane(), JButton.class).get(0).getText());
        ChartReturnsOptions d = dialog;
        SwingUtilities.invokeAndWait(() -> {
            d.dispose();
            d.getOwner().dispose();
        });
        main.join(5000);
        assertFalse(main.isAlive());
    }
}
