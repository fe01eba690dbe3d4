/*
 * Exercises the loan page bean. The form values are set, then createCharts computes the payment,
 * the interest, the amortization table and two chart images, which are fetched back through the
 * servlet in the same session. The second test calls getPayment on two beans in parallel threads
 * and checks that each thread keeps seeing its own formatted payment. count tallies the pixels of
 * one exact colour and is reused by XmlBeanTest.
 */
package com.telvovio.demo.jsp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LoanTest {

    /** loan.jsp: the form's values, then createCharts, the payment, the interest, the two images and the table. */
    @Test
    void pageShowsPaymentTableAndCharts() throws Exception {
        FakeWeb web = new FakeWeb();
        Loan loan = new Loan();
        loan.setAmount(100000);
        loan.setRate(8);
        loan.setYears(10);
        // createCharts must run before the getters and image fetches, which read what it computed
        // and stored in the session.
        loan.createCharts(web.request(Map.of()));

        // 100000 at 8%/12 over 120 months: 1213.28 a month, 120 * 1213.2759 - 100000 = 45593.11 interest
        NumberFormat dollars = NumberFormat.getCurrencyInstance();
        // Money is compared through the default locale's currency format, so the test holds in any
        // locale.
        assertEquals(dollars.format(1213.28), loan.getPayment());
        assertEquals(dollars.format(45593.11), loan.getTotalInterest());

        String table = loan.getTable();
        assertTrue(table.contains("Amortization Table"));
        assertTrue(table.contains("<TD align='right'>Principal</td>"), table.substring(0, 300));
        // month 1: interest 100000 * 0.08 / 12 = 666.67, principal 1213.28 - 666.67 = 546.61
        assertTrue(table.contains("<td align='right'>" + dollars.format(546.61) + "</td><td align='right'>"
                + dollars.format(666.67) + "</td>"));
        // a header row and one row per monthly payment; the last row completes the loan and its interest
        assertEquals(12 * 10 + 1, table.split("<tr>").length - 1);
        // The last row holds the running totals: all 100000 of principal repaid and the full
        // 45593.11 of interest.
        assertTrue(table.contains("<td align='right'>" + dollars.format(100000) + "</td><td align='right'>"
                + dollars.format(45593.11) + "</td></tr>"));

        BufferedImage principal = web.fetchImage(loan.getPrincipalChartImageTag());
        BufferedImage interest = web.fetchImage(loan.getInterestChartImageTag());
        assertEquals(200, principal.getWidth());
        assertEquals(200, interest.getHeight());
        // It takes more than 1000 pixels of exactly pure green to pass, so a few edge pixels alone
        // cannot.
        assertTrue(count(principal, Color.green) > 1000, "the green principal area");
        assertTrue(count(interest, Color.red) > 1000, "the red interest area");
    }

    /** Two pages at once, each with its own bean, both format money. */
    @Test
    void twoPagesAtOnceFormatTheirOwnPayments() throws Exception {
        Loan small = new Loan();
        small.setAmount(1000);
        Loan large = new Loan();
        large.setAmount(987654321);
        // The expected strings are computed on this thread before both threads start.
        String[] expected = {small.getPayment(), large.getPayment()};
        String[] seen = new String[2];
        Thread[] threads = new Thread[2];
        for (int t = 0; t < 2; t++) {
            Loan loan = t == 0 ? small : large;
            int k = t;
            threads[t] = new Thread(() -> {
                // Each thread makes up to 20000 calls and stops at the first payment string that
                // differs from the expected one.
                for (int i = 0; i < 20000 && seen[k] == null; i++) {
                    String p = loan.getPayment();
                    if (!p.equals(expected[k])) {
                        seen[k] = p;
                    }
                }
            });
            threads[t].start();
        }
        for (Thread t : threads) {
            t.join();
        }
        // If a thread saw a different string, the failure message shows the payment that was
        // expected.
        assertEquals(null, seen[0], expected[0]);
        assertEquals(null, seen[1], expected[1]);
    }

    /**
     * Counts pixels whose packed ARGB value equals the colour exactly, alpha included.
     */
    static int count(BufferedImage image, Color c) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                n += image.getRGB(x, y) == c.getRGB() ? 1 : 0;
            }
        }
        return n;
    }
}
