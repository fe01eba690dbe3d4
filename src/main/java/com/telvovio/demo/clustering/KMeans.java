/*
 * Builds a Swing frame that plots a fixed set of (x, y) star points on an H-R style chart and
 * groups them into clusters with ClusterKMeans. The constructor sets up the controls and the
 * report window, min-max scales the raw arrays into xs and ys, and draws the raw points. Pressing
 * the run button reads the cluster count from the slider, seeds random centers in scaled space,
 * computes the clusters, writes an HTML report and redraws the chart with each cluster and its
 * center in its own color, unscaled back to the raw axis units. minX, minY, rangeX and rangeY are
 * shared by the scaling step, the unscaling of centers and ClusterSet, so computeScaledData must
 * run before any analysis. One toggle adds or removes fixed annotations and another shows the
 * report beside the frame.
 */
package com.telvovio.demo.clustering;

import com.telvovio.chart.Annotation;
import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.ChartFunction;
import com.telvovio.chart.ChartNode;
import com.telvovio.chart.Data;
import com.telvovio.chart.JFrameChart;
import com.telvovio.chart.Text;
import com.telvovio.math.CsAkima;
import com.telvovio.math.PrintMatrix;
import com.telvovio.math.PrintMatrixFormat;
import com.telvovio.stat.ClusterKMeans;
import com.telvovio.stat.Random;
import com.telvovio.stat.Summary;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.EventListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * Holds the raw and scaled data, the chart axis, the report and the form controls as fields, so
 * the event handlers, runAnalysis and the drawing methods work on the same axis and report.
 */
public class KMeans extends JFrameChart {
    /**
     * K-Means Cluster Analysis for a simulated Hertzsprung-Russell diagram.
     * Uses the IMSL method, ClusterKMeans.
     * Produces a Java2D graph of the result.
     **/

// -----------------------------
//  Simulated data for variables
// -----------------------------

    // Array of simulated x-values
    private final double[] x = {-0.00225554, 0.192812, 0.549314, 0.643484, 1.10088, 1.16815, 1.19169, 1.43384, 1.45402,
            1.50447, 1.50447, 1.50447, 1.56165, 1.52465, 1.47757, 1.80716, 1.84752, 1.74662, 1.74326, 1.74662, 2.39909,
            1.51792, 1.86097, 1.66591, 1.61209, 1.49438, 1.51456, 1.44393, 1.4742, 1.49438, 1.50447, 1.36994, 1.19505,
            0.962991, 1.15806, 1.16815, 1.37667, 1.43721, 1.39012, 1.46411, 1.51792, 1.57174, 1.5381, 1.59864, 1.58519,
            1.58519, 1.60537, 1.62218, 1.62555, 1.64909, 1.23878, 1.20514, 1.14124, 1.12779, 1.06052, 0.959628,
            0.952901, 0.825099, 0.626668, 0.710749, 0.808283, 0.791466, 0.804919, 0.845278, 0.892363, 0.946175, 1.01344,
            1.0807, 1.14797, 1.16478, 1.14461, 1.02017, 1.00335, 1.0168, 0.986534, 0.979807, 0.902453, 0.932722,
            0.919269, 0.89909, 0.912543, 0.744381, 0.613215, 0.646848, 0.57622, 0.455144, 0.428238, 0.360973, 0.310525,
            0.169269, 0.206265, 0.249987, 0.286982, 0.374426, 0.377789, 0.401332, 0.475323, 0.502229, 0.663664, 0.67039,
            0.0885516, -0.0863363, -0.0358878, -0.190596, 0.159179, 0.206265, 0.266803, 0.266803, 0.293709, 0.186085,
            0.0515561, 0.03474, -0.0695201, -0.0493407, -0.150238, -0.274677, 0.139, 0.159179, 0.14909, 0.122184,
            0.142363, 0.152453, 0.155816, 0.132274, 0.0851884, 0.065009, 0.00447091, -0.123332, -0.237682, -0.241045,
            -0.207412, -0.18387, -0.177143, -0.0863363, -0.0358878, 0.065009, 0.125547, 0.0717355, 0.0414664, 0.0582826,
            0.03474, 0.0246503, 0.0111974, -0.0123452, -0.008982, -0.00561877, -0.0257981, -0.0493407, -0.0325246,
            0.00783414, -0.008982, -0.00225554, -0.0728833, -0.0930627, -0.106516, -0.0930627, -0.109879, -0.146874,
            -0.133421, -0.123332, -0.126695, -0.140148, 0.488776, 0.482049, 0.468596, 0.482049, 0.569493, 0.56613,
            0.704022, 0.704022, 0.744381, 0.656937, 0.673753, 0.704022, 0.717475, 0.700659, 0.693933, 0.710749,
            0.730928, 0.754471, 0.754471, 1.13788, 1.06389, 1.09416, 1.07734, 1.0807, 1.05716, 1.04707, 1.0168,
            0.999987, 0.895727, 0.858731, 0.848641, 0.781377, 0.798193, 0.825099, 0.804919, 0.811646, 0.875547,
            0.912543, 0.862094, 0.882274, 0.889, 1.30604, 1.3094, 1.32286, 1.35985, 1.38003, 1.39685, 1.41703, 1.43048,
            1.47084, 1.43048, 1.4103, 1.43048, 1.46748, 1.50447, 1.47757, 1.66254, 1.72981, 1.71972, 1.69954, 1.69954,
            1.67936, 1.68609, 1.65245, 1.66591, 1.64573, 1.62891, 1.61546, 1.59528, 1.57174, 1.55492, 1.5381, 1.57174,
            1.58855, 1.59528, 1.60873, 1.58855, 1.63227, 1.61209, 1.61882, 1.59528, 1.56501, 1.56837, 1.5381, 1.52801,
            1.50111, 1.50783, 1.52801, 1.48429, 1.46075, 1.45066, 1.45402, 1.46411, 1.49102, 1.49102, 1.49774, 1.51792,
            1.5112, 1.53138, 1.5381, 1.56165, 1.57174, 1.55828, -0.119969, -0.156964, -0.146874, -0.177143, -0.187233,
            -0.204049, -0.220865, -0.254498, -0.241045, -0.247771, -0.247771, -0.227592, -0.220865, -0.204049,
            -0.234318, -0.210776, -0.19396, -0.170417, -0.140148, -0.167054, -0.197323, -0.200686, -0.18387};

    // Array of simulated y-values
    private final double[] y = {12.0086, 13.1438, 14.2058, 11.8621, 12.9607, 12.1184, 11.0198, 12.4114, 11.5691,
            12.9973, 12.9973, 12.9973, 13.2536, 13.8396, 13.5832, 15.4508, 14.279, 13.51, 12.9607, 12.7776, 12.1917,
            8.63956, -5.34918, -4.14073, -5.0196, -5.23932, -4.25059, -3.70129, -3.59143, -3.40833, -3.11537, -3.15199,
            -4.72664, -3.99425, -2.67594, -2.0534, -2.19988, -1.79706, -1.17453, -0.99143, -1.17453, -1.98016,
            -0.735092, -0.625233, -0.954811, -1.28439, -1.65059, -1.43087, -1.76044, -1.57735, -0.368895, -0.881571,
            -0.332275, -0.99143, -1.17453, -1.76044, -2.49284, -3.51819, -3.73791, -1.61397, -0.661853, -0.515374,
            -1.57735, -1.28439, -0.625233, -0.625233, -0.405515, 0.400119, 0.400119, 0.729696, 0.729696, 0.729696,
            0.693077, 0.876175, 0.949415, 0.546598, 0.473358, 0.32688, -0.0759374, -0.112557, 3.73251, 3.69589, 3.40294,
            2.63392, 2.34096, 1.38885, 2.63392, 2.30434, 2.34096, 2.4142, 2.19449, 1.53533, 1.05927, 1.05927, -2.93228,
            -2.74918, -4.61678, -5.82523, -6.99706, -6.22805, -8.90129, -7.6196, -6.85059, -6.48439, -5.67875, -5.53228,
            -5.67875, -4.6534, -3.99425, -4.50692, -2.93228, -3.33509, -3.62805, -4.32382, -5.45904, -6.00833, 1.68181,
            1.38885, 1.16913, 1.24237, 0.766316, 0.546598, 0.25364, 0.0339218, 1.90153, 1.42547, 1.38885, 0.21702,
            -5.53228, -5.16608, -5.3858, -5.05622, -4.76326, -2.56608, -1.57735, -1.02805, -0.735092, -0.185797,
            -0.112557, 0.32688, 0.436739, 0.32688, 0.839556, 0.766316, 0.473358, -0.222416, -0.332275, -0.442135,
            -0.918191, -1.02805, -0.771712, -0.808332, -0.844952, -0.588613, -0.698473, -1.10129, -1.06467, -1.57735,
            -1.46749, -1.94354, -2.09002, -2.19988, 4.39167, 3.91561, 3.73251, 3.62265, 4.39167, 4.57477, 4.28181,
            4.57477, 4.61139, 5.0142, 4.94096, 5.0142, 5.3804, 5.30716, 5.7466, 5.67336, 5.5635, 5.70998, 6.55223,
            7.4311, 7.46772, 6.99167, 6.62547, 6.88181, 6.88181, 6.40575, 6.88181, 6.47899, 5.67336, 5.45364, 5.34378,
            5.81984, 5.5635, 5.7466, 6.07618, 5.89308, 6.00294, 6.47899, 6.33251, 6.18603, 6.40575, 8.38322, 8.1635,
            8.12688, 8.09026, 8.3466, 8.7128, 8.7128, 8.63956, 8.74941, 8.96913, 9.48181, 9.77477, 9.33533, 9.51843,
            9.66491, 11.8987, 12.0452, 12.2283, 12.448, 12.6311, 12.8508, 13.0705, 12.7776, 12.5945, 12.448, 12.3381,
            12.448, 12.3381, 12.1184, 11.9719, 11.7522, 11.5691, 11.7522, 11.9353, 11.5325, 11.3494, 11.2762, 11.1663,
            10.8367, 10.9832, 11.0565, 11.2396, 10.9832, 11.2029, 11.2029, 10.9466, 10.7269, 10.7635, 10.7635, 10.3973,
            10.0677, 10.1776, 9.99448, 10.3241, 10.5072, 10.141, 10.4339, 10.3973, 10.141, 10.1776, 10.2508, 10.3973,
            -3.22523, -3.92101, -3.62805, -3.48157, -3.48157, -4.14073, -4.21397, -4.28721, -4.14073, -4.03087,
            -3.59143, -3.51819, -3.07875, -3.18861, -2.82242, -2.82242, -2.89566, -3.00551, -2.93228, -2.71256,
            -2.52946, -2.30974, -2.2365};

// -----------------------------
// Miscellaneous internal fields
// -----------------------------

    // Scaled arrays of simulation data
    private double[] xs;
    /**
     * Both arrays are filled by computeScaledData with values in [0, 1], index-aligned with x and
     * y, and they are the only point data given to the clustering.
     */
    private double[] ys;

    private double[] xl;
    private double[] yl;

    // Minimum (x,y) values for scaling.
    private double minX, minY;

    // Range widths used in scaling.
    private double rangeX, rangeY;

    // Cluster Colors
    private Color[] cArray;

    // Main x-y axis on the chart
    private AxisXY axis;

    // Report of the analysis results
    private ClusterReport report;

     // Main sequence line
    private Data msl;

    // Sun marker
    private Data su;

    // White dwarfs
    private Annotation wd;

    // Red giants
    private Annotation rg;

    // Blue giants
    private Annotation bg;

    // Main sequence
    private Annotation ms;

    // Cursors
    private final Cursor defCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    /**
     * The two cursors are swapped by runButtonActionPerformed around the analysis.
     */
    private final Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);

// -----------------------
// Data fields on the form
// -----------------------

    private JLabel jLabel1;
    private JPanel jPanel3;
    /**
     * Its value, limited to 2 through 8 in initComponents, is the cluster count N; the upper limit
     * matches the eight entries of cArray, which runAnalysis indexes by cluster.
     */
    private JSlider numSlider;
    private JToggleButton viewToggleButton;
    private JPanel jPanel2;
    private JButton runButton;
    private JToggleButton annotateToggleButton;
    private JPanel jPanel1;

    /**
     * Creates new K-Means Cluster Analysis form.
     * @param oneWindow True causes the program to exit when the frame closes;
     * false keeps the program running when the frame closes.
     */
    public KMeans(boolean oneWindow) {

// --------------------------------------------
// When the frame should not exit the program on close,
// remove the window listeners already installed on it.
// --------------------------------------------

        if (!oneWindow) {
            // At this point the only window listeners are those the superclass constructor
            // installed, so removing them leaves closing to the listener added later in
            // initComponents, which hides and disposes the frame.
            EventListener[] ee = getListeners(WindowListener.class);
            for (int i=0; i<ee.length; i++) {
                removeWindowListener((WindowListener)ee[i]);
            }
        }

// ---------------------------
// Initialization of some data
// ---------------------------

        setSize(new Dimension(800, 800));
        setLocation(64,64);
        setTitle("K-Means Cluster Analysis");
        // One color per possible cluster; runAnalysis uses cArray[i] for cluster i, so the slider
        // maximum must not exceed this length.
        cArray = new Color[8];
        cArray[0] = Color.blue;
        cArray[1] = Color.green;
        cArray[2] = Color.red;
        cArray[3] = Color.cyan;
        cArray[4] = Color.magenta;
        cArray[5] = Color.yellow;
        cArray[6] = Color.orange;
        cArray[7] = Color.gray;

// -----------------------
// Initialization of GUI
// -----------------------

        initComponents();
        // The report is built after initComponents because it is handed viewToggleButton, which
        // initComponents creates.
        report = new ClusterReport(this,
                "ClusterKMeans Report", viewToggleButton);
        report.setText("No analysis performed");

// ----------------------------
// Compute and plot the scaled data
// ----------------------------

        computeScaledData ();
        // plotData creates axis, which runAnalysis, clearChart and drawAnnotations attach to or
        // scan, so it must run before any button is used.
        plotData();
    }

// -----------------------
// Scale the data
// -----------------------

    private void computeScaledData () {
        // Initialize scaled arrays of data
        xs = new double[x.length];
        ys = new double[y.length];

        // Scaling factors
        Summary sx = new Summary();
        Summary sy = new Summary();
        // Summary collects the minimum and maximum of each raw array; they feed the min-max
        // scaling below and stay in fields for unscaling later.
        sx.update(x);
        sy.update(y);
        minX = sx.getMinimum();
        minY = sy.getMinimum();
        rangeX = sx.getMaximum() - minX;
        rangeY = sy.getMaximum() - minY;

        // Compute scaled data
        for (int i=0; i<x.length; i++) {
            // Min-max scaling maps each coordinate into [0, 1], so x and y, whose spans differ
            // widely, weigh comparably in the clustering distances; with minimum -1 and range 4, a
            // value of 1 becomes (1 - (-1)) / 4 = 0.5. The division needs a nonzero range, which
            // holds because each array holds differing values.
            xs[i] = (x[i]-minX)/rangeX;
            ys[i] = (y[i]-minY)/rangeY;
        }
    }

// -----------------------
// IMSL analysis
// -----------------------

    /**
     * Run the K-Means cluster analysis where
     * the number of clusters is taken from the slider (2 through 8).
     * Initial seed points are uniform and random.
	 */
    private void runAnalysis () {

        // Convert point data to two columns
        double[][] array = new double[y.length][2];
        // Rows pair xs[i] with ys[i]; the loop runs to x.length while the matrix has y.length
        // rows, so the two raw arrays must be the same length.
        for (int i=0; i<x.length; i++) {
            array[i][0] = xs[i];
            array[i][1] = ys[i];
        }

        // An initial guess at the center points
        int N = numSlider.getValue();
        double[][] cpts = new double[N][2];
        Random random = new Random();
        for (int i=0; i<N; i++) {
            // Seeds are given in the same scaled coordinates as array and are drawn anew on each
            // run, so repeated runs may start from different centers and end with different
            // clusters.
            cpts[i][0] = random.nextDouble();
            cpts[i][1] = random.nextDouble();
        }

        try {
            // Call the methods
            ClusterKMeans cluster = new ClusterKMeans (array, cpts);
            // compute returns the centers in scaled coordinates, one row per seed; the
            // sum-of-squares, membership and count getters are read after it.
            double[][] centers = cluster.compute();
            double[] clusterSSQ = cluster.getClusterSSQ ();
            int[] membership = cluster.getClusterMembership();
            int[] clusterCounts = cluster.getClusterCounts();

            // Report the results
            double[] cx = new double[N];
            double[] cy = new double[N];
            double[][] centerPoints = new double[N][2];
            for (int i=0; i<N; i++) {
                // Inverse of the scaling in computeScaledData: a scaled 0.5 with minimum -1 and
                // range 4 gives -1 + 4 * 0.5 = 1, back in the chart's units.
                cx[i] = minX + rangeX*centers[i][0]; // Unscale to plot the centers
                cy[i] = minY + rangeY*centers[i][1]; // Unscale to plot the centers
                centerPoints[i][0] = cx[i];
                centerPoints[i][1] = cy[i];
            }

            // Produce HTML in the text pane.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The report is assembled as HTML in memory so it can be handed to the report pane in
            // one call.
            PrintStream pr = new PrintStream(baos);
            pr.println("<h3><font color='blue'>Cluster Centers</font></h3>");
            PrintMatrix matrix = new PrintMatrix(pr);
            PrintMatrixFormat format = new PrintMatrixFormat();
            // Center coordinates are shown with at least four decimals, set on the format before
            // printing.
            NumberFormat num = NumberFormat.getInstance();
            num.setMinimumFractionDigits(4);
            format.setNumberFormat(num);
            format.setColumnLabels(new String[]{"x","y"});
            // Row numbering starts at 1 so the center rows match the "Cluster 1" style labels
            // written below.
            format.setFirstRowNumber(1);
            matrix.printHTML(format,centerPoints,N,2);
            pr.println("<h3><font color='blue'>Number of Observations</font></h3>");
            for (int i=0; i<N; i++) {
                reportValue (pr, "Cluster "+(i+1), clusterCounts[i]);
            }
            // These sums come from clustering the scaled data, so they are in scaled units, not in
            // the chart's units.
            pr.println("<h3><font color='blue'>Sum of Squares"+
                    " (scaled, relative)</font></h3>");
            for (int i=0; i<N; i++) {
                reportValue (pr, "Cluster "+(i+1), clusterSSQ[i]);
            }
            // The text is replaced only after every section is written, so a run that throws
            // before this point leaves the previous report showing.
            report.setText(baos.toString());

            // Clear the chart, then plot the data. Each cluster is a separate
            // Data object. Clusters are plotted in different colors;
            // their centers labeled by number.

            clearChart(); // Get rid of prior analysis
            // All points are added again in dark gray before the per-cluster sets, which then mark
            // the same points in cluster colors.
            Data data = new Data(axis, x, y);
            data.setDataType(2);
            data.setMarkerType(14);
            data.setMarkerColor(Color.darkGray);

            for (int i=0; i<N; i++) {
                // Each center is its own one-point Data node; creating it with axis attaches it to
                // the chart, so the local reference is not needed afterwards.
                Data data1 = new Data(axis, new double[]{cx[i]}, new double[]{cy[i]});
                data1.setDataType(2);
                data1.setMarkerType(6);
                data1.setMarkerSize(2);
                data1.setMarkerColor(cArray[i]);
                data1.setTitle("Center "+(i+1));

                // Membership ids are compared with i + 1, so cluster numbers are treated as
                // 1-based, and clusterCounts[i] sizes the arrays, so it must equal the number of
                // rows carrying that id.
                ClusterSet set = new ClusterSet (array, membership, i+1, clusterCounts[i]);
                data = new Data(axis, set.x, set.y);
                data.setDataType(2);
                data.setMarkerType(15);
                data.setMarkerSize(0.7);
                data.setMarkerColor(cArray[i]);
            }

            // Redraw annotations, if they were present
            if (annotateToggleButton.isSelected()) {
                drawAnnotations();
            }

            repaint();
        }
        catch (Exception e) {
            // Non-convergence and an empty cluster depend on the random seeds, so the whole
            // analysis is run again, which draws fresh seeds.
            if (e instanceof ClusterKMeans.NoConvergenceException
                    || e instanceof ClusterKMeans.ClusterNoPointsException) {
                System.out.println(e.getMessage());
                runAnalysis(); // try again
            } else {
                // Any other exception is shown in a dialog, printed, and ends the process with
                // status 1.
                JOptionPane.showMessageDialog(this, e.getMessage(),
                        "Exception", JOptionPane.ERROR_MESSAGE);
                e.printStackTrace();
                System.exit(1);
            }
         }
    }

    // Convenience class for managing clusters
    class ClusterSet {
        /**
         * Raw-unit coordinates of one cluster's points, in the order those points appear in the
         * data.
         */
        double[] x;
        double[] y;

        /**
         * d holds scaled rows, and a row is copied when its membership equals id; with membership
         * {1, 2, 1} and id 1, rows 0 and 2 fill positions 0 and 1. More matching rows than length
         * would throw when writing past the array end.
         */
        ClusterSet (double[][] d, int[] membership, int id, int length) {
            x = new double[length];
            y = new double[length];
            int count = 0;
            for (int i=0; i<d.length; i++) {
                if (membership[i] == id) {
                    // Uses the same min + range * value rule as the centers, so points and centers
                    // share the chart's units.
                    x[count] = minX + rangeX*d[i][0]; // Temporary unscaling
                    y[count] = minY + rangeY*d[i][1]; // Temporary unscaling
                    count++;
                }
            }
        }
    }

// --------------------------------------------------------------------
//  Drawing on the chart
// --------------------------------------------------------------------

    // Remove all data and annotation nodes from the main axis
    private void clearChart () {
        // Data and Annotation children are removed. Axes and other node types stay in place.
        ChartNode[] nodes = axis.getChildren();
        for (int i=0; i<nodes.length; i++) {
            if (nodes[i] instanceof Data || nodes[i] instanceof Annotation) {
                nodes[i].remove();
            }
        }
    }

    // Create annotations for the significant features of the H-R diagram.
    private void drawAnnotations () {

        // White dwarfs
        wd = new Annotation(axis, "White Dwarfs", 0.35, 13.25);

        // Red giants
        rg = new Annotation(axis, "Red\nGiants", 1.75, 0.0);
        rg.setTextColor(Color.red);

        // Blue giants
        bg = new Annotation(axis, "Blue\nGiants", -0.45, -7.0);
        bg.setTextColor(Color.blue);

        // Main sequence
        Text msName = new Text ("Main\nSuquence");
        msName.setAlignment(4);
        ms = new Annotation (axis, msName, 0.05, 4.0);
        ms.setTextColor(Color.green);

        // Main sequence line
        double[] xd = {-.4, 0, .4, .8, 1.2, 1.6};
        double[] yd = {-5, 2.5, 4.75, 7.5, 9, 13.5};
        // An Akima spline through the six knots gives a smooth main-sequence curve; cs is final so
        // the anonymous ChartFunction can use it, and the chart evaluates f across the given x
        // range.
        final CsAkima cs = new CsAkima (xd,yd);
        ChartFunction cf = new ChartFunction() {
            @Override
            public double f(double x) {
                return cs.value(x);
            }
        };
        msl = new Data (axis, cf, -.4, 1.7);
        msl.setDataType(1);
        msl.setLineColor(Color.green);
        msl.setLineWidth(1.5);

        // The sun
        double[] xsd = {.6};
        double[] ysd = {4.7};
        // msl, su and the four annotations are kept in fields because clearAnnotations removes
        // exactly these six nodes.
        su = new Data (axis, xsd, ysd);
        su.setDataType(2);
        su.setMarkerSize(1.5);
        su.setMarkerType(15);
        su.setMarkerColor(Color.yellow);
        su.setTextColor(Color.orange);
        su.setLabelType(4);
        su.setTitle("The Sun");
        su.getTitle().setAlignment(20);
    }

    private void clearAnnotations () {
        // Relies on drawAnnotations having set all six fields; the toggle reaches this branch only
        // after it has been selected, which called drawAnnotations first.
        wd.remove();
        rg.remove();
        bg.remove();
        ms.remove();
        msl.remove();
        su.remove();
    }

    // Plot the data
    private void plotData () {

        // Main axis
        Chart chart = getChart();
        // Stored in a field because runAnalysis, clearChart and drawAnnotations attach to or scan
        // this axis.
        axis = new AxisXY(chart);
        axis.getAxisX().setAutoscaleInput(0);
        axis.getAxisY().setAutoscaleInput(0);
        axis.getAxisX().setWindow(-.5, 2.5);
        axis.getAxisY().setWindow(20, -10);
        axis.getAxisX().setTextFormat(new DecimalFormat("##.#"));
        axis.getAxisY().setTextFormat(new DecimalFormat("##"));
        double[] ticky = {-10, -5, 0, 5, 10, 15, 20};
        axis.getAxisY().setTicks(ticky);
        double[] tickx = {-.5, 0, .5, 1, 1.5, 2, 2.5};
        axis.getAxisX().setTicks(tickx);
        axis.getAxisX().getAxisTitle().setTitle("B-V Color Index");
        axis.getAxisY().getAxisTitle().setTitle("Absolute V Magnitude");

        // Secondary axis
        AxisXY axis2 = new AxisXY(chart);
        axis2.getAxisX().setAutoscaleInput(0);
        axis2.getAxisY().setAutoscaleInput(0);
        axis2.getAxisX().setWindow(0.0,1.0);
        axis2.getAxisY().setWindow(0.00001,10.E6);
        axis2.getAxisY().setTransform(1);
        axis2.getAxisY().setTextFormat(new DecimalFormat("00.##E0"));
        axis2.setCross(1.0, 1.E7);
        axis2.getAxisX().setType(3);
        axis2.getAxisY().setType(4);
        // Ticks follow 0.018 + k * 0.162 across the window 0 to 1, for example 0.018, 0.18 and
        // 0.342; the five names below are set as their labels.
        axis2.getAxisX().setFirstTick(0.018);
        axis2.getAxisX().setTickInterval(0.162);
        String[] tickNames = {"35,000","10,000","6,000","4,000","3,000"};
        axis2.getAxisX().getAxisLabel().setLabels(tickNames);
        axis2.getAxisX().getAxisTitle().setTitle("Effective Temperature, K");
        axis2.getAxisY().getAxisTitle().setTitle("Luminosity, Sun = 1");

        // Data
        Data data = new Data(axis, x, y);
        data.setDataType(2);
        data.setMarkerType(14);
        data.setMarkerColor(Color.BLACK);

    }

// ---------------------------------------------
//  Write values to the report
// ---------------------------------------------

    // Write single values to the report.
	private void reportValue (PrintStream pr, String item, double value) {
        // item is concatenated into the pattern itself, so it must not contain braces or single
        // quotes, which MessageFormat would read as syntax; the value fills placeholder {0} and is
        // wrapped in bold tags.
        MessageFormat form = new MessageFormat(item+" = <b>{0}</b>");
        pr.print(form.format (new Object[]{new Double(value)}));
        // Each entry ends with an HTML line break so the values stack one per line in the report.
        pr.println("<br>");
    }

// --------------------------------------------------------------------
// Initialize the form
// --------------------------------------------------------------------

    private void initComponents() {

        // Add the window listener
        this.addWindowListener(new WindowAdapter() {
            // Closing the window routes to exitForm; in the default mode the superclass listeners
            // kept by the constructor stay active alongside this one.
            @Override
            public void windowClosing(WindowEvent e) {
                exitForm(e);
            }
        });

        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        numSlider = new JSlider();
        jPanel3 = new JPanel();
        runButton = new JButton();
        viewToggleButton = new JToggleButton();
        annotateToggleButton = new JToggleButton();

        jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.Y_AXIS));

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Number of Clusters");
        jPanel2.add(jLabel1);

        numSlider.setMajorTickSpacing(1);
        numSlider.setMaximum(8);
        numSlider.setMinimum(2);
        numSlider.setPaintLabels(true);
        numSlider.setPaintTicks(true);
        numSlider.setSnapToTicks(true);
        numSlider.setValue(4);
        jPanel2.add(numSlider);

        jPanel1.add(jPanel2);

        // Three rows, one for each button added below.
        jPanel3.setLayout(new GridLayout(3, 1));

        runButton.setForeground(new Color(0, 153, 0));
        runButton.setText("Run Analysis");
        runButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                runButtonActionPerformed(evt);
            }
        });
        jPanel3.add(runButton);

        viewToggleButton.setText("View Report");
        viewToggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                viewToggleButtonActionPerformed(evt);
            }
        });
        jPanel3.add(viewToggleButton);

        annotateToggleButton.setText("Annotate Graph");
        annotateToggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                annotateToggleButtonActionPerformed(evt);
            }
        });
        jPanel3.add(annotateToggleButton);

        jPanel1.add(jPanel3);

        add(jPanel1, BorderLayout.NORTH);

    }

// --------------------------------------------------------------------
// Some event handling code
// --------------------------------------------------------------------

    private void annotateToggleButtonActionPerformed(ActionEvent evt) {
        // The button's new selected state picks the branch: selected draws the annotations,
        // deselected removes the nodes drawn by the previous selection.
        if (annotateToggleButton.isSelected()) {
            drawAnnotations(); // Draw significant features
        }
        else {
            clearAnnotations();
        }
        repaint();
    }

    private void viewToggleButtonActionPerformed(ActionEvent evt) {
        if (viewToggleButton.isSelected()) {
            // Places the report window against the frame's right edge, level with its top, from
            // the frame's screen position and width.
            Dimension dim = this.getSize(); // size of this frame
            Point pt = this.getLocationOnScreen();
            report.setLocation(pt.x+dim.width, pt.y);
            report.setVisible(true);
        }
        else {
            report.setVisible(false);
        }
    }

    private void runButtonActionPerformed(ActionEvent evt) {
        // The wait cursor is shown while the analysis runs and the default cursor comes back once
        // runAnalysis returns.
        setCursor(waitCursor);
        runAnalysis ();
        setCursor(defCursor);
    }

    private void exitForm(WindowEvent evt) {
        // Hides and releases this frame; whether the program also exits depends on the superclass
        // listeners the constructor kept or removed.
        setVisible(false);
        dispose();
    }

// --------------------------------------------------------------------
// The main executable program.
// --------------------------------------------------------------------

    /**
     * The main program.
     *
     * @param args the command line arguments. The "-noexit" option keeps
     * the program from exiting when this frame is closed.
     */
    public static void main (String args[]) {
        // Defaults to exiting on close; only an exact first argument of -noexit changes that, and
        // other arguments are ignored.
        boolean oneWindow = true;  // normal exit-able Java frame

        // Process the command line argument, if any.
        if(args.length > 0) {
            if (args[0].equals("-noexit")) {
                oneWindow = false;
            }
        }
        // Construction already scales and plots the data, so the frame shows the raw points before
        // any analysis is run.
        new KMeans(oneWindow).setVisible(true);
    }
}
