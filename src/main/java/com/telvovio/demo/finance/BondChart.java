/*
 * Opens the main frame of a bond price chart plus a separate window that lists the bonds to plot.
 * The constructor makes the selection dialog first and hands it to the chart panel, which fills
 * and shows it. Closing the frame or choosing File > Exit either ends the JVM or only disposes
 * this frame, as chosen at construction.
 */
package com.telvovio.demo.finance;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class BondChart extends javax.swing.JFrame {

    private JMenuBar jMenuBar;
    private JMenu jMenuFile;
    private JMenuItem jMenuItemExit;

    private boolean exitOnClose;
    private ChartPanel chartPanel;

    private ButtonGroup buttonGroupLocale = new ButtonGroup();

    public BondChart(boolean doExitOnClose) {
        exitOnClose = doExitOnClose;
        initComponents();

        // The dialog must exist before the panel, because the panel's constructor adds its bonds
        // to it and shows it.
        DialogSelect ds = new DialogSelect(this);
        chartPanel = new ChartPanel(ds);
        getContentPane().add(chartPanel, BorderLayout.CENTER);
        // These fix the frame at 600x600 after the pack in initComponents, which ran before the
        // panel was added.
        setSize(600, 600);
        setPreferredSize(new Dimension(600, 600));
        setLocation(232, 64);
        setTitle("Bond Price Sensitivity");
    }

    private void initComponents() {
        jMenuBar = new JMenuBar();
        jMenuFile = new JMenu();
        jMenuItemExit = new JMenuItem();

        jMenuFile.setText("File");
        jMenuItemExit.setText("Exit");
        jMenuItemExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                jMenuItemExitActionPerformed(e);
            }
        });
        jMenuFile.add(jMenuItemExit);
        jMenuBar.add(jMenuFile);
        setJMenuBar(jMenuBar);

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                exitForm(e);
            }
        });

        pack();
    }

    private void jMenuItemExitActionPerformed(java.awt.event.ActionEvent evt) {
        // exitForm ignores its event, so null serves for the menu path.
        exitForm(null);
    }

    /**
     * Exit the Application
     */
    private void exitForm(java.awt.event.WindowEvent evt) {
        if (exitOnClose) {
            System.exit(0);
        } else {
            dispose();
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Only an exact first argument of "-noexit" keeps the JVM running after the window closes.
        boolean exitOnClose = true;
        if (args.length > 0) {
            if (args[0].equals("-noexit")) {
                exitOnClose = false;
            }
        }
        BondChart app = new BondChart(exitOnClose);
        app.setVisible(true);
    }
}
