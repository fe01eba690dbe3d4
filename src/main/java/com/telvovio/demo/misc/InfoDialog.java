/*
 * Shows the HTML summary built by Efficient and lets the user pick one of three statistical models
 * with radio buttons. Each button handler marks only its own button, and then execute sets the
 * model on the parent's Computer, recomputes, and asks the parent to redraw. That redraw in turn
 * calls setText here with fresh HTML. The parent must be an Efficient whose Computer already
 * exists when this dialog is built, because the constructor reads it once and keeps it.
 */
package com.telvovio.demo.misc;

import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.JFrame;

public class InfoDialog extends javax.swing.JDialog {
   private final Efficient eParent;
   private final Computer computer;
   private final Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
   private final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
   /** Creates new form InfoDialog */
   public InfoDialog(JFrame parent, boolean modal) {
      // Efficient passes modal as false, so the dialog stays open beside the chart without
      // blocking input to it.
      super(parent, modal);
      initComponents();
      this.setTitle("Method Selection");
      // Any parent other than an Efficient throws ClassCastException here, after initComponents
      // has already run.
      eParent = (Efficient) parent;
      computer = eParent.getComputer();
   }
   
   /** This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents() {
      jEditorPane = new javax.swing.JEditorPane();
      jPanel1 = new javax.swing.JPanel();
      jLabel1 = new javax.swing.JLabel();
      jRadioButtonEWMA = new javax.swing.JRadioButton();
      jRadioButtonSMA = new javax.swing.JRadioButton();
      jRadioButtonAHP = new javax.swing.JRadioButton();
      
      // Closing the window hides and then disposes only this dialog.
      addWindowListener(new java.awt.event.WindowAdapter() {
         public void windowClosing(java.awt.event.WindowEvent evt) {
            closeDialog(evt);
         }
      });
      
      // The pane is read-only and uses the HTML content type, so the markup passed to setText
      // renders as a formatted table instead of raw tags.
      jEditorPane.setEditable(false);
      jEditorPane.setContentType("text/html");
      jEditorPane.setMinimumSize(new Dimension(320, 350));
      jEditorPane.setPreferredSize(new Dimension(320, 350));
      getContentPane().add(jEditorPane, java.awt.BorderLayout.CENTER);
      
      jPanel1.setMinimumSize(new Dimension(320, 35));
      jPanel1.setPreferredSize(new Dimension(320, 35));
      jLabel1.setText("Select Method:");
      jPanel1.add(jLabel1);
      
      // EWMA starts selected before any click has set a model.
      jRadioButtonEWMA.setSelected(true);
      jRadioButtonEWMA.setText("EWMA");
      jRadioButtonEWMA.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            jRadioButtonEWMAActionPerformed(evt);
         }
      });
      
      jPanel1.add(jRadioButtonEWMA);
      
      jRadioButtonSMA.setText("SMA");
      jRadioButtonSMA.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            jRadioButtonSMAActionPerformed(evt);
         }
      });
      
      jPanel1.add(jRadioButtonSMA);
      
      jRadioButtonAHP.setText("AHP");
      jRadioButtonAHP.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            jRadioButtonAHPActionPerformed(evt);
         }
      });
      
      jPanel1.add(jRadioButtonAHP);
      
      getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);
      
      pack();
   }
   
   /**
    * The buttons share no ButtonGroup, so each handler clears the other two itself to keep exactly
    * one selected.
    */
   private void jRadioButtonSMAActionPerformed(java.awt.event.ActionEvent evt) {
      jRadioButtonEWMA.setSelected(false);
      jRadioButtonSMA.setSelected(true);
      jRadioButtonAHP.setSelected(false);
      execute(Computer.MODEL_SMA);
   }
   
   private void jRadioButtonEWMAActionPerformed(java.awt.event.ActionEvent evt) {
      jRadioButtonEWMA.setSelected(true);
      jRadioButtonSMA.setSelected(false);
      jRadioButtonAHP.setSelected(false);
      execute(Computer.MODEL_EWMA);
   }
   
   private void jRadioButtonAHPActionPerformed(java.awt.event.ActionEvent evt) {
      jRadioButtonEWMA.setSelected(false);
      jRadioButtonSMA.setSelected(false);
      jRadioButtonAHP.setSelected(true);
      execute(Computer.MODEL_AHP);
   }
   
   /** Closes the dialog */
   private void closeDialog(java.awt.event.WindowEvent evt) {
      setVisible(false);
      dispose();
   }
   
   private void execute(int model) {
      // The wait cursor covers both the computation and the redraw, which run in turn on the
      // calling event thread.
      setCursor(waitCursor);
      computer.setModel(model);
      computer.compute();
      // redrawChart removes the previous data set and draws the new results, and its drawChart
      // rewrites this dialog's text through setText.
      eParent.redrawChart();
      setCursor(defaultCursor);
   }
   
   /**
    * This is package-private, and Efficient.drawChart is the caller that fills the pane with its
    * generated HTML.
    */
   void setText(String content) {
      jEditorPane.setText(content);
   }
   

    private javax.swing.JEditorPane jEditorPane;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JRadioButton jRadioButtonAHP;
    private javax.swing.JRadioButton jRadioButtonEWMA;
    private javax.swing.JRadioButton jRadioButtonSMA;

}
