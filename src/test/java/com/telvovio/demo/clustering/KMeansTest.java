/*
 * Sets the KMeans frame to 8 clusters with annotations on, runs it, and checks the report and the
 * diagram. The per-cluster counts in the report's observation section must number 8 and sum to the
 * 288 stars, the axis must hold the expected Data nodes with the cluster sets covering all 288
 * points, and turning annotations off must remove every Annotation.
 */
package com.telvovio.demo.clustering;

import static com.telvovio.demo.SwingProbe.field;
import static com.telvovio.demo.SwingProbe.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvovio.chart.Annotation;
import com.telvovio.chart.AxisXY;
import com.telvovio.chart.ChartNode;
import com.telvovio.chart.Data;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class KMeansTest {

    @Test
    void clustersTheStarsAndAnnotatesTheDiagram() throws Exception {
        KMeans[] frame = new KMeans[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new KMeans(false);
            frame[0].setVisible(true);
            try {
                ((JSlider) field(frame[0], "numSlider")).setValue(8);
                ((JToggleButton) field(frame[0], "annotateToggleButton")).doClick();
                ((JButton) field(frame[0], "runButton")).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        try {
            ClusterReport report = (ClusterReport) field(frame[0], "report");
            String html = ((JEditorPane) ((JScrollPane) report.getContentPane().getComponent(0))
                    .getViewport().getView()).getText();
            // Only the text between "Number of Observations" and "Sum of Squares" is searched, so
            // cluster lines of other report sections do not match; the single \d allows cluster
            // numbers 0 to 9.
            Matcher m = Pattern.compile("Cluster\\s+(\\d)\\s*=\\s*<b>\\s*(\\d+)\\s*</b>").matcher(
                    html.substring(html.indexOf("Number of Observations"), html.indexOf("Sum of Squares")));
            int total = 0;
            int clusters = 0;
            while (m.find()) {
                total += Integer.parseInt(m.group(2));
                clusters++;
            }
            assertEquals(8, clusters, html);
            assertEquals(288, total);
            AxisXY axis = (AxisXY) field(frame[0], "axis");
            int data = 0;
            int annotations = 0;
            int coloured = 0;
            for (ChartNode n : axis.getChildren()) {
                if (n instanceof Data) {
                    data++;
                    // Untitled Data nodes of DataType 2 with fewer than 288 points are the
                    // per-cluster sets; a missing attribute reads as 1, so such nodes are not
                    // counted.
                    if (n.getTitle() == null && n.getIntegerAttribute("DataType", 1) == 2 && ((Data) n).getX().length < 288) {
                        coloured += ((Data) n).getX().length;
                    }
                }
                annotations += n instanceof Annotation ? 1 : 0;
            }
            // all points, 8 centres, 8 cluster sets, the main-sequence curve and the Sun
            assertEquals(1 + 8 + 8 + 2, data);
            // The cluster sets together hold all 288 points, so each star belongs to exactly one
            // set.
            assertEquals(288, coloured);
            // the run redraws the annotations in place of those drawn before it; switched off, none stay
            assertEquals(4, annotations);
            onEdt(() -> ((JToggleButton) field(frame[0], "annotateToggleButton")).doClick());
            // After the toggle is switched off, no Annotation child may remain on the axis.
            assertEquals(0, java.util.Arrays.stream(axis.getChildren()).filter(n -> n instanceof Annotation).count());
        } finally {
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }
}
