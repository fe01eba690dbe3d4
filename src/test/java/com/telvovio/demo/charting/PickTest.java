/*
 * Tests the Pick demo's rectangle selection by feeding press, drag and release events and reading
 * the chart and the Report dialog. A fresh Pick is built before each test and every window is
 * disposed after it, so no state carries between tests. Expected numbers are recomputed here from
 * the x and y arrays of the Data node the selection produces: the sample covariance and, for the
 * unequal-variance interval, a t quantile from Apache Commons Math with Welch–Satterthwaite
 * degrees of freedom. Children of the first AxisXY are read by position: index 2 holds the
 * selected points and index 3 all points.
 */
package com.telvovio.demo.charting;

import static com.telvovio.demo.SwingProbe.closeMessage;
import static com.telvovio.demo.SwingProbe.dialog;
import static com.telvovio.demo.SwingProbe.disposeAll;
import static com.telvovio.demo.SwingProbe.find;
import static com.telvovio.demo.SwingProbe.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.ChartNode;
import com.telvovio.chart.Data;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import org.apache.commons.math3.distribution.TDistribution;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PickTest {

    static {
        // Loads MouseEvent before any window shows: its first load on the event thread can deadlock
        // with the X toolkit thread.
        new java.awt.event.MouseEvent(new java.awt.Label(), 0, 0, 0, 0, 0, 0, false);
    }

    private Pick pick;
    private AxisXY axis;

    @BeforeEach
    void open() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            pick = new Pick(false);
            pick.setVisible(true);
        });
        // Read after invokeAndWait returns, so the frame is fully built; the axis must be the
        // chart's first child.
        axis = (AxisXY) pick.getChart().getChildren()[0];
    }

    @AfterEach
    void close() throws Exception {
        disposeAll();
    }

    @Test
    void aDraggedRectangleReportsTheCovarianceOfTheSelectedPoints() throws Exception {
        int[] a = new int[2];
        int[] b = new int[2];
        axis.mapUserToDevice(0.0, 0.6, a);
        axis.mapUserToDevice(0.6, 0.0, b);
        // The corners (0, 0.6) and (0.6, 0) span the square from 0 to 0.6 in user units, top-left
        // to bottom-right on screen.
        drag(a[0], a[1], b[0], b[1]);
        Data selected = (Data) children()[2];
        double[] x = selected.getX();
        double[] y = selected.getY();
        // More than ten points keeps the per-point bounds check below from passing on an empty or
        // tiny selection.
        assertTrue(x.length > 10);
        for (int i = 0; i < x.length; i++) {
            // 0.61 leaves room for rounding between device pixels and user values at the
            // rectangle's edge.
            assertTrue(x[i] <= 0.61 && y[i] <= 0.61);
        }
        // Polls for up to 10 s until a showing Report dialog holds text containing Points.
        String report = waitFor(10000, PickTest::reportText);
        NumberFormat nf = NumberFormat.getInstance();
        // Expected values get at least four fraction digits in the default locale, the form they
        // must take in the report.
        nf.setMinimumFractionDigits(4);
        assertTrue(report.contains(nf.format(covariance(x, x))), report);
        assertTrue(report.contains(nf.format(covariance(x, y))), report);
        // The count is matched inside bold tags because getText returns the editor's HTML.
        assertTrue(report.contains("Selected <b>" + x.length + "</b> Points"), report);
    }

    @Test
    void theUnequalVarianceIntervalIsWelchs() throws Exception {
        // a wide, flat strip: the x's spread far more than the y's
        int[] a = new int[2];
        int[] b = new int[2];
        // The strip spans x from -0.05 to 1.05 but y only from 0.44 to 0.56, so the two variances
        // differ clearly.
        axis.mapUserToDevice(-0.05, 0.56, a);
        axis.mapUserToDevice(1.05, 0.44, b);
        drag(a[0], a[1], b[0], b[1]);
        Data selected = (Data) children()[2];
        double[] x = selected.getX();
        double[] y = selected.getY();
        waitFor(10000, PickTest::reportText);
        // The document text is read instead of getText, so the pattern sees plain text with no
        // markup between the numbers.
        String text = waitFor(10000, () -> {
            JEditorPane pane = find(dialog("Report"), JEditorPane.class);
            return pane.getDocument().getText(0, pane.getDocument().getLength());
        });
        // The two groups are the lower and upper bounds, each a run of non-space characters parsed
        // below with the locale's NumberFormat.
        Matcher m = Pattern.compile("ueq mean = \\[(\\S+), (\\S+)\\]").matcher(text);
        assertTrue(m.find(), text);
        // Squared standard errors: variance over sample size; a variance of 0.09 over 30 points
        // gives 0.003.
        double vx = variance(x) / x.length;
        double vy = variance(y) / y.length;
        // With vx = 0.003, vy = 0.0001 and 30 points each: 0.0031 squared is 9.61e-6, over 9e-6/29
        // + 1e-8/29 = 3.107e-7, gives about 30.9.
        double df = (vx + vy) * (vx + vy) / (vx * vx / (x.length - 1) + vy * vy / (y.length - 1));
        // The 0.975 quantile gives a two-sided 95% interval, scaled by the standard error of the
        // difference.
        double half = new TDistribution(df).inverseCumulativeProbability(0.975) * Math.sqrt(vx + vy);
        double diff = mean(x) - mean(y);
        NumberFormat nf = NumberFormat.getInstance();
        // The 0.0006 tolerance absorbs rounding of the printed bounds.
        assertEquals(diff - half, nf.parse(m.group(1)).doubleValue(), 0.0006, text);
        assertEquals(diff + half, nf.parse(m.group(2)).doubleValue(), 0.0006, text);
    }

    @Test
    void noPointAndOnePointAreRefused() throws Exception {
        int[] p = new int[2];
        axis.mapUserToDevice(0.5, 0.5, p);
        // A drag that starts and ends on one pixel encloses no point; closeMessage waits for the
        // message dialog, closes it and returns its text.
        drag(p[0], p[1], p[0], p[1]);
        assertEquals("No Points Selected", String.valueOf(closeMessage()));

        // The first point with no neighbour within 8 pixels is boxed by a 5-pixel square around
        // it, so only that point falls inside.
        Data all = (Data) children()[3];
        double[] x = all.getX();
        double[] y = all.getY();
        for (int i = 0; i < x.length; i++) {
            if (isolated(x, y, i)) {
                axis.mapUserToDevice(x[i], y[i], p);
                drag(p[0] - 2, p[1] - 2, p[0] + 3, p[1] + 3);
                assertEquals("Only One Point Selected", String.valueOf(closeMessage()));
                return;
            }
        }
    }

    private ChartNode[] children() {
        return axis.getChildren();
    }

    /**
     * Compares device pixels, so isolation depends on the current axis scale; a neighbour closer
     * than 8 pixels in both x and y makes the point not isolated.
     */
    private boolean isolated(double[] x, double[] y, int i) {
        int[] p = new int[2];
        int[] q = new int[2];
        axis.mapUserToDevice(x[i], y[i], p);
        for (int j = 0; j < x.length; j++) {
            axis.mapUserToDevice(x[j], y[j], q);
            if (j != i && Math.abs(p[0] - q[0]) < 8 && Math.abs(p[1] - q[1]) < 8) {
                return false;
            }
        }
        return true;
    }

    private void drag(int x0, int y0, int x1, int y1) throws Exception {
        Component panel = pick.getPanel();
        // Press and release go to pick directly while the drag is dispatched through the panel to
        // its own listeners; all three run in one event-thread task, in this order.
        SwingUtilities.invokeAndWait(() -> {
            pick.mousePressed(event(panel, MouseEvent.MOUSE_PRESSED, x0, y0));
            panel.dispatchEvent(event(panel, MouseEvent.MOUSE_DRAGGED, x1, y1));
            pick.mouseReleased(event(panel, MouseEvent.MOUSE_RELEASED, x1, y1));
        });
    }

    private static MouseEvent event(Component c, int id, int x, int y) {
        // Press and drag carry the button-1 down mask; the release carries none because the button
        // is up after it.
        int mask = id == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON1_DOWN_MASK;
        return new MouseEvent(c, id, System.currentTimeMillis(), mask, x, y, 1, false, MouseEvent.BUTTON1);
    }

    /**
     * Means first, each term divided by n, then the sum of deviation products over n - 1; for u =
     * v = {1, 3} the means are 2, the sum is 1 + 1 = 2 and the result 2.
     */
    private static double covariance(double[] u, double[] v) {
        double mu = 0;
        double mv = 0;
        for (int i = 0; i < u.length; i++) {
            mu += u[i] / u.length;
            mv += v[i] / v.length;
        }
        double s = 0;
        for (int i = 0; i < u.length; i++) {
            s += (u[i] - mu) * (v[i] - mv);
        }
        return s / (u.length - 1);
    }

    private static double mean(double[] u) {
        double s = 0;
        for (double v : u) {
            s += v;
        }
        return s / u.length;
    }

    private static double variance(double[] u) {
        return covariance(u, u);
    }

    /**
     * Returns null until a showing Report dialog's editor text contains Points, which lets waitFor
     * poll on it.
     */
    private static String reportText() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && "Report".equals(((JDialog) w).getTitle()) && w.isShowing()) {
                JEditorPane pane = find(w, JEditorPane.class);
                if (pane != null && pane.getText().contains("Points")) {
                    return pane.getText();
                }
            }
        }
        return null;
    }
}
