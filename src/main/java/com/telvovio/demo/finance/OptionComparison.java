package com.telvovio.demo.finance;

import com.telvovio.IMSLException;
import com.telvovio.chart.Annotation;
import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.ChartNode;
import com.telvovio.chart.Data;
import com.telvovio.chart.JFrameChart;
import com.telvovio.math.FeynmanKac;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.WindowListener;
import java.util.EventListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class OptionComparison extends JFrameChart implements Runnable {

   //
   // Data variables
   //
   static double strike;        // Option strike price
   /**
    * Read by PdeCoeffs, Boundaries and AmericanForcingTerm when they are built, so these statics
    * must be set before run() creates those objects.
    */
   static double sigma;        // Volatilty of Underlying Stock

   static double rate;        // Interest Rate of Underlying Stock

   static double dividend = 0.0; // Div. Yield of Underlying

   private double[] evaluationPoints; // eval points for spline solution value

   private double[][] splineValuesEuropean;

   private double[][] splineValuesAmerican;

   //
   // Visual / Chart components.
   //
   private AxisXY axis;

   private Data a03; // american option, 3 month put;
   private Data a06; // american option, 6 month put;
   private Data e03; // european option, 3 month put;
   private Data e06; // european option, 6 month put;

   private javax.swing.JDialog waiter;

   /**
    * Creates a new instance of OptionComparison.
    */
   public OptionComparison(boolean exitOnClose) {

      // With "-noexit" on the command line, the frame's default window listeners are removed, so
      // closing the window does not run them.
      if (exitOnClose == false) {
         // remove the Quit button
         EventListener listeners[] = getListeners(WindowListener.class);
         for (int i = 0; i < listeners.length; i++) {
            removeWindowListener((WindowListener) listeners[i]);
         }
      }

      setSize(800, 600);
      setLocation(64, 64);
      setTitle("Option Pricing Comparison");

      strike = 10.0;
      sigma = 0.4;
      rate = 0.1;
      dividend = 0.0;

      // Set up the evaluation points
      evaluationPoints = new double[9];
      // Points are two apart from 0 to 16, with the strike (10.0) as the middle point.
      // setupChart() reads entries 0 and 8, so it must run after this array is filled.
      evaluationPoints[0] = 0.0;
      evaluationPoints[1] = 2.0;
      evaluationPoints[2] = 4.0;
      evaluationPoints[3] = 6.0;
      evaluationPoints[4] = 8.0;
      evaluationPoints[5] = strike;
      evaluationPoints[6] = 12.0;
      evaluationPoints[7] = 14.0;
      evaluationPoints[8] = 16.0;

      // The chart axes are set up and the wait dialog is shown before the solve thread starts,
      // because run() ends by hiding the dialog and drawing on the axis.
      initComponents();
      setupChart();
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      waiter = new Waiter();

      Thread t = new Thread(this);
      t.start();

   }

   /**
    * Solves the European and American put PDEs for both expiry times on this thread, then has the
    * event thread plot the results and hide the wait dialog.
    */
   public void run() {
      double[] expiryTimes = {.25, .50}; // time to expiry (in years)

      int nExpiryTimes = expiryTimes.length; // number of expiry times

      // These counts must match the number of rows that Boundaries fills: two on the left and
      // three on the right.
      int nLeftBounds = 2;
      int nRightBounds = 3;
      double xMax = 30.0; // right end of solution interval

      int nKnots = 61; // number of spline interval knots

      double[] knots = new double[nKnots]; // array of knot locations
      // 61 knots on [0, 30] gives a spacing of 30 / 60 = 0.5. knots[0] and knots[60] are set
      // directly, and the loop fills knots[1..59].
      double hx = xMax / (nKnots - 1); // knot spacing
      knots[0] = 0.0; // leftmost x location
      knots[nKnots - 1] = xMax; // rightmost x location
      for (int i = 2; i <= nKnots - 1; i++) { // locations of interior knots
         knots[i - 1] = knots[i - 2] + hx;
      }

      // The class Boundaries is used to specify the boundary conditions
      Boundaries boundaries = new Boundaries();

      // The class PdeCoeffs is used to specify the PDE coefficients
      PdeCoeffs equation = new PdeCoeffs();

      // The class AmericanForcingTerm is used to specify the forcing term.
      AmericanForcingTerm forcingTerm = new AmericanForcingTerm();

      // Creating FeynmanKac objects.
      FeynmanKac fkac = new FeynmanKac(equation);
      // Both solvers share the same coefficients and boundaries. Only the American one gets the
      // forcing term, so the gap between the two curves comes from that term alone.
      FeynmanKac fkacAmer = new FeynmanKac(equation);

      // Set the forcing term for American
      fkacAmer.setForcingTerm(forcingTerm);

      // solve PDE
      try {
         fkac.computeCoefficients(nLeftBounds, nRightBounds, boundaries, knots,
                 expiryTimes);
         fkacAmer.computeCoefficients(nLeftBounds, nRightBounds, boundaries, knots,
                 expiryTimes);
      } catch (IMSLException e) {
         System.err.println(e.getMessage());
      }

      // Each of the matrices coef[i + 1] contains the B-Spline coefficients needed
      // to evaluate option price at the time corresponding to expiryTimes[i]

      double coef[][] = fkac.getSplineCoefficients();
      double coef_amer[][] = fkacAmer.getSplineCoefficients();

      // get value at evaluationPoints
      splineValuesEuropean = new double[nExpiryTimes][];
      splineValuesAmerican = new double[nExpiryTimes][];

      for (int i = 0; i < nExpiryTimes; i++) {
         // Each call evaluates the nine evaluationPoints, so each row holds nine values in the
         // same order as the x data used by chartSolution().
         splineValuesEuropean[i] = fkac.getSplineValue(evaluationPoints, coef[i + 1], 0);
         splineValuesAmerican[i] = fkacAmer.getSplineValue(evaluationPoints, coef_amer[i + 1], 0);
      }

      // Update chart with solution, on the event thread
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            waiter.setVisible(false);
            chartSolution();
         }
      });

   }

   /**
    * Configure chart: - Turn legend on, set legend location - Set X-Axis range
    * - Set Y-Axis range
    *
    */
   private void setupChart() {

      Chart chart = getChart();

      axis = new AxisXY(chart);
      axis.getLegend().setPaint(true);
      axis.getLegend().setViewport(0.7, 0.9, 0.35, 0.55);

      axis.getAxisX().setAutoscaleInput(0);
      // The x window spans the first and last evaluation points, from 0 to 16.
      axis.getAxisX().setWindow(evaluationPoints[0], evaluationPoints[8]);
      axis.getAxisX().getAxisTitle().setTitle("Underlying Stock Price");
      axis.getAxisX().getAxisLabel().setTextFormat("0");
      axis.getAxisY().setAutoscaleInput(0);
      // The put payoff max(strike - S, 0) never exceeds the strike, so a y window from 0 to strike
      // holds every curve.
      axis.getAxisY().setWindow(0, strike);
      axis.getAxisY().getAxisTitle().setTitle("Option Value");
      axis.getAxisY().getAxisLabel().setTextFormat("0.0");

   }

   /**
    * Chart the American and European option value spline solution
    */
   private void chartSolution() {

      // Removes any earlier curves so repeated calls do not stack lines on the axis.
      clearChart();

      a03 = new Data(axis, evaluationPoints, splineValuesAmerican[0]);
      a03.setLineColor(Color.BLUE);
      a03.setLineDashPattern(Data.DASH_PATTERN_DOT);
      a03.setTitle("American Option, 3 months");

      a06 = new Data(axis, evaluationPoints, splineValuesAmerican[1]);
      a06.setLineColor(Color.BLUE);
      a06.setLineWidth(2.0);
      a06.setTitle("American Option, 6 months");

      e03 = new Data(axis, evaluationPoints, splineValuesEuropean[0]);
      e03.setLineColor(Color.GREEN);
      e03.setLineDashPattern(Data.DASH_PATTERN_DOT);
      e03.setTitle("European Option, 3 months");

      e06 = new Data(axis, evaluationPoints, splineValuesEuropean[1]);
      e06.setLineColor(Color.GREEN);
      e06.setLineWidth(2.0);
      e06.setTitle("European Option, 6 months");

      // Annotation
      String annotation = "American Option Premium for Vanilla Put\n"
              + "3 and 6 Months Prior to Expiry\n"
              + "Number of equally spaced spline knots: 61\n"
              + "Strike=" + strike
              + "  Interest Rate=" + rate + "  Sigma=" + sigma;
      // The position is in data coordinates: x = 4 and y = 8.25 fall inside the 0..16 by 0..10
      // window. The knot count in the text is written in by hand and mirrors nKnots in run().
      Annotation a = new Annotation(axis, annotation, 4, 8.25);
      a.setTextColor(Color.DARK_GRAY);
      a.setFont(new Font("Monospaced", Font.PLAIN, 12));

      OptionComparison.this.repaint();

   }

   private void clearChart() {

      // Only Data nodes are removed; the legend and annotations stay attached to the axis.
      ChartNode[] axisChildNodes = axis.getChildren();
      for (int i = 0; i < axisChildNodes.length; i++) {
         if (axisChildNodes[i] instanceof Data) {
            axisChildNodes[i].remove();
         }
      }

   }

   private void initComponents() {

      JPanel menuPanel = new JPanel();
      getContentPane().add(menuPanel, java.awt.BorderLayout.NORTH);
   }

   public static void main(String[] args) {

      boolean exitOnClose = true;
      if (args.length > 0 && args[0].equals("-noexit")) {
         exitOnClose = false;
      }

      new OptionComparison(exitOnClose).setVisible(true);
   }

   private class Waiter extends javax.swing.JDialog {

      public Waiter() {
         // Shown as soon as it is built. Closing is disabled, so only run() hides it once the
         // solve ends.
         super(OptionComparison.this, "Computing");
         getContentPane().add(new javax.swing.JLabel(" Please wait a moment while the Finite Element model runs. ", javax.swing.JLabel.CENTER));

         setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
         pack();
         setLocationRelativeTo(OptionComparison.this);
         setVisible(true);
      }

   }

   //
   // The following classes are used to represent Boundary Conditions and the Forcing Term and PDE coeficient
   // values.  They are used internally by the FeynmanKac.computeCoefficients() method.
   //
   class AmericanForcingTerm implements FeynmanKac.ForcingTerm {

      // Set the constants from the data
      final double strikePrice = strike, interestRate = rate,
              value = 1.e-5, mu = 2.0;
      /**
       * Each element uses six spline coefficients. For left_x_index 1 they are coef[0..5], and for
       * index 2 they are coef[3..8], so neighbouring elements share three.
       */
      final int local = 6;

      public void force(
              int left_x_index, // Left x Index for current element
              double[] coef, // Coef's of finite-el soln
              double leftEnd, // Left end of current element
              double elementLength, // Length of current element
              double[] msplValue, // Quadrature points on the current
              // element
              double[] qWeight, // Quadrature weights on the current
              // element
              double[][] BsplValue, // B-spline values on the quadrature
              // points of the current element
              double[] forcingVector, // Forcing Term
              double[][] forcingJac) {// Jacobian

         double[] BsplValueLocal = new double[local];
         double[] BsplValueLocalBar = new double[local];
         double uh;       // Value of soln on the quadrature pts.

         // Form the forcing vector, of size local.
         for (int i = 0; i < local; i++) {
            BsplValueLocal[i] = coef[3 * left_x_index - 3 + i];
            // The vector is built up with +=, so it is cleared first. Without that, whatever it
            // held on entry would carry into the result.
            forcingVector[i] = 0.;
         }

         for (int i = 1; i <= local; i++) {
            for (int nGauss = 1; nGauss <= msplValue.length; nGauss++) {
               BsplValueLocalBar[0] = BsplValue[0][nGauss - 1];
               BsplValueLocalBar[1] = BsplValue[1][nGauss - 1];
               BsplValueLocalBar[2] = BsplValue[2][nGauss - 1];
               // The six basis values are taken from rows 0-2 and 6-8 and paired in order with the
               // six local coefficients.
               BsplValueLocalBar[3] = BsplValue[6][nGauss - 1];
               BsplValueLocalBar[4] = BsplValue[7][nGauss - 1];
               BsplValueLocalBar[5] = BsplValue[8][nGauss - 1];
               //
               // Compute the value of soln at the current quad pt
               //
               uh = 0.;
               for (int j = 0; j < local; j++) {
                  uh += BsplValueLocal[j] * BsplValueLocalBar[j];
               }
               double du = value, u = uh + du;
               // When uh equals strike - x the ratio is 1. It falls quickly once uh rises above
               // that: uh 0.01 higher gives 1e-5 / 0.01001, about 1e-3.
               double ratio = du / (u - (strikePrice - msplValue[nGauss - 1]));
               forcingVector[i - 1]
                       += qWeight[nGauss - 1] * BsplValueLocalBar[i - 1]
                       * Math.pow(ratio, 2);
            } // end for (int nGauss=1 ...
         }  // end for (int i=1; ...
         for (int i = 0; i < local; i++) {
            // The overall scale is -elementLength * rate * strike. forcingJac below is the
            // derivative of this vector with respect to the coefficients, so a change to one must
            // be matched in the other.
            forcingVector[i] = -forcingVector[i] * elementLength
                    * interestRate * strikePrice;
         }

         for (int i = 0; i < local; i++) {// for forcing Jacobian
            for (int j = 0; j < local; j++) {
               forcingJac[i][j] = 0.0;
            }
         }
         for (int i = 1; i <= local; i++) {
            for (int j = 1; j <= local; j++) {
               for (int nGauss = 1; nGauss <= msplValue.length; nGauss++) {
                  BsplValueLocalBar[0] = BsplValue[0][nGauss - 1];
                  BsplValueLocalBar[1] = BsplValue[1][nGauss - 1];
                  BsplValueLocalBar[2] = BsplValue[2][nGauss - 1];
                  BsplValueLocalBar[3] = BsplValue[6][nGauss - 1];
                  BsplValueLocalBar[4] = BsplValue[7][nGauss - 1];
                  BsplValueLocalBar[5] = BsplValue[8][nGauss - 1];
                  //
                  // Compute the value of soln at the current quad pt
                  //
                  uh = 0.;
                  for (int k = 0; k < local; k++) {
                     uh += BsplValueLocal[k] * BsplValueLocalBar[k];
                  }
                  // The derivative of (value / d)^2 with respect to uh is -2 * value^2 / d^3.
                  // Together with the minus sign in the vector, this gives the +2 * value^2 scale
                  // applied below.
                  double ratio = 1. / (uh + value - (strikePrice - msplValue[nGauss - 1]));
                  forcingJac[i - 1][j - 1] += qWeight[nGauss - 1] * BsplValueLocalBar[j - 1]
                          * BsplValueLocalBar[i - 1] * Math.pow(ratio, 3);
               } // end for (int nGauss=1; ...
            }  // end for (int j=1; ...
         }  // end for (int i=1; ...

         for (int i = 0; i < local; i++) {
            for (int j = 0; j < local; j++) {
               forcingJac[i][j] = forcingJac[i][j] * elementLength * 2.0
                       * Math.pow(value, 2) * interestRate * strikePrice;
            }
         }

      }
   }

   class PdeCoeffs implements FeynmanKac.PdeCoefficients {

      // Set the constants from the data
      private final double sigma = OptionComparison.sigma;
      private final double interestRate = OptionComparison.rate;
      private final double dividend = OptionComparison.dividend;

      // define the PDE coefficients.
      public double sigma(double stockPrice, double time) {
         // Volatility scales with the price, so sigmaPrime, its derivative with respect to
         // stockPrice, is the constant sigma.
         return sigma * stockPrice;
      }

      public double sigmaPrime(double stockPrice, double time) {
         return sigma;
      }

      public double mu(double stockPrice, double time) {
         // The drift is (rate - dividend) * S. With dividend 0 it reduces to rate * S.
         return (interestRate - dividend) * stockPrice;
      }

      public double kappa(double stockPrice, double time) {
         return interestRate;
      }

   } // PdeCoeffs

   class Boundaries implements FeynmanKac.Boundaries {

      // Set the constants from the data
      final double strikePrice = OptionComparison.strike;

      // terminal condition (put payoff at expiry)
      public double terminal(double stockPrice) {
         return (Math.max(strikePrice - stockPrice, 0.));
      }

      // left hand boundary condition at s = 0
      public void leftBoundaries(double time, double[][] boundary) {

         // Exactly two rows are filled, matching nLeftBounds. All four entries of each row are
         // cleared first, so only the ones set below are nonzero.
         for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 4; j++) {
               boundary[i][j] = 0.;
            }
         }
         boundary[0][1] = 1.;
         boundary[0][3] = -1.;
         boundary[1][2] = 1.;
      }

      // right hand boundary condition
      public void rightBoundaries(double time, double[][] boundary) {

         // Exactly three rows are filled, matching nRightBounds.
         for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
               boundary[i][j] = 0.;
            }
         }
         boundary[0][0] = 1.;
         boundary[1][1] = 1.;
         boundary[2][2] = 1.;
      }

   } // end Boundaries

} // end of class OptionComparison
