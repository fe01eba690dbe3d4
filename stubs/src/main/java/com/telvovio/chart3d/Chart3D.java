// Stand-in for the 3-D chart library's chart, the root of its tree (a plain Java2D projection
// replaces Java 3D): holds the viewing angles and paints its nodes on its canvas.
package com.telvovio.chart3d;

import java.awt.Graphics2D;

public class Chart3D extends ChartNode3D {

    static final double AZIMUTH = 30;
    static final double ELEVATION = 30;

    double azimuth = AZIMUTH;
    double elevation = ELEVATION;
    Canvas3DChart canvas;

    public Chart3D() {
        super(null);
    }

    /** Restores the default viewing direction. */
    public void resetViewPlatformTransformation() {
        azimuth = AZIMUTH;
        elevation = ELEVATION;
        if (canvas != null) {
            canvas.repaint();
        }
    }

    void paint(Graphics2D g, int width, int height) {
        Scene scene = new Scene(azimuth, elevation, width, height);
        projectTree(scene);
        scene.paint(g);
        for (ChartNode3D child : getChildren()) {
            if (child instanceof ColormapLegend && child.isPaint()) {
                ((ColormapLegend) child).paintLegend(g, width, height);
            }
        }
    }
}
