/*
 * Lists the bonds as checkboxes in a scrolling, non-modal dialog and forwards each check or
 * uncheck to the chart panel. Each box's action command is the bond's index as text, which
 * actionPerformed parses back for ChartPanel.showCurve. setChartPanel must be called before the
 * user clicks a box, since chartPanel is null until then.
 */
package com.telvovio.demo.finance;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.GregorianCalendar;

import javax.swing.JCheckBox;
import javax.swing.JFrame;

public class DialogSelect extends javax.swing.JDialog implements ActionListener {
  
  public DialogSelect(JFrame parent)  {
    super(parent, false);
    setTitle("Select Bonds");
    setLocation(64,64);
    initComponents();
    
    // Each box gets its own row stretched to the full width; gb is made after initComponents but
    // must exist before any addBond.
    gb = new GridBagConstraints();
    gb.gridwidth = GridBagConstraints.REMAINDER;
    gb.fill = GridBagConstraints.HORIZONTAL;
  }
  
  
  public void setChartPanel(ChartPanel chartPanel) {
    this.chartPanel = chartPanel;
  }
  
  
  
  void addBond(int index, GregorianCalendar maturity, double coupon) {
    StringBuffer buf = new StringBuffer(100);
    // The label reads like "2/15/31  5.25%", with the date in the default locale's short form, not
    // the fixed US form the chart panel uses.
    buf.append(dateFormat.format(maturity.getTime()));
    buf.append("  ");
    buf.append(nf.format(coupon));
    buf.append("%");
    JCheckBox jCheckbox = new JCheckBox(buf.toString());  
    jCheckbox.setSelected(false);
    // The index is stored as text, e.g. "3", and parsed back in actionPerformed.
    jCheckbox.setActionCommand(""+index);
    jCheckbox.addActionListener(this);
    jPanel.add(jCheckbox, gb);
  }
  
  public void actionPerformed(ActionEvent e) {
    JCheckBox c = (JCheckBox) e.getSource();
    boolean checked = c.isSelected();
    int boxNumber = Integer.parseInt(e.getActionCommand());
    chartPanel.showCurve(boxNumber,checked);
  }
  
  private void initComponents() {
    jScrollPane1 = new javax.swing.JScrollPane();
    jPanel = new javax.swing.JPanel();
    
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent e) {
        closeDialog(e);
      }
    }
    );
    
    // The list is held to 150x450; boxes beyond that scroll.
    jScrollPane1.setPreferredSize(new Dimension(150, 450));
    jPanel.setLayout(new GridBagLayout());
    jScrollPane1.setViewportView(jPanel);
    getContentPane().add(jScrollPane1, BorderLayout.CENTER);
    
    pack();
  }
  
  /** Closes the dialog */
  private void closeDialog(java.awt.event.WindowEvent evt) {
    // Closing does not hide curves already painted on the chart.
    setVisible(false);
    dispose();
  }
  
  
  

  private static final DateFormat dateFormat =
	  DateFormat.getDateInstance(DateFormat.SHORT);
  private static final NumberFormat nf = new DecimalFormat("0.00");

  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JPanel jPanel;
  private GridBagConstraints gb;
  private ChartPanel chartPanel;
}
