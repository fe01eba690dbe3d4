/*
 * Fits one of three nonlinear models to a set of 2-D points with a nonlinear least-squares solver,
 * then plots the points and the fitted curve in a Swing frame. Points come from a built-in data
 * set chosen in the Data menu, from typed text, from random generation or from clicks on the
 * chart, and all of them live in the shared parallel vectors dataX and dataY. Every change goes
 * through update(), which removes the previous plot and calls drawGraph(). drawGraph() calls
 * getSolution() to solve with the residual function and guess chosen by setModel(). getData() must
 * run before any drawing, clicking or generation because it sets the axis ranges they all read.
 */
package com.telvovio.demo.curvefitting;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.ChartFunction;
import com.telvovio.chart.Data;
import com.telvovio.chart.JPanelChart;
import com.telvovio.math.JMath;
import com.telvovio.math.NonlinLeastSquares;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The frame is its own listener for the buttons, the model radio buttons, the info popup items and
 * chart clicks, and actionPerformed tells them apart by action command text.
 */
public class Nonlinear extends javax.swing.JFrame 
                                implements ActionListener, MouseListener {
  //chart data
  private Chart chart;
  private AxisXY axis;
  /**
   * point holds the data markers and line holds the sampled model curve; both are kept so update()
   * can remove them before drawing new ones.
   */
  private Data point, line;
  /**
   * Parallel lists where index i in both is one point, so every add and remove must touch both at
   * the same index.
   */
  private Vector<Double> dataX, dataY;
  /**
   * Two-element [min, max] arrays set by getData; they set the axis windows, filter typed and
   * clicked points, bound generated points and give the x domain of the plotted curve.
   */
  private double xRange[], yRange[];
  /**
   * solution is the fitted parameter array read by chartFunction; xGuess is the solver's starting
   * point, and both have nParams entries.
   */
  private double solution[], xGuess[];
  /**
   * Fills a residual array with model value minus observed y for each point; setModel replaces it
   * when the model changes.
   */
  private NonlinLeastSquares.Function function; 
  private ChartFunction chartFunction;

  //simple data menu
  private JMenu dataMenu;
  private JRadioButtonMenuItem[] jRadioButtons;
  /**
   * Must equal the length of dataName, and each index must match a case number in getData.
   */
  private final int numData = 4;
  private final String[] dataName = {
    "Blank",
    "Sunflower Growth",
    "Metal Response",
    "Plume Trajectory"};

  //information data
  private int nParams;
  /**
   * Built by getSolution and shown by the Solution popup item; the constructor's first update()
   * creates it before any popup can ask for it.
   */
  private StringBuffer infoSolution;
  /**
   * Parameter names in the same order as the solution array, used to label the solver's results.
   */
  private String[] infoParams;
  private String infoData, infoModel;
  private ImageIcon iconModel;
  private JPopupMenu popMenu;

  /** Creates new form Nonlinear */
  public Nonlinear(boolean exitOnClose) {

    // Only window listeners already on the frame at this point are removed; the exitForm listener
    // that initComponents adds afterwards stays.
    if (!exitOnClose)
    {
      // remove the existing window listener(s)
      java.util.EventListener listeners[] 
          = this.getListeners(java.awt.event.WindowListener.class);
      int i;
      for(i=0 ; i<listeners.length ; ++i)
      {
          this.removeWindowListener(
              (java.awt.event.WindowListener)listeners[i]);
      }
    }

    this.setSize(new Dimension(800, 600));
    this.setLocation(64, 64);
    this.setTitle("Nonlinear Curve Fittings");

    // The vectors must exist before getData clears and fills them.
    dataX = new Vector<Double>();
    dataY = new Vector<Double>();

    initComponents();			// creates the swing components

    popMenu = createPopMenu();

    // show the info popup menu from the More Info button
    jButtonMore.addMouseListener(new PopupListener());

    //add button listeners
    jButtonGenerate.addActionListener(this);
    jButtonEnter.addActionListener(this);
    jButtonReset.addActionListener(this);
    radioSig.addActionListener(this);
    radioExp.addActionListener(this);
    radioPow.addActionListener(this);

    // add menu
    JMenuBar jMenuBar  = new JMenuBar();
    dataMenu = new JMenu();
    dataMenu.setMnemonic('D');
    dataMenu.setText("Data");
    jMenuBar.add(dataMenu);
    this.setJMenuBar(jMenuBar);
    addDataButtons();

    // Order matters: setChart creates the axis that getData writes to, getData needs the menu
    // items from addDataButtons, setModel picks the function, and update solves and draws.
    setChart();
    getData();
    setModel();
    update();

  }

  private void setChart()
  {
    chart = jPanelChart.getChart();
    chart.getLegend().setPaint(true);
    chart.getLegend().setViewport(0.4, 0.55, 0.01, 0.5);

    axis = new AxisXY(chart);
    axis.setViewport(0.12, 0.88, 0.05, 0.88);
    axis.getAxisX().setAutoscaleInput(0);
    axis.getAxisY().setAutoscaleInput(0);
    // These starting windows are replaced by getData right after.
    axis.getAxisX().setWindow(0, 50);
    axis.getAxisY().setWindow(0, 75);

    axis.getAxisX().setTextFormat(new DecimalFormat("###.#"));
    axis.getAxisY().setTextFormat(new DecimalFormat("###.#"));

    // Clicks on the chart panel go to mouseClicked, which adds or removes points.
    jPanelChart.addMouseListener(this);
  }

  /**
   * Each menu item reloads its data set and redraws, replacing any points the user added, while
   * the chosen model is kept; the ButtonGroup allows only one selected item at a time.
   */
  private void addDataButtons()
  {
    jRadioButtons = new JRadioButtonMenuItem[numData];
    ButtonGroup group = new ButtonGroup();
    for(int i=0; i<jRadioButtons.length; i++)
    {
      jRadioButtons[i] = new JRadioButtonMenuItem();
      jRadioButtons[i].setText(dataName[i]);

      jRadioButtons[i].addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e)
              {
                getData();
                update();
              }
      });

      group.add(jRadioButtons[i]);
      dataMenu.add(jRadioButtons[i]);
    }

    // Sunflower Growth is the data set that the constructor's getData call loads.
    jRadioButtons[1].setSelected(true);

  }

  /**
   * Clears the points, finds the selected menu item, loads that set's points, labels, number
   * formats, ranges and info text, and then applies them to both axes. If no item is selected, no
   * case runs and both ranges stay at zero.
   */
  public void getData()
  {
    // clear the vectors
    dataX.clear();
    dataY.clear();

    // create new axis range arrays
    xRange = new double[2];
    yRange = new double[2];

    String xLabel = "X Value";
    String yLabel = "Y Value";
    String xFormat = "###.#";
    String yFormat = "###.#";

    int selected = -1;
    for(int i=0; i<jRadioButtons.length; i++)
    {
       if (jRadioButtons[i].isSelected()) {
         selected = i;
         break;
       }
    }

    double[] xs, ys;
    switch (selected)
    {

      // Blank leaves the vectors empty, so drawGraph returns before plotting until the user adds
      // points.
      case 0:   //Blank - no data points

        xRange[0] = 0;
        xRange[1] = 50;
        yRange[0] = 0;
        yRange[1] = 50;

        infoData = "User data.\n";

        break;

      case 1:

        // Sunflower growth example from:
        //   Reed, H. S. and Holland, R. H. (1919), "Growth of sunflower seeds",
        //   Proceedings of the National Academy of Sciences, volume 5, p. 140.
        // As with much biological data, this growth data is well-represented
        // by a sigmoidal model.

        xs =new double[]{7.0,    14.0,   21.0,   28.0,  35.0,  42.0,  49.0
        , 56.0,   63.0,   70.0,   77.0,   85.0};

        ys =new double[]{17.93,36.36,67.67,98.10,131.0,169.5
        ,205.5,228.3,247.1,250.5,253.8,254.5};

        infoData = 
           "The growth rate of a sunflower as documented \n" +
           "in Reed, H. S. and Holland, R. H. (1919), Growth \n" +
           "of sunflower seeds; Proceedings of the National \n" +
           "Academy of Sciences, volume 5, p. 140.\n\n" +
           "As with much biological data, this growth data \n" + 
           "is well-represented by a sigmoidal model.\n";

        // Points are added in pairs so the two vectors stay the same length.
        for (int i=0; i<xs.length; i++) {
          dataX.add(new Double(xs[i]));
          dataY.add(new Double(ys[i]));
        }

        xLabel = "Time, days";
        yLabel = "Height, cm";
        xFormat = "##";
        yFormat = "###";

        xRange[0] = 0.0;
        xRange[1] = 100.0;
        yRange[0] = 0.0;
        yRange[1] = 300.0;

        break;


      case 2:

        // Metal Loss -
        // This data is from the calibration of a metal alloy block 
        // subjected to ultrasound waves. It was obtained from a NIST report 
        // at:
        // http://ts.nist.gov/ts/htdocs/230/233/calibrations/mechanical/
        // PUBS/E127-98.pdf
        // This data shows exponential decay and can be represented well 
        // by an exponential model.

        xs = new double[]{80, 71, 64, 58, 52, 44, 37
        , 31, 26, 22, 19, 17, 15};

        ys = new double[]{.5,.625,.75,.875,1.0,1.25,1.5
        ,1.75,2.0,2.25,2.5,2.75,3.0};

        infoData = 
          "This data is from the calibration of a metal\n" + 
          "alloy block subjected to ultrasound waves. It was\n" + 
          "obtained from a NIST report available at:\n" + 
          "http://ts.nist.gov/ts/htdocs/230/233/calibrations/mechanical" +
          "/PUBS/E127-98.pdf\n\n" +
          "This data shows exponential decay and can be\n" + 
          "represented well by an exponential model.\n\n";

        for (int i=0; i<xs.length; i++) {
          dataX.add(new Double(xs[i]));
          dataY.add(new Double(ys[i]));
        }

        xLabel = "Echo Amplitude, %";
        yLabel = "Metal Distance, inches";
        xFormat = "###";
        yFormat = "#.#";

        xRange[0] = 0.0;
        xRange[1] = 100.0;
        yRange[0] = 0.0;
        yRange[1] = 5.0;

        break;

      // Twenty-four points; x = 63.81 appears twice with different y values, and both are kept as
      // separate residuals.
      case 3:

        // Smokestack Plume - This data set is from an experimental study 
        // on the behavior of chimney plumes in a steady wind.
        // The source is:
        // Huq, P. and Stewart, E. J. (1996), "A laboratory study of buoyant 
        // plumes in laminar and turbulent crossflows", 
        // Atmospheric Environment 30 (7), 1125-1135. 
        // This trajectory data is historically known to follow a 2/3 power law.

        xs = new double[]{2.90, 5.70, 8.69, 10.63, 11.58, 12.76
        ,14.48,15.19,17.37,21.27,25.52,30.38,31.90
        ,38.28,42.54,45.58,51.05,53.17,60.77,63.81
        ,63.81,75.96,76.57,91.15};

        ys = new double[]{1.88,2.46,2.95,3.90,3.32,4.01
        ,3.61,4.30,3.87,5.29,5.48,6.37,6.82
        ,6.68,7.38,7.96,8.16,8.36,9.71,9.36
        ,9.47,11.14,10.03,12.41};

        infoData = 
          "This data set is from an experimental study on \n" +
          "the behavior of chimney plumes in a steady wind.\n" +
          "The source is: Huq., P. and Stewart, E. J. (1996)\n" +
          "A laboratory study of buoyant plumes in laminar\n" +
          "and turbulent crossflows. Atmospheric Environment\n" +
          "30 (7), 1125-1135.\n\n" +
          "This trajectory data is historically known to \n" +
          "follow a 2/3 power law.\n\n";

        for (int i=0; i<xs.length; i++) {
          dataX.add(new Double(xs[i]));
          dataY.add(new Double(ys[i]));
        }

        xLabel = "Distance from Source, m";
        yLabel = "Plume Elevation, m";
        xFormat = "###";
        yFormat = "##.#";

        xRange[0] = 0.0;
        xRange[1] = 100.0;
        yRange[0] = 0.0;
        yRange[1] = 15.0;

        break;

    }

    // reset the axes
    axis.getAxisX().getAxisTitle().setTitle(xLabel);
    axis.getAxisY().getAxisTitle().setTitle(yLabel);
    axis.getAxisX().setWindow(xRange);
    axis.getAxisY().setWindow(yRange);
    axis.getAxisX().setTextFormat(new DecimalFormat(xFormat));
    axis.getAxisY().setTextFormat(new DecimalFormat(yFormat));

  }

  /**
   * Reads the model radio buttons and sets, in lockstep, the residual function, the plotted curve,
   * the parameter count, the guess, the parameter names, the help text and the equation image. The
   * lengths of xGuess and infoParams must equal nParams. If no button is selected, model stays -1
   * and the previous settings remain.
   */
  private void setModel()
  {
    int model = -1;
    if (radioSig.isSelected())
      model = 0;
    if (radioExp.isSelected())
      model = 1;
    if (radioPow.isSelected())
      model = 2;

    switch (model)
    {

      /* -----------------------------------------------
       * OPTION 0:   Sigmoid
       * -----------------------------------------------
       */
      case 0:
        function = 
          new NonlinLeastSquares.Function() {
            // Sigmoid y = Ab + (At - Ab) / (1 + exp(-(x - xo)/w)), with param = {At, Ab, xo, w};
            // at x = xo the denominator is 2, so the curve is halfway between Ab and At.
            public void f(double[] param, double[] residuals) {
              for (int i=0; i<dataX.size(); i++)
                residuals[i] = param[1] + (param[0]-param[1])/
                    (1 + JMath.exp(-(dataX.get(i)-param[2])/param[3]))
                    - dataY.get(i);
            }
          };

        // Reads the solution field at call time rather than a copy, so the curve always reflects
        // the latest getSolution result.
        chartFunction = new ChartFunction() {
          public double f(double x) {
              return solution[1] + (solution[0]-solution[1])/
                  (1 + JMath.exp(-(x-solution[2])/solution[3]));
          }
        };

        nParams = 4;

        // This uses guesses for the Sunflower Growth data, but should work
        // for other data as well
        xGuess = new double[]{300,0,50,10};
        infoParams = new String[] {"At","Ab","xo","w"};

        infoModel = 
           "A sigmoidal model, with its easily identified\n" +
           "S shape, is used to represent many biological\n" +
           "processes.\n\n" + 
           "The parameters to solve for are At, Ab, xo, and w\n\n";
        
        iconModel = new ImageIcon(
           getClass().getResource("/com/telvovio/demo/curvefitting/eq_sig.gif"));
          
        break;


      /* -----------------------------------------------
       * OPTION 1:   Exponential over Linear
       * -----------------------------------------------
       */
      case 1:
        function = 
          new NonlinLeastSquares.Function() {
            public void f(double[] param, double[] residuals) {
              for (int i=0; i<dataX.size(); i++) {
                double x = dataX.get(i);
                // Model y = exp(-b1*x) / (b2 + b3*x); with the 0.1 guesses, x = 10 gives
                // exp(-1)/1.1, or about 0.334.
                residuals[i] = (JMath.exp(-param[0]*x))/(param[1]+param[2]*x)
                    -  dataY.get(i);
              }
            }
          };

        chartFunction = new ChartFunction() {
          public double f(double x) {
              return (JMath.exp(-solution[0]*x))/(solution[1]+solution[2]*x);
          }
        };

        nParams = 3;
        xGuess = new double[]{0.1,0.1,0.1};
        infoParams = new String[] {"b1","b2","b3"};

        infoModel = 
           "This is an exponential model with additional\n" +
           "inverse dependence on x, providing a better \n" +
           "fit than a normal exponential for some cases.\n\n" +
           "The parameters to solve for are b1, b2, and b3\n\n";

        iconModel = new ImageIcon(
           getClass().getResource("/com/telvovio/demo/curvefitting/eq_exp.gif"));

          
        break;


      /* -----------------------------------------------
       * OPTION 2:   2/3 Power Law
       * -----------------------------------------------
       */
      case 2:
        function = 
          new NonlinLeastSquares.Function() {
            public void f(double[] param, double[] residuals) {
              for (int i=0; i<dataX.size(); i++) {
                double x = dataX.get(i);
                // Model y = cbrt((3/betaT^2)(0.05x^2 + x) + (0.32/beta)^3) - 0.32/beta. At x = 0
                // the cube root gives back 0.32/beta, so the curve passes through the origin for
                // any parameters. With the guess {0.4, 0.6}, x = 10 gives cbrt(18.75*15 + 0.152),
                // or about 6.55, minus 0.533, which is about 6.02.
                residuals[i] = JMath.pow(
                                          (3.0/(param[0]*param[0]))
                                            *(0.05*x*x + x) 
                                            + JMath.pow(0.32/param[1],3), 
                                          1.0/3.0
                                        ) - 0.32/param[1]
                                         - dataY.get(i);
              }
            }
          };

        chartFunction = new ChartFunction() {
          public double f(double x) {
              return JMath.pow(
                                        (3.0/(solution[0]*solution[0]))
                                          *(0.05*x*x + x) 
                                          + JMath.pow(0.32/solution[1],3), 
                                        1.0/3.0
                                      ) - 0.32/solution[1];
             
          }
        };

        nParams = 2;
        xGuess = new double[]{0.4,0.6};
        infoParams = new String[] {"betaT","beta"};

        infoModel = 
           "A power law appears as a straight line on log\n" +
           "axes. For this model, we know the power is 2/3\n" + 
           "and other adjustment variables are computed.\n\n" +
           "The parameters to solve for are betaT and beta\n\n";

        iconModel = new ImageIcon(
           getClass().getResource("/com/telvovio/demo/curvefitting/eq_pow.gif"));
          
        break;


    }
  }


  /**
   * Builds a solver sized for the current point count and parameter count, with at most 500
   * iterations. It runs only when there are more points than parameters; otherwise, and when the
   * solver throws, solution stays all zeros. The summary text is built in both cases.
   */
  private void getSolution() {

    NonlinLeastSquares nlls = new NonlinLeastSquares(dataX.size(), nParams);
    nlls.setGuess(xGuess);
    nlls.setMaxIterations(500);

    solution = new double[nParams];
    // For example, the sigmoid needs at least 5 points and the power law at least 3 before a fit
    // is tried.
    if (dataX.size() > nParams) {
      try {
        solution = nlls.solve(function);
      } 
      catch (NonlinLeastSquares.TooManyIterationsException e) 
      {
        JOptionPane.showMessageDialog( 
           this, 
           "Too many iterations required. Select \n\n" +
           "          More Info -> Data\n\n" +
           "for information about the best model\n" +
           "choice for the chosen data set.", 
           "Convergence Details",
           JOptionPane.ERROR_MESSAGE
               );
      }
      catch (NonlinLeastSquares.NoProgressException e) 
      {

        JOptionPane.showMessageDialog( 
           this, 
           "No Progress Has been made. Select \n\n" +
           "          More Info -> Data\n\n" +
           "for information about the best model\n" +
           "choice for the chosen data set.", 
           "Convergence Details",
           JOptionPane.ERROR_MESSAGE
               );
      }
    }

    infoSolution = new StringBuffer("Parameter Solutions\n");
    infoSolution.append("-------------------\n");

    DecimalFormat formatParam = new DecimalFormat("####.####");

    // infoParams must have at least nParams names, or this loop goes past its end.
    for (int i=0; i<nParams;i++){
      infoSolution.append(infoParams[i]+" = "
                + formatParam.format(solution[i]) + "\n");
    }

  }


  /**
   * getSolution runs before the empty check so the summary text is refreshed even with no points.
   * Then the points become one Data series and the model curve, sampled over the full x window,
   * becomes a second.
   */
  private void drawGraph() {

    // get data and compute model solution
    getSolution();

    // data must be entered to draw graphics
    if (dataX.size() == 0)
      return;

    // The chart's Data constructor takes primitive arrays, so the boxed vectors are copied out
    // here.
    double[] x = new double[dataX.size()];
    double[] y = new double[dataY.size()];

    for (int i=0; i<x.length; i++) {
      x[i] = dataX.get(i);
      y[i] = dataY.get(i);
    }

    point = new Data(axis, x, y);
    point.setDataType(2);
    point.setMarkerType(12);
    point.setMarkerSize(0.8);
    point.setMarkerColor(Color.blue);

    // The curve is drawn from the solution array even when the solve was skipped or failed, in
    // which case the parameters are zeros.
    line = new Data(axis, chartFunction, xRange[0], xRange[1]);
    line.setDataType(1);
    line.setLineColor(Color.red);
    line.setTitle("Computed Model Fit");
    line.setLineWidth(2.0);

  }


  /**
   * Removes the previously added series so each redraw shows one point set and one curve; both are
   * null before the first draw.
   */
  private void update()
  {
    if (line!=null)
      line.remove();
    if (point!=null)
      point.remove();

    drawGraph();
    repaint();
  }



  /**
   * Item texts become the action commands "Data", "Model" and "Solution" that actionPerformed
   * matches, so renaming an item changes which branch it reaches.
   */
  private JPopupMenu createPopMenu() {
    JPopupMenu popup = new JPopupMenu();
    JMenuItem item1 = new JMenuItem("Data");
    JMenuItem item2 = new JMenuItem("Model");
    JMenuItem item3 = new JMenuItem("Solution");
    item1.addActionListener(this);
    item2.addActionListener(this);
    item3.addActionListener(this);
    popup.add(item1);
    popup.add(item2);
    popup.add(item3);
    return popup;
  }




  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
    // Closing the window hides and disposes the frame through exitForm.
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        exitForm(evt);
      }
    });

    buttonGroup = new ButtonGroup();
    jPanel = new JPanel();
    jButtonEnter = new JButton();
    jButtonGenerate = new JButton();
    jLabelPoints = new JLabel();
    numField = new JTextField("6",4);
    jButtonReset = new JButton();
    jPanel1 = new JPanel();
    jLabel1 = new JLabel();
    jPanelChecks = new JPanel();
    radioSig = new JRadioButton();
    radioExp = new JRadioButton();
    radioPow = new JRadioButton();
    jButtonMore = new JButton();
    jPanelChart = new JPanelChart();

    // Stacks the rows vertically: the point buttons, the model label, the model choices with More
    // Info, and the chart.
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

    jButtonEnter.setText("Enter Points");
    jPanel.add(jButtonEnter);

    jButtonGenerate.setText("Generate");
    jPanel.add(jButtonGenerate);

    jLabelPoints.setText("# of Points: ");
    jPanel.add(jLabelPoints);

    numField.setColumns(4);
    numField.setText("6");
    jPanel.add(numField);

    jButtonReset.setText("Reset");
    jPanel.add(jButtonReset);

    getContentPane().add(jPanel);

    jPanel1.setPreferredSize(new Dimension(89, 20));
    jLabel1.setText("Select Nonlinear Model: ");
    jPanel1.add(jLabel1);

    getContentPane().add(jPanel1);

    jPanelChecks.setPreferredSize(new Dimension(468, 36));
    // Sigmoidal starts selected, so the constructor's setModel picks the sigmoid model.
    radioSig.setSelected(true);
    radioSig.setText("Sigmoidal");
    buttonGroup.add(radioSig);
    jPanelChecks.add(radioSig);

    radioExp.setText("Exponential Over Linear");
    buttonGroup.add(radioExp);
    jPanelChecks.add(radioExp);

    radioPow.setText("2/3 Power Law  ");
    buttonGroup.add(radioPow);
    jPanelChecks.add(radioPow);

    jButtonMore.setText("More Info");
    jPanelChecks.add(jButtonMore);

    getContentPane().add(jPanelChecks);

    jPanelChart.setPreferredSize(new Dimension(500, 500));
    getContentPane().add(jPanelChart);
  }

  // button event processing
  public void actionPerformed( ActionEvent evt) {

    // Commands are the button and item texts, so changing a button label changes which branch
    // runs; the model radio buttons match none of these texts and reach the final else.
    if(evt.getActionCommand().equals("Enter Points")) {

      JTextArea area = new JTextArea(10,5);
      JScrollPane scrollPane = new JScrollPane(area);
      int rvalue = 0;
    
      try {
        rvalue = JOptionPane.showConfirmDialog(this,scrollPane,
            "Enter Points",JOptionPane.OK_CANCEL_OPTION);

        // Only OK continues to parse the text; cancel or closing the dialog adds nothing.
        if ( rvalue == JOptionPane.CANCEL_OPTION || rvalue == JOptionPane.CLOSED_OPTION )
          return;
      } catch (Exception e) {
      }

      // Each line is split on brackets, braces, commas, spaces and tabs, so "(10, 20)" and "10 20"
      // both parse. Lines that do not have exactly two tokens, or whose tokens are not numbers,
      // are skipped. Points outside the current window are dropped; with the Sunflower ranges, "10
      // 20" is kept but "120 5" is not, since x > 100.
      StringTokenizer line = new StringTokenizer(area.getText(),"\n");
      while(line.hasMoreElements()) {
        StringTokenizer tok = new StringTokenizer(line.nextToken(),"(){}[] ,\t\n");

        if (tok.countTokens() != 2)
          continue;

        try {
          double x = Double.parseDouble(tok.nextToken());
          double y = Double.parseDouble(tok.nextToken());
  
          if ((x>=xRange[0])&&(x<=xRange[1])&&(y>=yRange[0])&&(y<=yRange[1])) 
          {
            dataX.add(new Double(x));
            dataY.add(new Double(y));
          }
        } 
        catch (Exception e) 
        {
        }
      }
      // Typed points are added to the existing ones, not swapped in for them.
      update();
    }

    // generate random points
    else if(evt.getActionCommand().equals("Generate")) 
    {
      int nGenerate=0;
      try {
        // Non-numeric text or a count of zero or less falls back to 6 points, and the field is
        // reset to show that.
        nGenerate = Integer.parseInt(numField.getText());
      } 
      catch (Exception e) 
      {
         nGenerate = 6;
         numField.setText("6");
      } 
      finally
      {
        if (nGenerate <=0) 
        {
          nGenerate = 6;
          numField.setText("6");
        }

        for (int i=0; i<nGenerate; i++) 
        {
          // Each value is max * random + min; every data set's range starts at 0, so points are
          // uniform in [0, max), such as y in [0, 300) for Sunflower.
          dataX.add(new Double( xRange[1] * Math.random() + xRange[0]) );
          dataY.add(new Double( yRange[1] * Math.random() + yRange[0]) );
        }
        update();
      }

    }

    else if(evt.getActionCommand().equals("Reset")) 
    {
      numField.setText("6");     
      // The first update clears the plot and solves with no points. getData then reloads the
      // selected data set and the second update fits and draws it.
      dataX = new Vector<Double>();
      dataY = new Vector<Double>();
      update();
      getData();
      update();
    }

    else if(evt.getActionCommand().equals("Data")) 
    {

      JOptionPane.showMessageDialog( 
         this, 
         infoData, 
         "Data Details",
         JOptionPane.INFORMATION_MESSAGE 
             );
    }

    else if(evt.getActionCommand().equals("Model")) 
    {

      JOptionPane.showMessageDialog( 
         this, 
         infoModel, 
         "Model Details",
         JOptionPane.INFORMATION_MESSAGE,
         iconModel 
             );

    }

    else if(evt.getActionCommand().equals("Solution")) 
    {
      // The summary's newlines become HTML breaks so the label shows one parameter per row, and
      // the monospaced font lines up the "=" signs.
      JLabel solution = new JLabel();
      solution.setText("<HTML>"+infoSolution.toString().replaceAll("\n","<BR>")+"</HTML>");
      solution.setFont(new Font("Monospaced",Font.PLAIN,12));
      JOptionPane.showMessageDialog( 
         this, 
         solution,
         "Solution Details",
         JOptionPane.INFORMATION_MESSAGE,
         iconModel 
             );

    }

    else
    {
      // The model radio buttons land here; the model is re-read and the current points are
      // refitted.
      setModel();
      update();
    }

  }


  /**
   * Maps the click from pixels to data coordinates and ignores clicks outside the current axis
   * window.
   */
  public void mouseClicked(MouseEvent e)
  {

    // do not process if out of range
    double[] pos = new double[]{0.0,0.0};
    axis.mapDeviceToUser(e.getX(), e.getY(), pos);

    if (( pos[0] < xRange[0]) ||
        ( pos[0] > xRange[1]) ||
        ( pos[1] < yRange[0]) ||
        ( pos[1] > yRange[1]) ) {
      return;					// outside region
    }

    // Only a plain left click with no other modifier adds a point, and any other click tries to
    // remove one; the equality test means a shift-left click removes.
    if (e.getModifiers() == InputEvent.BUTTON1_MASK) 
    {
      dataX.add(new Double(pos[0]));
      dataY.add(new Double(pos[1]));
      update();
    }
    else 
    {
      // if another mouse button is clicked and it is close to a point, 
      // remove that point, otherwise do nothing.

      int i, remove = -1;
      double distance, threshold = 0.01;

      // Positions are scaled to 0..1 of each window so the 0.01 threshold is 1% of the plot in
      // both directions whatever the units; for Sunflower that is 1 day in x and 3 cm in y.
      double xNDC = (pos[0]-xRange[0])/(xRange[1]-xRange[0]);
      double yNDC = (pos[1]-yRange[0])/(yRange[1]-yRange[0]);

      for (i=0; i<dataX.size(); i++) 
      {
        double xPt = (dataX.get(i)-xRange[0])/(xRange[1]-xRange[0]);
        double yPt = (dataY.get(i)-yRange[0])/(yRange[1]-yRange[0]);
        distance = Math.sqrt((xNDC-xPt)*(xNDC-xPt)+(yNDC-yPt)*(yNDC-yPt));

        // The threshold shrinks to each closer distance, so the nearest point within 0.01 is the
        // one removed.
        if ( distance < threshold ) 
        {
          threshold = distance;
          remove = i;
        }
      }

      if (remove != -1) 
      {
        dataX.remove(remove);
        dataY.remove(remove);
        update();
      }
    }
  }

  /**
   * Only clicks are used; these empty methods satisfy MouseListener.
   */
  public void mousePressed(MouseEvent e){}
  public void mouseReleased(MouseEvent e) { }
  public void mouseEntered(MouseEvent e) { }
  public void mouseExited(MouseEvent e) { }


  /** Hide and dispose the frame */
  private void exitForm(java.awt.event.WindowEvent evt) {
    setVisible(false); // hide the Frame
    dispose(); // free the system resources
  }



  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) 
  {
    // passing -noexit removes the frame's existing window listeners
    boolean exitOnClose = true;
    // The "-noexit" first argument makes the constructor drop the frame's existing window
    // listeners.
    if((args.length > 0) && (args[0].equals("-noexit"))) {
      exitOnClose = false;
    }
    new Nonlinear(exitOnClose).setVisible(true);
  }

  // Variables declaration
  private javax.swing.ButtonGroup buttonGroup;
  private javax.swing.JButton jButtonEnter;
  private javax.swing.JButton jButtonGenerate;
  private javax.swing.JButton jButtonMore;
  private javax.swing.JButton jButtonReset;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabelPoints;
  private javax.swing.JPanel jPanel;
  private javax.swing.JPanel jPanel1;
  private com.telvovio.chart.JPanelChart jPanelChart;
  private javax.swing.JPanel jPanelChecks;
  private javax.swing.JRadioButton radioExp;
  private javax.swing.JRadioButton radioPow;
  private javax.swing.JRadioButton radioSig;
  private javax.swing.JTextField numField;
  // End of variables declaration

  
  class PopupListener extends MouseAdapter {
      public void mousePressed(MouseEvent e) {
          maybeShowPopup(e);
      }

      public void mouseReleased(MouseEvent e) {
          maybeShowPopup(e);
      }
      private void maybeShowPopup(MouseEvent e) {
          if (e.isPopupTrigger() ||  (e.getModifiers() == InputEvent.BUTTON1_MASK)) {
              popMenu.show(e.getComponent(),
                         e.getX(), e.getY());
          }
      }
  }
  
}
