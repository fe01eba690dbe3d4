package com.telvovio.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import org.junit.jupiter.api.Test;

class TreemapTest {

    @Test
    void tilesTheWindowWithAreasProportionalToTheValues() {
        double[] areas = {6, 6, 4, 3, 2, 2, 1};
        Rectangle2D.Double[] r = Treemap.layout(areas, 0, 0, 6, 4);
        for (int i = 0; i < r.length; i++) {
            assertEquals(areas[i], r[i].width * r[i].height, 1e-9);
            assertTrue(new Rectangle2D.Double(-1e-9, -1e-9, 6 + 2e-9, 4 + 2e-9).contains(r[i]));
            for (int j = 0; j < i; j++) {
                Rectangle2D inter = r[i].createIntersection(r[j]);
                assertTrue(inter.getWidth() <= 1e-9 || inter.getHeight() <= 1e-9);
            }
        }
    }

    @Test
    void heatmapClampsValuesAndToleratesAnEmptyRange() {
        // like the demos' colormaps, this one indexes a table and fails outside [0, 1]
        Color[] table = {Color.BLUE, Color.WHITE, Color.RED};
        Colormap cmap = t -> table[(int) (2 * t)];
        Heatmap h = new Heatmap(new AxisXY(new Chart()), 0, 1, 0, 1, -1, 1, new double[][]{{0}}, cmap);
        assertEquals(Color.BLUE, h.color(-5));
        assertEquals(Color.RED, h.color(9));
        assertEquals(Color.WHITE, h.color(0));
        Heatmap flat = new Heatmap(new AxisXY(new Chart()), 0, 1, 0, 1, 0, 0, new double[][]{{0}}, cmap);
        assertEquals(Color.WHITE, flat.color(0));
        // removing the map takes its legend off the chart
        Chart c = h.getChart();
        assertTrue(java.util.Arrays.asList(c.getChildren()).contains(h.getHeatmapLegend()));
        h.remove();
        assertFalse(java.util.Arrays.asList(c.getChildren()).contains(h.getHeatmapLegend()));
    }
}
