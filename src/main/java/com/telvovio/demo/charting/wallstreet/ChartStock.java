/*
 * Draws a stock chart for the ticker, period, style and overlay held by a Model, with a price plot
 * and a separate volume plot sharing the same dates. The constructor only sets up two date axes on
 * one chart and registers a model listener, so nothing is drawn until the model first reports a
 * change. Each change runs drawChart, which sets the title, fetches a series from the model's
 * Database, and resets the price axis in init. It then plots one price style, whose plot method
 * calls plotVolume, and finally adds an optional overlay (parabolic SAR, 20-point moving average
 * or Kalman smoothing) as markers. The fields data, dataVolume and dataOver keep the current chart
 * nodes so the next redraw can remove them.
 */
package com.telvovio.demo.charting.wallstreet;

import com.telvovio.chart.Axis1D;
import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Bar;
import com.telvovio.chart.Candlestick;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.chart.HighLowClose;
import com.telvovio.chart.JFrameChart;
import com.telvovio.chart.TransformDate;
import com.telvovio.math.Sfun;
import com.telvovio.stat.KalmanFilter;

import java.awt.Color;
import java.awt.Font;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class ChartStock extends JFrameChart {


	private static final long    DAY = 24 * 60 * 60 * 1000; //in milliseconds
	private static final Color   GRID_COLOR = Color.lightGray;
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yy");

	/**
	 * Source of every drawing setting; read again on each redraw, never cached.
	 */
	private Model model;

	private AxisXY     axis;
	private Axis1D     axisX;
	private Axis1D     axisY;
	private Axis1D     axisVolumeX;
	private Axis1D     axisVolumeY;
	/**
	 * Current price node; init removes it before a new one is built.
	 */
	private com.telvovio.chart.Data data;
	private AxisXY     axisVolume;
	private com.telvovio.chart.Data dataVolume;
	/**
	 * Current overlay node; plotVolume removes it, so each price plot clears the previous overlay
	 * before drawChart adds a new one.
	 */
	private com.telvovio.chart.Data dataOver;
	/**
	 * Set in drawChart just before plotOverlay reads it as the legend title.
	 */
	private String titleOver;

//------------------------------------------------------------
	ChartStock(String[] tickers, Model model){
		Chart chart;
		TransformDate dateTransform;
		TransformDate volumeDateTransform;

		setTitle("Stock Price Charting");
		chart = getChart();
		chart.
			getChartTitle().
			setFont(new Font("Serif", Font.BOLD + Font.ITALIC, 14));
		chart.
		  getBackground().
		  setFillColor("lightYellow");
		chart.
			setTextColor("darkBlue");

		//Set formats for axis

		axis = new AxisXY(chart);
		axisX = axis.getAxisX();
		axisY = axis.getAxisY();
		axisX.getAxisLabel().setTextFormat(DATE_FORMAT);
		dateTransform = new com.telvovio.chart.TransformDate();
		axisX.setCustomTransform(dateTransform);
		axisX.setTransform(2); // custom (date) transform
		axisX.setSkipWeekends(true);
		axisY.getAxisTitle().setTitle("Price");
		axisX.getGrid().setPaint(true);
		axisY.getGrid().setPaint(true);
		axisX.getGrid().setLineColor(GRID_COLOR);
		axisY.getGrid().setLineColor(GRID_COLOR);

		//Set formats for histogram axis
		axisVolume = new AxisXY(chart);
		// A second AxisXY on the same chart holds volume; it gets its own date transform with
		// weekend skipping so its dates line up with the price axis, and its date labels are
		// hidden because the price axis already shows them.
		axisVolumeX = axisVolume.getAxisX();
		axisVolumeY = axisVolume.getAxisY();
		volumeDateTransform = new com.telvovio.chart.TransformDate();
		axisVolumeX.setCustomTransform(volumeDateTransform);
		axisVolumeX.setTransform(2); // custom (date) transform
		axisVolumeX.setSkipWeekends( true);
		axisVolumeX.getAxisLabel().setTextFormat(DATE_FORMAT);
		axisVolumeX.getAxisLabel().setPaint(false);
		axisVolumeY.getAxisLabel().setTextFormat("0");
		axisVolumeX.getMinorTick().setPaint(false);
		axisVolumeX.getGrid().setPaint(true);
		axisVolumeX.getGrid().setLineColor(GRID_COLOR);
		axisVolumeY.getGrid().setLineColor(GRID_COLOR);
		// The volume x window is not derived from the volume data; plotVolume copies it from the
		// price axis.
		axisVolumeX.setAutoscaleInput(0);

		// The listener needs the axes built above, since drawChart reads them.
		this.model = model;
		//trigger redraw when the model is changed
		model.addListener(new Model.Listener(){
					   public void modelChanged() {
						 drawChart();
					   }
				   });
	}

//------------------------------------------------------------
	private void setChartTitle(){
		// Unknown periods give an empty period text and unknown styles an empty pattern, which
		// leaves the title empty; a weekly candlestick chart of XYZ reads "Candlesticks of XYZ
		// (Weekly)".
		final int style = model.getStyle();
		final int period = model.getPeriod();
		String strPeriod = "";
		String strStyle = "";

		switch (period){
		  case Calendar.DAY_OF_WEEK: strPeriod = "(Daily)"; break;
		  case Calendar.WEEK_OF_YEAR: strPeriod = "(Weekly)"; break;
		  case Calendar.MONTH: strPeriod = "(Monthly)"; break;
		}

		switch (style){
		  case Model.STYLE_CLOSE: strStyle = "Closing Prices for {0} {1}"; break;
		  case Model.STYLE_CANDLESTICK: strStyle = "Candlesticks of {0} {1}"; break;
		  case Model.STYLE_HIGH_LOW_CLOSE: strStyle = "High-Low-Close-Open of {0} {1}"; break;
		}

		MessageFormat msg = new MessageFormat(strStyle);
		Object[] msgArgs = {model.getTicker(), strPeriod};
		getChart().
		  getChartTitle().
		  setTitle(msg.format(msgArgs));
	}
//------------------------------------------------------------
	private void drawChart(){
	  // Any exception is printed and the redraw stops, which can leave the chart partly updated.
	  try {
		double[] over;
		Chart chart;
		final Database database = model.getDatabase();
		final String ticker = model.getTicker();
		final int style = model.getStyle();
		setChartTitle();
		final Database.Series series = database.getSeries( ticker, model.getPeriod(),
									model.getInterval() );
		// Must run before plotting so the old price node is gone and the Y axis matches the new
		// series.
		init(series); //initialisation

		// style: 0 = close, 1 = candlestick, 2 = high-low-close
		switch (style){
		case Model.STYLE_CLOSE:  plotClose(ticker, series); break;
		case Model.STYLE_CANDLESTICK: plotCandlestick(ticker, series); break;
		case Model.STYLE_HIGH_LOW_CLOSE: plotHighLowClose(ticker, series); break;
		}

		//plot overlay
		int overlay = model.getOverlay();
		// Overlays index the series directly, so an empty series gets no overlay.
		if( series.date.length == 0 )
		  overlay = Model.OVERLAY_NONE;

		chart = getChart();
		// overlay: 0 = none, 1 = SAR, 2 = moving average, 3 = Kalman
		switch (overlay){
		  case Model.OVERLAY_SAR:
			  over = computeSAR(series);
			  titleOver = "Parabolic SAR";
			  chart.getLegend().setPaint(true);
			  plotOverlay(ticker, series, over);
			break;
		  case Model.OVERLAY_MA20:
			  over = computeMA20(series);
			  titleOver = "20 pt Moving Avg";
			  chart.getLegend().setPaint(true);
			  plotOverlay(ticker, series, over);
			break;
		  case Model.OVERLAY_KAL:
			  over = computeKalman(series);
			  titleOver = "Kalman Filter";
			  chart.getLegend().setPaint(true);
			  plotOverlay(ticker, series, over);
			break;
		  case Model.OVERLAY_NONE: chart.getLegend().setPaint(false); break;
		}
		// The legend viewport is set on every redraw, even when the legend is hidden.
		chart.getLegend().setViewport(0.8,0.9,.04,.09);
		repaint();

	  } catch (Exception ex){
		  ex.printStackTrace();
	  }
	}

	//------------------------------------------------------------
   private double[] computeSAR(
		Database.Series data) {
	 // The acceleration factor starts at 0 and rises by AFIni at each new extreme, capped at
	 // AFMax; a reversal resets it to 0.
	 double   AFStep          = 0;
	 final double   AFIni           = 0.02;
	 final double   AFMax           = 0.2;
	 int      EP              = 1;
	 boolean  UpTrend         = false;
	 double   SAR[]           = new double[data.close.length];
	 double   extreme;
	 double   lowestLow, highestHigh;

	 int i = EP;
	 // The first two closes decide the starting trend; a single point is its own SAR.
	 if (data.close.length > EP && data.close[EP] >= data.close[EP-1]) {
		UpTrend = true;
		extreme = data.high[EP-1];
	 } else {
		UpTrend = false;
		extreme = data.low[EP-1];
	 }

	 SAR[i-1]=data.close[i-1];
	 // highestHigh and lowestLow run over every bar since the start and are never reset, so a
	 // reversal jumps the SAR to the extreme of the whole series so far.
	 highestHigh = data.high[i-1];
	 lowestLow = data.low[i-1];

//Main loop of SAR calculation
	 for (; i<data.close.length; i++) {

		if(data.high[i] > highestHigh) highestHigh = data.high[i];
		if(data.low[i] < lowestLow) lowestLow = data.low[i];

		if (UpTrend && (data.close[i]<SAR[i-1])){
//    Switch from UpTrend to DOWN TREND
		  UpTrend = false;
		  extreme = highestHigh;

		  AFStep = 0.0;

		  SAR[i]=extreme;
		} else if(!UpTrend && (data.close[i]>SAR[i-1])) {
//    Switch from DOWN TREND to UpTrend
		  UpTrend=true;
		  extreme = lowestLow;

		  AFStep = 0.0;

		  SAR[i]=extreme;
		} else {
//    continue current trend
		  if(UpTrend && (data.high[i]>extreme)){
			 AFStep += AFIni;
			 if (AFStep>AFMax) AFStep = AFMax;
			 extreme = data.high[i];
		  }
		  if(!UpTrend && (data.low[i]<extreme)){
			 AFStep +=AFIni;
			 if (AFStep>AFMax) AFStep = AFMax;
			 extreme = data.low[i];
		  }

		  // The SAR moves a fraction AFStep toward the extreme: SAR 10, extreme 12 and AFStep 0.02
		  // give 10.04.
		  SAR[i] = SAR[i-1] + AFStep*(extreme-SAR[i-1]);

		  //    CORRECTION SAR[i] VALUE
		  if(UpTrend) {
			  // In an uptrend the SAR may not rise above the lows of this bar or the previous one;
			  // in a downtrend it may not fall below their highs.
			  if(SAR[i]>data.low[i]) SAR[i] = data.low[i];
			  if(SAR[i]>data.low[i-1]) SAR[i] = data.low[i-1];
		  }
		  if(!UpTrend) {
			  if(SAR[i]<data.high[i]) SAR[i] = data.high[i];
			  if(SAR[i]<data.high[i-1]) SAR[i] = data.high[i-1];
		  }

		}
	 }

	 return (SAR);
  }
  //------------------------------------------------------------
  private double[] computeMA20(Database.Series data) {
	 // Running sum over at most 20 closes. Before index 20 it averages the K points seen so far,
	 // so closes 10 and 12 give 11 at index 1. From index 20 on, the close leaving the window is
	 // subtracted and the sum is divided by 20.
	 double sum = 0;
	 int K = 0;
	 double[] ma = new double[data.close.length]; //same number of elements
	 final int shift = 20;

	 for(int i=0; i<data.close.length; i++){
		sum += data.close[i];

		if( i<shift ){
		  ++K;
		  ma[i] = sum / K;
		} else {
		  sum -= data.close[i-shift];
		  ma[i] = sum / shift;
		}
	 }

	 return ma;
  }

	//------------------------------------------------------------
	//Smooth the closing prices using a Kalman filter
	private double[] computeKalman(Database.Series data) {

		KalmanFilter kalman1;
		KalmanFilter kalman2;
		double[] Yt;
		// One-dimensional state starting at 4 with variance 16. Each step, kalman1 takes the close
		// as its observation (Z = R = 1). kalman2 then applies transition A = 1 and state noise Q
		// with no observation. Its state is carried into the next step and stored as w[i].
		double[] Xt0 = {4};
		double[][] St0 = {{16}};
		int Nu0 = 0;
		double d0 = 0;
		double L0 = 0;
		double A[][] = {{1}};
		double Z[][] = {{1}};
		double Q[][] = {{1}};
		double R[][] = {{1}};

		int n = data.close.length;
		double[]  w = new double[n];
		Q[0][0] = 0.1;
		/*
		* Apply the Kalman Filter to the data output the averages.
		*/

		for (int i = 0; i < n; i++) {
		  Yt = new double[]{ data.close[i]};
		  //initialize filter
		  kalman1 =
			 new KalmanFilter(Xt0, St0, Nu0, d0, L0);
		  // update filter with new data
		  kalman1.update(Yt, Z, R);
		  // filter data
		  kalman1.filter();
		  // get new state vector
		  Xt0 = kalman1.getStateVector();
		  St0 = kalman1.getCovB();
		  Nu0 = kalman1.getRank();
		  d0 = kalman1.getSumOfSquares();
		  L0 = kalman1.getLogDeterminant();
		  kalman1.getPredictionError();
		  kalman1.getCovV();
		  //initialize filter for the next time step
		  kalman2 = new KalmanFilter(Xt0, St0, Nu0, d0, L0);
		  kalman2.setTransitionMatrix(A);
		  kalman2.setQ(Q);
		  // update filter
		  kalman2.filter();
		  Xt0 = kalman2.getStateVector();
		  St0 = kalman2.getCovB();
		  Nu0 = kalman2.getRank();
		  d0 = kalman2.getSumOfSquares();
		  L0 = kalman2.getLogDeterminant();
		  w[i] = Xt0[0];
		}

		return w;

	}
//------------------------------------------------------------
	private void plotOverlay(String ticker, Database.Series data,
							 double[] over) {
		// Overlay values share the price axis and the series dates, one marker per bar.
		dataOver = new Data(axis, data.date, over);
		dataOver.setDataType(2); // markers
		dataOver.setMarkerType(8);
		dataOver.setMarkerColor(Color.black);
		dataOver.setMarkerSize(0.4);
		dataOver.setTitle(titleOver);
		repaint();
	}
//------------------------------------------------------------
	private void plotClose(String ticker, Database.Series data){
		// Plain closing-price line; volume is drawn by the same call chain as the other styles.
		this.data = new Data(axis, data.date, data.close);
		this.data.setLineColor(Color.blue);

		plotVolume(data.date, data.volume);
	}
//------------------------------------------------------------
	private void plotCandlestick(String ticker, Database.Series data){

		// Marker size shrinks with the bar count: 60 bars give 30/60 = 0.5, and 30 or fewer give
		// 1.0. An empty series gives 30/0 = Infinity, so the minimum is 1.0.
		this.data = new Candlestick(axis, data.date, data.high,
			data.low, data.close, data.open);
			//-- reduce marker for large number of candlesticks
		this.data.setMarkerSize(Math.min(1.0, 30.0/data.date.length));
		((Candlestick)this.data).getUp().setFillColor(Color.green);
		((Candlestick)this.data).getDown().setFillColor(Color.red);
		plotVolume(data.date, data.volume);
}
//------------------------------------------------------------
private void plotHighLowClose(String ticker, Database.Series data){

	// Same marker scaling as the candlesticks: 30 or fewer bars keep size 1.0, and 120 bars give
	// 0.25.
	this.data = new HighLowClose(axis, data.date,
		data.high, data.low, data.close, data.open);
		//-- reduce marker for large number of bars
	this.data.setMarkerSize(Math.min(1.0, 30.0/data.date.length));
	this.data.setMarkerColor(Color.blue);
	plotVolume(data.date, data.volume);
}
//------------------------------------------------------------
	private void plotVolume(double[] dates, double[] volume){
		final int volumeStyle;
		String title;
		double[] vol;
		double max = 0;
		double scale;

		// Clears both old nodes before any early return, so hiding volume also drops the overlay
		// of the previous draw.
		if( dataVolume != null )
		  dataVolume.remove();
		if( dataOver != null )
			dataOver.remove();

		// volume style: 0 = none, 1 = bar, 2 = line, 3 = area
		volumeStyle = model.getVolumeStyle();
		if( volumeStyle == Model.VOLUME_NONE ){
			// Without volume the price axis takes the full area; otherwise the two axes split it.
			axis.setViewport(0.1, 0.95, 0.1, 0.95);
			axisVolume.setPaint(false);
			dataVolume = null;
			return;
		}

		axis.setViewport(.1, .95, .1, .65);
		axisVolume.setViewport(.1, .95, .725, .95);
		axisVolume.setPaint(true);

		vol = volume.clone(); //clone to preserve original array
		for(int i=0; i<vol.length; i++)
		  max = Math.max(max, vol[i]);
		// A peak over 3E6 is shown in millions, and anything else in thousands: a peak of
		// 5,000,000 plots as 5.0, and 2,000,000 plots as 2000.
		if( max > 3E6){
		  title = "Millions";
		  scale = 1E-6;
		} else {
		  title = "Thousands";
		  scale = 1E-3;
		}
		for(int i=0; i<vol.length; i++)
		  vol[i] *= scale;

		axisVolumeY.getAxisTitle().setTitle(title);

		/* Align the volume x-axis with the price axis. */
		axis.setupMapping();

		// The price mapping is set up first so its window and ticks exist; copying them makes the
		// volume dates line up with the price bars.
		axisVolumeX.setWindow(axisX.getWindow());
		axisVolumeX.setTicks(axisX.getTicks());

		axisVolume.setupMapping();

		if (vol.length == 0){
			return;
		}

		if(volumeStyle == Model.VOLUME_BARS){
			dataVolume = new Bar(axisVolume, dates, vol);
			dataVolume.setBarType(16);
			final double[] window = axisVolumeX.getWindow();
			// Bars take a quarter of the window span divided by at least 10: a span of 1000 with
			// 40 points gives 6.25, and with 5 points gives 25. Beyond 100 points the width is 0.
			double w = 0.25 * (window[1] - window[0]) / Math.max(10, vol.length);
			 if(vol.length > 100)
				w = 0.0;
			dataVolume.setBarWidth(w);
			dataVolume.setFillColor(Color.blue);
			dataVolume.setFillOutlineType(0);
		}
		else if(volumeStyle == Model.VOLUME_LINE){
			dataVolume = new Data(axisVolume, dates, vol);
			dataVolume.setDataType(1); // line
			dataVolume.setLineColor( Color.blue);
		}
		else if(volumeStyle == Model.VOLUME_AREA){
			dataVolume = new Data(axisVolume, dates, vol);
			dataVolume.setDataType(4); // filled area
			dataVolume.setFillColor(Color.blue);
		}
	}
	//------------------------------------------------------------
	private void init(Database.Series data){
		// Removes the old price node, then sets the Y transform and window for one of three cases:
		// an empty series, log scaling or linear scaling.
		if( this.data != null ) // remove old data
			this.data.remove();

		final int scaling = model.getScaling();
		int transform = 0; // linear

		//Log-Scaling
		if(scaling == Model.SCALING_LOG)
			transform = 1; // logarithmic

		axisY.setTransform(transform);
		if(data.close.length == 0) {
			// An empty series gets a fixed 0..1 window, so the axis has a range without data.
			axisY.setWindow(0.0, 1.0);
			axisY.setAutoscaleInput(0);
		} else if (scaling == Model.SCALING_LOG){
			double min = data.low[0];
			double max = data.high[0];
			int iMin, iMax;

			for(int i = 1; i < data.low.length; i++){
				min = Math.min(min, data.low[i]);
				max = Math.max(max, data.high[i]);
			}

			// The bounds are rounded out to powers of ten: lows down to 3.2 and highs up to 47
			// give a window of 1..100. The tick step is then 100/5 = 20, so the ticks are 20, 40,
			// 60, 80 and 100.
			iMin = (int)Math.floor(Sfun.log10(min));
			iMax = (int)Math.ceil(Sfun.log10(max));

			min = Math.pow(10.0, iMin);
			max = Math.pow(10.0, iMax);

			final double[] lblValues = new double[5]; // number of ticks
			final double step = max / lblValues.length;

			lblValues[0] = min;
			for (int i = 0; i < lblValues.length; i++)
				lblValues[i] = (i+1) * step;

			axisY.setTicks(lblValues);
			axisY.setWindow(min, max);
			axisY.setAutoscaleInput(0);
		} else {
			//-- restore original axis ticks and limits
			axisY.setAttribute("Ticks", null);
			axisY.setAutoscaleInput(1);
			axisY.setAutoscaleOutput(6);
		}

	}
//---------------------------------------------------------------------------
}
