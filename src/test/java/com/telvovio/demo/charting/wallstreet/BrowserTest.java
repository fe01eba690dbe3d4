/*
 * Checks a Browser window against two temporary HTML files: it follows an activated link, shows
 * the page URL in the status label, enables back and forward according to the position in its
 * history, goes home, and reloads a file changed on disk. Pages load on their own thread, so each
 * step polls the editor's text before asserting.
 */
package com.telvovio.demo.charting.wallstreet;

import static com.telvovio.demo.SwingProbe.edt;
import static com.telvovio.demo.SwingProbe.field;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrowserTest {

    private static void waitForText(JEditorPane pane, String text) throws Exception {
        // the page loads on its own thread; its text is read on the event thread
        for (int i = 0; i < 100 && !edt(pane::getText).contains(text); i++) {
            Thread.sleep(50);
        }
        String shown = edt(pane::getText);
        assertTrue(shown.contains(text), shown);
    }

    @Test
    void followsLinksMovesThroughHistoryAndReloads(@TempDir File dir) throws Exception {
        File index = new File(dir, "index.html");
        File second = new File(dir, "second.html");
        Files.writeString(index.toPath(), "<html><body><p>Index page <a href=\"second.html\">next</a></p></body></html>");
        Files.writeString(second.toPath(), "<html><body><p>Second page</p></body></html>");
        URL home = index.toURI().toURL();
        URL next = second.toURI().toURL();
        Browser[] b = new Browser[1];
        // The constructor throws checked exceptions, which a Runnable cannot, so they are rethrown
        // wrapped.
        SwingUtilities.invokeAndWait(() -> {
            try {
                b[0] = new Browser(home);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        try {
            JEditorPane pane = (JEditorPane) field(b[0], "jEditorPane");
            JButton back = (JButton) field(b[0], "jButtonBack");
            JButton forward = (JButton) field(b[0], "jButtonForward");
            JLabel status = (JLabel) field(b[0], "jLabelStatus");
            waitForText(pane, "Index page");
            // On the first page the history is empty, so back is disabled.
            assertFalse(back.isEnabled());

            // Fires the ACTIVATED event directly, as a click on the link would, carrying the
            // absolute URL of second.html.
            SwingUtilities.invokeAndWait(() -> pane.fireHyperlinkUpdate(
                    new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, next)));
            waitForText(pane, "Second page");
            assertEquals(next.toExternalForm(), status.getText());
            assertTrue(back.isEnabled());
            // A new page puts the browser at the end of its history, so there is nothing to go
            // forward to.
            assertFalse(forward.isEnabled());

            SwingUtilities.invokeAndWait(back::doClick);
            waitForText(pane, "Index page");
            assertTrue(forward.isEnabled());
            SwingUtilities.invokeAndWait(forward::doClick);
            waitForText(pane, "Second page");
            SwingUtilities.invokeAndWait(((JButton) field(b[0], "jButtonHome"))::doClick);
            waitForText(pane, "Index page");
            assertEquals(home.toExternalForm(), status.getText());

            // The file is rewritten on disk, so "Changed page" can only appear if reload reads the
            // file again rather than keeping the loaded document.
            Files.writeString(index.toPath(), "<html><body><p>Changed page</p></body></html>");
            SwingUtilities.invokeAndWait(((JButton) field(b[0], "jButtonReload"))::doClick);
            waitForText(pane, "Changed page");
        } finally {
            SwingUtilities.invokeAndWait(b[0]::dispose);
        }
    }
}
