/*
 * Shows HTML pages in a read-only Swing editor pane and keeps a back/forward history of visited
 * URLs. The history is the list listURL with a cursor listURLindex. Every navigation first moves
 * the cursor or edits the list, then calls jump. jump loads the entry under the cursor, shows its
 * address or the load error in the status label, and enables Back and Forward from the cursor
 * position. main opens the URL given as the first argument and exits the JVM when the window
 * closes.
 */
package com.telvovio.demo.charting.wallstreet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class Browser extends JFrame {

  /**
   * Components must exist before jump runs, because jump writes to the status label and to both
   * buttons; the history starts as just this URL at index 0.
   */
  public Browser (URL url) throws IOException {
    initComponents();
    listURL = new ArrayList(20);
    listURL.add(url);
    listURLindex = 0;
    jump();
  }

  /**
   * The finally block updates the buttons even when loading fails; with 3 entries, index 1 enables
   * both Back and Forward, and index 2 enables only Back.
   */
  private void jump () {
    try {
      final URL url = (URL) listURL.get(listURLindex);
      jEditorPane.setPage(url);
      jLabelStatus.setText(url.toExternalForm());
    } catch (IOException io) {
      jLabelStatus.setText(io.toString());
    } finally {
      jButtonForward.setEnabled(
        listURLindex + 1  <  listURL.size() );
      jButtonBack.setEnabled(listURLindex > 0);
    }
  }

  @SuppressWarnings("unchecked")
  private void initComponents() {
    jScrollPane1 = new JScrollPane();
    jEditorPane = new JEditorPane();
    jPanelControl = new JPanel();
    jButtonBack = new JButton();
    jButtonForward = new JButton();
    jButtonReload = new JButton();
    jButtonHome = new JButton();
    jLabelStatus = new JLabel();

    // pack() at the end of initComponents sizes the frame from this preferred size, so the first
    // window is about 700 by 900 pixels plus the toolbar and status label.
    jScrollPane1.setPreferredSize(new Dimension(700, 900));
    jEditorPane.setEditable(false);
    jEditorPane.setContentType("text/html");
    jEditorPane.addHyperlinkListener(new HyperlinkListener() {
      public void hyperlinkUpdate(HyperlinkEvent param) {
        jEditorPaneHyperlinkUpdate(param);
      }
    }
    );

    jScrollPane1.setViewportView(jEditorPane);

    getContentPane().add(jScrollPane1, BorderLayout.CENTER);

    jPanelControl.setLayout(new FlowLayout(FlowLayout.LEFT));

    jButtonBack.setIcon(new ImageIcon(getClass().getResource("/com/telvovio/test/chart/harness/Back16.gif")));
    jButtonBack.setToolTipText("Back");
    jButtonBack.setEnabled(false);
    jButtonBack.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent param) {
        jButtonBackActionPerformed(param);
      }
    }
    );

    jPanelControl.add(jButtonBack);

    jButtonForward.setIcon(new ImageIcon(getClass().getResource("/com/telvovio/test/chart/harness/Forward16.gif")));
    jButtonForward.setToolTipText("Forward");
    jButtonForward.setEnabled(false);
    jButtonForward.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent param) {
        jButtonForwardActionPerformed(param);
      }
    }
    );

    jPanelControl.add(jButtonForward);

    jButtonReload.setIcon(new ImageIcon(getClass().getResource("/com/telvovio/test/chart/harness/Refresh16.gif")));
    jButtonReload.setToolTipText("Reload");
    jButtonReload.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent param) {
        jButtonReloadActionPerformed(param);
      }
    }
    );

    jPanelControl.add(jButtonReload);

    jButtonHome.setIcon(new ImageIcon(getClass().getResource("/com/telvovio/test/chart/harness/Home16.gif")));
    jButtonHome.setToolTipText("Home");
    jButtonHome.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent param) {
        jButtonHomeActionPerformed(param);
      }
    }
    );

    jPanelControl.add(jButtonHome);

    getContentPane().add(jPanelControl, BorderLayout.NORTH);

    getContentPane().add(jLabelStatus, BorderLayout.SOUTH);

    pack();
  }

  private void jButtonReloadActionPerformed(ActionEvent param) {
    // setPage skips the URL already shown: with the document's source cleared, the page is read again.
    jEditorPane.getDocument().putProperty(Document.StreamDescriptionProperty, null);
    jump();
  }

  /**
   * Only the cursor moves; later entries stay in the list, so Forward can walk through them again.
   */
  private void jButtonHomeActionPerformed(ActionEvent param) {
    listURLindex = 0;
    jump();
  }

  /**
   * Forward is enabled only while listURLindex + 1 < size, so the incremented cursor stays inside
   * the list.
   */
  private void jButtonForwardActionPerformed(ActionEvent param) {
    ++listURLindex;
    jump();
  }

  /**
   * Back is enabled only while the cursor is above 0, so the decrement never goes negative.
   */
  private void jButtonBackActionPerformed(ActionEvent param) {
    --listURLindex;
    jump();
  }

  /**
   * Only ACTIVATED events (clicks) navigate; other hyperlink events are ignored. Links aimed at
   * frames are handed to the HTMLDocument and add no history entry.
   */
  private void jEditorPaneHyperlinkUpdate(HyperlinkEvent param) {
    if (param.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      final JEditorPane pane = (JEditorPane) param.getSource();
      if (param instanceof HTMLFrameHyperlinkEvent) {
        final HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent) param;
        final HTMLDocument doc = (HTMLDocument) pane.getDocument();
        doc.processHTMLFrameHyperlinkEvent(evt);
      } else {
        try {
          final URL url = param.getURL();
          // Drops every entry after the cursor before appending, as a browser discards its forward
          // history; with [A, B, C] at index 0, clicking D leaves [A, D] at index 1.
          for (int i = listURL.size()-1; i>listURLindex; --i)
            listURL.remove(i);
          ++ listURLindex;
          listURL.add(url);
          jump();
        } catch (Throwable t) {t.printStackTrace();}
      }
    }
  }

  public static void main(String[] arg) throws Exception {
    Browser browser;
     browser = new Browser(new URL(arg[0]));
    browser.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent event) {
        System.exit(0);
      }
    });
    browser.setVisible(true);
  }
  /**
   * Holds the visited URLs in order; listURLindex selects the one shown and stays within
   * 0..size-1.
   */
  private ArrayList listURL;
  private int listURLindex;
  private JLabel jLabelStatus;
  private JScrollPane jScrollPane1;
  private JEditorPane jEditorPane;
  private JPanel jPanelControl;
  private JButton jButtonHome;
  private JButton jButtonBack;
  private JButton jButtonForward;
  private JButton jButtonReload;
}
