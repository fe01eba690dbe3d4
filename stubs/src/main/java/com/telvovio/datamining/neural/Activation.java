// Stand-in for the data-mining library's neural-network activation functions (written here).
package com.telvovio.datamining.neural;

public interface Activation {

    /** 1 / (1 + exp(-x)). */
    Activation LOGISTIC = x -> 1.0 / (1.0 + Math.exp(-x));

    /** The identity. */
    Activation LINEAR = x -> x;

    double g(double x);
}
