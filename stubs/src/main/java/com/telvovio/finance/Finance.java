// Stand-in for the finance library's loan functions (spreadsheet-style signs: money paid out is negative),
// written from the closed forms of an annuity; no served package is needed.
package com.telvovio.finance;

public class Finance {

    /** The payment per period that repays pv (leaving fv) in nper periods; when 0 pays at the end, 1 at the start. */
    public static double pmt(double rate, int nper, double pv, double fv, int when) {
        if (rate == 0) {
            return -(pv + fv) / nper;
        }
        double g = Math.pow(1 + rate, nper);
        return -rate * (pv * g + fv) / ((1 + rate * when) * (g - 1));
    }

    /** The interest part of payment number per. */
    public static double ipmt(double rate, int per, int nper, double pv, double fv, int when) {
        double p = pmt(rate, nper, pv, fv, when);
        if (when == 1 && per == 1) {
            return 0;
        }
        // the interest paid with payment per accrued over the period before it, on the balance owed then
        // (the value after k periods is minus the balance owed; paying at the start, payment per-1 reduced it)
        if (when == 1) {
            return rate * (futureValue(rate, per - 2, p, pv, when) - p);
        }
        return rate * futureValue(rate, per - 1, p, pv, when);
    }

    /** The principal part of payment number per. */
    public static double ppmt(double rate, int per, int nper, double pv, double fv, int when) {
        return pmt(rate, nper, pv, fv, when) - ipmt(rate, per, nper, pv, fv, when);
    }

    /** The interest paid from period start to period end, both included. */
    public static double cumipmt(double rate, int nper, double pv, int start, int end, int when) {
        double sum = 0;
        for (int per = start; per <= end; per++) {
            sum += ipmt(rate, per, nper, pv, 0, when);
        }
        return sum;
    }

    /** The principal paid from period start to period end, both included. */
    public static double cumprinc(double rate, int nper, double pv, int start, int end, int when) {
        double sum = 0;
        for (int per = start; per <= end; per++) {
            sum += ppmt(rate, per, nper, pv, 0, when);
        }
        return sum;
    }

    private static double futureValue(double rate, int k, double pmt, double pv, int when) {
        if (rate == 0) {
            return -(pv + pmt * k);
        }
        double g = Math.pow(1 + rate, k);
        return -(pv * g + pmt * (1 + rate * when) * (g - 1) / rate);
    }
}
