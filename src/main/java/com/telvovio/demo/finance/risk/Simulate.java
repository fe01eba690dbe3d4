/*
 * Runs a Monte Carlo simulation of a portfolio's one-day relative return and shows it as a
 * histogram beside a table of summary statistics. The constructor factors the covariance matrix
 * once and calls compute, which starts a worker thread running runMonteCarlo. That method draws
 * correlated daily returns, values the portfolio and fills summary and 50 bins, then passes
 * control to the event thread, where updateChart draws the bars and the table. The edit dialog
 * changes nSamples and portfolioValues and calls compute again, which first cancels and joins the
 * earlier worker through the volatile flag. The progress dialog's identity tells a finished run
 * whether it is still the current one.
 */
package com.telvovio.demo.finance.risk;

import com.telvovio.IMSLException;
import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Bar;
import com.telvovio.chart.Chart;
import com.telvovio.chart.JFrameChart;
import com.telvovio.math.Cholesky;
import com.telvovio.stat.Random;
import com.telvovio.stat.Summary;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import java.util.EventListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Plot the distribution of a portfolio using Monte Carlo
 * simulation.  The daily returns are drawn from a multivariate
 * normal distribution.  Values can be generated from a multivariate
 * normal with an arbitrary covariance matrix using Cholesky
 * factorization.
 */

public class Simulate extends JFrameChart {
    private Database db;
    private AxisXY axis;
    private Bar bar;
    private Statistics statistics;
    /**
     * Draws per run; also the divisor that turns bin counts into probabilities. It is written only
     * by EditPortfolio.update.
     */
    private int nSamples = 100000;
    /**
     * Holding per asset, indexed like the tickers and like the covariance rows; the defaults total
     * 2500, the base that every simulated return is measured against.
     */
    private double [] portfolioValues = {
        1000.0, 500.0, 1000.0, 0.0, 0.0};
    private Cholesky chol;
    private double [] bins;
    private Summary summary;
    private EditPortfolio editPortfolio;
    private MonteCarloProgress progress;
    /**
     * Volatile so the worker thread sees a cancel request set on another thread; the worker checks
     * it once per sample.
     */
    private volatile boolean cancelMonteCarlo;
    /**
     * Last thread started by compute, kept so the next compute can cancel and join it.
     */
    private Thread worker;
    private PortfolioPie portfolioPie;

    /**
     * Scientific notation with five decimals: 0.0123 prints as 1.23000E-2, and a sample count of
     * 100000 as 1.00000E5.
     */
    static final DecimalFormat formatStat = new DecimalFormat("0.00000E0");

    /**
     * Create the Monte Carlo chart.
     */
    public Simulate (Database db, double[][] covariance)
    throws IMSLException
    {
        this.db = db;
        setTitle("Risk Analysis");
        // Every window listener registered on the frame so far is removed, so closing the frame
        // runs none of them.
        EventListener[] listeners = getListeners(
            WindowListener.class);
        for (int i=0; i<listeners.length; ++i) {
            removeWindowListener((WindowListener) listeners[i]);
        }
        Chart chart = getChart();
        chart.setTextColor("purple");

        axis = new AxisXY(chart);
        axis.getAxisX().getAxisTitle().setTitle("Daily Returns");
        axis.getAxisY().getAxisTitle().setTitle("Probability");
        // X labels show returns as percents with one decimal, so 0.012 reads 1.2%; Y labels show
        // probabilities as whole percents.
        axis.getAxisX().getAxisLabel().setTextFormat(
            new DecimalFormat("0.0%"));
        axis.getAxisY().getAxisLabel().setTextFormat(
            new DecimalFormat("0%"));
        axis.getAxisX().getGrid().setPaint(true);
        axis.getAxisY().getGrid().setPaint(true);
        axis.getAxisX().getGrid().setLineColor(Color.lightGray);
        axis.getAxisY().getGrid().setLineColor(Color.lightGray);

        statistics = new Statistics();
        statistics.setLocation(25, 500);
        statistics.setVisible(true);

        // Factored once and reused by every run; portfolio() indexes portfolioValues by draw
        // position, so the covariance order may not exceed the number of holdings.
        chol = new Cholesky(covariance);

        // Sampling proceeds on its own thread, so the constructor returns while the first run is
        // still going.
        compute();

        // Edit portfolio values
        editPortfolio = new EditPortfolio(db.getTickers());
        editPortfolio.setLocation(25, 100);

        portfolioPie = new PortfolioPie(this);
        portfolioPie.update(db.getTickers(), portfolioValues);
    }

    /**
     * Overriden for the additional window locations.
     */
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (b) {
            // The frame's screen position is used to place the dialogs: statistics to its left,
            // the editor above it, and the 225 by 225 pie diagonally above and to the left.
            Point p = getLocationOnScreen();
            Dimension d = statistics.getSize();
            statistics.setLocation(p.x-d.width, p.y);

            d = editPortfolio.getSize();
            editPortfolio.setLocation(p.x, p.y-d.height);

            portfolioPie.setSize(225, 225);
            portfolioPie.setLocation(p.x-225, p.y-225);
        }
        // Showing or hiding the frame shows or hides all three dialogs with it.
        statistics.setVisible(b);
        editPortfolio.setVisible(b);
        portfolioPie.setVisible(b);
    }

    /**
     * Cancel the Monte Carlo simulation.
     */
    public void cancelMonteCarlo() {
        // Only raises the flag; the worker sees it at its next sample, hides its progress dialog
        // and posts no chart update.
        cancelMonteCarlo = true;
    }

    /**
     * Start the Monte Carlo simulation in a separate thread.
     */
    private void compute() {
        // A run still going is stopped first, because the runs share bins, summary and progress.
        if (worker != null) {
            cancelMonteCarlo = true;
            try {
                // Blocks the caller, the event thread when reached from Update, until the old
                // worker has returned; an interrupt ends the wait early and the interrupt status
                // is set again.
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Cleared only once the old worker has finished, so that worker cannot miss the request.
        cancelMonteCarlo = false;
        // A new dialog for every run; the finished run compares against it to tell whether it is
        // still current.
        progress = new MonteCarloProgress(this, 0, nSamples);
        progress.setLocationRelativeTo(this);
        progress.setVisible(true);

        worker = new Thread(new Runnable() {
            public void run() {
                runMonteCarlo();
            }
        });
        worker.start();
    }

    /**
     * Run the Monte Carlo simulation
     */
    public void runMonteCarlo() {
        final int m = portfolioValues.length;
        // Captured so the completion step can tell whether compute has since replaced the progress
        // dialog.
        final MonteCarloProgress running = progress;

        // Create the bins
        final int n = 50;
        // Bins span -5% to +5% with width h = 0.1/50 = 0.002; xpoi holds the bin centers, from
        // -0.049 to 0.049.
        final double xb = 0.05;
        summary = new Summary();
        Random random;
        random = new Random();
        // Value when every return is zero, that is the sum of the holdings: 2500 for the defaults.
        double rp0 = portfolio(new double[m]);
        bins = new double[n];
        final double h = 2.0*xb/n;
        final double [] xpoi = new double[n];
        for (int i=0; i<n; ++i) xpoi[i] = -xb + (i+0.5)*h;

        for (int i=0; i<nSamples; ++i) {
            double [] x = random.nextMultivariateNormal(chol);
            double rpi = portfolio(x);
            // Relative change, so a simulated value of 2525 against 2500 gives 0.01.
            rpi = (rpi-rp0)/rp0;
            // Every sample enters the summary, including those that fall outside the histogram
            // range.
            summary.update(rpi);

            // Check for cancellation
            if (i%10000==0) {
                progress.setValue(i);
            }
            if (cancelMonteCarlo) {
                progress.setVisible(false);
                return;
            }

            // Histogram
            int j = (int) Math.round((rpi+xb-0.5*h)/h);
            if (j>=0 && j<n) ++bins[j];
        }

        // Update the chart, unless a later run has started meanwhile; then only this run's dialog goes.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (progress == running) {
                    updateChart(xpoi, h);
                } else {
                    running.setVisible(false);
                }
            }
        });
    }

    /**
     * Calculate and display a statistics summary.
     * @param   xpoi        The points for the x axis
     * @param   h           The bin width
     */
    private void updateChart(double[] xpoi, double h) {
        // Update the statistics
        progress.setVisible(false);
        // Removes the previous run's bars so only one histogram is drawn.
        if (bar!=null) bar.remove();
        for (int i=0; i<bins.length; ++i) {
            // Divides in place, turning counts into probabilities: 5000 of 100000 becomes 0.05.
            // Because dropped samples still count in the divisor, the bars can sum to less than 1.
            bins[i] /= nSamples;
        }
        bar = new Bar(axis, xpoi, bins);
        bar.setBarType(16);
        bar.setFillColor(Color.green);
        // Half the bin spacing, which leaves a gap between neighbouring bars.
        bar.setBarWidth(0.5*h);

        // Update the axis
        axis.getAxisY().setWindow(0.0, 0.10);
        axis.getAxisY().setAutoscaleInput(0);
        repaint();

        // Print a summary
        StringBuffer buf = new StringBuffer(2048);
        buf.append("<html><body>");
        buf.append("<p align='center'><b>Returns</b></p>");
        buf.append("<table>");
        appendRow(buf, "Samples", nSamples);
        appendRow(buf, "Minimum", summary.getMinimum());
        appendRow(buf, "Maximum", summary.getMaximum());
        appendRow(buf, "Mean", summary.getMean());
        appendRow(buf, "Standard Deviation",
            summary.getStandardDeviation());
        appendRow(buf, "Variance", summary.getVariance());
        appendRow(buf, "Skewness", summary.getSkewness());
        appendRow(buf, "Kurtosis", summary.getKurtosis());
        buf.append("</table></body></html>");
        statistics.setText(buf.toString());
        statistics.repaint();
    }

    /**
     * Append a row to the summary statistics.
     */
    private void appendRow(StringBuffer buf, String title, double v) {
        buf.append("<tr><td align='right'><i>");
        buf.append(title);
        buf.append("</i></td><td align='left'>");
        buf.append(formatStat.format(v));
        buf.append("</td></tr>");
    }

    /**
     * Calculate the portfolio.
     * @param   dr         Daily returns
     * @return             The new value
     */
    double portfolio(double[] dr) {
        double sum=0.0;
        for (int i=0; i<dr.length; ++i) {
            // Each holding grows by its own simulated return: dr {0.01, -0.02, 0, 0, 0} on the
            // defaults gives 1010 + 490 + 1000 = 2500. Only dr.length entries are read.
            sum += portfolioValues[i]*(1.0+dr[i]);
        }
        return sum;
    }

    /**
     * Editor for the sample count and one holding per ticker; its Update button rewrites the outer
     * fields and restarts the simulation.
     */
    private class EditPortfolio extends JDialog {
        private JTextField jTextFieldSamples;
        private JTextField [] jTextField;

        EditPortfolio(String [] tickers) {
            setTitle("Edit");
            getContentPane().setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();

            // Samples
            JLabel label = new JLabel("Samples");
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            GridBagConstraints bag = new GridBagConstraints();
            // Each label sits in an east-anchored cell and its field ends the row with REMAINDER,
            // so every label and field pair forms one grid row.
            bag.anchor = GridBagConstraints.EAST;
            getContentPane().add(label, bag);
            jTextFieldSamples = new JTextField(
                Integer.toString(nSamples));
            jTextFieldSamples.setHorizontalAlignment(
                SwingConstants.RIGHT);
            jTextFieldSamples.setPreferredSize(new Dimension(100, 30));
            bag = new GridBagConstraints();
            bag.gridwidth = GridBagConstraints.REMAINDER;
            bag.anchor = GridBagConstraints.WEST;
            bag.fill = GridBagConstraints.HORIZONTAL;
            getContentPane().add(jTextFieldSamples, bag);

            // Portfolio values
            jTextField = new JTextField [tickers.length];
            for (int i=0; i<tickers.length; ++i) {
                label = new JLabel(tickers[i]);
                label.setHorizontalAlignment(SwingConstants.RIGHT);
                bag = new GridBagConstraints();
                bag.anchor = GridBagConstraints.EAST;
                getContentPane().add(label, bag);
                // Fields are filled from portfolioValues by position, so there may be no more
                // tickers than holdings.
                jTextField[i] = new JTextField(
                    Double.toString(portfolioValues[i]));
                jTextField[i].setHorizontalAlignment(
                    SwingConstants.RIGHT);
                jTextField[i].setPreferredSize(new Dimension(100, 30));
                bag = new GridBagConstraints();
                bag.gridwidth = GridBagConstraints.REMAINDER;
                bag.anchor = GridBagConstraints.WEST;
                bag.fill = GridBagConstraints.HORIZONTAL;
                getContentPane().add(jTextField[i], bag);
            }

            // Update
            JButton button = new JButton("Update");
            bag = new GridBagConstraints();
            // REMAINDER puts the button alone on the last row.
            bag.gridwidth = GridBagConstraints.REMAINDER;
            getContentPane().add(button, bag);
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    update();
                }
            });

            pack();
        }

        private void update() {
            // Update variables; every field is read before any is stored, so a bad number changes none.
            int samples = Integer.valueOf(jTextFieldSamples.getText());
            double [] values = new double[jTextField.length];
            for (int i=0; i<jTextField.length; ++i) {
                values[i] = Double.valueOf(
                    jTextField[i].getText());
            }
            // Positions past the edited fields keep their earlier values.
            nSamples = samples;
            System.arraycopy(values, 0, portfolioValues, 0, values.length);
            portfolioPie.update(db.getTickers(), portfolioValues);

            // Run portfolio monte carlo simulation
            compute();
            repaint();
        }
    }

    /**
     * Non-modal dialog owned by the chart frame; it shows the HTML table that updateChart builds.
     */
    private class Statistics extends JDialog {
        private JEditorPane jEditorPane;

        public Statistics() {
            super(Simulate.this, false);
            setTitle("Summary Statistics");
            jEditorPane = new JEditorPane();
            jEditorPane.setContentType("text/html");
            jEditorPane.setPreferredSize(new Dimension(250, 375));
            getContentPane().add(jEditorPane);
            pack();
        }

        void setText(String s) {
            // Replaces the whole document, so each run's table overwrites the last.
            jEditorPane.setText(s);
        }
    }
}
