package com.telvovio.demo.finance.risk;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.chart.JFrameChart;
import com.telvovio.math.QuadraticProgramming;

import java.awt.Color;

/**
 * Demo showing how to plot an efficient frontier. A grid of expected
 * returns is created and for each grid point y<sub>0</sub> a quadratic
 * programming problem is solved: minimize the portfolio variance subject
 * to the expected return being at least y<sub>0</sub>, the weights being
 * non-negative and the weights summing to 1.
 * <p>No solution will be returned for some values of y<sub>0</sub>.
 * Thus the resulting efficient frontier data may be discontinuous.
 *
 **/
public class EfficientFrontier extends JFrameChart {
	/**
	 * a is the covariance matrix and c the expected returns of five assets. They are indexed
	 * alike.
	 */
	public EfficientFrontier() throws QuadraticProgramming.InconsistentSystemException {
		double[][] a = {
			{1.134E-4, 4.376E-5, 5.242E-5, 0.05173E-6, 1.128E-7},
			{4.376E-5, 2.271E-4, 2.108E-5, 1.109E-5, 3.632E-5},
			{5.242E-5, 2.108E-5, 1.159E-4, -0.8052E-5, -0.4459E-6},
			{0.05173E-6, 1.109E-5, -0.8052E-5, 1.168E-4, 1.112E-5},
			{1.128E-7, 3.632E-5, -0.4459E-6, 1.112E-5, 6.373E-4}
		};
		double[] c = {0.054, 0.046, 0.024, 0.073, 0.065};
		int n = a.length;
		// A zero linear term leaves only the variance in the objective.
		double[] b = new double[n];
		double[][] aeq = new double[1][n];
		double[] beq = {1.};
		double[][] aineq = new double[n + 1][n];
		double[] bineq = new double[n + 1];
		for (int i = 0; i < n; i++) {
			aeq[0][i] = 1.;
			// Row 0 of aineq is set to c below, for the return bound. Rows 1..n select single
			// weights, and their zero bounds keep each weight non-negative.
			aineq[i + 1][i] = 1.;
		}
		aineq[0] = c;
		double[] xArray = new double[20];
		double[] yArray = new double[xArray.length];
		for (int i = 0; i < xArray.length; i++) {
			// The grid runs from 0 to 0.146 * 19 / 20 = 0.1387 in steps of 0.0073.
			yArray[i] = 0.146 * i / yArray.length;
			bineq[0] = yArray[i];
			try {
				QuadraticProgramming qp = new QuadraticProgramming(a, b, aeq, beq, aineq, bineq);
				double[] x = qp.getSolution();
				double sum = 0.;
				for (int j = 0; j < n; j++) {
					for (int k = 0; k < n; k++) {
						sum += x[j] * a[j][k] * x[k];
					}
				}
				// Portfolio standard deviation sqrt(x' a x), plotted on the x axis.
				xArray[i] = Math.sqrt(sum);
				System.out.println(xArray[i] + "   " + yArray[i]);
			} catch (Exception e) {
				System.out.println("fail y=" + yArray[i]);
				// NaN points leave gaps in the frontier line for bounds that cannot be met.
				xArray[i] = yArray[i] = Double.NaN;
			}
		}
		Chart chart = getChart();
		chart.setTextColor(Color.blue);
		AxisXY coord = new AxisXY(chart);
		coord.getAxisX().getAxisTitle().setTitle("standard deviation");
		coord.getAxisY().getAxisTitle().setTitle("return");
		coord.getAxisX().getAxisLabel().setTextFormat("0.00%");
		Data data = new Data(coord, xArray, yArray);
		data.setDataType(3);
		data.setLineColor(Color.green);
		data.setMarkerColor(Color.green);
		data.setMarkerType(4);
		double[] y = c.clone();
		double[] x = new double[n];
		for (int i = 0; i < n; i++) {
			// Each single asset is plotted at (standard deviation, expected return).
			x[i] = Math.sqrt(a[i][i]);
		}
		Data scatter = new Data(coord, x, y);
		scatter.setDataType(2);
		scatter.setMarkerColor(Color.red);
		scatter.setMarkerType(3);
	}

	/**
	 * Shows the efficient frontier chart.
	 *
	 * @param arg String[]
	 * @throws Exception if error
	 */
	public static void main(String[] arg) throws Exception {
		new EfficientFrontier().setVisible(true);
	}
}
