/*
 * Solves a two-species predator-prey ODE system with Runge-Kutta and plots foxes against rabbits
 * as a phase curve; clicking or dragging on the chart picks a new starting point, re-solves and
 * repaints. The constructor calls solve() before initComponents(), so the rabbits and foxes arrays
 * are filled before the chart Data is built from them. The array point carries the state through
 * every step, and nAnalyze counts completed solves for the on-screen label.
 */
package com.telvovio.demo.mathematics;

import com.telvovio.IMSLException;
import com.telvovio.chart.Annotation;
import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.chart.JFrameChart;
import com.telvovio.chart.Text;
import com.telvovio.math.OdeRungeKutta;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.EventListener;

/**
 * This demo uses the class OdeRungeKutta to solve the "predator prey"
 * problem. It also illustrates using the JFrameChart to interact with the user.
 */
public class PredatorPrey extends JFrameChart implements MouseListener, MouseMotionListener {

    private AxisXY axis;

    //time points to solve for
    private final static int npoints = 100;

    //rabbit and fox populations at different times
    private double[] rabbits;
    private double[] foxes;

    /**
     * Current state as {rabbits, foxes}; each ode.solve call advances it in place, so after
     * solve() it holds the final state until a click overwrites it with a new start.
     */
    private double[] point = {1.0, 3.0};
    /**
     * One-element arrays give the red start marker a single point; updateInitialPoint changes
     * their contents in place.
     */
    private double[] initialRabbit = {1.0};
    private double[] initialFox = {3.0};

    private Annotation annSolved;
    private Annotation annError;

    /**
     * Increments only when all 100 steps finish without an exception, so the first solve gives 1,
     * matching the "Solved 1 ODE" label.
     */
    private int nAnalyze;

    private void solve() throws IMSLException {
        OdeRungeKutta.Function f = new OdeRungeKutta.Function() {
            public void f(double t, double[] x, double[] xPrime) {
                // Both rates vanish at (1, 1), the equilibrium; from the start (1, 3) rabbits
                // change at 2*(1 - 3) = -4 and foxes at -3 + 3 = 0.
                xPrime[0] = 2.0 * (x[0] - x[0] * x[1]);
                xPrime[1] = -x[1] + x[1] * x[0];
            }
        };

        OdeRungeKutta ode = new OdeRungeKutta(f);

        // With 100 steps, the last one ends at t = 100 * 10/99, about 10.1; step i goes from
        // i*deltaT to (i+1)*deltaT, so rabbits[0] already lies one step past the start.
        double deltaT = 10.0 / 99.0;

        for (int i = 0; i < npoints; i++) {
            ode.solve(i * deltaT, (i + 1) * deltaT, point);
            rabbits[i] = point[0];
            foxes[i] = point[1];
        }

        nAnalyze++;
    }


    /**
     * Create the form
     */
    public PredatorPrey(boolean exitOnClose) {
        // Removes every window listener registered so far, leaving only the close handler that
        // initComponents adds.
        if (!exitOnClose) {
            EventListener[] l = this.getListeners(WindowListener.class);
            for (int i = 0; i < l.length; i++) {
                this.removeWindowListener((WindowListener) l[i]);
            }
        }

        this.setSize(new Dimension(800, 800));
        this.setLocation(64, 64);
        this.setTitle("Predator Prey");

        rabbits = new double[npoints];
        foxes = new double[npoints];

        //run first analysis and alert user of any exceptions
        try {
            // If the first solve throws, initComponents is skipped and the frame opens with no
            // axis, data or mouse listeners.
            solve();
        } catch (Exception e) {
            System.out.println(e);
            return;
        }

        initComponents();
    }


    /**
     * Initialize the form 		
     */
    private void initComponents() {
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exitForm(e);
            }
        });

        Chart c = this.getChart();

        c.getChartTitle().setTitle(new Text("Predator Prey Problem"));

        axis = new AxisXY(c);
        // fixed window, no autoscaling
        axis.setAutoscaleInput(0);
        // Autoscaling is off, so the 0 to 5 window stays the same after every re-solve.
        axis.getAxisX().setWindow(0.0, 5.0);
        axis.getAxisY().setWindow(0.0, 5.0);
        axis.getAxisX().getAxisTitle().setTitle("Population Density, Rabbits");
        axis.getAxisY().getAxisTitle().setTitle("Population Density, Foxes");

        Data dataRabPop = new Data(axis, rabbits, foxes);
        dataRabPop.setDataType(3);
        dataRabPop.setMarkerType(4);
        dataRabPop.setMarkerSize(0.75);
        dataRabPop.setMarkerColor(Color.blue);
        dataRabPop.setLineColor(Color.blue);

        Data dataRabFox = new Data(axis, initialRabbit, initialFox);
        dataRabFox.setDataType(2);
        dataRabFox.setMarkerType(15);
        dataRabFox.setMarkerSize(1.5);
        dataRabFox.setMarkerColor(Color.red);

        Text textSolved = new Text("Solved 1 ODE");
        textSolved.setAlignment(2);
        annSolved = new Annotation(axis, textSolved, 2.5, 4.8);
        annSolved.setTextColor("darkgreen");

        Text textError = new Text("");
        textError.setAlignment(2);
        annError = new Annotation(axis, textError, 2.5, 4.0);
        annError.setTextColor(Color.red);

        getPanel().addMouseListener(this);
        getPanel().addMouseMotionListener(this);
    }


    /**
     * Unused function required by MouseMotionListener
     */
    public void mouseMoved(MouseEvent mouseEvent) {}

    /**
     * Handle the mouse drag event.
     */
    public void mouseDragged(MouseEvent mouseEvent) {
        updateInitialPoint(mouseEvent);
    }

    /**
     * Handle a mouse click event.
     */
    public void mouseClicked(MouseEvent mouseEvent) {
        updateInitialPoint(mouseEvent);
    }

    private void updateInitialPoint(MouseEvent evt) {
        // Writes the clicked position, in axis units, into point, which becomes the new initial
        // condition.
        axis.mapDeviceToUser(evt.getX(), evt.getY(), point);

        initialRabbit[0] = point[0];
        initialFox[0] = point[1];

        try {
            solve();
            annSolved.setString("Solved " + nAnalyze + " ODEs");
            annError.setString("");
        } catch (IMSLException e) {
            //break the message into lines of about 30 characters at spaces

            StringBuffer errMsg = new StringBuffer(e.toString());

            int lineLength = 30;

            // From index 30, scans back up to 29 characters for a space and turns it into a
            // newline; the next scan starts 30 past that break. With a space at 27, the break goes
            // at 27 and the next scan starts at 57. With no space in range, no break is made and
            // the scan moves on by 30.
            for (int charIndex = lineLength; charIndex < errMsg.length();
                 charIndex += lineLength) {
                for (int i = 0; i < lineLength; i++) {
                    if (errMsg.charAt(charIndex - i) == ' ') {
                        errMsg.setCharAt(charIndex - i, '\n');
                        charIndex -= i;
                        break;
                    }
                }
            }

            annError.setString(errMsg.toString());
        }
        // Redraws the chart so the new curve, marker and labels appear.
        repaint();
    }

    public void mousePressed(MouseEvent e) {}

    public void mouseReleased(MouseEvent e) {}

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}


    /**
     * Exit the application when the user closes the frame
     */
    private void exitForm(WindowEvent e) {
        // Only hides and disposes the frame.
        this.setVisible(false);
        this.dispose();
    }


    public static void main(String[] args) {
        boolean exitOnClose = true;
        if (args.length > 0) {
            // Only an exact "-noexit" as the first argument turns this off.
            if (args[0].equals("-noexit")) {
                exitOnClose = false;
            }
        }

        new PredatorPrey(exitOnClose).setVisible(true);
    }
}
