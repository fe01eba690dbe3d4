// Stand-in for the chart library's Swing panel (a plain Java2D renderer replaces the real one): paints its chart.
package com.telvovio.chart;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class JPanelChart extends JPanel {

    protected Chart chart;

    public JPanelChart() {
        chart = new Chart(this);
    }

    public Chart getChart() {
        return chart;
    }

    public void setChart(Chart chart) {
        this.chart = chart;
        chart.setComponent(this);
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (chart != null) {
            chart.paintChart(g, getWidth(), getHeight());
        }
    }

    /** Prints the chart on one page, scaled to fit, after the user confirms the print dialog. */
    public void print() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable((g, pf, page) -> {
            if (page > 0) {
                return Printable.NO_SUCH_PAGE;
            }
            printChart((Graphics2D) g, pf);
            return Printable.PAGE_EXISTS;
        });
        try {
            if (job.printDialog()) {
                job.print();
            }
        } catch (PrinterException | RuntimeException e) {
            JOptionPane.showMessageDialog(this, String.valueOf(e.getMessage()), "Print", JOptionPane.ERROR_MESSAGE);
        }
    }

    void printChart(Graphics2D g, PageFormat pf) {
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        double scale = Math.min(1, Math.min(pf.getImageableWidth() / w, pf.getImageableHeight() / h));
        g.translate(pf.getImageableX(), pf.getImageableY());
        g.scale(scale, scale);
        chart.paintChart(g, w, h);
    }

    /** The title of the data under the mouse when that data carries a ToolTip. */
    @Override
    public String getToolTipText(MouseEvent e) {
        return chart == null ? null : ToolTip.textFor(chart.findNode(e.getX(), e.getY()));
    }
}
