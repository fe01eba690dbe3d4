/*
 * Tests WallStreet's build of a price database from a flat file and the chart windows the
 * application opens. The first test runs main with -createDB on a three-line temporary file, loads
 * the sp500hst.db written in the working directory and deletes it afterwards. The second opens the
 * application, finds its ChartStock, Options and SelectTicker windows, and checks that combo box
 * and button changes in the other windows redraw the ChartStock chart's title, candlesticks,
 * volume bars, overlays, log scale and ticker.
 */
package com.telvovio.demo.charting.wallstreet;

import static com.telvovio.demo.SwingProbe.disposeAll;
import static com.telvovio.demo.SwingProbe.edt;
import static com.telvovio.demo.SwingProbe.field;
import static org.junit.jupiter.api.Assertions.*;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Bar;
import com.telvovio.chart.Candlestick;
import com.telvovio.chart.ChartNode;
import com.telvovio.chart.Data;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComboBox;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WallStreetTest {

    @Test
    void createDbReadsTheFlatFileIntoSeriesPerTicker(@TempDir File dir) throws Exception {
        File flat = new File(dir, "stocks.txt");
        // Each line holds a yyyymmdd date and a ticker; fields 3, 6 and 7 are read back below as
        // open, close and volume.
        Files.writeString(flat.toPath(), "20020121,SUNW,10,12,9,11,1000\n20020121,XYZ,5,6,4,5.5,200\n"
                + "20020122,SUNW,11,13,10.5,12.5,1500\n");
        File db = new File("sp500hst.db");
        // The test stops if the file already exists, so an existing database is neither
        // overwritten nor deleted by the finally block.
        assertFalse(db.exists(), "the test writes sp500hst.db in the working directory");
        try {
            WallStreet.main(new String[]{"-createDB", flat.getPath()});
            Database loaded = Database.load(db.getPath());
            assertArrayEquals(new String[]{"SUNW", "XYZ"}, loaded.getTickers());
            Database.Series sunw = loaded.getSeries("SUNW");
            // Dates are stored as milliseconds of local midnight; GregorianCalendar months start
            // at 0, so 0 is January.
            assertArrayEquals(new double[]{new GregorianCalendar(2002, 0, 21).getTimeInMillis(),
                new GregorianCalendar(2002, 0, 22).getTimeInMillis()}, sunw.date);
            assertArrayEquals(new double[]{10, 11}, sunw.open);
            assertArrayEquals(new double[]{11, 12.5}, sunw.close);
            assertArrayEquals(new double[]{1000, 1500}, sunw.volume);
            // XYZ has a single row, so its series has one close.
            assertArrayEquals(new double[]{5.5}, loaded.getSeries("XYZ").close);
        } finally {
            db.delete();
        }
    }

    /**
     * Collects the node's children that are instances of type, in child order and already cast.
     */
    private static <T> List<T> children(ChartNode node, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (ChartNode n : node.getChildren()) {
            if (type.isInstance(n)) {
                list.add(type.cast(n));
            }
        }
        return list;
    }

    @Test
    void chartFollowsTickerAndOptions() throws Exception {
        // The constructor opens the windows; the instance is not kept, and each window is found by
        // its type in Window.getWindows.
        edt(() -> new WallStreet(false));
        try {
            ChartStock cs = edt(() -> (ChartStock) Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof ChartStock).findFirst().get());
            Options options = edt(() -> (Options) Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof Options).findFirst().get());
            SelectTicker ticker = edt(() -> (SelectTicker) Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof SelectTicker).findFirst().get());
            Model model = (Model) field(cs, "model");
            AxisXY price = (AxisXY) field(cs, "axis");
            AxisXY volume = (AxisXY) field(cs, "axisVolume");

            assertEquals("Candlesticks of SUNW (Weekly)", cs.getChart().getChartTitle().getTitle().getString());
            // Expected values come from the same database query rather than fixed numbers, so the
            // checks follow whatever data is bundled.
            Database.Series weekly = model.getDatabase().getSeries("SUNW", 3, Model.INTERVAL_YEAR);
            assertTrue(weekly.date.length > 50);
            assertEquals(1, children(price, Candlestick.class).size());
            Bar bars = children(volume, Bar.class).get(0);
            // Volume bars are plotted in millions: each bar's height is the volume times 1e-6.
            assertEquals(weekly.volume[0] * 1e-6, bars.getY()[0], 1e-9);
            // the volume axis copies the price axis' date window
            assertArrayEquals(price.getAxisX().getWindow(), volume.getAxisX().getWindow());

            // Line style with a Kalman filter overlay and log scaling: the axis then holds two
            // Data series, the closes and the overlay, and the legend is shown.
            edt(() -> {
                ((JComboBox<?>) field(options, "jComboBoxStyle")).setSelectedIndex(0);
                ((JComboBox<?>) field(options, "jComboBoxOverlay")).setSelectedIndex(3);
                ((JComboBox<?>) field(options, "jComboBoxScaling")).setSelectedIndex(1);
                return null;
            });
            List<Data> lines = children(price, Data.class);
            assertEquals(2, lines.size());
            assertArrayEquals(weekly.close, lines.get(0).getY());
            assertEquals("Kalman Filter", lines.get(1).getTitle().getString());
            assertEquals(weekly.close.length, lines.get(1).getY().length);
            assertTrue(cs.getChart().getLegend().isPaint());
            double lo = Arrays.stream(weekly.low).min().getAsDouble();
            double hi = Arrays.stream(weekly.high).max().getAsDouble();
            // Log scaling rounds the y window out to powers of ten, so lows down to 7.3 and highs
            // up to 42 would give a window of 1 to 100.
            assertArrayEquals(new double[]{Math.pow(10, Math.floor(Math.log10(lo))),
                Math.pow(10, Math.ceil(Math.log10(hi)))}, price.getAxisY().getWindow(), 1e-9);

            edt(() -> {
                ((JButton) field(ticker, "jButtonNext")).doClick();
                return null;
            });
            assertEquals("CSCO", model.getTicker());
            assertEquals("Closing Prices for CSCO (Weekly)", cs.getChart().getChartTitle().getTitle().getString());

            // monthly bars over the last week: a single bar, whose parabolic SAR is its close
            edt(() -> {
                ((JComboBox<?>) field(options, "jComboBoxPeriod")).setSelectedIndex(2);
                ((JComboBox<?>) field(options, "jComboBoxInterval")).setSelectedIndex(0);
                ((JComboBox<?>) field(options, "jComboBoxOverlay")).setSelectedIndex(1);
                return null;
            });
            // The same period and interval the options select, queried directly, so the expected
            // overlay comes from one bar.
            Database.Series single = model.getDatabase().getSeries("CSCO", 2, Model.INTERVAL_WEEK);
            assertEquals(1, single.close.length);
            lines = children(price, Data.class);
            assertEquals(2, lines.size());
            assertEquals("Parabolic SAR", lines.get(1).getTitle().getString());
            assertArrayEquals(single.close, lines.get(1).getY());
        } finally {
            disposeAll();
        }
    }
}
