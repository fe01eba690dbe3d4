/*
 * Builds a dialog with two labelled text fields and a button on a GridBagLayout, all showing
 * placeholder text. The constructor passes the parent and modality to JDialog and builds the
 * contents in initComponents. initComponents ends with pack, so the dialog opens at its preferred
 * size. Closing the window both hides and disposes it. main shows the dialog modally, with a new
 * frame that is never displayed as its parent.
 */
package com.telvovio.demo.finance.risk;

public class ChartReturnsOptions extends javax.swing.JDialog {

    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JTextField jTextField2;
    private javax.swing.JButton jButton1;

    public ChartReturnsOptions(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jLabel1 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jTextField2 = new javax.swing.JTextField();
        jButton1 = new javax.swing.JButton();

        getContentPane().setLayout(new java.awt.GridBagLayout());

        // The closing listener disposes the dialog as well as hiding it, which is more than the
        // default close operation does.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jLabel1.setText("jLabel1");
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        // Each label is anchored east and its field takes REMAINDER width, so a label and its
        // field share a row and the next pair starts a new row.
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        getContentPane().add(jLabel1, gridBagConstraints1);

        jTextField1.setText("jTextField1");
        jTextField1.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        // This field stretches horizontally across its cell.
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        getContentPane().add(jTextField1, gridBagConstraints2);

        jLabel2.setText("jLabel2");
        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.EAST;
        getContentPane().add(jLabel2, gridBagConstraints3);

        jTextField2.setText("jTextField2");
        // Unlike the first field, this one has no fill, so it keeps its preferred width against
        // the west edge.
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
        getContentPane().add(jTextField2, gridBagConstraints4);

        jButton1.setText("jButton1");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        // REMAINDER puts the button alone on the last row.
        gridBagConstraints5.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        getContentPane().add(jButton1, gridBagConstraints5);

        pack();
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {

    }

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        // Hides the dialog first, then disposes it so its native window resources are released.
        setVisible(false);
        dispose();
    }

    public static void main(String args[]) {
        new ChartReturnsOptions(new javax.swing.JFrame(), true).setVisible(true);
    }

}
