/*
 * Drives the Portfolio frame on the EDT through several checks. The efficient frontier's 100
 * points must span the lowest to the highest attainable return, with the minimum-risk point
 * strictly inside. Hovering a point must add a weights marker, a tool tip and a second pie, and
 * leaving the panel must clear them. Excluding an asset and applying must lower the frontier's
 * top. Infeasible minimum or maximum limits must show a warning, which warningOf reads and closes
 * from another thread while the click handler is still running.
 */
package com.telvovio.demo.finance;

import static com.telvovio.demo.SwingProbe.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.ChartNode;
import com.telvovio.chart.Data;
import com.telvovio.chart.Pie;
import com.telvovio.chart.ToolTip;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PortfolioTest {

    /** MouseEvent's class set-up takes the AWT lock: done here, before any window, it cannot deadlock with the toolkit. */
    @BeforeAll
    static void initMouseEvent() throws Exception {
        Class.forName(MouseEvent.class.getName());
    }

    // Halved daily returns times 36500, the lowest (C3) and highest (B2) attainable, each padded by 1e-4 * 36500.
    private static final double LOW = 0.0003375174 / 2 * 36500 + 3.65;
    private static final double HIGH = 0.0016386612 / 2 * 36500 - 3.65;

    @Test
    void frontierPiesToolTipAndWarnings() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Portfolio frame = new Portfolio(false);
            frame.setVisible(true);
            try {
                List<Component> all = findAll(frame.getContentPane(), Component.class);
                List<JSpinner> spinners = new ArrayList<>();
                List<JCheckBox> boxes = new ArrayList<>();
                JButton apply = null;
                // Components are sorted by type, with spinners and boxes kept in findAll's order.
                // The Apply button is found by its label.
                for (Component c : all) {
                    if (c instanceof JSpinner) {
                        spinners.add((JSpinner) c);
                    } else if (c instanceof JCheckBox) {
                        boxes.add((JCheckBox) c);
                    } else if (c instanceof JButton && "Apply Constraints".equals(((JButton) c).getText())) {
                        apply = (JButton) c;
                    }
                }
                AxisXY axis = axis(frame);
                Data frontier = data(axis, "Efficient Frontier");
                double[] risk = frontier.getX();
                double[] ret = frontier.getY();
                // The frontier runs from LOW at index 0 to HIGH at index 99, each to within 1e-6.
                assertEquals(100, ret.length);
                assertEquals(LOW, ret[0], 1e-6);
                assertEquals(HIGH, ret[99], 1e-6);
                // Risk falls to the minimum-variance point and then rises: a frontier, every point solved.
                int min = 0;
                for (int i = 0; i < risk.length; i++) {
                    assertTrue(Double.isFinite(risk[i]));
                    // min tracks the first index of the smallest risk.
                    min = risk[i] < risk[min] ? i : min;
                }
                // The minimum-variance point must lie strictly inside, with both ends riskier than
                // it.
                assertTrue(min > 0 && min < 99 && risk[99] > risk[min] && risk[0] > risk[min]);
                assertEquals(4, pie(frame).getPieSlice().length);

                // Moving onto a frontier point marks it, titles its tool tip with the weights, adds a mini pie;
                // leaving the chart panel clears them through its mouse listeners.
                int[] px = new int[2];
                // Point 60 is mapped to pixels so that the synthetic move lands on it.
                axis.mapUserToDevice(risk[60], ret[60], px);
                MouseEvent move = new MouseEvent(frame.getPanel(), MouseEvent.MOUSE_MOVED, 0, 0, px[0], px[1], 0, false);
                frame.mouseMoved(move);
                Data marker = data(axis, null);
                assertNotNull(marker);
                // The marker's title must be four comma-separated integers, the weights.
                assertTrue(marker.getTitle().getString().matches("\\d+, \\d+, \\d+, \\d+"));
                assertTrue(marker.getChildren()[0] instanceof ToolTip);
                // The chart is painted once on the panel's graphics before the tool tip text is
                // requested.
                frame.getPanel().getChart().paintChart(frame.getPanel().getGraphics());
                assertEquals(marker.getTitle().getString(), frame.getPanel().getToolTipText(move));
                // Two pies are expected: the frame's own pie and the mini pie.
                assertEquals(2, pies(frame));
                // mouseExited goes to every listener on the panel, as leaving it would.
                for (MouseListener l : frame.getPanel().getMouseListeners()) {
                    l.mouseExited(new MouseEvent(frame.getPanel(), MouseEvent.MOUSE_EXITED, 0, 0, -1, -1, 0, false));
                }
                // findChild compares by identity, so null means this very marker was removed.
                assertNull(findChild(axis, marker));
                assertEquals(1, pies(frame));

                // Excluding B2 and applying: its weight is zero all along the frontier.
                boxes.get(1).doClick();
                apply.doClick();
                double[] top = data(axis(frame), "Efficient Frontier").getY();
                // A1's value works out to 0.0009369806 × 36500 / 2 − 3.65 ≈ 13.4499.
                assertEquals(0.0009369806 / 2 * 36500 - 3.65, top[99], 1e-6);   // A1 is now the highest
                boxes.get(1).doClick();

                // Mins over 100 and maxes under 100 warn and recompute nothing.
                for (int i = 0; i < 8; i += 2) {
                    spinners.get(i).setValue(30);
                }
                assertEquals("This problem is infeasible because the\nminimum constraints total more than 100%",
                    warningOf(apply));
                // With every minimum at 0 and every maximum at 20%, the maximums total 80%, which
                // is under 100%.
                for (int i = 0; i < 8; i += 2) {
                    spinners.get(i).setValue(0);
                    spinners.get(i + 1).setValue(20);
                }
                assertEquals("This problem is infeasible because the\nmaximum constraints total less than 100%",
                    warningOf(apply));
            } finally {
                frame.dispose();
            }
        });
    }

    /** Clicks the button (on the EDT); a watcher thread reads and closes the warning dialog it opens. */
    private static String warningOf(JButton button) {
        // An AtomicReference carries the message from the watcher thread back to the caller.
        AtomicReference<String> message = new AtomicReference<>();
        Thread watcher = new Thread(() -> {
            for (int tries = 0; tries < 200 && message.get() == null; tries++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        List<Component> all = findAll(w, Component.class);
                        for (Component c : all) {
                            if (c instanceof JOptionPane) {
                                message.set(String.valueOf(((JOptionPane) c).getMessage()));
                            }
                        }
                        SwingUtilities.invokeLater(w::dispose);
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // An interrupt ends the watcher early.
                    return;
                }
            }
        });
        watcher.start();
        button.doClick();
        return message.get();
    }

    /**
     * Returns the chart's first AxisXY child, or fails the test with an AssertionError if there is
     * none.
     */
    private static AxisXY axis(Portfolio frame) {
        for (ChartNode n : frame.getChart().getChildren()) {
            if (n instanceof AxisXY) {
                return (AxisXY) n;
            }
        }
        throw new AssertionError();
    }

    private static Pie pie(Portfolio frame) {
        for (ChartNode n : frame.getChart().getChildren()) {
            if (n instanceof Pie) {
                return (Pie) n;
            }
        }
        throw new AssertionError();
    }

    /**
     * Counts the Pie nodes among the chart's direct children.
     */
    private static int pies(Portfolio frame) {
        int count = 0;
        for (ChartNode n : frame.getChart().getChildren()) {
            count += n instanceof Pie ? 1 : 0;
        }
        return count;
    }

    private static ChartNode findChild(AxisXY axis, ChartNode node) {
        for (ChartNode n : axis.getChildren()) {
            if (n == node) {
                return n;
            }
        }
        return null;
    }

    /** The Data titled title; with null, the one whose title is a list of weights (the mouse marker). */
    private static Data data(AxisXY axis, String title) {
        for (ChartNode n : axis.getChildren()) {
            if (n instanceof Data && n.getTitle() != null) {
                String t = n.getTitle().getString();
                // When title is null, it matches a title made only of digits, commas and spaces,
                // such as "25, 0, 40, 35".
                if (title == null ? t.matches("[\\d, ]+") : title.equals(t)) {
                    return (Data) n;
                }
            }
        }
        return null;
    }
}
