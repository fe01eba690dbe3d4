/*
 * Opens BondChart and finds its showing DialogSelect, which has one checkbox per bond. Checking
 * the last bond must add a price curve over the interest-rate axis to the chart's AxisXY.
 * Unchecking it must keep the Data node but turn its painting off. Everything runs in one
 * invokeAndWait, so the clicks and the chart reads happen in order on the EDT, and finally
 * disposes the app.
 */
package com.telvovio.demo.finance;

import static com.telvovio.demo.SwingProbe.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.ChartNode;
import com.telvovio.chart.Data;
import com.telvovio.chart.JPanelChart;
import java.awt.Window;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class BondChartTest {

    @Test
    void checkingABondPlotsItsPriceCurveAndUncheckingHidesIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            BondChart app = new BondChart(false);
            app.setVisible(true);
            try {
                DialogSelect dialog = null;
                // All windows are scanned, and the last showing DialogSelect found is used.
                for (Window w : Window.getWindows()) {
                    if (w instanceof DialogSelect && w.isShowing()) {
                        dialog = (DialogSelect) w;
                    }
                }
                List<JCheckBox> boxes = findAll(dialog, JCheckBox.class);
                assertEquals(14, boxes.size());   // every bond in TBondData.csv matures after today
                assertEquals("8/15/56  4.25%", boxes.get(13).getText());
                boxes.get(13).doClick();
                // The content pane's first component is the chart panel.
                JPanelChart panel = (JPanelChart) app.getContentPane().getComponent(0);
                AxisXY axis = null;
                for (ChartNode n : panel.getChart().getChildren()) {
                    if (n instanceof AxisXY) {
                        axis = (AxisXY) n;
                    }
                }
                // The last Data child of the axis is the curve that was just added.
                Data data = null;
                for (ChartNode n : axis.getChildren()) {
                    if (n instanceof Data) {
                        data = (Data) n;
                    }
                }
                assertEquals("8/15/56 @ 4.25%", data.getTitle().getString());
                double[] x = data.getX();
                double[] y = data.getY();
                // The curve has 101 samples, and the last one sits at x = 20.
                assertEquals(101, x.length);
                assertEquals(20, x[100], 1e-12);
                // A 30-year 4.25% bond: about 100 + 60 * 2.125 at 0%, falling as the rate rises.
                assertTrue(y[0] > 220 && y[0] < 230, "price at 0%: " + y[0]);
                // Each price must be strictly below the one before it.
                for (int i = 1; i < y.length; i++) {
                    assertTrue(y[i] < y[i - 1]);
                }
                assertTrue(data.isPaint());
                boxes.get(13).doClick();
                // Unchecking keeps the node but stops it painting, so isPaint turns false.
                assertFalse(data.isPaint());
                dialog.dispose();
            } finally {
                app.dispose();
            }
        });
    }
}
