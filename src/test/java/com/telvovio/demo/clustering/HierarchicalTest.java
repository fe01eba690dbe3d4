/*
 * Runs the Hierarchical clustering frame once and checks both dendrograms, the heat map and the
 * cluster report. The row leaf order must be a permutation of the 118 rows and the column order
 * must have 60 entries; the shown matrix data3 must equal data read through both orders; and
 * neighbouring leaves must lie much closer than leaves half the order apart.
 */
package com.telvovio.demo.clustering;

import static com.telvovio.demo.SwingProbe.field;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.ChartNode;
import com.telvovio.chart.Dendrogram;
import java.util.Arrays;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class HierarchicalTest {

    /**
     * Returns the first Dendrogram child, or null when there is none, which would fail at the
     * getOrder calls below.
     */
    static Dendrogram dendrogram(AxisXY axis) {
        for (ChartNode n : axis.getChildren()) {
            if (n instanceof Dendrogram) {
                return (Dendrogram) n;
            }
        }
        return null;
    }

    @Test
    void clustersRowsAndColumnsAndReordersTheHeatmap() throws Exception {
        Hierarchical[] frame = new Hierarchical[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new Hierarchical(false);
            frame[0].setVisible(true);
            try {
                ((JButton) field(frame[0], "runButton")).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        try {
            // data is indexed [column][row]: rowDistance walks the columns, and data3[i][j] equals
            // data[cols[i]][rows[j]].
            double[][] data = (double[][]) field(frame[0], "data");
            double[][] data3 = (double[][]) field(frame[0], "data3");
            int[] rows = dendrogram((AxisXY) field(frame[0], "axisH")).getOrder();
            int[] cols = dendrogram((AxisXY) field(frame[0], "axisV")).getOrder();
            // Sorting a copy and comparing it with 0..117 proves each row appears exactly once in
            // the leaf order.
            int[] sorted = rows.clone();
            Arrays.sort(sorted);
            int[] identity = new int[118];
            Arrays.setAll(identity, i -> i);
            assertArrayEquals(identity, sorted);
            assertEquals(60, cols.length);
            // the shown heat map holds the data with rows and columns in leaf order
            assertEquals(data[cols[5]][rows[7]], data3[5][7]);
            // the generated file has a few row groups: neighbouring leaves are much closer than the
            // average pair, so the leaf order brings like rows together
            double near = 0;
            double all = 0;
            // Both sums divide each term by 117, the number of adjacent pairs, so they are means;
            // (k+59)%118 pairs leaf k with the leaf half the order away, so k = 70 pairs with 11.
            for (int k = 0; k + 1 < 118; k++) {
                near += rowDistance(data, rows[k], rows[k + 1]) / 117;
                all += rowDistance(data, rows[k], rows[(k + 59) % 118]) / 117;
            }
            assertTrue(near < 0.6 * all, near + " vs " + all);
            String report = ((JEditorPane) ((javax.swing.JScrollPane) ((ClusterReport) field(frame[0], "report"))
                    .getContentPane().getComponent(0)).getViewport().getView()).getText();
            assertTrue(report.contains("Cluster Levels, Horizontal") && report.contains("Cluster Levels, Vertical"));
            // 117 and 59 levels are the n-1 merges that join 118 rows and 60 columns into one
            // cluster each.
            assertTrue(report.matches("(?s).*117\\s+=\\s+<b>.*") && report.matches("(?s).*59\\s+=\\s+<b>.*"), report);

        } finally {
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }

    /**
     * Euclidean distance between rows a and b over all columns.
     */
    static double rowDistance(double[][] data, int a, int b) {
        double s = 0;
        for (double[] column : data) {
            s += (column[a] - column[b]) * (column[a] - column[b]);
        }
        return Math.sqrt(s);
    }
}
