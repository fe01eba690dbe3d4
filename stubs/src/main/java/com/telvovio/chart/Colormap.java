// Stand-in for the chart library's colour map (a plain Java2D renderer replaces the real one).
package com.telvovio.chart;

import java.awt.Color;

public interface Colormap {

    Colormap BLUE_GREEN_RED_YELLOW = ramp(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);

    Colormap RED_TEMPERATURE = ramp(Color.BLACK, Color.RED, Color.YELLOW, Color.WHITE);

    /** The colour for t in [0, 1]. */
    Color color(double t);

    /** Evenly spaced colour stops, blended linearly. */
    private static Colormap ramp(Color... stops) {
        return t -> {
            double s = Math.max(0, Math.min(1, t)) * (stops.length - 1);
            int i = Math.min((int) s, stops.length - 2);
            double f = s - i;
            Color a = stops[i];
            Color b = stops[i + 1];
            return new Color((int) Math.round(a.getRed() + f * (b.getRed() - a.getRed())),
                    (int) Math.round(a.getGreen() + f * (b.getGreen() - a.getGreen())),
                    (int) Math.round(a.getBlue() + f * (b.getBlue() - a.getBlue())));
        };
    }
}
