/*
 * Tests ARMA fitting and forecasting on simulated AR(1) and MA(1) series with fixed seeds, then
 * the errors for a series too short for the model or an origin too far back. Each test calls
 * compute, sets a confidence level and optionally a backward origin, then calls forecast. Rows of
 * the forecast are lead times and columns are forecast origins, the last column being the final
 * observation. getDeviations gives one band half-width per lead.
 */
package com.telvovio.stat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.telvovio.IMSLException;
import org.junit.jupiter.api.Test;

class ARMATest {

    static double mean(double[] z) {
        double s = 0;
        for (double v : z) {
            s += v;
        }
        return s / z.length;
    }

    @Test
    void ar1ForecastsDecayGeometricallyToTheMean() {
        // z_t = 5 + w_t, w_t = 0.6 w_{t-1} + a_t, a_t ~ N(0, 1)
        java.util.Random r = new java.util.Random(7);
        int n = 4000;
        double[] z = new double[n];
        double w = 0;
        for (int t = 0; t < n; t++) {
            w = 0.6 * w + r.nextGaussian();
            z[t] = 5 + w;
        }
        ARMA arma = new ARMA(1, 0, z);
        // The test does not rely on the fitted phi: it recovers phi from the forecasts below.
        arma.setMaxIterations(0);
        arma.compute();
        arma.setConfidence(0.95);
        // A backward origin of 2 gives three origin columns, ending at observations n - 3, n - 2
        // and n - 1.
        arma.setBackwardOrigin(2);
        double[][] f = arma.forecast(4);
        double mu = mean(z);
        // The lead-1 forecast from the end is mu + phi (z_{n-1} - mu), so dividing the deviations
        // returns phi.
        double phi = (f[0][2] - mu) / (z[n - 1] - mu);
        assertEquals(0.6, phi, 0.04);
        for (int l = 1; l < 4; l++) {
            // Lead l + 1 applies phi l + 1 times to the last deviation from the mean.
            assertEquals(mu + Math.pow(phi, l + 1) * (z[n - 1] - mu), f[l][2], 1e-9);
        }
        // column 0 is from two observations before the end
        assertEquals(mu + phi * (z[n - 3] - mu), f[0][0], 1e-9);
        // half-widths 1.96 sigma sqrt(1 + phi^2 + ... + phi^(2(l-1))), sigma = 1
        double[] d = arma.getDeviations();
        assertEquals(4, d.length);
        // With unit innovation variance, the lead-1 half-width is the 97.5% normal point; the
        // tolerance is loose because sigma is estimated.
        assertEquals(1.959964, d[0], 0.08);
        assertEquals(d[0] * Math.sqrt(1 + phi * phi), d[1], 1e-9);
        assertEquals(d[0] * Math.sqrt(1 + phi * phi + Math.pow(phi, 4)), d[2], 1e-9);
    }

    @Test
    void ma1ForecastsBeyondLeadOneAreTheMean() {
        // z_t = a_t - 0.5 a_{t-1}: psi_1 = -theta, so d_2 / d_1 = sqrt(1 + theta^2)
        java.util.Random r = new java.util.Random(11);
        int n = 6000;
        double[] z = new double[n];
        double prev = r.nextGaussian();
        for (int t = 0; t < n; t++) {
            double a = r.nextGaussian();
            z[t] = 2 + a - 0.5 * prev;
            prev = a;
        }
        ARMA arma = new ARMA(0, 1, z);
        arma.compute();
        arma.setConfidence(0.5);
        double[][] f = arma.forecast(3);
        assertEquals(mean(z), f[1][0], 1e-12);
        assertEquals(mean(z), f[2][0], 1e-12);
        double[] d = arma.getDeviations();
        // This solves d_2 / d_1 = sqrt(1 + theta^2) for theta, which should come out near 0.5.
        assertEquals(0.5, Math.sqrt(d[1] * d[1] / (d[0] * d[0]) - 1), 0.06);
        // MA(1) psi weights stop after lag 1, so the width stops growing from lead 2 on.
        assertEquals(d[1], d[2], 1e-12);
        // 0.6745 is the 75% normal point, matching confidence 0.5.
        assertEquals(0.6744898, d[0], 0.05);
    }

    @Test
    void rejectsATooShortSeriesOrOrigin() {
        // Three observations are too few to fit two AR terms and one MA term.
        assertThrows(IMSLException.class, () -> new ARMA(2, 1, new double[]{1, 2, 3}));
        ARMA arma = new ARMA(2, 1, new double[]{1, 3, 2, 5, 4, 6, 5});
        // Moving the origin back 6 of 7 observations is accepted here and rejected only when
        // forecast is called.
        arma.setBackwardOrigin(6);
        assertThrows(IMSLException.class, () -> arma.forecast(2));
    }
}
