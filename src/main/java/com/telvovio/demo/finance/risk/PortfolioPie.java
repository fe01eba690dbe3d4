/*
 * Shows portfolio weights in a non-modal pie chart dialog. Each update call replaces the previous
 * pie with one built from the positive weights only, and titles each slice with its ticker.
 */
package com.telvovio.demo.finance.risk;

import com.telvovio.chart.Chart;
import com.telvovio.chart.JPanelChart;
import com.telvovio.chart.Pie;
import com.telvovio.chart.PieSlice;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Show the asset allocation in a pie chart
 *
 */
public class PortfolioPie extends JDialog {
	/**
	 * Indexed by slice number, so at most five positive weights can be shown.
	 */
	private static final java.awt.Color[] COLORS = {
		Color.red,
		Color.green,
		Color.yellow,
		Color.blue,
		Color.gray,
	};

	private JPanelChart jPanelChart;
	private Pie pie;

	/** Creates new form PortfolioPie */
	public PortfolioPie(Frame parent) {
		super(parent, false);
		initComponents();
		setLocation(200, 0);
		jPanelChart = new JPanelChart();
		jPanelChart.setPreferredSize(new Dimension(225, 225));
		getContentPane().add(jPanelChart);
	}

	/**
	 * tickers and pct are parallel; zero and negative weights get no slice. E.g. pct {0.5, 0, 0.5}
	 * gives two slices, the first ticker red and the third green.
	 */
	void update(String[] tickers, double[] pct) {
		if (pie != null) {
			// Removes the previous pie so pies do not stack on the chart.
			pie.remove();
		}
		Chart chart = jPanelChart.getChart();
		chart.setComponent(this);
		int npie = 0;
		for (int i = 0; i < tickers.length; i++) {
			if (pct[i] > 0) npie++;
		}
		double[] val = new double[npie];
		for (int i = 0, j = 0; i < tickers.length; i++) {
			if (pct[i] > 0) {
				val[j++] = pct[i];
			}
		}
		int color = 0;
		pie = new Pie(chart, val);
		pie.setExplode(0.2);
		pie.setLabelType(4);
		for (int i = 0; i < tickers.length; i++) {
			if (pct[i] > 0) {
				PieSlice slice = pie.getPieSlice(color);
				slice.setTitle(tickers[i]);
				slice.setFillColor(COLORS[color++]);    //set color too
			}
		}
		repaint();
	}

	private void initComponents() {//GEN-BEGIN:initComponents
		setTitle("Portfolio");
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				closeDialog(evt);
			}
		});

		pack();
	}//GEN-END:initComponents

	/** Closes the dialog  */
	private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
		setVisible(false);
		dispose();
	}//GEN-LAST:event_closeDialog

}
