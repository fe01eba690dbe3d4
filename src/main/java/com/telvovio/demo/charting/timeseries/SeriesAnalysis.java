/*
 * Frame that loads comma-separated columns, lists their names and charts the selected columns
 * against sample index. readData fills params (header names) and data (one double[] per column) as
 * parallel lists, and updateList shows params in the JList, so a list index selects the matching
 * data entry. draw rebuilds the chart from the current selection, either on one shared Y axis or
 * with one axis per series. Analyze menu items come from Binding.getFunctions and hand params and
 * data to a class loaded by reflection. Data must be loaded and listed before draw or analyze use
 * it.
 */
package com.telvovio.demo.charting.timeseries;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.chart.JPanelChart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

/**
 * This object reads data from a file and adds it to the JList,
 * presenting it in an appropriate manner in JPanelChart.
 *
 */
public class SeriesAnalysis extends JFrame {
    /**
     * After readData, element i is the double[] of column i and lines up with params.get(i).
     */
    private ArrayList data;
    private ArrayList<String> params;
    private Chart chart;
    /**
     * Starts false to match the unchecked checkbox; only jCheckBoxYActionPerformed flips it.
     */
    private boolean useSingleY = false;

    // analysis functions for the Analyze menu; their classes are
    // instantiated by reflection at run-time
    private final Function[] functionList;

    /**
     * Twelve colors; nextColor wraps around, so the thirteenth series is blue again.
     */
    private static final Color[] colorList = {
        Color.blue,
        Color.magenta,
        Color.black,
        Color.red,
        Color.gray,
        Color.green,
        Color.yellow,
        Color.darkGray,
        Color.cyan,
        Color.orange,
        Color.pink,
        Color.white
    };
    private JButton jButtonDraw;
    private JCheckBox jCheckBoxY;
    private JList jList;
    private JMenu jMenuAnalyze;
    private JMenuBar jMenuBar;
    private JMenu jMenuFile;
    private JMenu jMenuHelp;
    private JMenuItem jMenuItemAbout;
    private JMenuItem jMenuItemExit;
    private JMenuItem jMenuItemOpen;
    private JMenuItem jMenuItemReadFlight;
    private JMenuItem jMenuItemReadTurb;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanelChart jPanelChart;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator;

    public SeriesAnalysis(boolean exitOnClose) {
        if (!exitOnClose) {
            EventListener[] l = this.getListeners(WindowListener.class);
            for (int i=0;i<l.length;i++)
            removeWindowListener((WindowListener)l[i]);
        }
        //will hold the list of functions for analyze menu
        functionList = Binding.getFunctions();

        // Builds the menus first, because the Analyze items below are added to jMenuAnalyze
        // created there.
        initComponents();
        
	    chart = new Chart();
	    jPanelChart.setChart(chart);
	    // The chart background is filled with the frame's own color so the chart blends into the
	    // window.
	    chart.getBackground().setFillColor(this.getBackground());

        jMenuItemOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));
       
        for(int i=0;i<functionList.length;i++)
        {
            // Each item's listener keeps its own class name and passes it to analyze when clicked.
            JMenuItem item = new JMenuItem( functionList[i].text );
            item.setMnemonic( functionList[i].mnemonic );
            String name = functionList[i].fullname;
            item.addActionListener(
                new ActionListener() 
                {
                    public void actionPerformed(ActionEvent e) {
                        analyze( name ); }
                } );

            jMenuAnalyze.add( item );
        }

        // Applied after pack in initComponents, so this fixed size replaces the packed one.
        setSize( 800,600 );
        setLocation( 64,64 );
        // read default dataset
        setup("flight_test.csv");
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        jPanel4 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jList = new JList<>();
        jPanel3 = new JPanel();
        jButtonDraw = new JButton();
        jCheckBoxY = new JCheckBox();
        jPanel2 = new JPanel();
        jPanelChart = new JPanelChart();
        jMenuBar = new JMenuBar();
        jMenuFile = new JMenu();
        jMenuItemOpen = new JMenuItem();
        jMenuItemReadFlight = new JMenuItem();
        jMenuItemReadTurb = new JMenuItem();
        jSeparator = new JSeparator();
        jMenuItemExit = new JMenuItem();
        jMenuAnalyze = new JMenu();
        jMenuHelp = new JMenu();
        jMenuItemAbout = new JMenuItem();

        setTitle("Time Series Analysis");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        // Lays the left control column and the chart panel side by side.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS));

        jPanel1.setPreferredSize(new Dimension(200, 600));
        jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.Y_AXIS));

        jPanel4.setMaximumSize(new Dimension(2000, 350));
        jPanel4.setLayout(new BorderLayout());

        jScrollPane1.setToolTipText("Use Shift and Control keys to make multiple selections");
        jScrollPane1.setMaximumSize(new Dimension(200, 350));
        jScrollPane1.setPreferredSize(new Dimension(200, 350));
        jList.setToolTipText("Use Shift and Control keys to make multiple selections");
        jList.setFixedCellHeight(18);
        jList.setMaximumSize(new Dimension(200, 350));
        jList.setPreferredSize(new Dimension(200, 350));
        jList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jListMouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(jList);

        jPanel4.add(jScrollPane1, BorderLayout.CENTER);

        jPanel1.add(jPanel4);

        jPanel3.setMaximumSize(new Dimension(200, 150));
        jPanel3.setMinimumSize(new Dimension(0, 0));
        jPanel3.setPreferredSize(new Dimension(200, 150));
        jPanel3.setLayout(new BorderLayout());

        // HTML in the label breaks the text over two centered lines.
        jButtonDraw.setText("<html><center>Draw<br>Chart</center></html>");
        jButtonDraw.setToolTipText("Update the chart");
        jButtonDraw.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonDrawActionPerformed(evt);
            }
        });

        jPanel3.add(jButtonDraw, BorderLayout.CENTER);

        jCheckBoxY.setText("<html><center>Use Single<br>Y Axis</center></html>");
        jCheckBoxY.setToolTipText("Set Y axis method");
        jCheckBoxY.setMaximumSize(new Dimension(200, 50));
        jCheckBoxY.setPreferredSize(new Dimension(200, 50));
        jCheckBoxY.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxYActionPerformed(evt);
            }
        });

        jPanel3.add(jCheckBoxY, BorderLayout.SOUTH);

        jPanel1.add(jPanel3);

        getContentPane().add(jPanel1);

        jPanel2.setMaximumSize(new Dimension(1500, 975));
        jPanel2.setMinimumSize(new Dimension(0, 0));
        jPanel2.setPreferredSize(new Dimension(600, 455));
        jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.LINE_AXIS));

        jPanelChart.setPreferredSize(new Dimension(600, 600));
        jPanel2.add(jPanelChart);

        getContentPane().add(jPanel2);

        jMenuFile.setMnemonic('F');
        jMenuFile.setText("File");
        jMenuFile.setToolTipText("Open a csv file or Exit");
     
        jMenuItemOpen.setIcon(new ImageIcon(getClass().getResource("/com/telvovio/demo/charting/timeseries/Open16.gif")));
        jMenuItemOpen.setMnemonic('O');
        jMenuItemOpen.setText("Open...");
        jMenuItemOpen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemOpenActionPerformed(evt);
            }
        });

        jMenuFile.add(jMenuItemOpen);

        jMenuItemReadFlight.setText("Load Flight Data");
        jMenuItemReadFlight.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemReadFlightActionPerformed(evt);
            }
        });

        jMenuFile.add(jMenuItemReadFlight);

        jMenuItemReadTurb.setText("Load Turbulence Data");
        jMenuItemReadTurb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemReadTurbActionPerformed(evt);
            }
        });

        jMenuFile.add(jMenuItemReadTurb);

        jMenuFile.add(jSeparator);

        jMenuItemExit.setMnemonic('x');
        jMenuItemExit.setText("Exit");
        jMenuItemExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemExitActionPerformed(evt);
            }
        });

        jMenuFile.add(jMenuItemExit);

        jMenuBar.add(jMenuFile);

        jMenuAnalyze.setMnemonic('A');
        jMenuAnalyze.setText("Analyze");
        jMenuAnalyze.setToolTipText("Choose an analysis method");
        jMenuBar.add(jMenuAnalyze);

        jMenuHelp.setMnemonic('H');
        jMenuHelp.setText("Help");
        jMenuHelp.setToolTipText("Get help");

        jMenuItemAbout.setIcon(new ImageIcon(getClass().getResource("/com/telvovio/demo/charting/timeseries/Help16.gif")));
        jMenuItemAbout.setMnemonic('A');
        jMenuItemAbout.setText("About");
        jMenuItemAbout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemAboutActionPerformed(evt);
            }
        });

        jMenuHelp.add(jMenuItemAbout);

        jMenuBar.add(jMenuHelp);

        setJMenuBar(jMenuBar);

        pack();
    }

    /**
     * Flips the flag instead of reading the checkbox, so the two stay in step only while this is
     * the sole writer; the chart is redrawn at once.
     */
    private void jCheckBoxYActionPerformed(ActionEvent evt) {
        // Toggle:
        this.useSingleY = !this.useSingleY;
        draw();
    }

    /**
     * Loads the bundled dataset, refreshes the list through setup, then redraws for the current
     * selection.
     */
    private void jMenuItemReadTurbActionPerformed(ActionEvent evt) {
        setup( "turbulence.csv" );
        draw();
    }

    private void jMenuItemReadFlightActionPerformed(ActionEvent evt) {
        setup( "flight_test.csv" );
        draw();
    }


    private void jMenuItemOpenActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setCurrentDirectory(new File("."));
        chooser.setFileFilter( new CSVFileFilter() );

        int returnVal = chooser.showOpenDialog(this);

        // Only a cancel returns early; any other result goes on to read the chosen file.
        if (returnVal == JFileChooser.CANCEL_OPTION) return;

        File file = chooser.getSelectedFile();
        String filename = file.getPath();
        if ((filename != null) && !filename.equals("")) {
	        try (BufferedReader dataStream = new BufferedReader(new FileReader(file))) {
		        // readData replaces params and data only when the file has a header line and every
		        // row parses. An empty or malformed file leaves the previous dataset listed.
		        readData(dataStream);
		        this.updateList();
	        } catch (Exception e) {
		        // A directory, unreadable file or row that fails to parse lands here and shows the
		        // exception text.
		        JOptionPane.showMessageDialog(this, e.getMessage(),
		                                      "Exception",
		                                      JOptionPane.ERROR_MESSAGE);
		        e.printStackTrace();
	        }
        } else {
	        JOptionPane.showMessageDialog(this,"Invalid File Name",
		                                   "Invalid File Name",
		                                   JOptionPane.ERROR_MESSAGE);
        }
    }

    private void jListMouseClicked(MouseEvent evt) {
        // A double click draws at once, the same as pressing the Draw button.
        if (evt.getClickCount() == 2) draw();
    }

    private void jMenuItemAboutActionPerformed(ActionEvent evt) {
        JOptionPane.showMessageDialog(
            this,
            "This demonstration extends javax.swing.JFrame instead \n" +
            "of com.telvovio.chart.JFrameChart like most of the other \n" +
            "demos. Therefore, you do not have access to the standard \n" +
            "About menus that JFrameChart provides. However, that \n" +
            "functionality is easily duplicated, as it is here.",
            "About",
            JOptionPane.INFORMATION_MESSAGE );
    }

    private void jButtonDrawActionPerformed(ActionEvent evt) {
        draw();
    }

    private void jMenuItemExitActionPerformed(ActionEvent evt) {
        // Ends the whole JVM, unlike closing the window, which only hides and disposes this frame.
        System.exit(0);
    }

    /** Close the window */
    private void exitForm(WindowEvent evt) {
        // Hides and releases the frame without exiting the JVM.
        setVisible(false);
        dispose();
    }

    private void draw() {
        // A fresh Chart on every draw drops the series and axes of the previous one; the chart
        // field then points at it.
        jPanelChart.setChart( new Chart() );
        chart = jPanelChart.getChart();
        chart.getBackground().setFillColor(this.getBackground());

        // With nothing selected only the empty background is painted.
        if (!jList.isSelectionEmpty())
	    {
	        // This is the title for the entire chart:
	        chart.getChartTitle().setTitle("Magnitude vs. Sample Index");
	        // Make it bold:
	        chart.getChartTitle().setFontStyle(java.awt.Font.BOLD);
	        // Make sure we have a legend:
	        chart.getLegend().setPaint(true);
	        // Change the legend to near the top-right corner:
	        chart.getLegend().setViewport( 0.75, 0.9, 0.05, 0.25 );
	        chart.getLegend().setFillOutlineColor( Color.black );
	        chart.getLegend().setTitle( "Legend" );
	        if (useSingleY) {
		        drawSingle(chart);
	        } else {
		        drawMulti(chart);
	        }
	    }
        jPanelChart.repaint();
    }

    // The sample indices 0..n-1 are used as x values.
    private double[] computeX(int n) {
	    // Sample positions become x values; n = 3 gives {0, 1, 2}.
	    double[] x = new double[n];
        for (int i=0; i<n; i++) x[i] = i;
        return x;
    }

    /**
     * Puts every selected column on one AxisXY and folds each series' minimum and maximum into one
     * Y window. Example: series {1, 4} and {-2, 3} give a window from -2 to 4.
     */
    private void drawSingle(Chart chart)
    {
        int[] selectedIndices = this.jList.getSelectedIndices();
        // The first series with values replaces these sentinels, provided its values lie within
        // plus or minus 1e28; empty series are skipped. All series share this one axis, and the Y
        // window spans the overall minimum to maximum with no margin.
        double minY = 1.0e28, maxY = -1.0e28;
        AxisXY axis = new AxisXY( chart );
        axis.setViewport( .1,.9,.1,.9 );

        for(int i=0;i<selectedIndices.length;i++)
        {
            int n = ((double[]) data.get( selectedIndices[i]) ).length;
            if (n == 0) continue;
            double[] x = computeX(n);
            double[] y = (double[]) data.get( selectedIndices[i] );
            Color c = nextColor(i);

            Data series = new Data( axis, x, y );
            // a sample: how to wrap the series title
            String title = params.get(selectedIndices[i]);
            // Breaks the title before its first underscore, keeping the underscore: "speed_kts"
            // becomes "speed", a line break, then " _kts".
            int index = title.indexOf("_");
            if (index!=-1)
                title = title.substring(0,index) + "\n " +
                        title.substring(index);
            series.setTitle( title );
            // line-only series
            series.setDataType( 1 );
            series.setLineColor(c);

            double localMinY = y[ getMinimumIndex(y) ];
            double localMaxY = y[ getMaximumIndex(y) ];
            minY = Math.min(minY,localMinY);
            maxY = Math.max(maxY,localMaxY);
        }

        // Sample indices are whole numbers, so the X labels show no decimals.
        axis.getAxisX().getAxisLabel().setTextFormat(new DecimalFormat("####"));
        // Scale the Y axis manually to cover all series
	    axis.getAxisY().setAutoscaleInput(0);
	    axis.getAxisY().setWindow(minY, maxY);
	    axis.getAxisY().getAxisLabel().setTextFormat(new DecimalFormat("0.00"));
    }

    private void drawMulti(Chart chart)
    {
        // Gives each selected column its own axis; the loop position picks the color and offset,
        // and the count sets the shared viewport.
        int[] selectedIndices = this.jList.getSelectedIndices();

        for(int i=0;i<selectedIndices.length;i++)
        {
            createLine(chart, selectedIndices[i], i,
		    selectedIndices.length);
        }
    }

    /**
     * i is the column index into data and params, k the position within the selection, and size
     * the number of selected columns.
     */
    private void createLine(Chart chart, int i, int k, int size)
    {
        int n = ((double[]) data.get( i ) ).length;
        // A column without rows (a file with only a header line) has nothing to draw.
        if (n == 0) return;

        double[] x = computeX(n);
        double[] y = (double[]) data.get( i );

        Color c = nextColor(k);

        AxisXY axis = new AxisXY( chart );
        Data series = new Data( axis, x, y );
        /*
         * To start, the left Axis has its default location.
         * Move it over as we increase the number of axes:
         */
        axis.setViewport( .1 + Math.sqrt(size - 1) * .17, .9, .1, .9 );
        axis.getAxisY().setTextColor( c );
        // line-only series
        series.setDataType( 1 );
        series.setLineColor( c );
        // the following steps are to cross all axes in a proper manner
        double theX = k * (-.20 * x[n-1]);
        double localMinY = y[ getMinimumIndex(y) ];
        double localMaxY = y[ getMaximumIndex(y) ];
        // The margin is 5% of this series' own range: values from 10 to 30 give 1, so the window
        // runs from 9 to 31; a flat series gives a margin of 0.
        double ydelta = .05 * (localMaxY - localMinY);
        axis.setCross( theX, localMinY-ydelta );

        axis.getAxisX().getAxisLabel().setTextFormat(new DecimalFormat("####"));
        // Scale the Y axis manually with a 5% margin
	    axis.getAxisY().setAutoscaleInput(0);
	    axis.getAxisY().setWindow(localMinY-ydelta, localMaxY+ydelta);
	    axis.getAxisY().getAxisLabel().setTextFormat(new DecimalFormat("0.00"));
        /*
         * Only the first X axis is painted; the others are hidden.
         */
        if (k != 0) axis.getAxisX().setPaint(false);

        /*
         * Add a title to the lines.
         */
        String title = params.get(i);
        int index = title.indexOf("_");
        if (index!= -1)
	        title = title.substring(0,index) + "\n " + title.substring(index);
        series.setTitle( title );

    }

    /**
     * Expects the named class to have a public constructor taking a JFrame, a public
     * setData(ArrayList, ArrayList) and a public no-argument show. This frame, params and data are
     * passed in that order, and the same list objects are handed over. Any reflective or inner
     * failure ends in the catch below.
     */
    private void analyze( final String function )
    {
        try {
            Class extended =  Class.forName( function );
            Constructor cs = extended.getConstructor( new Class[] { JFrame.class });

            Object o = cs.newInstance( new Object[] { this });
            Method setData = extended.getMethod(
                "setData",
                new Class[]{ ArrayList.class, ArrayList.class });
            setData.invoke( o, new Object[] { params,data });
            Method run = extended.getMethod( "show", (Class[]) null );
            run.invoke( o, (Object[]) null );
        }
        catch (Exception e)
        {
            String text = e.toString();
            int colon = text.indexOf(':');
            // The dialog title is the exception text from the eleventh character up to the first
            // colon: "java.lang.ClassNotFoundException: x" gives "ClassNotFoundException".
            String title = text.substring( 10, colon != -1 ? colon : text.length() );
            JOptionPane.showMessageDialog(this, e.getMessage(),
                                          title, JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
    }

    /**
     * Fills the list with the parameter names
     */
    public void updateList()
    {
        // Sizes the list to show every name, then fits its preferred size to that viewport before
        // loading the names.
        jList.setVisibleRowCount( params.size() );
        jList.setPreferredSize( jList.getPreferredScrollableViewportSize() );
        jList.setListData( params.toArray() );
    }

    /**
     * Sets the data series
     */
    public void setData(ArrayList d) {
        // Replaces data as given; the caller must keep it parallel to params and of double[]
        // entries, and must call updateList itself.
        data = d;
    }
    /**
     * Sets the parameter names
     */
    public void setParams(ArrayList p) {
        params = p;
    }

    /**
     *  Index of the smallest and of the largest value
     */
    private int getMinimumIndex(double[] x) {
        // Strict comparison keeps the earliest index on ties: {3, 1, 1} gives 1. An empty array
        // gives 0, so callers skip empty series first.
        int r = 0;
        for (int i=0; i<x.length; i++) if (x[i] < x[r]) r = i;
        return r;
    }
    private int getMaximumIndex(double[] x) {
        int r = 0;
        for (int i=0; i<x.length; i++) if (x[i] > x[r]) r = i;
        return r;
    }

    /**
     * The name resolves against this class's package. On failure a dialog shows the error, and
     * updateList runs anyway with whatever params holds.
     */
    private void setup( String fName ) {
        try (InputStream s =
                    getClass().getResourceAsStream( fName )) {
            BufferedReader dataStream = new BufferedReader( new InputStreamReader( s ) );
            readData(dataStream);
        }
	    catch (Exception e) {
	        JOptionPane.showMessageDialog(this, e.getMessage(),
		                               "Exception",
		                               JOptionPane.ERROR_MESSAGE);
	        e.printStackTrace();
	    }
	    updateList();
	}

    /**
     * The first line gives the column names, split on commas and trimmed; StringTokenizer skips
     * empty tokens, so "a,,b" names two columns. Each later row must have at least that many
     * numeric tokens: extra ones are ignored, a missing one throws NoSuchElementException and a
     * non-number throws NumberFormatException. With no lines at all the fields stay as they were.
     */
    private void readData(BufferedReader dataStream)
	throws IOException, ParseException {
        StringTokenizer st = null;
        String line = dataStream.readLine();
        if(line != null) {
	        st = new StringTokenizer(line,",");
	        // Parsed into locals that shadow the fields, which are set only once every row has parsed.
	        ArrayList<String> params = new ArrayList<>();
	        while (st.hasMoreTokens()) params.add( st.nextToken().trim() );
	        // One growing list of Doubles per column while rows are read; each is turned into a
	        // double[] afterwards.
	        ArrayList data = new ArrayList( params.size() );
	        for(int i=0; i<params.size(); i++) data.add(new ArrayList());
	        while((line = dataStream.readLine()) !=null)
	        {
                st = new StringTokenizer(line,",");
                for(int i=0; i<params.size(); i++) {
		            ArrayList s = (ArrayList) data.get(i);
		            s.add( new Double( st.nextToken() ) );
		            data.set( i, s );
		        }
            }
	        for(int i=0; i<params.size(); i++) {
		        ArrayList u = (ArrayList) data.get(i);
		        u.trimToSize();
		        double[] val = new double[u.size()];
		        for( int j = 0; j < val.length; ++j )
		            val[j] = ((Double) u.get(j)).doubleValue();
		        data.set( i, val);
	        }
	        this.params = params;
	        this.data = data;
        }
         // Skipped when a row throws; both callers' try-with-resources still close the reader or
         // stream.
         dataStream.close();
    }
    
    
    private Color nextColor(int i)
    {
        // Cycles through colorList: i = 13 gives index 1, magenta.
        return colorList[i%colorList.length];
    }

    public static void main(String args[]) {

        boolean exitOnClose = true;
        // Only a first argument of "-noexit" clears the flag; other arguments are ignored.
        if (args.length>0)
        if (args[0].equals("-noexit"))
            exitOnClose = false;

        SeriesAnalysis app = new SeriesAnalysis( exitOnClose );
        app.setVisible(true);
    }

    // File filter that shows only .csv files and directories
    class CSVFileFilter extends FileFilter {
	    public boolean accept(File f ) {
	        boolean accept = false;
	        // The suffix test ignores case, so ".CSV" passes; directories are accepted so the
	        // chooser can still navigate into them.
	        if ( f.getName().toLowerCase().endsWith(".csv") || f.isDirectory() ) {
                accept = true;
	        }
	        return accept;
	    }

        public String getDescription() {
            return "Comma Separated Values (.csv)";
        }
    }

    /**
     * Wraps one image as a Transferable offering only the standard image flavor.
     */
    class ImageSelection implements Transferable {
        private Image theImage;

        public ImageSelection(Image object)
        {
            theImage = object;
        }

        // Returns supported flavors
        public DataFlavor[] getTransferDataFlavors()
        {
           return new DataFlavor[] {DataFlavor.imageFlavor};
        }

        // Returns true if flavor is supported
        public boolean isDataFlavorSupported(DataFlavor flavor)
        {
           return flavor.equals(DataFlavor.imageFlavor);
        }

        // Returns image
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
        {
           // Any other flavor throws, matching isDataFlavorSupported.
           if(flavor.equals(DataFlavor.imageFlavor))
              return theImage;
           else
              throw new UnsupportedFlavorException(flavor);
        }
    }
}
