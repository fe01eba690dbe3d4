/*
 * Shows a set of 3D points and a surface through them in a non-modal dialog placed relative to its
 * parent frame. The chart and its axes are made on the first setVisible(true), and axis and canvas
 * are null until then, so draw must come after that show. Each draw removes the points and surface
 * of the previous call before adding new ones, so only one data set is on screen. Closing the
 * window unchecks the checkbox handed to the constructor, keeping it in step with the dialog.
 */
package com.telvovio.demo.curvefitting;

import com.telvovio.chart3d.AxisXYZ;
import com.telvovio.chart3d.Canvas3DChart;
import com.telvovio.chart3d.Chart3D;
import com.telvovio.chart3d.Data;
import com.telvovio.chart3d.Surface;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.JCheckBox;

public class SurfacePlot extends javax.swing.JDialog {
    private Frame parent;


    public SurfacePlot(java.awt.Frame parent, JCheckBox selectBox) {
        super(parent, false);
        this.parent = parent;
        initComponents();
        this.selectBox = selectBox;
    }

    public void setVisible(boolean flag) {
        super.setVisible(flag);
        if (flag) {
            Dimension d = parent.getSize();
            // The parent must be showing on screen, or AWT throws IllegalComponentStateException
            // here.
            Point ploc = parent.getLocationOnScreen();
            // The int fields take the truncated sum: for a 900x600 parent the dialog moves 600
            // right and 240 down from the parent's corner, and the canvas becomes 375x300 (h =
            // 300, w = 300 / 0.8).
            ploc.x += d.width / 1.5;
            ploc.y += d.height / 2.5;
            setLocation(ploc.x, ploc.y);
            int h = d.height / 2;
            int w = (int) (h / 0.8);
            // The chart is made on the first show only; a later show keeps it and what it drew.
            if (canvas == null) {
                setChart(w, h);
            } else {
                canvas.setSize(w, h);
            }
            pack();
        }
    }

    private void setChart(int width, int height) {
        Container contentPane = getContentPane();
        Chart3D chart = new Chart3D();
        axis = new AxisXYZ(chart);
        axis.setAxisTitlePosition(1);
        axis.setDataType(2);
        axis.setMarkerType(1);
        axis.getAxisX().getAxisTitle().setTitle("X Location");
        axis.getAxisY().getAxisTitle().setTitle("Y Location");
        axis.getAxisZ().getAxisTitle().setTitle("Elevation, m");
        canvas = new Canvas3DChart(chart);
        canvas.setSize(width, height);
        contentPane.add(canvas);
        canvas.render();
    }

    void draw(double[] x, double[] y, double[] z) {
        // Removing the old Data and Surface first keeps repeated draws from stacking on the same
        // axis; the same arrays feed both the new points and the new surface.
        if (data_ != null) {
            data_.remove();
        }
        if (surface_ != null) {
            surface_.remove();
        }
        data_ = new Data(axis, x, y, z);

        surface_ = new Surface(axis, x, y, z);
        surface_.setSurfaceType(8);
        canvas.render();
    }

    void draw(double[] x, double[] y, double[] z, Color[] c) {
        if (data_ != null) {
            data_.remove();
        }
        if (surface_ != null) {
            surface_.remove();
        }
        // x[0] is read here, so empty arrays throw before anything is drawn.
        System.out.println("draw 3d: " + x[0] + "\t" + y[0] + "\t" + z[0]);
        data_ = new Data(axis, x, y, z);

        // Only the surface gets the colors in c; the points above are made without them.
        surface_ = new Surface(axis, x, y, z, c);
        surface_.setSurfaceType(8);
        canvas.render();
    }

    private void initComponents() {
        setTitle("3D View");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                closeDialog(e);
            }
        });

        pack();


    }

    private void closeDialog(java.awt.event.WindowEvent e) {
        // The field canvas stays set after dispose, so a later setVisible(true) on this object
        // reuses the chart rather than building another.
        selectBox.setSelected(false);
        setVisible(false);
        dispose();

    }


    private Canvas3DChart canvas;
    private com.telvovio.chart3d.AxisXYZ axis;

    private Data data_;

    private com.telvovio.chart3d.Surface surface_;


    private JCheckBox selectBox;
}
