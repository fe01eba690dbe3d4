// Stand-in for the data-mining library's epoch trainer: the demo only declares a field of this type.
package com.telvovio.datamining.neural;

public class EpochTrainer {
}
