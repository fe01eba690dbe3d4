// Stand-in for the chart library's node base (a plain Java2D renderer replaces the real one).
package com.telvovio.chart;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractChartNode {

    private static final Map<String, Color> NAMES = new HashMap<>();

    static {
        Object[] table = {
            "black", Color.BLACK, "white", Color.WHITE, "red", Color.RED, "green", new Color(0, 128, 0),
            "blue", Color.BLUE, "yellow", Color.YELLOW, "gray", Color.GRAY, "grey", Color.GRAY,
            "orange", Color.ORANGE, "pink", Color.PINK, "magenta", Color.MAGENTA, "cyan", Color.CYAN,
            "lightyellow", new Color(255, 255, 224), "darkblue", new Color(0, 0, 139),
            "darkgreen", new Color(0, 100, 0), "purple", new Color(128, 0, 128),
            "darkgoldenrod", new Color(184, 134, 11), "gold", new Color(255, 215, 0)
        };
        for (int i = 0; i < table.length; i += 2) {
            NAMES.put((String) table[i], (Color) table[i + 1]);
        }
    }

    /** A colour by its name (case-insensitive) or as #RRGGBB; null when unknown. */
    public static Color parseColor(String name) {
        if (name == null) {
            return null;
        }
        Color c = NAMES.get(name.trim().toLowerCase());
        if (c == null && name.startsWith("#")) {
            c = Color.decode(name);
        }
        return c;
    }
}
