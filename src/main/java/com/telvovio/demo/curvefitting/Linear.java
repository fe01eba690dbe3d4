/*
 * Shows a window that fits a straight line to a set of (x, y) points with LinearRegression and
 * plots both the points and the line on one chart. Points come from four built-in data sets in the
 * Data menu, from pairs typed into a dialog, from random generation, or from mouse clicks on the
 * chart. getData loads the selected set with its axis titles and ranges, and update redraws the
 * chart and the summary text from the current points. Every input path changes the parallel
 * vectors dataX and dataY and then calls update. The constructor must build the widgets, the menu
 * items and the chart axis before it calls getData, because getData reads the radio items and
 * writes to the axis.
 */
package com.telvovio.demo.curvefitting;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.ChartFunction;
import com.telvovio.chart.Data;
import com.telvovio.chart.JPanelChart;
import com.telvovio.stat.LinearRegression;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import java.util.EventListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The frame is its own listener for button actions and for mouse clicks on the chart panel.
 */
public class Linear extends JFrame implements ActionListener, MouseListener  {
	/**
	 * The line's ChartFunction reads these two fields each time it is evaluated, so the fitted
	 * line always follows their current values.
	 */
	private double intercept, slope;

	/**
	 * This is the error mean square of the latest fit; getDescription shows it only when there are
	 * at least three points.
	 */
	private double mse;
	/**
	 * Starts true, matching the checkbox, and is flipped on each checkbox change; it decides
	 * whether the fit includes an intercept and how the coefficient array is read.
	 */
	private boolean hasIntercept; 

	private Chart chart;
	private AxisXY axis;
	/**
	 * These are the series currently on the chart; update removes them before drawGraph builds new
	 * ones.
	 */
	private Data point, line;
	/**
	 * Entry i of dataX and entry i of dataY form one point, so every add or remove must touch both
	 * vectors.
	 */
	private Vector<Double> dataX; 
	private Vector<Double> dataY; 
	
	/**
	 * Each holds [min, max] for the current data set, set by getData. These bound typed and
	 * clicked points, the random points, and the x span of the fitted line.
	 */
	private double xRange[];
	private double yRange[];

	private JMenu dataMenu;
	private JRadioButtonMenuItem jRadioButtons[];
	/**
	 * Must equal the length of dataName, since both size and label the radio menu items.
	 */
	private final int numData = 4;
	private final String[] dataName = {
		"Blank", "Advertising", "Age and Height",
		"Cigarette Smoke"
	};
	
	private JLabel jLabelPoints;
	private JButton jButtonGenerate, jButtonReset;
	private JTextField numField;
	private JPanelChart jPanelChart;
	private JCheckBox checkBox;

	private JTextArea displayText;
	
	private JButton jButtonEnter;
	private JPanel jPanel;
	
    /**
     * When exitOnClose is false, any window listeners already on the new frame are removed; the
     * closing handler that initComponents adds later stays.
     */
    public Linear(boolean exitOnClose) {
        super();
		if (!exitOnClose) {
            EventListener[] listeners = getListeners(WindowListener.class);
			for (int i = 0; i < listeners.length; i++)
				this.removeWindowListener( (WindowListener) listeners[i]);
		}

        this.setSize(new java.awt.Dimension(800, 600));
        this.setLocation(64, 64);
		this.setTitle("Linear Curve Fittings");
        hasIntercept = true;
        mse = 0.0;
        dataX = new Vector<Double>();
        dataY = new Vector<Double>();
		// Must run before the listener hookups below, because it creates the buttons and the
		// checkbox they use.
		initComponents();
		// components are ActionListeners
		jButtonGenerate.addActionListener(this);
		jButtonEnter.addActionListener(this);
		jButtonReset.addActionListener(this);
      	checkBox.addItemListener(
      		new ItemListener() {
       			public void itemStateChanged(ItemEvent e) {
	        		itemChanged();
        		}
      		}
		);

      	JMenuBar menuBar = new JMenuBar();
		dataMenu = new JMenu();
		dataMenu.setMnemonic('D');
		dataMenu.setText("Data");
		menuBar.add(dataMenu);
      	this.setJMenuBar(menuBar);
     	
     	// getData needs the selected radio item from addDataButtons and the axis from setChart,
     	// and update needs the points from getData, so this order is fixed.
     	this.addDataButtons();
     	this.setChart();
     	this.getData();
     	this.update();
    }
    
    /**
     * Gets the chart from the panel, places the legend and the axis, and registers this frame for
     * clicks on the panel; the axis windows set here are replaced by each getData call.
     */
    private void setChart() {
     	chart = jPanelChart.getChart();
     	chart.getLegend().setPaint(true);
     	chart.getLegend().setViewport(0.45, 0.55, 0.01, 0.1);
     	axis = new AxisXY(chart);
     	axis.setViewport(0.12, 0.88, 0.05, 0.88);
     	axis.getAxisX().setAutoscaleInput(0);
     	axis.getAxisY().setAutoscaleInput(0);
     	axis.getAxisX().setWindow(0.0, 50.0);
     	axis.getAxisY().setWindow(0.0, 75.0);
     	axis.getAxisX().setTextFormat(new DecimalFormat("###.##"));
     	axis.getAxisY().setTextFormat(new DecimalFormat("###.##"));
     	
     	jPanelChart.addMouseListener(this);	
    }
    
   /**
    * The button group lets only one data set be selected. Each item reloads its set and redraws
    * when chosen.
    */
   protected void addDataButtons() {
     	jRadioButtons = new JRadioButtonMenuItem[numData];
     	ButtonGroup group = new ButtonGroup();
     	for (int i = 0; i < numData; i++) {
    		jRadioButtons[i] = new JRadioButtonMenuItem();
     		jRadioButtons[i].setText(dataName[i]);
			jRadioButtons[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
          			getData();
          			update();
        		}
      		});
      		group.add(jRadioButtons[i]);
      		dataMenu.add(jRadioButtons[i]);
		}
		// Selecting the item from code does not fire its action listener, so the constructor calls
		// getData and update itself.
		jRadioButtons[1].setSelected(true);
    }
    
   /**
    * Clears all points, finds the index of the selected menu item, and fills the points, titles
    * and ranges for that set. If no item is selected, kind stays -1, no case matches, the titles
    * are empty and both ranges are [0, 0]. The Blank set loads no points.
    */
   public void getData() { 
    	dataX.clear();
    	dataY.clear();
		xRange = new double[2];
		yRange = new double[2];
		String xtitle = "";
		String ytitle = "";
		int kind = -1;
		
		for (int i = 0; i < numData; i++) {
    		if (jRadioButtons[i].isSelected()) {
     			kind = i;
     			break;
     		}
     	}
     	switch (kind){
     		case 0:
     			xtitle = "X Value";
     			ytitle = "Y Value";
				xRange[0] = 0;
				xRange[1] = 50;
				yRange[0] = 0;
				yRange[1] = 50;
     			break;
     			
     		case 1:
		 		double[] data1X = {5, 2, 7, 6, 10, 4, 6, 5, 3, 8};				 
		 		double[] data1Y = {50, 25, 80, 50, 90, 30, 60, 60, 40, 80};
				// The loop length comes from the x array, so each set's x and y arrays must be the
				// same length.
				for (int i = 0; i < data1X.length; i++) {
    				dataX.add(new Double(data1X[i]));
    				dataY.add(new Double(data1Y[i]));
				}	
				xtitle = "Advertising Expenditure, Thousands of Dollars";
				ytitle = "Sales Revenue, Thousands of Dollars";
				xRange[0] = 0;
				xRange[1] = 10;
				yRange[0] = 0;
				yRange[1] = 100;
     			break;
     			
     		case 2:
     			double[] data2X = {143, 191, 160, 157, 191, 141, 185, 210, 149, 
     			169, 173, 150, 144, 146, 155, 183, 154, 152, 148, 164, 177, 183, 182, 165, 
     			163, 171, 193, 169, 155, 171, 140, 149, 150, 140, 166, 146, 139, 177, 166, 
     			184, 177, 145, 167, 185, 156, 191, 189, 157, 171, 143, 182, 154, 141, 167, 
     			141, 175, 153, 185, 139, 143, 147, 164, 175, 170, 186, 185, 168, 139, 178, 
     			147, 183, 148, 144, 190, 143, 147, 172, 179, 142, 150, 147, 182, 164, 180, 
     			161, 142, 178, 145, 180, 176, 180, 162, 197, 182, 169, 147, 197, 145, 143, 
					147, 154, 140, 178, 148, 190, 186, 165, 155, 210, 144, 186};
     			double[] data2Y = {56.3, 62.5, 62, 64.5, 65.3, 61.8, 63.3, 65.5, 64.3, 
     			62.3, 62.8, 61.3, 59.5, 60, 61.3, 64.5, 60, 60.5, 60.5, 65.3, 61.3, 66.5, 65.5,
					55.5, 56.5, 63, 59.8, 61.5, 62.3, 62.5, 53.8, 58.3, 59.5, 53.5, 61.5, 56.3, 
					57.5, 61.8, 59.3, 62.3, 61.3, 59, 62.3, 60, 54.5, 63.3, 64.3, 60.5, 61.5, 
					61.5, 62, 61, 56, 61, 61.3, 60.3, 63.3, 59, 61.5, 51.3, 61.3, 58, 60.8, 64.3,
					57.8, 65.3, 61.5, 52.8, 63.5, 55.8, 64.3, 56.3, 55.8, 66.8, 58.3, 59.5, 64.8,
					63, 56, 54.5, 51.5, 64, 63.3, 61.3, 59, 56.5, 61.5, 58.8, 63.3, 61.3, 59,
					58, 61.5, 58.3, 62, 59.8, 64.8, 57.8, 55.5, 58.3, 62.8, 60, 66.5, 59, 56.8, 
					57, 61.3, 66, 62, 61, 63.5}; 
				for (int i = 0; i < data2X.length; i++) {
    				dataX.add(new Double(data2X[i]));
    				dataY.add(new Double(data2Y[i]));
				} 
     			xtitle = "Age, months";
     			ytitle = "Height, inches";
				xRange[0] = 100;
				xRange[1] = 250;
				yRange[0] = 50;
				yRange[1] = 75;
     			break;
     			
     		case 3:
     			double[] data3X = {14.1, 16.0, 29.8, 8.0, 4.1, 15.0, 8.8, 12.4, 16.6, 14.9, 
     			13.7, 15.1, 7.8, 11.4, 9.0, 1.0, 17.0, 12.8, 15.8, 4.5, 14.5, 7.3, 8.6, 15.2, 
     			12.0}; 
     			double[] data3Y = {13.6, 16.6, 23.5, 10.2, 5.4, 15.0, 9.0, 12.3, 16.3, 15.4, 
     			13.0, 14.4, 10.0, 10.2, 9.5, 1.5, 18.5, 12.6, 17.5, 4.9, 15.9, 8.5, 10.6, 
					13.9, 14.9};
				for (int i = 0; i < data3X.length; i++) {
    				dataX.add(new Double(data3X[i]));
    				dataY.add(new Double(data3Y[i]));
				} 
     			xtitle = "Tar, mg";
     			ytitle = "CO, mg";
				xRange[0] = 0;
				xRange[1] = 30;
				yRange[0] = 0;
				yRange[1] = 30;
     			break;
     	}	
		axis.getAxisX().getAxisTitle().setTitle(xtitle);
		axis.getAxisY().getAxisTitle().setTitle(ytitle);
		// The axis windows match the ranges used to bound user input.
		axis.getAxisX().setWindow(xRange);
		axis.getAxisY().setWindow(yRange);	
	}
			
   /**
    * With no points, the coefficients are set to zero and no series is built, so the chart stays
    * empty after update's removals. Otherwise the vectors are copied into arrays, drawn as blue
    * markers, fitted, and the line is drawn across the whole x range rather than only the span of
    * the data.
    */
   private void drawGraph() {
		// draw data
    	if ((dataX.size() == 0) || dataY.size() == 0){
     		intercept = 0.0;
     		slope = 0.0;	
     			
     	} else {
	    	double[] xx = new double[dataX.size()];
    		double[] yy = new double[dataY.size()];
			// get data
     		for (int i = 0; i < xx.length; i++) {
    			xx[i] = (dataX.get(i)).doubleValue();
    			yy[i] = (dataY.get(i)).doubleValue();
    		}
     		point = new Data(axis, xx, yy);
     		point.setDataType(2);
     		point.setMarkerType(12);
     		point.setMarkerSize(0.8);
     		point.setMarkerColor(Color.blue);
			getRegCoefficient(xx, yy);	

		   // Reads the fields slope and intercept whenever the chart evaluates it, not only when the
		   // line is built.
		   ChartFunction f = new ChartFunction () {
                public double f(double x) {
                    return  (x * slope) + intercept;
                }
            };		
	    	
			line = new Data(axis, f, xRange[0], xRange[1]);
		 	line.setLineColor(Color.red);
			line.setTitle("Linear Fit");
			line.setLineWidth(2.0);
	
		}   
	} 
	
	
	
	/**
	 * Adds each point as a one-variable observation, then reads the coefficients. With an
	 * intercept the array is {intercept, slope}; without one it is {slope} and the intercept is
	 * fixed at 0.
	 */
	private void getRegCoefficient(double[] x, double[] y){
		LinearRegression lr = new LinearRegression(1, hasIntercept); 
     	double[] xi = new double[1];
     	for (int i = 0; i < y.length; i++) {
      		xi[0] = x[i];
			lr.update(xi, y[i]);
     	}

		double[] coeff = lr.getCoefficients();
		mse = lr.getANOVA().getErrorMeanSquare();
		if (hasIntercept) {
	       intercept = coeff[0];
	       slope = coeff[1];
      	} else {
	       intercept = 0.0;
	       slope = coeff[0];
	    }  
	}
		
	/**
	 * Builds the two-line summary text: the point count and error mean square, then the line
	 * equation, with numbers to three decimals. For example, slope 2.5 shows as 2.500. Below three
	 * points the mean square is shown as ?? rather than the stored value.
	 */
	private String getDescription() {
		DecimalFormat fmt = new DecimalFormat("0.000");
     	StringBuffer s = new StringBuffer("# of Points:  ");
     	if (dataX == null) {
      		s.append(0);
     	} else {
 			s.append((dataX).size());
    	}
     	if (dataX.size()  < 3 ) {
      		s.append("   Error Mean Square:  ??");
     	} else {
      		s.append("   Error Mean Square:  "+fmt.format(mse));  
		}
     	s.append("\nRegression Line:  y = (" + fmt.format(slope) + ")x + (" +
                  fmt.format(intercept) + ")");
		return s.toString();
  	}

	/**
	 * Removing the old series first keeps repeated redraws from stacking copies of the points and
	 * the line.
	 */
	public void update() { 
 		if (line != null) line.remove();
 		if (point != null)  point.remove();
  		drawGraph();
  		displayText.setText(getDescription());
  		repaint();
   } 
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Closing the window hides and disposes this frame.
        addWindowListener(new java.awt.event.WindowAdapter() {
        	@Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        }

        );


        jPanel = new javax.swing.JPanel();
        jButtonEnter = new javax.swing.JButton();
        jButtonGenerate = new javax.swing.JButton();
        jLabelPoints = new javax.swing.JLabel();
        // The default count of 6 matches the fallback used by Generate and Reset.
        numField = new javax.swing.JTextField("6", 4);
        checkBox = new javax.swing.JCheckBox();

        jButtonReset = new javax.swing.JButton();
		// At this point there are no points and the coefficients are zero, so the text shows
		// zeros.
		displayText = new JTextArea(this.getDescription(), 2, 30);
		jPanelChart = new JPanelChart();
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		setPreferredSize(new java.awt.Dimension(500, 600));
       	jButtonEnter.setText("Enter Points");
       	jPanel.add(jButtonEnter);
		jButtonGenerate.setText("Generate");
       	jPanel.add(jButtonGenerate);
       	jLabelPoints.setText("# of Points: ");
       	jPanel.add(jLabelPoints);
       	numField.setColumns(4);
       	numField.setText("6");
       	jPanel.add(numField);

       	checkBox.setSelected(true);
       	checkBox.setText("intercept");
       	jPanel.add(checkBox);
		jButtonReset.setText("Reset");
       	jPanel.add(jButtonReset);
		add(jPanel);
		displayText.setEditable(false);
		displayText.setPreferredSize(new java.awt.Dimension(500, 16));
		add(displayText);
		jPanelChart.setPreferredSize( new java.awt.Dimension(500, 500));
		add(jPanelChart);
    }

    /**
     * Dispatch compares the action command, which for these buttons is their text, with "Enter
     * Points" and "Generate"; any other command, such as the Reset button's, resets.
     */
    public void actionPerformed(ActionEvent evt) {
    	if ((evt.getActionCommand().equals("Enter Points"))) {
    		JTextArea jtext = new JTextArea(10, 5);
			JScrollPane pane = new JScrollPane(jtext);
			int option = 0;
			try {
				option = JOptionPane.showConfirmDialog(this, pane,
                                       "Enter Points", JOptionPane.OK_CANCEL_OPTION);
				// Cancel, or closing the dialog, aborts.
				if (option == JOptionPane.CANCEL_OPTION || option == JOptionPane.CLOSED_OPTION) return;
			} catch (Exception e) {}	
     						
			// Each line of the dialog text is split on brackets, braces, parentheses, commas,
			// spaces and tabs, so "(5, 60)" and "5 60" both give two tokens. Lines without exactly
			// two tokens, lines that fail to parse, and points outside the current ranges are
			// skipped without notice. For the Advertising set (x 0..10, y 0..100), "(5, 60)" is
			// added and "12 60" is not.
			StringTokenizer lineTokenizer = new StringTokenizer(
	      	                        		jtext.getText(), "\n");

			while (lineTokenizer.hasMoreElements()) {
				StringTokenizer valueTokenizer = new StringTokenizer(
	      	                        		lineTokenizer.nextToken(), "(){}[] ,\t\n");
				if (valueTokenizer.countTokens() == 2) {
	   				try {
	    				double x = Double.parseDouble(
		            			valueTokenizer.nextToken());
		 				double y = Double.parseDouble(
		            			valueTokenizer.nextToken());
		       	 		if ((x >= xRange[0]) && (x <= xRange[1])
			          		&& (y >= yRange[0]) && (y <= yRange[1])) {
		  	   				dataX.add(new Double(x));
			   				dataY.add(new Double(y));
		            	}
				    } catch (Exception e) {}
				}
			}
			this.update();
		} else if ((evt.getActionCommand().equals("Generate"))) {
       		// A count that does not parse, or one that is zero or negative, becomes 6 and the
       		// field is set back to 6. The new points are added to the existing ones.
       		int num = 0;
			try {
              	num = Integer.parseInt(numField.getText());
			} catch (Exception e) {
              	num = 6;
				numField.setText("6");
             } finally {
            	if (num <= 0) {
            		num = 6;
					numField.setText("6");
            	}
            	for (int i = 0; i < num; i++) {
					// Scales a random value in [0, 1) into the range; with x over 0..10, a draw of
					// 0.3 gives x = 3.0.
					dataX.add(new Double((xRange[1] - xRange[0]) * Math.random() + xRange[0]));
					dataY.add(new Double((yRange[1] - yRange[0]) * Math.random() + yRange[0]));
				}
           	 	this.update();
			}
		} else { 	//reset
			numField.setText("6");
			// If the box was unchecked, this fires itemChanged, which flips hasIntercept and
			// redraws; the next line sets hasIntercept to true in either case.
			checkBox.setSelected(true);
			hasIntercept = true;
			slope = 0.0;
			intercept = 0.0;
			mse = 0.0;
			dataX = new Vector<Double>();
        	dataY = new Vector<Double>();
        	// The first update clears the chart with no points; getData then reloads the selected
        	// set and the second update draws it.
        	this.update();
        	this.getData();
        	this.update();
        } 
    }
    
   /**
    * Toggles rather than reading the checkbox, so it stays in step only while each change fires
    * once; then refits and redraws.
    */
   private void itemChanged() {
    	hasIntercept = !hasIntercept;
    	update();
    }
    
   /**
    * Converts the click from pixels to data coordinates and ignores clicks outside the axis
    * window. A left click with no modifier keys adds a point; any other click, including a left
    * click with Shift or Ctrl held, removes the nearest point closer than 0.01 of the axis spans.
    */
   public void mouseClicked(MouseEvent e) {
    	double p[] = {0.0, 0.0};
    	axis.mapDeviceToUser(e.getX(), e.getY(), p);
    	if ((p[0] < xRange[0]) || (p[0] > xRange[1]) 
    			|| ((p[1] < yRange[0]) || (p[1] > yRange[1]))) {
    		return;
    	}
    	if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
    		dataX.add(new Double(p[0]));
			dataY.add(new Double(p[1]));
    		update();
		} else {
			double eps = 0.01;
			int index = -1;
			// Distances are measured in fractions of the axis spans, so both axes weigh the same.
			// For example, with x over 0..10, x = 5.05 maps to 0.505.
			double x1 = (p[0] - xRange[0]) / (xRange[1] - xRange[0]);
			double y1 = (p[1] - yRange[0]) / (yRange[1] - yRange[0]);
	        double x0, y0;
	        // eps drops to each smaller distance found, so the closest point wins, and on an exact
	        // tie the earlier index is kept. With y over 0..100, a point at (5, 50) and a click at
	        // (5.05, 50.5) are 0.005 apart in each direction, about 0.007 in all, so that point is
	        // removed.
	        for (int i = 0; i < dataX.size(); i++) {
		        x0 = (dataX.get(i) - xRange[0]) / (xRange[1] - xRange[0]); 
		        y0 = (dataY.get(i) - yRange[0]) / (yRange[1] - yRange[0]); 
		        double delta = 
		        	Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));
		        if (delta < eps) {
	    	    	eps = delta;
	 	    		index = i;
	            }
	        }
	        if (index != -1) {
	        	// The same index is removed from both vectors so the pairs stay aligned.
	        	dataX.remove(index);
				dataY.remove(index);
	        	update();
	        }
        }
    }
    
    /**
     * Only clicks are used; these MouseListener methods do nothing.
     */
    public void mousePressed(MouseEvent e) {}
    
    public void mouseReleased(MouseEvent e) {}
    
    public void mouseEntered(MouseEvent e) {}
	
    public void mouseExited(MouseEvent e) {}

    
    /** Hides and disposes the frame */
    private void exitForm(java.awt.event.WindowEvent evt) {
        this.setVisible(false); // hide the Frame
        this.dispose();
    }
    
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Passing "-noexit" as the first argument creates the frame with exitOnClose false.
        boolean exitOnClose = true;
        if (args.length > 0) {
            if (args[0].equals("-noexit")) {
                exitOnClose = false;
            }
        }
        new Linear(exitOnClose).setVisible(true);
    }
    
    
}
