package com.telvovio.finance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.GregorianCalendar;
import org.junit.jupiter.api.Test;

class BondTest {

    private static final DayCountBasis AA = DayCountBasis.BasisActualActual;

    /** One coupon left: settle 15 Mar 2030, matures 15 Jul 2030, 6% coupon, 8% yield; E = 181, A = 59, DSC = 122 days. */
    @Test
    void lastCouponPeriodByHand() {
        double expected = 103 / (1 + 122.0 / 181 * 0.04) - 3 * 59.0 / 181;
        assertEquals(expected, Bond.price(date(2030, 3, 15), date(2030, 7, 15), 0.06, 0.08, 100, 2, AA), 1e-9);
    }

    /** Several coupons left: at yield 0 the price is the cash still to come less the accrued interest. */
    @Test
    void zeroYieldAndPar() {
        // From 15 Mar 2030 to 15 Jul 2032: coupons on Jul 30, Jan 31, Jul 31, Jan 32, Jul 32 (five of 2.5).
        double expected = 100 + 5 * 2.5 - 2.5 * 59.0 / 181;
        assertEquals(expected, Bond.price(date(2030, 3, 15), date(2032, 7, 15), 0.05, 0, 100, 2, AA), 1e-9);
        // Settled on a coupon date with the yield equal to the coupon, a bond is priced at par.
        assertEquals(100, Bond.price(date(2030, 1, 15), date(2045, 7, 15), 0.05, 0.05, 100, 2, AA), 1e-9);
    }

    private static GregorianCalendar date(int y, int m, int d) {
        return new GregorianCalendar(y, m - 1, d);
    }
}
