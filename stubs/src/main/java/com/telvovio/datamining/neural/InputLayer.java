// Stand-in for the data-mining library's input layer (written here): the number of input nodes.
package com.telvovio.datamining.neural;

public class InputLayer {

    private int size;

    InputLayer() {
    }

    public void createInputs(int n) {
        size += n;
    }

    int size() {
        return size;
    }
}
