/*
 * Builds a mean-risk frontier for five asset classes from fixed per-model return and risk figures
 * held in static fields. On the first construction, calcCorrStrategy derives ten pairwise
 * correlations from an embedded table of 36 observations. The figures are loaded by setEWMA,
 * setSMA or setAHP, directly, through setModel or through initialize. compute solves two linear
 * programs for the lowest and highest reachable portfolio return. Then, for each tenth of a
 * percent between the rounded bounds, it minimizes portfolio standard deviation with a constrained
 * nonlinear solver, filling the parallel results and expected_ret arrays. saveData writes results
 * as text and reports through Swing dialogs; figures, correlations and results are static and
 * shared by every instance.
 */
package com.telvovio.demo.misc;

import com.telvovio.IMSLException;
import com.telvovio.math.DenseLP;
import com.telvovio.math.MinConGenLin;
import com.telvovio.stat.Covariances;

import java.awt.Component;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.nio.DoubleBuffer;

import javax.swing.JOptionPane;

/**
 * All inputs and outputs live in static fields, so two instances set to different models overwrite
 * each other's figures and results.
 */
public class Computer {
	/**
	 * Codes accepted by setModel; any other value is stored but leaves the loaded figures
	 * unchanged.
	 */
	public static final int MODEL_EWMA = 0;
	public static final int MODEL_SMA = 1;
	public static final int MODEL_AHP = 2;
	

	/**
	 * Minimized portfolio standard deviation in percent for each target level; entry k belongs to
	 * expected_ret[k], and each compute call assigns a new array.
	 */
	public static double results [];
	/**
	 * Target portfolio return in percent for each entry of results, rising in steps of 0.1.
	 */
	public static double expected_ret [];
	
	/**
	 * Two-by-two correlation matrices set by calcCorrStrategy, of which compute reads only element
	 * [0][1]. Numbering follows the pair order of the objective in compute: 1 to 4 pair the first
	 * risk with the other four, 5 to 7 the second with the last three, 8 and 9 the third with the
	 * last two, and 10 the fourth with the fifth.
	 */
	private static double[][] w_fCorelations1, w_fCorelations2, w_fCorelations3, w_fCorelations4, w_fCorelations5, w_fCorelations6, w_fCorelations7, w_fCorelations8, w_fCorelations9, w_fCorelations10;
	/**
	 * Shape of each per-pair sample handed to Covariances: 36 rows of two columns, matching the
	 * embedded table of 36 rows by 20 values.
	 */
	private static int N_VARIABLES = 2;
	private static int N_OBSERVATIONS = 36;
	/**
	 * Per-asset risk in percent, copied by compute in solver column order: Deposit, Loan,
	 * CommBond, InvestBond, Equity.
	 */
	private static double w_fRisk1;
	private static double w_fRisk2;
	private static double w_fRisk3;
	private static double w_fRisk4;
	private static double w_fRisk5;
	
	/**
	 * Return range in tenths of a percent set by compute; target levels run from iMin+1 to iMax-1.
	 */
	private static int iMin;
	private static int iMax;
        
	/**
	 * Return and risk figures in percent; all are 0.0 until a preset runs, and each preset
	 * overwrites all ten.
	 */
	private static double i_fDepositReturn;
	private static double i_fDepositRisk;
	private static double i_fLoanReturn;
	private static double i_fLoanRisk;
	private static double i_fInvestBondReturn;
	private static double i_fInvestBondRisk;
	private static double i_fCommBondReturn;
	private static double i_fCommBondRisk;
	private static double i_fEquityReturn;
	private static double i_fEquityRisk;
        
        /**
         * Counts constructions so only the first builds the correlation matrices.
         */
        private static int icount = 0;
        
        /**
         * Records the last code given to setModel; the figures themselves are static and not tied
         * to this field.
         */
        private int model = MODEL_EWMA;
	
	public Computer() {
		// The correlations come from a fixed table, so building them once serves every later
		// instance.
		if ( 0 == icount) {
			calcCorrStrategy();
		}
		icount++;
	}
	
    /**
     * Returns the static array without copying; a later compute assigns a new array, leaving
     * earlier references with the old values.
     */
    public static double[] getResults() {
      return results;
    }

    public static double[] getExpected_ret() {
      return expected_ret;
    }
    
    
    public int getModel() {
    	return this.model;
    }
    
    /**
     * Stores the code before loading figures; for an unknown code only the field changes. compute
     * is not rerun, so results keep the previous frontier until compute is called again.
     */
    public void setModel(int model) {
    	this.model = model;
    	
    	switch (model) {
    	case MODEL_EWMA:
    		this.setEWMA();
    		break;
    	case MODEL_SMA:
    		this.setSMA();
    		break;
    	case MODEL_AHP:
    		this.setAHP();
    		break;
    	default:
    		break;
    	}
    }
    
    /**
     * Returns a new array ordered Deposit, Loan, InvestBond, CommBond, Equity, the same order as
     * getCommodity but not the column order in compute, which puts CommBond before InvestBond.
     */
    public static double[] getReturn() {
    	double [] returns = {i_fDepositReturn, i_fLoanReturn, i_fInvestBondReturn, i_fCommBondReturn, i_fEquityReturn};
    	return returns;
    } 
    
    public static double[] getRisk() {
    	double [] risk = {i_fDepositRisk, i_fLoanRisk, i_fInvestBondRisk, i_fCommBondRisk, i_fEquityRisk};
    	return risk;
    } 
    
    public static String[] getCommodity() {
    	String [] commodity = {"Deposit","Loan","InvestBond","CommBond","Equity"};
    	return commodity;
    } 
    
	/**
	 * Loads the EWMA figures and builds the frontier in one step; the correlations must already
	 * exist, which constructing any instance ensures.
	 */
	void initialize() {
        this.setEWMA ();
		// Compute min and max return values
		compute();
	}
    
    /**
     * setEWMA and setAHP set identical risk values and differ only in returns.
     */
    public void setEWMA () {
       i_fDepositReturn   =   5.92 ;
       i_fDepositRisk     =   3.60 ;
       i_fLoanReturn         =   9.95 ;
       i_fLoanRisk        =   3.21 ;
       i_fInvestBondReturn      =   7.73 ;
       i_fInvestBondRisk  =   4.38 ;
       i_fCommBondReturn    =   6.94 ;
       i_fCommBondRisk    =   4.52 ;
       i_fEquityReturn        =  48.54 ;
       i_fEquityRisk      =  31.33 ;
    }
    
    public void setSMA () {
       i_fDepositReturn   =    6.14 ;
       i_fDepositRisk     =    3.36 ;
       i_fLoanReturn         =   10.02 ;
       i_fLoanRisk        =    2.58 ;
       i_fInvestBondReturn      =    8.22 ;
       i_fInvestBondRisk  =    4.62 ;
       i_fCommBondReturn    =    7.58 ;
       i_fCommBondRisk    =    4.17 ;
       i_fEquityReturn        =    1.35 ;
       i_fEquityRisk      =   30.20 ;
    }
    
    public void setAHP () {
       i_fDepositReturn   =   4.97 ;
       i_fDepositRisk     =   3.60 ;
       i_fLoanReturn         =  11.00 ;
       i_fLoanRisk        =   3.21 ;
       i_fInvestBondReturn      =   7.70 ;
       i_fInvestBondRisk  =   4.38 ;
       i_fCommBondReturn    =   7.70 ;
       i_fCommBondRisk    =   4.52 ;
       i_fEquityReturn        =  45.00 ;
       i_fEquityRisk      =  31.33 ;
    }
	
	/**
	 * Needs the correlation fields from calcCorrStrategy and the figures from a preset. The bound
	 * values start in percent because minFunction and maxFunction scale by 0.01 themselves.
	 */
	public void compute() {

		int    n_dim = 5;
		int    n_equality_cons = 2;

		// both general constraints are equalities; the variable bounds are passed separately
		int    n_lin_cons =  n_equality_cons ;

		int n_A_rows = n_equality_cons ;
		int n_A_cols = n_dim ;

		double[] a = new double[n_A_rows*n_A_cols];
		double[] b = new double[n_equality_cons];
		double[] bound_lind = new double[n_dim];
		double[] bound_uind = new double[n_dim];


		double        f_dep_low, f_ln_low, f_inv_low, f_com_low, f_eq_low;
		double        f_dep_high, f_ln_high, f_inv_high, f_com_high, f_eq_high;

//		  ---- Set constraint values ----

	    f_dep_low  = 0.00;  f_dep_high = 0.00;
		// Bounds are in percent of the portfolio. Deposit's low and high are both zero, fixing its
		// weight at zero, and Equity must hold at least one percent.
		f_ln_low   = 0.00;  f_ln_high  = 71.0 ;
		f_inv_low  = 0.00;  f_inv_high = 74.0;
		f_com_low  = 0.00;  f_com_high = 86.0;
		f_eq_low   = 1.00;  f_eq_high  = 60.0;

		
		// Lowest return in percent reachable with weights inside the bounds and summing to one.
		double minFunction = minFunction (i_fDepositReturn, i_fLoanReturn, i_fCommBondReturn, 
									   i_fInvestBondReturn, i_fEquityReturn,
									   f_dep_low, f_ln_low, f_com_low, 
									   f_inv_low, f_eq_low,f_dep_high, 
									   f_ln_high, f_com_high, f_inv_high, f_eq_high);
		
		// maxFunction minimizes negated returns, so it yields minus the highest reachable return,
		// hence Math.abs below.
		double maxFunction = maxFunction ( i_fDepositReturn, i_fLoanReturn, i_fCommBondReturn, 
									       i_fInvestBondReturn, i_fEquityReturn,
				f_dep_low, f_ln_low, f_com_low, 
				f_inv_low, f_eq_low,f_dep_high, 
				f_ln_high, f_com_high, f_inv_high, f_eq_high);
		
		// The cast happens before the multiply, so the range starts on a whole percent: a minimum
		// of 7.46 gives ceil 8 and iMin 80, making the first target 8.1.
		iMin = (int)Math.ceil(minFunction) * 10;
		
		// A maximum reported as -33.10 gives abs 33.10, floor 33 and iMax 330, making the last
		// target 32.9.
		iMax = (int)Math.floor(Math.abs(maxFunction)) * 10;
		
		//fill risk variables
		w_fRisk1 = this.i_fDepositRisk;
		w_fRisk2 = this.i_fLoanRisk;
		w_fRisk3 = this.i_fCommBondRisk;
		w_fRisk4 = this.i_fInvestBondRisk;
		w_fRisk5 = this.i_fEquityRisk;

        
        // Bounds become fractions for the nonlinear solver only after both LP calls; scaling
        // earlier would make them scale twice, turning 71 into 0.0071 instead of 0.71.
        f_dep_low *= 0.01;  f_dep_high *= 0.01;
        f_ln_low  *= 0.01;  f_ln_high  *= 0.01;
        f_inv_low *= 0.01;  f_inv_high *= 0.01;
        f_com_low *= 0.01;  f_com_high *= 0.01;
        f_eq_low  *= 0.01;  f_eq_high  *= 0.01;

		double f_s2=0.0;

		// The constraint matrix is stored row-major, 2 rows by 5 columns. Row 0 is each asset's
		// return in percent, so it dots with the fractional weights to give the portfolio return
		// in percent. Row 1 sums the weights. The columns follow the order of w_fRisk1..5 and of the
		// correlation pairs, which put CommBond before InvestBond.
		a[0] = i_fDepositReturn * 1. ;                                                 a[1] = i_fLoanReturn;                                                  a[2] = i_fCommBondReturn;                       a[3] = i_fInvestBondReturn;                  a[4] =  i_fEquityReturn;
		// Together with b[1] = 1, this row makes the weights sum to one; b[0] is set per level in
		// the loop.
		a[5] = 1.00 ;             a[6] = 1.00 ;            a[7] = 1.00 ;            a[8] = 1.00 ;             a[9] =  1.00 ;


		b[1] = 1.00;

		// Bounds use the same column order as a, with CommBond before InvestBond.
		bound_lind[0] = f_dep_low  * 1.00; bound_lind[1] = f_ln_low  * 1.00;bound_lind[2] = f_com_low* 1.00; bound_lind[3] = f_inv_low* 1.00; bound_lind[4] = f_eq_low * 1.00;
        bound_uind[0] = f_dep_high * 1.00; bound_uind[1] = f_ln_high * 1.00;bound_uind[2] = f_com_high* 1.00; bound_uind[3] = f_inv_high* 1.00; bound_uind[4] = f_eq_high * 1.00;

        // One slot per level from iMin+1 to iMax-1, so 330 - 81 = 249 slots in the example above.
        // When iMax equals iMin+1 the arrays are empty and the loop does nothing; a smaller iMax
        // gives a negative size and a NegativeArraySizeException.
        results = new double [iMax - (iMin+1)];
        expected_ret = new double [iMax - (iMin+1)];
		for ( int i = iMin+1; i < iMax; i++ ) {
				// Target return in percent, for example i = 81 gives 8.1, in the same percent
				// units as row 0 of a.
				f_s2 = i/10.00;
				// Only the return target changes between passes; the rest of the constraint data
				// stays as set above.
				b[0] = f_s2;
				
				// Objective is the portfolio standard deviation in percent: the square root of
				// each risk squared times its weight squared, plus twice each pair's risk product
				// times correlation times weight product. It reads the static risk and correlation
				// fields when called, not when created.
				MinConGenLin.Function function = new MinConGenLin.Function() {
					public double f(double[] x) {
						
						 return ( Math.sqrt ( ( Math.pow(w_fRisk1,2) * Math.pow (x[0],2) ) +
											 ( Math.pow(w_fRisk2,2) * Math.pow (x[1],2) ) +
											 ( Math.pow(w_fRisk3,2) * Math.pow (x[2],2) ) +
											 ( Math.pow(w_fRisk4,2) * Math.pow (x[3],2) ) +
											 ( Math.pow(w_fRisk5,2) * Math.pow (x[4],2) ) +
											 ( 2* ( w_fRisk1 * w_fRisk2 * w_fCorelations1[0][1] * (x[0])* (x[1])  +
											       w_fRisk1 * w_fRisk3 * w_fCorelations2[0][1] * (x[0])* (x[2])  +
											       w_fRisk1 * w_fRisk4 * w_fCorelations3[0][1] * (x[0])* (x[3])  +
											       w_fRisk1 * w_fRisk5 * w_fCorelations4[0][1] * (x[0])* (x[4])  +
											       w_fRisk2 * w_fRisk3 * w_fCorelations5[0][1] * (x[1])* (x[2])  +
											       w_fRisk2 * w_fRisk4 * w_fCorelations6[0][1] * (x[1])* (x[3])  +
											       w_fRisk2 * w_fRisk5 * w_fCorelations7[0][1] * (x[1])* (x[4])  +
											       w_fRisk3 * w_fRisk4 * w_fCorelations8[0][1] * (x[2])* (x[3])  +
											       w_fRisk3 * w_fRisk5 * w_fCorelations9[0][1] * (x[2])* (x[4])  +
											       w_fRisk4 * w_fRisk5 * w_fCorelations10[0][1] * (x[3])* (x[4])  ) 
											 )  ) );
					
					}
				};
				
				// Two general constraints, both equalities, over five variables with the
				// fractional bounds; a new solver is built for each target level.
				MinConGenLin solver = new MinConGenLin (function,
														 n_dim,
														 n_lin_cons,
														 n_equality_cons,
														 a,
														 b,
														 bound_lind,
														 bound_uind
														);
				
			// A level the solver fails on keeps NaN, which is not plotted.
			double risk = Double.NaN;
			try {
				solver.solve();
				risk = solver.getObjectiveValue();
			}
			catch (IMSLException e) {
		    System.out.println(e.getMessage());
			}

			// The offset maps the first level, i = iMin+1, to index 0.
			results [i-(iMin+1)] = risk;
			expected_ret [i - (iMin+1)] = f_s2;
		}
	}
	
	
	/** Save results to file */
    public void saveData(Component container, String filename) {
        // Needs compute to have run so results exists. Writes one value per line via
        // Double.toString, so a failed level appears as NaN. expected_ret is not written, so each
        // line's target return is known only from its position.
        DataOutputStream out = null;
        try {
           //write data to file
           // BEG_SAMPLE:
       	   DoubleBuffer db = DoubleBuffer.allocate(results.length);
       	   db.put(results[0]);
           out = new DataOutputStream(new FileOutputStream(filename));
           // write data to file
           for (int j = 0; j < results.length; j++) {
              // writeBytes keeps the low byte of each char, which is enough since Double.toString
              // yields ASCII.
              out.writeBytes(Double.toString(results[j]) + "\n");
           }
   
           // close file stream when done.  
           out.close();
           // Reached only when every write and the close succeeded.
           JOptionPane.showMessageDialog(container, "Finished Save As Data\nFilename is " + filename, 
                 "Save As Results", JOptionPane.INFORMATION_MESSAGE);
           // END_SAMPLE
        }
        catch (Exception e) {
           // Uses the text before the first colon of toString as the dialog title, such as the
           // exception class name; with no colon the whole string is used.
           int colon = e.toString().indexOf(':');
           String title = colon >= 0 ? e.toString().substring(0, colon) : e.toString();
           JOptionPane.showMessageDialog(container, e.getMessage(), title, JOptionPane.ERROR_MESSAGE);  
           e.printStackTrace();
        }
        finally {
           // Closes the stream when an exception skipped the close above; errors from this close
           // are ignored.
           try { if (out != null) out.close(); } catch (java.io.IOException e) { }
        }
     }

	
	/**
	 * Builds ten correlation matrices from the embedded table regardless of the loaded model. On
	 * IMSLException the message is printed and the fields after the failing one keep their
	 * previous values.
	 */
	public static void calcCorrStrategy (){

	     // 36 rows of 20 values; pair k of a row combines the value at column k with the value at
	     // column k + 10.
	     double returnData[] = {
	    		 6.67,	 6.67,	 6.67,	 6.67,		10.93,	 10.93,	 10.93,	  8.84,		 8.84,	  9.23,		10.93,	  8.84,		 9.23,	 15.45,		 8.84,	 9.23,		15.45,	  9.23,		 15.45,	 15.45,
	    		  6.72,	  6.72,	  6.72,	  6.72,		 10.86,	 10.86,	  10.86,	  9.39,		 9.39,	 10.26,		 10.86,	 9.39,		 10.26,	 -3.94,		  9.39,	 10.26,		 -3.94,	 10.26,		 -3.94,	 -3.94,
	    		  6.76,	  6.76,	  6.76,	  6.76,		 10.83,	 10.83,	  10.83,	  9.19,		 9.19,	 9.95,		 10.83,	  9.19,		  9.95,	 -0.66,		  9.19,	 9.95,		 -0.66,	  9.95,		 -0.66,	 -0.66,
	    		  6.87,	  6.87,	  6.87,	  6.87,		 10.71,	 10.71,	  10.71,	  8.3,		 8.3,	 9.02,		 10.71,	  8.3,		  9.02,	 -10.61,	  8.3,	 9.02,		 -10.61,  9.02,		 -10.61, -10.61,
	    		  6.89,	  6.89,	  6.89,	  6.89,		 10.58,	 10.58,	  10.58,	  8.87,		 8.87,	 9.72,		 10.58,	  8.87,		  9.72,	 14.66,		  8.87,	 9.72,		 14.66,	  9.72,		 14.66,	 14.66,
	    		  7.03,	  7.03,	  7.03,	  7.03,		 10.58,	 10.58,	  10.58,	  9.19,		 9.19,	 9.95,		 10.58,	  9.19,		  9.95,	  3.62,		  9.19,	 9.95,		 3.62,	  9.95,		 3.62,	 3.62,
	    		  7.23,	  7.23,	  7.23,	  7.23,		 10.59,	 10.59,	  10.59,	  9.21,		 9.21,	 10.12,		 10.59,	  9.21,		 10.12,	 -3.25,		  9.21,	 10.12,		 -3.25,	 10.12,		 -3.25,	 -3.25,
	    		  7.34,	  7.34,	  7.34,	  7.34,		 10.64,	 10.64,	  10.64, 	  9.13,		 9.13,	 9.9,		 10.64,	  9.13,		  9.9,	 -5.23,	          9.13,	 9.9,		 -5.23,   9.9,	 	 -5.23,	 -5.23,
	    		  7.3,	  7.3,	  7.3,	  7.3,		 10.79,	 10.79,	  10.79,	  9.2,		 9.2,	 9.98,		 10.79,	  9.2,		  9.98,	 -2.69,		  9.2,	 9.98,		 -2.69,	  9.98,		 -2.69,	 -2.69,
	    		  7.27,	  7.27,	  7.27,	  7.27,		 10.61,	 10.61,	  10.61,	  8.93,		 8.93,	 9.94,		 10.61,	  8.93,		  9.94,	 -11.22,	  8.93,	 9.94,		 -11.22,  9.94,		 -11.22, -11.22,
	    		  7.15,	  7.15,	  7.15,	  7.15,		 10.62,	 10.62,	  10.62,	  8.88,		 8.88,	 9.89,		 10.62,	  8.88,		  9.89,	 -7.57,		  8.88,	 9.89,		 -7.57,	  9.89,		 -7.57,	 -7.57,
	    		  7.05,	  7.05,	  7.05,	  7.05,		 10.49,	 10.49,	  10.49,	  8.55,		 8.55,	 9.37,		 10.49,	  8.55,		  9.37,	 10.31,		  8.55,	 9.37,		 10.31,	  9.37,		 10.31,	 10.31,
	    		  7.07,	  7.07,	  7.07,	  7.07,		 10.51,	 10.51,	  10.51,	  8.31,		 8.31,	 9.17,		 10.51,	  8.31,		  9.17,	 -0.13,		  8.31,	 9.17,		 -0.13,	  9.17,		 -0.13,	 -0.13,
	    		  7.02,	  7.02,	  7.02,	  7.02,		 10.41,	 10.41,	  10.41,	  8.36,		 8.36,	 8.98,		 10.41,	  8.36,		  8.98,	 -9.28,	          8.36,	 8.98,		 -9.28,	  8.98,		 -9.28,	 -9.28,
	    		  6.86,	  6.86,	  6.86,	  6.86,		 10.43,	 10.43,	  10.43,	  8.44,		 8.44,	 9.04,		 10.43,	  8.44,		  9.04,	 -13.53,	  8.44,	 9.04,		 -13.53,  9.04,		 -13.53, -13.53,
	    		  6.95,	  6.95,	  6.95,	  6.95,		 10.51,	 10.51,	  10.51,	  7.96,		 7.96,	 8.59,		 10.51,	  7.96,		  8.59,	 -12.01,	  7.96,	 8.59,		 -12.01,  8.59,		 -12.01, -12.01,
	    		  6.86,	  6.86,	  6.86,	  6.86,		 10.53,	 10.53,	  10.53,	  7.36,		 7.36,	 8.35,		 10.53,	  7.36,		  8.35,	 -0.73,		  7.36,	 8.35,		 -0.73,	  8.35,		 -0.73,	 -0.73,
	    		  6.82,	  6.82,	  6.82,	  6.82,		 10.41,	 10.41,	  10.41,	  7.11,		 7.11,	 8.13,		 10.41,	  7.11,		  8.13,	 -3.25,		  7.11,	 8.13,		 -3.25,	  8.13,		 -3.25,	 -3.25,
	    		  6.71,	  6.71,	  6.71,	  6.71,		 10.45,	 10.45,	  10.45,	  7,		 7,		7.38,		 10.45,	  7,		 7.38,		11.13,	  7,		7.38,		11.13,	  7.38,		 11.13,	 11.13,
	    		  6.12,	  6.12,	  6.12,	  6.12,		 10.34,	 10.34,	  10.34,	  6.42,		 6.42,	 6.77,		 10.34,	  6.42,		  6.77,	 1.44,		  6.42,	 6.77,		 1.44,	  6.77,		 1.44,	 1.44,	
	    		  5.83,	  5.83,	  5.83,	  5.83,		 10.26,	 10.26,	  10.26,	  7,		 7,		7.69,		 10.26,	  7,		 7.69,		-8.34,	  7,		7.69,		-8.34,	  7.69,		 -8.34,	 -8.34,
	    		  5.79,	  5.79,	  5.79,	  5.79,		 10.1,	 10.1,	  10.1,	  7.48,		 7.48,	 8.05,		 10.1,	  7.48,		  8.05,	 -2.5,		  7.48,	 8.05,		 -2.5,	  8.05,		 -2.5,	 -2.5,
	    		  5.79,	  5.79,	  5.79,	  5.79,		 9.99,	 9.99,	  9.99,	  7.04,		 7.04,	 7.37,		 9.99,	  7.04,		  7.37,	 13.28,		  7.04,	 7.37,		 13.28,	  7.37,		 13.28,	 13.28,
	    		  5.74,	  5.74,	  5.74,	  5.74,		 9.89,	 9.89,	  9.89,	  7,		 7,		7.1,		 9.89,	  7,		 7.1,		0.37,		  7,		7.1,		0.37,	  7.1,		 0.37,	 0.37,	
	    		  5.62,	  5.62,	  5.62,	  5.62,		 9.78,	 9.78,	  9.78,	  6.35,		 6.35,	 6.89,		 9.78,	  6.35,		  6.89,	 -8.09,		  6.35,	 6.89,		 -8.09,	  6.89,		 -8.09,	 -8.09,
	    		  5.2,	  5.2,	  5.2,	  5.2,		 9.51,	 9.51,	  9.51,	  6,		 6,		6.55,		 9.51,	  6,		 6.55,		2.45,		  6,		6.55,		2.45,	  6.55,		 2.45,	 2.45,	
	    		  4.93,	  4.93,	  4.93,	  4.93,		 9.26,	 9.26,	  9.26,	  5.92,		 5.92,	 5.95,		 9.26,	  5.92,		  5.95,	 -11.22,	  5.92,	 5.95,		 -11.22,  5.95,		 -11.22, -11.22,
	    		  4.58,	  4.58,	  4.58,	  4.58,		 9.07,	 9.07,	  9.07,	  5.63,		 5.63,	 6.59,		 9.07,	  5.63,		  6.59,	 3.83,		  5.63,	 6.59,		 3.83,	  6.59,		 3.83,	 3.83,	
	    		  4.59,	  4.59,	  4.59,	  4.59,		 8.92,	 8.92,	  8.92,	  6.19,		 6.19,	 6.99,		 8.92,	  6.19,		  6.99,	 15.59,		  6.19,	 6.99,		 15.59,	  6.99,		 15.59,	 15.59,
	    		  4.63,	  4.63,	  4.63,	  4.63,		 8.91,	 8.91,	  8.91,	  6.54,		 6.54,	 7.04,		 8.91,	  6.54,		  7.04,	 10.1,		  6.54,	 7.04,		 10.1,	  7.04,		 10.1,	 10.1,
	    		  4.66,	  4.66,	  4.66,	  4.66,		 8.9,	 8.9,	  8.9,	  6.59,		 6.59,	 6.97,		 8.9,	  6.59,		  6.97,	 10.96,	          6.59,	 6.97,		 10.96,	  6.97,		 10.96,	 10.96,
	    		  5,	  5,	  5,	  5,		 8.78,	 8.78,	  8.78,	  6,		 6,		6.68,		 8.78,	  6,		 6.68,		4.79,	  6,		6.68,		4.79,	  6.68,		 4.79,	 4.79,	
	    		  4.95,	  4.95,	  4.95,	  4.95,		 8.79,	 8.79,	  8.79,	  6.58,		 6.58,	 7.07,		 8.79,	  6.58,		  7.07,	 11.66,	          6.58,	 7.07,		 11.66,	  7.07,		 11.66,	 11.66,
	    		  5,	  5,	  5,	  5,		 8.8,	 8.8,	  8.8,	  7,		 7,		7.11,		 8.8,	  7,		 7.11,		3.39,	  7,		7.11,		3.39,	  7.11,		 3.39,	 3.39,	
	    		  5,	  5,	  5,	  5,		 8.85,	 8.85,	  8.85,	  6.89,		 6.89,	 7.08,		 8.85,	  6.89,		  7.08,	 -5.79,		  6.89,	 7.08,		 -5.79,	  7.08,		 -5.79,	 -5.79,
	    		  5.1,	  5.1,	  5.1,	  5.1,		 9.05,	 9.05,	  9.05,	  6,		 6,		7.2,		 9.05,	  6,		 7.2,		-6.88,	  6,		7.2,		-6.88,	  7.2,		 -6.88,	 -6.88,
	     };


		 // Row width in units of ten: one observation spans nCols*10 = 20 entries, and each pair's
		 // two columns lie ten apart.
		 int nCols = 2;

		 double returnData11[][] = new double[N_OBSERVATIONS][N_VARIABLES];
		 double returnData12[][] = new double[N_OBSERVATIONS][N_VARIABLES];
		 double returnData13[][] = new double[N_OBSERVATIONS][N_VARIABLES];
		 double returnData14[][] = new double[N_OBSERVATIONS][N_VARIABLES];
		 double returnData15[][] = new double[N_OBSERVATIONS][N_VARIABLES];
		 double returnData16[][] = new double[N_OBSERVATIONS][N_VARIABLES];
		 double returnData17[][] = new double[N_OBSERVATIONS][N_VARIABLES];
		 double returnData18[][] = new double[N_OBSERVATIONS][N_VARIABLES];
		 double returnData19[][] = new double[N_OBSERVATIONS][N_VARIABLES];
		 double returnData20[][] = new double[N_OBSERVATIONS][N_VARIABLES];

		 for (int i = 0; i < N_OBSERVATIONS; i++) {
		     for (int j = 0; j < N_VARIABLES; j++) {
		    	 // Index j*10 + i*20 + k: for i = 1, j = 1 and k = 3 it reads entry 33, column 13
		    	 // of the second row, the second variable of returnData14.
		    	 returnData11[i][j] = returnData [j*10 + i * nCols*10];   //cross section
		    	 returnData12[i][j] = returnData [j*10 + i * nCols*10 +1];
		    	 returnData13[i][j] = returnData [j*10 + i * nCols*10 +2];
		    	 returnData14[i][j] = returnData [j*10 + i * nCols*10 +3];
		    	 returnData15[i][j] = returnData [j*10 + i * nCols*10 +4];
		    	 returnData16[i][j] = returnData [j*10 + i * nCols*10 +5];
		    	 returnData17[i][j] = returnData [j*10 + i * nCols*10 +6];
		    	 returnData18[i][j] = returnData [j*10 + i * nCols*10 +7];
		    	 returnData19[i][j] = returnData [j*10 + i * nCols*10 +8];
		    	 returnData20[i][j] = returnData [j*10 + i * nCols*10 +9];
		     }
		 }


		 // Create a new instance
		 Covariances covar11 = new Covariances(returnData11);
		 Covariances covar12 = new Covariances(returnData12);
		 Covariances covar13 = new Covariances(returnData13);
		 Covariances covar14 = new Covariances(returnData14);
		 Covariances covar15 = new Covariances(returnData15);
		 Covariances covar16 = new Covariances(returnData16);
		 Covariances covar17 = new Covariances(returnData17);
		 Covariances covar18 = new Covariances(returnData18);
		 Covariances covar19 = new Covariances(returnData19);
		 Covariances covar20 = new Covariances(returnData20);


		 try {
//			matrix type 2 requests the correlation matrix
			w_fCorelations1 = covar11.compute(2);
		    w_fCorelations2 = covar12.compute(2);
		    w_fCorelations3 = covar13.compute(2);
		    w_fCorelations4 = covar14.compute(2);
		    w_fCorelations5 = covar15.compute(2);
		    w_fCorelations6 = covar16.compute(2);
		    w_fCorelations7 = covar17.compute(2);
		    w_fCorelations8 = covar18.compute(2);
		    w_fCorelations9 = covar19.compute(2);
		    w_fCorelations10 = covar20.compute(2);
		  }
		  catch (IMSLException e) {
		    System.out.println(e.getMessage());
		  }

	}
	
	
	/**
	 * Linear program for the lowest portfolio return in percent. The weights lie between the
	 * percent bounds divided by 100, one equality row makes them sum to one, and the cost vector
	 * is the asset returns.
	 */
	public static double minFunction (double f_dep_ret, double f_ln_ret, double f_com_ret, double f_inv_ret, double f_eq_ret,
	    				double f_dep_low, double f_ln_low, double f_com_low, double f_inv_low, double f_eq_low,
	    				 double f_dep_high, double f_ln_high, double f_com_high, double f_inv_high, double f_eq_high){
			double lowerBound[] = { f_dep_low*0.01, f_ln_low*0.01,f_com_low*0.01, f_inv_low*0.01, f_eq_low*0.01 };
		    double upperBound[] = { f_dep_high*0.01, f_ln_high*0.01,f_com_high*0.01, f_inv_high*0.01, f_eq_high*0.01 };
		    
		    double a[][] = { {1.00,1.00,1.00, 1.00,1.00} };
		    double b[] = {1.00};
		    double c[] = { f_dep_ret*1.00, f_ln_ret*1.00,f_com_ret*1.00, f_inv_ret*1.00, f_eq_ret*1.00 };
		    		  
		    DenseLP lp = new DenseLP(a, b, c);
		    lp.setLowerBound(lowerBound);
		    lp.setUpperBound(upperBound);
		    try {
		        lp.solve();
		      }
		      catch (IMSLException e) {
		        System.out.println(e.getMessage());
		      }
		    return lp.getOptimalValue() ;
	    }
	
	/**
	 * Same program with the cost vector negated, so the optimum is minus the highest reachable
	 * return; compute takes its absolute value.
	 */
	public static double maxFunction (double f_dep_ret, double f_ln_ret, double f_com_ret, double f_inv_ret, double f_eq_ret,
		    				double f_dep_low, double f_ln_low, double f_com_low, double f_inv_low, double f_eq_low,
		    				 double f_dep_high, double f_ln_high, double f_com_high, double f_inv_high, double f_eq_high){
				double lowerBound[] = { f_dep_low*0.01, f_ln_low*0.01,f_com_low*0.01, f_inv_low*0.01, f_eq_low*0.01 };
			    double upperBound[] = { f_dep_high*0.01, f_ln_high*0.01,f_com_high*0.01, f_inv_high*0.01, f_eq_high*0.01 };
			    
			    double a[][] = { {1.00,1.00,1.00, 1.00,1.00} };
			    double b[] = {1.00};
			    double c[] = { -f_dep_ret*1.00, -f_ln_ret*1.00,-f_com_ret*1.00, -f_inv_ret*1.00, -f_eq_ret*1.00 };
			    		  
			    DenseLP lp = new DenseLP(a, b, c);
			    lp.setLowerBound(lowerBound);
			    lp.setUpperBound(upperBound);
			    try {
			        lp.solve();
			      }
			      catch (IMSLException e) {
			        System.out.println(e.getMessage());
			      }
			    return lp.getOptimalValue() ;
		    }
}
