/*
 * Checks SampleSize's curves against reference values, their response to the alpha slider and to
 * Reset, and the cursor readout that a synthetic mouse move produces. The curves are read from the
 * private y array, one row per curve, and column 6 holds the n = 10 point.
 */
package com.telvovio.demo.misc;

import static com.telvovio.demo.SwingProbe.field;
import static com.telvovio.demo.SwingProbe.find;
import static com.telvovio.demo.SwingProbe.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvovio.chart.AxisXY;
import java.awt.event.MouseEvent;
import javax.swing.JButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class SampleSizeTest {

    @Test
    void curvesFollowTheSlidersAndTheCursor() throws Exception {
        SampleSize[] frame = new SampleSize[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new SampleSize(false);
            frame[0].setVisible(true);
        });
        try {
            double[][] y = (double[][]) field(frame[0], "y");
            // n = 10 (index 6), alpha 0.05, delta 1, sigma 1; reference values from the noncentral t and
            // chi-square distributions: P(|T'| < t.975) with noncentrality sqrt(10), and the chi-square
            // probabilities of 10*9/t^2 and 10*9/(4 t^2) with 9 degrees of freedom
            assertEquals(0.196903, y[0][6], 1e-5);
            assertEquals(0.959724, y[1][6], 1e-5);
            assertEquals(0.116588, y[2][6], 1e-5);

            JSlider alpha = (JSlider) field(frame[0], "alphaSlider");
            // Slider value 400 shows alpha as 0.10, and Reset brings it back to 450, which shows
            // 0.05.
            SwingUtilities.invokeAndWait(() -> alpha.setValue(400));
            assertEquals("0.10", ((JTextField) field(frame[0], "alphaField")).getText());
            // y is fetched again because the frame may replace the array when it recomputes.
            y = (double[][]) field(frame[0], "y");
            assertEquals(0.102481, y[0][6], 1e-5);
            assertEquals(0.998481, y[1][6], 1e-5);
            assertEquals(0.331246, y[2][6], 1e-5);

            SwingUtilities.invokeAndWait(find(frame[0], JButton.class, b -> "Reset".equals(b.getText()))::doClick);
            assertEquals(450, alpha.getValue());
            assertEquals(0.196903, ((double[][]) field(frame[0], "y"))[0][6], 1e-5);

            Thread.sleep(300);
            onEdt(() -> {
                int[] p = new int[2];
                ((AxisXY) field(frame[0], "axis")).mapUserToDevice(12.5, 0.5, p);
                frame[0].mouseMoved(new MouseEvent(frame[0].getPanel(), MouseEvent.MOUSE_MOVED, 0, 0, p[0], p[1], 0, false));
            });
            String text = ((JTextField) field(frame[0], "displayField")).getText();
            assertTrue(text.matches("Cursor At:  Sample Size = 13  Probability = 0\\.(49\\d|50\\d)"), text);
        } finally {
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }

}
