/*
 * Shows one of three Matrix Market sparse matrices in a Swing window: a text area lists its size
 * and norms, a 2D chart plots where its non-zero entries are, and, when Java3D loads, a 3D chart
 * draws each entry as a vertical bar colored by its value. The constructor first decides have3D,
 * then initComponents lays out the widgets, readFile fills rcv, nr, nc and the Z range,
 * buildCharts creates the axes once, and updateCharts draws the data on them. readFile must run
 * before updateCharts, and buildCharts before the first updateCharts, because updateCharts reads
 * both the data fields and the axes. Choosing a radio button calls update, which reloads and
 * redraws only when the chosen file changes.
 */
package com.telvovio.demo.mathematics;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Colormap;
import com.telvovio.chart.Data;
import com.telvovio.chart.JPanelChart;
import com.telvovio.chart3d.AxisXYZ;
import com.telvovio.chart3d.Canvas3DChart;
import com.telvovio.chart3d.Chart3D;
import com.telvovio.chart3d.ChartNode3D;
import com.telvovio.chart3d.ColormapLegend;
import com.telvovio.math.SparseMatrix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import java.util.EventListener;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * Sparse matrix visual representation.
 * The example reads
 * from three files in Matrix Market format:
 * <ul>
 * <li>bcsstk01.mtx</li>
 * <li>bcsstk08.mtx</li>
 * <li>well1033.mtx</li>
 * </ul>
 * The main GUI shows a %JPanelChart. If the
 * %Canvas3DChart class is supported on the platform, a %Canvas3DChart is
 * added beside it.
 */
public class Sparse extends JFrame {
    /**
     * Three parallel arrays, one column per non-zero entry: row 0 holds the negated row index, row
     * 1 the column index, and row 2 the value.
     */
    double[][] rcv;
    int nc, nr;
    /**
     * Start at 0 in readFile, so maxZ is never below 0 and minZ never above 0, whatever the matrix
     * holds.
     */
    double maxZ;
    double minZ;
    /**
     * Divides each value's offset from minZ in updateCharts, which maps it to a colormap ratio
     * between 0 and 1.
     */
    double rangeZ;
    String currentFile; // The file name of the sparse matrix shown
    // in the currently displayed chart.
    private JPanelChart jPanelChart;
    private Chart chart;
    private AxisXY axis;
    private AxisXY axis2;
    private Data data2d;
    private static Canvas3DChart canvas3d;
    private Chart3D chart3d;
    private AxisXYZ axis3;
    private ColormapLegend colormapLegend; // Color map legend
    private Colormap colormap; // Color map
    private JTextArea jTextArea;
    private JRadioButton radio0, radio1, radio2;
    private ButtonGroup buttonGroup;
    /**
     * Each label is also the radio button's action command, and names[i] selects files[i] in
     * update.
     */
    private final String[] names = { "Small", "Medium", "Rectangular" };
    private final String[] files = { "bcsstk01.mtx", "bcsstk08.mtx",
        "well1033.mtx" };
    /**
     * Cleared when the Java3D probe in the constructor fails; it then decides the layout and skips
     * every 3D step.
     */
    private boolean have3D = true;    // display intended to use 3D canvas
    
    /**
     * Creates new form Sparse
     * @param exitOnClose <code>false</code> to remove the window listeners
     *                    registered so far.
     */
    public Sparse (final boolean exitOnClose) {
        // Remove the already registered window listeners
        if (exitOnClose == false) {
            // Runs before initComponents, so the windowClosing listener added there is not
            // removed.
            EventListener[] l = getListeners(WindowListener.class);
            for (int i=0; i < l.length;  i++) 
                removeWindowListener((WindowListener)l[i]); 
        }           
        setPreferredSize(new Dimension(800, 600));
        setLocation(64, 64);
        this.setTitle("Sparse Matrix Example");
        
        // The absence of the 3D classes in the classpath indicates absence
        // of 3D in the platform runtime environment.
        try {
            // Class.forName throws ClassNotFoundException when the class is absent; the two Error
            // catches below cover a class that is present but whose dependencies or native
            // libraries fail to load.
            Class.forName("javax.media.j3d.Canvas3D");
        } catch (ClassNotFoundException ex) {
            have3D = false; 
            reportNo3D();
        } catch (java.lang.NoClassDefFoundError e) {
            have3D = false; 
            reportNo3D();           
        } catch (UnsatisfiedLinkError e) {
            have3D = false;
            reportNo3D();        
        }
        // Must follow the probe, because initComponents reads have3D to choose a one- or two-cell
        // grid and to decide whether to create the canvas.
        initComponents();
        
         
        // A JRadioButton's action command defaults to its text, so the command is one of the names
        // entries.
        ActionListener a1 = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                update(e.getActionCommand().trim());  
            }
        };
        radio0.addActionListener(a1);
        radio1.addActionListener(a1);
        radio2.addActionListener(a1);
        // Loads the first file, matching radio0, which initComponents preselects.
        currentFile = files[0];
        readFile(currentFile);
        buildCharts();
        updateCharts(); // rendering and 3D viewing axis
    }
    
    private void reportNo3D () {
        Object[] opts = {"OK", "More Info"};
        int res = JOptionPane.showOptionDialog(this,
                        "The Java3D was not found, so the 3D display will be disabled.",
                        "Java3D not found",
                        JOptionPane.YES_OPTION,
                        JOptionPane.WARNING_MESSAGE,
                        null, opts, opts[0]);
        // Index 1 is "More Info" in opts; closing the dialog returns a negative value and is
        // treated like OK.
        if (res == 1)  
            JOptionPane.showMessageDialog(this, "The Java3D binaries may not be installed for the current Java Runtime Environment.\n"
                + "Binaries for supported platforms are included with the JMSL Library. The j3d-jre.zip\n"
                + "archive must be installed for the active JRE for the Java3D classes to function.",
                "Java3D Infomation", JOptionPane.INFORMATION_MESSAGE);
    }
    

    private void initComponents() {
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });
        
        // The options panel goes NORTH and the chart grid CENTER, so the charts take the extra
        // space on resize.
        getContentPane().setLayout(new BorderLayout(  ));
        
        JPanel jPanel1 = new JPanel(new BorderLayout()), jPanel2;
        jPanel2 = new JPanel(new GridLayout(3,1));
        buttonGroup = new ButtonGroup();
        radio0 = new JRadioButton();
        radio1 = new JRadioButton();
        radio2 = new JRadioButton();
        
        String s = names[0];
        radio0.setSelected(true);
        radio0.setText(s);
        buttonGroup.add(radio0);
        jPanel2.add(radio0);
        
        s = names[1];
        radio1.setText(s);
        buttonGroup.add(radio1);
        jPanel2.add(radio1);
        
        s = names[2];
        radio2.setText(s);
        buttonGroup.add(radio2);
        jPanel2.add(radio2);
        add(jPanel2);
        jPanel1.add(jPanel2, java.awt.BorderLayout.WEST);
        
        jTextArea = new JTextArea();
        jTextArea.setRows(7);
        jTextArea.setEditable(false);
        // Gives the read-only text area the frame's background so it reads as a label rather than
        // an input field.
        jTextArea.setBackground(getBackground());    
        jTextArea.setFont(new Font("Monospaced", Font.PLAIN, 12));        
        jPanel1.add(jTextArea, java.awt.BorderLayout.CENTER);
        
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);
        
        // Can the 3D classes be instantiated?
        JPanel jPanel3;
        // Two cells put the 2D and 3D charts side by side; one cell gives the 2D chart the whole
        // width.
        if (have3D) {
            jPanel3 = new JPanel(new GridLayout(1, 2));
        } else {
            jPanel3 = new JPanel(new GridLayout(1, 1));
        }
        
        jPanelChart = new JPanelChart();
        jPanelChart.setPreferredSize(new Dimension(300,300)); 
        jPanel3.add(jPanelChart);       

        // Can the 3D classes be instantiated?
        if (have3D) {
            canvas3d = new Canvas3DChart();
            canvas3d.setSize(300, 300);
            jPanel3.add(canvas3d);
       }
        getContentPane().add(jPanel3, BorderLayout.CENTER);
        pack();

    }

    /**
     * A name matching none of the labels leaves currentFile as it was, so nothing reloads.
     */
    private void update(String name) {
        String previousFile = currentFile;
        if (name.equals(names[0]))         currentFile = files[0];
        else if (name.equals(names[1])) currentFile = files[1];
        else if (name.equals(names[2])) currentFile = files[2];
        // Clicking the button that is already selected gives an equal file name and skips the
        // reload.
        if (!previousFile.equals(currentFile)) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            readFile(currentFile);
            updateCharts();
            // Restore the default 3D viewing direction.
            if (have3D)  chart3d.resetViewPlatformTransformation();
            setCursor(Cursor.getDefaultCursor());
        }
    }
        
    private void readFile(String name) {
        // Read data into an array
        MTXReader reader = new MTXReader(name);
        reader.read();
        jTextArea.setText("File: " + name);
        jTextArea.append("\t\tMTX Type Code: " + reader.getTypeCode());
        jTextArea.append("\nNumber of Rows: " + reader.getNumberOfRows());
        jTextArea.append("\t\tNumber of Columns: " + reader.getNumberOfColumns());
        jTextArea.append("\nNumber of Non-Zero Elements: " + reader.getNumberOfElements());
        reader.getRowArray();
        reader.getColumnArray();
        reader.getValueArray();
        // Get the full symmetric sparse matrix
        SparseMatrix A = reader.getFullSymmetricSparseMatrix();
        // Convert the matrix to a sparse array
        SparseMatrix.SparseArray sa = A.toSparseArray();
        // Convert the row, column, value SparseArray form
        // of the matrix to double[][].
        rcv = toRowColVal(sa);
        
        nr = A.getNumberOfRows();
        nc = A.getNumberOfColumns();
        // flip the Y data for 2D plotting
        maxZ = 0.0;
        minZ = 0.0;
        // Negating the row index puts row 0 at y = 0 and later rows below it, so the plot reads
        // top-down like the matrix.
        for (int i=0; i<rcv[0].length; i++)    {
            rcv[0][i] = -rcv[0][i];                
            if (rcv[2][i] > maxZ)   maxZ = rcv[2][i];               
            if (rcv[2][i] < minZ)   minZ = rcv[2][i];                
        }
        // Because both bounds include 0, values that all lie in [2, 5] give minZ 0, maxZ 5 and
        // rangeZ 5.
        rangeZ = maxZ - minZ;
        // Prints values in scientific form with six decimals, such as 1.234568E3.
        DecimalFormat fNum = new DecimalFormat("0.000000E0");
        jTextArea.append("\nMinimum Z Value: " + fNum.format(minZ));
        jTextArea.append("\tMaximum Z Value: " + fNum.format(maxZ));
        jTextArea.append("\nFrobenius Norm = " + fNum.format(A.frobeniusNorm()));
        jTextArea.append("\nInfinity Norm = " + fNum.format(A.infinityNorm()));
        jTextArea.append("\nOne Norm = " + fNum.format(A.oneNorm()));
    }
    
    private void updateCharts() {
        // update 2D axis
        axis.getAxisX().setWindow(-1, nc);
        // Rows were negated, so the last row nr-1 sits at y = -(nr-1); the window from -nr to 1
        // leaves one unit of margin on each side, as the X window from -1 to nc does.
        axis.getAxisY().setWindow (-nr, 1);
        // axis crosses at the top-left corner and axis2 at the bottom-right, so the two axis pairs
        // frame the plot on all four sides.
        axis.setCross(-1, 1);
        axis2.getAxisX().setWindow(-1, nc);
        axis2.getAxisY().setWindow (-nr, 1);
        axis2.setCross(nc, -nr);
        // Removes the previous matrix's points so only the current file is drawn.
        if (data2d != null) data2d.remove();
        data2d = new Data(axis, rcv[1], rcv[0]);
        data2d.setDataType(2);
        data2d.setMarkerType(4);
        // marker size may be scaled by axis stretching
        data2d.setMarkerSize(10.0/nc);
        jPanelChart.repaint(); 
        
       // Clears the old bars and legend first so the children of axis3 hold only the current
       // matrix.
       if (have3D) {
            clear3dChart();
            axis3.getAxisX().setWindow(-1, nc);
            axis3.getAxisY().setWindow(-nr, 1);

            // Smaller data sets use a different 3D data type
            int plotType = 1;
            // The file with fewer than 500 non-zero entries gets data type 64; larger ones use
            // type 1.
            if (rcv[0].length < 500) plotType = 64;
            for (int i = 0; i < rcv[0].length; i++) {
                // Plot each element as a vertical segment from zero to its value
                double x = rcv[1][i];
                double y = rcv[0][i];
                double z = rcv[2][i];
                double[] xx = {x,x};
                double[] yy = {y,y};
                double[] zz;
                // Orders the Z pair from higher to lower so every bar runs between 0 and the
                // value, whatever its sign.
                if (z >= 0) {
                    zz = new double[] {z, 0.};
                }
                else {
                    zz = new double[] {0., z};
                }
                com.telvovio.chart3d.Data d3 = new com.telvovio.chart3d.Data(axis3, xx, yy, zz);
                d3.setDataType(plotType);
                // Larger lines for smaller arrays
                d3.setLineWidth(Math.max(1, 50/nc));
                // Since minZ <= z <= maxZ, the ratio lies in [0, 1]; with minZ 0 and maxZ 5, z =
                // 2.5 gives 0.5.
                d3.setLineColor(colormap.color ((z - minZ) / rangeZ));
            }
           
            // Extend axis and place data near bottom of plot
            axis3.getAxisZ().setAutoscaleInput(0);
            // An upper bound of twice maxZ leaves the top half of the box empty, so the bars sit
            // in the lower half.
            axis3.getAxisZ().setWindow(minZ, 2.0*maxZ);
            // Create color map legend
            colormapLegend = new ColormapLegend(chart3d, colormap, minZ, maxZ );
            colormapLegend.setPosition(-10, 10);
            colormapLegend.setTextFormat("0.0E0");
            // If sufficient memory is not available for Java3D, just catch the error,
            // report it, and remove Java3D sub-chart, leaving axes.            
            try {
                // Rendering is where Java3D allocates for all the bars, so the memory failure is
                // caught here.
                canvas3d.render();
            } catch (OutOfMemoryError e) {
                Object[] opts = {"OK", "More Info"};
                int res = JOptionPane.showOptionDialog(this,
                        "Java3D has run out of memory. Please\n"
                        + "exit and restart the JMSL Demo Gallery.",
                        "Out Of Memory Error",
                        JOptionPane.YES_OPTION,
                        JOptionPane.ERROR_MESSAGE,
                        null, opts, opts[0]);
                if (res == 1) JOptionPane.showMessageDialog(this, "Due to the size of the data sets, we have found that some systems can load only two\n"
                       + "of these examples. To view the third example, please exit and restart the JMSL Demo\n"
                       + "Gallery. While a single large dataset can be displayed using techniques of this\n"
                       + "example, there is an issue with the garbage collector and Java3D preventing display\n"
                       + "of several large data sets sequentially.", "Java3D Memory Infomation",
                        JOptionPane.INFORMATION_MESSAGE);
                // Drops the bars and legend after the failure, leaving the axes on screen.
                clear3dChart();
            }
        }
    }
                    
    private void clear3dChart() {
        // Removes only the Data children, keeping the axis nodes that buildCharts created.
        ChartNode3D[] ca = axis3.getChildren();
        for (int i=0; i<ca.length; i++)    {
            if (ca[i] instanceof com.telvovio.chart3d.Data)   ca[i].remove();
        }
        if (colormapLegend != null)   colormapLegend.remove();
    }

    private void buildCharts() {
        chart = jPanelChart.getChart();
        axis = new AxisXY(chart);
        // Autoscaling is off so the windows that updateCharts sets are used as given.
        axis.getAxisX().setAutoscaleInput(0); // prevent auto scaling
        axis.getAxisY().setAutoscaleInput(0);
        // Remove irrelevant parts of axes
        axis.getAxisX().getAxisLabel().setPaint(false);
        axis.getAxisY().getAxisLabel().setPaint(false);
        axis.getAxisX().getMajorTick().setPaint(false);
        axis.getAxisY().getMajorTick().setPaint(false);
        axis.getAxisX().getMinorTick().setPaint(false);
        axis.getAxisY().getMinorTick().setPaint(false);

        // A second axis pair on the same chart supplies the right and bottom frame lines placed by
        // setCross in updateCharts.
        axis2 = new AxisXY(chart);
        axis2.getAxisX().setAutoscaleInput(0); // prevent auto scaling
        axis2.getAxisY().setAutoscaleInput(0);
        axis2.getAxisX().getAxisLabel().setPaint(false);
        axis2.getAxisY().getAxisLabel().setPaint(false);
        axis2.getAxisX().getMajorTick().setPaint(false);
        axis2.getAxisY().getMajorTick().setPaint(false);
        axis2.getAxisX().getMinorTick().setPaint(false);
        axis2.getAxisY().getMinorTick().setPaint(false);

        if (have3D) {
            // chart3d, axis3 and colormap exist only when have3D is true; every later use of them
            // is guarded by the same test.
            chart3d = canvas3d.getChart3D();
            axis3 = new AxisXYZ(chart3d);
            // Hide the axis box and most of the axis decorations
            axis3.getAxisBox().setPaint(false);
            axis3.getAxisX().setAutoscaleInput(0);
            axis3.getAxisY().setAutoscaleInput(0);
            axis3.getAxisX().getAxisLabel().setPaint(false);
            axis3.getAxisY().getAxisLabel().setPaint(false);
            axis3.getAxisX().getAxisTitle().setPaint(false);
            axis3.getAxisY().getAxisTitle().setPaint(false);
            axis3.getAxisX().getMajorTick().setPaint(false);
            axis3.getAxisY().getMajorTick().setPaint(false);
            axis3.getAxisZ().setPaint(false);
            axis3.getAxisZ().getAxisLabel().setPaint(false);
            // The following builds a blue-to-red colormap.
            colormap = new BlueRedColormap();
        }
    }
   
    /*
     * This converts the sparse array representation of the row, column, and value of
     * the non-zero elements to a standard 2D double array.
     */
    private static double[][] toRowColVal(SparseMatrix.SparseArray array) {
        double[][] rcv = new double[3][];
        // numberOfNonZeros sizes the arrays, so the total length of the index rows must equal it
        // or k overruns or leaves unused slots.
        int nnz = (int) array.numberOfNonZeros;
        rcv[0] = new double[nnz];
        rcv[1] = new double[nnz];
        rcv[2] = new double[nnz];
        int k = 0;
        // array.index[i] lists the column indices of row i and array.values[i] the matching
        // values; for example, index[0] = {0, 2} with values {4, 1} yields columns (0, 0, 4) and
        // (0, 2, 1).
        for ( int i = 0; i < array.index.length; i++ ) {
            for ( int j = 0; j < array.index[i].length; j++ ) {
                rcv[0][k] = i;
                rcv[1][k] = array.index[i][j];
                rcv[2][k] = array.values[i][j];
                k++;
            }
        }
        return rcv;
    }

    /** Hides and disposes the window.
    *
    * @param evt the window event
    */
    private void exitForm(WindowEvent evt) {
        // Only hides and disposes this frame; no System.exit call is made here.
        this.setVisible(false);
        this.dispose();
    }
    
    /**
     * Runs the example.
     */
    public static void main(String args[]) {
        // Without "-noexit" every listener stays registered; the windowClosing listener from
        // initComponents is added in both cases.
        boolean exitOnClose = true;
        // "-noexit" removes the window listeners registered before construction
        if (args.length > 0 && args[0].equals("-noexit")) exitOnClose = false;
        final Sparse frame = new Sparse(exitOnClose);
        frame.setVisible(true);
    }
    /**
     * Maps a ratio to a color through a fixed table of 24-bit RGB integers, ordered blue, cyan,
     * green, yellow, red by the comments within the table.
     */
    private class BlueRedColormap implements Colormap {
        
        // 256 blue to red colors expressed as 24-bit RGB values.
        
        // Blue to cyan.
        int[] colors = {0xFF,0x3FF,0x7FF,0xBFF,0xFFF,0x13FF,0x17FF,0x1BFF,0x1FFF,0x23FF,0x27FF,0x2BFF,0x2FFF,0x33FF,0x37FF,0x3BFF,
        0x3FFF,0x43FF,0x47FF,0x4BFF,0x4FFF,0x53FF,0x57FF,0x5BFF,0x5FFF,0x63FF,0x67FF,0x6BFF,0x6FFF,0x73FF,0x77FF,0x7BFF,
        0x7FFF,0x83FF,0x87FF,0x8BFF,0x8FFF,0x93FF,0x97FF,0x9BFF,0x9FFF,0xA3FF,0xA7FF,0xABFF,0xAFFF,0xB3FF,0xB7FF,0xBBFF,
        0xBFFF,0xC3FF,0xC7FF,0xCBFF,0xCFFF,0xD3FF,0xD7FF,0xDBFF,0xDFFF,0xE3FF,0xE7FF,0xEBFF,0xEFFF,0xF3FF,0xF7FF,0xFBFF,
        // Cyan to green.
        0xFFFF,0xFFFB,0xFFF7,0xFFF3,0xFFEF,0xFFEB,0xFFE7,0xFFE3,0xFFDF,0xFFDB,0xFFD7,0xFFD3,0xFFCF,0xFFCB,0xFFC7,0xFFC3,
        0xFFBF,0xFFBB,0xFFB7,0xFFB3,0xFFAF,0xFFAB,0xFFA7,0xFFA3,0xFF9F,0xFF9B,0xFF97,0xFF93,0xFF8F,0xFF8B,0xFF87,0xFF83,
        0xFF7F,0xFF7B,0xFF77,0xFF73,0xFF6F,0xFF6B,0xFF67,0xFF63,0xFF5F,0xFF5B,0xFF57,0xFF53,0xFF4F,0xFF4B,0xFF47,0xFF43,
        0xFF3F,0xFF3B,0xFF37,0xFF33,0xFF2F,0xFF2B,0xFF27,0xFF23,0xFF1F,0xFF1B,0xFF17,0xFF13,0xFF0F,0xFF0B,0xFF07,0xFF03,
        0xFF00,
        
        // Green to yellow.
        0x03FF00, 0x07FF00, 0x0BFF00, 0x0FFF00, 0x13FF00, 0x17FF00, 0x1BFF00, 0x1FFF00, 0x23FF00, 0x27FF00, 0x2BFF00, 0x2FFF00, 0x33FF00, 0x37FF00, 0x3BFF00, 0x3FFF00, 
        0x43FF00, 0x47FF00, 0x4BFF00, 0x4FFF00, 0x53FF00, 0x57FF00, 0x5BFF00, 0x5FFF00, 0x63FF00, 0x67FF00, 0x6BFF00, 0x6FFF00, 0x73FF00, 0x77FF00, 0x7BFF00, 0x7FFF00, 
        0x83FF00, 0x87FF00, 0x8BFF00, 0x8FFF00, 0x93FF00, 0x97FF00, 0x9BFF00, 0x9FFF00, 0xA3FF00, 0xA7FF00, 0xABFF00, 0xAFFF00, 0xB3FF00, 0xB7FF00, 0xBBFF00, 0xBFFF00, 
        0xC3FF00, 0xC7FF00, 0xCBFF00, 0xCFFF00, 0xD3FF00, 0xD7FF00, 0xDBFF00, 0xDFFF00, 0xE3FF00, 0xE7FF00, 0xEBFF00, 0xEFFF00, 0xF3FF00, 0xF7FF00, 0xFBFF00, 0xFFFF00, 
        
        // Yellow to red.
        0xFFFA00, 0xFFF600, 0xFFF200, 0xFFEE00, 0xFFEA00, 0xFFE600, 0xFFE200, 0xFFDE00, 0xFFDA00, 0xFFD600, 0xFFD200, 0xFFCE00, 0xFFCA00, 0xFFC600, 0xFFC200, 0xFFBE00, 
        0xFFBA00, 0xFFB600, 0xFFB200, 0xFFAE00, 0xFFAA00, 0xFFA500, 0xFFA100, 0xFF9D00, 0xFF9900, 0xFF9500, 0xFF9100, 0xFF8D00, 0xFF8900, 0xFF8500, 0xFF8100, 0xFF7D00, 
        0xFF7900, 0xFF7500, 0xFF7100, 0xFF6D00, 0xFF6900, 0xFF6500, 0xFF6100, 0xFF5D00, 0xFF5900, 0xFF5500, 0xFF5000, 0xFF4C00, 0xFF4800, 0xFF4400, 0xFF4000, 0xFF3C00, 
        0xFF3800, 0xFF3400, 0xFF3000, 0xFF2C00, 0xFF2800, 0xFF2400, 0xFF2000, 0xFF1C00, 0xFF1800, 0xFF1400, 0xFF1000, 0xFF0C00, 0xFF0800, 0xFF0400, 0xFF0000 };

        public Color color(double ratio) {
            // The index into the colors array is the ratio value scaled by 255.
            int i = (int)(ratio * 255);
            return new Color(colors[i]);
        }
    }

    
}
