// Stand-in for the financial library's day-count basis (the library cannot be had): only actual/actual is called.
package com.telvovio.finance;

public final class DayCountBasis {

    /** Actual days in each coupon period and actual days elapsed. */
    public static final DayCountBasis BasisActualActual = new DayCountBasis();

    private DayCountBasis() {
    }
}
