package com.telvovio.demo.finance.risk;

import static org.junit.jupiter.api.Assertions.*;

import com.telvovio.chart.ChartNode;
import com.telvovio.chart.Data;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class EfficientFrontierTest {

    @Test
    void frontierOfFiveAssetsByQuadraticProgramming() throws Exception {
        EfficientFrontier[] f = new EfficientFrontier[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                f[0] = new EfficientFrontier();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        try {
            List<Data> data = new ArrayList<>();
            for (ChartNode n : f[0].getChart().getChildren()[0].getChildren()) {
                if (n instanceof Data) {
                    data.add((Data) n);
                }
            }
            double[] risk = data.get(0).getX();
            double[] ret = data.get(0).getY();
            assertEquals(20, risk.length);
            // targets up to 0.0511 lie below the minimum-variance portfolio's return: its risk, worked
            // out from weights (0.207, 0.093, 0.279, 0.366, 0.055), is about 0.00649
            assertEquals(0.00649, risk[0], 2e-5);
            assertEquals(risk[0], risk[7], 1e-9);
            // at the target 0.073 only the 0.073 asset can reach it: risk sqrt(1.168e-4)
            assertEquals(0.073, ret[10], 1e-12);
            assertEquals(Math.sqrt(1.168E-4), risk[10], 1e-5);
            // above the best single return no portfolio is feasible: gaps in the line
            for (int i = 11; i < 20; i++) {
                assertTrue(Double.isNaN(risk[i]) && Double.isNaN(ret[i]));
            }
            // the assets themselves: (standard deviation, return)
            assertArrayEquals(new double[]{0.054, 0.046, 0.024, 0.073, 0.065}, data.get(1).getY(), 0);
            assertEquals(Math.sqrt(6.373E-4), data.get(1).getX()[4], 1e-15);
        } finally {
            SwingUtilities.invokeAndWait(() -> f[0].dispose());
        }
    }
}
