/*
 * Checks RandomFaure's slider. The plot holds two Data series, uniform random points and a Faure
 * series. Moving the slider to 40 resizes both to 40 points, and every point stays in [0, 1) on
 * both axes.
 */
package com.telvovio.demo.statistics;

import static org.junit.jupiter.api.Assertions.*;

import com.telvovio.chart.ChartNode;
import com.telvovio.demo.SwingProbe;
import com.telvovio.chart.Data;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class RandomFaureTest {

    /**
     * Keeps the chart's child order, so index 0 is the uniform series and index 1 the Faure
     * series, as the titles asserted below confirm.
     */
    static List<Data> series(RandomFaure f) {
        List<Data> out = new ArrayList<>();
        for (ChartNode n : f.getChart().getChildren()[0].getChildren()) {
            if (n instanceof Data) {
                out.add((Data) n);
            }
        }
        return out;
    }

    @Test
    void sliderSetsTheNumberOfPoints() throws Exception {
        RandomFaure[] f = new RandomFaure[1];
        SwingUtilities.invokeAndWait(() -> f[0] = new RandomFaure(false));
        try {
            SwingUtilities.invokeAndWait(() -> {
                List<Data> s = series(f[0]);
                assertEquals(2, s.size());
                // Before the slider moves, the Faure series holds 100 points.
                assertEquals(100, s.get(1).getX().length);
                JSlider slider = SwingProbe.findAll(f[0].getContentPane(), JSlider.class).get(0);
                slider.setValue(40);
                s = series(f[0]);
                assertEquals(2, s.size());
                assertEquals("Uniform Random", s.get(0).getTitle().getString());
                assertEquals("Faure Series", s.get(1).getTitle().getString());
                for (Data d : s) {
                    assertEquals(40, d.getX().length);
                    for (int i = 0; i < 40; i++) {
                        // Zero is allowed and one is not, on both x and y.
                        assertTrue(d.getX()[i] >= 0 && d.getX()[i] < 1 && d.getY()[i] >= 0 && d.getY()[i] < 1);
                    }
                }
            });
        } finally {
            SwingUtilities.invokeAndWait(() -> f[0].dispose());
        }
    }
}
