// Stand-in for the data-mining library's feed-forward network (written here): fully linked layers,
// weights set by the caller, and the forward pass.
package com.telvovio.datamining.neural;

import java.util.ArrayList;
import java.util.List;

public class FeedForwardNetwork {

    private final InputLayer inputLayer = new InputLayer();
    private final List<Layer> hiddenLayers = new ArrayList<>();
    private final Layer outputLayer = new Layer();
    private double[] weights;

    public InputLayer getInputLayer() {
        return inputLayer;
    }

    public Layer createHiddenLayer() {
        Layer layer = new Layer();
        hiddenLayers.add(layer);
        return layer;
    }

    public Layer getOutputLayer() {
        return outputLayer;
    }

    private List<Layer> layers() {
        List<Layer> all = new ArrayList<>(hiddenLayers);
        all.add(outputLayer);
        return all;
    }

    /** Links every node of each layer to every perceptron of the next. */
    public void linkAll() {
        weights = new double[getNumberOfWeights()];
    }

    private int getNumberOfWeights() {
        int n = 0;
        int previous = inputLayer.size();
        for (Layer layer : layers()) {
            n += layer.perceptrons.size() * (previous + 1);
            previous = layer.perceptrons.size();
        }
        return n;
    }

    /** The hidden perceptrons layer by layer, then the output perceptrons. */
    public Perceptron[] getPerceptrons() {
        List<Perceptron> all = new ArrayList<>();
        for (Layer layer : layers()) {
            all.addAll(layer.perceptrons);
        }
        return all.toArray(new Perceptron[0]);
    }

    /**
     * The weights in the order of getPerceptrons(): for each perceptron the weights of its links
     * from the previous layer's nodes, in order, then its bias.
     */
    public void setWeights(double[] w) {
        if (w.length != getNumberOfWeights()) {
            throw new IllegalArgumentException("expected " + getNumberOfWeights() + " weights, got " + w.length);
        }
        weights = w.clone();
    }

    /** The outputs of the network for the given inputs. */
    public double[] forecast(double[] x) {
        double[] in = x.clone();
        int k = 0;
        for (Layer layer : layers()) {
            double[] out = new double[layer.perceptrons.size()];
            for (int i = 0; i < out.length; i++) {
                double s = 0;
                for (double v : in) {
                    s += weights[k++] * v;
                }
                s += weights[k++];
                out[i] = layer.perceptrons.get(i).getActivation().g(s);
            }
            in = out;
        }
        return in;
    }
}
