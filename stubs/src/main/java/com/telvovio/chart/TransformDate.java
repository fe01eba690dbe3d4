// Stand-in for the chart library's date transform (a plain Java2D renderer replaces the real one):
// maps epoch milliseconds to axis positions, optionally dropping Saturdays and Sundays (default time zone).
package com.telvovio.chart;

import java.util.TimeZone;

public class TransformDate {

    static final double DAY = 24 * 60 * 60 * 1000.0;

    public TransformDate() {
    }

    /** The axis position of the time ms: ms itself, or weekdays (in days) since a Monday when weekends are skipped. */
    double transform(double ms, boolean skipWeekends) {
        if (!skipWeekends) {
            return ms;
        }
        double local = (ms + TimeZone.getDefault().getOffset((long) ms)) / DAY;
        double day = Math.floor(local);
        double frac = local - day;
        long d = (long) day + 3; // 1970-01-01 was a Thursday: d counts days from Monday 1969-12-29
        long week = Math.floorDiv(d, 7);
        long dow = Math.floorMod(d, 7); // 0 Monday .. 6 Sunday
        return week * 5 + Math.min(dow, 5) + (dow < 5 ? frac : 0);
    }

    /** The time in ms at the axis position v. */
    double inverse(double v, boolean skipWeekends) {
        if (!skipWeekends) {
            return v;
        }
        double week = Math.floor(v / 5);
        double r = v - 5 * week;
        double local = (week * 7 + r - 3) * DAY;
        return local - TimeZone.getDefault().getOffset((long) local);
    }
}
