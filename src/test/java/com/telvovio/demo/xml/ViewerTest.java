/*
 * Exercises the XML chart Viewer in two ways: building it from a packaged jar through its own
 * class loader, and editing a chart's XML. find() walks the Swing tree from the viewer field
 * depth-first and returns the index-th component of a type, so the tests depend on component
 * order; chart() takes the Chart of the first JPanelChart. The edit test expects text changed on
 * tab 1 to be parsed and drawn when tab 0 is chosen, Back and Next to cycle the chart list with
 * wrap-around, and malformed XML to raise a modal error dialog while the old chart stays.
 */
package com.telvovio.demo.xml;

import static com.telvovio.demo.SwingProbe.edt;
import static com.telvovio.demo.SwingProbe.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.chart.JPanelChart;
import com.telvovio.chart.Pie;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewerTest {

    /**
     * Set by editedXmlIsRedrawn; find and chart read it, so they work only once that test has
     * built a viewer.
     */
    private Viewer viewer;

    /**
     * The cast is unchecked, but collect added only components that passed type.isInstance, so the
     * element is a T; an index past the count found throws IndexOutOfBoundsException.
     */
    @SuppressWarnings("unchecked")
    private <T> T find(Class<T> type, int index) {
        List<Component> found = new ArrayList<>();
        collect(viewer, type, found);
        return (T) found.get(index);
    }

    /**
     * Depth-first, each parent before its children, in getComponents order. A JComboBox is never
     * entered, so its inner arrow button is not counted and JButton indexes 0 and 1 reach the
     * viewer's own buttons.
     */
    private static void collect(Container c, Class<?> type, List<Component> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(child);
            }
            if (child instanceof Container && !(child instanceof JComboBox)) {
                collect((Container) child, type, found);
            }
        }
    }

    private Chart chart() {
        return find(JPanelChart.class, 0).getChart();
    }

    /** Run from a jar, as a packaged application is: the icons are found and the window builds. */
    @Test
    void buildsFromAJar(@TempDir Path dir) throws Exception {
        // The folder of compiled classes that holds Viewer. Each regular file under it is copied
        // into app.jar under its path relative to that folder, with '/' separators as jar entry
        // names need.
        Path classes = Paths.get(Viewer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path jar = dir.resolve("app.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar)); Stream<Path> files = Files.walk(classes)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                out.putNextEntry(new JarEntry(classes.relativize(f).toString().replace(File.separatorChar, '/')));
                Files.copy(f, out);
            }
        }
        // The jar comes first, then every class path entry except the classes folder itself, so
        // Viewer and its icons can be found only inside the jar.
        List<URL> urls = new ArrayList<>(List.of(jar.toUri().toURL()));
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!Paths.get(entry).toAbsolutePath().equals(classes)) {
                urls.add(Paths.get(entry).toUri().toURL());
            }
        }
        // The parent is the platform loader, not the application loader, so delegation cannot
        // reach the test's own copy of Viewer; it is loaded from this loader's URLs.
        try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            Class<?> type = loader.loadClass(Viewer.class.getName());
            // Built by reflection because this Viewer is a different class from the test's Viewer;
            // only JFrame, a platform class both loaders share, is cast to.
            JFrame frame = edt(() -> (JFrame) type.getConstructor(boolean.class).newInstance(false));
            onEdt(frame::dispose);
        }
    }

    /** The list's charts, an edit in the XML tab redrawn on the Chart tab, Back/Next wrapping, a bad edit. */
    @Test
    void editedXmlIsRedrawn() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            viewer = new Viewer(false);
            viewer.setVisible(true);
        });
        try {
            JTabbedPane tabs = find(JTabbedPane.class, 0);
            JTextArea text = find(JTextArea.class, 0);
            SwingUtilities.invokeAndWait(() -> {
                assertEquals("Line Chart", find(JComboBox.class, 0).getSelectedItem().toString());
                // Child 2 of the axis is the first Data series, expected to start at 41.
                Data first = (Data) ((AxisXY) chart().getChildren()[0]).getChildren()[2];
                assertEquals(41, first.getY()[0]);

                tabs.setSelectedIndex(1);
                // The first three Y values are replaced in the XML text; choosing tab 0 again
                // rebuilds the chart, so the same child now starts 7, 8, 9.
                text.setText(text.getText().replace("Y=\"41 44 52", "Y=\"7 8 9"));
                tabs.setSelectedIndex(0);
                Data edited = (Data) ((AxisXY) chart().getChildren()[0]).getChildren()[2];
                assertArrayEquals(new double[]{7, 8, 9}, java.util.Arrays.copyOf(edited.getY(), 3));

                JButton back = find(JButton.class, 0);
                JButton next = find(JButton.class, 1);
                // Back from the first entry wraps to the last; Next then returns to "Line Chart",
                // and Back reaches the same last item once more.
                back.doClick();
                Object last = find(JComboBox.class, 0).getSelectedItem();
                next.doClick();
                assertEquals("Line Chart", find(JComboBox.class, 0).getSelectedItem().toString());
                back.doClick();
                assertSame(last, find(JComboBox.class, 0).getSelectedItem());
                assertTrue(chart().getChildren()[0] instanceof Pie, "the pie chart's tree");
                tabs.setSelectedIndex(1);
                // The AxisXY tag is never closed, so the text is malformed XML.
                text.setText("<Chart><AxisXY></Chart>");
            });
            // Kept to check by identity that the failed parse leaves the shown chart in place.
            Chart before = chart();
            // the error dialog is modal: switch tabs later on the event thread, then read and close the dialog
            SwingUtilities.invokeLater(() -> tabs.setSelectedIndex(0));
            JOptionPane pane = null;
            for (int i = 0; i < 100 && pane == null; i++) {
                Thread.sleep(50);
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        List<Component> found = new ArrayList<>();
                        collect((Container) w, JOptionPane.class, found);
                        // The showing dialog is expected to hold a JOptionPane. Its message is
                        // read first, then the dialog is closed on the event thread.
                        pane = (JOptionPane) found.get(0);
                        String message = pane.getMessage().toString();
                        SwingUtilities.invokeLater(w::dispose);
                        assertTrue(message.contains("SAXParseException"), message);
                    }
                }
            }
            assertTrue(pane != null, "an error dialog");
            SwingUtilities.invokeAndWait(() -> assertSame(before, chart()));
        } finally {
            SwingUtilities.invokeAndWait(() -> viewer.dispose());
        }
    }
}
