/*
 * Tests the Population demo: the year slider and chart title, picking a bar by a click, the
 * forecast dialog, the Animate button and the warning shown when forecasting with no pick. A new
 * frame is built and shown on the event thread before each test, and every window is disposed
 * after it. Chart nodes are reached through HeatmapMainTest.axis and read by position, so the
 * checks depend on the order in which the demo adds its Bar and Data nodes.
 */
package com.telvovio.demo.charting;

import static com.telvovio.demo.SwingProbe.disposeAll;
import static com.telvovio.demo.SwingProbe.find;
import static com.telvovio.demo.SwingProbe.showing;
import static com.telvovio.demo.SwingProbe.waitFor;
import static com.telvovio.demo.charting.HeatmapMainTest.axis;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Bar;
import com.telvovio.chart.ChartNode;
import com.telvovio.chart.Data;
import com.telvovio.chart.JPanelChart;
import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PopulationTest {

    Population frame;

    @BeforeEach
    void open() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame = new Population(false);
            frame.setVisible(true);
        });
    }

    @AfterEach
    void close() throws Exception {
        disposeAll();
    }

    @Test
    void sliderPickAndForecast() throws Exception {
        JPanelChart panel = (JPanelChart) frame.getPanel();
        JSlider slider = find(frame.getContentPane(), JSlider.class);
        // Setting the value on the event thread fires the slider's listeners, which must retitle
        // the chart with the year, two spaces after the comma.
        SwingUtilities.invokeAndWait(() -> slider.setValue(1975));
        assertEquals("U.S. Age Distribution,  1975", frame.getChart().getChartTitle().getTitle().getString());

        AxisXY axis = axis(panel);
        List<Bar> bars = Arrays.stream(axis.getChildren()).filter(n -> n instanceof Bar).map(n -> (Bar) n)
                .collect(Collectors.toList());
        // Item 5 of bar set (0, 0) in the second Bar node is the female 25-29 bar, as the forecast
        // title checked below confirms.
        ChartNode item = bars.get(1).getBarSet(0, 0).getBarItem(5);
        // click on the female 25-29 bar, as painted
        SwingUtilities.invokeAndWait(() -> {
            // Painting into an off-screen image lays the bars out at the panel's size, so the
            // click at user point (1.0, 5.0) lands on the painted item.
            panel.paint(new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB)
                    .getGraphics());
            int[] d = new int[2];
            axis.mapUserToDevice(1.0, 5.0, d);
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, d[0], d[1], 1, false));
        });
        // A picked bar is marked by a green FillColor.
        assertEquals(Color.green, item.getAttribute("FillColor"));

        // Runs forecast on the event thread after the pick; the dialog it opens is then found
        // among all windows.
        SwingUtilities.invokeAndWait(frame::forecast);
        ForecastPopulation dialog = (ForecastPopulation) Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof ForecastPopulation).findFirst().get();
        JPanelChart dp = find(dialog.getContentPane(), JPanelChart.class);
        assertEquals("Projected Female Population,  25-29", dp.getChart().getChartTitle().getTitle().getString());
        List<Data> data = Arrays.stream(axis(dp).getChildren()).filter(n -> n instanceof Data).map(n -> (Data) n)
                .collect(Collectors.toList());
        // Four Data nodes: index 1 and 2 are read as the band's upper and lower edges and index 3
        // as the forecast.
        assertEquals(4, data.size());
        Data upper = data.get(1);
        Data lower = data.get(2);
        Data forecast = data.get(3);
        // The forecast starts at x = 50 and has 7 points.
        assertEquals(50.0, forecast.getX()[0]);
        assertEquals(7, forecast.getY().length);
        for (int i = 0; i < 7; i++) {
            // the 50% band is centred on the forecast
            assertEquals(forecast.getY()[i], (upper.getY()[i] + lower.getY()[i]) / 2, 1e-9);
            // Strictly greater, so the band has a positive width at every point.
            assertTrue(upper.getY()[i] > lower.getY()[i]);
        }
    }

    @Test
    void theAnimationMovesTheSliderOnTheEventThread() throws Exception {
        JSlider slider = find(frame.getContentPane(), JSlider.class);
        JButton anim = find(frame.getContentPane(), JButton.class, b -> "Animate".equals(b.getText()));
        // Thread-safe because the listener may run on another thread while the test thread reads
        // the list afterwards.
        List<String> offEdt = new CopyOnWriteArrayList<>();
        slider.addChangeListener(e -> {
            if (!SwingUtilities.isEventDispatchThread()) {
                offEdt.add(Thread.currentThread().getName());
            }
        });
        SwingUtilities.invokeAndWait(anim::doClick);
        // The first click starts the animation; this waits until it has moved the slider to 1953
        // or later.
        waitFor(10000, () -> slider.getValue() >= 1953 ? slider : null);
        SwingUtilities.invokeAndWait(anim::doClick);
        // The second click stops it; the stopped state is the Animate label back on the button and
        // the slider enabled again.
        waitFor(10000, () -> "Animate".equals(anim.getText()) && slider.isEnabled() ? anim : null);
        // No change may have come from a thread other than the event thread, and the title must
        // match the final year, so the last update reached the chart.
        assertEquals(List.of(), offEdt);
        assertEquals("U.S. Age Distribution,  " + slider.getValue(),
                frame.getChart().getChartTitle().getTitle().getString());
    }

    @Test
    void forecastWithoutPickWarns() throws Exception {
        // Runs forecast on its own thread because the warning is a modal option dialog that blocks
        // its caller while it shows, and the test thread must stay free to find and close it.
        Thread t = new Thread(() -> frame.forecast());
        t.start();
        // Any showing JDialog counts, since with no pick the warning is the only dialog expected.
        JDialog dialog = waitFor(5000, () -> showing(JDialog.class, w -> true));
        assertNotNull(dialog);
        JOptionPane pane = find(dialog.getContentPane(), JOptionPane.class);
        assertEquals("Population Forcast", dialog.getTitle());
        assertTrue(pane.getMessage().toString().startsWith("Please select a bar"));
        JDialog d = dialog;
        // Disposing the dialog lets forecast return, and join waits at most 2 s for the thread to
        // end.
        SwingUtilities.invokeAndWait(d::dispose);
        t.join(2000);
    }
}
