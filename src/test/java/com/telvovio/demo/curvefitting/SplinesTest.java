package com.telvovio.demo.curvefitting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvovio.chart.Data;
import java.awt.Component;
import java.awt.Container;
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
                for (String box : new String[]{"checkAkima", "checkPeriod", "checkTCB", "checkShape",
                        "checkSmooth", "checkSmooth2"}) {
                    ((JCheckBox) LinearTest.get(frame[0], box)).doClick();
                }
                lines[0] = (Data[]) LinearTest.get(frame[0], "line");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        try {
            assertSame(LinearTest.get(frame[0], "jPanelChecks"), ((JCheckBox) LinearTest.get(frame[0], "checkPeriod")).getParent());
            String[] titles = {"CsAkima", "CsInterpolate", "CsPeriodic", "CsShape", "CsSmooth", "CsSmoothC2", "CsTCB"};
            for (int i = 0; i < titles.length; i++) {
                assertEquals(titles[i], lines[0][i].getTitle().getString());
                assertNotNull(lines[0][i].getParent(), titles[i] + " is not on the chart");
                for (double v : lines[0][i].getY()) {
                    assertTrue(Double.isFinite(v), titles[i]);
                }
            }
            // Enter Points: "3, 700" is new, "(4 800)" repeats x = 4, "bad" and "1 2 3" are skipped
            SwingUtilities.invokeLater(() -> frame[0].actionPerformed(
                    new ActionEvent(frame[0], ActionEvent.ACTION_PERFORMED, "Enter Points")));
            JDialog input = NonlinearTest.waitForDialog("Enter Points");
            assertNotNull(input);
            SwingUtilities.invokeAndWait(() -> {
                find(input.getContentPane(), JTextArea.class).setText("3, 700\n(4 800)\nbad\n1 2 3\n");
                for (Component b : all(input.getContentPane())) {
                    if (b instanceof JButton && "OK".equals(((JButton) b).getText())) {
                        ((JButton) b).doClick();
                    }
                }
            });
            JDialog error = NonlinearTest.waitForDialog("Data Error");
            assertNotNull(error);
            JOptionPane pane = find(error.getContentPane(), JOptionPane.class);
            String message = String.valueOf(pane.getMessage());
            SwingUtilities.invokeAndWait(error::dispose);
            assertEquals("X values must be distinct.\nDuplicates have not been added.", message);
            Vector<?> dataX = (Vector<?>) LinearTest.get(frame[0], "dataX");
            assertEquals(8, dataX.size());
            assertEquals(3.0, (Double) dataX.get(7));
        } finally {
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }

    static java.util.List<Component> all(Container c) {
        java.util.List<Component> list = new java.util.ArrayList<>();
        for (Component child : c.getComponents()) {
            list.add(child);
            if (child instanceof Container) {
                list.addAll(all((Container) child));
            }
        }
        return list;
    }

    static <T> T find(Container c, Class<T> type) {
        for (Component child : all(c)) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        return null;
    }
}
