/*
 * Builds and shows a frame of three tabbed heatmap panels, with FPanel as the Finance tab. The
 * constructor sets the frame size before calling initComponents, because the panels are built
 * there with this frame as parent and FPanel sizes itself from it. Closing the window hides and
 * disposes the frame, and changing tabs repaints it.
 */
package com.telvovio.demo.charting;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.EventListener;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Java Heat Map
 */
public class HeatmapMain extends JFrame {

    private JTabbedPane jTabbedPane;

    /**
     * HeatmapMain constructor.
     * @param exitOnClose if false, the frame's window listeners are removed.
     */
    public HeatmapMain(boolean exitOnClose) {
        // Only listeners present at this point are removed; the closing listener that
        // initComponents adds afterwards is kept either way.
        if (!exitOnClose) {
            EventListener[] eL = getListeners(WindowListener.class);
            for (int i = 0; i < eL.length; i++) {
                removeWindowListener((WindowListener) eL[i]);
            }
        }
        setSize(new Dimension(800, 800));
        setLocation(64, 64);
        setTitle("Heat Map Examples");
        initComponents();
    }

    private void reset() {
        repaint();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });
        jTabbedPane = new JTabbedPane();

        jTabbedPane.addTab("Finance", new FPanel(this));
        jTabbedPane.addTab("Biotech", new BPanel(this));
        jTabbedPane.addTab("Engineering", new EPanel(this));
        getContentPane().add(jTabbedPane, java.awt.BorderLayout.CENTER);

        jTabbedPane.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                HeatmapMain.this.reset();
            }
        });
    }

    private void exitForm(WindowEvent evt) {
        this.setVisible(false);
        this.dispose();
    }

    public static void main(String[] args) {
        boolean exitOnClose = true;
        // Passing -noexit as the first argument sets exitOnClose to false; any other arguments are
        // ignored.
        if (args.length > 0) {
            if (args[0].equals("-noexit")) {
                exitOnClose = false;
            }
        }
        new HeatmapMain(exitOnClose).setVisible(true);
    }
}
