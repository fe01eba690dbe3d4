/*
 * Opens the neural-net forecasting window, turns on the net and actual-outcome series with their
 * check boxes, and checks the chart against a network rebuilt here from the same weights resource.
 * The series lengths fix the layout: 84 months of training data and 13 points for each forecast,
 * where point 0 repeats the last training value so the lines join. The net's first real forecast
 * is recomputed from the last 12 training values. Its error over the held-out year is bounded
 * relative to the level of the actual values.
 */
package com.telvovio.demo.forecasting;

import static com.telvovio.demo.SwingProbe.find;
import static com.telvovio.demo.forecasting.ForecastARMATest.series;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Data;
import com.telvovio.datamining.neural.Activation;
import com.telvovio.datamining.neural.FeedForwardNetwork;
import com.telvovio.datamining.neural.Perceptron;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class ForecastNetTest {

    @Test
    void showsArmaNetAndActualOverTheHeldOutYear() throws Exception {
        ForecastNet[] f = new ForecastNet[1];
        SwingUtilities.invokeAndWait(() -> {
            f[0] = new ForecastNet(false);
            f[0].setVisible(true);
        });
        try {
            AxisXY axis = (AxisXY) f[0].getChart().getChildren()[0];
            // Both series are drawn only once their check boxes are clicked; each box is found by
            // the start of its label.
            for (String box : new String[]{"Neural Net Forecast", "Actual outcome"}) {
                JCheckBox b = find(f[0].getContentPane(), JCheckBox.class,
                        c -> c.getText().startsWith(box));
                SwingUtilities.invokeAndWait(b::doClick);
            }
            double[] train = series(axis, "Historical data").getY();
            double[] actual = series(axis, "Actual outcome").getY();
            double[] arma = series(axis, "ARMA Forecast").getY();
            double[] net = series(axis, "FFNN Forecast").getY();
            assertEquals(84, train.length);
            assertEquals(13, actual.length);
            assertEquals(13, arma.length);
            assertEquals(13, net.length);
            // The forecast line starts at the last historical point, so the real forecasts are
            // net[1] to net[12].
            assertEquals(train[83], net[0]);

            // the net's first forecast is its output on the last 12 training values
            double[] w;
            // The weights resource holds one number per line and is read from the package of
            // ForecastNet.
            try (BufferedReader r = new BufferedReader(new InputStreamReader(
                    ForecastNet.class.getResourceAsStream("weights6789.dat")))) {
                w = r.lines().mapToDouble(s -> Double.parseDouble(s.trim())).toArray();
            }
            // 12 inputs, 8 hidden perceptrons and 1 output, fully linked; the number of weights in
            // the file has to fit this shape.
            FeedForwardNetwork n = new FeedForwardNetwork();
            n.getInputLayer().createInputs(12);
            n.createHiddenLayer().createPerceptrons(8);
            n.getOutputLayer().createPerceptrons(1);
            n.linkAll();
            Perceptron[] p = n.getPerceptrons();
            // Indices 0 to 7 are taken to be the hidden perceptrons, which get logistic
            // activation; the output perceptron keeps its default.
            for (int i = 0; i < 8; i++) {
                p[i].setActivation(Activation.LOGISTIC);
            }
            n.setWeights(w);
            // Training values 72 to 83, the last twelve months, are the inputs for the first
            // forecast.
            assertEquals(n.forecast(Arrays.copyOfRange(train, 72, 84))[0], net[1], 1e-9);

            // it follows the held-out year: mean absolute error well under the level of the series
            double err = 0;
            double level = 0;
            for (int i = 1; i < 13; i++) {
                err += Math.abs(net[i] - actual[i]);
                level += actual[i];
            }
            // The summed absolute error must stay under 30% of the summed actual values, which is
            // the same as a mean absolute error under 30% of the mean; the failure message shows
            // the ratio.
            assertTrue(err < 0.3 * level, err / level + "");
        } finally {
            SwingUtilities.invokeAndWait(f[0]::dispose);
        }
    }
}
