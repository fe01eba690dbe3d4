/*
 * A non-modal Swing dialog that builds new time series from existing ones. The caller hands over
 * two parallel lists through setData: names in params and double arrays in data. A click on a name
 * records its row and enables the three buttons. Each button reads the chosen array and builds a
 * same-length result: a running sum, a central-difference derivative or a trailing 20-point
 * average. It then appends a suffixed name and the new array to the end of both lists, redraws the
 * list and asks the parent frame, which must be a SeriesAnalysis, to refresh. The lists are the
 * caller's own objects, so the appended series are visible to the caller too.
 */
package com.telvovio.demo.charting.timeseries.lib;

import com.telvovio.demo.charting.timeseries.SeriesAnalysis;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class DerInt extends JDialog  {

    /**
     * Series names shown in the list; index i names the array at index i of data, and both lists
     * grow together by one entry per computed series.
     */
    private ArrayList params;
    /**
     * Holds one double[] per series; each handler casts the entry at selectedIndex to double[], so
     * any other element type fails with a ClassCastException.
     */
    private ArrayList data;
    /**
     * Kept only to be cast to SeriesAnalysis after each new series, so the parent can refresh its
     * own view.
     */
    private JFrame parentFrame;
    /**
     * Row last clicked in the list, read by all three compute handlers; it starts at 0, but the
     * buttons stay disabled until a click sets it.
     */
    private int selectedIndex;

    /** Creates new form DerInt */
    public DerInt ( JFrame parent ) {
        // The false argument makes the dialog non-modal, so the parent frame stays usable while it
        // is open.
        super (parent, false );
        parentFrame = parent;
        initComponents ();

        // Offsets the dialog from the parent's top-left corner by 40% of the parent's size, since
        // w/2.5 = 0.4w; a 1000x500 parent at (100,50) puts the dialog at (500,250).
        // getLocationOnScreen requires the parent to be showing on screen.
        Dimension d1 = parent.getSize();
        Point     p1 = parent.getLocationOnScreen();
        p1.x = (int) ( p1.x + d1.width/2.5);
        p1.y = (int) ( p1.y + d1.height/2.5);
        setLocation(p1.x,p1.y);
    }

    /**
     * Stores the caller's list references, not copies, and fills the list with the names; it must
     * run before any click, because the click handler and every button read these fields.
     */
    public void setData ( ArrayList params, ArrayList data ) {
        this.params = params;
        this.data   = data;

        // One visible row per name, with the preferred size tied to the viewport size, so the list
        // grows with the entries instead of keeping the 300x500 size set in initComponents.
        jList1.setVisibleRowCount( this.params.size() );
        jList1.setPreferredSize( jList1.getPreferredScrollableViewportSize() );
        jList1.setListData( this.params.toArray() );
        // A freshly filled list has no chosen row, so the compute buttons stay disabled until
        // jList1MouseClicked enables them.
        jButtonInt.setEnabled( false );
        jButtonDer.setEnabled( false );
        jButtonMov.setEnabled( false );

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents () {//GEN-BEGIN:initComponents
        jScrollPane1 = new javax.swing.JScrollPane();
        jList1 = new javax.swing.JList();
        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jPanel11 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jButtonInt = new javax.swing.JButton();
        jButtonDer = new javax.swing.JButton();
        jButtonMov = new javax.swing.JButton();

        // Horizontal box: the scrolling list on the left, and the name field and button panel on
        // the right.
        getContentPane ().setLayout (new BoxLayout( getContentPane (), BoxLayout.X_AXIS));

        setTitle ("Integrals & Derivatives");
        addWindowListener (new java.awt.event.WindowAdapter () {
                               public void windowClosing (java.awt.event.WindowEvent evt) {
                                   exitForm (evt);
                               }
                           }
        );

        jScrollPane1.setPreferredSize (new Dimension(100, 300));

        jList1.setSelectionMode (javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jList1.setFixedCellHeight (18);
        jList1.setPreferredSize (new Dimension(300, 500));
        jList1.setSelectionMode (javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jList1.addMouseListener ( new java.awt.event.MouseAdapter() {
                                      public void mouseClicked(java.awt.event.MouseEvent evt) {
                                          jList1MouseClicked (evt);
                                      }
                                  }
        );

        jScrollPane1.setViewportView ( jList1 );

        getContentPane ().add ( jScrollPane1 );

        jPanel2.setLayout (new BorderLayout());


        jPanel2.setPreferredSize (new Dimension(300, 300));
        jPanel3.setPreferredSize (new Dimension(300, 75));
        jLabel1.setText ("Parameter Name:");
        jLabel1.setMaximumSize (new Dimension(32767, 32767));
        jLabel1.setMinimumSize (new Dimension(4, 20));
        jLabel1.setPreferredSize (new Dimension(150, 20));
        jLabel1.setHorizontalTextPosition ( javax.swing.SwingConstants.CENTER );

        jPanel3.add ( jLabel1 );

        jTextField1.setEditable (false);
        jTextField1.setMaximumSize (new Dimension(32767, 32767));
        jTextField1.setPreferredSize (new Dimension(150, 20));
        jPanel3.add ( jTextField1 );

        jPanel2.add ( jPanel3, BorderLayout.NORTH );

        jLabel2.setText ("Select Time Series to Compute:");
        jPanel2.add ( jLabel2, BorderLayout.CENTER );

        jPanel11.setPreferredSize (new Dimension(300, 40));
        jLabel3.setText ("Select Time Series to Compute:");
        jPanel11.add ( jLabel3 );

        jButtonInt.setText ("Integral (Cumulative Sum)");
        jButtonInt.addActionListener (new java.awt.event.ActionListener () {
                                          public void actionPerformed (java.awt.event.ActionEvent evt) {
                                              jButtonIntActionPerformed (evt);
                                          }
                                      }
        );

        jPanel11.add ( jButtonInt );

        jButtonDer.setText ("Derivative");
        jButtonDer.addActionListener (new java.awt.event.ActionListener () {
                                          public void actionPerformed (java.awt.event.ActionEvent evt) {
                                              jButtonDerActionPerformed (evt);
                                          }
                                      }
        );

        jPanel11.add ( jButtonDer );

        jButtonMov.setText ( "20pt Moving Average" );
        jButtonMov.addActionListener (new java.awt.event.ActionListener () {
                                          public void actionPerformed (java.awt.event.ActionEvent evt) {
                                              jButtonMovActionPerformed (evt);
                                          }
                                      }
        );

        jPanel11.add ( jButtonMov );

        jPanel2.add (jPanel11, BorderLayout.CENTER);

        getContentPane ().add (jPanel2);

        pack ();
    }//GEN-END:initComponents

    /**
     * Builds the derivative per sample step: central differences inside, one-sided differences at
     * both ends. For [1,4,9,16] the result is [3,4,6,7]: 4-1, (9-1)/2, (16-4)/2 and 16-9. The
     * series needs at least two points, as values[1] and values[length-2] are read without a
     * check.
     */
    private void jButtonDerActionPerformed (java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDerActionPerformed
        double values[] = (double[]) data.get( selectedIndex );
        double dValues[] = new double[values.length];
        dValues[0] = values [1] - values[0];
        dValues[values.length - 1] = values[values.length - 1] - values[values.length - 2];
        for ( int x=1; x<values.length-1; x++) {
            dValues[x] = (values[x+1] - values[x-1])/2.0;
        }
        // The new name is the source name plus a suffix, and the array lands at the same new last
        // index in data, which keeps the two lists aligned; selectedIndex still points at the
        // source, so another press computes from the same series again.
        params.add ( (String) params.get( selectedIndex) + "_Derivative" );
        data.add ( dValues );

        // Rebuilds the visible list from the grown name list and resizes it; the same three steps
        // close every compute handler.
        jList1.setVisibleRowCount( params.size() );
        jList1.setPreferredSize( jList1.getPreferredScrollableViewportSize() );
        jList1.setListData( params.toArray() );

        ((SeriesAnalysis) parentFrame).updateList();
    }//GEN-LAST:event_jButtonDerActionPerformed


    /**
     * Trailing 20-point moving average kept with a running sum: each step adds the new value and,
     * from index 20 on, subtracts the value that left the window. Before index 20 the divisor is
     * the count so far, so for inputs 2, 4, 6 the first three outputs are 2, 3 and 4. An empty
     * series yields an empty result.
     */
    private void jButtonMovActionPerformed (java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonMovActionPerformed
        double values[] = (double[]) data.get( selectedIndex );
        double mValues[] = new double[values.length];
        int count = 0;
        int movingIndex = 20;
        double sum = 0.0;
        for ( int x=0; x<values.length; x++) {
            sum+=values[x];
            if ( x < movingIndex ) {
                count++;
                mValues[x] = sum/count;
            } else {
                // At x = 20 this drops values[0], leaving values[1..20], exactly 20 terms, which
                // is why the divisor becomes the fixed window size.
                sum-=values[x-movingIndex];
                mValues[x] = sum/movingIndex;
            }
        }

        params.add ( (String) params.get( selectedIndex) + "_MovingAvg" );
        data.add ( mValues );

        jList1.setVisibleRowCount( params.size() );
        jList1.setPreferredSize( jList1.getPreferredScrollableViewportSize() );
        jList1.setListData( params.toArray() );

        ((SeriesAnalysis) parentFrame).updateList();
    }//GEN-LAST:event_jButtonMovActionPerformed


    private void jList1MouseClicked (java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jList1MouseClicked
        // locationToIndex returns the closest row, so a click below the last entry picks that
        // entry. A click in an empty list (-1) is ignored.
        selectedIndex = jList1.locationToIndex( evt.getPoint() );
        if (selectedIndex == -1) return;
        // Shows the chosen name and enables the buttons, all of which read selectedIndex.
        jTextField1.setText( (String) params.get( selectedIndex ) );
        jButtonInt.setEnabled( true );
        jButtonDer.setEnabled( true );
        jButtonMov.setEnabled( true );
    }//GEN-LAST:event_jList1MouseClicked


    /**
     * Running sum with no step scaling: each output is the previous output plus the current input,
     * so [1,2,3] gives [1,3,6]. The first element is set before the loop, so an empty series fails
     * on that line.
     */
    private void jButtonIntActionPerformed (java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonIntActionPerformed
        double values[] = (double[]) data.get( selectedIndex );
        double iValues[] = new double[values.length];
        iValues[0] = values[0];
        for ( int x=1; x<values.length; x++) {
            iValues[x] = iValues[x-1] + values[x];
        }
        params.add ( (String) params.get( selectedIndex) + "_Integral" );
        data.add ( iValues );

        jList1.setVisibleRowCount( params.size() );
        jList1.setPreferredSize( jList1.getPreferredScrollableViewportSize() );
        jList1.setListData( params.toArray() );

        ((SeriesAnalysis) parentFrame).updateList();
    }//GEN-LAST:event_jButtonIntActionPerformed


    /** Closes the dialog */
    private void exitForm ( java.awt.event.WindowEvent evt ) {//GEN-FIRST:event_exitForm
        // Hides and releases the dialog; any series appended here stay in the caller's lists after
        // it closes.
        setVisible (false);
        dispose ();
    }//GEN-LAST:event_exitForm
    // Variables declaration - do not modify
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JList jList1;
    private javax.swing.JButton jButtonDer;
    // End of variables declaration//GEN-END:variables
    private javax.swing.JButton jButtonInt;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JButton jButtonMov;

}
