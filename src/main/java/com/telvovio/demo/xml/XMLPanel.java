/*
 * Panel that shows one chart XML document in two ways: a Chart tab that renders it and an XML tab
 * that holds its editable text. setInputStream reads a whole stream into the text area and builds
 * the chart. Switching back to the Chart tab rebuilds the chart from the current text, so edits
 * take effect. createChart parses with ChartXML, hands the result to the JPanelChart and reports
 * any failure in a dialog.
 */
package com.telvovio.demo.xml;

import com.telvovio.chart.Chart;
import com.telvovio.chart.JPanelChart;
import com.telvovio.chart.xml.ChartXML;

import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.xml.sax.InputSource;

class XMLPanel extends javax.swing.JPanel {

    private JPanelChart panelChart;
    private JTextArea textArea;

    /**
     * Holds the last successful parse; it stays null until one succeeds, in which case getChart
     * returns null.
     */
    private ChartXML chartXML;

    public XMLPanel() {
        initComponents();

        panelChart = new JPanelChart();
        // Created before the tabs are added because the tab change listener reads it through
        // createChart.
        textArea = new JTextArea();
        textArea.setTabSize(4);
        textArea.setFont(Font.getFont("SansSerif"));

        JScrollPane scrollTextArea = new JScrollPane(textArea);

        // Chart must stay the first tab, since the change listener rebuilds only when index 0 is
        // selected.
        jTabbedPane1.addTab("Chart", panelChart);
        jTabbedPane1.addTab("XML", scrollTextArea);
    }

    public void setInputStream(InputStream is) throws IOException {
        // Decodes with the platform default charset and reads the stream fully, up to 2048 chars
        // at a time, before anything is parsed.
        Reader r = new InputStreamReader(is);
        StringBuffer sb = new StringBuffer(4096);
        char[] cbuf = new char[2048];

        for (;;) {
            int c = r.read(cbuf);

            if (c < 0)
                break;

            sb.append(cbuf, 0, c);
        }

        // The stream is closed here, so callers hand over ownership of it.
        is.close();

        textArea.setText(sb.toString());
        // Moves the caret to the top so the text area shows the start of the document.
        textArea.setCaretPosition(0);

        createChart();
        repaint();
    }

    public Chart getChart() {
        if (chartXML == null) {
            return null;
        }

        return chartXML.getChart();
    }

    private void createChart() {
        try {
            String s = textArea.getText();

            // Empty text, as before any document is loaded, leaves the current chart untouched.
            if (s.length() == 0) {
                return;
            }

            InputSource inputSource = new InputSource(new StringReader(s));

            // If parsing throws, chartXML and the displayed chart keep their previous values.
            chartXML = new ChartXML(inputSource, true);
            Chart chart = chartXML.getChart();
            panelChart.setChart(chart);
            // Gives the chart a back-reference to the panel that displays it.
            chart.setComponent(panelChart);
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(
                this, e.toString(), "Error", JOptionPane.ERROR_MESSAGE
            );
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jTabbedPane1 = new javax.swing.JTabbedPane();

        setLayout(new java.awt.BorderLayout());

        jTabbedPane1.setTabPlacement(javax.swing.JTabbedPane.BOTTOM);
        jTabbedPane1.setPreferredSize(new java.awt.Dimension(500, 500));
        jTabbedPane1.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jTabbedPane1StateChanged(evt);
            }
        });

        add(jTabbedPane1, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    private void jTabbedPane1StateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jTabbedPane1StateChanged
        // Rebuild the chart from the (possibly edited) XML text when the chart tab is shown
        if (jTabbedPane1.getSelectedIndex() == 0) {
            // Text edited on the XML tab is parsed again here, and a parse error shows the error
            // dialog each time this tab is selected.
            createChart();
        }
    }//GEN-LAST:event_jTabbedPane1StateChanged

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTabbedPane jTabbedPane1;
    // End of variables declaration//GEN-END:variables

}
