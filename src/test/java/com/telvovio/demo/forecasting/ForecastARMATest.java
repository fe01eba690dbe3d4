/*
 * Drives the ARMA forecasting window on the event thread. Clicking Forecast draws six forecast
 * points with upper and lower limits around them, and the confidence typed in the probability
 * field sets the width of that band. The second test presses and releases the mouse on the chart
 * panel without dragging, then forecasts. It checks that the status field follows the cursor and
 * that the x window still spans more than a year. Each test shows the frame and disposes of it in
 * a finally block, so a failed assertion leaves no window open.
 */
package com.telvovio.demo.forecasting;

import static com.telvovio.demo.SwingProbe.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Data;
import java.util.Arrays;
import java.awt.event.MouseEvent;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class ForecastARMATest {

    /**
     * Returns the first Data child of the axis whose title text equals the given title, or null if
     * none does; ForecastNetTest reuses it.
     */
    static Data series(AxisXY axis, String title) {
        return Arrays.stream(axis.getChildren()).filter(n -> n instanceof Data && n.getTitle() != null
                && title.equals(n.getTitle().getString())).map(n -> (Data) n).findFirst().orElse(null);
    }

    /** Half the band width at the first lead. */
    static double halfWidth(AxisXY axis) {
        return (series(axis, "Upper Limit").getY()[0] - series(axis, "Lower Limit").getY()[0]) / 2;
    }

    @Test
    void forecastsWithItsBandAtTheTypedConfidence() throws Exception {
        ForecastARMA[] f = new ForecastARMA[1];
        SwingUtilities.invokeAndWait(() -> {
            f[0] = new ForecastARMA(false);
            f[0].setVisible(true);
        });
        try {
            AxisXY axis = (AxisXY) f[0].getChart().getChildren()[0];
            // Controls are found by their visible text; the probability field is the text field
            // holding the default 0.50.
            JButton forecast = find(f[0].getContentPane(), JButton.class,
                    c -> "Forecast".equals(c.getText()));
            JTextField prob = find(f[0].getContentPane(), JTextField.class,
                    c -> "0.50".equals(c.getText()));
            SwingUtilities.invokeAndWait(forecast::doClick);
            Data fc = series(axis, "Forecast");
            assertEquals(6, fc.getY().length);
            Data actual = series(axis, "Actual data");
            double last = actual.getY()[actual.getY().length - 1];
            // the Sales series peaks in December; January falls back well below it
            assertTrue(fc.getY()[0] < last && fc.getY()[0] > 0);
            // The limits lie symmetrically about the forecast, so their midpoint at the third lead
            // equals the forecast value.
            assertEquals(fc.getY()[2], (series(axis, "Upper Limit").getY()[2]
                    + series(axis, "Lower Limit").getY()[2]) / 2, 1e-6);
            double h50 = halfWidth(axis);

            SwingUtilities.invokeAndWait(() -> {
                prob.setText("0.9");
                forecast.doClick();
            });
            // z(0.95) / z(0.75)
            assertEquals(1.6448536 / 0.6744898, halfWidth(axis) / h50, 1e-5);

            // 2 is no probability: the assertions below expect the field to be reset to 0.50 and
            // the band to keep its 50% width.
            SwingUtilities.invokeAndWait(() -> {
                prob.setText("2");
                forecast.doClick();
            });
            assertEquals("0.50", prob.getText());
            assertEquals(h50, halfWidth(axis), 1e-9);
        } finally {
            SwingUtilities.invokeAndWait(f[0]::dispose);
        }
    }

    @Test
    void aClickWithoutDragLeavesTheViewForTheForecast() throws Exception {
        ForecastARMA[] f = new ForecastARMA[1];
        SwingUtilities.invokeAndWait(() -> {
            f[0] = new ForecastARMA(false);
            f[0].setVisible(true);
        });
        try {
            AxisXY axis = (AxisXY) f[0].getChart().getChildren()[0];
            JPanel panel = f[0].getPanel();
            JButton forecast = find(f[0].getContentPane(), JButton.class,
                    c -> "Forecast".equals(c.getText()));
            // The status field is the non-editable text field whose text starts with Current
            // position before any mouse move.
            JTextField status = find(f[0].getContentPane(), JTextField.class, c -> !c.isEditable()
                    && c.getText().startsWith("Current position"));
            SwingUtilities.invokeAndWait(() -> {
                // Press and release at the same point (300, 300) with button 1 make a click with
                // no drag; the following move carries no button mask.
                for (int id : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_MOVED}) {
                    panel.dispatchEvent(new MouseEvent(panel, id, 0, id == MouseEvent.MOUSE_MOVED ? 0
                            : MouseEvent.BUTTON1_DOWN_MASK, 300, 300, 1, false, MouseEvent.BUTTON1));
                }
                forecast.doClick();
            });
            // The move must update the status with the cursor position even after the click.
            assertTrue(status.getText().startsWith("Cursor At"), status.getText());
            double[] w = axis.getAxisX().getWindow();
            // 365 * 86400e3 milliseconds is one year, so the window must still cover more than a
            // year: the click must not have narrowed the view.
            assertTrue(w[1] - w[0] > 365 * 86400e3, Arrays.toString(w));
            assertEquals(6, series(axis, "Forecast").getY().length);
        } finally {
            SwingUtilities.invokeAndWait(f[0]::dispose);
        }
    }
}
