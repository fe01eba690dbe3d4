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
        loan.createCharts(web.request(Map.of()));

        // 100000 at 8%/12 over 120 months: 1213.28 a month, 120 * 1213.2759 - 100000 = 45593.11 interest
        NumberFormat dollars = NumberFormat.getCurrencyInstance();
        assertEquals(dollars.format(1213.28), loan.getPayment());
        assertEquals(dollars.format(45593.11), loan.getTotalInterest());

        String table = loan.getTable();
        assertTrue(table.contains("Amortization Table"));
        assertTrue(table.contains("<TD align='right'>Principal</td>"), table.substring(0, 300));
        // month 1: interest 100000 * 0.08 / 12 = 666.67, principal 1213.28 - 666.67 = 546.61
        assertTrue(table.contains("<td align='right'>" + dollars.format(546.61) + "</td><td align='right'>"
                + dollars.format(666.67) + "</td>"));
        assertEquals(12 * 10 - 1 + 1, table.split("<tr>").length - 1);

        BufferedImage principal = web.fetchImage(loan.getPrincipalChartImageTag());
        BufferedImage interest = web.fetchImage(loan.getInterestChartImageTag());
        assertEquals(200, principal.getWidth());
        assertEquals(200, interest.getHeight());
        assertTrue(count(principal, Color.green) > 1000, "the green principal area");
        assertTrue(count(interest, Color.red) > 1000, "the red interest area");
    }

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
