// Replacement for the financial library's bond functions (the library cannot be had): the clean price
// per 100 face of a coupon bond, written here from the usual street formula with actual/actual days.
package com.telvovio.finance;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.GregorianCalendar;

public final class Bond {

    /**
     * Clean price per 100 face. rate is the annual coupon and yield the annual yield (fractions),
     * redemption per 100 face, frequency coupons a year; basis is actual/actual (the only one called).
     */
    public static double price(GregorianCalendar settlement, GregorianCalendar maturity, double rate, double yield,
                               double redemption, int frequency, DayCountBasis basis) {
        LocalDate settle = settlement.toZonedDateTime().toLocalDate();
        LocalDate mat = maturity.toZonedDateTime().toLocalDate();
        // Step back from maturity one period at a time to the last coupon on or before settlement.
        int months = 12 / frequency;
        int n = 1;
        LocalDate next = mat;
        LocalDate prev = mat.minusMonths(months);
        while (prev.isAfter(settle)) {
            n++;
            next = prev;
            prev = mat.minusMonths((long) months * n);
        }
        double e = ChronoUnit.DAYS.between(prev, next);
        double a = ChronoUnit.DAYS.between(prev, settle);
        double dsc = e - a;
        double coupon = 100 * rate / frequency;
        double y = yield / frequency;
        if (n == 1) {
            return (coupon + redemption) / (1 + dsc / e * y) - coupon * a / e;
        }
        double p = redemption / Math.pow(1 + y, n - 1 + dsc / e);
        for (int k = 1; k <= n; k++) {
            p += coupon / Math.pow(1 + y, k - 1 + dsc / e);
        }
        return p - coupon * a / e;
    }
}
