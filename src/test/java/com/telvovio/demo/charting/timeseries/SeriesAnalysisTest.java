/*
 * Exercises the SeriesAnalysis frame and its Analyze dialogs through private Swing components,
 * reached by name with SwingProbe.field. A fresh frame is opened before each test and every window
 * is disposed after it, so no test sees another's state. The tests draw columns of the bundled
 * flight test CSV on one axis each or on one shared axis, load the other bundled file, open user
 * CSV files through the file chooser and read the error dialogs, and run the Abs, Akima, DerInt
 * and Statistics dialogs, which append derived series to the frame's name and data lists.
 */
package com.telvovio.demo.charting.timeseries;

import static com.telvovio.demo.SwingProbe.disposeAll;
import static com.telvovio.demo.SwingProbe.edt;
import static com.telvovio.demo.SwingProbe.field;
import static com.telvovio.demo.SwingProbe.find;
import static com.telvovio.demo.SwingProbe.showing;
import static com.telvovio.demo.SwingProbe.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.ChartNode;
import com.telvovio.chart.Data;
import com.telvovio.chart.JPanelChart;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.*;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SeriesAnalysisTest {

    private SeriesAnalysis frame;

    @BeforeEach
    void open() throws Exception {
        // The frame is built and shown inside edt, and the returned instance is kept for the
        // test's field lookups.
        frame = edt(() -> {
            SeriesAnalysis f = new SeriesAnalysis(false);
            f.setVisible(true);
            return f;
        });
    }

    @AfterEach
    void close() throws Exception {
        disposeAll();
    }

    /**
     * Every chart child is cast to AxisXY, so a child of another type would throw
     * ClassCastException; the list keeps the chart's child order.
     */
    private List<AxisXY> axes() throws Exception {
        Chart chart = ((JPanelChart) field(frame, "jPanelChart")).getChart();
        List<AxisXY> list = new ArrayList<>();
        for (ChartNode n : chart.getChildren()) {
            list.add((AxisXY) n);
        }
        return list;
    }

    /**
     * Keeps only the Data children of the axis, in order, and skips any other node type.
     */
    private static List<Data> data(AxisXY axis) {
        List<Data> list = new ArrayList<>();
        for (ChartNode n : axis.getChildren()) {
            if (n instanceof Data) {
                list.add((Data) n);
            }
        }
        return list;
    }

    @Test
    void drawsSelectedSeriesOnOwnOrSingleAxisAndReloadsData() throws Exception {
        JList<?> list = (JList<?>) field(frame, "jList");
        assertEquals(4, list.getModel().getSize());
        assertEquals("Altitude_ft", list.getModel().getElementAt(0));
        String[] row1;
        // The header line is skipped, so row1 holds the first data row, whose first two values
        // must be the first y values of the first two columns.
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                SeriesAnalysis.class.getResourceAsStream("flight_test.csv")))) {
            r.readLine();
            row1 = r.readLine().split(",");
        }

        edt(() -> {
            // Selects the first two columns of the list, which are drawn on two separate axes.
            list.setSelectionInterval(0, 1);
            ((JButton) field(frame, "jButtonDraw")).doClick();
            return null;
        });
        List<AxisXY> axes = axes();
        assertEquals(2, axes.size());
        Data first = data(axes.get(0)).get(0);
        assertEquals(Double.parseDouble(row1[0]), first.getY()[0]);
        assertEquals(Double.parseDouble(row1[1]), data(axes.get(1)).get(0).getY()[0]);
        // X values are sample indices: element 199 holds 199.0, so the x array runs 0, 1, 2 and so
        // on.
        assertEquals(199.0, first.getX()[199]);

        edt(() -> {
            ((JCheckBox) field(frame, "jCheckBoxY")).doClick();
            return null;
        });
        axes = axes();
        assertEquals(1, axes.size());
        List<Data> both = data(axes.get(0));
        assertEquals(2, both.size());
        double[] window = axes.get(0).getAxisY().getWindow();
        double lo = Double.POSITIVE_INFINITY;
        double hi = Double.NEGATIVE_INFINITY;
        for (Data d : both) {
            for (double v : d.getY()) {
                lo = Math.min(lo, v);
                hi = Math.max(hi, v);
            }
        }
        // The shared y window spans exactly the lowest and highest value over both series, with no
        // padding.
        assertArrayEquals(new double[]{lo, hi}, window);

        edt(() -> {
            ((JMenuItem) field(frame, "jMenuItemReadTurb")).doClick();
            return null;
        });
        assertEquals(3, list.getModel().getSize());
        assertEquals("Velocity_U", list.getModel().getElementAt(0));
    }

    /** File > Open... with the chooser answered with file; returns the title of the error dialog, or null. */
    private String open(File file, boolean expectError) throws Exception {
        // invokeLater, not edt, because the chooser dialog is modal and would block the
        // event-thread call until closed; the test thread then waits up to 5000 ms for a showing
        // dialog that holds a JFileChooser.
        SwingUtilities.invokeLater(() -> {
            try {
                ((JMenuItem) field(frame, "jMenuItemOpen")).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        JDialog chooserDialog = waitFor(5000, () -> showing(JDialog.class,
                w -> find(w, JFileChooser.class) != null));
        edt(() -> {
            JFileChooser chooser = find(chooserDialog, JFileChooser.class);
            chooser.setSelectedFile(file);
            // approveSelection closes the chooser as if Open had been pressed, with file as the
            // choice.
            chooser.approveSelection();
            return null;
        });
        if (!expectError) {
            // A successful load shows no dialog to wait for, so a fixed 300 ms pause gives the
            // load time to finish.
            Thread.sleep(300);
            return null;
        }
        // The error box is found as a showing JDialog that holds a JOptionPane; it is disposed
        // after its title is read so later steps are not blocked.
        JDialog error = waitFor(5000, () -> showing(JDialog.class, w -> find(w, JOptionPane.class) != null));
        String title = error.getTitle();
        edt(() -> {
            error.dispose();
            return null;
        });
        return title;
    }

    @Test
    void openReadsUserCsvAndReportsBadInput(@TempDir File dir) throws Exception {
        File good = new File(dir, "mine.csv");
        // The header has a space before Load, and the expected name "Load" shows that column names
        // are trimmed.
        Files.writeString(good.toPath(), "Temp_C, Load\n1.5,2\n2.5,4\n");
        assertNull(open(good, false));
        JList<?> list = (JList<?>) field(frame, "jList");
        assertEquals("Temp_C", list.getModel().getElementAt(0));
        assertEquals("Load", list.getModel().getElementAt(1));

        File bad = new File(dir, "bad.csv");
        Files.writeString(bad.toPath(), "A\nnot-a-number\n");
        // A value that does not parse as a number is reported in a dialog titled "Exception".
        assertEquals("Exception", open(bad, true));
        // the failed file leaves the listed one in place, and it still draws
        edt(() -> {
            list.setSelectedIndex(0);
            ((JButton) field(frame, "jButtonDraw")).doClick();
            return null;
        });
        assertArrayEquals(new double[]{1.5, 2.5}, data(axes().get(0)).get(0).getY());
        // An empty file name is reported as "Invalid File Name".
        assertEquals("Invalid File Name", open(new File(""), true));
    }

    /** Clicks a row of the dialog's list the way a user does. */
    private static void clickRow(JDialog dialog, int row) throws Exception {
        JList<?> l = (JList<?>) field(dialog, "jList1");
        // getCellBounds returns null for a row outside the model, which would make the next line
        // throw NullPointerException.
        Rectangle cell = l.getCellBounds(row, row);
        // A single MOUSE_CLICKED event two pixels inside the cell, dispatched straight to the
        // list, stands in for a user's click on that row.
        l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 1, false));
    }

    private JDialog analyze(int item, String dialogClass) throws Exception {
        edt(() -> {
            ((JMenu) field(frame, "jMenuAnalyze")).getItem(item).doClick();
            return null;
        });
        // Waits up to 5000 ms for a showing window whose class name ends with the given suffix,
        // such as "lib.Abs".
        return (JDialog) waitFor(5000, () -> showing(Window.class, w -> w.getClass().getName().endsWith(dialogClass)));
    }

    private static void assertSeries(double[] expected, Object actual) {
        assertArrayEquals(expected, (double[]) actual, 1e-9);
    }

    @Test
    void analyzeMenuDialogsAddSeries() throws Exception {
        // Mutable lists are handed to the frame because the dialogs append to them; the checks
        // read results back from these same list objects.
        ArrayList<String> params = new ArrayList<>(List.of("Sq", "Neg"));
        ArrayList<Object> data = new ArrayList<>(List.of(new double[]{0, 1, 4, 9, 16, 25}, new double[]{-1, 2, -3, 6}));
        edt(() -> {
            frame.setParams(params);
            frame.setData(data);
            frame.updateList();
            return null;
        });

        // Abs on "Neg": the list's second row
        JDialog abs = analyze(0, "lib.Abs");
        edt(() -> {
            clickRow(abs, 1);
            ((JButton) field(abs, "jButtonAbs")).doClick();
            return null;
        });
        assertEquals("Neg_Abs", params.get(2));
        // The absolute values of -1, 2, -3, 6 are appended at index 2 under the name Neg_Abs.
        assertSeries(new double[]{1, 2, 3, 6}, data.get(2));

        // Akima on y = x^2, which it reproduces exactly at equally spaced knots
        JDialog akima = analyze(1, "lib.Akima");
        edt(() -> {
            clickRow(akima, 0);
            return null;
        });
        // Picking Sq fills the range fields with 5.0 and 0.0 for six points at x 0..5, and 125/3
        // is the exact integral of x squared from 0 to 5.
        assertEquals("5.0", ((JTextField) field(akima, "jTextField2")).getText());
        assertEquals("0.0", ((JTextField) field(akima, "jTextField3")).getText());
        assertEquals(Float.toString(125f / 3), ((JTextField) field(akima, "jTextField4")).getText());
        edt(() -> {
            ((JButton) field(akima, "jButton1")).doClick();
            ((JComboBox<?>) field(akima, "jComboBox1")).setSelectedIndex(2);
            return null;
        });
        assertEquals("Sq_CsAkima", params.get(3));
        assertSeries(new double[]{0, 1, 4, 9, 16, 25}, data.get(3));
        assertEquals("Sq 1st_CsA_Derivative", params.get(4));
        // The derivative of x squared, 2x, at x 0..5.
        assertSeries(new double[]{0, 2, 4, 6, 8, 10}, data.get(4));

        JDialog derInt = analyze(2, "lib.DerInt");
        edt(() -> {
            clickRow(derInt, 0);
            ((JButton) field(derInt, "jButtonInt")).doClick();
            ((JButton) field(derInt, "jButtonDer")).doClick();
            ((JButton) field(derInt, "jButtonMov")).doClick();
            return null;
        });
        assertEquals(List.of("Sq_Integral", "Sq_Derivative", "Sq_MovingAvg"), params.subList(5, 8));
        // Integral is the running sum of 0, 1, 4, 9, 16, 25, such as 0+1+4 = 5 and 0+1+4+9 = 14.
        assertSeries(new double[]{0, 1, 5, 14, 30, 55}, data.get(5));
        // Derivative uses one-sided differences at the ends (1-0 = 1, 25-16 = 9) and central
        // differences inside, such as (4-0)/2 = 2.
        assertSeries(new double[]{1, 2, 4, 6, 8, 9}, data.get(6));
        // Moving average is the mean of all values so far: (0+1+4)/3 = 5/3, (0+1+4+9)/4 = 3.5 and
        // 55/6 over all six.
        assertSeries(new double[]{0, 0.5, 5 / 3.0, 3.5, 6, 55 / 6.0}, data.get(7));

        JDialog stats = analyze(3, "lib.Statistics");
        edt(() -> {
            clickRow(stats, 1);
            return null;
        });
        // For -1, 2, -3, 6: count 4, min -3, max 6, median (-1+2)/2 = 0.5, then sqrt(46/3) from
        // deviations about the mean 1 whose squares 4+1+16+25 = 46 are divided by n-1 = 3, then
        // mean 1.0 and sum 4.0.
        String[] expected = {"Neg", "4", "-3.0", "6.0", "0.5", Float.toString((float) Math.sqrt(46 / 3.0)), "1.0", "4.0"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((JTextField) field(stats, "jTextField" + (i + 1))).getText());
        }
    }
}
