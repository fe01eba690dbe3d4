package com.telvovio.chart;

import static org.junit.jupiter.api.Assertions.*;

import java.util.GregorianCalendar;
import org.junit.jupiter.api.Test;

class TransformDateTest {

    private static double at(int day, int hour) {
        return new GregorianCalendar(2002, 0, day, hour, 0).getTimeInMillis();
    }

    @Test
    void skippingWeekendsJoinsFridayToMondayAndInverts() {
        TransformDate t = new TransformDate();
        // 2002-01-18 was a Friday, 2002-01-21 a Monday
        assertEquals(1.0, t.transform(at(21, 12), true) - t.transform(at(18, 12), true), 1e-9);
        assertEquals(0.5, t.transform(at(21, 0), true) - t.transform(at(18, 12), true), 1e-9);
        // a Saturday or Sunday sits at the start of the next Monday
        assertEquals(t.transform(at(21, 0), true), t.transform(at(19, 15), true), 1e-9);
        assertEquals(t.transform(at(21, 0), true), t.transform(at(20, 9), true), 1e-9);
        assertEquals(at(22, 6), t.inverse(t.transform(at(22, 6), true), true), 1);
        // without skipping the axis is the time itself
        assertEquals(at(19, 15), t.transform(at(19, 15), false));
    }

    @Test
    void dateAxisTicksFallOnWeekdaysAtMidnight() {
        AxisXY axis = new AxisXY(new Chart());
        Axis1D x = axis.getAxisX();
        x.setCustomTransform(new TransformDate());
        x.setTransform(2);
        x.setSkipWeekends(true);
        new Data(axis, new double[]{at(14, 0), at(23, 0)}, new double[]{1, 2});
        double[] ticks = x.getTicks();
        assertTrue(ticks.length >= 5);
        for (double tick : ticks) {
            GregorianCalendar c = new GregorianCalendar();
            c.setTimeInMillis((long) tick);
            assertEquals(0, c.get(GregorianCalendar.HOUR_OF_DAY));
            int dow = c.get(GregorianCalendar.DAY_OF_WEEK);
            assertTrue(dow != GregorianCalendar.SATURDAY && dow != GregorianCalendar.SUNDAY);
        }
    }
}
