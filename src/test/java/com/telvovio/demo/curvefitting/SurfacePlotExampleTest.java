/*
 * Tests the surface dialog that the SurfacePlotExample frame opens from its checkbox. Showing the
 * dialog must add one Data node and one Surface node under the 3-D chart's first child and paint a
 * clearly coloured image. Closing the dialog must uncheck the box, and hiding then re-showing it
 * must keep a single canvas with its two nodes. Each test builds, drives and disposes its own
 * frame through onEdt, and reads the private box and plot fields by reflection.
 */
package com.telvovio.demo.curvefitting;

import static com.telvovio.demo.SwingProbe.field;
import static com.telvovio.demo.SwingProbe.find;
import static com.telvovio.demo.SwingProbe.findAll;
import static com.telvovio.demo.SwingProbe.onEdt;
import static com.telvovio.demo.SwingProbe.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvovio.chart3d.Canvas3DChart;
import com.telvovio.chart3d.ChartNode3D;
import com.telvovio.chart3d.Data;
import com.telvovio.chart3d.Surface;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import javax.swing.JCheckBox;
import org.junit.jupiter.api.Test;

class SurfacePlotExampleTest {

    @Test
    void theCheckBoxOpensTheSurfaceAndClosingTheDialogUnchecksIt() throws Exception {
        SurfacePlotExample[] f = new SurfacePlotExample[1];
        onEdt(() -> {
            f[0] = new SurfacePlotExample();
            f[0].setVisible(true);
        });
        // A local copy, taken after onEdt has returned, holds the frame built on the EDT.
        SurfacePlotExample frame = f[0];
        try {
            JCheckBox box = (JCheckBox) field(frame, "box");
            onEdt(box::doClick);
            SurfacePlot plot = (SurfacePlot) field(frame, "plot");
            assertTrue(plot.isShowing());
            Canvas3DChart canvas = find(plot, Canvas3DChart.class);
            // The first child of the 3-D chart is the node whose children are counted.
            ChartNode3D axis = canvas.getChart3D().getChildren()[0];
            int data = 0;
            int surfaces = 0;
            for (ChartNode3D n : axis.getChildren()) {
                data += n instanceof Data ? 1 : 0;
                surfaces += n instanceof Surface ? 1 : 0;
            }
            assertEquals(1, data);
            assertEquals(1, surfaces);

            // the dialog may still be laying out: paint once the canvas has its size
            BufferedImage image = waitFor(2000, () -> {
                if (canvas.getWidth() < 100) {
                    return null;
                }
                BufferedImage i = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
                // Painting into an off-screen image lets the check avoid screen capture.
                canvas.paint(i.getGraphics());
                return i;
            });
            int coloured = 0;
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    // The mask drops the alpha byte.
                    int rgb = image.getRGB(x, y) & 0xffffff;
                    // Only pixels whose red and blue differ are counted, so greys, black and white
                    // are left out: 0x808080 has 0x80 against 0x80 and is not counted, while
                    // 0xff0000 is counted.
                    coloured += ((rgb >> 16) & 255) != (rgb & 255) ? 1 : 0;
                }
            }
            assertTrue(coloured > 5000, "coloured pixels: " + coloured);

            // A WINDOW_CLOSING event runs the dialog's window listeners as the close button would,
            // and the box must be cleared afterward.
            onEdt(() -> plot.dispatchEvent(new WindowEvent(plot, WindowEvent.WINDOW_CLOSING)));
            assertFalse(box.isSelected());
            assertFalse(plot.isShowing());
        } finally {
            onEdt(frame::dispose);
        }
    }

    @Test
    void showingTheDialogAgainKeepsItsOneCanvasAndItsSurface() throws Exception {
        SurfacePlotExample[] f = new SurfacePlotExample[1];
        onEdt(() -> {
            f[0] = new SurfacePlotExample();
            f[0].setVisible(true);
        });
        try {
            JCheckBox box = (JCheckBox) field(f[0], "box");
            onEdt(box::doClick);
            SurfacePlot plot = (SurfacePlot) field(f[0], "plot");
            onEdt(() -> {
                // If re-showing rebuilt the canvas or re-added nodes, the counts below would rise
                // above 1 and 2.
                plot.setVisible(false);
                plot.setVisible(true);
            });
            assertEquals(1, findAll(plot, Canvas3DChart.class).size());
            ChartNode3D axis = find(plot, Canvas3DChart.class).getChart3D().getChildren()[0];
            // Exactly two nodes means one Data and one Surface.
            assertEquals(2, Arrays.stream(axis.getChildren()).filter(n -> n instanceof Data || n instanceof Surface).count());
        } finally {
            onEdt(f[0]::dispose);
        }
    }
}
