/*
 * Builds a Basis frame on the event thread through its boolean constructor via reflection, then
 * checks the regression it fits, the details message, and a refit after the function, the basis
 * and the coefficient count are changed. Private fields are read by name through SwingProbe.field.
 */
package com.telvovio.demo.misc;

import static com.telvovio.demo.SwingProbe.closeMessage;
import static com.telvovio.demo.SwingProbe.field;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvovio.stat.UserBasisRegression;
import java.awt.BorderLayout;
import java.awt.Container;
import java.lang.reflect.Constructor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class BasisTest {

    @Test
    void fitsTheFunctionOnTheChosenBasis() throws Exception {
        // getDeclaredConstructor with setAccessible reaches the constructor whatever its access
        // level.
        Constructor<Basis> c = Basis.class.getDeclaredConstructor(boolean.class);
        c.setAccessible(true);
        Basis[] frame = new Basis[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                frame[0] = c.newInstance(false);
            } catch (ReflectiveOperationException e) {
                // A lambda passed to invokeAndWait can't throw checked exceptions, so reflective
                // failures are wrapped.
                throw new RuntimeException(e);
            }
            frame[0].setVisible(true);
        });
        try {
            // sin(x) + 7 sin(3x) lies in the span of sin(kx), k = 1..4: the fit recovers 1, 0, 7, 0
            double[] coef = ((UserBasisRegression) field(frame[0], "ubr")).getCoefficients();
            assertArrayEquals(new double[]{1, 0, 7, 0}, coef, 1e-9);
            // The frame's f and y arrays must agree to within 1e-9, because the fit is exact.
            assertArrayEquals((double[]) field(frame[0], "f"), (double[]) field(frame[0], "y"), 1e-9);

            // The handler opens a modal message, so it is queued with invokeLater; closeMessage
            // closes it and returns its content, a panel with a BorderLayout.
            SwingUtilities.invokeLater(() -> frame[0].detailButtonActionPerformed(null));
            Container panel = (Container) closeMessage();
            String list = ((JTextArea) ((BorderLayout) panel.getLayout()).getLayoutComponent(BorderLayout.CENTER)).getText();
            String eqn = ((JTextArea) ((BorderLayout) panel.getLayout()).getLayoutComponent(BorderLayout.SOUTH)).getText();
            assertTrue(list.contains("Coefficient #3 = 7.0000"), list);
            assertEquals("Analytical equation of the estimate:\ny = 1*sin(1x) + 7*sin(3x)", eqn);

            // cos(x) + 7 cos(3x) with two cosine terms cannot reach the 3x term
            JComboBox<?> func = (JComboBox<?>) field(frame[0], "jComboBoxFunc");
            JComboBox<?> user = (JComboBox<?>) field(frame[0], "jComboBoxUser");
            JScrollBar bar = (JScrollBar) field(frame[0], "jScrollCoef");
            SwingUtilities.invokeAndWait(() -> {
                // Index 1 of each combo box picks the cosine function and basis, and scroll bar
                // value 2 sets the coefficient count, as the label checked next confirms.
                func.setSelectedIndex(1);
                user.setSelectedIndex(1);
                bar.setValue(2);
            });
            assertEquals("# Coefficients = 2", ((JLabel) field(frame[0], "jLabelSNC")).getText());
            double[] two = ((UserBasisRegression) field(frame[0], "ubr")).getCoefficients();
            assertEquals(2, two.length);
            // Only a loose match near 1 is asked for, since two cosine terms can't fit the 3x
            // part.
            assertEquals(1.0, two[0], 0.2);
            // each redraw replaces both curves rather than adding to them
            assertEquals(2, java.util.Arrays.stream(frame[0].getChart().getChildren()[0].getChildren())
                    .filter(n -> n instanceof com.telvovio.chart.Data).count());
            // The display text must end with the basis line for the newly chosen cosine basis.
            assertTrue(((JTextArea) field(frame[0], "displayText")).getText().endsWith("User Basis Function: cos(kx)"));
        } finally {
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }
}
