/*
 * Checks that RadarPlot's check boxes choose which car polygons its polar chart paints. The Polar
 * node holds one-point Data nodes for the spoke labels and longer Data nodes for the cars. The
 * test splits them by point count, then pairs each car with the box at the same index by title and
 * by paint flag.
 */
package com.telvovio.demo.statistics;

import static org.junit.jupiter.api.Assertions.*;

import com.telvovio.chart.ChartNode;
import com.telvovio.demo.SwingProbe;
import com.telvovio.chart.Data;
import com.telvovio.chart.Polar;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class RadarPlotTest {

    @Test
    void checkBoxesChooseTheCarsDrawn() throws Exception {
        RadarPlot[] f = new RadarPlot[1];
        SwingUtilities.invokeAndWait(() -> f[0] = new RadarPlot(false));
        try {
            SwingUtilities.invokeAndWait(() -> {
                List<JCheckBox> boxes = SwingProbe.findAll(f[0].getContentPane(), JCheckBox.class);
                assertTrue(boxes.size() >= 5 && boxes.size() <= 8);
                // After one click each, the asserts below expect car 0 hidden and car 4 painted,
                // so box 0 starts selected and box 4 starts cleared.
                boxes.get(4).doClick();
                boxes.get(0).doClick();
                Polar polar = (Polar) f[0].getChart().getChildren()[0];
                List<Data> cars = new ArrayList<>();
                List<String> spokes = new ArrayList<>();
                for (ChartNode n : polar.getChildren()) {
                    Data d = (Data) n;
                    // A one-point Data node is taken as a spoke label; anything longer is taken as
                    // a car.
                    if (d.getX().length == 1) {
                        spokes.add(d.getTitle().getString());
                    } else {
                        cars.add(d);
                    }
                }
                // Five named spokes plus one more with an empty title.
                assertEquals(List.of("Price", "Acceleration", "Braking", "Grip", "Fuel Economy", ""), spokes);
                assertEquals(boxes.size(), cars.size());
                for (int i = 0; i < cars.size(); i++) {
                    assertEquals(boxes.get(i).getText(), cars.get(i).getTitle().getString());
                    assertEquals(boxes.get(i).isSelected(), cars.get(i).isPaint());
                    double[] r = cars.get(i).getX();
                    assertEquals(6, r.length);
                    // Six radii for five spokes: the first radius is repeated at the end, which
                    // closes the outline.
                    assertEquals(r[0], r[5]); // the polygon is closed
                }
                assertFalse(cars.get(0).isPaint());
                assertTrue(cars.get(4).isPaint());
                assertEquals(Math.PI / 2, cars.get(1).getY()[0], 1e-12);
            });
        } finally {
            SwingUtilities.invokeAndWait(() -> f[0].dispose());
        }
    }
}
