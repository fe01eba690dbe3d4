/*
 * Drives the RandomDistributions window through its radio buttons and text fields, then checks the
 * histogram Bar, title, bin labels and summary text that each choice leaves. Everything runs in
 * one event-thread task, and doClick and postActionEvent call their listeners right away, so each
 * assert sees the redraw its action caused. The Bar is looked up again after every change instead
 * of being kept.
 */
package com.telvovio.demo.statistics;

import static com.telvovio.demo.SwingProbe.findAll;
import static org.junit.jupiter.api.Assertions.*;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Bar;
import com.telvovio.chart.ChartNode;
import java.awt.Color;
import java.util.Arrays;
import java.util.List;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class RandomDistributionsTest {

    /**
     * Returns the first Bar among the children of the chart's first node, an AxisXY, or null when
     * it holds none.
     */
    static Bar bar(RandomDistributions f) {
        AxisXY axis = (AxisXY) f.getChart().getChildren()[0];
        for (ChartNode n : axis.getChildren()) {
            if (n instanceof Bar) {
                return (Bar) n;
            }
        }
        return null;
    }

    @Test
    void radioButtonsAndFieldsRedrawTheHistogram() throws Exception {
        RandomDistributions[] f = new RandomDistributions[1];
        SwingUtilities.invokeAndWait(() -> f[0] = new RandomDistributions(false));
        try {
            SwingUtilities.invokeAndWait(() -> {
                List<JRadioButton> rb = findAll(f[0].getContentPane(), JRadioButton.class);
                List<JTextField> fields = findAll(f[0].getContentPane(), JTextField.class);
                JTextArea summary = findAll(f[0].getContentPane(), JTextArea.class).get(0);
                assertEquals(21, rb.size());
                assertTrue(rb.get(0).isSelected());
                // The default run: the first button is selected and the bar heights are counts
                // that add up to 1000 samples.
                assertEquals(1000, Arrays.stream(bar(f[0]).getY()).sum());

                // Number of Samples and Number of Bins apply on Enter
                fields.get(0).setText("500");
                // postActionEvent fires the field's action listeners as Enter would; only then
                // does the new sample count take effect.
                fields.get(0).postActionEvent();
                fields.get(1).setText("8");
                fields.get(1).postActionEvent();
                rb.get(12).doClick(); // Poisson
                assertTrue(rb.get(12).isSelected());
                assertFalse(rb.get(0).isSelected());
                Bar bar = bar(f[0]);
                double[] heights = bar.getY();
                assertEquals(8, heights.length);
                assertEquals(500, Arrays.stream(heights).sum());
                assertEquals("Poisson Random Distribution", f[0].getChart().getChartTitle().getTitle().getString());
                assertEquals(Color.RED, bar.getBarSet(0).getBarItem(3).getAttribute("FillColor"));
                assertTrue(summary.getText().contains("# Samples: 500"));
                assertTrue(summary.getText().contains("# Bins: 8"));
                // The x-axis labels are held as a String array attribute, one entry for each of
                // the 8 bins.
                String[] labels = (String[]) ((AxisXY) bar.getParent()).getAxisX().getAxisLabel().getAttribute("Labels");
                assertEquals(8, labels.length);
                assertTrue(labels[0].contains(" : "));

                // This choice draws a single vector of three values, so the heights add up to 3,
                // not to the 500 samples set earlier.
                rb.get(20).doClick(); // MultivariateNormal: one 3-vector drawn through the Cholesky factor
                assertEquals(3, Arrays.stream(bar(f[0]).getY()).sum());
                assertTrue(summary.getText().contains("Matrix"));
            });
        } finally {
            SwingUtilities.invokeAndWait(() -> f[0].dispose());
        }
    }
}
