/*
 * A dialog that lists every ticker and writes the selected one into the Model. Selection changes
 * come from clicking a row, from the Back and Next buttons, or from selectNext called by other
 * code. All of these go through jListValueChanged, which skips a repeat of the last ticker it
 * sent, so the model is told only about real changes. Both buttons wrap around the ends of the
 * list.
 */
package com.telvovio.demo.charting.wallstreet;

import com.telvovio.chart.ChartNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectTicker extends JDialog {

    /**
     * Used for wrapping at the ends of the list; it is set from the same array passed to
     * setListData.
     */
    private int nTickers;

    private Model model;

    /**
     * The ticker last sent to the model. Repeat selection events for the same ticker are dropped
     * by comparing against it.
     */
    private String lastTicker = "";

    public SelectTicker(Frame frame, String[] tickers, Model model) {
        super(frame);
        this.model = model;
        initComponents();
        jList.setBackground(ChartNode.parseColor("lightYellow"));
        nTickers = tickers.length;
        jList.setListData(tickers);
        // The list selection listener is already registered, so this preselection calls
        // jListValueChanged. That sends the current ticker back to the model and records it in
        // lastTicker.
        jList.setSelectedValue(model.getTicker(), true);
        pack();
        // Scrolls after pack so that the viewport has its final size before the preselected row is
        // brought into view.
        jList.ensureIndexIsVisible(jList.getSelectedIndex());
    }

    private JScrollPane jScrollPane1;

    private JList jList;

    private JPanel jPanelControl;

    private JButton jButtonBack;

    private JButton jButtonNext;

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        jList = new JList();
        jPanelControl = new JPanel();
        jButtonBack = new JButton();

        jButtonNext = new JButton();

        setTitle("Ticker");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jScrollPane1.setPreferredSize(new Dimension(100, 100));
        // Single selection mode guarantees that getSelectedValue and getSelectedIndex refer to one
        // row.
        jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                jListValueChanged(evt);
            }
        });

        jScrollPane1.setViewportView(jList);

        getContentPane().add(jScrollPane1, BorderLayout.CENTER);

        // The icons load from the classpath. getResource returns null if a gif is absent from that
        // path.
        jButtonBack.setIcon(new ImageIcon(getClass().getResource("/com/telvovio/demo/charting/wallstreet/Back24.gif")));
        jButtonBack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonBackActionPerformed(evt);
            }
        });

        jPanelControl.add(jButtonBack);

        jButtonNext.setIcon(new ImageIcon(getClass().getResource("/com/telvovio/demo/charting/wallstreet/Forward24.gif")));
        jButtonNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonNextActionPerformed(evt);
            }
        });

        jPanelControl.add(jButtonNext);

        getContentPane().add(jPanelControl, BorderLayout.NORTH);

        pack();
    }// </editor-fold>

    private void jButtonBackActionPerformed(ActionEvent evt) {
        // Wraps backward. Example: with 5 tickers and index 0 selected, n becomes -1 and then 4.
        // With nothing selected, the index is -1, n is -2, and the last ticker is chosen.
        int n = jList.getSelectedIndex() - 1;

        if (n < 0)
            n = nTickers - 1;
        jList.setSelectedIndex(n);
        jList.ensureIndexIsVisible(n);
    }

    private void jButtonNextActionPerformed(ActionEvent evt) {
        selectNext();
    }

    private void jListValueChanged(ListSelectionEvent evt) {
        // getSelectedValue returns null while the selection is empty.
        String ticker = (String) jList.getSelectedValue();
        // Nothing selected (e.g. selection cleared) or same ticker again
        if (ticker == null || ticker.equals(lastTicker))
            return;

        lastTicker = ticker;
        model.setTicker(ticker);
    }

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    void selectNext() {
        // Wraps forward. Example: with 5 tickers and index 4 selected, n becomes 5 and then 0.
        // With nothing selected, -1 + 1 selects the first ticker.
        int n = jList.getSelectedIndex() + 1;

        if (n >= nTickers)
            n = 0;
        // Changing the selection fires jListValueChanged, which is where the model receives the
        // new ticker.
        jList.setSelectedIndex(n);
        jList.ensureIndexIsVisible(n);
    }
}
