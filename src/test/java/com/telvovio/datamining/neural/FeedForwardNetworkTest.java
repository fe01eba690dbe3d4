package com.telvovio.datamining.neural;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FeedForwardNetworkTest {

    @Test
    void forwardPassOnHandSetWeights() {
        // 2 inputs, 2 logistic hidden units, 1 linear output
        FeedForwardNetwork n = new FeedForwardNetwork();
        n.getInputLayer().createInputs(2);
        n.createHiddenLayer().createPerceptrons(2);
        n.getOutputLayer().createPerceptrons(1);
        n.linkAll();
        Perceptron[] p = n.getPerceptrons();
        p[0].setActivation(Activation.LOGISTIC);
        p[1].setActivation(Activation.LOGISTIC);
        p[2].setActivation(Activation.LINEAR);
        // h1 = g(1*x1 - 1*x2 + 0), h2 = g(0.5 x1 + 0.5 x2 - 1), y = 2 h1 - 3 h2 + 0.25
        n.setWeights(new double[]{1, -1, 0, 0.5, 0.5, -1, 2, -3, 0.25});
        // x = (1, 1): h1 = g(0) = 1/2, h2 = g(0) = 1/2, y = 1 - 1.5 + 0.25
        assertEquals(-0.25, n.forecast(new double[]{1, 1})[0], 1e-12);
        // x = (2, 0): h1 = g(2), h2 = g(0)
        double g2 = 1 / (1 + Math.exp(-2));
        assertEquals(2 * g2 - 1.5 + 0.25, n.forecast(new double[]{2, 0})[0], 1e-12);
    }
}
