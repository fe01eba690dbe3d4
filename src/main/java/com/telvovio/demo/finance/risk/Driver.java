/*
 * Runs a four-step walkthrough whose Back and Next buttons move an integer step through an
 * introduction, a price chart, a returns chart and a simulation. Each button changes step and
 * calls update. update loads that step's HTML description from the class path, hides all three
 * chart windows and shows the current one. Each window is built the first time its step is reached
 * and then reused, all from the single Database made in the constructor; the simulation step also
 * derives a covariance matrix from the database's returns.
 */
package com.telvovio.demo.finance.risk;

import com.telvovio.stat.Covariances;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;

/**
 * Driver/manager window for the Risk Analysis demonstration program. It
 * steps through an introduction, the price series chart, the returns chart
 * and the simulation window.
 *
 **/
public class Driver extends javax.swing.JFrame {
	private final static int STEP_CHART_INTRO    = 0,
	STEP_CHART_SERIES   = 1,
	STEP_CHART_RETURN   = 2,
	STEP_CHART_SIMULATE = 3;

	private Database db;
	/**
	 * Stays between STEP_CHART_INTRO and STEP_CHART_SIMULATE because update disables Back at the
	 * first step and Next at the last.
	 */
	private int step;
	/**
	 * Created on first use in update and kept, so going back to a step shows the same window.
	 */
	private ChartSeries chartSeries;
	private ChartReturns chartReturns;
	private Simulate simulate;
	private Dimension screenSize;
	/**
	 * Decides whether closing this window ends the program or only disposes the window.
	 */
	private boolean exitOnClose;
	/**
	 * Creates new form Driver
	 *
	 * @param exit boolean
	 * @throws Exception if error
	 */
	public Driver(boolean exit) throws Exception {
		exitOnClose = exit;
		initComponents();
		screenSize = getToolkit().getScreenSize();
		// The window sits at the top right with width capped at 600, e.g. a 1920-pixel-wide screen
		// puts it at x = 1320.
		int min = Math.min(screenSize.width / 2, 600);
		setLocation(screenSize.width - min, 0);
		pack();
		// The database is read before the first update so every step can use it.
		db = new Database();
		step = STEP_CHART_INTRO;
		update();
	}

	/**
	 * Update manager window. Invoked when step is changed.
	 *
	 */
	public void update() {
		try {
			jButtonBack.setEnabled(step > STEP_CHART_INTRO);
			// STEP_CHART_SIMULATE is the last step.
			jButtonNext.setEnabled(step < STEP_CHART_SIMULATE);
			// Hiding every chart window first leaves only the current step's window visible.
			if (chartSeries != null) chartSeries.setVisible(false);
			if (chartReturns != null) chartReturns.setVisible(false);

			if (simulate != null) simulate.setVisible(false);
			Dimension size = this.getSize();
			switch (step) {
				case STEP_CHART_INTRO:
					jEditorPaneDescribe.setPage(url("intro.html"));
					break;
				case STEP_CHART_SERIES:
					jEditorPaneDescribe.setPage(url("chartSeries.html"));
					if (chartSeries == null) {
						chartSeries = new ChartSeries(db);
						// Height is the smaller of half the screen width and the room below this
						// window less 32, width is height / 0.8; e.g. a 1920x1080 screen and a
						// 200-pixel-high driver give min(960, 848) = 848 by 1060, placed a third
						// of the way across, just below this window.
						int min = Math.min(screenSize.width / 2, screenSize.height - size.height - 32);
						chartSeries.setSize((int) (min / .8), min);
						chartSeries.setLocation(screenSize.width / 3, size.height);
					}
					chartSeries.setVisible(true);
					break;
				case STEP_CHART_RETURN:
					jEditorPaneDescribe.setPage(url("chartReturns.html"));
					if (chartReturns == null) {
						// The returns chart is built for the "spx" ticker only.
						chartReturns = new ChartReturns(db, "spx");
						int min = Math.min(screenSize.width / 2, screenSize.height - size.height - 32);
						chartReturns.setSize((int) (min / .8), min);
						chartReturns.setLocation(screenSize.width / 3, size.height);
					}
					chartReturns.setVisible(true);
					break;
				case STEP_CHART_SIMULATE:
					jEditorPaneDescribe.setPage(url("simulate.html"));
					if (simulate == null) {
						// Computed once from the aligned returns, so its rows and columns follow
						// getTickers order.
						Covariances covar = new Covariances(db.getReturns());
						double[][] cov = covar.compute(0);
						simulate = new Simulate(db, cov);
						int min = Math.min(screenSize.width / 2, screenSize.height - size.height - 32);
						simulate.setSize((int) (min / .8), min);
						simulate.setLocation(screenSize.width / 3, size.height);
					}
					simulate.setVisible(true);
					break;
			}
		} catch (Exception e) {
			// A failed step, such as a page that cannot load, is reported here while step keeps
			// its new value.
			JOptionPane.showMessageDialog(this, e.getMessage(), "Exception", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	/**
	 * getResource returns null for a missing page, so the resulting NullPointerException is caught
	 * and shown by update.
	 */
	private String url(String page) {
		String filename = "com/telvovio/demo/finance/risk/" + page;
		return this.getClass().getClassLoader().getResource(filename).toExternalForm();
	}

	private void initComponents() {//GEN-BEGIN:initComponents
		jPanel2 = new javax.swing.JPanel();
		jButtonBack = new javax.swing.JButton();
		jButtonNext = new javax.swing.JButton();
		jScrollPane1 = new javax.swing.JScrollPane();
		jEditorPaneDescribe = new javax.swing.JEditorPane();

		setTitle("Risk Analysis");
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				exitForm(evt);
			}
		});

		jButtonBack.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvovio/demo/finance/risk/Back16.gif")));
		jButtonBack.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonBackActionPerformed(evt);
			}
		});

		jPanel2.add(jButtonBack);

		jButtonNext.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvovio/demo/finance/risk/Forward16.gif")));
		jButtonNext.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonNextActionPerformed(evt);
			}
		});

		jPanel2.add(jButtonNext);

		getContentPane().add(jPanel2, BorderLayout.SOUTH);

		jEditorPaneDescribe.setEditable(false);
		jEditorPaneDescribe.setContentType("text/html");
		// Uses the same width cap as the window placement in the constructor.
		jEditorPaneDescribe.setPreferredSize(new java.awt.Dimension(Math.min(getToolkit().getScreenSize().width / 2, 600), 175));
		jEditorPaneDescribe.addHyperlinkListener(new javax.swing.event.HyperlinkListener() {
			public void hyperlinkUpdate(javax.swing.event.HyperlinkEvent evt) {
				jEditorPaneDescribeHyperlinkUpdate(evt);
			}
		});

		jScrollPane1.setViewportView(jEditorPaneDescribe);

		getContentPane().add(jScrollPane1, BorderLayout.EAST);

		pack();
	}//GEN-END:initComponents

	private void jEditorPaneDescribeHyperlinkUpdate(javax.swing.event.HyperlinkEvent evt) {//GEN-FIRST:event_jEditorPaneDescribeHyperlinkUpdate
		// Only clicks pass; hover enter and exit events return here.
		if (evt.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;
		URL url = evt.getURL();
		String name = url.toExternalForm();
	}//GEN-LAST:event_jEditorPaneDescribeHyperlinkUpdate

	private void jButtonNextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonNextActionPerformed
		// No bounds check here; the button states set by update keep step in range.
		step++;
		update();
	}//GEN-LAST:event_jButtonNextActionPerformed

	private void jButtonBackActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonBackActionPerformed
		step--;
		update();
	}//GEN-LAST:event_jButtonBackActionPerformed

	/** Closes the window, exiting the application if requested */
	private void exitForm(WindowEvent evt) {//GEN-FIRST:event_exitForm
		if (exitOnClose) System.exit(0);
		else this.dispose();
	}//GEN-LAST:event_exitForm

	/**
	 *
	 * @param args String[]
	 * @throws Exception if error
	 */
	public static void main(String[] args) throws Exception {
		boolean exit = true;
		// "-noexit" as the first argument makes closing the window dispose it instead of exiting
		// the JVM.
		if (args.length > 0 && args[0].equals("-noexit")) {
			exit = false;
		}
		new Driver(exit).setVisible(true);
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton jButtonBack;
	private javax.swing.JButton jButtonNext;
	private javax.swing.JEditorPane jEditorPaneDescribe;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JScrollPane jScrollPane1;
	// End of variables declaration//GEN-END:variables

}
