package com.telvovio.demo.forecasting;

import com.telvovio.IMSLException;
import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.chart.JFrameChart;
import com.telvovio.datamining.neural.Activation;
import com.telvovio.datamining.neural.EpochTrainer;
import com.telvovio.datamining.neural.FeedForwardNetwork;
import com.telvovio.datamining.neural.Perceptron;
import com.telvovio.stat.ARMA;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.EventListener;
import java.util.GregorianCalendar;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;

public class ForecastNet extends JFrameChart {

    private Chart chart;
    private AxisXY axis;
    private Data data; // original timeseries
    private Data forecastData; // ARMA model (curve)
    private Data nnData;//neural net model (curve)
    private Data realData; // actual outcome (solid line starting at end of
    // historical data)
    private JRadioButtonMenuItem jRadioButtons[]; // data choice
    private JCheckBox jCheckData; // turns "actual outcome" on/off
    private JCheckBox jCheckArma; // turns "arma forecast" on/off
    private JCheckBox jCheckNnet; // turns "nnet forecast" on/off
    private JPanel jCheckPanel; // layout for check boxes
    private final int numData = 3; // number of data sets
    private final String dataName[] = { "Oil", "Sales", "Sunspots" }; // data
    // set
    // names
    private ARMA arma; // time series forecast
    private SimpleDateFormat dateFormat = new SimpleDateFormat("M/yyyy"); // date
    // axis
    // lables

    // 1D data arrays
    private double y[]; // the full time series
    private double x[]; // x[i] is the date for y[i]
    private double yRange[]; // lower and upper limits on y
    private double xsub[]; // the x axis data to use for training
    private double ysub[];// time series training data (subsample)
    private int yearRange[];// first year, first forecast year, and end year
    // of the x axis
    private String yTitle; // label above y axis
    private int dataIncrement; // 1 for yearly, 2 for monthly

    // neural network model parameters
    private int seed; // selects the pre-computed weights file
    private FeedForwardNetwork network; // the model
    private EpochTrainer trainer; // Support class used by
    // model for optimization
    private Activation hiddenLayerActivation = Activation.LOGISTIC;
    private Activation outputLayerActivation = Activation.LINEAR;
    private double weight[]; // estimated model parameters
    private double gradient[]; // objective function gradient at
    // parameter values
    private double stats[]; // model fit statistics
    int nOutputs = 1; // 1D target
    int nPerceptrons = 8; // perceptrons per hidden layer
    int nLayers = 1; // number of hidden layers
    int nLags = 12; // number of historical values to use as input
    int nPredicts = 12; // number of future values to predict

    // error processing variables
    private String errorMsg; // training status message
    private static String errorMsg0 = "Least Squares Training Completed Successfully";
    private static String errorMsg1 = "Scaled step tolerance was satisfied.  The current solution \n"
        + "may be an approximate local solution, or the algorithm is making\n"
        + "slow progress and is not near a solution, or the Step Tolerance\n"
        + "is too big";
    private static String errorMsg2 = "Scaled actual and predicted reductions in the function are\n"
        + "less than or equal to the relative function convergence\n"
        + "tolerance RelativeTolerance";
    private static String errorMsg3 = "Iterates appear to be converging to a noncritical point.\n"
        + "Incorrect gradient information, a discontinuous function,\n"
        + "or stopping tolerances being too tight may be the cause.";
    private static String errorMsg4 = "Five consecutive steps with the maximum stepsize have\n"
        + "been taken.  Either the function is unbounded below, or has\n"
        + "a finite asymptote in some direction, or the maximum stepsize\n"
        + "is too small.";
    private static String errorMsg5 = "Too many iterations required";

    public ForecastNet(boolean exitOnClose) {
        // With -noexit, every window listener registered so far is removed, so closing this frame
        // does not run them.
        if (!exitOnClose) {
            EventListener listener[] = getListeners(WindowListener.class);
            for (int i = 0; i < listener.length; i++) {
                removeWindowListener((WindowListener) listener[i]);
            }
        }
        setSize(800, 600);
        setLocation(64, 64);
        setTitle("Neural Net Forecasting");
        chart = getChart();
        axis = new AxisXY(chart);
        axis.getAxisX().getAxisLabel().setTextFormat(dateFormat);
        axis.getAxisX().getAxisLabel().setTextAngle(90);
        axis.getAxisX().getAxisTitle().setTitle("Date");
        axis.getAxisY().setTextFormat(new DecimalFormat("###,###"));
        chart.getLegend().setPaint(true);
        jCheckPanel = new JPanel();
        jCheckArma = new JCheckBox("ARMA Forecast        ");
        jCheckNnet = new JCheckBox("Neural Net Forecast        ");
        jCheckData = new JCheckBox("Actual outcome        ");
        jCheckArma.setSelected(true);
        jCheckPanel.add(jCheckArma);
        jCheckPanel.add(jCheckNnet);
        jCheckPanel.add(jCheckData);
        // The check boxes only redraw. The network and data set are left as they are.
        ActionListener checkActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                update();
            }
        };
        jCheckArma.addActionListener(checkActionListener);
        jCheckNnet.addActionListener(checkActionListener);
        jCheckData.addActionListener(checkActionListener);
        getContentPane().add(jCheckPanel, BorderLayout.NORTH);
        JMenuBar jMenuBar = getJMenuBar();
        JMenu menu = new JMenu();
        menu.setMnemonic('D');
        menu.setText("Data");
        jMenuBar.add(menu);
        jRadioButtons = new JRadioButtonMenuItem[numData];
        ButtonGroup buttonGroup = new ButtonGroup();
        for (int i = 0; i < numData; i++) {
            jRadioButtons[i] = new JRadioButtonMenuItem();
            jRadioButtons[i].setText(dataName[i]);
            // Choosing a data set resets the boxes and reloads the series, which also rebuilds the
            // network, before redrawing.
            jRadioButtons[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    resetChecks();
                    getData();
                    update();
                }
            });
            buttonGroup.add(jRadioButtons[i]);
            menu.add(jRadioButtons[i]);
        }
        // This selection must come before getData(). With nothing selected, index stays -1, y
        // stays null and the x loop fails.
        jRadioButtons[1].setSelected(true);
        getData();
        drawGraph();
        setResizable(false);
    }

    // re-initialize the state of the data choice check boxes
    private void resetChecks() {
        jCheckArma.setSelected(true);
        jCheckNnet.setSelected(false);
        jCheckData.setSelected(false);
    }

    // retrieve and train the appropriate data set
    private void getData() {
        // Only the first selected item counts. The ButtonGroup keeps it to one.
        int index = -1;
        for (int i = 0; i < numData; i++) {
            if (jRadioButtons[i].isSelected()) {
                index = i;
                break;
            }
        }
        switch (index) {
        case 0: // Oil
            y = new double[] { 23, 15.4, 12.6, 12.8, 15.4, 13.5, 11.5, 15,
                14.9, 14.9, 15.1, 16.1, 18.6, 17.7, 18.3, 18.6, 19.4,
                20, 21.3, 20.2, 19.5, 19.8, 19, 17.2, 17.1, 16.7,
                16.2, 17.8, 17.4, 16.5, 15.5, 15.5, 14.4, 13.8, 13.9,
                16.2, 17.9, 17.8, 19.4, 21, 20, 20, 19.6, 18.5,
                19.5, 20, 19.8, 21, 22.6, 22.1, 20.4, 18.5, 18.2,
                16.8, 18.6, 27.1, 33.6, 36, 32.3, 27.3, 24.9, 20.5,
                19.8, 20.8, 21.2, 20.2, 21.4, 21.6, 21.8, 23.2, 22.4,
                19.5, 18.8, 19, 18.9, 20.2, 20.9, 22.3, 21.7, 21.3,
                21.9, 21.6, 20.3, 19.4, 19, 20, 20.3, 20.2, 19.9,
                19, 17.8, 18, 17.5, 18.1, 16.6, 14.5, 15, 14.7, 14.6,
                16.3, 17.8, 19, 19.6, 18.3, 17.4, 17.7, 18.1, 17.1,
                17.9, 18.5, 18.5, 19.8, 19.7, 18.4, 17.3, 18, 18.2,
                17.4, 17.9, 19, 18.8, 19, 21.3, 23.5, 21.2, 20.4,
                21.3, 21.9, 23.9, 24.9, 23.7, 25.3, 25.1, 22.2, 20.9,
                19.7, 20.8, 19.1, 19.6, 19.9, 19.7, 21.2, 20.1, 18.3,
                16.7, 16, 15, 15.4, 14.8, 13.6, 14, 13.3, 14.9, 14.3,
                12.9, 11.2, 12.4, 12, 14.6, 17.3, 17.7, 17.8, 20,
                21.2, 23.8, 22.6, 24.8, 26.1, 27.2, 29.3, 29.8, 25.7,
                28.7, 31.8, 29.7, 31.2, 33.8, 33, 34.4, 28.4, 29.5,
                29.6, 27.2, 27.4, 28.6, 27.6, 26.4, 27.4, 25.8, 22.2,
                19.6, 19.3, 19.6, 20.7, 24.4, 26.2, 27, 25.5, 26.9,
                28.3, 29.6, 28.8, 26.2 };
            // yearRange holds the start year of the data, the year of the first forecast (read for
            // yearly data only), and the year whose January 1 ends the x axis. These must agree with
            // y.length, nPredicts and dataIncrement.
            yearRange = new int[] { 1986, 2002, 2003 };
            yRange = new double[] { 0.0, 50.0 };
            dataIncrement = 2; // monthly historical data
            yTitle = "West Texas Crude Oil, Dollars per Barrel";
            // The seed picks the weights resource "weights" + seed. Each data set needs its own
            // file with weights trained on it.
            seed = 764;
            break;
        case 1: // Sales Volume
            y = new double[] { 2815, 2672, 2755, 2721, 2946,
                3036, 2282, 2212, 2922, 4301, 5764, 7132, 2541,
                2475, 3031, 3266, 3776, 3230, 3028, 1759, 3595,
                4474, 6838, 8357, 3113, 3006, 4047, 3523, 3937,
                3986, 3260, 1573, 3528, 5211, 7614, 9254, 5375,
                3088, 3718, 4514, 4520, 4539, 3663, 1643, 4739,
                5428, 8314, 10651, 3633, 4292, 4154, 4121, 4647,
                4753, 3965, 1723, 5048, 6922, 9858, 11331, 4016,
                3957, 4510, 4276, 4968, 4677, 3523, 1821, 5222,
                6873, 10803, 13916, 2639, 2899, 3370, 3740, 2927,
                3986, 4217, 1738, 5221, 6424, 9842, 13076, 3934,
                3162, 4286, 4676, 5010, 4874, 4633, 1659, 5951,
                6981, 9851, 12670 };
            yearRange = new int[] { 1964, 1971, 1972 };
            yRange = new double[] { 0.0, 14000.0 };
            dataIncrement = 2; // monthly historical data
            yTitle = "Cases of Champagne Sold per Month";
            seed = 6789;
            break;
        case 2: // Sunspots
            y = new double[] { 100.8, 81.6, 66.5, 34.8, 30.6, 7, 19.8,
                92.5, 154.4, 125.9, 84.8, 68.1, 38.5, 22.8, 10.2, 24.1,
                82.9, 132, 130.9, 118.1, 89.9, 66.6, 60, 46.9, 41,
                21.3, 16, 6.4, 4.1, 6.8, 14.5, 34, 45, 43.1, 47.5,
                42.2, 28.1, 10.1, 8.1, 2.5, 0, 1.4, 5, 12.2, 13.9,
                35.4, 45.8, 41.1, 30.4, 23.9, 15.7, 6.6, 4, 1.8, 8.5,
                16.6, 36.3, 49.7, 62.5, 67, 71, 47.8, 27.5, 8.5, 13.2,
                56.9, 121.5, 138.3, 103.2, 85.8, 63.2, 36.8, 24.2,
                10.7, 15, 40.1, 61.5, 98.5, 124.3, 95.9, 66.5, 64.5,
                54.2, 39, 20.6, 6.7, 4.3, 22.8, 54.8, 93.8, 95.7,
                77.2, 59.1, 44, 47, 30.5, 16.3, 7.3, 37.3, 73.9 };
            yearRange = new int[] { 1770, 1858, 1874 };
            yRange = new double[] { -50.0, 200.0 };
            dataIncrement = 1; // yearly historical data
            yTitle = "Number of Sun Spots per Year";
            seed = 1593;
            break;
        default:
            break;
        }
        switch (dataIncrement) {
        // historical data frequency of measurement: 1 per year
        case 1:
            x = new double[y.length];
            for (int i = 0; i < y.length; i++) {
                x[i] = new GregorianCalendar(yearRange[0] + i, 0, 1).getTimeInMillis();
            }
            break;
        // historical data frequency of measurement: 1 per month
        case 2:
            x = new double[y.length];
            for (int i = 0; i < y.length; i++) {
                // The calendar rolls months past 11 into later years, so i = 13 gives February of
                // yearRange[0] + 1 and one start year covers the whole monthly series.
                x[i] = new GregorianCalendar(yearRange[0], i, 1).getTimeInMillis();
            }
            break;
        default:
            break;
        }
        // reduce training data by number of predictions
        ysub = new double[y.length - nPredicts];
        xsub = new double[x.length - nPredicts];
        for (int i = 0; i < ysub.length; i++) {
            ysub[i] = y[i];
            xsub[i] = x[i];
        }
        trainNetwork();
    }

    // 1. format and draw the historical data
    // 2. train an arma model on the training data and format then draw its
    // forecast
    // 3. forecast using the trained neural net, and format then draw it.
    // 4. draw the actual ourcome using the full unsampled time series
    private void drawGraph() {
        // (re)set the x axis range
        axis.getAxisX().setAutoscaleInput(0);
        // For Sales this window runs from January 1964 to January 1972, ending just after the last
        // forecast month.
        axis.getAxisX().setWindow(new GregorianCalendar(yearRange[0], 0, 1).getTimeInMillis(),
                new GregorianCalendar(yearRange[2], 0, 1).getTimeInMillis());
        // set the y axis range and label
        axis.getAxisY().setAutoscaleInput(0);
        axis.getAxisY().setWindow(yRange);
        axis.getAxisY().getAxisTitle().setTitle(yTitle);
        // format the historical data
        data = new Data(axis, xsub, ysub);
        data.setTitle("Historical data");
        data.setDataType(3);
        data.setMarkerType(14);
        data.setMarkerSize(0.5);
        data.setMarkerColor(Color.BLUE);
        data.setLineColor(Color.BLUE);
        try {
            // instantiate ARMA model with the smallest data set
            arma = new ARMA(2, 1, ysub);
            arma.setRelativeError(0);
            arma.setMaxIterations(0);
            // train
            arma.compute();
            arma.setConfidence(0.5);
            arma.setBackwardOrigin(4);
            double forecast[][] = arma.forecast(nPredicts); // forecast
            // nPredicts values
            double forecastValuesArma[] = new double[nPredicts]; // predicted
            // future
            // values
            double forecastDates[] = new double[nPredicts]; // future dates
            for (int i = 0; i < nPredicts; i++) {
                forecastValuesArma[i] = forecast[i][3]; // forecast values
                // from column 3
                switch (dataIncrement) {
                case 1:
                    // Forecast dates start at yearRange[1], one per year, for yearly data. Monthly
                    // dates follow the last training month, counted like x.
                    forecastDates[i] = new GregorianCalendar(yearRange[1] + i, 0, 1).getTimeInMillis();
                    break;
                case 2:
                    forecastDates[i] = new GregorianCalendar(yearRange[0], ysub.length + i, 1).getTimeInMillis();
                    break;
                default:
                    break;
                }
            }
            // format the future values, starting with the last historical
            // data point
            double actualValuesFuture[] = new double[nPredicts + 1]; // future
            // and
            // last
            // historical
            // values
            double actualDates[] = new double[nPredicts + 1]; // corresponding
            // dates
            for (int i = 0; i < actualValuesFuture.length; i++) {
                // Index runs from ysub.length - 1 to y.length - 1, so slot 0 is the last training
                // value and slots 1..nPredicts are the held-out values. This relies on y.length ==
                // ysub.length + nPredicts.
                actualValuesFuture[i] = y[i + ysub.length - 1]; // copy the
                // future and
                // last
                // historical
                // point
            }
            System.arraycopy(forecastDates, 0, actualDates, 1, forecastDates.length); // first
            // date
            // set below
            if (dataIncrement == 1) {
                // For yearly data the last training point sits one year before the first forecast.
                actualDates[0] = new GregorianCalendar(yearRange[1] - 1, 0, 1).getTimeInMillis();
            } else {
                // The month of the last training point, counted like x.
                actualDates[0] = new GregorianCalendar(yearRange[0], ysub.length - 1, 1).getTimeInMillis();
            }
            // if "actual outcome" box is checked
            if (jCheckData.isSelected()) {
                realData = new Data(axis, actualDates, actualValuesFuture);
                realData.setTitle("Actual outcome");
                realData.setDataType(1);
                realData.setLineColor(Color.BLUE);
                realData.setLineDashPattern(Data.DASH_PATTERN_DOT);
            }
            // if "ARMA forecast" is checked
            if (jCheckArma.isSelected()) {
                // Prepending the last historical point joins the forecast curve to the end of the
                // historical line.
                forecastData = new Data(axis, prepend(actualDates[0], forecastDates),
                    prepend(actualValuesFuture[0], forecastValuesArma));
                forecastData.setTitle("ARMA Forecast");
                forecastData.setDataType(1);
                forecastData.setLineColor(Color.RED);
            }
            // neural net forecasting
            int l = 0;
            // window holds inputs values
            double window[] = new double[nLags];
            // forecastValuesNnet holds the nPredicts predictions
            double forecastValuesNnet[] = new double[nPredicts + l];
            // start with the last nLag elements of the training data ysub
            System.arraycopy(ysub, ysub.length - nLags, window, 0, nLags);
            double nnResult[];
            for (int i = 0; i < nPredicts + l; i++) {
                // Each step feeds on the previous predictions. After nLags steps the window holds
                // only predicted values.
                nnResult = network.forecast(window); // forecast using last
                // nLag values
                forecastValuesNnet[i] = nnResult[0]; // this value is predicted
                // final output(k)
                // shift the inputs and append the latest prediction
                for (int j = 0; j < nLags - 1; j++) {
                    window[j] = window[j + 1];
                }
                window[nLags - 1] = nnResult[0];
            }
            if (jCheckNnet.isSelected()) {
                // Uses the same joined start point as the ARMA curve, so both forecasts begin at
                // the last training value.
                nnData = new Data(axis, prepend(actualDates[0], forecastDates),
                    prepend(actualValuesFuture[0], forecastValuesNnet));
                nnData.setTitle("FFNN Forecast");
                nnData.setDataType(1);
                nnData.setLineColor(Color.MAGENTA);
            }
        } catch (IMSLException e) {
            System.out.println(e.getMessage());
        }
    }

    // attach the double value d to the beginning of a double array p
    private double[] prepend(double d, double p[]) {
        // Returns a new array one longer than p, with d at index 0.
        double q[] = new double[p.length + 1];
        q[0] = d;
        System.arraycopy(p, 0, q, 1, p.length);
        return q;
    }

    // set up the neural net with pre-computed weights
    private void trainNetwork() {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // get weight values pre-computed and stored using the EpochTrainer
        // class
        double testWeight[] = read1D("weights" + seed, 113);
        errorMsg = ""; // display an iteration status message
        // each sequence has nLags elements
        double xforecast[][] = lagData(ysub, nLags); // data matrix
        // each training sample has exactly one output
        double yforecast[][] = new double[ysub.length - nLags][1]; // target
        // vector
        for (int i = 0; i < ysub.length - nLags; i++) {
            // Sample i uses ysub[i..i+nLags-1] as inputs and ysub[i+nLags] as its target. With 84
            // training values and 12 lags that gives 72 samples.
            yforecast[i][0] = ysub[i + nLags];
        }

        // structure the network
        network = new FeedForwardNetwork();
        network.getInputLayer().createInputs(nLags); // create the input
        // variable nodes
        for (int i = 0; i < nLayers; i++) // create any hidden layer
        // perceptrons
        {
            network.createHiddenLayer().createPerceptrons(nPerceptrons);
        }
        network.getOutputLayer().createPerceptrons(nOutputs); // create the
        // output layer perceptrons
        network.linkAll(); // connect all of the perceptrons in the network
        Perceptron perceptrons[] = network.getPerceptrons();
        // set activation for the hidden layer perceptrons
        for (int i = 0; i < perceptrons.length - nOutputs; ++i) {
            perceptrons[i].setActivation(hiddenLayerActivation);
        }
        // set activation for the output layer perceptrons
        perceptrons[perceptrons.length - nOutputs]
            .setActivation(outputLayerActivation);
        // set the weights with pre-computed values
        network.setWeights(testWeight);

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    // form the data matrix for forecasting: row i holds the nLags
    // consecutive values starting at data[i]
    private double[][] lagData(double data[], int nLags) {
        int seriesLength = data.length;
        // Needs data.length > nLags; otherwise the row count is zero or negative.
        double lagData[][] = new double[seriesLength - nLags][nLags];
        for (int i = 0; i < seriesLength - nLags; i++) {
            for (int j = 0; j < nLags; j++) {
                lagData[i][j] = data[i + j];
            }
        }
        return lagData;
    }

    // remove the old plot from the chart and draw the new one
    private void update() {
        // Old curves must be removed before drawGraph adds new ones, or each redraw would stack on
        // the previous plot.
        if (data != null) {
            data.remove();
        }
        if (forecastData != null) {
            forecastData.remove();
        }
        if (nnData != null) {
            nnData.remove();
        }
        if (realData != null) {
            realData.remove();
        }
        drawGraph();
        repaint();
    }

    // instantiate the main class and turn on the exit button
    public static void main(String[] args) {
        boolean exitOnClose = true;
        // Only a first argument of exactly "-noexit" turns off exit on close.
        if (args.length > 0) {
            if (args[0].equals("-noexit")) {
                exitOnClose = false;
            }
        }
        new ForecastNet(exitOnClose).setVisible(true);
    }


    // read in a [] double array. N is the length of the array
    // files are stored in Java package format, e.g.
    // "com/telvovio/demo/forecasting/filename#.dat"
    double[] read1D(String filename, int N) {
        double[] p = new double[N];
        boolean endOfStream = false;
        int count = 0;
        try {
            // The resource name is resolved relative to this class's package.
            InputStream is = getClass().getResourceAsStream(filename + ".dat");
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            while (!endOfStream) {
                try {
                    String str = in.readLine();
                    if (str == null) {
                        endOfStream = true;
                        in.close();
                    } else {
                        // The index is taken, and count incremented, before Double.valueOf runs,
                        // so an unparsable line leaves a 0.0 slot and shifts every later value by
                        // one.
                        p[count++] = Double.valueOf(str.trim());
                    }
                } catch (NumberFormatException nfe) {
                    System.out.println("NumberFormatException: " +
                            nfe.getMessage());
                } catch (EOFException e) {
                    endOfStream = true;
                    in.close();
                } catch (ArrayIndexOutOfBoundsException e) {
                    endOfStream = true;
                    in.close();
                }
            }
        } catch (IOException e) {
            System.err.println("FileIO: " + e.getMessage());
        }
        return p;
    }
}
