/*
 * Opens OptionComparison and polls until an Annotation appears on its axis, which the test takes
 * as the sign the computation is done. The axis must then hold four curves, and no "Computing"
 * dialog may still be visible. The European puts at 3 and 6 months must match the Black-Scholes
 * table, and the American puts may lie below neither the European value nor the payoff. Building
 * the frame runs on the EDT, the checks run on the test thread, and disposeAll closes every
 * window.
 */
package com.telvovio.demo.finance;

import static com.telvovio.demo.SwingProbe.disposeAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvovio.chart.Annotation;
import com.telvovio.chart.AxisXY;
import com.telvovio.chart.ChartNode;
import com.telvovio.chart.Data;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class OptionComparisonTest {

    // Black-Scholes European put, K = 10, r = 0.1, sigma = 0.4, at S = 0, 2, .. 16.
    private static final double[][] BLACK_SCHOLES = {
        {9.753, 7.753, 5.753, 3.757, 1.902, 0.669, 0.168, 0.033, 0.005},
        {9.512, 7.512, 5.513, 3.558, 1.918, 0.870, 0.348, 0.128, 0.045}};

    @Test
    void europeanAndAmericanPutCurvesAppear() throws Exception {
        AtomicReference<OptionComparison> frame = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            frame.set(new OptionComparison(false));
            frame.get().setVisible(true);
        });
        try {
            AxisXY axis = (AxisXY) frame.get().getChart().getChildren()[0];
            Map<String, Data> curves = new HashMap<>();
            // The wait lasts at most 400 × 50 ms, 20 seconds; if no annotation appears, the checks
            // below fail.
            for (int wait = 0; wait < 400 && !hasAnnotation(axis); wait++) {
                Thread.sleep(50);
            }
            for (ChartNode n : axis.getChildren()) {
                if (n instanceof Data) {
                    // Curves are keyed by title, so a size of 4 means four distinct titles.
                    curves.put(n.getTitle().getString(), (Data) n);
                }
            }
            assertEquals(4, curves.size());
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && "Computing".equals(((JDialog) w).getTitle())) {
                    assertFalse(w.isVisible());
                }
            }
            String[] months = {"3 months", "6 months"};
            // Table row t matches months[t]: row 0 is 3 months and row 1 is 6 months. Column i
            // lines up with the curve's i-th point.
            for (int t = 0; t < 2; t++) {
                Data european = curves.get("European Option, " + months[t]);
                Data american = curves.get("American Option, " + months[t]);
                assertNotNull(european);
                double[] s = european.getX();
                double[] e = european.getY();
                double[] a = american.getY();
                for (int i = 0; i < s.length; i++) {
                    // Table values of 0.1 or less are skipped because their 1% tolerance is finer
                    // than the table's three-decimal rounding: 0.005 would allow only 0.00005
                    // against a rounding error of up to 0.0005.
                    if (BLACK_SCHOLES[t][i] > 0.1) {
                        assertEquals(BLACK_SCHOLES[t][i], e[i], 0.01 * BLACK_SCHOLES[t][i], "European at S = " + s[i]);
                    }
                    // The American put must reach both the European value and the payoff max(10 −
                    // S, 0), with tiny margins for numeric error.
                    assertTrue(a[i] >= e[i] - 1e-6 && a[i] >= Math.max(10 - s[i], 0) - 1e-4, "American at S = " + s[i]);
                }
                // Deep in the money the American put is worth exercising: its value is the payoff, above the European.
                assertEquals(10, a[0], 0.01);
                // From the table, e[0] is 9.753 or 9.512, so an American value near 10 beats it by
                // about 0.25 or 0.49, both above 0.2.
                assertTrue(a[0] - e[0] > 0.2);
            }
        } finally {
            disposeAll();
        }
    }

    /**
     * Returns true as soon as any axis child is an Annotation.
     */
    private static boolean hasAnnotation(AxisXY axis) {
        for (ChartNode n : axis.getChildren()) {
            if (n instanceof Annotation) {
                return true;
            }
        }
        return false;
    }
}
