package com.telvovio.demo.finance.risk;

import static org.junit.jupiter.api.Assertions.*;

import com.telvovio.chart.Bar;
import com.telvovio.chart.ChartNode;
import com.telvovio.chart.Data;
import com.telvovio.chart.Pie;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DriverTest {

    static <T> List<T> find(Container c, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                out.add(type.cast(k));
            }
            if (k instanceof Container) {
                out.addAll(find((Container) k, type));
            }
        }
        return out;
    }

    static <T extends Window> T showing(Class<T> type, String title) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing() && (title == null || title.equals(((java.awt.Dialog) w).getTitle()))) {
                return type.cast(w);
            }
        }
        return null;
    }

    static String text(String dialogTitle) {
        return find(showing(JDialog.class, dialogTitle).getContentPane(), JEditorPane.class).get(0).getText();
    }

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static String awaitSummary(String samples) throws Exception {
        for (int i = 0; i < 200; i++) {
            String[] t = new String[1];
            edt(() -> t[0] = text("Summary Statistics"));
            if (t[0].contains(samples)) {
                return t[0];
            }
            Thread.sleep(100);
        }
        return fail("no summary for " + samples);
    }

    @AfterEach
    void disposeAll() throws Exception {
        edt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    @Test
    void wizardStepsThroughSeriesReturnsAndSimulation() throws Exception {
        Driver[] d = new Driver[1];
        edt(() -> {
            try {
                d[0] = new Driver(false);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            d[0].setVisible(true);
        });
        List<AbstractButton> buttons = find(d[0].getContentPane(), AbstractButton.class);
        AbstractButton back = buttons.get(0);
        AbstractButton next = buttons.get(1);
        assertFalse(back.isEnabled());

        edt(next::doClick); // step 1
        ChartSeries series = showing(ChartSeries.class, null);
        List<String> titles = new ArrayList<>();
        for (ChartNode axis : series.getChart().getChildren()) {
            Data data = (Data) Arrays.stream(axis.getChildren()).filter(n -> n instanceof Data).findFirst().get();
            titles.add(data.getTitle().getString());
            double[] x = data.getX();
            assertTrue(x.length > 100 && x[0] > x[x.length - 1]); // newest first
        }
        assertEquals(List.of("ftse", "n225", "spx", "tnx", "xau"), titles);

        edt(next::doClick); // step 2
        ChartReturns returns = showing(ChartReturns.class, null);
        assertEquals("Returns for FTSE", returns.getChart().getChartTitle().getTitle().getString());
        assertTrue(text("Statistics").contains("Kurtosis"));
        edt(() -> find(showing(JDialog.class, "Select").getContentPane(), AbstractButton.class).get(2).doClick());
        assertEquals("Returns for SPX", returns.getChart().getChartTitle().getTitle().getString());
        assertTrue(text("Statistics").contains("spx"));
        List<Bar> bars = new ArrayList<>();
        for (ChartNode n : returns.getChart().getChildren()[0].getChildren()) {
            if (n instanceof Bar) {
                bars.add((Bar) n);
            }
        }
        assertEquals(1, bars.size()); // the previous ticker's bars are gone
        double sum = Arrays.stream(bars.get(0).getY()).sum();
        assertTrue(sum > 0.9 && sum <= 1 + 1e-9);

        edt(next::doClick); // step 3
        assertFalse(next.isEnabled());
        assertFalse(returns.isShowing());
        Simulate simulate = showing(Simulate.class, null);
        assertTrue(awaitSummary("1.00000E5").contains("Standard Deviation"));
        Pie pie = findPie();
        assertEquals(3, pie.getPieSlice().length);

        edt(() -> {
            JDialog edit = showing(JDialog.class, "Edit");
            List<JTextField> fields = find(edit.getContentPane(), JTextField.class);
            fields.get(0).setText("20000");
            fields.get(5).setText("250.0");
            find(edit.getContentPane(), AbstractButton.class).get(0).doClick();
        });
        awaitSummary("2.00000E4");
        assertEquals(4, findPie().getPieSlice().length);

        // Cancel: no new summary
        edt(() -> {
            JDialog edit = showing(JDialog.class, "Edit");
            find(edit.getContentPane(), JTextField.class).get(0).setText("50000000");
            find(edit.getContentPane(), AbstractButton.class).get(0).doClick();
        });
        edt(() -> find(showing(JDialog.class, "Running Monte Carlo...").getContentPane(), AbstractButton.class)
                .get(0).doClick());
        for (int i = 0; i < 50 && showing(JDialog.class, "Running Monte Carlo...") != null; i++) {
            Thread.sleep(100);
        }
        assertNull(showing(JDialog.class, "Running Monte Carlo..."));
        edt(() -> assertTrue(text("Summary Statistics").contains("2.00000E4")));

        edt(back::doClick);
        assertTrue(returns.isShowing());
        assertFalse(simulate.isShowing());
    }

    static Pie findPie() {
        JDialog dialog = showing(JDialog.class, "Portfolio");
        com.telvovio.chart.JPanelChart panel = find(dialog.getContentPane(), com.telvovio.chart.JPanelChart.class).get(0);
        return (Pie) panel.getChart().getChildren()[panel.getChart().getChildren().length - 1];
    }
}
