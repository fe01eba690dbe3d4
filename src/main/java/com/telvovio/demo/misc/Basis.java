/*
 * Shows a Swing window that samples an analytical curve at 100 points, fits it with a
 * UserBasisRegression built on a chosen basis, and plots both curves on one chart. The constructor
 * fixes the sample points and random factors once and builds the axes. drawGraph then creates the
 * regression, feeds it every sample through computeFunc and evaluates the fit in computeUser, all
 * before the controls exist. Afterwards, each change to either combo box or to the coefficient
 * scroll bar goes through update, which removes the two plotted lines and runs drawGraph again.
 * The fields ubr, textFunc and textUser are rewritten by drawGraph and read by the description
 * label and the coefficients dialog.
 */
package com.telvovio.demo.misc;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.chart.JFrameChart;
import com.telvovio.math.Hyperbolic;
import com.telvovio.math.JMath;
import com.telvovio.math.Physical;
import com.telvovio.stat.Random;
import com.telvovio.stat.RegressionBasis;
import com.telvovio.stat.UserBasisRegression;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.EventListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextArea;

/**
 * This class is sample demo code for the UserBasisRegression<br>
 * class.
 */
public class Basis extends JFrameChart {
    
    // Controls
    private JComboBox jComboBoxUser;
    /**
     * Picks the analytical function; each item is a Label whose index selects a case in
     * computeFunc.
     */
    private JComboBox jComboBoxFunc;
    private JTextArea displayText;
    /**
     * Shows the current scroll bar value, which jScrollCoefValueChanged keeps in step.
     */
    private JLabel jLabelSNC;
    /**
     * Its value is the number of basis terms used both to build the regression and to evaluate it.
     */
    private JScrollBar jScrollCoef;
    private Chart chart;
    private AxisXY axis;
    private AxisXY axis2;
    private Data lineUser;
    private Data lineFunc;
    /**
     * Rebuilt on every drawGraph call, so coefficients read from it always belong to the current
     * function, basis and term count.
     */
    private UserBasisRegression ubr;
    /**
     * Sample count; every loop over x, f and rand runs to this bound rather than to an array
     * length.
     */
    private final int npoints = 100;
    private final int defCoef = 4; // Default # of coefficients
    /**
     * Fixed x window shared by both axes; the samples run from 0 to just under 3π (about 9.42), so
     * they stay inside it.
     */
    private final double[] xrange = {0.0, 10.0};
    private final double[] yrange = {-15.0, 15.0};
    /**
     * Plain text of the analytical function, set by computeFunc and shown in the label and dialog.
     */
    private String textFunc;
    /**
     * A MessageFormat pattern in which {0} stands for the frequency, filled with "k" or a term
     * number when displayed.
     */
    private String textUser;
    private double x[];
    private double y[];
    private double f[];
    /**
     * Uniform random factors drawn once in the constructor, so function 4 keeps the same noise
     * across redraws.
     */
    private double rand[];

    /** 
     * Creates new form Basis. Set up graph with user
     * interface.
     */
    private Basis(boolean autoExit) {
        // With autoExit false, every window listener registered on the frame so far is removed, so
        // none of the inherited close handling runs.
        if (!autoExit) {
            EventListener[] listeners = getListeners(WindowListener.class);
            for (int i=0; i<listeners.length; i++) {
                removeWindowListener((WindowListener)listeners[i]);
            }            
        }
        this.setSize(800, 600);
        this.setLocation(64, 64);
        this.setTitle("User Basis Regression");
        
        double pi = Physical.constant("PI").doubleValue();
        x = new double[npoints];
        rand = new double[npoints];
        Random r = new Random();
        for (int j = 0; j < npoints; j++) {
            // Spreads the points evenly over [0, 3π); for example j = 50 gives 1.5π, about 4.712.
            x[j] = 3.0*pi*j/npoints;
            rand[j] = r.nextDouble();
        }
        // Order matters: drawGraph attaches data to the axis made here, and it runs before
        // initComponents, so the null checks on the controls make it use defCoef and index 0. It
        // also sets textFunc and textUser, which getDescription needs inside initComponents.
        createChart();
        drawGraph();
        initComponents();
    }
    
    /**
     * Entry point.
     */
    public static void main (String args[]) {
        boolean autoExit = true;
        if (args.length > 0) {
            // Only the first argument is checked, and only the exact string -noexit turns auto
            // exit off.
            if (args[0].equals("-noexit")) {
                autoExit = false;
            }
        }
        new Basis(autoExit).setVisible(true);
    }
        
    // Show coefficients based on the current user basis function and the number of coefficents
    public void detailButtonActionPerformed(ActionEvent evt) {
        // Column width shared by all three text areas; it also drives where the equation text
        // wraps.
        int nc = 35;

        MessageFormat formatUser = new MessageFormat(textUser);
                                
        // Information panel
        JPanel textpanel = new JPanel(new BorderLayout());
        
        // Message header 
        JTextArea text1 = new JTextArea(" ", 2, nc);
        // Filling the pattern with "k" gives the generic form, for example "sin(kx)".
        String strK = formatUser.format(new Object[]{new String("k")});
        text1.setText("Leading coefficients of " + strK + " to fit " + textFunc);
        
        // Message 1: coefficients 
        int ncoef = jScrollCoef.getValue();
        JTextArea text2 = new JTextArea(" ", ncoef+1, nc);
        StringBuffer sb = new StringBuffer("\n");
        double[] coef = ubr.getCoefficients();
        DecimalFormat formatCoef = new DecimalFormat("##0.0000");
        for (int j=0; j<ncoef; j++) {            
            sb.append("Coefficient #" + (j+1) + " = " + formatCoef.format(coef[j]) + "\n");
        }
        text2.setText(sb.toString());
        text2.setEditable(false);
        text2.setBackground(textpanel.getBackground());
        
        // Message 2: analytical equation 
        JTextArea text3 = new JTextArea(" ", 2, nc);
        sb = new StringBuffer("Analytical equation of the estimate:\ny = ");

        int nline = 0;
        boolean term = false;
        DecimalFormat formatEqn = new DecimalFormat("##0.####");
        for (int j=0; j<ncoef; j++) {
            String strUser = formatUser.format(new Object[]{new Integer(j+1)});
            // A term is kept only if its magnitude, rounded to four decimals, is not "0.0000";
            // since the text is compared, anything printed as "0.0000" or smaller is dropped.
            if (formatCoef.format(JMath.abs(coef[j])).compareTo("0.0000") > 0) { 
                // A separator goes in only after a term has already been written, so the equation
                // never starts with " + ".
                if (term) {
                    sb.append(" + ");
                }

                // Wraps once the text passes twice the width per finished line: after 70
                // characters, then 140, and so on, indenting the next line.
                if (sb.length() > nc*(nline+1)*2) {
                    sb.append("\n    ");
                    nline++;
                }
               
                // Patterns with spaces, such as "sin({0}x) * cos({0}x)", are bracketed so the
                // coefficient multiplies the whole product or sum.
                if (textUser.indexOf(" ") == -1) {
                    // No " " in textUser
                    sb.append(formatEqn.format(coef[j])+ "*" + strUser);
                } else {
                    // " " in textUser
                    sb.append(formatEqn.format(coef[j])+ "*[" + strUser + "]");
                }
                term = true;
            }
        }
        // When every coefficient rounds to zero, a single zero term in k is written so the
        // equation is not left empty.
        if (!term) {
            if (textUser.indexOf(" ") == -1) {
            // No " " in textUser
                sb.append("0 * " + strK); 
            } else {
            // " " in textUser
                sb.append("0 * [" + strK + "]"); 
            }
        }
        text3.setText(sb.toString());
        
        // Show a message dialog of coefficients
        textpanel.add(text1, BorderLayout.NORTH);       
        textpanel.add(text2, BorderLayout.CENTER);
        textpanel.add(text3, BorderLayout.SOUTH);

        JOptionPane.showMessageDialog(this, textpanel, 
                                      "Coefficients", JOptionPane.INFORMATION_MESSAGE);
    }
    
    // Return two messages of a description label
    private String getDescription() {
        // Two lines, function then basis in terms of k, shown in the text area above the chart.
        StringBuffer sb = new StringBuffer();
        sb.append("Analytical Function: " + textFunc);
     
        MessageFormat formatUser = new MessageFormat(textUser);
        String strUser = formatUser.format(new Object[]{new String("k")});
        sb.append("\nUser Basis Function: " + strUser);
        return sb.toString();
    }
    
    // Create two Axis (x-y)
    private void createChart() {
        chart = getChart();
        axis = new AxisXY(chart);
        // Both axes use the same viewport, so the background axis draws over exactly the same plot
        // area.
        axis.setViewport(0.05, 0.98, 0.05, 0.95);
        chart.getLegend().setPaint(true);
        chart.getLegend().setViewport(0.7, 0.9, 0.1, 0.05);
        // Autoscaling is set to 0 and the window is then fixed, so the view stays at 0..10 by
        // -15..15 whatever the data.
        axis.getAxisX().setAutoscaleInput(0);
        axis.getAxisX().setWindow(xrange);
        axis.getAxisX().setDensity(2);
        axis.getAxisX().setNumber(11);
        axis.getAxisX().setTickLength(-1.0);
        axis.getAxisX().setTextFormat(new DecimalFormat("#0"));     
        axis.getAxisY().setAutoscaleInput(0);
        axis.getAxisY().setWindow(yrange);
        axis.getAxisY().setDensity(2);
        // Seven labels over -15..15 gives steps of 5: -15, -10, ..., 15; the x axis gets eleven
        // labels, one per integer from 0 to 10.
        axis.getAxisY().setNumber(7);
        axis.getAxisY().setTextFormat(new DecimalFormat("##0"));
        axis.getAxisY().setTickLength(-1.0);       

        // Background axis
        axis2 = new AxisXY(chart);
        axis2.setViewport(0.05, 0.98, 0.05, 0.95);
        axis2.getAxisX().setType(3);
        axis2.getAxisX().setAutoscaleInput(0); 
        axis2.getAxisX().setWindow(xrange);
        axis2.getAxisX().setDensity(2);
        axis2.getAxisX().setNumber(11);
        axis2.getAxisX().setTickLength(-1.0);
        // The tick labels of this second axis are drawn in white, so only the labels of the first
        // axis show as text.
        axis2.getAxisX().setTextColor(Color.white);
        axis2.getAxisY().setType(4);
        axis2.getAxisY().setAutoscaleInput(0);
        axis2.getAxisY().setWindow(yrange);
        axis2.getAxisY().setDensity(2);
        // Eleven divisions over -15..15 give a step of 3 on this background axis.
        axis2.getAxisY().setNumber(11);
        // Places this axis where the window's upper x and upper y meet, at (10, 15).
        axis2.setCross(xrange[1], yrange[1]);
        axis2.getAxisY().setTickLength(-1.0);
        axis2.getAxisY().setTextColor(Color.white);
    }

    // Set up the user interface
    private void initComponents() {
        Container con = this.getContentPane();

        // Information panel
        JPanel infopanel = new JPanel();
        // getDescription reads textFunc and textUser, which drawGraph must already have set.
        displayText = new JTextArea(getDescription(), 2, 20);
        displayText.setEditable(false);
        JButton buttonDetail = new JButton ("Show Coefficients");
        buttonDetail.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                detailButtonActionPerformed(evt);
            }}
        );
        infopanel.add(displayText);
        infopanel.add(buttonDetail);
        con.add(infopanel, BorderLayout.NORTH);
        
        // JPanel panel2
        JPanel panel2 = new JPanel();
        
        // Combo box for analytical functions
        Label userFunc[] = {
            new Label("Function 1 (sin)", 0),
            new Label("Function 2 (cos)", 1),
            new Label("Function 3 (sin*cos)", 2),
            new Label("Function 4 (sin*Random)", 3),
        };
        jComboBoxFunc = new JComboBox<Label>();
        for (int j=0; j<userFunc.length; j++) {
            jComboBoxFunc.addItem(userFunc[j]);
        }
        // Selecting index 0 here happens before the listener is added, so it does not trigger a
        // redraw.
        jComboBoxFunc.setSelectedIndex(0);
        jComboBoxFunc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxFuncActionPerformed(evt);
            }}
        );
        
         // Combo box for selecting user basis functions
        Label userBasis[] = {
            new Label("sin(kx)", 0),                                // BasisSin
            new Label("cos(kx)", 1),                                // BasisCos
            new Label("sin(kx) * cos(kx)", 2),                      // BasisProd
            new Label("sin(kx) + cos(kx)", 3),                      // BasisSum
        };
        jComboBoxUser = new JComboBox<Label>();
        for (int j=0; j<userBasis.length; j++) {
            jComboBoxUser.addItem(userBasis[j]);
        }
        jComboBoxUser.setSelectedIndex(0);
        jComboBoxUser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxUserActionPerformed(evt);
            }}
        );
        
        // Number of coefficents label
        jLabelSNC = new JLabel();
        // Matches the scroll bar's starting value set below.
        jLabelSNC.setText("# Coefficients = " + defCoef);
        
        // Scroll bar for changing the number of coefficients
        jScrollCoef = new JScrollBar(JScrollBar.HORIZONTAL);
        // Value 4, extent 1, minimum 1, maximum 9; with an extent of 1 the reachable values are 1
        // to 8.
        jScrollCoef.setValues(defCoef, 1, 1, 9);
        jScrollCoef.setBlockIncrement(1);
        jScrollCoef.setPreferredSize(new Dimension(100, 15));
        jScrollCoef.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent evt) {
                jScrollCoefValueChanged(evt);
            }}
        );
        
        // Add the above 4 components
        panel2.add(jComboBoxFunc);
        panel2.add(jComboBoxUser);
        panel2.add(jLabelSNC);
        panel2.add(jScrollCoef);
        con.add(panel2, BorderLayout.SOUTH);
    }

    // Set up the graph by creating two Data instances (Analytical and [User])
    private void drawGraph() {
        // Before initComponents runs the scroll bar is null, so the default term count is used.
        int nc = defCoef;
        if (jScrollCoef != null) {
            nc = jScrollCoef.getValue();
        }

        // Which user basis functions?
        int iBasis = 0;
        if (jComboBoxUser != null) {
            Label basis = (Label)jComboBoxUser.getSelectedItem();
            iBasis = basis.index;
        }
        // The index picks both the basis class given to the regression and the matching display
        // pattern; computeUser uses the same index to rebuild the fit.
        switch (iBasis) {
            case 0:
                ubr = new UserBasisRegression(new BasisSin(), nc, false);
                textUser = "sin({0}x)";
                break;
            case 1:
                ubr = new UserBasisRegression(new BasisCos(), nc, false);
                textUser = "cos({0}x)";
                break;
            case 2:
                ubr = new UserBasisRegression(new BasisProd(), nc, false);
                textUser = "sin({0}x) * cos({0}x)";
                break;
            case 3:
                ubr = new UserBasisRegression(new BasisSum(), nc, false);
                textUser = "sin({0}x) + cos({0}x)";
                break;
            case 4:
                ubr = new UserBasisRegression(new BasisSinh(), nc, false);
                textUser = "sinh({0}x)";
                break;
            case 5:
                ubr = new UserBasisRegression(new BasisCosh(), nc, false);
                textUser = "cosh({0}x)";
                break;
        }

        // The original function
        f = computeFunc(x);
        lineFunc = new Data(axis, x, f);
        lineFunc.setLineColor(Color.blue);
        lineFunc.setLineWidth(2.0);
        lineFunc.setTitle("Analytical Function");
        
        // Compute the user basis regressions
        y = computeUser(x);
        lineUser = new Data(axis, x, y);        
        lineUser.setLineColor(Color.red);
        lineUser.setLineWidth(0.5);     
        lineUser.setLineDashPattern(Data.DASH_PATTERN_DOT);
        lineUser.setTitle("User Basis Regression");
    }

    // Return an analytical Fourier function: Can be any function
    private double[] computeFunc(double[] x) {
        double[] f = new double[x.length];
        int iFunc = 0;
        if (jComboBoxFunc != null) {
            Label func = (Label)jComboBoxFunc.getSelectedItem();
            iFunc = func.index;
        }
        switch (iFunc) {
            case 0:
                for (int j = 0; j < npoints; j++) {
                    // Every sample gets weight 1.0 in the regression.
                    f[j] = JMath.sin(x[j]) + 7.0*JMath.sin(3.0*x[j]);
                    ubr.update(x[j], f[j], 1.0);
                }
                textFunc = "sin(x) + 7sin(3x)";   
                break;
            case 1:
                for (int j = 0; j < npoints; j++) {
                    f[j] = JMath.cos(x[j]) + 7.0*JMath.cos(3.0*x[j]);
                    ubr.update(x[j], f[j], 1.0);
                }
                textFunc = "cos(x) + 7cos(3x)";   
                break;
            case 2:
                for (int j = 0; j < npoints; j++) {
                    f[j] = 10. * JMath.cos(x[j]) * JMath.sin(x[j]);
                    ubr.update(x[j], f[j], 1.0);
                }
                textFunc = "10 * cos(x) * sin(x)";   
                break;
            case 3:
                for (int j = 0; j < npoints; j++) {
                    // The fixed rand factor in [0,1) scales each sample, so the curve stays the
                    // same between redraws of this function.
                    f[j] = 8. * JMath.sin(2*x[j]) * rand[j];
                    ubr.update(x[j], f[j], 1.0);
                }
                textFunc = "8sin(2x) * Uniform Random [0,1]";   
                break;
        }
        return f;
    }

    // Return values of the fitted user basis regression at the given points
    private double[] computeUser(double[] x) {
        double[] f = new double[x.length];
        // Uses the same term count as drawGraph, so k never passes the length of coef.
        int nc = defCoef;
        if (jScrollCoef != null) {
            nc = jScrollCoef.getValue();
        }
        // The fit is rebuilt here as a sum of coefficient times basis value at each x, instead of
        // asking the regression for predictions.
        double[] coef = ubr.getCoefficients();
        
        // Which user basis functions?
        int iBasis = 0;
        if (jComboBoxUser != null) {
            Label basis = (Label)jComboBoxUser.getSelectedItem();
            iBasis = basis.index;
        }
        
        for (int j = 0; j < npoints; j++) {
            double sum = 0.;
            double user = 0.;
            // For example, with nc = 2 and the sin basis each point gets coef[0]*sin(x) +
            // coef[1]*sin(2x).
            for (int k = 0; k < nc; k++) {
                switch (iBasis) {
                    // Cases 0 to 3 match BasisSin, BasisCos, BasisProd and BasisSum, which
                    // drawGraph pairs with the same indexes.
                    case 0:
                        user = JMath.sin((k+1)*x[j]);
                        break;
                    case 1:
                        user = JMath.cos((k+1)*x[j]);
                        break;
                    case 2:
                        user = JMath.sin((k+1)*x[j]) * JMath.cos((k+1)*x[j]);
                        break;
                    case 3:
                        user = JMath.sin((k+1)*x[j]) + JMath.cos((k+1)*x[j]);
                        break;
                    case 4:
                        user = Hyperbolic.sinh((k+1)*x[j]);
                        break;
                    case 5:
                        user = Hyperbolic.sinh((k+1)*x[j]);
                        break;
                }
                sum += coef[k] * user;
            }
            f[j] = sum;
        }
        return f;
    }
    
    // Redraw when the user changes a function or the number of coefficients
    private void update() {
        // The old lines are removed first; otherwise every redraw would add two more lines to the
        // axis.
        if (lineFunc != null) lineFunc.remove();
        if (lineUser != null) lineUser.remove();
        drawGraph();
        repaint();
        // The function or basis text may have changed in drawGraph, so the label is refreshed as
        // well.
        displayText.setText(getDescription());
    }
    
    private void jComboBoxFuncActionPerformed(ActionEvent evt) {
        update();
    }
    
    private void jComboBoxUserActionPerformed(ActionEvent evt) {
        update();
    }
    
    private void jScrollCoefValueChanged(AdjustmentEvent evt) {                                         
        // Fires on every adjustment, so each step of the scroll bar refits and redraws.
        jLabelSNC.setText("# Coefficients = "+jScrollCoef.getValue());
        update();
    }
    
    /**
     * Implementations of RegressionBasis interfaces.
     */
    class BasisCosh implements RegressionBasis {
        /**
         * k is a zero-based term index, the same k that computeUser pairs with coef[k], so term 0
         * uses frequency 1: cosh(x).
         */
        public double basis(int k, double x) {
            return Hyperbolic.cosh((k+1)*x);
        }
    }
    class BasisSinh implements RegressionBasis {
        public double basis(int k, double x) {
            return Hyperbolic.sinh((k+1)*x);
        }
    }
    class BasisLog implements RegressionBasis {
        public double basis(int k, double x) {
            // Term 0 is log(x); with the sample x starting at 0 that value is the logarithm of
            // zero.
            return JMath.log((k+1)*x);
        }
    }
    class BasisExp implements RegressionBasis { 
        public double basis(int k, double x) { 
            // Term k grows as exp((k+1)x); at x = 9 the third term is already exp(27).
            return JMath.exp((k+1)*x); 
        } 
    } 
    class BasisSum implements RegressionBasis { 
        public double basis(int k, double x) { 
            // Term 0 is cos(x) + sin(x), the same value computeUser forms for index 3.
            return JMath.cos((k+1)*x) + JMath.sin((k+1)*x); 
        } 
    } 
    class BasisProd implements RegressionBasis { 
        public double basis(int k, double x) { 
            // Term 0 is cos(x)*sin(x), the same value computeUser forms for index 2.
            return JMath.cos((k+1)*x) * JMath.sin((k+1)*x); 
        } 
    } 
    class BasisCos implements RegressionBasis { 
        public double basis(int k, double x) { 
            return JMath.cos((k+1)*x); 
        } 
    } 
    class BasisSin implements RegressionBasis { 
        public double basis(int k, double x) { 
            // Term 0 is sin(x) and term 2 is sin(3x), the basis used by default.
            return JMath.sin((k+1)*x); 
        } 
    }
    
    // Class for JComboBox indexes
    private static class Label {
        /**
         * Text the combo box shows, through toString.
         */
        String label;
        /**
         * Case number read by the switches; it is independent of where the item sits in its combo
         * box.
         */
        int index;

        Label(String label, int index) {
            this.label = label;
            this.index = index;
        }

        public String toString() {
            // JComboBox displays each item by its toString, so the box shows this label text.
            return label;
        }

    }
}
