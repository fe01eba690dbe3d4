/*
 * Fits an Akima cubic spline (CsAkima) to a time series the user clicks, shows its integral, and
 * can append either the spline evaluated at the series' sample positions or one of its derivatives
 * as a new series. setData must run first: it binds the caller's parallel name and data lists,
 * fills the JList and loads the derivative-order combo. A click stores selectedIndex, builds spln
 * over x = 0, 1, ..., n-1 and enables the combo and button. Both of those handlers read spln and
 * selectedIndex from the latest click, append a name and a double[] to the shared lists at the
 * same index, rebuild the JList and call updateList on the parent cast to SeriesAnalysis.
 */
package com.telvovio.demo.charting.timeseries.lib;

import com.telvovio.demo.charting.timeseries.SeriesAnalysis;
import com.telvovio.math.CsAkima;
import com.telvovio.stat.Summary;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class Akima extends JDialog
{
    /**
     * Parallel to params: the double[] at index i belongs to the name at index i, and new series
     * are only appended at the end.
     */
    private ArrayList data;
    private ArrayList params;
    /**
     * Spline of the most recently clicked series, null until the first click; each click replaces
     * it, so the Add button and the order combo always act on the last clicked series.
     */
    private CsAkima spln;
    /**
     * Row of the last click; because the lists only grow at the end, it keeps pointing at the same
     * source series after every append.
     */
    private int selectedIndex;

    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JTextField jTextField3;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JButton jButton1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JList jList1;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JTextField jTextField2;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JTextField jTextField4;
    private javax.swing.JLabel jLabel5;

    /**
     * After each added series this is cast to SeriesAnalysis, so the dialog must be opened over a
     * frame of that type or the cast throws ClassCastException.
     */
    private JFrame parentFrame;
    public Akima(JFrame pframe)
    {
        super(pframe, false);
        parentFrame = pframe;
        initComponents();
        // The parent has to be showing, because getLocationOnScreen throws
        // IllegalComponentStateException for a component that is not on screen.
        Dimension dim = pframe.getSize();

        // Place the dialog relative to the parent frame
        Point loc = pframe.getLocationOnScreen();
        // The double result is truncated to int by the compound assignment: a parent 900 pixels
        // wide moves the dialog right by 360, one 901 wide by 360.4, stored as 360.
        loc.x += dim.width/2.5;
        loc.y += dim.height/2.5;
        setLocation(loc.x, loc.y);
    }

    public void  setData(ArrayList names, ArrayList d)
    {
        params = names;
        // With the fixed cell height of 18, the preferred viewport is 18 pixels per name (20 names
        // give 360), and that becomes the list's preferred size so it is as tall as all its rows.
        jList1.setVisibleRowCount(params.size());
        jList1.setPreferredSize(jList1.getPreferredScrollableViewportSize());

        data = d;
        // toArray gives the list a new array, so later appends to params only appear once a
        // handler repeats this call.
        jList1.setListData(params.toArray());

        // A combo index k above 0 selects derivative order k-1 in jComboBox1ActionPerformed, so "
        // 0th" at index 1 asks for order 0 and " 2nd" at index 3 for order 2; index 0 is a
        // placeholder.
        String [] dfields = {" Select"," 0th", " 1st", " 2nd", " 3rd", " 4th", " 5th", " 6th", " 7th", " 8th", " 9th"};
        // Each call appends these eleven entries to whatever the combo already holds.
        for(int i=0;i<dfields.length;i++)
        {
            jComboBox1.addItem(dfields[i]);
        }
        // Both controls stay disabled until a series is clicked, because spln and selectedIndex are only
        // set there.
        jComboBox1.setEnabled(false);
        jButton1.setEnabled(false);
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
       jPanel4 = new javax.swing.JPanel();
       jLabel2 = new javax.swing.JLabel();
       jPanel5 = new javax.swing.JPanel();
       jPanel8 = new javax.swing.JPanel();
       jLabel5 = new javax.swing.JLabel();
       jLabel6 = new javax.swing.JLabel();
       jLabel7 = new javax.swing.JLabel();
       jPanel9 = new javax.swing.JPanel();
       jTextField2 = new javax.swing.JTextField();
       jTextField3 = new javax.swing.JTextField();
       jTextField4 = new javax.swing.JTextField();
       jPanel6 = new javax.swing.JPanel();
       jLabel3 = new javax.swing.JLabel();
       jPanel7 = new javax.swing.JPanel();
       jLabel4 = new javax.swing.JLabel();
       jComboBox1 = new javax.swing.JComboBox();
       jPanel10 = new javax.swing.JPanel();
       jLabel8 = new javax.swing.JLabel();
       jPanel11 = new javax.swing.JPanel();
       jButton1 = new javax.swing.JButton();

       getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.X_AXIS));

       setTitle("Akima Cubic Spline");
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

       // Stacks the name row, integral header, limits grid, derivative header, order row, spline
       // header and Add button from top to bottom.
       jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.Y_AXIS));
       jPanel2.setPreferredSize(new Dimension(300,300));

       jPanel3.setLayout(new javax.swing.BoxLayout(jPanel3, javax.swing.BoxLayout.X_AXIS));
       jPanel3.setPreferredSize(new java.awt.Dimension(300, 40));
        jLabel1.setText(" Name:");
        jLabel1.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jLabel1.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        jLabel1.setMinimumSize(new java.awt.Dimension(4, 20));
        jLabel1.setPreferredSize(new java.awt.Dimension(150, 40));
       jPanel3.add(jLabel1);

       jTextField1.setEditable(false);
        jTextField1.setPreferredSize(new java.awt.Dimension(150, 40));
       jPanel3.add(jTextField1);

        jPanel2.add(jPanel3);

       jPanel4.setLayout(new javax.swing.BoxLayout(jPanel4, javax.swing.BoxLayout.X_AXIS));
       jPanel4.setPreferredSize(new java.awt.Dimension(300, 20));
        jLabel2.setText(" Integral");
        jLabel2.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jLabel2.setMaximumSize(new java.awt.Dimension(32767, 32767));
        jLabel2.setMinimumSize(new java.awt.Dimension(10, 10));
        jLabel2.setPreferredSize(new java.awt.Dimension(300, 20));
       jPanel4.add(jLabel2);

        jPanel2.add(jPanel4);

       jPanel5.setLayout(new BoxLayout( jPanel5, BoxLayout.X_AXIS));
       jPanel5.setPreferredSize(new java.awt.Dimension(300, 120));
       // jPanel8 holds three labels and jPanel9 three read-only fields in the same order, so upper
       // limit lines up with jTextField2, lower limit with jTextField3 and value with jTextField4.
       jPanel8.setLayout(new BoxLayout( jPanel8, BoxLayout.Y_AXIS));
        jPanel8.setPreferredSize(new java.awt.Dimension(150, 120));
        jLabel5.setText(" Upper Limit:");
        jLabel5.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jLabel5.setMaximumSize(new java.awt.Dimension(32767, 32767));
        jLabel5.setPreferredSize(new java.awt.Dimension(150, 40));
       jPanel8.add(jLabel5);

        jLabel6.setText(" Lower Limit:");
        jLabel6.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jLabel6.setMaximumSize(new java.awt.Dimension(32767, 32767));
        jLabel6.setPreferredSize(new java.awt.Dimension(150, 40));
       jPanel8.add(jLabel6);

        jLabel7.setText(" Value:");
        jLabel7.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jLabel7.setMaximumSize(new java.awt.Dimension(32767, 32767));
        jLabel7.setPreferredSize(new java.awt.Dimension(150, 40));
       jPanel8.add(jLabel7);

        jPanel5.add(jPanel8);

       jPanel9.setLayout(new javax.swing.BoxLayout(jPanel9, javax.swing.BoxLayout.Y_AXIS));
       jPanel9.setPreferredSize(new java.awt.Dimension(150, 120));
        jTextField2.setEditable(false);
        jTextField2.setPreferredSize(new java.awt.Dimension(150, 40));
       jPanel9.add(jTextField2);

        jTextField3.setEditable(false);
        jTextField3.setPreferredSize(new java.awt.Dimension(150, 40));
       jPanel9.add(jTextField3);

        jTextField4.setEditable(false);
        jTextField4.setPreferredSize(new java.awt.Dimension(150, 40));
       jPanel9.add(jTextField4);

        jPanel5.add(jPanel9);

        jPanel2.add(jPanel5);

       jPanel6.setLayout(new BoxLayout(jPanel6, BoxLayout.X_AXIS));
       jPanel6.setPreferredSize(new Dimension(300,20));
        jLabel3.setText(" Derivative");
        jLabel3.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jLabel3.setMaximumSize(new java.awt.Dimension(32767, 32767));
        jLabel3.setMinimumSize(new java.awt.Dimension(10, 10));
        jLabel3.setPreferredSize(new java.awt.Dimension(300, 20));
       jPanel6.add(jLabel3);

       jPanel2.add(jPanel6);

       jPanel7.setLayout(new javax.swing.BoxLayout(jPanel7, javax.swing.BoxLayout.X_AXIS));
       jPanel7.setPreferredSize(new java.awt.Dimension(300, 40));
        jLabel4.setText(" Order:");
        jLabel4.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jLabel4.setMaximumSize(new java.awt.Dimension(32767, 32767));
        jLabel4.setMinimumSize(new java.awt.Dimension(10, 10));
        jLabel4.setPreferredSize(new java.awt.Dimension(150, 40));
       jPanel7.add(jLabel4);

        jComboBox1.setPreferredSize(new java.awt.Dimension(150, 40));
        jComboBox1.addActionListener(new java.awt.event.ActionListener()
         {
             public void actionPerformed(java.awt.event.ActionEvent evt)
             {
                 jComboBox1ActionPerformed(evt);
             }
         });
       jPanel7.add(jComboBox1);

        jPanel2.add(jPanel7);

       jPanel10.setLayout(new javax.swing.BoxLayout(jPanel10, javax.swing.BoxLayout.X_AXIS));
       jPanel10.setPreferredSize(new java.awt.Dimension(300, 20));
        jLabel8.setText(" Add Akima Cubic Spline");
        jLabel8.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jLabel8.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        jLabel8.setPreferredSize(new java.awt.Dimension(300, 20));
       jPanel10.add(jLabel8);

        jPanel2.add(jPanel10);

       jPanel11.setPreferredSize(new java.awt.Dimension(300, 40));
        jButton1.setText("Add");
        jButton1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButton1ActionPerformed(evt);
            }
        });
       jPanel11.add(jButton1);

       jPanel2.add(jPanel11);

      getContentPane().add(jPanel2);

      pack();
  }

  private void jList1MouseClicked(java.awt.event.MouseEvent e)
  {

      // A click below the last row maps to the last row. On an empty list this returns -1, and the
      // click is ignored.
      selectedIndex = jList1.locationToIndex(e.getPoint());
      if (selectedIndex == -1) return;

      double [] y = (double [])data.get(selectedIndex);
      double [] xn = new double [y.length];

      // Sample indices serve as the spline's x values
      for(int i=0;i<y.length;i++)
      {
          xn[i] = i;
      }

      spln = new CsAkima(xn,y);

      jTextField1.setText((String)params.get(selectedIndex));
      jComboBox1.setEnabled(true);
      jButton1.setEnabled(true);

      // Since xn runs from 0 to n-1, upper is n-1 and lower is 0; for a 50-point series the fields
      // show 49.0 and 0.0 and the integral spans the whole series.
      double upper = Summary.maximum(xn);
      double lower = Summary.minimum(xn);

      // Values are narrowed to float before formatting, so an integral of 1234.56789012 displays
      // as 1234.5679.
      jTextField2.setText(new Float(upper).toString());
      jTextField3.setText(new Float(lower).toString());
      jTextField4.setText(new Float(spln.integral(lower, upper)).toString());

  }

  private void jButton1ActionPerformed(java.awt.event.ActionEvent evt)
  {

      // Only y.length is used here; the new series is the spline evaluated at the same indices 0
      // to n-1 it was built on.
      double [] y = (double [])data.get(selectedIndex);
      // The name is appended before the data, at the same new index: "temp" becomes
      // "temp_CsAkima", and repeated presses add further entries with that same name.
      params.add((String)params.get(selectedIndex)+"_"+"CsAkima");

      double [] xn = new double [y.length];
      for(int i=0;i<y.length;i++) xn[i] = i;
      double [] yn = spln.value(xn);
      data.add(yn);

      jList1.setVisibleRowCount(params.size());
      jList1.setPreferredSize(jList1.getPreferredScrollableViewportSize());
      jList1.setListData(params.toArray());

      ((SeriesAnalysis)parentFrame).updateList();
  }

  private void jComboBox1ActionPerformed(java.awt.event.ActionEvent evt)
  {
      int index = jComboBox1.getSelectedIndex();

      // Index 0 is the " Select" placeholder, so choosing it adds nothing and never touches spln
      // or data.
      if(index > 0)
      {

          double [] y = (double [])data.get(selectedIndex);
          double [] xn = new double [y.length];

          for(int i=0;i<y.length;i++)
          {
              xn[i] = i;
          }

          // The combo text keeps its leading space: series "temp" with " 2nd" chosen gives "temp
          // 2nd_CsA_Derivative".
          params.add((String)params.get(selectedIndex)+(String)jComboBox1.getSelectedItem()+"_"+"CsA_Derivative");

          double [] yn = spln.derivative(xn,index-1);

          data.add(yn);

          jList1.setVisibleRowCount(params.size());
          jList1.setPreferredSize(jList1.getPreferredScrollableViewportSize());
          jList1.setListData(params.toArray());

          jButton1.setEnabled(true);

          ((SeriesAnalysis)parentFrame).updateList();
      }
  }
// Close the dialog
  private void exitForm(WindowEvent evt)
  {
      setVisible(false);
      dispose();
  }

}
