// Stand-in for the data-mining library's hidden and output layers (written here): a list of perceptrons.
package com.telvovio.datamining.neural;

import java.util.ArrayList;
import java.util.List;

public class Layer {

    final List<Perceptron> perceptrons = new ArrayList<>();

    Layer() {
    }

    public void createPerceptrons(int n) {
        for (int i = 0; i < n; i++) {
            perceptrons.add(new Perceptron());
        }
    }
}
