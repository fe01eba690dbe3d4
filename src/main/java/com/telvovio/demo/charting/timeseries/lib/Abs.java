/*
 * Shows a non-modal dialog that lists named time series and appends the element-wise absolute
 * value of the one the user clicks. setData must run before any click: it binds the caller's name
 * list and data list, which are parallel (the String at index i names the double[] at index i),
 * and fills the JList. A click stores selectedIndex and enables the button. The button reads that
 * series, appends a new name and array to the same two lists, rebuilds the JList and calls
 * updateList on the parent cast to SeriesAnalysis.
 */
package com.telvovio.demo.charting.timeseries.lib;

import com.telvovio.demo.charting.timeseries.SeriesAnalysis;
import com.telvovio.math.JMath;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingConstants;

public class Abs extends JDialog
{
    /**
     * Holds one double[] per series, at the same indices as params; results are only ever appended
     * at the end.
     */
    private ArrayList data;
    private ArrayList params;
    /**
     * Row of the last click, written by jList1MouseClicked and read by the button handler; appends
     * only grow the lists at the end, so it keeps pointing at the same source series.
     */
    private int selectedIndex;
   
   private javax.swing.JScrollPane jScrollPane1;
   private javax.swing.JLabel jLabel1;
   private javax.swing.JPanel jPanel3;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JList jList1;
    private javax.swing.JButton jButtonAbs;
    private javax.swing.JTextField jTextField1;
    /**
     * After each computation this is cast to SeriesAnalysis, so a parent of any other type makes
     * that cast throw ClassCastException.
     */
    private JFrame parentFrame;
    
    public Abs(JFrame pframe) 
    {
        super(pframe, false);
        parentFrame = pframe;
        initComponents();
        // The parent must already be showing, because getLocationOnScreen throws
        // IllegalComponentStateException for a component that is not on screen.
        Dimension dim = pframe.getSize();
        
        // Place the dialog relative to the parent frame
        Point loc = pframe.getLocationOnScreen();
        // The double offset is truncated back to int by the compound assignment: a frame 1000 wide
        // gives 400, one 801 wide gives 320.4, stored as 320.
        loc.x += dim.width/2.5;
        loc.y += dim.height/2.5;
        setLocation(loc.x, loc.y);
      
    }
    
    public void  setData(ArrayList names, ArrayList d) 
    {
        params = names;
        data = d;
        
        // With the fixed cell height of 18, the preferred viewport is 18 pixels per name (12 names
        // give 216), and it replaces the 300 by 500 size set in initComponents.
        jList1.setVisibleRowCount(params.size());   
        jList1.setPreferredSize(jList1.getPreferredScrollableViewportSize());
        // toArray hands the list a new array, so later appends to params only show once this call
        // is repeated, as the button handler does.
        jList1.setListData(params.toArray());
        // The button stays disabled until a row is clicked, so selectedIndex always refers to a chosen
        // series.
        jButtonAbs.setEnabled(false);
    }

    
   /** This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents() 
   {
       jScrollPane1 = new javax.swing.JScrollPane();
       jList1 = new javax.swing.JList();
       jPanel2 = new javax.swing.JPanel();
       jPanel3 = new javax.swing.JPanel();
       jLabel1 = new javax.swing.JLabel();
       jTextField1 = new javax.swing.JTextField();
       jLabel2 = new javax.swing.JLabel();
       jPanel11 = new javax.swing.JPanel();
       jButtonAbs = new javax.swing.JButton();

       getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.X_AXIS));

       setTitle("Absolute Value");
       addWindowListener(new java.awt.event.WindowAdapter() 
       { public void windowClosing(java.awt.event.WindowEvent evt) 
           {
              exitForm(evt);
           }
       });

       jScrollPane1.setPreferredSize(new Dimension(100,300));
       jList1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
       jList1.setFixedCellHeight(18);
       jList1.setPreferredSize(new Dimension(300, 500));
       jList1.addMouseListener(new MouseAdapter() 
       {
            public void mouseClicked(MouseEvent e) 
            {
                jList1MouseClicked(e);
            }
        });
        jScrollPane1.setViewportView(jList1);
       
       getContentPane().add(jScrollPane1);
       
       jPanel2.setLayout(new BorderLayout());
       jPanel2.setPreferredSize(new Dimension(300,300));
       
       jPanel3.setPreferredSize(new Dimension(300,75));
       jLabel1.setText("Parameter Name:");
       jLabel1.setMaximumSize(new Dimension(32767, 32767));
       jLabel1.setMinimumSize(new Dimension(4, 20));
       jLabel1.setPreferredSize(new Dimension(150, 20));
       jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
       jPanel3.add(jLabel1);
       
       jTextField1.setEditable(false);
       jTextField1.setForeground(Color.blue);
       jTextField1.setMaximumSize(new Dimension(32767, 32767));
       jTextField1.setPreferredSize(new Dimension(150, 20));
       jPanel3.add(jTextField1);
       jPanel2.add(jPanel3,BorderLayout.NORTH);

       jLabel2.setText("Select Time Series to Compute:");
       
       jPanel2.add(jLabel2,BorderLayout.CENTER);
       
       jPanel11.setPreferredSize(new java.awt.Dimension(300, 40));
       jButtonAbs.setText("Compute Absolute Value");
       jButtonAbs.addActionListener(new java.awt.event.ActionListener() 
       { 
           public void actionPerformed(java.awt.event.ActionEvent evt) 
           { 
               jButtonAbsActionPerformed(evt);
           }
       });
       jPanel11.add(jButtonAbs);
       
       jPanel2.add(jPanel11,BorderLayout.SOUTH);
     
       getContentPane().add(jPanel2);
     
       pack();
   }

   private void jList1MouseClicked(java.awt.event.MouseEvent e)
   {
       
       // A click below the last row maps to the last row. On an empty list this returns -1, and
       // the click is ignored.
       selectedIndex = jList1.locationToIndex(e.getPoint());
       if (selectedIndex == -1) return;
       // Shows the chosen name in the read-only field so the user sees which series the button
       // will use.
       jTextField1.setText((String)params.get(selectedIndex));
       
       jButtonAbs.setEnabled(true);
       
       
   }

   private void jButtonAbsActionPerformed(java.awt.event.ActionEvent evt)
   {
       
       // The source array is only read; results go into a fresh array of the same length, so an
       // empty series yields an empty result.
       double [] y = (double [])data.get(selectedIndex);
       double [] yn = new double [y.length];
       
       for(int i=0; i<y.length; i++)
       {
           yn[i] = JMath.abs(y[i]);
       }
       
       // Name and data are appended in this order at the same new index, keeping the lists
       // parallel; "temp" yields "temp_Abs", and pressing again adds a second entry with that same
       // name.
       params.add((String)params.get(selectedIndex)+"_"+"Abs");
       data.add(yn);
       
       jList1.setVisibleRowCount(params.size()); 
       jList1.setPreferredSize(jList1.getPreferredScrollableViewportSize());
       jList1.setListData(params.toArray());
       
       ((SeriesAnalysis)parentFrame).updateList();
       
   }
// Close the dialog
   private void exitForm(WindowEvent evt)
   {
       setVisible(false);
       dispose();
   }

}
