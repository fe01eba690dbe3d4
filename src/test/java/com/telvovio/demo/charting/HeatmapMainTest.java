/*
 * Drives the heat map demo frame through its Swing components, checking the finance, biotech and
 * engineering tabs. One frame is built on the event thread before all tests and every test shares
 * it, so state left by one test, such as a chosen sort, a clicked data-set button or an open
 * profile window, carries into later ones. Mouse movement is simulated by mapping user coordinates
 * of the chart's AxisXY to device pixels and dispatching MOUSE_MOVED events to the panel. Expected
 * values are read straight from the demo's text resources, and disposeAll closes every window at
 * the end.
 */
package com.telvovio.demo.charting;

import static com.telvovio.demo.SwingProbe.disposeAll;
import static com.telvovio.demo.SwingProbe.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.ChartNode;
import com.telvovio.chart.Data;
import com.telvovio.chart.Heatmap;
import com.telvovio.chart.JPanelChart;
import com.telvovio.chart.Treemap;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HeatmapMainTest {

    static HeatmapMain frame;

    @BeforeAll
    static void open() throws Exception {
        // invokeAndWait blocks until the frame is built and shown, so the tests can search its
        // component tree at once.
        SwingUtilities.invokeAndWait(() -> {
            frame = new HeatmapMain(false);
            frame.setVisible(true);
        });
    }

    @AfterAll
    static void close() throws Exception {
        // Disposes every window, including the profile window that the engineering test opens.
        disposeAll();
    }

    static AbstractButton button(Container c, String text) {
        // Matches the text exactly; returns null when no button under c has it, and with several
        // matches the first in depth-first order wins.
        return find(c, AbstractButton.class, b -> text.equals(b.getText()));
    }

    static AxisXY axis(JPanelChart panel) {
        // Takes the first AxisXY among the chart's top-level children; get throws
        // NoSuchElementException if there is none.
        return (AxisXY) Arrays.stream(panel.getChart().getChildren()).filter(n -> n instanceof AxisXY)
                .findFirst().get();
    }

    /** Moves the mouse to user point (x, y) of the panel's axis, through the panel's listeners. */
    static void hover(JPanelChart panel, double x, double y) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            int[] d = new int[2];
            axis(panel).mapUserToDevice(x, y, d);
            // The event carries time 0, no modifiers and click count 0, so it reaches the panel's
            // move listeners as a plain move at the mapped pixel.
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, d[0], d[1], 0, false));
        });
    }

    /**
     * Splits each line with sep as a regular expression; the stream is read in the platform
     * default charset, and a missing resource makes the reader constructor throw
     * NullPointerException.
     */
    static List<String[]> resource(String name, String sep) throws Exception {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                HeatmapMain.class.getResourceAsStream(name)))) {
            // Every line is kept, header included, so callers index rows as they appear in the
            // file; the biotech test reads row 0 as the header.
            for (String line; (line = r.readLine()) != null; ) {
                rows.add(line.split(sep));
            }
        }
        return rows;
    }

    @Test
    void financeSortsHoversAndShowsTreemap() throws Exception {
        FPanel fp = find(frame.getContentPane(), FPanel.class);
        JPanelChart panel = find(fp, JPanelChart.class);
        JTextArea text = find(fp, JTextArea.class);
        JComboBox<?> combo = find(fp, JComboBox.class);
        // Column 3 of every tab-separated line is parsed, and its minimum is the value the
        // ascending view must put in the first cell.
        double min = resource("NASDAQ100.txt", "\t").stream().mapToDouble(r -> Double.parseDouble(r[3])).min()
                .getAsDouble();
        // Index 1 of the combo is expected to choose the ascending order; it is set on the event
        // thread so the panel's listener has run before the hover.
        SwingUtilities.invokeAndWait(() -> combo.setSelectedIndex(1));
        // ascending: the smallest change fills the top-left cell
        hover(panel, 0.5, 9.5);
        // (0.5, 9.5) is the centre of the top-left cell of a grid whose user coordinates run from
        // 0 to 10; the trailing newline stops a longer number with the same prefix from matching.
        assertTrue(text.getText().contains("% Change: " + min + "\n"), text.getText());

        AbstractButton toggle = button(fp, "Show as TreeMap");
        // Selecting the toggle must swap the Heatmap node under the axis for a Treemap and disable
        // the sort combo.
        SwingUtilities.invokeAndWait(toggle::doClick);
        ChartNode[] nodes = axis(panel).getChildren();
        assertTrue(Arrays.stream(nodes).anyMatch(n -> n instanceof Treemap));
        assertFalse(Arrays.stream(nodes).anyMatch(n -> n instanceof Heatmap));
        assertFalse(combo.isEnabled());
        assertTrue(text.getText().contains("Treemap view"));
        // A second click deselects it, restoring the heat map and the combo, so later tests on the
        // shared frame find the heat map again.
        SwingUtilities.invokeAndWait(toggle::doClick);
        assertTrue(Arrays.stream(axis(panel).getChildren()).anyMatch(n -> n instanceof Heatmap));
        assertTrue(combo.isEnabled());
    }

    @Test
    void financeToggleIgnoresRolloverAndBordersAreOutsideTheGrid() throws Exception {
        FPanel fp = find(frame.getContentPane(), FPanel.class);
        JPanelChart panel = find(fp, JPanelChart.class);
        JTextArea text = find(fp, JTextArea.class);
        AbstractButton toggle = button(fp, "Show as TreeMap");
        // hovering the unselected toggle (a rollover change) keeps the heat map
        SwingUtilities.invokeAndWait(() -> toggle.getModel().setRollover(true));
        // A rollover change fires the model's change listeners without selecting the button; the
        // heat map and the enabled combo show that the panel reacts only to selection.
        assertFalse(toggle.isSelected());
        assertTrue(Arrays.stream(axis(panel).getChildren()).anyMatch(n -> n instanceof Heatmap));
        assertTrue(find(fp, JComboBox.class).isEnabled());
        // Clears rollover so later tests do not start with the toggle in that state.
        SwingUtilities.invokeAndWait(() -> toggle.getModel().setRollover(false));

        // the right and the top border map to user coordinate 10, past the last cell
        for (double[] p : new double[][]{{10, 5}, {5, 10}}) {
            SwingUtilities.invokeAndWait(() -> {
                panel.setSize(800, 600);
                // The panel is sized and painted into an off-screen image before mapping, so the
                // user-to-device mapping matches the 800 by 600 area the event is dispatched
                // against.
                panel.paint(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
                int[] d = new int[2];
                axis(panel).mapUserToDevice(p[0], p[1], d);
                panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, d[0], d[1], 0, false));
            });
            // A point at x = 10 or y = 10 lies past the last cell, so after each move the text
            // must read as the prompt rather than a cell report.
            assertEquals("Move the mouse over the heat map for details.", text.getText());
        }
        // Lets the layout manager give the panel back the size its container assigns, which
        // setSize above overrode.
        SwingUtilities.invokeAndWait(panel::revalidate);
    }

    @Test
    void biotechSwitchesDataSetsAndReportsOriginalLocation() throws Exception {
        BPanel bp = find(frame.getContentPane(), BPanel.class);
        JPanelChart panel = find(bp, JPanelChart.class);
        JTextComponent text = find(bp, JTextComponent.class);
        List<String[]> file = resource("simu1_cluster2.csv", ",");
        // After choosing Two Passes the Original Data button must be unselected, so the data-set
        // buttons act as one exclusive group.
        SwingUtilities.invokeAndWait(() -> button(bp, "Two Passes").doClick());
        assertFalse(button(bp, "Original Data").isSelected());
        // top-left cell: first data line, first column
        hover(panel, 0.5, 99.5);
        // The y range runs to 100 in this data set, so (0.5, 99.5) is the centre of the top-left
        // cell.
        String s = text.getText();
        assertTrue(s.contains("Value = " + Double.parseDouble(file.get(1)[1])), s);
        assertTrue(s.contains("Current location = ( 1 , 1 )"), s);
        // Row 0 of the csv is the header: field 1 of the header and field 0 of row 1 form the
        // original location, while the value is field 1 of row 1; the current location is 1-based.
        assertTrue(s.contains("Original location = ( " + file.get(0)[1] + " , " + file.get(1)[0] + " )"), s);
    }

    @Test
    void biotechKeepsOneHeatmapWhenSwitchingDataSets() throws Exception {
        BPanel bp = find(frame.getContentPane(), BPanel.class);
        JPanelChart panel = find(bp, JPanelChart.class);
        // One pass appears twice, so the last switch repeats an earlier set; each switch must
        // replace the old Heatmap, and the count below checks that exactly one remains.
        for (String set : new String[]{"One pass", "Two Passes", "Original Data", "One pass"}) {
            SwingUtilities.invokeAndWait(() -> button(bp, set).doClick());
        }
        assertEquals(1, Arrays.stream(axis(panel).getChildren()).filter(n -> n instanceof Heatmap).count());
    }

    @Test
    void engineeringShowsTheRowProfile() throws Exception {
        EPanel ep = find(frame.getContentPane(), EPanel.class);
        // The tab is selected on the event thread first; the cast requires EPanel to sit directly
        // in a JTabbedPane.
        SwingUtilities.invokeAndWait(() -> ((javax.swing.JTabbedPane) ep.getParent()).setSelectedComponent(ep));
        JPanelChart panel = find(ep, JPanelChart.class);
        AbstractButton show = button(ep, "Show Profile");
        SwingUtilities.invokeAndWait(show::doClick);
        double[] w = axis(panel).getAxisX().getWindow();
        hover(panel, (w[0] + w[1]) / 2, 74.5);
        // The profile window is looked up among all windows, showing or not, and its visibility is
        // asserted separately.
        ProfilePlot plot = (ProfilePlot) Arrays.stream(Window.getWindows())
                .filter(x -> x instanceof ProfilePlot).findFirst().get();
        assertTrue(plot.isVisible());
        assertEquals("Row Profile for 12:30", plot.getTitle());
        JPanelChart pc = find(plot.getContentPane(), JPanelChart.class);
        Data profile = (Data) Arrays.stream(axis(pc).getChildren()).filter(n -> n instanceof Data).findFirst().get();
        String[] row = resource("temp.csv", ",").get(74);
        // The profile has 365 points, and point 200 must equal field 200 of the row, so field i
        // maps straight to point i.
        assertEquals(365, profile.getY().length);
        assertEquals(Double.parseDouble(row[200]), profile.getY()[200]);

        // hovering the checked box (a rollover change) leaves the profile on
        SwingUtilities.invokeAndWait(() -> show.getModel().setRollover(true));
        // The rollover change leaves the window visible, so the check box reacts only to
        // selection; the click after it unchecks the box and must hide the window.
        assertTrue(plot.isVisible());
        SwingUtilities.invokeAndWait(show::doClick);
        assertFalse(plot.isVisible());
    }
}
