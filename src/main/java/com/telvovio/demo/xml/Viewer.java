/*
 * Swing frame that browses a set of chart XML samples listed in the list.txt resource. The
 * constructor fills a combo box with key/title entries. Selecting one, directly or with the back
 * and forward buttons (which wrap around), makes jComboBoxActionPerformed load the resource named
 * key plus .xml into an XMLPanel, which shows both the rendered chart and the XML text. main
 * starts the frame, and the -noexit argument stops a window close from ending the JVM.
 */
package com.telvovio.demo.xml;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class Viewer extends javax.swing.JFrame {

    private XMLPanel xmlPanel;
    /**
     * When false, closing the window leaves the JVM running; main sets it from the -noexit option.
     */
    private boolean exitOnClose;

    /** Creates new form Viewer */
    public Viewer(boolean exitOnClose) {
        this.exitOnClose = exitOnClose;
        initComponents();

        // Created before the combo box is filled, because adding the first item to an empty combo
        // box selects it and fires the action listener, which loads that entry into xmlPanel.
        xmlPanel = new XMLPanel();

        // list.txt is resolved relative to this class's package; a read failure is printed and
        // keeps whatever entries were already added.
        try (InputStream is = getClass().getResourceAsStream("list.txt")) {
            InputStreamReader isr = new InputStreamReader(is);
            LineNumberReader lnr = new LineNumberReader(isr);

            // Each line of list.txt has the form key=title
            for (;;) {
                String s = lnr.readLine();
                if (s == null) {
                    break;
                }

                // Splits on '=' only: the line bar=Bar Chart gives key bar and title Bar Chart,
                // and later loads bar.xml. A line lacking either token makes nextToken throw
                // NoSuchElementException, which the IOException handler does not catch, and any
                // text after a second '=' is dropped.
                StringTokenizer st = new StringTokenizer(s, "=");
                String key = st.nextToken();
                String title = st.nextToken();

                // Entry.toString supplies the displayed title, while the key stays hidden.
                jComboBox.addItem(new Entry(key, title));
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        jPanelMain.add(xmlPanel, BorderLayout.CENTER);

        pack();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanelMain = new javax.swing.JPanel();
        jPanelControls = new javax.swing.JPanel();
        jComboBox = new javax.swing.JComboBox();
        jButtonBack = new javax.swing.JButton();
        Next = new javax.swing.JButton();

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        jPanelMain.setLayout(new java.awt.BorderLayout());

        jPanelControls.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxActionPerformed(evt);
            }
        });

        jPanelControls.add(jComboBox);

        jButtonBack.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvovio/demo/xml/Back16.gif")));
        jButtonBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonBackActionPerformed(evt);
            }
        });

        jPanelControls.add(jButtonBack);

        Next.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvovio/demo/xml/Forward16.gif")));
        Next.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NextActionPerformed(evt);
            }
        });

        jPanelControls.add(Next);

        jPanelMain.add(jPanelControls, java.awt.BorderLayout.NORTH);

        getContentPane().add(jPanelMain, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    private void jButtonBackActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonBackActionPerformed
        // Steps back with wrap-around: with three items, index 0 becomes -1 and then 2, the last
        // item; with nothing selected (-1) the result is also the last item.
        int itemIndex = jComboBox.getSelectedIndex() - 1;

        if (itemIndex < 0)
            itemIndex = jComboBox.getItemCount() - 1;

        // Changing the selection fires the combo box action event, so the newly selected entry is
        // loaded.
        jComboBox.setSelectedIndex(itemIndex);
    }//GEN-LAST:event_jButtonBackActionPerformed

    private void NextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_NextActionPerformed
        // Steps forward with wrap-around: with three items, index 2 becomes 3, equal to the count,
        // and resets to 0; with nothing selected (-1) it becomes 0.
        int itemIndex = jComboBox.getSelectedIndex() + 1;

        if (itemIndex == jComboBox.getItemCount())
            itemIndex = 0;

        jComboBox.setSelectedIndex(itemIndex);
    }//GEN-LAST:event_NextActionPerformed

    private void jComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBoxActionPerformed
        try {
            // getSelectedItem returns null when nothing is selected, hence the check below.
            Entry e = (Entry) jComboBox.getSelectedItem();

            if (e != null) {
                // The XML resource is looked up next to this class under key plus .xml, and
                // setInputStream reads and closes it.
                xmlPanel.setInputStream(getClass().getResourceAsStream(e.key + ".xml"));
            }
        }
        catch (IOException e) {
            // Read errors are reported in a dialog rather than thrown out of the event handler.
            JOptionPane.showMessageDialog(
                this, e.toString(), "Error", JOptionPane.ERROR_MESSAGE
            );
        }
    }//GEN-LAST:event_jComboBoxActionPerformed

    /** Exit the Application */
    private void exitForm(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_exitForm
        // Without exitOnClose nothing happens here, and the frame follows its default close
        // operation.
        if (exitOnClose) {
            System.exit(0);
        }
    }//GEN-LAST:event_exitForm

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        boolean exitOnClose = true;

        // Only the first argument is examined, and only the exact string -noexit changes the
        // default.
        if (args.length > 0)
            if (args[0].equals("-noexit"))
                exitOnClose = false;

        new Viewer(exitOnClose).setVisible(true);
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox jComboBox;
    private javax.swing.JButton Next;
    private javax.swing.JPanel jPanelControls;
    private javax.swing.JButton jButtonBack;
    private javax.swing.JPanel jPanelMain;
    // End of variables declaration//GEN-END:variables

    static class Entry {
        /**
         * Base name of the XML resource for this entry.
         */
        String key;
        /**
         * Text shown in the combo box through toString.
         */
        String title;

        Entry(String key, String title) {
            this.key = key;
            this.title = title;
        }

        public String toString() {
            return title;
        }
    }
}
