// Stand-in for the data-mining library's perceptron (written here): activation(sum of weighted inputs + bias).
package com.telvovio.datamining.neural;

public class Perceptron {

    private Activation activation = Activation.LINEAR;

    Perceptron() {
    }

    public void setActivation(Activation activation) {
        this.activation = activation;
    }

    Activation getActivation() {
        return activation;
    }
}
