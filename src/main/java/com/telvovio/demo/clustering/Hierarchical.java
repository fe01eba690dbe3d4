/*
 * Reads a labelled numeric table from a CSV resource, shows it as a heatmap, and on request
 * clusters both its rows and its columns, redrawing the heatmap with both reordered and flanked by
 * the two dendrograms. The constructor builds the controls, loads the data and draws the raw
 * heatmap. runAnalysis clusters the rows, reorders them by dendrogram leaf order, clusters the
 * columns of that reordered table, reorders the columns, and rebuilds the three chart axes. The
 * combo boxes and toggle buttons only change shared fields (optionDiss, optionCH, showHighlight,
 * showLabels), which the next runAnalysis reads; each run also rewrites an HTML report of labels
 * and cluster levels into a ClusterReport dialog.
 */
package com.telvovio.demo.clustering;

import com.telvovio.IMSLException;
import com.telvovio.chart.Axis1D;
import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Colormap;
import com.telvovio.chart.Dendrogram;
import com.telvovio.chart.Heatmap;
import com.telvovio.chart.JFrameChart;
import com.telvovio.math.Matrix;
import com.telvovio.stat.ClusterHierarchical;
import com.telvovio.stat.Dissimilarities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.EventListener;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A class for creating the dendrogram application
 */
public class Hierarchical extends JFrameChart {

  /* Variable Declarations */
  private Chart chart;
  /**
   * Holds the heatmap; each run removes it from the chart and replaces it.
   */
  private AxisXY axis;
  /**
   * Holds the row dendrogram beside the heatmap; null until the first run.
   */
  private AxisXY axisH;
  /**
   * Holds the column dendrogram under the heatmap; null until the first run.
   */
  private AxisXY axisV;
  /**
   * Raw values indexed [column][row], with rows stored bottom-up as getData reads them.
   */
  private double data[][];
  /**
   * data with its rows permuted into the row-dendrogram leaf order.
   */
  private double data2[][];
  /**
   * data2 with its columns also permuted into the column-dendrogram leaf order; this is what the
   * analysed heatmap shows.
   */
  private double data3[][];
  private String[] labelX;
  private String[] labelY;
  /**
   * The column and row counts the CSV must supply; xMax and yMax size every array.
   */
  private int yMin, yMax, xMin, xMax;
  /**
   * clink clusters the rows of data, clink2 the columns of data2.
   */
  private ClusterHierarchical clink, clink2;
  private ClusterReport report;
  /**
   * Method codes passed to the clustering library, taken from Label.index rather than from the
   * combo position.
   */
  private int optionDiss, optionCH;

  /* GUI Components */
  private JButton runButton;
  private JComboBox jComboBoxDiss;
  private JComboBox jComboBoxCH;
  private JToggleButton reportToggleButton;

  /* Parameters */
  private Font labelFont = new Font("Arial", Font.PLAIN, 6);
  /**
   * Maps values onto colors for both the raw and the analysed heatmap.
   */
  private Colormap cmap = Colormap.RED_TEMPERATURE;
  /**
   * Colors given to dendrogram lines while highlighting is on.
   */
  private Color[] cArray = { 
    Color.BLUE, Color.GREEN, Color.RED, Color.ORANGE 
  };
  private boolean showHighlight=false;
  private boolean showLabels=false;
  /**
   * Set by the first run; after that the toggle buttons redraw at once.
   */
  private boolean haveRun = false;
  
  /* CONSTRUCTOR = Hierarchical */
  public Hierarchical(boolean close) {
    super();
    // With close false, the window listeners already installed by the superclass are removed, so
    // only the one added in initComponents, which hides and disposes the frame, stays attached.
    if (!close) {
      EventListener[] listeners = getListeners(WindowListener.class);
      for (int i=0; i<listeners.length; i++) {
        removeWindowListener((WindowListener)listeners[i]);
      }
    }
    /* Set Default Values */
    yMin = yMax = xMin = xMax = optionDiss = optionCH = 0;
    // 118 data rows and 60 columns; getData sizes its arrays from these, so they must match the
    // CSV.
    yMax = 118;
    xMax = 60;
    optionDiss = 0;
    // 2 matches the combo preselection at index 2 and 0 matches the distance preselection, so the
    // first run agrees with what the user sees.
    optionCH = 2;
    setSize(new Dimension(800, 800));
    setLocation(64,64);
    setTitle("Hierarchical Cluster Analysis");
    try {
      // Order matters: initComponents creates reportToggleButton, which the report below needs,
      // and getData must fill data before setChart draws it. Exceptions are only printed, so the
      // frame still opens.
      initComponents();
      getData();
      setChart();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Created after initComponents because the dialog keeps reportToggleButton to deselect it when
    // closed.
    report = new ClusterReport(this, "ClusterHierarchical Report", reportToggleButton);
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    PrintStream out = new PrintStream(stream);

    // Before any run the report lists labels in file order, numbered from 1.
    out.println("<h3><font color='blue'>Row Labels</font></h3>");
    for (int j = 0; j < labelY.length; j++) out.print("<b>" +
        (j + 1) + ": </b>" + labelY[j] + "<br>");

    out.println("<h3><font color='blue'>Column Labels</font></h3>");
    for (int j = 0; j < labelX.length; j++) out.print("<b>" +
        (j + 1) + ": </b>" + labelX[j] + "<br>");

    report.setText(stream.toString());
  }

  /* getData */
  public void getData() throws IOException, ParseException {
    labelX = new String[xMax];
    labelY = new String[yMax];
    data = new double[xMax][yMax];

    // Looked up relative to this class's package; a missing resource gives a null stream, and the
    // reader constructor then throws.
    InputStream fis = getClass().getResourceAsStream("a_matrix118s.csv");
    InputStreamReader reader = new InputStreamReader(fis);
    LineNumberReader in = new LineNumberReader(reader);
    String line = null;
    int n = 0;
    try {
      while ((line = in.readLine()) != null) {
        n++;

        /* The first line is the header; the others hold a row label and data. */
        int j;
        StringTokenizer st = new StringTokenizer(line, ",");
        if (n == 1) {
          // The first header token must parse as an integer, though its value is not kept; the
          // next xMax tokens become column labels.
          j = Integer.valueOf(st.nextToken()).intValue();
          for (j = 0; j < xMax; j++)
            labelX[j] = st.nextToken();
        } else {
          // Rows fill from the top index down: the line read at n = 2 goes to index yMax-1 (117)
          // and n = 119 to index 0. More than yMax data rows would give a negative index and
          // throw.
          labelY[yMax + 1 - n] = st.nextToken();
          for (j = 0; j < xMax; j++)
            data[j][yMax + 1 - n] = Double.valueOf(st.nextToken()).doubleValue();
        }
      }
    } finally {
      // Closing the outer reader also closes the wrapped resource stream.
      in.close();
    }
  }

  /* clusterData */
  private void clusterData() {
    try {
      Dissimilarities dissim;
      // Transposing turns the [column][row] array into one observation per row, so this clusters
      // the yMax rows.
      dissim = new Dissimilarities(Matrix.transpose(data), optionDiss, 0, 1);
      dissim.getDistanceMatrix();
      clink = new ClusterHierarchical(dissim.getDistanceMatrix(), optionCH, 0);
    }
    catch (IMSLException e) {
      e.printStackTrace();
    }
  }

  /* clusterData2 */
  private void clusterData2() {
    try {
      Dissimilarities dissim;
      // data2 is [column][row], so each observation here is one column: this clusters the xMax
      // columns.
      dissim = new Dissimilarities(data2, optionDiss, 0, 1);
      dissim.getDistanceMatrix();
      clink2 = new ClusterHierarchical(dissim.getDistanceMatrix(), optionCH, 0);
    }
    catch (IMSLException e) {
      e.printStackTrace();
    }
  }

  /* initComponents */
  private void initComponents() {
    // Closing the window hides and disposes this frame.
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        exitForm(evt);
      }
    });

    // Labels for combo boxes
    JLabel jLabelDiss = new javax.swing.JLabel();
    jLabelDiss.setText("Dissimilarities Distance Method: ");
    // Each Label pairs display text with a library method code; the distance codes skip 6, so from
    // the seventh entry on the code differs from the list position.
    Label[] labelsDiss = {
        new Label("Euclidean distance", 0),
        new Label("Sum of the absolute differences", 1),
        new Label("Maximum difference", 2),
        new Label("Mahalanobis distance", 3),
        new Label("Cosine of the angle between vectors", 4),
        new Label("Angle in radians between the vectors", 5),
        new Label("Absolute value of the correlation coefficient", 7),
        new Label("Number of exact matches", 8)
        };

    jComboBoxDiss = new JComboBox();
    for (int i = 0; i < labelsDiss.length; i++) {
      jComboBoxDiss.addItem(labelsDiss[i]);
    }
    jComboBoxDiss.setSelectedIndex(0);
    jComboBoxDiss.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jComboBoxDissActionPerformed(evt);
      }
    });
    JLabel jLabelCH = new javax.swing.JLabel();
    jLabelCH.setText("Cluster Hierarchical Method: ");
    Label[] labelsCH = {
        new Label("Single Linkage (minimum distance)", 0),
        new Label("Complete Linkage (maximum distance)", 1),
        new Label("Average distance within clusters", 2), 
        new Label("Average distance between clusters", 3), new Label("Ward's method", 4)
        };

    jComboBoxCH = new JComboBox();
    for (int i = 0; i < labelsCH.length; i++) {
      jComboBoxCH.addItem(labelsCH[i]);
    }
    jComboBoxCH.setSelectedIndex(2);
    jComboBoxCH.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jComboBoxCHActionPerformed(evt);
      }
    });

    JPanel jPanelPrime = new JPanel();
    jPanelPrime.setLayout(new javax.swing.BoxLayout(jPanelPrime, javax.swing.BoxLayout.Y_AXIS));

    JPanel jPanelDiss = new JPanel(new GridLayout(1, 2));
    JPanel jPanelCH = new JPanel(new GridLayout(1, 2));

    runButton = new JButton();
    runButton.setText("Run Analysis");
    runButton.setForeground(new Color(0, 153, 0));
    runButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        runAnalysis();
      }
    });
    reportToggleButton = new JToggleButton();
    reportToggleButton.setText("View Report");
    reportToggleButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        reportToggleButtonActionPerformed(evt);
      }
    });

    JToggleButton jToggleButtonHighlight = new JToggleButton();
    jToggleButtonHighlight.setText("Highlight Clusters");
    jToggleButtonHighlight.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        // Redraws only after a first run; before that the new flag simply applies when Run
        // Analysis is first pressed.
        showHighlight = !showHighlight;     // toggle the state
        if (haveRun) runAnalysis();
      }
    });

    JToggleButton jToggleButtonLabels = new JToggleButton();
    jToggleButtonLabels.setText("Show Labels");
    jToggleButtonLabels.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        showLabels = !showLabels;           // toggle the state
        if (haveRun) runAnalysis();
      }
    });
    JPanel jPanelButtonBar = new JPanel();
    jPanelButtonBar.add(runButton);
    jPanelButtonBar.add(jToggleButtonHighlight);
    jPanelButtonBar.add(jToggleButtonLabels);
    jPanelButtonBar.add(reportToggleButton);
    jPanelDiss.add(jLabelDiss);
    jPanelDiss.add(jComboBoxDiss);
    jPanelPrime.add(jPanelDiss);
    jPanelCH.add(jLabelCH);
    jPanelCH.add(jComboBoxCH);
    jPanelPrime.add(jPanelCH);
    jPanelPrime.add(jPanelButtonBar);
    add(jPanelPrime, BorderLayout.NORTH);

  }

  /* setChart */
  private void setChart() {
    // Draws the raw data before any clustering, with the color scale fixed at -3 to 12 and both
    // axis windows pinned to the cell index ranges.
    chart = getChart();
    axis = new AxisXY(chart);

    Heatmap hm = new Heatmap(axis, 0.0, xMax - 1, 0.0, yMax - 1, -3.0, 12.0, data, cmap);

    hm.getHeatmapLegend().setPaint(true);
    hm.getHeatmapLegend().setTextFormat("##");
    hm.getHeatmapLegend().setTitle("Value");
    // The legend takes a narrow strip at the right edge of the chart.
    hm.getHeatmapLegend().setViewport(0.90, 0.98, 0.05, 0.50);
    Axis1D y = axis.getAxisY();
    y.setAutoscaleOutput(0);
    y.setWindow(0, yMax - 1);
    Axis1D x = axis.getAxisX();
    x.setAutoscaleOutput(0);
    x.setWindow(0, xMax - 1);

  }

  /* runAnalysis */
  private void runAnalysis() {

    haveRun=true;
    runButton.setText("Update");

    // Old heatmap and dendrogram axes are removed first, so repeated runs replace the plots
    // instead of stacking them.
    axis.remove();
    if (axisH != null)
      axisH.remove();
    if (axisV != null)
      axisV.remove();

    clusterData();

    // A throwaway chart hosts a dendrogram only so its leaf order can be read; nothing of it is
    // displayed.
    Chart chartd = new Chart();
    AxisXY ax_dummy = new AxisXY(chartd);
    Dendrogram ddgram = new Dendrogram(ax_dummy, clink, 32);
    int[] order = ddgram.getOrder();
    int j;
    data2 = new double[xMax][yMax];
    for (int i = 0; i < xMax; i++)
      for (j = 0; j < yMax; j++)
        data2[i][j] = data[i][order[j]];
    // Columns are clustered on the row-reordered table, then order2 permutes them the same way to
    // give data3.
    clusterData2();
    Dendrogram ddgram2 = new Dendrogram(ax_dummy, clink2, 32);
    int[] order2 = ddgram2.getOrder();
    data3 = new double[xMax][yMax];
    for (int i = 0; i < xMax; i++)
      for (j = 0; j < yMax; j++)
        data3[i][j] = data2[order2[i]][j];
    String[] ylabels = new String[yMax];
    String[] xlabels = new String[xMax];
    // Labels go through the same permutations, so each stays with its row or column.
    for (int i = 0; i < yMax; i++)
      ylabels[i] = labelY[order[i]];
    for (int i = 0; i < xMax; i++)
      xlabels[i] = labelX[order2[i]];
    axis = new AxisXY(chart);
    // Spans x 0.1 to 0.75 and y 0.25 to 0.9; each dendrogram viewport below shares one of these
    // ranges so its leaves line up with the heatmap's rows or columns.
    axis.setViewport(0.1, 0.75, 0.25, 0.9);
    Heatmap hm = new Heatmap(axis, 0.0, xMax - 1, 0.0, yMax - 1, -3.0, 12.0, data3, cmap);
    Axis1D y = axis.getAxisY();
    y.setAutoscaleOutput(0);
    y.setWindow(0, yMax - 1);
    Axis1D x = axis.getAxisX();
    x.setAutoscaleOutput(0);
    x.setWindow(0, xMax - 1);

    if (showLabels) {
      y.getAxisLabel().setLabels(ylabels);
      y.getAxisLabel().setFont(labelFont);
      x.getAxisLabel().setLabels(xlabels);
      x.getAxisLabel().setFont(labelFont);
      x.getAxisLabel().setTextAngle(90);
    } else {
      // Without names, the axes show numeric positions formatted as whole numbers.
      y.getAxisLabel().setTextFormat("###");
      x.getAxisLabel().setTextFormat("###");
    }
    axisH = new AxisXY(chart);
    // Right of the heatmap with the same vertical range, 0.25 to 0.9, so the row dendrogram's
    // leaves sit beside the rows.
    axisH.setViewport(0.75, 0.9, 0.25, 0.9);

    Dendrogram dg = new Dendrogram(axisH, clink, 32);
    if (showHighlight) dg.setLineColor(cArray);
    axisH.getAxisX().getMinorTick().setPaint(false);
    axisH.getAxisX().getMajorTick().setPaint(false);
    // A single blank label plus hidden ticks leaves the dendrogram axes bare.
    axisH.getAxisX().getAxisLabel().setLabels(new String[] {
      " "
    });
    axisH.getAxisY().getMinorTick().setPaint(false);
    axisH.getAxisY().getMajorTick().setPaint(false);
    axisH.getAxisY().getAxisLabel().setLabels(new String[] {
      " "
    });
    axisH.getAxisX().setPaint(false);

    axisV = new AxisXY(chart);
    // Below the heatmap with the same horizontal range, 0.1 to 0.75, so the column dendrogram's
    // leaves sit under the columns.
    axisV.setViewport(0.1, 0.75, 0.1, 0.25);
    Dendrogram dgv = new Dendrogram(axisV, clink2, 16);
    if (showHighlight) dgv.setLineColor(cArray);
    axisV.getAxisX().getMinorTick().setPaint(false);
    axisV.getAxisX().getMajorTick().setPaint(false);
    axisV.getAxisX().getAxisLabel().setLabels(new String[] {
      " "
    });
    axisV.getAxisY().getMinorTick().setPaint(false);
    axisV.getAxisY().getMajorTick().setPaint(false);
    axisV.getAxisY().getAxisLabel().setLabels(new String[] {
      " "
    });
    axisV.getAxisY().setPaint(false);

    // Reporting
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    PrintStream out = new PrintStream(stream);

    // Labels
    out.println("<h3><font color='blue'>Row Labels</font></h3>");
    // After a run the labels are listed in dendrogram order, matching the displayed heatmap.
    for (int j1 = 0; j1 < ylabels.length; j1++) out.print("<b>" +
        (j1 + 1) + ": </b>" + ylabels[j1] + "<br>");

    out.println("<h3><font color='blue'>Column Labels</font></h3>");
    for (int j1 = 0; j1 < xlabels.length; j1++) out.print("<b>" +
        (j1 + 1) + ": </b>" + xlabels[j1] + "<br>");

    // One line per merge level of the row clustering, numbered from 1; the column clustering
    // follows.
    double levels[] = clink.getClusterLevel();
    out.println("<h3><font color='blue'>Cluster Levels, Horizontal</font></h3>");
    for (int j1 = 0; j1 < levels.length; j1++) {
      reportValue(out, "" + (j1 + 1) + " ", levels[j1]);
    }
    levels = clink2.getClusterLevel();
    out.println("<h3><font color='blue'>Cluster Levels, Vertical</font></h3>");
    for (int j1 = 0; j1 < levels.length; j1++) {
      reportValue(out, "" + (j1 + 1) + " ", levels[j1]);
    }

    // Replaces the report text wholesale; the dialog scrolls back to the top.
    report.setText(stream.toString());

    // Repaint so the newly added axes are drawn.
    repaint();
  }

  private void reportToggleButtonActionPerformed(ActionEvent evt) { 
    if (reportToggleButton.isSelected()) {
      // move the report window to be up at the top with this.
      Dimension dim = getSize();
      Point p = getLocationOnScreen();
      report.setLocation(p.x+dim.width, p.y);
      report.setVisible(true);
    } else {
      report.setVisible(false);
    }
  }

  private void jComboBoxDissActionPerformed(ActionEvent evt) { 
    // Uses the Label's library code, not the selected index, because the distance codes are not
    // contiguous; the change takes effect on the next run.
    optionDiss = ((Label) this.jComboBoxDiss.getSelectedItem()).index;
  }

  private void jComboBoxCHActionPerformed(ActionEvent evt) { 
    optionCH = ((Label) jComboBoxCH.getSelectedItem()).index;
  }

  private void reportValue(PrintStream out, String format, double value) {
    // The prefix becomes part of the pattern, so it must not contain quote or brace characters;
    // e.g. prefix "3 " and value 0.25 print "3  = <b>0.25</b><br>". The default locale's number
    // format applies, so large values get grouping separators.
    MessageFormat mf = new MessageFormat(format + " = <b>{0}</b>");
    out.print(mf.format(new Object[] {
      new Double(value)
    }));
    out.println("<br>");
  }

  /** Close the window */
  private void exitForm(java.awt.event.WindowEvent evt) {
    setVisible(false);
    dispose();
  }
  
  /**
   * Main method for running the Hierarchical demo.  
   */
  public static void main(String args[]) {
    boolean close = true;
    if (args.length > 0 && args[0].equals("-noexit")) {
      close = false;
    }
    // A first argument of -noexit passes close as false, which strips the superclass window
    // listeners.
    new Hierarchical(close).setVisible(true);
  }

  // this class is for creating the JCombo boxes with descriptions
  private static class Label {
    /**
     * toString returns this text, which is what the combo box displays.
     */
    String label;
    int    index;

    Label(String label, int index) {
      this.label = label;
      this.index = index;
    }

    public String toString() {
      return label;
    }
  }

  // Custom colormap
  private class MavaColormap implements Colormap {
    /**
     * Packed RGB values as taken by Color(int); color picks one by index.
     */
    int[] palette = new int[] {
    10157607, 10092070, 10092070, 10026534, 10026534, 10026534, 9960998, 9960998, 9895462, 9895462,
    9895462, 9829926, 9829926, 9764390, 9764390, 9764390, 9698854, 9698854, 9633318, 9633318, 9633318,
    9567782, 9567782, 9502246, 9502246, 9502502, 9436709, 9371172, 9305635, 9305634, 9240097, 9174561,
    9108768, 9108767, 9043230, 8977693, 8912157, 8912156, 8846619, 8780826, 8780825, 8715289, 8649752,
    8584215, 8584214, 8518421, 8452885, 8387348, 8387347, 8321810, 8256273, 8256273, 8124944, 8059152,
    7993359, 7927567, 7861774, 7795982, 7730189, 7664397, 7533068, 7467276, 7401483, 7335691, 7269898,
    7204106, 7138313, 7072521, 6941192, 6875400, 6809607, 6743815, 6678022, 6612230, 6546437, 6480645,
    6415109, 6283013, 6151173, 6084869, 5953029, 5886725, 5754885, 5688325, 5556485, 5490181, 5358341,
    5292037, 5160197, 5093894, 4961798, 4829958, 4763654, 4631814, 4565510, 4433670, 4367110, 4235270,
    4168966, 4037126, 3970822, 3838982, 3772679, 3640070, 3507718, 3375366, 3242758, 3110406, 2978054,
    2845446, 2713094, 2580742, 2448134, 2315782, 2183430, 2051078, 1852934, 1786118, 1653766, 1521158,
    1388806, 1256454, 1123846, 991494, 859142, 726534, 594182, 461830, 329478, 656902, 984582, 1377799,
    1705479, 2098695, 2426376, 2754056, 3147272, 3474953, 3868169, 4195849, 4523530, 4916746, 5244427,
    5637643, 5965323, 6293004, 6686220, 7013900, 7407117, 7734797, 8062477, 8455694, 8783374, 9176591,
    9241870, 9372942, 9504014, 9569550, 9700622, 9831694, 9962766, 10028302, 10159374, 10290446, 10421518,
    10487054, 10618126, 10748941, 10814477, 10945549, 11076621, 11207693, 11273229, 11404301, 11535373,
    11666445, 11731981, 11863053, 11994125, 12125197, 12124940, 12190476, 12256012, 12321548, 12387084,
    12452620, 12518156, 12583692, 12649228, 12714764, 12780300, 12845836, 12845580, 12911116, 12976652,
    13042188, 13107724, 13173260, 13238796, 13304332, 13369868, 13435404, 13500940, 13566476, 13632012,
    13697548, 13828620, 13894156, 14025229, 14156301, 14221837, 14352910, 14418446, 14549518, 14680591,
    14746127, 14877199, 15008272, 15073808, 15204880, 15270416, 15401489, 15532561, 15598097, 15729170,
    15794706, 15925778, 16056851, 16122387, 16253459, 16384532, 16384533, 16384534, 16384791, 16384792,
    16385049, 16385050, 16450843, 16450844, 16450845, 16451102, 16451103, 16451360, 16516897, 16517154,
    16517155, 16517412, 16517413, 16517414, 16583207, 16583208, 16583465, 16583466, 16583723, 16583724,
    16649517
    };

    public Color color(double value) {
      // value is scaled by 255 and truncated, e.g. 0.5 gives index 127; the result must lie within
      // the palette or the lookup throws.
      int idx = (int) (value * 255);
      return new Color(palette[idx]);
    }
  }
}
