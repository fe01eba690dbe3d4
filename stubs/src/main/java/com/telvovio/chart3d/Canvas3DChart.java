// Stand-in for the 3-D chart library's canvas (a plain Java2D projection replaces Java 3D): paints
// its Chart3D through a fixed projection; dragging the mouse turns the view.
package com.telvovio.chart3d;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import javax.media.j3d.Canvas3D;

public class Canvas3DChart extends Canvas3D {

    private final Chart3D chart;
    private int lastX;
    private int lastY;

    public Canvas3DChart() {
        this(new Chart3D());
    }

    public Canvas3DChart(Chart3D chart) {
        this.chart = chart;
        chart.canvas = this;
        MouseAdapter drag = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                lastX = e.getX();
                lastY = e.getY();
            }

            public void mouseDragged(MouseEvent e) {
                chart.azimuth += 0.5 * (e.getX() - lastX);
                chart.elevation = Math.max(-90, Math.min(90, chart.elevation + 0.5 * (e.getY() - lastY)));
                lastX = e.getX();
                lastY = e.getY();
                repaint();
            }
        };
        addMouseListener(drag);
        addMouseMotionListener(drag);
    }

    public Chart3D getChart3D() {
        return chart;
    }

    /** Draws the chart's current content. */
    public void render() {
        repaint();
    }

    @Override
    public void update(Graphics g) {
        paint(g);
    }

    @Override
    public void paint(Graphics g) {
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, w, h);
        chart.paint(g2, w, h);
        g2.dispose();
        g.drawImage(image, 0, 0, null);
    }
}
