/*
 * Turns on every spline option of the Splines frame and checks that seven titled curves sit on the
 * chart with only finite y values. It then checks that Enter Points appends a new x but refuses a
 * repeated one with a Data Error message. Setup runs in one invokeAndWait and keeps the private
 * line array for later checks. The dialogs are opened with invokeLater and found by waitFor, so
 * the test thread is never blocked while they are open.
 */
package com.telvovio.demo.curvefitting;

import static com.telvovio.demo.SwingProbe.dialog;
import static com.telvovio.demo.SwingProbe.field;
import static com.telvovio.demo.SwingProbe.find;
import static com.telvovio.demo.SwingProbe.findAll;
import static com.telvovio.demo.SwingProbe.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvovio.chart.Data;
import java.awt.event.ActionEvent;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class SplinesTest {

    @Test
    void drawsEverySplineAndRefusesARepeatedX() throws Exception {
        Splines[] frame = new Splines[1];
        Data[][] lines = new Data[1][];
        SwingUtilities.invokeAndWait(() -> {
            try {
                frame[0] = new Splines(false);
                frame[0].setVisible(true);
                // The checkboxes are clicked one at a time, and each click turns one option on.
                // CsInterpolate has no box in this list, yet it is still expected on the chart.
                for (String box : new String[]{"checkAkima", "checkPeriod", "checkTCB", "checkShape",
                        "checkSmooth", "checkSmooth2"}) {
                    ((JCheckBox) field(frame[0], box)).doClick();
                }
                lines[0] = (Data[]) field(frame[0], "line");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        try {
            // The layout check requires the checkPeriod box to sit directly inside jPanelChecks.
            assertSame(field(frame[0], "jPanelChecks"), ((JCheckBox) field(frame[0], "checkPeriod")).getParent());
            String[] titles = {"CsAkima", "CsInterpolate", "CsPeriodic", "CsShape", "CsSmooth", "CsSmoothC2", "CsTCB"};
            for (int i = 0; i < titles.length; i++) {
                // The line array's order is fixed, so index i must carry titles[i].
                assertEquals(titles[i], lines[0][i].getTitle().getString());
                // A null parent means the Data node was never attached to the chart.
                assertNotNull(lines[0][i].getParent(), titles[i] + " is not on the chart");
                for (double v : lines[0][i].getY()) {
                    assertTrue(Double.isFinite(v), titles[i]);
                }
            }
            // Enter Points: "3, 700" is new, "(4 800)" repeats x = 4, "bad" and "1 2 3" are skipped
            SwingUtilities.invokeLater(() -> frame[0].actionPerformed(
                    new ActionEvent(frame[0], ActionEvent.ACTION_PERFORMED, "Enter Points")));
            JDialog input = waitFor(5000, () -> dialog("Enter Points"));
            assertNotNull(input);
            SwingUtilities.invokeAndWait(() -> {
                // The four input lines cover a comma pair, a bracketed pair separated by a space,
                // a word that cannot be parsed and a line with three numbers.
                find(input.getContentPane(), JTextArea.class).setText("3, 700\n(4 800)\nbad\n1 2 3\n");
                // Every button labelled OK is clicked, since findAll returns them all.
                for (JButton b : findAll(input.getContentPane(), JButton.class, b -> "OK".equals(b.getText()))) {
                    b.doClick();
                }
            });
            JDialog error = waitFor(5000, () -> dialog("Data Error"));
            assertNotNull(error);
            JOptionPane pane = find(error.getContentPane(), JOptionPane.class);
            String message = String.valueOf(pane.getMessage());
            // The message is captured before the dialog is disposed, so a failing assertion below
            // still leaves no window open.
            SwingUtilities.invokeAndWait(error::dispose);
            assertEquals("X values must be distinct.\nDuplicates have not been added.", message);
            Vector<?> dataX = (Vector<?>) field(frame[0], "dataX");
            // With eight entries and x = 3 stored last at index 7, the one new point was appended
            // at the end rather than sorted in.
            assertEquals(8, dataX.size());
            assertEquals(3.0, (Double) dataX.get(7));
        } finally {
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }
}
