/*
 * Opens the Sparse frame, which starts on one Matrix Market file and switches to another by radio
 * button, and checks three views of each file: the header summary in the text area, the 2D spy
 * plot and the 3D bars with a single colour legend. The count helper tallies the nodes of a given
 * class in an array of 3D nodes.
 */
package com.telvovio.demo.mathematics;

import static com.telvovio.demo.SwingProbe.field;
import static com.telvovio.demo.SwingProbe.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvovio.chart.Data;
import com.telvovio.chart3d.AxisXYZ;
import com.telvovio.chart3d.Canvas3DChart;
import com.telvovio.chart3d.ChartNode3D;
import com.telvovio.chart3d.ColormapLegend;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import org.junit.jupiter.api.Test;

class SparseTest {

    private static int count(ChartNode3D[] nodes, Class<?> type) {
        int n = 0;
        for (ChartNode3D node : nodes) {
            // isInstance also counts instances of subclasses of type.
            n += type.isInstance(node) ? 1 : 0;
        }
        return n;
    }

    @Test
    void showsEachMatrixAsTextSpyPlotAndBars() throws Exception {
        Sparse[] f = new Sparse[1];
        onEdt(() -> {
            f[0] = new Sparse(false);
            f[0].setVisible(true);
        });
        Sparse frame = f[0];
        try {
            JTextArea text = (JTextArea) field(frame, "jTextArea");
            AxisXYZ axis3 = (AxisXYZ) field(frame, "axis3");
            Canvas3DChart canvas = (Canvas3DChart) field(frame, "canvas3d");
            assertTrue(text.getText().contains("File: bcsstk01.mtx"));
            assertTrue(text.getText().contains("MTX Type Code: MCRS"));
            assertTrue(text.getText().contains("Number of Rows: 48"));
            assertTrue(text.getText().contains("Number of Non-Zero Elements: 224"));
            // 224 stored entries of a lower triangle with its 48 diagonal ones: 48 + 2 * 176 in full.
            assertEquals(400, ((Data) field(frame, "data2d")).getX().length);
            // There is one 3D Data node per entry of the full matrix, so the bars match the spy
            // points.
            assertEquals(400, count(axis3.getChildren(), com.telvovio.chart3d.Data.class));
            assertEquals(1, count(canvas.getChart3D().getChildren(), ColormapLegend.class));

            // The click reloads from well1033.mtx, a 160 by 48 general matrix whose 640 entries
            // are plotted unmirrored.
            onEdt(((JRadioButton) field(frame, "radio2"))::doClick);
            assertTrue(text.getText().contains("File: well1033.mtx"));
            assertTrue(text.getText().contains("MTX Type Code: MCRG"));
            assertTrue(text.getText().contains("Number of Rows: 160"));
            assertTrue(text.getText().contains("Number of Columns: 48"));
            Data spy = (Data) field(frame, "data2d");
            assertEquals(640, spy.getX().length);
            for (int i = 0; i < 640; i++) {
                // Every point must have x from 0 to 47 and y from 0 down to -159, with rows drawn
                // downwards from the top.
                assertTrue(spy.getX()[i] >= 0 && spy.getX()[i] < 48 && spy.getY()[i] <= 0 && spy.getY()[i] > -160);
            }
            assertEquals(640, count(axis3.getChildren(), com.telvovio.chart3d.Data.class));
            // A second legend here would mean the switch added a legend instead of replacing it.
            assertEquals(1, count(canvas.getChart3D().getChildren(), ColormapLegend.class));
        } finally {
            onEdt(frame::dispose);
        }
    }
}
