/*
 * Walks the risk Driver wizard step by step. Next shows the price-series chart, then the returns
 * chart with its Statistics and Select dialogs, then the Monte Carlo simulation with its summary
 * and Portfolio pie. Edits rerun the simulation, Cancel stops a long run, and Back returns to the
 * returns chart. A second test builds Simulate directly and checks that two quick Update presses
 * leave only the last run's results. Dialog text is read from JEditorPanes found by dialog title,
 * long runs are awaited by polling for the sample count, and every window is disposed after each
 * test.
 */
package com.telvovio.demo.finance.risk;

import static com.telvovio.demo.SwingProbe.dialog;
import static com.telvovio.demo.SwingProbe.find;
import static com.telvovio.demo.SwingProbe.findAll;
import static com.telvovio.demo.SwingProbe.onEdt;
import static com.telvovio.demo.SwingProbe.showing;
import static com.telvovio.demo.SwingProbe.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import com.telvovio.chart.Bar;
import com.telvovio.chart.ChartNode;
import com.telvovio.chart.Data;
import com.telvovio.chart.Pie;
import com.telvovio.demo.SwingProbe;
import com.telvovio.stat.Covariances;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JTextField;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DriverTest {

    /**
     * Returns the text of the first JEditorPane in the showing dialog with the given title.
     */
    static String text(String dialogTitle) {
        return find(dialog(dialogTitle).getContentPane(), JEditorPane.class).getText();
    }

    /**
     * Polls for up to 20 seconds until the summary contains the sample count, such as "1.00000E5"
     * for 100000, and then returns the whole text.
     */
    static String awaitSummary(String samples) throws Exception {
        return waitFor(20000, () -> {
            String t = text("Summary Statistics");
            return t.contains(samples) ? t : null;
        });
    }

    @AfterEach
    void disposeAll() throws Exception {
        SwingProbe.disposeAll();
    }

    @Test
    void wizardStepsThroughSeriesReturnsAndSimulation() throws Exception {
        Driver[] d = new Driver[1];
        onEdt(() -> {
            try {
                d[0] = new Driver(false);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            d[0].setVisible(true);
        });
        // Back is taken as the first button and Next as the second, in findAll's order.
        List<AbstractButton> buttons = findAll(d[0].getContentPane(), AbstractButton.class);
        AbstractButton back = buttons.get(0);
        AbstractButton next = buttons.get(1);
        assertFalse(back.isEnabled());

        onEdt(next::doClick); // step 1
        ChartSeries series = showing(ChartSeries.class, w -> true);
        List<String> titles = new ArrayList<>();
        for (ChartNode axis : series.getChart().getChildren()) {
            // Each chart child contributes the title of its first Data node, in chart order.
            Data data = (Data) Arrays.stream(axis.getChildren()).filter(n -> n instanceof Data).findFirst().get();
            titles.add(data.getTitle().getString());
            double[] x = data.getX();
            // Each series has over 100 points and stores its dates newest first.
            assertTrue(x.length > 100 && x[0] > x[x.length - 1]); // newest first
        }
        assertEquals(List.of("ftse", "n225", "spx", "tnx", "xau"), titles);

        onEdt(next::doClick); // step 2
        ChartReturns returns = showing(ChartReturns.class, w -> true);
        assertEquals("Returns for FTSE", returns.getChart().getChartTitle().getTitle().getString());
        assertTrue(text("Statistics").contains("Kurtosis"));
        // Clicking the Select dialog's third button switches the returns chart to SPX.
        onEdt(() -> findAll(dialog("Select").getContentPane(), AbstractButton.class).get(2).doClick());
        assertEquals("Returns for SPX", returns.getChart().getChartTitle().getTitle().getString());
        assertTrue(text("Statistics").contains("spx"));
        List<Bar> bars = new ArrayList<>();
        for (ChartNode n : returns.getChart().getChildren()[0].getChildren()) {
            if (n instanceof Bar) {
                bars.add((Bar) n);
            }
        }
        // A single Bar node shows that the previous ticker's bars were removed.
        assertEquals(1, bars.size()); // the previous ticker's bars are gone
        double sum = Arrays.stream(bars.get(0).getY()).sum();
        // The bar heights must sum to above 0.9 and not above 1, with a 1e-9 margin.
        assertTrue(sum > 0.9 && sum <= 1 + 1e-9);

        onEdt(next::doClick); // step 3
        assertFalse(next.isEnabled());
        assertFalse(returns.isShowing());
        Simulate simulate = showing(Simulate.class, w -> true);
        // The first run uses 100000 samples.
        assertTrue(awaitSummary("1.00000E5").contains("Standard Deviation"));
        Pie pie = findPie();
        assertEquals(3, pie.getPieSlice().length);

        onEdt(() -> {
            JDialog edit = dialog("Edit");
            List<JTextField> fields = findAll(edit.getContentPane(), JTextField.class);
            // Field 0 holds the sample count; setting field 5 to 250.0 must bring the pie to four
            // slices, and button 0 starts the rerun.
            fields.get(0).setText("20000");
            fields.get(5).setText("250.0");
            findAll(edit.getContentPane(), AbstractButton.class).get(0).doClick();
        });
        awaitSummary("2.00000E4");
        assertEquals(4, findPie().getPieSlice().length);

        // Cancel: no new summary
        onEdt(() -> {
            JDialog edit = dialog("Edit");
            // 50000000 samples make the run last long enough to be cancelled.
            findAll(edit.getContentPane(), JTextField.class).get(0).setText("50000000");
            findAll(edit.getContentPane(), AbstractButton.class).get(0).doClick();
        });
        onEdt(() -> findAll(dialog("Running Monte Carlo...").getContentPane(), AbstractButton.class)
                .get(0).doClick());
        // The test waits up to 50 × 100 ms for the progress dialog to close.
        for (int i = 0; i < 50 && dialog("Running Monte Carlo...") != null; i++) {
            Thread.sleep(100);
        }
        assertNull(dialog("Running Monte Carlo..."));
        // The summary still shows the 20000 run, so the cancelled run did not replace it.
        onEdt(() -> assertTrue(text("Summary Statistics").contains("2.00000E4")));

        // Back from the last step hides Simulate and shows the returns chart again.
        onEdt(back::doClick);
        assertTrue(returns.isShowing());
        assertFalse(simulate.isShowing());
    }

    @Test
    void updatePressedTwiceShowsOnlyTheLastRun() throws Exception {
        Simulate[] simulate = new Simulate[1];
        onEdt(() -> {
            Database db = new Database();
            // Simulate is built directly from a Database and the covariances of its returns,
            // computed with argument 0.
            simulate[0] = new Simulate(db, new Covariances(db.getReturns()).compute(0));
            simulate[0].setVisible(true);
        });
        awaitSummary("1.00000E5");
        // The second Update comes while the first run is still going.
        onEdt(() -> {
            JDialog edit = dialog("Edit");
            JTextField samples = findAll(edit.getContentPane(), JTextField.class).get(0);
            AbstractButton update = findAll(edit.getContentPane(), AbstractButton.class).get(0);
            // Both clicks run inside one EDT task, so no event from the first run is handled
            // between them.
            samples.setText("20000");
            update.doClick();
            samples.setText("30000");
            update.doClick();
        });
        // Waiting for "3.00000E4" confirms that the second run's summary arrived.
        awaitSummary("3.00000E4");
        for (int i = 0; i < 50 && dialog("Running Monte Carlo...") != null; i++) {
            Thread.sleep(100);
        }
        assertNull(dialog("Running Monte Carlo..."), "a progress dialog is left showing");
        // The extra 500 ms gives any late output from the first run time to land before the bars
        // are checked.
        Thread.sleep(500);
        onEdt(() -> {
            List<Bar> bars = new ArrayList<>();
            for (ChartNode n : simulate[0].getChart().getChildren()[0].getChildren()) {
                if (n instanceof Bar) {
                    bars.add((Bar) n);
                }
            }
            // One Bar node means no histogram from the first run was left behind.
            assertEquals(1, bars.size());
            double sum = Arrays.stream(bars.get(0).getY()).sum();
            assertTrue(sum > 0.9 && sum <= 1 + 1e-9, "probabilities sum to " + sum);
        });
    }

    /**
     * Takes the last child of the Portfolio dialog's chart and casts it to Pie, which fails if
     * that child is not a pie.
     */
    static Pie findPie() {
        JDialog dialog = dialog("Portfolio");
        com.telvovio.chart.JPanelChart panel = find(dialog.getContentPane(), com.telvovio.chart.JPanelChart.class);
        return (Pie) panel.getChart().getChildren()[panel.getChart().getChildren().length - 1];
    }
}
