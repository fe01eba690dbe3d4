package com.telvovio.demo.finance.risk;

import java.awt.BorderLayout;
import java.text.NumberFormat;

/**
 * Dialog that pops up when Monte Carlo simulation is running and shows
 * progress as it goes. Contains a progress bar and a cancel button.
 *
 **/
public class MonteCarloProgress extends javax.swing.JDialog {
	private Simulate simulate;

	/** Creates new form MonteCarloProgress
	 * @param sim Simulate
	 * @param nSamples int
	 * @param nTrials int
	 */
	public MonteCarloProgress(Simulate sim, int nSamples, int nTrials) {
		// Non-modal, so the simulation window keeps running and repainting while this dialog is
		// shown.
		super(sim, false);
		simulate = sim;
		initComponents();
		// The bar runs from nSamples to nTrials, so setValue should pass counts within that range.
		jProgressBar.setMinimum(nSamples);
		jProgressBar.setMaximum(nTrials);
	}

	/**
	 * The label uses the default locale's grouping, so 12345 shows as "12,345 samples" in a US
	 * locale.
	 */
	void setValue(int value) {
		jProgressBar.setValue(value);
		jLabelCount.setText(NumberFormat.getNumberInstance().format(value) + " samples");
	}

	private void initComponents() {//GEN-BEGIN:initComponents
		jPanel1 = new javax.swing.JPanel();
		jButtonCancel = new javax.swing.JButton();
		jPanel2 = new javax.swing.JPanel();
		jProgressBar = new javax.swing.JProgressBar();
		jLabelCount = new javax.swing.JLabel();

		setTitle("Running Monte Carlo...");
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				closeDialog(evt);
			}
		});

		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonCancelActionPerformed(evt);
			}
		});

		jPanel1.add(jButtonCancel);

		getContentPane().add(jPanel1, BorderLayout.SOUTH);

		jPanel2.setLayout(new BorderLayout());

		jPanel2.add(jProgressBar, BorderLayout.CENTER);

		jLabelCount.setText("0 samples");
		jLabelCount.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jPanel2.add(jLabelCount, BorderLayout.NORTH);

		getContentPane().add(jPanel2, BorderLayout.CENTER);

		pack();
	}//GEN-END:initComponents

	private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
		// Cancel only asks Simulate to stop. The dialog is left for the caller to close.
		simulate.cancelMonteCarlo();
	}//GEN-LAST:event_jButtonCancelActionPerformed

	/** Closes the dialog  */
	private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
		// Closing the window hides and disposes the dialog but does not cancel the simulation.
		setVisible(false);
		dispose();
	}//GEN-LAST:event_closeDialog

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JLabel jLabelCount;
	private javax.swing.JButton jButtonCancel;
	private javax.swing.JProgressBar jProgressBar;
	// End of variables declaration//GEN-END:variables

}
