/*
 * Shows read-only HTML text in a scrollable, non-modal dialog owned by a frame, and keeps a toggle
 * button in step with it. When the user closes the dialog, windowClosing clears the button's
 * selection so the button no longer reads as shown; callers replace the whole text through
 * setText.
 */
package com.telvovio.demo.clustering;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

/**
 * A class for displaying the report information 
 */
public class ClusterReport extends javax.swing.JDialog
  implements WindowListener {
  private JEditorPane jEditorPane;
  private JToggleButton viewToggleButton;

  public ClusterReport(java.awt.Frame parent, String title, 
    JToggleButton viewToggleButton) {
    // false makes the dialog non-modal, so the owner frame stays usable while the report is open.
    super(parent, false);
    this.viewToggleButton = viewToggleButton;
    addWindowListener(this);
    setTitle(title);
    jEditorPane = new JEditorPane();
    jEditorPane.setContentType("text/html");
    jEditorPane.setEditable(false);
    JScrollPane scroller = new JScrollPane(jEditorPane);
    getContentPane().add(scroller);
    // The parent must be non-null and already sized; e.g. an 800-pixel-tall frame gives a 250 by
    // 768 scroll area.
    scroller.setPreferredSize(new java.awt.Dimension(250, parent.getSize().height - 32));
    pack();
  }
  
  void setText(String text) {
    jEditorPane.setText(text);
    // Moving the caret to 0 scrolls the view back to the top after each replacement.
    jEditorPane.setCaretPosition(0);
  }
  
  public void windowClosing(WindowEvent e) {
    viewToggleButton.setSelected(false);
  }
  
  public void windowDeiconified(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowClosed(WindowEvent e) {}
  public void windowActivated(WindowEvent e) {}
  public void windowDeactivated(WindowEvent e) {}
  public void windowOpened(WindowEvent e) {}
}
