/*
 * Checks that the curve-fitting frame's fit for each of three data-set and model pairs is a
 * least-squares minimum, and that More Info -> Solution lists the power-law parameters. ssq reads
 * the frame's private function and dataX by reflection, evaluates the residuals and sums their
 * squares. isMinimum nudges each parameter both ways through ssq. All selecting, fitting and
 * reading runs in one invokeAndWait, in order on the EDT, and the assertions run afterward on the
 * test thread.
 */
package com.telvovio.demo.curvefitting;

import static com.telvovio.demo.SwingProbe.dialog;
import static com.telvovio.demo.SwingProbe.field;
import static com.telvovio.demo.SwingProbe.find;
import static com.telvovio.demo.SwingProbe.waitFor;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class NonlinearTest {

    /** The sum of squared residuals of the demo's model at p. */
    static double ssq(Nonlinear frame, double[] p) throws Exception {
        com.telvovio.math.NonlinLeastSquares.Function f =
                (com.telvovio.math.NonlinLeastSquares.Function) field(frame, "function");
        // The residual array holds one slot per data point, and f.f fills each slot.
        double[] r = new double[((Vector<?>) field(frame, "dataX")).size()];
        f.f(p, r);
        double s = 0;
        for (double v : r) {
            s += v * v;
        }
        return s;
    }

    /** True when no small step from p lowers the sum of squares. */
    static boolean isMinimum(Nonlinear frame, double[] p) throws Exception {
        double s0 = ssq(frame, p);
        for (int j = 0; j < p.length; j++) {
            for (double sign : new double[]{-1, 1}) {
                double[] q = p.clone();
                // The step is 0.1% of the parameter's size, with a floor of 1e-6, so a zero
                // parameter still moves: p[j] = 250 gives a step of 0.25, and p[j] = 0 gives 1e-6.
                q[j] += sign * 1e-3 * Math.max(Math.abs(p[j]), 1e-3);
                // The 1e-9 relative margin ignores round-off-sized drops, so only a clear decrease
                // counts as a better point.
                if (ssq(frame, q) < s0 * (1 - 1e-9)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    void fitsEachDataSetWithItsModelAndReportsTheSolution() throws Exception {
        // One-element arrays let the EDT lambda store results that the test thread reads after
        // invokeAndWait returns.
        Nonlinear[] frame = new Nonlinear[1];
        boolean[] minimum = new boolean[3];
        double[][] solutions = new double[3][];
        SwingUtilities.invokeAndWait(() -> {
            try {
                frame[0] = new Nonlinear(false);
                frame[0].setVisible(true);
                JRadioButtonMenuItem[] data = (JRadioButtonMenuItem[]) field(frame[0], "jRadioButtons");
                solutions[0] = (double[]) field(frame[0], "solution");
                minimum[0] = isMinimum(frame[0], solutions[0]);
                // Each solution is read after both the data-set click and the model click, so it
                // belongs to that pairing.
                data[2].doClick();
                ((JRadioButton) field(frame[0], "radioExp")).doClick();
                solutions[1] = (double[]) field(frame[0], "solution");
                minimum[1] = isMinimum(frame[0], solutions[1]);
                data[3].doClick();
                ((JRadioButton) field(frame[0], "radioPow")).doClick();
                solutions[2] = (double[]) field(frame[0], "solution");
                minimum[2] = isMinimum(frame[0], solutions[2]);
            } catch (Exception e) {
                // Wrapping the exception lets invokeAndWait rethrow it as an
                // InvocationTargetException, which fails the test.
                throw new RuntimeException(e);
            }
        });
        try {
            for (int k = 0; k < 3; k++) {
                assertTrue(minimum[k], "fit " + k + " is not a least-squares minimum");
            }
            // the sunflower's upper asymptote lies just above the last heights (about 254)
            assertTrue(solutions[0][0] > 250 && solutions[0][0] < 275, "At = " + solutions[0][0]);

            // More Info -> Solution shows the parameters of the power law
            SwingUtilities.invokeLater(() -> frame[0].actionPerformed(
                    new ActionEvent(frame[0], ActionEvent.ACTION_PERFORMED, "Solution")));
            // invokeLater keeps the test thread free to poll for the dialog for up to 5000 ms,
            // even if the action stays busy while the dialog is open.
            JDialog dialog = waitFor(5000, () -> dialog("Solution Details"));
            assertNotNull(dialog);
            // The label is picked by its "<HTML>" prefix, which marks the one that carries the
            // parameter text.
            String label = find(dialog.getContentPane(), JLabel.class,
                l -> l.getText() != null && l.getText().startsWith("<HTML>")).getText();
            dialog.dispose();
            assertTrue(label.contains("betaT = ") && label.contains("beta = "), label);
        } finally {
            // Disposing in finally, on the EDT, closes the frame even when an assertion fails.
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }
}
