/*
 * Drives the PredatorPrey frame on the Swing event thread and checks its solved orbit against a
 * quantity the system conserves. The helpers read private fields by name through SwingProbe, and
 * turn a user-space point into a device pixel through the axis to feed it to the frame as a mouse
 * click, which the frame takes as a new starting point. The test expects the axis's first Data
 * child to be the orbit and its second to be the start marker.
 */
package com.telvovio.demo.mathematics;

import static com.telvovio.demo.SwingProbe.field;
import static com.telvovio.demo.SwingProbe.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvovio.chart.Annotation;
import com.telvovio.chart.AxisXY;
import com.telvovio.chart.ChartNode;
import com.telvovio.chart.Data;
import com.telvovio.chart.Text;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class PredatorPreyTest {

    /** x - ln x + 2 (y - ln y) is constant along x' = 2(x - xy), y' = -y + xy. */
    private static double invariant(double x, double y) {
        return x - Math.log(x) + 2 * (y - Math.log(y));
    }

    private static String text(PredatorPrey frame, String annotation) throws Exception {
        Annotation a = (Annotation) field(frame, annotation);
        return ((Text) field(a, "text")).getString();
    }

    private static void click(PredatorPrey frame, AxisXY axis, double x, double y) throws Exception {
        int[] p = new int[2];
        // mapUserToDevice fills p with the device pixel of (x, y), so the click lands where the
        // chart draws that user point.
        axis.mapUserToDevice(x, y, p);
        onEdt(() -> frame.mouseClicked(new MouseEvent(frame.getPanel(), MouseEvent.MOUSE_CLICKED,
                0, 0, p[0], p[1], 1, false)));
    }

    private static void assertOnOrbit(Data orbit, double x0, double y0) {
        double h = invariant(x0, y0);
        // Each orbit has 100 samples, and every one must keep the start's invariant to within
        // 1e-6, so a drifting solution fails here.
        assertEquals(100, orbit.getX().length);
        for (int i = 0; i < 100; i++) {
            assertEquals(h, invariant(orbit.getX()[i], orbit.getY()[i]), 1e-6);
        }
    }

    @Test
    void solvesThePhasePlotAndReSolvesFromAClickedPoint() throws Exception {
        PredatorPrey[] f = new PredatorPrey[1];
        onEdt(() -> {
            f[0] = new PredatorPrey(false);
            f[0].setVisible(true);
        });
        PredatorPrey frame = f[0];
        try {
            AxisXY axis = (AxisXY) field(frame, "axis");
            List<Data> data = new ArrayList<>();
            for (ChartNode n : axis.getChildren()) {
                if (n instanceof Data) {
                    data.add((Data) n);
                }
            }
            Data orbit = data.get(0);
            Data start = data.get(1);
            assertOnOrbit(orbit, 1, 3);
            assertEquals("Solved 1 ODE", text(frame, "annSolved"));

            click(frame, axis, 2, 2);
            // The click is rounded to a whole pixel, so the new start is only within 0.02 of (2,
            // 2), and the orbit is checked against the start the frame actually used.
            assertEquals(2, start.getX()[0], 0.02);
            assertEquals(2, start.getY()[0], 0.02);
            assertOnOrbit(orbit, start.getX()[0], start.getY()[0]);
            assertEquals("Solved 2 ODEs", text(frame, "annSolved"));
            assertEquals("", text(frame, "annError"));

            // Below the x axis the foxes are negative and the rabbits grow without bound.
            click(frame, axis, 3, -1);
            String error = text(frame, "annError");
            // A failed solve leaves the count at 2 and puts the exception's text, which spans more
            // than one line, in the error annotation.
            assertTrue(error.startsWith("com.telvovio.IMSLException"), error);
            assertTrue(error.contains("\n"), error);
            assertEquals("Solved 2 ODEs", text(frame, "annSolved"));
        } finally {
            onEdt(frame::dispose);
        }
    }
}
