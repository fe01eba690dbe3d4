package com.telvovio.demo.curvefitting;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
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
                (com.telvovio.math.NonlinLeastSquares.Function) LinearTest.get(frame, "function");
        double[] r = new double[((Vector<?>) LinearTest.get(frame, "dataX")).size()];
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
                q[j] += sign * 1e-3 * Math.max(Math.abs(p[j]), 1e-3);
                if (ssq(frame, q) < s0 * (1 - 1e-9)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    void fitsEachDataSetWithItsModelAndReportsTheSolution() throws Exception {
        Nonlinear[] frame = new Nonlinear[1];
        boolean[] minimum = new boolean[3];
        double[][] solutions = new double[3][];
        SwingUtilities.invokeAndWait(() -> {
            try {
                frame[0] = new Nonlinear(false);
                frame[0].setVisible(true);
                JRadioButtonMenuItem[] data = (JRadioButtonMenuItem[]) LinearTest.get(frame[0], "jRadioButtons");
                solutions[0] = (double[]) LinearTest.get(frame[0], "solution");
                minimum[0] = isMinimum(frame[0], solutions[0]);
                data[2].doClick();
                ((JRadioButton) LinearTest.get(frame[0], "radioExp")).doClick();
                solutions[1] = (double[]) LinearTest.get(frame[0], "solution");
                minimum[1] = isMinimum(frame[0], solutions[1]);
                data[3].doClick();
                ((JRadioButton) LinearTest.get(frame[0], "radioPow")).doClick();
                solutions[2] = (double[]) LinearTest.get(frame[0], "solution");
                minimum[2] = isMinimum(frame[0], solutions[2]);
            } catch (Exception e) {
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
            JDialog dialog = waitForDialog("Solution Details");
            assertNotNull(dialog);
            String label = findLabelText(dialog.getContentPane());
            dialog.dispose();
            assertTrue(label.contains("betaT = ") && label.contains("beta = "), label);
        } finally {
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }

    static JDialog waitForDialog(String title) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    static String findLabelText(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel && ((JLabel) child).getText() != null
                    && ((JLabel) child).getText().startsWith("<HTML>")) {
                return ((JLabel) child).getText();
            }
            if (child instanceof Container) {
                String s = findLabelText((Container) child);
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }
}
