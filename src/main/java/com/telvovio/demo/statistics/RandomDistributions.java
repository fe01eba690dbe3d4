/*
 * Shows a histogram of samples drawn from one of 21 distributions picked with radio buttons, with
 * a text summary of the draw below the controls. Every change of selection, sample count or bin
 * count ends in updateChart, which builds a new chart and calls setup. setup draws values with
 * randomValue, counts them into numBins equal intervals between the observed minimum and maximum,
 * and labels each bar with its interval. The index randomK is shared state: it picks the draw in
 * randomValue, the title and the label format, and index 20 switches to one multivariate normal
 * vector from a fixed matrix.
 */
package com.telvovio.demo.statistics;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Bar;
import com.telvovio.chart.BarSet;
import com.telvovio.chart.Chart;
import com.telvovio.math.Cholesky;
import com.telvovio.stat.Random;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import java.util.EventListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class RandomDistributions extends com.telvovio.chart.JFrameChart{
    private JFrame parentFrame;
    /**
     * When exitOnClose is false, every window listener registered during superclass construction
     * is removed, so closing runs only the exitForm listener added in initComponents. The
     * constructor then selects the button for the default randomK and draws the first chart.
     */
    public RandomDistributions(boolean exitOnClose) {
        if(!exitOnClose) {
            EventListener[] listenerArray = getListeners(WindowListener.class);
            for (int i=0; i < listenerArray.length; i++) {
                removeWindowListener((WindowListener)listenerArray[i]);
            }
        }
        setSize(new Dimension(800, 600));
        setLocation(64,64);
        setTitle("Random Distributions");
        initComponents ();
        rb[randomK].setSelected(true);
        updateChart();
   }

   /**
    * set_rname has to run before the button loop, because each button's label is read from rname.
    */
   private void initComponents () {
        addWindowListener (new WindowAdapter () {
            @Override
            public void windowClosing (WindowEvent evt) {
                exitForm (evt);
            }
        }
        );

        jPanel1 = new JPanel ();
        jPanel2 = new JPanel ();
        jLabel1 = new JLabel ();
        jTextField1 = new JTextField ();
        jLabel2 = new JLabel ();
        jTextField2 = new JTextField ();
        jPanel3 = new JPanel ();
        set_rname();
        for(int i=0; i<numDist; i++) {
            rb[i] = new JRadioButton(rname[i]);
            jPanel3.add(rb[i]);
            // The buttons are in no ButtonGroup, so methodActionPerformed clears the others
            // itself; a JRadioButton's action command defaults to its label, which is how the
            // handler matches it against rname.
            rb[i].addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent evt ) {
                    methodActionPerformed(evt.getActionCommand());
                }
            }
            );
        }
        jPanel4 = new JPanel ();
        jTextArea1 = new JTextArea ();

        setLayout (new BoxLayout(getContentPane(), BoxLayout.X_AXIS));

        jPanel1.setLayout (new BorderLayout ());

        jPanel1.setMaximumSize (new Dimension (300, 500));
        jPanel1.setPreferredSize (new Dimension (300, 500));

        jPanel2.setLayout (new GridLayout (2, 2));
        jPanel2.setMaximumSize (new Dimension (400, 40));
        jPanel2.setMinimumSize (new Dimension (0, 0));
        jPanel2.setPreferredSize (new Dimension (300, 40));

        jLabel1.setHorizontalAlignment (JLabel.RIGHT);
        jLabel1.setText ("Number of Samples: ");
        jLabel1.setMaximumSize (new Dimension (100, 20));
        jLabel1.setMinimumSize (new Dimension (25, 10));
        jLabel1.setPreferredSize (new Dimension (100, 20));
        jPanel2.add (jLabel1);

        jTextField1.setText (String.valueOf(numPoints));
        jTextField1.setMaximumSize (new Dimension (50, 20));
        jTextField1.setMinimumSize (new Dimension (0, 0));
        jTextField1.setPreferredSize (new Dimension (50, 20));
        jTextField1.addActionListener (new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextField1ActionPerformed(evt);
            }
        });
        jPanel2.add (jTextField1);

        jLabel2.setHorizontalAlignment (JLabel.RIGHT);
        jLabel2.setText ("Number of Bins: ");
        jLabel2.setMaximumSize (new Dimension (100, 20));

        jLabel2.setPreferredSize (new Dimension (100, 20));
        jPanel2.add (jLabel2);

        jTextField2.setText (String.valueOf(numBins));
        jTextField2.setMaximumSize (new Dimension (50, 20));

        jTextField2.setPreferredSize (new Dimension (50, 20));
        jTextField2.addActionListener (new ActionListener () {
            public void actionPerformed(ActionEvent evt) {
                jTextField2ActionPerformed(evt);
            }
        });
        jPanel2.add (jTextField2);

        jPanel1.add (jPanel2, BorderLayout.NORTH);
        
        // Eleven rows of two give 22 cells for the 21 buttons.
        jPanel3.setLayout (new GridLayout (11, 2));
        jPanel3.setMaximumSize (new Dimension (400, 250));
        jPanel3.setPreferredSize (new Dimension (300, 400));
        jPanel1.add (jPanel3, BorderLayout.CENTER);
        
        jPanel4.setLayout (new GridLayout (1,0));
        jPanel4.setMaximumSize (new Dimension (400, 150));
        jPanel4.setPreferredSize (new Dimension (300, 150));
        jPanel4.setBorder(BorderFactory.createTitledBorder("Summary"));
        jTextArea1.setEditable (false);
        jTextArea1.setMaximumSize (new Dimension (300, 150));
        jTextArea1.setMinimumSize (new Dimension (0, 0));
        jTextArea1.setPreferredSize (new Dimension (300, 150));
        jPanel4.add (jTextArea1);
        jPanel1.add(jPanel4, BorderLayout.SOUTH);
        
        add (jPanel1);

    }
    
    private void jTextField1FocusLost (FocusEvent evt) {
        jTextField1.postActionEvent();
    }
    private void jTextField1ActionPerformed (ActionEvent evt) {
        // Enter in this field commits the sample count and redraws; textUpdateFlag is raised only
        // while the bin field is posted, so it is normally false here.
        numPoints = new Integer(jTextField1.getText().trim()).intValue();
        if(!textUpdateFlag) updateChart();
    }
    
    private void jTextField2ActionPerformed (ActionEvent evt) {
        // When methodActionPerformed posts this field, textUpdateFlag is raised and this redraw is
        // skipped, leaving only the redraw after the selection change.
        numBins = new Integer(jTextField2.getText().trim()).intValue();
        if(!textUpdateFlag) updateChart();
    }
    
    private void methodActionPerformed (String evt) {
        // Commits a bin count that was typed but not entered, without its own redraw; one redraw
        // follows once randomK is set. Text that is not an integer keeps the last bin count. The
        // sample-count field is not read here.
        textUpdateFlag = true;
        try {
            jTextField2.postActionEvent();
        } catch (NumberFormatException e) {
        }
        textUpdateFlag = false;
        // Sets randomK to the index whose name equals the action command and deselects every other
        // button; if no name matches, randomK keeps its old value.
        for(int i=0; i<numDist; i++){
            String rn = rname[i];
            if(!evt.equals(rn)) {
                rb[i].setSelected(false);
            }else{
                rb[i].setSelected(true);
                randomK = i;
            }
        }
        updateChart();
    }
    
    private void updateChart() {
        // A new Chart is set on every redraw, so bars from the previous draw are not carried over;
        // setup fills it and returns the summary text.
        setChart(new com.telvovio.chart.Chart());
        String s = setup(getChart(), numPoints, numBins);
        repaint();
        jTextArea1.setText(s);
    }

    /**
     * ymax and ymin start at -10000 and 10000 and are narrowed to the observed range as values
     * arrive.
     */
    private String setup(Chart c, int numPoints, int numBins){
        bar = null;
        AxisXY axis = new AxisXY(c);
        double[] x=new double[numPoints];
        com.telvovio.stat.Random r=new Random();
        String [] labels = new String[numBins];
        double[] data = new double[numBins];
        double ymax=-10000;
        double ymin=10000;
        for(int j=0; j<numBins; j++) {
            data[j] = 0;
        }
        
        if(randomK!=20){
            x=new double[numPoints];
            for(int i=0; i<x.length; i++){
                x[i] = randomValue(r);
                if(ymax < x[i]) ymax = x[i];
                if(ymin > x[i]) ymin = x[i];
            }
        }else{
            // For index 20 the fixed matrix is Cholesky-factored and x is replaced by the single
            // returned vector, so the histogram counts that vector's components instead of
            // numPoints samples. If factoring or drawing throws, the message is shown and x stays
            // the zero-filled array of length numPoints.
            double[][] sigma = { {  1,  -3,  2 },
                                 { -3,  10, -5 },
                                 {  2,  -5,  6 }   };
            try {                    
                Cholesky cFactor = new Cholesky(sigma);

                x = r.nextMultivariateNormal(cFactor);
                for(int i=0; i<x.length; i++) {
                   if(x[i]<ymin) ymin = x[i];
                   if(x[i]>ymax) ymax = x[i];
                }
            } catch (Exception e){
                JOptionPane.showMessageDialog(this, e.getMessage(), "Exception", JOptionPane.ERROR_MESSAGE);
                e.printStackTrace();
            }
        }
        // Bins are equal slices of ymin to ymax. With ymin 0, ymax 12 and 12 bins the interval is
        // 1, so 3.5 falls in bin 3.
        double dataInterval = (ymax-ymin)/numBins;
        for(int i=0; i<x.length; i++){
            int binNum;
            // A value equal to ymax would compute index numBins, one past the end, so it goes to
            // the last bin. When all values are equal the interval is 0 and every value takes this
            // branch, so no division by zero happens.
            if(ymax==x[i]){
                binNum = numBins-1;
            }else{
                binNum = (int) ( (x[i]-ymin)/dataInterval );
            }
            data[binNum]++;
        }
        // bar chart
        bar = new com.telvovio.chart.Bar(axis, data);
        c.getChartTitle().setTitle( rname[randomK] + " Random Distribution" );
        c.getChartTitle().setFontStyle(Font.BOLD);
        bar.setFillOutlineType(1);

        BarSet set = bar.getBarSet(0);            
        set.setFillColor(Color.red);
        String message = " : ";
        labels = new String[numBins];
        DecimalFormat myFormat = new DecimalFormat();
        // LogNormal (index 15) labels use four fixed decimals; every other distribution uses two.
        if(randomK!=15){
                myFormat.applyPattern("##0.00");
        }else{
                myFormat.applyPattern("0.0000");
        }
        // The first and last labels are set outside the loop, the last counted back from ymax;
        // with one bin the last assignment overwrites the first. Example: ymin 0, interval 0.5 and
        // 4 bins give "0.00 : 0.50", "0.50 : 1.00", "1.00 : 1.50", "1.50 : 2.00".
        labels[0] = String.valueOf(myFormat.format(ymin))+ message + String.valueOf(myFormat.format(ymin+dataInterval));

        for(int i=1; i<numBins-1; i++) labels[i] = String.valueOf(
            myFormat.format(ymin+i*dataInterval)) + message + String.valueOf(myFormat.format(ymin+(i+1)*dataInterval));
        labels[numBins-1] = String.valueOf(myFormat.format(ymax-dataInterval)) + message + String.valueOf(myFormat.format(ymax));
        bar.setLabels(labels, 16);        
        
        axis.getAxisX().getAxisLabel().setTextAngle(90);
        axis.setViewport(.12, .95, .1, .80);
        // Counts show as whole numbers, except for index 20, whose axis gets one decimal.
        if(randomK!=20){
            axis.getAxisY().setTextFormat(new DecimalFormat("###0"));
        }else{
            axis.getAxisY().setTextFormat(new DecimalFormat("#0.0"));
        }
        
        // construct summary string
        StringBuffer sum = new StringBuffer();
        sum.append("Random Distribution: "+rname[randomK]+"\n");
        // Index 20 ignores the sample and bin counts, so its matrix is listed instead.
        if(randomK!=20){
            sum.append("   # Samples: "+numPoints+"\n");
            sum.append("   # Bins: "+numBins+"\n");
        }else{
            sum.append("   Matrix: a[ ][ ] = {{ 1, -3,  2},"+
                                          "{-3, 10, -5},"+
                                          "{ 2, -5,  6}}\n");
        }
        sum.append("   Max Value: "+ymax+"\n");
        sum.append("   Min Value: "+ymin+"\n");
        return sum.toString();
    }
    /**
     * Draws one value for the current randomK with fixed parameters per distribution. At most one
     * test matches; for 20 or any index outside 0 to 19 it returns 0.0, which setup avoids by
     * handling 20 separately.
     */
    double randomValue(Random r){
        double value = 0.0;

        if(randomK==0) value = r.nextDouble();
        if(randomK==1) value = r.nextBeta(1.0, 0.5); 
        if(randomK==2) value = r.nextNormal();
        if(randomK==3) value = r.nextNormalAR();
        if(randomK==4) value = r.nextBinomial(5, 0.5);
        if(randomK==5) value = r.nextCauchy();
        if(randomK==6) value = r.nextChiSquared(5.0);
        if(randomK==7) value = r.nextGamma(0.5);
        if(randomK==8) value = r.nextGeometric(0.5);
        if(randomK==9) value = r.nextHypergeometric(5, 5, 11);
        if(randomK==10) value = r.nextLogarithmic(0.5);
        if(randomK==11) value = r.nextNegativeBinomial(0.5, 0.5);
        if(randomK==12) value = r.nextPoisson(10.0);
        if(randomK==13) value = r.nextExponential();
        if(randomK==14) value = r.nextExponentialMix(30.0, 10.0, 0.5);
        if(randomK==15) value = r.nextLogNormal(0.0, 0.001);
        if(randomK==16) value = r.nextTriangular();
        if(randomK==17) value = r.nextStudentsT(5.0);
        if(randomK==18) value = r.nextVonMises(0.0000001);
        if(randomK==19) value = r.nextWeibull(5.0);

        return value;
    }
   
    /**
     * This order fixes the meaning of randomK everywhere: it matches the button order, the cases
     * in randomValue and the literals 15 and 20 tested in setup.
     */
    public void set_rname(){
        rname[0] = "Standard Pseudo";
        rname[1] = "Beta";
        rname[2] = "Normal";
        rname[3] = "NormalAR";
        rname[4] = "Binomial";
        rname[5] = "Cauchy";
        rname[6] = "ChiSquare";
        rname[7] = "Gamma";
        rname[8] = "Geometric";
        rname[9] = "Hypergeometric";
        rname[10] = "Logarithmic";
        rname[11] = "NegativeBinomial";
        rname[12] = "Poisson";
        rname[13] = "Exponential";
        rname[14] = "ExponentialMix";
        rname[15] = "LogNormal";
        rname[16] = "Triangular";
        rname[17] = "StudentT";
        rname[18] = "VonMises";
        rname[19] = "Weibull";
        rname[20] = "MultivariateNormal";
    }

    private void exitForm (WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    public static void main (String args[]) {
        boolean exitOnClose = true;
        // Passing -noexit as the first argument builds the frame with exitOnClose false.
        if(args.length > 0 && args[0].equals("-noexit")) exitOnClose = false;
        new RandomDistributions(exitOnClose).setVisible(true);
    }
    
    /**
     * Index into rname and rb of the selected distribution.
     */
    private int randomK = 0;
    /**
     * These defaults fill the two text fields until new values are entered.
     */
    private int numPoints = 1000;
    private int numBins = 12;
    private Bar bar;
    
    private final int numDist = 21;
    private JRadioButton[] rb = new JRadioButton[numDist];
    private String[] rname = new String[numDist];
    /**
     * Raised by methodActionPerformed while it posts the bin field, so the field handlers skip
     * their redraw.
     */
    private boolean textUpdateFlag;

    private JTextArea jTextArea1;
    private JPanel jPanel4;
    private JLabel jLabel1;
    private JPanel jPanel3;
    private JLabel jLabel2;
    private JPanel jPanel2;
    private JPanel jPanel1;
    private JTextField jTextField2;
    private JTextField jTextField1;    
}
