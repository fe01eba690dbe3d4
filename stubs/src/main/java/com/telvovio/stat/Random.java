// Replacement for the statistics library's random number generator, on java.util.Random.
package com.telvovio.stat;

public class Random extends java.util.Random {

    public Random() {
        super();
    }

    public Random(long seed) {
        super(seed);
    }

    /** A standard normal deviate. */
    public double nextNormal() {
        return nextGaussian();
    }

    /** A standard normal deviate (the library draws these by acceptance/rejection; the distribution is the same). */
    public double nextNormalAR() {
        return nextGaussian();
    }
}
