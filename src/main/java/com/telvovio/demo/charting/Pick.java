/*
 * Shows 200 random points in the unit square and lets the user drag a rectangle or a freehand
 * polygon over them; points inside become the selected series, and a side report lists statistics
 * for them. A left press clears the selection and starts the active Selector. That selector is
 * registered as a motion listener only until release, and it draws its shape on the panel in XOR
 * mode. On release the shape, in panel pixels, goes to select, which splits x and y into selected
 * and unselected arrays for the two Data series. updateReport then runs on the event thread,
 * builds an HTML page from the selected arrays and shows it in the Report dialog beside the frame.
 */
package com.telvovio.demo.charting;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.chart.JFrameChart;
import com.telvovio.math.PrintMatrix;
import com.telvovio.math.PrintMatrixFormat;
import com.telvovio.stat.Covariances;
import com.telvovio.stat.NormTwoSample;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.EventListener;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class Pick extends JFrameChart implements MouseListener {
  /**
   * Formats the coordinates in the report table with three decimals, e.g. 0.12345 becomes 0.123.
   */
  static final DecimalFormat formatStat = new DecimalFormat("0.000");
  /**
   * selector is the active one and points at selectorRectangle or selectorPolygon, as the toggle
   * buttons choose.
   */
  private Selector selector, selectorRectangle, selectorPolygon;
  private Report report;
  private AxisXY axis;
  /**
   * x and y hold every point for the frame's lifetime; each select call rebuilds the four other
   * arrays, which always split x and y between them.
   */
  private double[] x, y, xSelected, ySelected, xNotSelected, yNotSelected;
  private Data dataNotSelected, dataSelected;
  private int w;

  public Pick(boolean exitOnClose) {
    setTitle("Select Points");
    // Removes every WindowListener the base frame has already registered, so closing the window
    // runs none of them.
    if (!exitOnClose) {
      EventListener[] el = getListeners(WindowListener.class);
      for (int i = 0; i < el.length; i++)
        removeWindowListener((WindowListener) el[i]);
    }
    setSize(new Dimension(800, 800));
    setLocation(64, 64);
    setTitle("Select Points");
    Chart chart = getChart();
    axis = new AxisXY(chart);
    selectorRectangle = new Selector();
    selectorPolygon = new SelectorPolygon();
    initButtons();
    report = new Report();
    // The frame, not the selector, receives presses and releases, so it can add and remove the
    // selector's motion listener around each drag.
    getPanel().addMouseListener(this);
    // create data
    int n = 200;
    x = new double[n];
    y = new double[n];
    for (int i = 0; i < n; i++) {
      x[i] = Math.random();
      y[i] = Math.random();
    }
    axis.setDataType(2);
    // Both series start with the full arrays; the select(null) call below gives each its own part.
    dataSelected = new Data(axis, x, y);
    dataSelected.setMarkerColor(Color.blue);
    dataSelected.setMarkerType(15);
    dataNotSelected = new Data(axis, x, y);
    dataNotSelected.setMarkerColor(Color.red);
    dataNotSelected.setMarkerType(3);
    // A null shape selects nothing, so every point starts in the red unselected series.
    select(null);
  }

  private void initButtons() {
    // The group keeps exactly one toggle pressed at a time.
    ButtonGroup buttonGroup = new ButtonGroup();
    JPanel buttonPanel = new JPanel();
    ((FlowLayout) buttonPanel.getLayout())
        .setAlignment(FlowLayout.LEADING);
    buttonPanel.add(new JLabel("Selector: "));
    JToggleButton jToggleButton1 = new JToggleButton("Rectangle");
    buttonPanel.add(jToggleButton1);
    buttonGroup.add(jToggleButton1);
    jToggleButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        selector = selectorRectangle;
      }
    });
    JToggleButton jToggleButton2 = new JToggleButton("Polygon");
    buttonPanel.add(jToggleButton2);
    buttonGroup.add(jToggleButton2);
    jToggleButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        selector = selectorPolygon;
      }
    });
    // setSelected fires no action event, so the selector field is also set directly on the next
    // line.
    jToggleButton1.setSelected(true);
    selector = selectorRectangle;
    getContentPane().add(buttonPanel, BorderLayout.NORTH);
  }

  // MouseListener

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
    if (e.getButton() == MouseEvent.BUTTON1) {
      // Hides the old report and empties the selection before the new shape is drawn, so all
      // points show as unselected during the drag.
      report.setVisible(false);
      select(null);
      repaint();
      selector.start(e);
      // The selector is added here and removed on release, so drag painting happens only while the
      // left button is held.
      getPanel().addMouseMotionListener(selector);
      double[] p = {0, 0};
      axis.mapDeviceToUser(e.getX(), e.getY(), p);
    }
  }

  public void mouseReleased(MouseEvent e) {
    /* Stop selecting mode. */
    if (e.getButton() == MouseEvent.BUTTON1) {
      // stop records the release point into the shape, so it must run before getSelectedShape is
      // read below.
      selector.stop(e);
      // Remove drag mode.
      getPanel().removeMouseMotionListener(selector);
      // Compute new statistics.
      select(selector.getSelectedShape());
      repaint();
      // The statistics run on the event thread after this event, so a new press cannot change the
      // selection while they read it; any exception they throw is shown in an error dialog over
      // the report.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            updateReport();
          } catch (Exception e) {
            JOptionPane.showMessageDialog
                (report, e.getMessage(), "Exception",
                JOptionPane.ERROR_MESSAGE);
          }
        }
      });
    }
  }

  // private helpers

  private void select(Shape shape) {
    // Works in device space: each point is mapped to pixels and tested against the shape. The
    // first pass counts the hits to size the arrays; the second fills them in the original order.
    // With 200 points and 37 inside, for example, the selected arrays get 37 entries and the
    // others 163.
    int[] p = {0, 0};
    int m = 0; // number of selected points
    for (int i = 0; i < x.length; i++) {
      axis.mapUserToDevice(x[i], y[i], p);
      // With a null shape m stays 0 and every point goes to the unselected arrays.
      if (shape != null && shape.contains(p[0], p[1]))
        m++;
    }
    xSelected = new double[m];
    ySelected = new double[m];
    xNotSelected = new double[x.length - m];
    yNotSelected = new double[y.length - m];
    int iSelected = 0, iNotSelected = 0;
    for (int i = 0; i < x.length; i++) {
      axis.mapUserToDevice(x[i], y[i], p);
      // Uses the same test as the counting pass, so the indices never run past the sizes computed
      // above.
      if (shape != null && shape.contains(p[0], p[1])) {
        xSelected[iSelected] = x[i];
        ySelected[iSelected++] = y[i];
      } else {
        xNotSelected[iNotSelected] = x[i];
        yNotSelected[iNotSelected++] = y[i];
      }
    }
    dataSelected.setX(xSelected);
    dataSelected.setY(ySelected);
    dataNotSelected.setX(xNotSelected);
    dataNotSelected.setY(yNotSelected);
  }

  private void reportValue(PrintStream out, String label, double v) {
    // The label becomes part of the pattern, and the value is formatted with MessageFormat's
    // default number format for the locale, shown in bold and followed by a line break.
    out.print(new MessageFormat(label + " = <b>{0}</b>").format(new Object[]{new Double(v)}));
    out.println("<br>");
  }

  private void reportInterval(PrintStream out, String label, double l, double u) {
    out.print(new MessageFormat(label + " = [<b>{0}</b>, <b>{1}</b>]").format(new Object[]{new Double(l), new Double(u)}));
    out.println("<br>");
  }

  private void reportHeading(PrintStream out, String h) {
    out.println("<h3><font color='blue'>" + h + "</font></h3>");
  }

  /**
   * At least two selected points are needed; with zero or one it shows a warning and the report
   * stays hidden, as mousePressed left it.
   */
  void updateReport() throws Exception {
    if (xSelected.length == 0) {
      JOptionPane.showMessageDialog(report, "No Points Selected", "Pick",
          JOptionPane.WARNING_MESSAGE);
      return;
    }
    if (xSelected.length == 1) {
      JOptionPane.showMessageDialog(report,
          "Only One Point Selected", "Pick", JOptionPane.WARNING_MESSAGE);
      return;
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintStream out = new PrintStream(baos);

    // Each selected point becomes a row [x, y], so Covariances gets an n-by-2 matrix and the
    // printed result is 2 by 2.
    double[][] points = new double[xSelected.length][];
    for (int i = 0; i < points.length; i++)
      points[i] = new double[]{xSelected[i], ySelected[i]};
    Covariances cov = new Covariances(points);
    reportHeading(out, "Variance-Covariance Matrix");
    PrintMatrix pm = new PrintMatrix(out);
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMinimumFractionDigits(4);
    PrintMatrixFormat pmf = new PrintMatrixFormat();
    pmf.setNumberFormat(nf);
    pm.setMatrixType(1);
    pm.printHTML(pmf, cov.compute(0), 2, 2);

    // The x and y coordinates of the selected points are passed as the two samples.
    NormTwoSample ns = new NormTwoSample(xSelected, ySelected);
    reportHeading(out, "Norm Two Sample");
    reportValue(out, "mean(x1)-mean(x2)", ns.getDiffMean());
    reportValue(out, "mean(x1)", ns.getMeanX());
    reportValue(out, "mean(x2)", ns.getMeanY());
    reportValue(out, "pooled variance", ns.getPooledVariance());
    reportInterval(out, "95% CI for the mean", ns.getLowerCIDiff(), ns.getUpperCIDiff());
    reportInterval(out, "95% CI for the ueq mean", ns.getLowerCIDiffUneq(), ns.getUpperCIDiffUneq());

    reportHeading(out, "T Test Results");
    double df = ns.getTTestDF();
    double t = ns.getTTest();
    double p = ns.getTTestP();
    reportValue(out, "T default", df);
    reportValue(out, "t", t);
    reportValue(out, "p-value", p);

    reportValue(out, "stdev(x1)", ns.getStdDevX());
    reportValue(out, "stdev(x2)", ns.getStdDevY());

    reportHeading(out, "Selected <b>" + xSelected.length + "</b> Points");

    out.println("<table border='1'>");
    out.println("<tr><td align='center'><i>k</i></td><td align='center"
        + "'><i>x</i></td><td align='center'><i>y</i></td></tr>");
    // Table rows are numbered from 0.
    for (int i = 0; i < xSelected.length; i++) {
      out.println("<tr><td align='center'><i>");
      out.println(i);
      out.println("</i></td><td>");
      out.println(formatStat.format(xSelected[i]));
      out.println("</td><td>");
      out.println(formatStat.format(ySelected[i]));
      out.println("</td></tr>\r\n");
    }
    out.println("</table></body></html>");
    // The whole page is built in the buffer first and handed to the editor in one call.
    report.setText(baos.toString());
    Dimension d = getSize();
    Point p0 = getLocationOnScreen();
    // Places the report against the frame's right edge, level with its top.
    report.setLocation(p0.x + d.width, p0.y);
    report.setVisible(true);
    report.repaint();
  }

  // private classes

  private class Report extends JDialog {
    private JEditorPane jEditorPane;

    public Report() {
      // Non-modal and owned by the frame, so the chart stays usable while the report shows.
      super(Pick.this, false);
      setTitle("Report");
      // make the content pane for this frame
      jEditorPane = new JEditorPane();
      jEditorPane.setContentType("text/html");
      jEditorPane.setEditable(false);
      JScrollPane jScrollPane = new JScrollPane(jEditorPane);
      getContentPane().add(jScrollPane);
      // Fixed width of 300 pixels, and a height 32 pixels less than the frame's height at
      // construction time.
      jScrollPane.setPreferredSize(new Dimension(300, Pick.this
          .getSize().height
          - 32));
      pack();
    }

    void setText(String text) {
      jEditorPane.setText(text);
      // On the event thread the caret follows the new text to its end; the report opens at its top.
      jEditorPane.setCaretPosition(0);
    }
  }

  /**
   * Rectangle selector spanning the press point and the latest drag point. Drawing the same shape
   * twice in XOR mode restores the pixels, so each drag erases the last shape before drawing the
   * new one.
   */
  class Selector implements MouseMotionListener {

    // The dragged mouse position.
    protected int xA, yA, xB, yB;

    /**
     * The fill colour has alpha 128, so it is half transparent.
     */
    protected final Color colorFill = new Color(255, 0, 255, 128),
        colorOutline = new Color(0, 255, 0);

    // on pressed
    void start(MouseEvent e) {
      // Both corners start at the press point, so the first shape is empty.
      xA = xB = e.getX();
      yA = yB = e.getY();
    }

    // on released
    void stop(MouseEvent e) {
      // final paint
      paint(e, false);
    }

    // MouseMotionListener

    public void mouseDragged(MouseEvent e) {
      paint(e, true);
    }

    public void mouseMoved(MouseEvent e) {
    }

    // helpers

    /**
     * @param e        mouse event
     * @param previous if true paint previous shape
     */
    protected void paint(MouseEvent e, boolean previous) {
      // Draws straight onto the panel's graphics, outside normal painting; the repaint after
      // release redraws the chart.
      Graphics2D g2d = (Graphics2D) (getPanel().getGraphics());
      if (previous)
        paint(g2d); // clear old shape
      updateShape(e);
      paint(g2d); // draw new shape
      g2d.dispose();
    }

    protected void paint(Graphics2D g2d) {
      Shape shape = getSelectedShape();
      g2d.setXORMode(colorOutline);
      g2d.draw(shape);
      g2d.setXORMode(colorFill);
      g2d.fill(shape);
    }

    protected void updateShape(MouseEvent e) {
      xB = e.getX();
      yB = e.getY();
    }

    Shape getSelectedShape() {
      // min and abs allow a drag in any direction; a press at (50,80) and a release at (20,100)
      // give Rectangle(20,80,30,20).
      return new Rectangle(Math.min(xA, xB), Math.min(yA, yB), Math.abs(xB
          - xA), Math.abs(yB - yA));
    }
  }

  class SelectorPolygon extends Selector {
    /**
     * Vertices are kept in press and drag order.
     */
    protected Polygon polygon;

    void start(MouseEvent e) {
      super.start(e);
      // Each press starts a new polygon seeded with the press point.
      polygon = new Polygon();
      polygon.addPoint(xA, yA);
    }

    protected void updateShape(MouseEvent e) {
      // Each drag event and the release add a vertex; Polygon treats the path as closed from the
      // last vertex back to the first for fill and contains.
      polygon.addPoint(e.getX(), e.getY());
    }

    Shape getSelectedShape() {
      return polygon;
    }
  }

  // static

  public static void main(String args[]) {
    boolean exitOnClose = true;
    // "-noexit" as the first argument keeps closing the window from running the base frame's
    // listeners.
    if (args.length > 0 && args[0].equals("-noexit"))
      exitOnClose = false;
    new Pick(exitOnClose).setVisible(true);
  }

}
