/*
 * A chart panel that generates 300 days of random prices. It plots them as a high-low-close series
 * with a moving-average line in one viewport, and daily volume bars in a second viewport on the
 * same time values. A mouse press records the vertical device span of the price axis and shows a
 * dialog. Dragging then draws an XOR vertical line at the pointer and fills the dialog with the
 * matching day's values, and release erases the line and hides the dialog. The motion listener is
 * added on press and removed on release, so drags are handled only between the two.
 */
package com.telvovio.demo.misc;

import com.telvovio.chart.Axis1D;
import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.chart.Grid;
import com.telvovio.chart.HighLowClose;
import com.telvovio.chart.JPanelChart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JEditorPane;

/**
 * Demonstration of a stock chart.
 *
 */
public class StockChartPanel extends JPanelChart implements MouseListener, MouseMotionListener {

    private AxisXY axisPrice;
    private Data dataMovingAverage;
    /**
     * Parallel arrays of length 300; index i is day i, and time holds milliseconds.
     */
    private double[] time, high, low, close, vol, ave;
    private Slice slice = new Slice();
    private SliceDialog sliceDialog;

    public StockChartPanel() {
        initComponents();
        sliceDialog = new SliceDialog();
        sliceDialog.setVisible(false);
        sliceDialog.setLocation(500, 200);
        // Assigns the chart field inherited from JPanelChart.
        chart = new Chart(this);
        chart.getChartTitle().setTitle("Random Industries.com");
        chart.getChartTitle().setFont(new Font("Serif", Font.BOLD | Font.ITALIC, 20));
        chart.getChartTitle().setTextColor(new Color(0, 128, 64));
        chart.setMarkerColor(Color.red);
        chart.setTextColor(Color.blue);
        Date start = new Date(933051600000L);
        // Must run before the series below, which read high, low, close, time, vol and ave.
        setData(start);
        axisPrice = new AxisXY(chart);
        axisPrice.setViewport(0.15, 0.9, 0.10, 0.65);
        axisPrice.setMarkerSize(0.5);
        new HighLowClose(axisPrice, start, high, low, close);
        // Dates are labelled only on the volume axis, where they are rotated 270 degrees.
        axisPrice.getAxisX().getAxisLabel().setPaint(false);
        initGrid(axisPrice.getAxisX());
        initGrid(axisPrice.getAxisY());

        // Kept in a field so setViewMovingAverage can toggle its painting.
        dataMovingAverage = new Data(axisPrice, time, ave);
        dataMovingAverage.setDataType(1);
        dataMovingAverage.setLineColor(Color.magenta);
        // set up the second viewport and data
        AxisXY axisTop = new AxisXY(chart);
        axisTop.setViewport(0.15, 0.9, 0.70, 0.9);
        Data volume = new Data(axisTop, time, vol);
        volume.setDataType(4);
        volume.setFillColor(Color.orange);
        volume.setFillOutlineType(0);
        initGrid(axisTop.getAxisX());
        initGrid(axisTop.getAxisY());
        axisTop.getAxisY().getAxisTitle().setTitle("Volume (millions)");
        axisTop.getAxisX().getAxisLabel().setTextAngle(270);
        DateFormat dformat = DateFormat.getDateInstance(DateFormat.SHORT);
        axisTop.getAxisX().getAxisLabel().setTextFormat(dformat);
        // Only the mouse listener is added here; mousePressed adds the motion listener.
        addMouseListener(this);
    }

    private void initGrid(Axis1D axis) {
        Grid grid = axis.getGrid();
        grid.setLineColor(Color.lightGray);
        grid.setPaint(true);
    }

    /**
     * generate some random data
     */
    protected void setData(Date startDate) {
        int numData = 300;
        high = new double[numData];
        low = new double[numData];
        close = new double[numData];
        vol = new double[numData];
        time = new double[numData];
        ave = new double[numData];
        high[0] = 101.0;
        low[0] = 99.0;
        close[0] = 100.0;
        // Volume is uniform in [0, 20) and is read as millions, as the axis title and setIndex's
        // ×1e6 both assume.
        vol[0] = 20.0 * Math.random();
        time[0] = startDate.getTime();
        ave[0] = close[0];
        for (int i = 1; i < numData; i++) {
            // Close is a random walk with steps uniform in [-1, 1); high and low each lie within
            // 0.5 of it, except day 0, which is fixed at 99/100/101.
            close[i] = close[i - 1] + 2.0 * Math.random() - 1.0;
            high[i] = close[i] + 0.5 * Math.random();
            low[i] = close[i] - 0.5 * Math.random();
            vol[i] = 20.0 * Math.random();
            // Adds one day, 24·60·60·1000 = 86,400,000 ms.
            time[i] = time[i - 1] + 24 * 60 * 60 * 1000.0;
            // Exponential moving average with weight 0.1 on the new close, e.g. ave[1] = 0.9·100 +
            // 0.1·close[1].
            ave[i] = 0.90 * ave[i - 1] + 0.10 * close[i];
        }
    }

    public void setViewMovingAverage(boolean yes) {
        dataMovingAverage.setPaint(yes);
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(500, 600);
    }

    @Override
    public void paint(Graphics gr) {
        super.paint(gr);
        // The guard covers calls to paint made before the constructor assigns the dialog.
        if (sliceDialog != null) {
            sliceDialog.paint(gr);
        }
    }

    private void initComponents() {

        setLayout(new BorderLayout());

    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Drops motion events until the next press. The XOR line is repainted once more, which
        // restores the pixels under it.
        removeMouseMotionListener(this);
        slice.erase();
        sliceDialog.setVisible(false);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        addMouseMotionListener(this);
        Axis1D yAxis = axisPrice.getAxisY();
        double[] yWindow = yAxis.getWindow();
        int[] py = new int[2];
        // Maps the bottom and top of the price axis's Y window to device coordinates at the first
        // time value; only the y parts are kept, so the slice spans the plot's full height.
        axisPrice.mapUserToDevice(time[0], yWindow[0], py);
        int y0 = py[1];
        axisPrice.mapUserToDevice(time[0], yWindow[1], py);
        slice.setY(y0, py[1]);
        sliceDialog.setVisible(true);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // Erases the previous line first, because drawing in XOR a second time is what removes it.
        slice.erase();
        double[] userPoint = new double[2];
        axisPrice.mapDeviceToUser(e.getX(), e.getY(), userPoint);
        // one day in milliseconds
        double margin = 86400000;
        for (int i = 0; i < time.length; ++i) {
            // Picks the first day within one day of the pointer, so a pointer halfway between days
            // i and i+1 selects day i. If no day is that close, nothing is drawn and the line
            // stays erased.
            if(Math.abs(time[i]-userPoint[0])<margin) {
                // The line is drawn at the pointer's x, not snapped to the matched day.
                slice.draw(e.getX());
                sliceDialog.setIndex(i);
                return;
            }
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    private class SliceDialog extends JDialog {

        private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        private final NumberFormat vf = NumberFormat.getNumberInstance();
        private final DecimalFormat df = new DecimalFormat("0.00");
        /**
         * Placeholders 0 to 4 are filled by setIndex with date, low, high, close and volume.
         */
        private final MessageFormat mf = new MessageFormat("<html><body bgcolor=\"yellow\">"
                + "<table><tr><td align=\"right\"><i><font color=\"blue\">Date</td><td>{0}</td></tr>"
                + "<tr><td align=\"right\"><i><font color=\"blue\">Low</td><td >{1}</td></tr>"
                + "<tr><td align=\"right\"><i><font color=\"blue\">High</td><td >{2}</td></tr>"
                + "<tr><td align=\"right\"><i><font color=\"blue\">Close</td><td >{3}</td></tr>"
                + "<tr><td align=\"right\"><i><font color=\"blue\">Volume</td><td >{4}</td></tr></table></body></html>");
        private JEditorPane text;

        SliceDialog() {
            setBackground(Color.yellow);
            text = new JEditorPane();
            text.setContentType("text/html");
            text.setEditable(false);
            getContentPane().add(text);
        }

        @Override
        public Dimension getPreferredSize() {
            return new Dimension(150, 175);
        }

        void setIndex(int i) {
            String[] args = new String[5];
            Date date = new Date((long) time[i]);
            args[0] = dateFormat.format(date);
            args[1] = df.format(low[i]);
            args[2] = df.format(high[i]);
            args[3] = df.format(close[i]);
            // Volume is converted from millions to units before formatting; since vol stays below
            // 20, the value is below 2e7 and fits an int.
            args[4] = vf.format((int) (vol[i] * 1.0e+6));
            text.setText(mf.format(args));
            // Resizes the dialog to fit the new HTML content.
            pack();
        }
    }

    private class Slice {

        /**
         * -1 means no line is currently on screen, so erase has nothing to undo.
         */
        private int xDevice = -1;
        private int[] yDevice = new int[2];

        void setY(int yMin, int yMax) {
            yDevice[0] = yMin;
            yDevice[1] = yMax;
        }

        void erase() {
            if (xDevice >= 0) {
                paint();
                xDevice = -1;
            }
        }

        void draw(int xDevice) {
            this.xDevice = xDevice;
            paint();
        }

        private void paint() {
            Graphics g = StockChartPanel.this.getGraphics();
            // XOR against white means drawing the same line twice leaves the pixels as they were.
            // The line is drawn directly with the panel's Graphics, outside the normal paint
            // cycle, and that Graphics is released afterwards.
            g.setXORMode(Color.white);
            g.drawLine(xDevice, yDevice[0], xDevice, yDevice[1]);
            g.dispose();
        }
    }
}
