package com.telvovio.demo.curvefitting;

import java.awt.FlowLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Example use of the SurfacePlot dialog, which no program in the gallery opens: a frame with a
 * "3D View" check box. Checking it opens the dialog and draws a surface through scattered elevation
 * points; unchecking it (or closing the dialog, which unchecks the box) closes it.
 */
public class SurfacePlotExample extends JFrame {

    private final JCheckBox box = new JCheckBox("3D View");
    private SurfacePlot plot;

    public SurfacePlotExample() {
        setTitle("Surface Plot Example");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new FlowLayout());
        getContentPane().add(box);
        setSize(900, 600);
        setLocation(32, 32);
        box.addActionListener(e -> {
            if (box.isSelected()) {
                plot = new SurfacePlot(this, box);
                plot.setVisible(true);
                plot.draw(X, Y, Z);
            } else if (plot != null) {
                plot.setVisible(false);
                plot.dispose();
            }
        });
    }

    /** Scattered survey points: x and y location and elevation in metres. */
    static final double[] X = {0, 10, 20, 30, 40, 5, 15, 25, 35, 0, 10, 20, 30, 40, 5, 15, 25, 35, 0, 20, 40};
    static final double[] Y = {0, 0, 0, 0, 0, 10, 10, 10, 10, 20, 20, 20, 20, 20, 30, 30, 30, 30, 40, 40, 40};
    static final double[] Z = {12, 15, 19, 17, 13, 16, 24, 28, 20, 14, 26, 35, 27, 15, 13, 22, 25, 18, 10, 16, 11};

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new SurfacePlotExample().setVisible(true));
    }
}
