package com.telvovio.demo.charting;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.ChartNode;
import com.telvovio.chart.Colormap;
import com.telvovio.chart.Heatmap;
import com.telvovio.chart.JPanelChart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.ParseException;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
This class implements one of the JPanels used in the
demonstration.
*/

public class BPanel extends JPanel implements MouseMotionListener {
	private Chart chart;
	private AxisXY axis;
	
	private double [][] data0;
	private double [][] data1;
	private double [][] data2;
	private double [][] plotData;

	private int [] rows0;
	private int [] cols0;
	private int [] rows1;
	private int [] cols1;
	private int [] rows2;
	private int [] cols2;
	private int [] plotRow;
	private int [] plotCol;

	private JFrame parentFrame;
	private final int xMin=0, xMax=60;
	private final int yMin=0, yMax=100;
	private JLabel jLabelSelect;
	private JRadioButton jRadioButton0;
	private JRadioButton jRadioButton1;
	private JRadioButton jRadioButton2;
	private JPanelChart jPanelChart;
	private JTextArea displayText;
	private JPanel jPanelTop;
	private JPanel jPanelLeft;
	private JPanel jPanelRight;
	
	/**
	Constructs a BPanel object with the given parent frame.

	@param frame The parent frame of this BPanel.
	*/

	public BPanel(JFrame frame) {
		// initComponents must run before setChart, which reads jPanelChart. The preferred height
		// is 85% of the frame, e.g. an 800-pixel frame gives 680.
		parentFrame = frame;

		initComponents();

		// Set the size of the panel
		this.setPreferredSize(new Dimension(parentFrame.getSize().width,
		(int) (0.85*parentFrame.getSize().height)));

		setChart();

		// Arrays are allocated before any reading, so a missing resource or bad line leaves partly
		// filled arrays that are still drawn. The error is only printed.
		try {
			getData();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Original data is the default
		plotData = data0;
		this.update(0);
	}

	/**
	Set up the chart.
	*/

	private void setChart() {
		chart = jPanelChart.getChart();

		// Use two axes to create independent viewports for each axis
		axis = new AxisXY(chart);
		axis.setViewport(0.05, 0.80, 0.05, 0.95);

		// Autoscaling is off so the window stays fixed at the array size, one user unit per cell.
		axis.getAxisX().setAutoscaleInput(0);
		axis.getAxisY().setAutoscaleInput(0);
		axis.getAxisX().setWindow(xMin, xMax);
		axis.getAxisY().setWindow(yMin, yMax);

		// Turn off axis titles and tick labels.
		axis.getAxisX().getAxisTitle().setPaint(false);
		axis.getAxisY().getAxisTitle().setPaint(false);
		axis.getAxisX().getAxisLabel().setPaint(false);
		axis.getAxisY().getAxisLabel().setPaint(false);

		// 7 major ticks over 0..60 and 11 over 0..100 put a major tick every 10 cells, with minor
		// ticks between them.
		axis.getAxisX().setNumber(7);
		axis.getAxisX().setDensity(5);
		axis.getAxisY().setNumber(11);
		axis.getAxisY().setDensity(5);

		// Make a new AxisXY instance to put the axis on the
		// right side of the chart. 
		AxisXY axisXY2 = new AxisXY(chart);
		axisXY2.setViewport(axis.getViewport());
		axisXY2.getAxisX().setAutoscaleInput(0);
		axisXY2.getAxisY().setAutoscaleInput(0);
		axisXY2.getAxisX().setWindow(xMin, xMax);
		axisXY2.getAxisY().setWindow(yMin, yMax);

		// Turn off title and label strings.
		axisXY2.getAxisX().getAxisTitle().setPaint(false);
		axisXY2.getAxisY().getAxisTitle().setPaint(false);
		axisXY2.getAxisX().getAxisLabel().setPaint(false);
		axisXY2.getAxisY().getAxisLabel().setPaint(false);

		// Make the axis tick length negative so the ticks point
		// the other way on the opposite side.
		axisXY2.getAxisX().setTickLength(-1.0);
		axisXY2.getAxisY().setTickLength(-1.0);
		// Font size 0 keeps the mirrored axis from drawing text.
		axisXY2.getAxisX().setFontSize(0);
		axisXY2.getAxisY().setFontSize(0);

		// Set the number and density of ticks
		axisXY2.getAxisX().setNumber(7);
		axisXY2.getAxisX().setDensity(5);
		axisXY2.getAxisY().setNumber(11);
		axisXY2.getAxisY().setDensity(5);

		// The second axis pair crosses at the top-right corner, giving ticks on all four sides.
		axisXY2.setCross(xMax, yMax);

		// Needed to show details based on mouse position
		jPanelChart.addMouseMotionListener(this);
	}

	/**
	Read the three data sets from the CSV resources.
	*/

	public void getData() throws IOException, ParseException {
		int tempInt;
		int dataCount;

		// Dynamical allocation of data
		rows0 = new int[100];
		cols0 = new int[60];
		data0 = new double[60][100];

		// Dynamical allocation of data
		rows1 = new int[100];
		cols1 = new int[60];
		data1 = new double[60][100];

		// Dynamical allocation of data
		rows2 = new int[100];
		cols2 = new int[60];
		data2 = new double[60][100];

		// Each file has one header line and then one line per row. A 102nd line would compute
		// index -1 and throw, so at most 100 data lines fit.
		InputStream inStream = this.getClass().getResourceAsStream("simu1.csv");		
		InputStreamReader inStreamReader = new InputStreamReader(inStream);
		LineNumberReader lineReader = new LineNumberReader(inStreamReader);
		String line="";
		StringTokenizer token;

		// First line holds the original column numbers, the rest
		// hold the original row number followed by the values
		dataCount = 0;
		try {
	        while((line = lineReader.readLine()) != null) {
				dataCount++;
	            token = new StringTokenizer(line, ",");
				if (dataCount == 1) {
					// The first header token is read past so the next 60 tokens are the column
					// numbers.
					tempInt = Integer.valueOf(token.nextToken())
						.intValue();
					for (int i=0; i<60; i++) {
						cols0[i] =
							Integer.valueOf(token.nextToken());
					}
				} else {
					// 103-dataCount-2 is 101-dataCount, so the first data line (dataCount 2) lands in
					// row 99 and the 101st line lands in row 0. File order is stored top-down, which
					// puts the first line at the top of the map.
					rows0[103-dataCount-2] =
						Integer.valueOf(token.nextToken());
					for (int i=0; i<60; i++) {
						// Data is indexed [column][row], 60 by 100, matching the x and y windows.
						data0[i][103-dataCount-2] =
							Double.valueOf(token.nextToken());
					}
				} // end if
	        } // end while
		} finally {
			lineReader.close();
		}

		InputStream inStream2 = this.getClass().getResourceAsStream("simu1_cluster1.csv");		
		InputStreamReader inStreamReader2 = new InputStreamReader(inStream2);
		LineNumberReader lineReader2 = new LineNumberReader(inStreamReader2);
		dataCount = 0;
		try {
	        while((line = lineReader2.readLine()) != null) {
				dataCount++;
	            token = new StringTokenizer(line, ",");
				if (dataCount == 1) {
					tempInt = Integer.valueOf(token.nextToken())
						.intValue();

					for (int i=0; i<60; i++) {
						cols1[i] =
							Integer.valueOf(token.nextToken());
					}
				} else {
					// Same index as the first file, 101-dataCount, written in another form.
					rows1[100-dataCount+1] =
						Integer.valueOf(token.nextToken());
					for (int i=0; i<60; i++) {
						data1[i][100-dataCount+1] =
							Double.valueOf(token.nextToken());
					}
				} // end if
	        } // end while
		} finally {
			lineReader2.close();
		}

		InputStream inStream3 = this.getClass().getResourceAsStream("simu1_cluster2.csv");		
		InputStreamReader inStreamReader3 = new InputStreamReader(inStream3);
		LineNumberReader lineReader3 = new LineNumberReader(inStreamReader3);
		dataCount = 0;
		try {
	        while((line = lineReader3.readLine()) != null) {
				dataCount++;
	            token = new StringTokenizer(line, ",");
				if (dataCount == 1) {
					tempInt = Integer.valueOf(token.nextToken())
						.intValue();

					for (int i=0; i<60; i++) {
						cols2[i] =
							Integer.valueOf(token.nextToken());
					}
				} else {
					rows2[100-dataCount+1] =
						Integer.valueOf(token.nextToken());
					for (int i=0; i<60; i++) {
						data2[i][100-dataCount+1] =
							Double.valueOf(token.nextToken());
					}
				} // end if
	        } // end while
		} finally {
			lineReader3.close();
		}
    }


	/**
	Draw the heat map
	*/

	private void drawGraph() {
		// calculate max absolute value
		double dataMax =
			findExtreme(plotData);
		// The range -dataMax..dataMax is symmetric, so zero falls at the middle of the colormap.
		Heatmap heat = new Heatmap(
			axis,
			xMin, xMax, 
			yMin, yMax,
			-dataMax, dataMax,
			plotData,
			new MavaColormap());
		heat.getHeatmapLegend().setPaint(true);
		heat.getHeatmapLegend().setTextFormat("##");
		heat.getHeatmapLegend().setTitle("Value");
	}

	/**
	Find a value that gives a symmetric numeric range for the heatmap
	@param data The array of values to be plotted.
	*/

	private double findExtreme(double [][] data) {
		// Returns the largest absolute value. The data must be non-empty and rectangular, since
		// every row length is taken from data[0].
		double extreme = 0;
		for (int x=0; x< data.length; x++) {
			for (int y=0; y<data[0].length; y++) {
				if (Math.abs(data[x][y]) > extreme) {
					extreme = Math.abs(data[x][y]);
				}
			}
		}
		return extreme;
	}

	/**
	Display details corresponding to the current mouse position.
	@param x The column index of the mouse position.
	@param y The row index of the mouse position.
	*/

	private void getDetails(int x, int y) {
		StringBuffer s = new StringBuffer(
			"\tValue = " + plotData[x][y] +"\n");
		// x+1 makes columns 1-based. 100-y counts rows from the top, so y=99 shows 1, the first
		// data line of the file.
		s.append("\tCurrent location = ( " + (x+1) + " , "
			+ (100-y) + " )\n");
		s.append("\tOriginal location = ( " + plotCol[x] + " , "
			+ plotRow[y] + " )\n");
		 displayText.setText(s.toString());
	}

	// Control the user selected data set.
	/**
	Update the chart if the user changes the data set.
	@param j The index of the data to be plotted.
	*/

	public void update(int j) {
		// The radio buttons share no group, so the chosen one is ticked and the other two are
		// cleared by hand to keep one selected. A j outside 0..2 keeps the current set but still
		// redraws.
		if (j == 0) {
			plotData = data0;
			plotRow = rows0;
			plotCol = cols0;
			jRadioButton0.setSelected(true);
			jRadioButton1.setSelected(false);
			jRadioButton2.setSelected(false);
		}
		if (j == 1) {
			plotData = data1;
			plotRow = rows1;
			plotCol = cols1;
			jRadioButton1.setSelected(true);
			jRadioButton0.setSelected(false);
			jRadioButton2.setSelected(false);
		}
		if (j == 2) {
			plotData = data2;
			plotRow = rows2;
			plotCol = cols2;
			jRadioButton2.setSelected(true);
			jRadioButton0.setSelected(false);
			jRadioButton1.setSelected(false);
		}
		// Each redraw creates a new heat map and legend, so the old ones are dropped first.
		clearChart();
		drawGraph();
		this.repaint();
	}

	// Remove the existing heat map and its legend.

	private void clearChart() {
		// Delete the heat map legend.
		ChartNode [] nodes = chart.getChildren();
		// Only legend nodes among the chart's direct children are removed.
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] instanceof Heatmap.Legend) {
				nodes[i].remove();
			}
		}
		// Delete the old heat map from the axis.
		nodes = axis.getChildren();
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] instanceof Heatmap) {
				nodes[i].remove();
			}
		}
	}

	/**
	This method is called from within the constructor to
	initialize the form.
	*/

    private void initComponents() {
		jPanelTop = new JPanel();
		jPanelLeft = new JPanel();
		jPanelRight = new JPanel();
		jRadioButton0 = new JRadioButton();
		jRadioButton1 = new JRadioButton();
		jRadioButton2 = new JRadioButton();
		jLabelSelect = new JLabel();
		displayText = new JTextArea(6, 20);

		jPanelChart = new JPanelChart();

		setLayout(new BorderLayout());

		jPanelTop.setLayout(new BoxLayout(jPanelTop, BoxLayout.X_AXIS));

		jPanelLeft.setLayout(new BoxLayout(jPanelLeft, BoxLayout.Y_AXIS));

		jLabelSelect.setText("  Select Data Set:    ");
		jPanelLeft.add(jLabelSelect);

		jRadioButton0.setText("Original Data");
		jRadioButton0.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				update(0);
			}
		});
		jRadioButton0.setSelected(true);
		jPanelLeft.add(jRadioButton0);

		jRadioButton1.setText("One pass");
		jRadioButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				update(1);
			}
		});
		jPanelLeft.add(jRadioButton1);

		jRadioButton2.setText("Two Passes");
		jRadioButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				update(2);
			}
		});
		jPanelLeft.add(jRadioButton2);

		displayText.setEditable(false);
		displayText.setText("\tMove the mouse over the heat map for details.");
		// A fixed preferred size keeps the text area's width from following its contents.
		displayText.setPreferredSize(new Dimension(800, 16));
		displayText.setBackground(jPanelRight.getBackground());
		jPanelRight.add(displayText);

		jPanelTop.add(jPanelLeft);
		jPanelTop.add(jPanelRight);

		add(jPanelTop, BorderLayout.NORTH);

		jPanelChart.setPreferredSize(new Dimension(800, 600));
		add(jPanelChart, BorderLayout.CENTER);
    }

	// Control the mouse-driven position details
	/**
	Display the details for the current mouse position,
	provided it is within the chart
	@param e The current MouseEvent.
	*/

	public void mouseMoved(MouseEvent e) {
		double [] userXY = {0,0};
		axis.mapDeviceToUser(e.getX(), e.getY(), userXY);
		// The upper bounds are exclusive, so the casts below give column 0..59 and row 0..99,
		// which are valid indexes into plotData, plotCol and plotRow.
		if (userXY[0] < xMin || userXY[0] >= xMax
			|| userXY[1] < yMin || userXY[1] >= yMax) {
			displayText.setText("\tMove the mouse over the heat map for details.");
			return;
		}
		getDetails((int)(userXY[0]), (int)(userXY[1]));
	}

	public void mouseDragged(MouseEvent e) {
        // doesn't need to do anything here, but the
        // empty method is required..
    }

	// Define the colors used in the map
	private class MavaColormap implements Colormap {
		/**
		 * Each entry is a packed 0xRRGGBB value.
		 */
		int [] colors = {
10157607,
10092070,
10092070,
10026534,
10026534,
10026534,
9960998,
9960998,
9895462,
9895462,
9895462,
9829926,
9829926,
9764390,
9764390,
9764390,
9698854,
9698854,
9633318,
9633318,
9633318,
9567782,
9567782,
9502246,
9502246,
9502502,
9436709,
9371172,
9305635,
9305634,
9240097,
9174561,
9108768,
9108767,
9043230,
8977693,
8912157,
8912156,
8846619,
8780826,
8780825,
8715289,
8649752,
8584215,
8584214,
8518421,
8452885,
8387348,
8387347,
8321810,
8256273,
8256273,
8124944,
8059152,
7993359,
7927567,
7861774,
7795982,
7730189,
7664397,
7533068,
7467276,
7401483,
7335691,
7269898,
7204106,
7138313,
7072521,
6941192,
6875400,
6809607,
6743815,
6678022,
6612230,
6546437,
6480645,
6415109,
6283013,
6151173,
6084869,
5953029,
5886725,
5754885,
5688325,
5556485,
5490181,
5358341,
5292037,
5160197,
5093894,
4961798,
4829958,
4763654,
4631814,
4565510,
4433670,
4367110,
4235270,
4168966,
4037126,
3970822,
3838982,
3772679,
3640070,
3507718,
3375366,
3242758,
3110406,
2978054,
2845446,
2713094,
2580742,
2448134,
2315782,
2183430,
2051078,
1852934,
1786118,
1653766,
1521158,
1388806,
1256454,
1123846,
991494,
859142,
726534,
594182,
461830,
329478,
656902,
984582,
1377799,
1705479,
2098695,
2426376,
2754056,
3147272,
3474953,
3868169,
4195849,
4523530,
4916746,
5244427,
5637643,
5965323,
6293004,
6686220,
7013900,
7407117,
7734797,
8062477,
8455694,
8783374,
9176591,
9241870,
9372942,
9504014,
9569550,
9700622,
9831694,
9962766,
10028302,
10159374,
10290446,
10421518,
10487054,
10618126,
10748941,
10814477,
10945549,
11076621,
11207693,
11273229,
11404301,
11535373,
11666445,
11731981,
11863053,
11994125,
12125197,
12124940,
12190476,
12256012,
12321548,
12387084,
12452620,
12518156,
12583692,
12649228,
12714764,
12780300,
12845836,
12845580,
12911116,
12976652,
13042188,
13107724,
13173260,
13238796,
13304332,
13369868,
13435404,
13500940,
13566476,
13632012,
13697548,
13828620,
13894156,
14025229,
14156301,
14221837,
14352910,
14418446,
14549518,
14680591,
14746127,
14877199,
15008272,
15073808,
15204880,
15270416,
15401489,
15532561,
15598097,
15729170,
15794706,
15925778,
16056851,
16122387,
16253459,
16384532,
16384533,
16384534,
16384791,
16384792,
16385049,
16385050,
16450843,
16450844,
16450845,
16451102,
16451103,
16451360,
16516897,
16517154,
16517155,
16517412,
16517413,
16517414,
16583207,
16583208,
16583465,
16583466,
16583723,
16583724,
16649517
		};

		public Color color(double z) {

			// z must lie in 0..1. z*255 picks index 0..255, and a value outside that range indexes
			// past the table.
			int c = colors[(int)(z*255)];

			// Color(int) takes the value as opaque RGB.
			return new Color(c);
		}
	}
}
