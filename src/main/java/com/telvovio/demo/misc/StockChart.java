/*
 * A JFrame that shows a StockChartPanel under a File/View menu bar. Menu choices are forwarded to
 * the panel at click time: Print calls its print method, and the Moving Average check box toggles
 * its average line. Exit and closing the window both go to exitForm, which ends the JVM.
 */
package com.telvovio.demo.misc;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * Demonstration of a stock chart.
 *
 */
public class StockChart extends JFrame {

    private StockChartPanel chartPanel;
    private JMenuBar jMenuBar;
    private JMenu jMenuFile;
    private JMenuItem jMenuItemPrint;
    private JSeparator jSeparator1;
    private JMenuItem jMenuItemExit;
    private JMenu jMenuView;
    private JCheckBoxMenuItem jCheckBoxMenuItemMovingAverage;

    /**
     * Demo of a stock chart.
     */
    public StockChart() {
        // The menus are built first; the listeners read chartPanel only when clicked, so it being
        // assigned later is harmless.
        initComponents();
        chartPanel = new StockChartPanel();
        getContentPane().add(chartPanel, java.awt.BorderLayout.CENTER);
        // pack runs again after the panel is added, so the frame size includes the panel's
        // preferred 500x600 as well as the menu bar.
        pack();
    }

    private void initComponents() {
        jMenuBar = new JMenuBar();
        jMenuFile = new JMenu();
        jMenuItemPrint = new JMenuItem();
        jSeparator1 = new JSeparator();
        jMenuItemExit = new JMenuItem();
        jMenuView = new JMenu();
        jCheckBoxMenuItemMovingAverage = new JCheckBoxMenuItem();

        jMenuFile.setText("File");
        jMenuFile.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuFileActionPerformed(evt);
            }
        });
        jMenuItemPrint.setText("Print...");
        jMenuItemPrint.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemPrintActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemPrint);
        jMenuFile.add(jSeparator1);
        jMenuItemExit.setText("Exit");
        jMenuItemExit.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemExitActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemExit);
        jMenuBar.add(jMenuFile);
        jMenuView.setText("View");
        // Starts checked, so the first click clears it and hides the average line.
        jCheckBoxMenuItemMovingAverage.setSelected(true);
        jCheckBoxMenuItemMovingAverage.setText("Moving Average");
        jCheckBoxMenuItemMovingAverage.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxMenuItemMovingAverageActionPerformed(evt);
            }
        });
        jMenuView.add(jCheckBoxMenuItemMovingAverage);
        jMenuBar.add(jMenuView);
        addWindowListener(new java.awt.event.WindowAdapter() {

            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });
        setJMenuBar(jMenuBar);
        pack();
    }

    private void jCheckBoxMenuItemMovingAverageActionPerformed(java.awt.event.ActionEvent evt) {
        // Passes the check box's new state straight to the panel, which shows or hides the line
        // and repaints.
        chartPanel.setViewMovingAverage(jCheckBoxMenuItemMovingAverage.getState());
    }

    private void jMenuItemExitActionPerformed(java.awt.event.ActionEvent evt) {
        // The event is never read by exitForm, so null is accepted.
        exitForm(null);
    }

    private void jMenuFileActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jMenuItemPrintActionPerformed(java.awt.event.ActionEvent evt) {
        chartPanel.print();
    }

    /**
     * Exit the Application
     */
    private void exitForm(java.awt.event.WindowEvent evt) {
        // Terminates the whole JVM, closing any other windows with it.
        System.exit(0);
    }

    /**
     * Shows a stock chart.
     */
    public static void main(String args[]) {
        new StockChart().setVisible(true);
    }
}
