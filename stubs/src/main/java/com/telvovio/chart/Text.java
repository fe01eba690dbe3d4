// Stand-in for the chart library's text (a plain Java2D renderer replaces the real one).
package com.telvovio.chart;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class Text {

    private String string;
    private int alignment;

    public Text(String string) {
        this.string = string;
    }

    public void setString(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    /** Bit flags: 1 text to the right of the point, 2 centred, 4 to the left; 16 below, 32 centred, 64 above. */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getAlignment() {
        return alignment;
    }

    /** Draws lines of s (split at newlines) aligned on (x, y), turned by angle degrees counter-clockwise. */
    static void draw(Graphics2D g, String s, double x, double y, int alignment, int angle) {
        FontMetrics fm = g.getFontMetrics();
        String[] lines = s.split("\n");
        int width = 0;
        for (String line : lines) {
            width = Math.max(width, fm.stringWidth(line));
        }
        int height = fm.getHeight() * lines.length;
        double dx = (alignment & 4) != 0 ? -width : (alignment & 1) != 0 ? 0 : -width / 2.0;
        double dy = (alignment & 64) != 0 ? -height : (alignment & 16) != 0 ? 0 : -height / 2.0;
        AffineTransform saved = g.getTransform();
        g.translate(x, y);
        if (angle != 0) {
            g.rotate(-Math.toRadians(angle));
        }
        for (int i = 0; i < lines.length; i++) {
            int lw = fm.stringWidth(lines[i]);
            double lx = (alignment & 4) != 0 ? dx + width - lw : (alignment & 1) != 0 ? dx : -lw / 2.0;
            g.drawString(lines[i], (float) lx, (float) (dy + fm.getAscent() + i * fm.getHeight()));
        }
        g.setTransform(saved);
    }
}
