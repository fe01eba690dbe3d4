/*
 * A non-modal Swing dialog that shows summary figures for one time series at a time. The caller
 * passes two parallel lists to setData: names in params and double arrays in data. The dialog only
 * reads these lists. A click on a row fills eight read-only fields in the order of the labels
 * beside them: name, point count, minimum, maximum, median, sample standard deviation, mean and
 * sum. The middle four come from Summary and the last two from the local helpers average and sum,
 * and every statistic is shown after narrowing to float.
 */
package com.telvovio.demo.charting.timeseries.lib;

import com.telvovio.stat.Summary;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class Statistics extends JDialog {

    /**
     * Names for the list; index i names the double[] at index i of data.
     */
    private ArrayList params;
    /**
     * One double[] per series; the click handler reads an entry by row index and never changes the
     * list.
     */
    private ArrayList data;

    /** Creates new form Statistics */
    public Statistics( JFrame parentFrame ) {
        // Non-modal, so the parent frame stays usable while the statistics are shown.
        super (parentFrame, false );
        initComponents ();
        // Places the dialog 0.4 of the parent's width and height from the parent's corner; an
        // 800x600 parent at (0,0) gives (320,240). The parent must be showing for
        // getLocationOnScreen to succeed.
        Dimension d1 = parentFrame.getSize();
        Point     p1 = parentFrame.getLocationOnScreen();
        p1.x = (int) ( p1.x + d1.width/2.5);
        p1.y = (int) ( p1.y + d1.height/2.5);
        setLocation(p1.x,p1.y);
    }

    /**
     * Keeps the caller's list references and shows the names. Later additions to those lists reach
     * the click handler through the same objects, but the visible rows change only when this runs
     * again. It must run before any click, since the handler reads both fields.
     */
    public void setData ( ArrayList params, ArrayList data ) {
        this.params = params;
        this.data   = data;

        // One visible row per name, with the preferred size tied to the viewport so the list grows
        // with its entries instead of keeping the 300x400 size set below.
        jList1.setVisibleRowCount( this.params.size() );
        jList1.setPreferredSize( jList1.getPreferredScrollableViewportSize() );
        jList1.setListData( this.params.toArray() );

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
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        jTextField1 = new javax.swing.JTextField();
        jTextField2 = new javax.swing.JTextField();
        jTextField3 = new javax.swing.JTextField();
        jTextField4 = new javax.swing.JTextField();
        jTextField5 = new javax.swing.JTextField();
        jTextField6 = new javax.swing.JTextField();
        jTextField7 = new javax.swing.JTextField();
        jTextField8 = new javax.swing.JTextField();

        // Horizontal box: the scrolling list first, then the panel holding the label and value
        // columns.
        getContentPane ().setLayout (new BoxLayout( getContentPane (), BoxLayout.X_AXIS));

        setTitle ("Statistics");
        addWindowListener (new java.awt.event.WindowAdapter () {
                               public void windowClosing (java.awt.event.WindowEvent evt) {
                                   exitForm (evt);
                               }
                           }
        );

        jScrollPane1.setPreferredSize (new java.awt.Dimension(100, 300));

        jList1.setBorder (new javax.swing.border.BevelBorder( javax.swing.border.BevelBorder.RAISED ));
        jList1.setSelectionMode (javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jList1.setFixedCellHeight (18);
        jList1.setMaximumSize (new java.awt.Dimension(200, 1000));
        jList1.setMinimumSize (new java.awt.Dimension(100, 100));
        jList1.setPreferredSize (new java.awt.Dimension(300, 400));
        jList1.addMouseListener ( new java.awt.event.MouseAdapter() {
                                      public void mouseClicked(java.awt.event.MouseEvent evt) {
                                          jList1MouseClicked (evt);
                                      }
                                  }
        );

        jScrollPane1.setViewportView ( jList1 );

        getContentPane ().add ( jScrollPane1 );

        // Two columns side by side, labels on the left and values on the right.
        jPanel2.setLayout (new BoxLayout( jPanel2, BoxLayout.X_AXIS));


        jPanel2.setPreferredSize (new java.awt.Dimension(300, 304));
        // Eight rows, one per statistic; jPanel4 uses the same grid, so the i-th label lines up
        // with the i-th field, and the order of the add calls must match in both panels.
        jPanel3.setLayout ( new java.awt.GridLayout( 8, 1 ));

        jPanel3.setMinimumSize (new java.awt.Dimension(100, 300));
        jPanel3.setPreferredSize (new java.awt.Dimension(150, 304));
        // Right-aligned so each label sits next to its value field in the neighbouring column.
        jLabel1.setHorizontalAlignment ( javax.swing.SwingConstants.RIGHT );

        jLabel1.setText ("Parameter Name: ");
        jLabel1.setMaximumSize (new java.awt.Dimension(32767, 32767));
        jLabel1.setMinimumSize (new java.awt.Dimension(10, 10));

        jLabel1.setPreferredSize (new java.awt.Dimension(150, 38));

        jPanel3.add ( jLabel1 );

        jLabel2.setHorizontalAlignment ( javax.swing.SwingConstants.RIGHT );
        jLabel2.setText (" # of Points: ");
        jLabel2.setMaximumSize (new java.awt.Dimension(32767, 32767));
        jLabel2.setMinimumSize (new java.awt.Dimension(10, 10));
        jLabel2.setPreferredSize (new java.awt.Dimension(150, 38));

        jPanel3.add ( jLabel2 );

        jLabel3.setHorizontalAlignment ( javax.swing.SwingConstants.RIGHT );
        jLabel3.setText ("Minimum Value: ");
        jLabel3.setMaximumSize (new java.awt.Dimension(32767, 32767));
        jLabel3.setMinimumSize (new java.awt.Dimension(10, 10));
        jLabel3.setPreferredSize (new java.awt.Dimension(150, 38));

        jPanel3.add ( jLabel3 );

        jLabel4.setHorizontalAlignment ( javax.swing.SwingConstants.RIGHT );
        jLabel4.setText ("Maximum Value: ");
        jLabel4.setMaximumSize (new java.awt.Dimension(32767, 32767));
        jLabel4.setMinimumSize (new java.awt.Dimension(10, 10));
        jLabel4.setPreferredSize (new java.awt.Dimension(150, 38));

        jPanel3.add ( jLabel4 );

        jLabel5.setHorizontalAlignment ( javax.swing.SwingConstants.RIGHT );
        jLabel5.setText ("Median Value: ");
        jLabel5.setMaximumSize (new java.awt.Dimension(32767, 32767));
        jLabel5.setMinimumSize (new java.awt.Dimension(10, 10));
        jLabel5.setPreferredSize (new java.awt.Dimension(150, 38));

        jPanel3.add ( jLabel5 );

        jLabel6.setHorizontalAlignment ( javax.swing.SwingConstants.RIGHT );
        jLabel6.setText ("Std. Deviation: ");
        jLabel6.setMaximumSize (new java.awt.Dimension(32767, 32767));
        jLabel6.setMinimumSize (new java.awt.Dimension(10, 10));
        jLabel6.setPreferredSize (new java.awt.Dimension(150, 38));

        jPanel3.add ( jLabel6 );

        jLabel7.setHorizontalAlignment ( javax.swing.SwingConstants.RIGHT );
        jLabel7.setText ("Average Value: ");
        jLabel7.setMaximumSize (new java.awt.Dimension(32767, 32767));
        jLabel7.setMinimumSize (new java.awt.Dimension(10, 10));
        jLabel7.setPreferredSize (new java.awt.Dimension(150, 38));

        jPanel3.add ( jLabel7 );

        jLabel8.setHorizontalAlignment ( javax.swing.SwingConstants.RIGHT );
        jLabel8.setText ("Sum: ");
        jLabel8.setMaximumSize (new java.awt.Dimension(32767, 32767));
        jLabel8.setMinimumSize (new java.awt.Dimension(10, 10));
        jLabel8.setPreferredSize (new java.awt.Dimension(150, 38));

        jPanel3.add ( jLabel8 );

        jPanel2.add ( jPanel3 );

        jPanel4.setLayout ( new java.awt.GridLayout( 8, 1 ));

        // Read-only; these fields only ever receive text from the click handler.
        jTextField1.setEditable (false);
        jTextField1.setMinimumSize (new java.awt.Dimension(10, 10));
        jTextField1.setPreferredSize (new java.awt.Dimension(150, 38));
        jPanel4.add ( jTextField1 );

        jTextField2.setEditable (false);
        jTextField2.setMinimumSize (new java.awt.Dimension(10, 10));
        jTextField2.setPreferredSize (new java.awt.Dimension(150, 38));
        jPanel4.add ( jTextField2 );

        jTextField3.setEditable (false);
        jTextField3.setMinimumSize (new java.awt.Dimension(10, 10));
        jTextField3.setPreferredSize (new java.awt.Dimension(150, 38));
        jPanel4.add ( jTextField3 );

        jTextField4.setEditable (false);
        jTextField4.setMinimumSize (new java.awt.Dimension(10, 10));
        jTextField4.setPreferredSize (new java.awt.Dimension(150, 38));
        jPanel4.add ( jTextField4 );

        // GridLayout gives every cell the same size, so this narrower width only feeds into the
        // grid's preferred size, which takes the largest cell.
        jTextField5.setColumns (8);
        jTextField5.setEditable (false);
        jTextField5.setMinimumSize (new java.awt.Dimension(10, 10));
        jTextField5.setPreferredSize (new java.awt.Dimension(88, 38));
        jPanel4.add ( jTextField5 );

        jTextField6.setEditable (false);
        jTextField6.setMinimumSize (new java.awt.Dimension(10, 10));
        jTextField6.setPreferredSize (new java.awt.Dimension(150, 38));
        jPanel4.add ( jTextField6 );

        jTextField7.setEditable (false);
        jTextField7.setMinimumSize (new java.awt.Dimension(10, 10));
        jTextField7.setPreferredSize (new java.awt.Dimension(150, 38));
        jPanel4.add ( jTextField7 );

        jTextField8.setEditable (false);
        jTextField8.setMinimumSize (new java.awt.Dimension(10, 10));
        jTextField8.setPreferredSize (new java.awt.Dimension(150, 38));
        jPanel4.add ( jTextField8 );

        jPanel2.add ( jPanel4 );

        getContentPane ().add ( jPanel2 );

        pack ();
    }//GEN-END:initComponents

    /**
     * Fills every field from the series in the clicked row. locationToIndex picks the closest row,
     * so a click below the list shows the last series; a click in an empty list is ignored.
     */
    private void jList1MouseClicked (java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jList1MouseClicked
        int index = jList1.locationToIndex( evt.getPoint() );
        if (index == -1) return;
        // The entry must be a double[], or the cast throws ClassCastException before any field
        // changes.
        double values[] = (double[]) data.get ( index );
        jTextField1.setText( (String) params.get( index ) );
        // The count stays an int, while every statistic below passes through Float, so values show
        // at float precision; 0.1 + 0.2, computed as 0.30000000000000004, appears as 0.3.
        jTextField2.setText( new Integer ( values.length ).toString() );
        jTextField3.setText( new Float ( Summary.minimum( values ) ).toString() );
        jTextField4.setText( new Float ( Summary.maximum( values ) ).toString() );
        jTextField5.setText( new Float ( Summary.median( values ) ).toString() );
        jTextField6.setText( new Float ( Summary.sampleStandardDeviation( values ) ).toString() );
        // average and sum each walk the whole array on their own, so the series is summed twice
        // per click.
        jTextField7.setText( new Float ( average( values ) ).toString() );
        jTextField8.setText( new Float ( sum ( values ) ).toString() );
    }//GEN-LAST:event_jList1MouseClicked

    /**
     * Arithmetic mean: sums, then divides by the length, so [2,4,6] returns 12/3 = 4. An empty
     * array gives 0.0/0, which is NaN for doubles.
     */
    private double average( double [] v ) {
        double temp = 0.0;
        for ( int x=0; x<v.length; x++ ) {
            temp+=v[x];
        }
        temp/=v.length;
        return temp;
    }

    /**
     * Plain left-to-right sum; an empty array gives 0.0, and [2,4,6] gives 12.
     */
    private double sum( double [] v ) {
        double temp = 0.0;
        for ( int x=0; x<v.length; x++ ) {
            temp+=v[x];
        }
        return temp;
    }

    /** Closes the dialog */
    private void exitForm ( java.awt.event.WindowEvent evt ) {//GEN-FIRST:event_exitForm
        // Hides and releases the dialog; nothing is written back, as this dialog only reads the
        // lists.
        setVisible (false);
        dispose ();
    }//GEN-LAST:event_exitForm
    // Variables declaration - do not modify
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField jTextField6;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JTextField jTextField2;
    private javax.swing.JList jList1;
    private javax.swing.JTextField jTextField7;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JTextField jTextField8;
    private javax.swing.JTextField jTextField5;
    private javax.swing.JLabel jLabel6;
    // End of variables declaration//GEN-END:variables
    private javax.swing.JTextField jTextField1;
    private javax.swing.JTextField jTextField3;
    private javax.swing.JTextField jTextField4;

}
