/*
 * Shows a table of 100 stock quotes, read from a tab-separated resource, as a 10 by 10 heatmap of
 * percent change or as a treemap whose areas follow volume. The constructor builds the controls,
 * binds a bare axis to the chart, loads every line into a map keyed by symbol, then draws the
 * first sort order. update clears the axis and redraws whichever view showTreemap selects, and the
 * combo box and toggle button call it from their listeners. While the heatmap is shown, mouseMoved
 * uses the shared labels grid and xMin/xMax to find the symbol under the cursor and writes that
 * stock's details to the text area.
 */
package com.telvovio.demo.charting;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.ChartNode;
import com.telvovio.chart.Colormap;
import com.telvovio.chart.Heatmap;
import com.telvovio.chart.JPanelChart;
import com.telvovio.chart.Treemap;
import com.telvovio.stat.Sort;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FPanel extends JPanel implements MouseMotionListener {

    private Chart chart;
    private AxisXY axis;
    /**
     * Keyed by symbol, so a later line with the same symbol replaces the earlier stock. The sort
     * and treemap code read the first 100 keys, so the map needs at least 100 entries.
     */
    private HashMap<String, Stock> map;
    /**
     * Cell labels indexed [x][y], filled by sortData2D in the same layout as the heatmap data, so
     * mouseMoved can index it with the truncated user coordinates of the cursor.
     */
    private String[][] labels;
    /**
     * This holds the last symbol shown by mouseMoved, so details are rebuilt only when the cell
     * under the mouse changes. It starts at, and is reset to, a value that must not match any
     * symbol whenever the text is replaced, so the next hover always fills the text.
     */
    private String oldKey = "nada";
    private JFrame parentFrame;
    /**
     * True while the treemap is shown; it picks the branch in update and turns off hover details
     * in mouseMoved.
     */
    private boolean showTreemap;
    /**
     * User-space window bounds of the current view, set on both axes by drawHeatmap (0 to 10) or
     * drawTreemap (0 to 100); mouseMoved reads them as the edges of the heatmap grid.
     */
    private int xMin, xMax;
    private JLabel jLabel;
    private JComboBox jComboBox;
    private JPanelChart jPanelChart;
    private JTextArea displayText;
    private JToggleButton jToggleButton;
    private JPanel jPanel;
    private String treemapDescription =
            "\tIn this Treemap view, the same 100 stocks are used, but instead of equally sized rectanges\n"
            + "\tthe area for each stock is scaled by its daily volume. The largest area maps to the largest\n"
            + "\tvolume, with consistent proportions. The rectangles are shaded by the daily percent change\n"
            + "\tof value. If the box is large enough, the symbol name is drawn inside.";

    /** Creates new form FPanel */
    public FPanel(JFrame parentFrame) {
        // The order of these steps matters: initComponents must create jPanelChart and displayText
        // before setChart reads the chart, and getData must fill map before update(0) reads it.
        this.parentFrame = parentFrame;
        showTreemap = false;
        initComponents();
        // With an 800 by 800 parent this asks for 800 by 680, so the parent's size has to be set
        // before this panel is built.
        setPreferredSize(new Dimension(parentFrame.getSize().width, (int) (.85 * parentFrame.getSize().height)));
        setChart();
        // A load error is only printed, and update(0) still runs afterwards.
        try {
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        update(0);
    }

    private void setChart() {
        chart = jPanelChart.getChart();
        // Heatmap and treemap nodes are created under this one axis, so clearChart can remove them
        // by walking its children.
        axis = new AxisXY(chart); // we use a bare axis

        axis.setViewport(.05, .80, .05, .95);
        axis.getAxisX().setAutoscaleInput(0);
        axis.getAxisY().setAutoscaleInput(0);

        // Hover tracking is registered on the chart panel, so the event coordinates in mouseMoved
        // are in that panel's pixel space.
        jPanelChart.addMouseMotionListener(this);
    }

    /**
     * Each line needs eight tab-separated fields in this order: symbol, name, last, percent
     * change, high, low, volume (a whole number) and close. A short line throws
     * NoSuchElementException and a bad number throws NumberFormatException; either ends the load,
     * and map keeps the lines read so far.
     */
    public void getData() throws IOException, ParseException {
        InputStream is = getClass().getResourceAsStream("NASDAQ100.txt");
        InputStreamReader isr = new InputStreamReader(is);
        LineNumberReader lnr = new LineNumberReader(isr);

        // map is replaced on each call, so a reload never mixes old and new quotes.
        map = new HashMap<>(135);

        try {
            while (true) {
                String line = lnr.readLine();
                if (line == null) {
                    break;
                }
                // StringTokenizer treats consecutive tabs as one separator, so an empty field
                // shifts every later field left by one.
                StringTokenizer tok = new StringTokenizer(line, "\t");
                String symbol = tok.nextToken();
                String name = tok.nextToken();
                double last = Double.valueOf(tok.nextToken());
                double change = Double.valueOf(tok.nextToken());
                double high = Double.valueOf(tok.nextToken());
                double low = Double.valueOf(tok.nextToken());
                long vol = Long.valueOf(tok.nextToken());
                double close = Double.valueOf(tok.nextToken());
                Stock s = new Stock(symbol, name, last, change, high, low, vol, close);
                map.put(symbol, s);
            } // while
        } finally {
            // Closing the reader also closes the resource stream, on a clean end of input and on a
            // parse error alike.
            lnr.close();
        }
    }

    /** Draws a heatmap of the given data, shaded symmetrically around zero.
     * @param size number of cells along each axis.
     * @param data size by size array of data.
     * @param labels the labels for each point (two dim array of length
     * as data).
     */
    private void drawHeatmap(int size, double[][] data, String[][] labels) {
        // A window of 0 to 10 on both axes matches the 10 cells passed as size, so each cell is
        // one user unit wide and high, and truncating a user coordinate gives its cell index.
        xMin = 0;
        xMax = 10;
        axis.getAxisX().setWindow(xMin, xMax);
        axis.getAxisY().setWindow(xMin, xMax);

        // The colour range runs from -m to m around zero, so zero change sits mid-scale and the
        // largest move in either direction reaches an end; with m = 4.2, a change of -4.2 takes
        // the low end and +4.2 the high end.
        double m = findExtreme(data);
        Heatmap hm = new Heatmap(axis, 0.0, size, 0.0, size, -m, m, data, new RedGreenColormap());
        hm.setHeatmapLabels(labels);
        hm.setTextColor(Color.black);

        hm.getHeatmapLegend().setPaint(true);
        hm.getHeatmapLegend().setTextFormat("##.##");
        hm.getHeatmapLegend().setTitle("Percent Change");
        // With the axes hidden, only the cells and the legend are drawn.
        axis.getAxisX().setPaint(false);
        axis.getAxisY().setPaint(false);
    }

    // area by volume, color by change (1D)
    private void drawTreemap(double[] volume, double[] change, String[] labels) {
        // Unlike the heatmap window, this 0 to 100 window is never used for hover lookup.
        xMin = 0;
        xMax = 100;
        axis.getAxisX().setWindow(xMin, xMax);
        axis.getAxisY().setWindow(xMin, xMax);

        // volume arrives sorted largest first, with change and labels in the same order (see
        // createData1D).
        Treemap tm = new Treemap(axis, volume, change, new RedGreenColormap());
        tm.setLabels(labels);
        tm.setTextColor(Color.black);
        axis.getAxisX().setPaint(false);
        axis.getAxisY().setPaint(false);
        // Replaces the hover text, since mouseMoved shows nothing while the treemap is shown.
        displayText.setText(treemapDescription);
    }

    // finds absolute max
    private double findExtreme(double[][] data) {
        // Starting at 0 means the result is never negative, and it is 0 when every value is 0.
        double m = 0;
        // i runs to data[0].length and j to data.length while indexing data[i][j], so the array is
        // expected to be square, as the 10 by 10 grid from sortData2D is.
        for (int i = 0; i < data[0].length; i++) {
            for (int j = 0; j < data.length; j++) {
                if (Math.abs(data[i][j]) > m) {
                    m = Math.abs(data[i][j]);
                }
            }
        } // i
        return m;
    }

    /**
     * Only called with symbols taken from labels, which come from map keys, so the lookup finds a
     * stock.
     */
    private void getDetails(String symbol) {
        Stock s = map.get(symbol);
        StringBuffer nfo = new StringBuffer(s.getSymbol());
        nfo.append(": " + s.getName() + "\n");
        nfo.append("Last: " + s.getLast() + "\t% Change: " + s.getChange() + "\n");
        nfo.append("High: " + s.getHigh() + "\tLow: " + s.getLow() + "\n");
        nfo.append("Close: " + s.getClose() + "\tVolume: " + s.getVolume() + "\n");
        displayText.setText(nfo.toString());
    }

    /**
     * Fills a 10 by 10 grid from the first 100 stocks in the chosen order: item k goes to data[k %
     * 10][9 - k / 10], so item 0 lands at [0][9] and item 23 at [3][7]. labels gets the same
     * layout and is kept in the field for mouseMoved.
     */
    private void sortData2D(int selectIndex) {
        double[][] data = new double[10][10];
        labels = new String[10][10];
        double[] priceChange = new double[100];
        double[] volume = new double[100];
        String[] symbols = new String[100];
        int[] index = new int[100];

        switch (selectIndex) {
            case 0: // order by symbol
                // load the data, sorted by symbol
                Iterator it = new TreeMap(map).keySet().iterator();
                String symbol;
                Stock s;
                for (int i = 0; i < 10; i++) {
                    for (int j = 0; j < 10; j++) {
                        symbol = (String) it.next();
                        s = map.get(symbol);
                        symbol = s.getSymbol();
                        data[j][9 - i] = s.getChange();
                        labels[j][9 - i] = symbol;
                    }
                }
                break;
            case 1: // ascending % change
                // load the data, sort ascending by change
                it = map.keySet().iterator();
                for (int i = 0; i < 100; i++) {
                    symbol = (String) it.next();
                    s = map.get(symbol);
                    symbol = s.getSymbol();
                    priceChange[i] = s.getChange();
                    symbols[i] = symbol;
                    index[i] = i;
                }
                // priceChange is then read directly in sorted order while symbols are read through
                // index, so this relies on Sort reordering priceChange in place and moving index
                // along with it.
                Sort.ascending(priceChange, index);
                for (int i = 0; i < 10; i++) {
                    for (int j = 0; j < 10; j++) {
                        data[j][9 - i] = priceChange[i * 10 + j];
                        labels[j][9 - i] = symbols[index[i * 10 + j]];
                    }
                }
                break;
            case 2: // descending % change
                // load the data, sort descending by change
                it = map.keySet().iterator();
                for (int  i = 0; i < 100; i++) {
                    symbol = (String) it.next();
                    s = map.get(symbol);
                    symbol = s.getSymbol();
                    priceChange[i] = s.getChange();
                    symbols[i] = symbol;
                    index[i] = i;
                }
                // Same pairing as case 1, with the largest change first.
                Sort.descending(priceChange, index);
                for (int i = 0; i < 10; i++) {
                    for (int j = 0; j < 10; j++) {
                        data[j][9 - i] = priceChange[i * 10 + j];
                        labels[j][9 - i] = symbols[index[i * 10 + j]];
                    }
                }
                break;
            case 3: // descending volume
                // load the data, sort descending by volume
                it = map.keySet().iterator();
                for (int  i = 0; i < 100; i++) {
                    symbol = (String) it.next();
                    s = map.get(symbol);
                    symbol = s.getSymbol();
                    volume[i] = s.getVolume();
                    priceChange[i] = s.getChange();
                    symbols[i] = symbol;
                    index[i] = i;
                }
                // Only volume is sorted, so both priceChange and symbols are read through index; a
                // cell's position shows its volume rank and its colour still shows its change.
                Sort.descending(volume, index);
                for (int i = 0; i < 10; i++) {
                    for (int j = 0; j < 10; j++) {
                        data[j][9 - i] = priceChange[index[i * 10 + j]];
                        labels[j][9 - i] = symbols[index[i * 10 + j]];
                    }
                }
                break;
            default: break;
        } // switch
        drawHeatmap(10, data, labels);
    }

    /**
     * Uses the first 100 stocks in map's iteration order. Sort.descending reorders volume in place
     * and index with it, and the loop below reorders change and symbols to match, so the treemap
     * gets all three arrays with the largest volume first.
     */
    private void createData1D() {
        double[] volume = new double[100];
        double[] priceChange = new double[100];
        String[] symbols = new String[100];
        double[] areaFactor = new double[100];
        double[] sortedChange = new double[100];
        String[] labels = new String[100];

        // load the data
        Iterator it = map.keySet().iterator();
        String symbol;
        Stock s;
        for (int i = 0; i < 100; i++) {
            symbol = (String) it.next();
            s = map.get(symbol);
            symbol = s.getSymbol();
            volume[i] = s.getVolume();
            priceChange[i] = s.getChange();
            symbols[i] = symbol;
        }
        int[] index = new int[100];
        for (int i = 0; i < 100; i++) {
            index[i] = i;
        }
        Sort.descending(volume, index);
        for (int i = 0; i < 100; i++) {
            // sortedChange holds the price change of the stock at position i, which sets its colour.
            sortedChange[i] = priceChange[index[i]];
            labels[i] = symbols[index[i]];
        }
        drawTreemap(volume, sortedChange, labels); // area by volume, color by change
    }

    /* Redraws the chart as a heatmap sorted by the given option,
     * or as a treemap when that view is selected.
     * @param selectIndex the sort option, 0-3
     */
    public void update(int selectIndex) {
        // Without this, the new view would be drawn on top of the previous heatmap or treemap
        // nodes.
        clearChart();
        if (!showTreemap) {
            sortData2D(selectIndex);
        } else {
            createData1D();
        }
        repaint();
    }

    private void clearChart() {
        // axis is null only before setChart has run.
        if (axis != null) {
            ChartNode[] nodeArray = axis.getChildren();
            for (int i = 0; i < nodeArray.length; i++) {
                nodeArray[i].remove();
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jPanel = new javax.swing.JPanel();
        jLabel = new javax.swing.JLabel();
        // The option order is the selectIndex contract of sortData2D: 0 symbol, 1 ascending
        // change, 2 descending change, 3 volume.
        String[] options = {"Symbol", "% Change Ascending", "% Change Descending", "Volume (Descending)"};
        jComboBox = new javax.swing.JComboBox(options);
        displayText = new javax.swing.JTextArea(2, 30);
        jPanelChart = new com.telvovio.chart.JPanelChart();

        setLayout(new BorderLayout());

        jLabel.setText("Sort by: ");
        jPanel.add(jLabel);

        jComboBox.setSelectedIndex(0);
        // Every new selection redraws the view with the new index.
        jComboBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                FPanel.this.update(jComboBox.getSelectedIndex());
            }
        });

        jPanel.add(jComboBox);

        jToggleButton = new JToggleButton("Show as TreeMap");
        jToggleButton.setSelected(false);
        jToggleButton.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Rollover, arm and press also fire change events; only a change of the selection
                // switches the view.
                if (showTreemap == jToggleButton.isSelected()) {
                    return;
                }
                showTreemap = jToggleButton.isSelected();
                // The sort order has no effect on the treemap, so the box is disabled there and
                // enabled again for the heatmap, where it keeps its last selection.
                jComboBox.setEnabled(!showTreemap);
                displayText.setText("");
                oldKey = "nada";
                FPanel.this.update(jComboBox.getSelectedIndex());
            }
        });
        jPanel.add(jToggleButton);

        displayText.setEditable(false);
        displayText.setText("Move the mouse over the heat map for details.");
        displayText.setPreferredSize(new Dimension(800, 16));
        displayText.setBackground(getBackground());

        // Stacks the controls above the details text in the north region, while the chart fills
        // the centre.
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.setPreferredSize(new Dimension(800, 100));
        p.add(jPanel);
        p.add(displayText);

        add(p, java.awt.BorderLayout.NORTH);

        jPanelChart.setPreferredSize(new Dimension(800, 600));
        add(jPanelChart, java.awt.BorderLayout.CENTER);
    }

    // MouseMotionListener section
    public void mouseDragged(MouseEvent e) {
    }

    /**
     * Nothing is shown for the treemap, because labels and the 0 to 10 grid describe only the
     * heatmap.
     */
    public void mouseMoved(MouseEvent e) {
        if (!showTreemap) {
            double[] d = new double[2];
            d[0] = 0;
            d[1] = 0;
            // Converts the pixel position to user coordinates, written to d[0] for x and d[1] for
            // y.
            axis.mapDeviceToUser(e.getX(), e.getY(), d);
            // The right and top borders (xMax) are outside too, since cell index xMax does not exist.
            if (d[0] < xMin || d[0] >= xMax || d[1] < xMin || d[1] >= xMax) {
                displayText.setText("Move the mouse over the heat map for details.");
                oldKey = "nada";
                return;
            }
            // Truncation picks the cell: the user point (3.7, 8.2) reads labels[3][8].
            String key = labels[(int) d[0]][(int) d[1]];
            // Rebuilding the text only on a new symbol means moves within one cell leave the text
            // unchanged.
            if (!key.equals(oldKey)) {
                oldKey = key;
                getDetails(key);
            }
        }
    }

    /**
     * Holds one parsed line of the quote file; the constructor sets every field once, and only the
     * getters read them.
     */
    private class Stock {

        String symbol;
        String name;
        double last;
        double change;
        double high;
        double low;
        double close;
        long volume;

        /**
         * The constructor takes volume before close, which is the order getData passes them, not
         * the order of the fields.
         */
        public Stock(String symbol, String name, double last, double change, double high, double low, long volume, double close) {
            this.symbol = symbol;
            this.name = name;
            this.last = last;
            this.change = change;
            this.high = high;
            this.low = low;
            this.volume = volume;
            this.close = close;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getName() {
            return name;
        }

        public double getLast() {
            return last;
        }

        public double getChange() {
            return change;
        }

        public double getHigh() {
            return high;
        }

        public double getLow() {
            return low;
        }

        public double getClose() {
            return close;
        }

        public long getVolume() {
            return volume;
        }
    }

    /** Maps the range 0 -> 1 to red -> white -> green.
     */
    private class RedGreenColormap implements Colormap {

        int[] colors = {16711680, 16515072, 16384000, 16187392, 16056320, 15859712, 15728640, 15597568, 15400960, 15269888,
                15073280, 14942208, 14745600, 14614528, 14483456, 14286848, 14155776, 13959168, 13828096, 13631488,
                13500416, 13369344, 13172736, 13041664, 12845056, 12713984, 12582912, 12386304, 12255232, 12058624,
                11927552, 11730944, 11599872, 11468800, 11272192, 11141120, 10944512, 10813440, 10616832, 10485760,
                10354688, 10158080, 10027008, 9830400, 9699328, 9568256, 9371648, 9240576, 9043968, 8912896, 8716288,
                8585216, 8454144, 8257536, 8126464, 7929856, 7798784, 7602176, 7471104, 7340032, 7143424, 7012352,
                6815744, 6684672, 6553600, 6685443, 6817543, 7015179, 7147279, 7344915, 7477015, 7609115, 7806751,
                7938851, 8136487, 8268587, 8466223, 8598323, 8730423, 8928059, 9060159, 9257795, 9389895, 9587531,
                9719631, 9851731, 10049367, 10181467, 10379103, 10511203, 10643303, 10840939, 10973039, 11170675,
                11302775, 11500411, 11632511, 11764611, 11962247, 12094347, 12291983, 12424083, 12621719, 12753819,
                12885919, 13083555, 13215655, 13413291, 13545391, 13677491, 13875127, 14007227, 14204863, 14336963,
                14534599, 14666699, 14798799, 14996435, 15128535, 15326171, 15458271, 15655907, 15788007, 15920107,
                16117743, 16249843, 16447479, 16579579, 16777215, 16514299, 16251639, 15988723, 15726063, 15463147,
                15200487, 14937827, 14674911, 14412251, 14149335, 13886675, 13623759, 13361099, 13098439, 12835523,
                12572863, 12309947, 12047287, 11784371, 11521711, 11259051, 10996135, 10733475, 10470559, 10207899,
                9945239, 9682323, 9419663, 9156747, 8894087, 8631171, 8368511, 8105851, 7842935, 7580275, 7317359,
                7054699, 6791783, 6529123, 6266463, 6003547, 5740887, 5477971, 5215311, 4952651, 4689735, 4427075,
                4164159, 3901499, 3638583, 3375923, 3113263, 2850347, 2587687, 2324771, 2062111, 1799195, 1536535,
                1273875, 1010959, 748299, 485383, 222723, 25600, 26112, 26624, 27392, 27904, 28672, 29184, 29952, 30464,
                31232, 31744, 32512, 33024, 33536, 34304, 34816, 35584, 36096, 36864, 37376, 38144, 38656, 39424, 39936,
                40704, 41216, 41728, 42496, 43008, 43776, 44288, 45056, 45568, 46336, 46848, 47616, 48128, 48896, 49408,
                49920, 50688, 51200, 51968, 52480, 53248, 53760, 54528, 55040, 55808, 56320, 57088, 57600, 58112, 58880,
                59392, 60160, 60672, 61440, 61952, 62720, 63232, 64000, 64512, 65280};

        /**
         * Maps v to table index (int)(255 * v): 0 reads index 0, 0.5 reads 127 and 1 reads 255. v
         * must stay within 0 to 1, since a negative v gives a negative index.
         */
        public Color color(double v) {
            // new Color(int) reads the value as packed red, green and blue with full opacity.
            int rgb = colors[(int) (255 * v)]; // v is in range 0 -> 1
            return new Color(rgb);
        }
    }
}
