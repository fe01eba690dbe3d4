package com.telvovio.demo.finance;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.chart.JFrameChart;
import com.telvovio.stat.KalmanFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.EventListener;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JPanel;

/**
*<p>
*<B> <I> KFilt  </I> </B>
*
* KFilt is an example illustrating the
* <b>com.telvovio.stat.KalmanFilter</b> class.
* In this example, the Kalman filter is applied to a univariate time series
* model.  The user interface consists of three drop-down selectable controls
* used for customizing the filter.
* @see com.telvovio.stat.KalmanFilter
*/
public class KFilt extends JFrameChart
    implements MouseListener {

  private javax.swing.JComboBox jComboBoxMA;
  private javax.swing.JComboBox jComboBoxNY;
  private javax.swing.JComboBox jComboBoxQR;
  private javax.swing.JTextArea displayText;

  private Chart chart;
  private AxisXY axis;
  private AxisXY axis2;
  private Data lineData, lineKal, lineMov;
  private Data pointData, pointKal, pointMov;
  private double[] x, y, xall, yall; // date and data axes
  private double[] filtered, moving; // Kalman filtered and moving average series
  private int npoint; // # of pts. to subset for moving ave.
  private int nyear; // Used for time series graph range calculation.
  private int[] yearIndex;

  private static final int CHARTPOINTS = 0;
  private static final int CHARTLINES = 1;
  private static final int CHARTAXES = 2;

  /**
   * Constructs a new KFilt Frame.
   *
   * @param exitOnClose  boolean parameter to determine whether to override
   *   the default close behavior.  Set 'exitOnClose' to false to remove
   *   the frame's window listeners so that closing it does not exit.
   */
  public KFilt( boolean exitOnClose ) {
    // Without these listeners, closing the frame no longer exits the application.
    if( !exitOnClose ) {
      EventListener[] ev = getListeners( WindowListener.class );
      for( int i = 0; i < ev.length; i++ ) {
        removeWindowListener( (WindowListener)ev[ i ] );
      }
    }

    setSize( 800, 800 );
    setLocation( 64, 64 );
    setTitle( "Kalman Filter" );

    // Both values must be set before readFile and drawGraph, which use them, and they match the
    // combo defaults chosen in initComponents.
    npoint = 6;
    nyear = 2;
    // Get x and y data.
    readFile( "dj5.dat" );

    // Set up a chart.
    createChart();

    // Draw the time series data.
    drawGraph();

    // Build the user interface.
    initComponents();
  } // KFilt()

  public static void main( String[] args ) {
    boolean exitOnClose = true;
    if( args.length > 0 && args[ 0 ].equals( "-noexit" ) ) {
      exitOnClose = false;
    }

    KFilt aFrame = new KFilt( exitOnClose );
    aFrame.setVisible( true );
  }

  /**
   * Invoked when the mouse button has been clicked (pressed and released)
   * on a component.
   */

  public void mouseClicked( MouseEvent event ) {
    int i;

    // Old markers are cleared before the window check, so a click outside the plot removes them.
    removeChart( CHARTPOINTS );

    double[] user = { 0.0, 0.0 };

    axis.mapDeviceToUser( event.getX(), event.getY(), user );

    double[] xdef = axis.getAxisX().getWindow();
    double[] ydef = axis.getAxisY().getWindow();

    if( user[ 0 ] < xdef[ 0 ] || user[ 0 ] > xdef[ 1 ] ||
        user[ 1 ] < ydef[ 0 ] || user[ 1 ] > ydef[ 1 ] ) {
      repaint();
      return;
    }

    // Calculate the index associated with position of the mouse click.

    double[] fround = { Math.round( ( x.length - 1 ) *
        ( user[ 0 ] - x[ 0 ] ) / ( x[ x.length - 1 ] - x[ 0 ] ) ) };

    // Convert the floating point value to an integer index.

    i = (int)fround[ 0 ];

    // Define data sets to display exact values at the point indicated..
    double[] xplot = { x[ i ] };
    double[] yplot = { y[ i ] };
    double[] fplot = { filtered[ i ] };

    pointData = new Data( axis, xplot, yplot );
    pointData.setDataType( 2 );
    pointData.setMarkerType( 1 );
    pointData.setMarkerSize( 0.8 );
    pointData.setMarkerColor( Color.blue );

    pointKal = new Data( axis, xplot, fplot );
    pointKal.setDataType( 2 );
    pointKal.setMarkerType( 1 );
    pointKal.setMarkerSize( 0.8 );
    pointKal.setMarkerColor( Color.red );

    DecimalFormat exact = new DecimalFormat( "###.00" );

    // moving[k] is plotted at x[k + npoint/2], so only indices npoint/2 through
    // x.length-1-npoint/2 have an average; with npoint = 6 and 100 points that is 3 through 96.
    if( i >= npoint / 2 && i <= x.length - 1 - npoint / 2 ) {
      double[] mplot = { moving[ i - npoint / 2 ] };
      pointMov = new Data( axis, xplot, mplot );
      pointMov.setDataType( 2 );
      pointMov.setMarkerType( 1 );
      pointMov.setMarkerSize( 0.8 );
      pointMov.setMarkerColor( Color.magenta );
      displayText.setText( "Data Value = " + y[ i ] +
          "\nKalman Filtered Value = " + exact.format( filtered[ i ] ) +
          "\nMoving Average Value = " +
          exact.format( moving[ i - npoint / 2 ] ) );
    } else {
      displayText.setText( "Data Value = " + y[ i ] +
          "\nKalman Filtered Value = " + exact.format( filtered[ i ] ) );
    }

    repaint();
  }

  /**
   * Invoked when a mouse button has been pressed on a component.
   */
  public void mousePressed( MouseEvent event ) {}

  /**
   * Invoked when a mouse button has been released on a component.
   */
  public void mouseReleased( MouseEvent event ) {}

  /**
   * Invoked when the mouse enters a component.
   */
  public void mouseEntered( MouseEvent event ) {}

  /**
   * Invoked when the mouse exits a component.
   */
  public void mouseExited( MouseEvent event ) {}

  private void initComponents() {

    Container Pane = getContentPane();

    JPanel northPanel = new JPanel();

    displayText = new javax.swing.JTextArea( " ", 3, 20 );
    displayText.setEditable( false );
    northPanel.add( displayText );
    Pane.add( northPanel, BorderLayout.NORTH );

    JPanel centerPanel = new JPanel();

    Label[] Q = new Label[ 8 ];
    Q[ 0 ] = new Label( "q/r = 0.001", 0 );
    Q[ 1 ] = new Label( "q/r = 0.005", 1 );
    Q[ 2 ] = new Label( "q/r = 0.01", 2 );
    Q[ 3 ] = new Label( "q/r = 0.05", 3 );
    Q[ 4 ] = new Label( "q/r = 0.1", 4 );
    Q[ 5 ] = new Label( "q/r = 0.5", 5 );
    Q[ 6 ] = new Label( "q/r = 1.0", 6 );
    Q[ 7 ] = new Label( "q/r = 5.0", 7 );
    jComboBoxQR = new javax.swing.JComboBox();
    for (int ii=0; ii < Q.length; ii++) {
      jComboBoxQR.addItem(Q[ ii ]);
    }

    // Default value (index 4 = 0.1)
    jComboBoxQR.setSelectedIndex( 4 );
    jComboBoxQR.addActionListener( new java.awt.event.ActionListener() {
      public void actionPerformed( java.awt.event.ActionEvent evt ) {
        jComboBoxQRActionPerformed( evt );
      }
    } );

    Label[] NPT = new Label[ 3 ];
    NPT[ 0 ] = new Label( "2 pt. Moving Avg.", 0 );
    NPT[ 1 ] = new Label( "6 pt. Moving Avg.", 1 );
    NPT[ 2 ] = new Label( "10 pt. Moving Avg.", 2 );
    jComboBoxMA = new javax.swing.JComboBox();
    for (int ii=0; ii < NPT.length; ii++) {
      jComboBoxMA.addItem(NPT[ ii ]);
    }

    // Default value of 6 point averaging.
    jComboBoxMA.setSelectedIndex( 1 );
    jComboBoxMA.addActionListener(  new java.awt.event.ActionListener() {
      public void actionPerformed( java.awt.event.ActionEvent evt ) {
        jComboBoxMAActionPerformed( evt );
      }
    } );

    Label[] NYR = new Label[ 5 ];
    NYR[ 0 ] = new Label( "1 Year", 0 );
    NYR[ 1 ] = new Label( "2 Years", 1 );
    NYR[ 2 ] = new Label( "3 Years", 2 );
    NYR[ 3 ] = new Label( "4 Years", 3 );
    NYR[ 4 ] = new Label( "5 Years", 4 );
    jComboBoxNY = new javax.swing.JComboBox();
    for (int ii=0; ii < NYR.length; ii++) {
      jComboBoxNY.addItem(NYR[ ii ]);
    }

    // Default 2-year selection.
    jComboBoxNY.setSelectedIndex (nyear - 1);

    jComboBoxNY.addActionListener( new java.awt.event.ActionListener() {
      public void actionPerformed( java.awt.event.ActionEvent evt ) {
        jComboBoxNYActionPerformed( evt );
      }
    } );

    centerPanel.add( jComboBoxNY );
    centerPanel.add( jComboBoxQR );
    centerPanel.add( jComboBoxMA );
    Pane.add( centerPanel, BorderLayout.SOUTH );
    displayText.setText( "Click in the chart area for exact values." );
  }

  // Utility method that reads in the example's time series data file.
  private void readFile( String filename ) {

    Vector dates = new Vector();
    Vector prices = new Vector();

    int count = 0;
    String line;
    boolean eof = false;

    try {
      // Find and read in the data file.
      InputStream dataFile = getClass().getResourceAsStream( filename );
      BufferedReader dataIn = new BufferedReader( new
          InputStreamReader( dataFile ) );
      while( eof == false ) {
        try {
          line = dataIn.readLine();
          if( line == null ) {
            eof = true;
            dataIn.close();
          } else {
            String[] rec = line.split( "," );
            // The price is parsed before the date is stored, so a line with a bad price is skipped
            // entirely and dates and prices stay aligned.
            prices.addElement( Double.valueOf( rec[ 1 ].trim() ) );
            dates.addElement( rec[ 0 ] );
            count ++;
          }
        } catch( NumberFormatException msg ) {
          System.out.println( "NumberFormatException: " + msg.getMessage() );
        } catch( java.io.EOFException msg ) {
          eof = true;
          dataIn.close();
        } catch( ArrayIndexOutOfBoundsException m2 ) {
          eof = true;
          dataIn.close();
        }
      }
    } catch( IOException msg ) {
      System.err.println( "FileIO: " + msg.getMessage() );
    }

    // Move vector data items into a pair of double arrays.
    xall = new double[ dates.size() ];
    yall = new double[ prices.size() ];
    yearIndex = new int[ 6 ];

    int previousYear = 1900;
    int idx = 0;
    int i;

    String[] d;

    for( i = 0; i < xall.length; i ++ ) {
      int[] ymd = new int[ 3 ];
      d = ( (String)dates.get( i ) ).split( "/" );
      try {
        // Parse date String into Month, Day, and Year integers.
        ymd[ 0 ] = Integer.parseInt( d[ 0 ].trim() );
        ymd[ 1 ] = Integer.parseInt( d[ 1 ].trim() );
        ymd[ 2 ] = Integer.parseInt( d[ 2 ].trim() );
      } catch( NumberFormatException msg ) {
        System.out.println( "NumberFormatException: " + msg.getMessage() );
      }
      GregorianCalendar c = new GregorianCalendar( ymd[ 2 ], ymd[ 0 ] - 1, ymd[ 1 ] );

      // Set up array of indices that delimit years.
      if( ymd[ 2 ] != previousYear ) {
        yearIndex[ idx ] = i;
        idx ++;
      }
      previousYear = ymd[ 2 ];

      // x values are epoch milliseconds, which the axis formats as dates.
      xall[ i ] = c.getTime().getTime();
      yall[ i ] = ( (Double)prices.get( i ) ).doubleValue();
    }

    // The entry after the last year start holds the total record count. The six slots hold at
    // most five year starts plus this end index.
    yearIndex[ idx ] = i;

    // Subset data into viewable date range based on jComboBoxNY selections.
    subset();
  }

  // Create a chart, configure the x and y axes.
  private void createChart() {
    chart = getChart();
    axis = new AxisXY( chart );

    axis.setViewport( 0.15, 0.95, 0.05, 0.80 );

    chart.getLegend().setPaint( true );
    chart.getLegend().setViewport( 0.18, 0.38, 0.62, 0.72 );
    axis.getAxisX().setTextFormat( "Date(MEDIUM)" );
    axis.getAxisX().setTextAngle( 90 );
    axis.getAxisX().setTickLength( -1 ); // outside ticks
    axis.getAxisX().setAutoscaleInput( 0 );
    axis.getAxisX().setWindow( x[ 0 ], x[ x.length - 1 ] );
    axis.getAxisY().setTickLength( -1 ); // outside ticks
    axis2 = new AxisXY( chart );
    // Sharing the primary viewport keeps axis2 drawn over the same region.
    axis2.setViewport( axis.getViewport() );
    axis2.getAxisX().setType( 3 );
    axis2.getAxisX().setTickLength( -1 );
    axis2.getAxisX().setTextColor( Color.white );
    axis2.getAxisY().setType( 4 );
    axis2.getAxisY().setTickLength( -1 );
    axis2.getAxisY().setTextColor( Color.white );

    // Clicks are taken from the chart panel, so positions map directly through
    // axis.mapDeviceToUser.
    getPanel().addMouseListener( this );
  }

  // Remove a chart variable.
  private void removeChart( int type ) {
    switch( type ) {
      case CHARTAXES :
        axis.remove();
        axis2.remove();
        break;
      case CHARTLINES :
        lineData.remove();
        lineKal.remove();
        lineMov.remove();
        break;
      case CHARTPOINTS :
        if( pointData != null ) {
          pointData.remove();
        }
        if( pointKal != null ) {
          pointKal.remove();
        }
        if( pointMov != null ) {
          pointMov.remove();
        }
        break;
      default :
        System.out.println( "Invalid option passed to removeChart(): " +
                            type );
    }
  }

  // Draw the Kalman filtered, moving average and time series data sets.
  private void drawGraph() {

    lineData = new Data( axis, x, y );
    lineData.setLineColor( Color.blue );
    lineData.setTitle( "Original Data" );

    // Apply Kalman filter.
    filtered = computeKal( y );

    lineKal = new Data( axis, x, filtered );
    lineKal.setLineColor( Color.red );
    lineKal.setTitle( "Kalman Filtered" );

    moving = computeMov( y, npoint );

    // Drop the first and last npoint/2 values of 'x' so that each average
    // is placed at the middle of its window.
    double[] xmov = new double[ x.length - npoint ];

    for( int i = npoint; i < x.length; i ++ ) {
      // Each average covers y[k..k+npoint-1] and is plotted at x[k + npoint/2]; with npoint = 6,
      // moving[0] averages y[0..5] and sits at x[3].
      xmov[ i - npoint ] = x[ i - npoint / 2 ];
    }

    lineMov = new Data( axis, xmov, moving );
    lineMov.setLineColor( Color.magenta );
    lineMov.setTitle( "Moving Average" );
  }

  // Apply the Kalman filter to the time series.
  private double[] computeKal( double[] y ) {
    int i;
    int n = y.length;

    double[] ytrue = new double[ n ];
    int rank = 0;
    double logDet = 0.0;
    double sumOfSqs = 0.0;

    double[] beta0 = { 0.0 };
    beta0[ 0 ] = 4.0; // Start the filter "far away" from data
    double[][] b0 = new double[ 1 ][ 1 ];
    b0[ 0 ][ 0 ] = 16.0; // state variance var(e_1)
    double[][] q = new double[ 1 ][ 1 ];
    q[ 0 ][ 0 ] = 1.0;
    double[][] H = new double[ 1 ][ 1 ];
    H[ 0 ][ 0 ] = 1.0;
    double[][] F = new double[ 1 ][ 1 ];
    F[ 0 ][ 0 ] = 1.0;

    double[][] R = new double[ 1 ][ 1 ];
    R[ 0 ][ 0 ] = 1.0;

    KalmanFilter kf = null;
    int j0 = 4;

    // This runs once from the constructor before initComponents creates the combo box, so the
    // default 4 must match the combo's default selection.
    if( jComboBoxQR != null ) {
      j0 = ( (Label)jComboBoxQR.getSelectedItem() ).index;
    }

    // R is fixed at 1, so q alone sets the q/r ratio shown in the combo labels.
    switch( j0 ) {
      case 0 :
        q[ 0 ][ 0 ] = 0.001;
        break;
      case 1 :
        q[ 0 ][ 0 ] = 0.005;
        break;
      case 2 :
        q[ 0 ][ 0 ] = 0.01;
        break;
      case 3 :
        q[ 0 ][ 0 ] = 0.05;
        break;
      case 4 :
        q[ 0 ][ 0 ] = 0.1;
        break;
      case 5 :
        q[ 0 ][ 0 ] = 0.5;
        break;
      case 6 :
        q[ 0 ][ 0 ] = 1.0;
        break;
      case 7 :
        q[ 0 ][ 0 ] = 5.0;
        break;
    }

    // Each point uses two filters: the first takes the observation y[i], the second applies F and
    // q starting from its state, covariance, rank, sum of squares and log determinant. The second
    // filter's output seeds the next point, so the points must be processed in order.
    for( i = 0; i < n; i ++ ) {

      // Reset the constructor to the t.s. data
      double[] y2 = { y[ i ] };

      kf = new KalmanFilter( beta0, b0, rank, sumOfSqs, logDet );

      // Update with the observation, H(j,j) = 1
      kf.update( y2, H, R );

      // Apply the t.s. data and the state equation in the filter. Calculate
      // the next prediction for y(i)
      kf.filter();

      // Obtain all of the parameters as a final result.
      double[] result = kf.getStateVector();
      double[][] covB = kf.getCovB();
      int rank0 = kf.getRank();
      double sumOfSq = kf.getSumOfSquares();
      double logDet0 = kf.getLogDeterminant();
      kf.getPredictionError();
      kf.getCovV();

      // Now apply the t.s. data to the state equation assuming n=1
      kf = new KalmanFilter( result, covB, rank0, sumOfSq, logDet0 );
      kf.setTransitionMatrix( F );
      kf.setQ( q );

      // Apply the t.s. data and the state equation in the filter.
      // Calculate the next prediction for y ( i )
      kf.filter();

      // Obtain all other parameters.
      double[] stateNext = kf.getStateVector();
      double[][] covNext = kf.getCovB();
      int rankNext = kf.getRank();
      double sumOfSqNext = kf.getSumOfSquares();
      double logDetNext = kf.getLogDeterminant();

      // Update Y and B for the next loop
      beta0 = stateNext;
      b0 = covNext;
      rank = rankNext;
      sumOfSqs = sumOfSqNext;
      logDet = logDetNext;

      // Collect the filtered value for this point
      ytrue[ i ] = beta0[ 0 ];

    }
    return ytrue;
  }

  // Apply the moving average algorithm.
  private double[] computeMov( double[] y, int npoint ) {
    // Produces y.length - npoint averages; with 10 values and npoint = 6, ymov has 4 entries and
    // ymov[0] is the mean of y[0..5].
    int nvalue = y.length - npoint;

    double[] ymov = new double[ nvalue ];

    for( int i = 0; i < ymov.length; i ++ ) {
      double sum = 0.0;
      for( int j = 0; j < npoint; j ++ ) {
        sum += y[ i + j ];
      }
      ymov[ i ] = sum / npoint;
    }
    return ymov;
  }

  // Subset the full data based on jComboBoxNY selection.
  private void subset() {
    int i, ii = nyear;
    // Keeps the first nyear years, the data before yearIndex[nyear], which fixes the x and y lengths
    // that every later series depends on.
    x = new double[ yearIndex[ ii ] ];
    y = new double[ yearIndex[ ii ] ];

    for( i = 0; i < yearIndex[ ii ]; i ++ ) {
      x[ i ] = xall[ i ];
      y[ i ] = yall[ i ];
    }
  }

  private void jComboBoxQRActionPerformed( java.awt.event.ActionEvent evt ) {
    update();
  }

  private void jComboBoxNYActionPerformed( java.awt.event.ActionEvent evt ) {
    nyear = ( (Label)jComboBoxNY.getSelectedItem() ).index + 1;
    // The data is subset first because the new window is taken from the new x. update then
    // rebuilds the series for that range.
    subset();
    axis.getAxisX().setWindow( x[ 0 ], x[ x.length - 1 ] );
    update();
  }

  private void jComboBoxMAActionPerformed( java.awt.event.ActionEvent evt ) {
    // The cases follow the Label indexes set in initComponents; a change to the label list must be
    // mirrored here.
    switch( ( (Label)jComboBoxMA.getSelectedItem() ).index ) {
      case 0 :
        npoint = 2;
        break;
      case 1 :
        npoint = 6;
        break;
      case 2 :
        npoint = 10;
      default :
        break;
    }
    update();
  }

  private void update() {
    // Old series must be removed before drawGraph attaches new ones to the same axis, or both sets
    // would be drawn.
    removeChart( CHARTLINES );
    removeChart( CHARTPOINTS );
    drawGraph();
    repaint();
    // The point markers were removed, so the text from the last click no longer applies.
    displayText.setText( "Click in the chart area for exact values." );
  }

  /**
   * toString supplies the combo box text. Handlers switch only on index.
   */
  private static class Label {
    String label;
    int index;
    Label(String label, int index) {
      this.label = label;
      this.index = index;
    }
    public String toString() { return label; }
  }
} //class KFilt
