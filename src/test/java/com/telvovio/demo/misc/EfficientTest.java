/*
 * Drives the Efficient portfolio frame and its InfoDialog. It reads the EWMA frontier drawn at
 * start, switches the dialog to the SMA model and checks that the frontier and its range labels
 * follow. It then saves the frontier as text and as an image through the chart's popup menu, and
 * tries an empty file name. Results come from Computer's static getResults, and labels and buttons
 * from SwingProbe.field.
 */
package com.telvovio.demo.misc;

import static com.telvovio.demo.SwingProbe.closeMessage;
import static com.telvovio.demo.SwingProbe.field;
import static com.telvovio.demo.SwingProbe.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import javax.imageio.ImageIO;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EfficientTest {

    @TempDir
    File dir;

    /**
     * Returns the text of the JLabel held in o's named private field.
     */
    private static String text(Object o, String field) throws Exception {
        return ((JLabel) field(o, field)).getText();
    }

    // picks a file in the chooser the menu item opens and returns the message of the dialog that follows
    private static Object save(JMenuItem item, File file) throws Exception {
        // The chooser is modal, so the click is queued; waitFor is given the dialog and chooser
        // classes and returns the chooser.
        SwingUtilities.invokeLater(item::doClick);
        JFileChooser chooser = waitFor(JDialog.class, JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        return closeMessage();
    }

    @Test
    void drawsTheFrontierSwitchesModelsAndSaves() throws Exception {
        Efficient[] frame = new Efficient[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new Efficient(false);
            frame[0].setVisible(true);
        });
        InfoDialog info = (InfoDialog) field(frame[0], "info");
        try {
            // EWMA: target returns 8.1 .. 32.9 in 0.1 steps, least risk 3.16 near a return of 10.9
            assertEquals(249, Computer.getResults().length);
            assertEquals("[3.16", text(frame[0], "xstartValue"));
            assertEquals("[8.1", text(frame[0], "ystartValue"));
            assertEquals(", 32.9]", text(frame[0], "yendValue"));

            // Choosing SMA sets the computer's model to 1, deselects EWMA and redraws the
            // frontier.
            SwingUtilities.invokeAndWait(((JRadioButton) field(info, "jRadioButtonSMA"))::doClick);
            assertEquals(1, frame[0].getComputer().getModel());
            assertFalse(((JRadioButton) field(info, "jRadioButtonEWMA")).isSelected());
            String html = ((JEditorPane) field(info, "jEditorPane")).getText();
            assertTrue(html.contains("Statistical Model is SMA") && html.contains("Trial # : 49"), html);
            assertEquals("[4.1", text(frame[0], "ystartValue"));
            // least SMA risk 2.805 at a return of 8.9 (worked out independently, each weight on its own asset's risk)
            assertEquals("[2.8", text(frame[0], "xstartValue"));
            assertEquals(", 8.9]", text(frame[0], "yendValue"));

            JPopupMenu popup = (JPopupMenu) field(frame[0], "popup");
            File txt = new File(dir, "frontier.txt");
            // Going by the messages checked, popup item 1 saves data and item 0 saves an image.
            assertTrue(save((JMenuItem) popup.getComponent(1), txt).toString().startsWith("Finished Save As Data"));
            List<String> lines = Files.readAllLines(txt.toPath());
            // The SMA frontier runs from 4.1 to 8.9 in 0.1 steps, which gives (8.9 - 4.1) / 0.1 +
            // 1 = 49 lines.
            assertEquals(49, lines.size());
            // The first line must parse back to exactly the first result.
            assertEquals(Computer.getResults()[0], Double.parseDouble(lines.get(0)));

            File png = new File(dir, "frontier.png");
            assertTrue(save((JMenuItem) popup.getComponent(0), png).toString().startsWith("Finished Save As ImageIO"));
            // The saved image must be as wide as the chart's screen size.
            assertEquals(frame[0].getChart().getScreenSize().width, ImageIO.read(png).getWidth());

            // An empty File gets exactly the message Invalid File Name instead of being saved.
            assertEquals("Invalid File Name", save((JMenuItem) popup.getComponent(1), new File("")));
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                info.dispose();
                frame[0].dispose();
            });
        }
    }
}
