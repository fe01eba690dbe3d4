/*
 * A dialog that shows one combo box per Model setting: period, style, volume, scaling, interval
 * and overlay. Each item is a Label that pairs display text with the int constant stored in the
 * model. The constructor builds the widgets with initComponents, so every combo's action listener
 * is already registered before any items are added. Each handler writes the selected Label's value
 * back into the model. Adding and preselecting items therefore also writes to the model, which is
 * why each current value is read first.
 */
package com.telvovio.demo.charting.wallstreet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Stays linked to the one Model passed in, and writes into it both while it is being built and on
 * every later selection change.
 */
public class Options extends JDialog {

    /**
     * toString returns the text the combo box displays. value holds the constant the handlers pass
     * to the model.
     */
    private static class Label {
        String label;

        int value;

        Label(String label, int value) {
            this.label = label;
            this.value = value;
        }

        public String toString() {
            return label;
        }
    }

    private Model model;

    public Options(Frame frame, Model model) {
        super(frame);
        this.model = model;
        initComponents();
        // Insert Period items into dropdown

        Label[] periodLabels = { new Label("Day", Calendar.DAY_OF_WEEK), new Label("Week", Calendar.WEEK_OF_YEAR),
                new Label("Month", Calendar.MONTH) };

        // Read this before the loop. Adding the first item to an empty combo selects it and fires
        // its listener, which overwrites the model's period with Calendar.DAY_OF_WEEK.
        int period = model.getPeriod();

        // After the first addItem has overwritten the period, setSelectedIndex on the matching
        // entry fires the handler again and restores the saved value. If no entry matches, the
        // first item stays selected and the model keeps that item's value.
        for (int i = 0; i < periodLabels.length; ++i) {
            jComboBoxPeriod.addItem(periodLabels[i]);
            if (periodLabels[i].value == period)
                jComboBoxPeriod.setSelectedIndex(i);
        }

        // Insert Style items into dropdown

        Label[] styleLabels = { new Label("Close", Model.STYLE_CLOSE), new Label("Candlestick", Model.STYLE_CANDLESTICK),
                new Label("High-Low-Close", Model.STYLE_HIGH_LOW_CLOSE) };

        // As with period, the first addItem fires the style handler and sets the model to
        // STYLE_CLOSE. Reading the style here keeps the original value so the loop can reselect
        // it.
        int style = model.getStyle();

        for (int i = 0; i < styleLabels.length; ++i) {
            jComboBoxStyle.addItem(styleLabels[i]);
            if (styleLabels[i].value == style)
                jComboBoxStyle.setSelectedIndex(i);
        }

        // Insert Volume Style items into dropdown

        Label[] volumeLabels = { new Label("None", Model.VOLUME_NONE), new Label("Bars", Model.VOLUME_BARS),
                new Label("Line", Model.VOLUME_LINE), new Label("Area", Model.VOLUME_AREA) };

        // Read before the loop, because adding "None" first sets the model's volume style to
        // VOLUME_NONE.
        int volumeStyle = model.getVolumeStyle();

        for (int i = 0; i < volumeLabels.length; ++i) {
            jComboBoxVolumeStyle.addItem(volumeLabels[i]);
            if (volumeLabels[i].value == volumeStyle)
                jComboBoxVolumeStyle.setSelectedIndex(i);
        }

        // Insert Scaling items into dropdown

        Label[] scalingLabels = { new Label("Linear", Model.SCALING_LINEAR), new Label("Log", Model.SCALING_LOG) };

        // Read before the loop, because adding "Linear" first sets the model's scaling to
        // SCALING_LINEAR.
        int scaling = model.getScaling();

        for (int i = 0; i < scalingLabels.length; ++i) {
            jComboBoxScaling.addItem(scalingLabels[i]);
            if (scalingLabels[i].value == scaling)
                jComboBoxScaling.setSelectedIndex(i);
        }

        // Insert interval items into dropdown

        Label[] intervalLabels = { new Label("Week", Model.INTERVAL_WEEK), new Label("1 Month", Model.INTERVAL_MONTH),
                new Label("3 Months", Model.INTERVAL_QUARTER), new Label("Year", Model.INTERVAL_YEAR) };

        // The order of the entries differs from the numbering of the constants. Example: the
        // default INTERVAL_YEAR is entry 3, so the model briefly holds INTERVAL_WEEK from entry 0
        // until i reaches 3 and setSelectedIndex(3) restores it.
        int interval = model.getInterval();

        for (int i = 0; i < intervalLabels.length; ++i) {
            jComboBoxInterval.addItem(intervalLabels[i]);
            if (intervalLabels[i].value == interval)
                jComboBoxInterval.setSelectedIndex(i);
        }

        // Insert overlay items into dropdown

        Label[] overlayLabels = { new Label("None", Model.OVERLAY_NONE), new Label("Parabolic SAR", Model.OVERLAY_SAR),
                new Label("Moving Average", Model.OVERLAY_MA20), new Label("Kalman Filter", Model.OVERLAY_KAL) };

        // Read before the loop, because adding "None" first sets the model's overlay to
        // OVERLAY_NONE.
        int overlay = model.getOverlay();

        for (int i = 0; i < overlayLabels.length; ++i) {
            jComboBoxOverlay.addItem(overlayLabels[i]);
            if (overlayLabels[i].value == overlay)
                jComboBoxOverlay.setSelectedIndex(i);
        }
        // Sizes the dialog again after the combos are filled, since their preferred widths depend
        // on the longest label.
        pack();
    }

    private JPanel jPanel1;

    private JLabel jLabel1;

    private JComboBox jComboBoxPeriod;

    private JLabel jLabel2;

    private JComboBox jComboBoxStyle;

    private JLabel jLabel3;

    private JComboBox jComboBoxVolumeStyle;

    private JLabel jLabel4;

    private JComboBox jComboBoxScaling;

    private JLabel jLabel5;

    private JComboBox jComboBoxInterval;

    private JLabel jLabel6;

    private JComboBox jComboBoxOverlay;

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jComboBoxPeriod = new JComboBox();
        jLabel2 = new JLabel();
        jComboBoxStyle = new JComboBox();
        jLabel3 = new JLabel();
        jComboBoxVolumeStyle = new JComboBox();
        jLabel4 = new JLabel();
        jComboBoxScaling = new JComboBox();
        jLabel5 = new JLabel();
        jComboBoxInterval = new JComboBox();
        jLabel6 = new JLabel();
        jComboBoxOverlay = new JComboBox();

        setTitle("Chart Options");
        // Closing the window runs closeDialog, which hides and disposes the dialog.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Period");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 4);
        jPanel1.add(jLabel1, gridBagConstraints1);

        // This listener is registered before the constructor adds any items, so filling the combo
        // also calls jComboBoxPeriodActionPerformed.
        jComboBoxPeriod.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxPeriodActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints30 = new java.awt.GridBagConstraints();
        // REMAINDER makes the combo the last cell in its row, so the next label added starts a new
        // row.
        gridBagConstraints30.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints30.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints30.anchor = GridBagConstraints.EAST;
        jPanel1.add(jComboBoxPeriod, gridBagConstraints30);

        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Style");
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.anchor = GridBagConstraints.WEST;
        gridBagConstraints10.insets = new java.awt.Insets(0, 0, 0, 4);
        jPanel1.add(jLabel2, gridBagConstraints10);

        jComboBoxStyle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxStyleActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints40 = new java.awt.GridBagConstraints();
        gridBagConstraints40.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints40.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints40.anchor = GridBagConstraints.EAST;
        jPanel1.add(jComboBoxStyle, gridBagConstraints40);

        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("Volume");
        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.anchor = GridBagConstraints.WEST;
        gridBagConstraints11.insets = new java.awt.Insets(0, 0, 0, 4);
        jPanel1.add(jLabel3, gridBagConstraints11);

        jComboBoxVolumeStyle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxVolumeStyleActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.anchor = GridBagConstraints.EAST;
        jPanel1.add(jComboBoxVolumeStyle, gridBagConstraints5);

        jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel4.setText("Scaling");
        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.anchor = GridBagConstraints.WEST;
        gridBagConstraints12.insets = new java.awt.Insets(0, 0, 0, 4);
        jPanel1.add(jLabel4, gridBagConstraints12);

        jComboBoxScaling.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxScalingActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints50 = new java.awt.GridBagConstraints();
        gridBagConstraints50.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints50.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints50.anchor = GridBagConstraints.EAST;
        jPanel1.add(jComboBoxScaling, gridBagConstraints50);

        jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel5.setText("Interval");
        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.anchor = GridBagConstraints.WEST;
        gridBagConstraints13.insets = new java.awt.Insets(0, 0, 0, 4);
        jPanel1.add(jLabel5, gridBagConstraints13);

        jComboBoxInterval.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxIntervalActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.anchor = GridBagConstraints.EAST;
        jPanel1.add(jComboBoxInterval, gridBagConstraints6);

        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText("Overlay");
        java.awt.GridBagConstraints gridBagConstraints120 = new java.awt.GridBagConstraints();
        gridBagConstraints120.anchor = GridBagConstraints.WEST;
        gridBagConstraints120.insets = new java.awt.Insets(0, 0, 0, 4);
        jPanel1.add(jLabel6, gridBagConstraints120);

        // Same wiring as the other combos: each action event forwards to the handler that writes
        // the selection to the model.
        jComboBoxOverlay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxOverlayActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints30003 = new java.awt.GridBagConstraints();
        gridBagConstraints30003.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints30003.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints30003.anchor = GridBagConstraints.EAST;
        jPanel1.add(jComboBoxOverlay, gridBagConstraints30003);

        // The panel sits in the CENTER of the dialog's BorderLayout, so it takes all of the
        // dialog's space.
        getContentPane().add(jPanel1, BorderLayout.CENTER);

        pack();
    }// </editor-fold>

    /**
     * Each handler copies the selected Label's value into the model. They also run during
     * construction, whenever addItem or setSelectedIndex changes the selection.
     */
    private void jComboBoxOverlayActionPerformed(java.awt.event.ActionEvent evt) {
        Label label = (Label) jComboBoxOverlay.getSelectedItem();
        // Each call goes through Model.setOverlay, which notifies the listeners if the model is
        // active.
        model.setOverlay(label.value);
    }

    private void jComboBoxIntervalActionPerformed(java.awt.event.ActionEvent evt) {
        Label label = (Label) jComboBoxInterval.getSelectedItem();
        model.setInterval(label.value);
    }

    private void jComboBoxScalingActionPerformed(java.awt.event.ActionEvent evt) {
        Label label = (Label) jComboBoxScaling.getSelectedItem();
        model.setScaling(label.value);
    }

    private void jComboBoxVolumeStyleActionPerformed(java.awt.event.ActionEvent evt) {
        Label label = (Label) jComboBoxVolumeStyle.getSelectedItem();
        model.setVolumeStyle(label.value);
    }

    private void jComboBoxStyleActionPerformed(java.awt.event.ActionEvent evt) {
        Label label = (Label) jComboBoxStyle.getSelectedItem();
        model.setStyle(label.value);
    }

    private void jComboBoxPeriodActionPerformed(java.awt.event.ActionEvent evt) {
        // Stores a Calendar field constant, not a Model constant, because the period Labels carry
        // Calendar values.
        Label label = (Label) jComboBoxPeriod.getSelectedItem();
        model.setPeriod(label.value);
    }

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        // Hides and then disposes the dialog, which releases its native window. The Model keeps
        // the values that were already written.
        setVisible(false);
        dispose();
    }

}
