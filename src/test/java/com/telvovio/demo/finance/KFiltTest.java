/*
 * Exercises the KFilt frame's controls and its click readout. The year combo sets how many weekly
 * rows the "Original Data" series holds and where the x-axis window ends. The moving-average combo
 * sets the "Moving Average" length. A mouse click at a date writes that point's data, filtered and
 * average values into the text area. Everything runs in one invokeAndWait, and series are looked
 * up by title again after each change rather than kept.
 */
package com.telvovio.demo.finance;

import static com.telvovio.demo.SwingProbe.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.ChartNode;
import com.telvovio.chart.Data;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KFiltTest {

    /** MouseEvent's class set-up takes the AWT lock: done here, before any window, it cannot deadlock with the toolkit. */
    @BeforeAll
    static void initMouseEvent() throws Exception {
        // Class.forName forces MouseEvent's static set-up now, on the test thread.
        Class.forName(MouseEvent.class.getName());
    }

    @Test
    void yearChoicesShowThatManyYearsAndAClickShowsExactValues() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            KFilt frame = new KFilt(false);
            frame.setVisible(true);
            try {
                // The controls are told apart by type: the combos keep findAll's order, index 0
                // being the year choice and index 2 the moving-average choice.
                List<Component> all = findAll(frame.getContentPane(), Component.class);
                List<JComboBox<?>> combos = new ArrayList<>();
                JTextArea text = null;
                for (Component c : all) {
                    if (c instanceof JComboBox) {
                        combos.add((JComboBox<?>) c);
                    } else if (c instanceof JTextArea) {
                        text = (JTextArea) c;
                    }
                }
                AxisXY axis = (AxisXY) frame.getChart().getChildren()[0];
                // Default "2 Years": the 104 weekly rows of 1997 and 1998, dated with their own month.
                Data original = series(axis, "Original Data");
                assertEquals(104, original.getX().length);
                // GregorianCalendar months start at 0, so (1997, 0, 3) is 3 January 1997. The
                // dates must match to the exact millisecond.
                assertEquals(new GregorianCalendar(1997, 0, 3).getTimeInMillis(), original.getX()[0], 0);
                assertEquals(new GregorianCalendar(1998, 11, 25).getTimeInMillis(), original.getX()[103], 0);
                combos.get(0).setSelectedIndex(0);   // 1 Year
                assertEquals(52, series(axis, "Original Data").getX().length);
                combos.get(0).setSelectedIndex(4);   // 5 Years
                original = series(axis, "Original Data");
                assertEquals(261, original.getX().length);
                assertEquals(new GregorianCalendar(2001, 11, 28).getTimeInMillis(), original.getX()[260], 0);
                // The x-axis window runs from the first to the last date shown, so the axis fits
                // the chosen span exactly.
                assertEquals(original.getX()[0], axis.getAxisX().getWindow()[0], 0);
                assertEquals(original.getX()[260], axis.getAxisX().getWindow()[1], 0);
                combos.get(2).setSelectedIndex(0);   // 2 pt. moving average: 259 averages
                assertEquals(259, series(axis, "Moving Average").getY().length);

                // A click on the 100th point shows its values.
                double[] y = series(axis, "Original Data").getY();
                double[] f = series(axis, "Kalman Filtered").getY();
                double[] win = axis.getAxisY().getWindow();
                int[] px = new int[2];
                // mapUserToDevice writes pixel coordinates into px; the vertical middle of the y
                // window is used, so the click is placed by the 100th date.
                axis.mapUserToDevice(original.getX()[100], (win[0] + win[1]) / 2, px);
                // mouseClicked is called directly with the chart panel as source and a click count
                // of 1.
                frame.mouseClicked(new MouseEvent(frame.getPanel(), MouseEvent.MOUSE_CLICKED, 0, 0, px[0], px[1], 1, false));
                String shown = text.getText();
                // The data value appears as Double's default text, while the filtered value is
                // formatted to two decimals with "###.00".
                assertTrue(shown.startsWith("Data Value = " + y[100] + "\nKalman Filtered Value = "
                    + new java.text.DecimalFormat("###.00").format(f[100])), shown);
                assertTrue(shown.contains("Moving Average Value = "), shown);
                // The filtered series follows the data: with q/r = 0.1 it stays within a few units.
                assertTrue(Math.abs(f[100] - y[100]) < 5);
            } finally {
                frame.dispose();
            }
        });
    }

    /**
     * Returns the first Data child whose title text equals title, skipping untitled nodes. It
     * fails the test with an AssertionError when none matches.
     */
    private static Data series(AxisXY axis, String title) {
        for (ChartNode n : axis.getChildren()) {
            if (n instanceof Data && n.getTitle() != null && title.equals(n.getTitle().getString())) {
                return (Data) n;
            }
        }
        throw new AssertionError("no series " + title);
    }
}
