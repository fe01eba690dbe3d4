/*
 * Exercises the SVDimage frame: it runs the decomposition on the startup picture, checks the
 * singular values and the twelve low-rank reconstructions the frame keeps, then loads files
 * through the File menu's first item and a JFileChooser that SwingProbe finds. One test feeds a
 * text file named .png and expects an error dialog with the old picture kept. The other writes a
 * 40 by 5 grey strip, so the picture has fewer rows than there are reconstructions.
 */
package com.telvovio.demo.mathematics;

import static com.telvovio.demo.SwingProbe.field;
import static com.telvovio.demo.SwingProbe.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvovio.chart.Data;
import com.telvovio.demo.SwingProbe;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SVDimageTest {

    @TempDir
    File dir;

    /**
     * Walks the content pane depth first and returns the last JButton whose text matches, or null
     * when none does; a matching button's own children are not searched.
     */
    private static JButton button(SVDimage frame, String text) {
        JButton[] found = new JButton[1];
        new Object() {
            void walk(java.awt.Container c) {
                for (java.awt.Component k : c.getComponents()) {
                    if (k instanceof JButton && text.equals(((JButton) k).getText())) {
                        found[0] = (JButton) k;
                    } else if (k instanceof java.awt.Container) {
                        walk((java.awt.Container) k);
                    }
                }
            }
        }.walk(frame.getContentPane());
        return found[0];
    }

    /** Mean absolute difference of two grey images of the same size. */
    private static double error(BufferedImage a, Image b) {
        // b must be a BufferedImage at least as large as a, and only band 0 is compared; for
        // example, two pixels that differ by 4 and 0 give (4 + 0) / 2 = 2.0.
        BufferedImage c = (BufferedImage) b;
        double sum = 0;
        for (int x = 0; x < a.getWidth(); x++) {
            for (int y = 0; y < a.getHeight(); y++) {
                sum += Math.abs(a.getRaster().getSample(x, y, 0) - c.getRaster().getSample(x, y, 0));
            }
        }
        return sum / (a.getWidth() * a.getHeight());
    }

    @Test
    void reconstructsThePictureFromItsSingularValuesAndRejectsAnUnreadableFile() throws Exception {
        SVDimage[] f = new SVDimage[1];
        onEdt(() -> {
            f[0] = new SVDimage(false);
            f[0].setVisible(true);
        });
        SVDimage frame = f[0];
        try {
            JButton replay = button(frame, "Replay Images");
            // Replay stays disabled until a decomposition has produced images to replay.
            assertFalse(replay.isEnabled());
            // The assertions right after this rely on the click's work being done when onEdt
            // returns.
            onEdt(button(frame, "Run SVD on Image")::doClick);
            assertTrue(replay.isEnabled());

            BufferedImage original = (BufferedImage) field(frame, "img");
            double[] s = ((Data) field(frame, "data")).getY();
            // A W by H picture has min(W, H) singular values, and they must come in non-increasing
            // order.
            assertEquals(Math.min(original.getWidth(), original.getHeight()), s.length);
            for (int i = 1; i < s.length; i++) {
                assertTrue(s[i] <= s[i - 1]);
            }
            Image[] images = (Image[]) field(frame, "svdImages");
            assertEquals(12, images.length);
            double e1 = error(original, images[0]);
            double e6 = error(original, images[5]);
            double e12 = error(original, images[11]);
            // images[k] is built from the first k + 1 singular values, so the error must fall from
            // rank 1 to rank 6 to rank 12, ending below 8 grey levels per pixel.
            assertTrue(e12 < e6 && e6 < e1, e1 + " " + e6 + " " + e12);
            assertTrue(e12 < 8, "rank 12 error " + e12);

            File bad = new File(dir, "bad.png");
            Files.writeString(bad.toPath(), "not a picture");
            // The chooser's modal dialog keeps the click from returning until a file is approved,
            // so the click is queued and the chooser is found with waitFor.
            SwingUtilities.invokeLater(frame.getJMenuBar().getMenu(0).getItem(0)::doClick);
            JFileChooser chooser = SwingProbe.waitFor(JFileChooser.class);
            onEdt(() -> {
                chooser.setSelectedFile(bad);
                chooser.approveSelection();
            });
            JOptionPane pane = SwingProbe.waitFor(JOptionPane.class);
            assertEquals("File Not Found", pane.getMessage());
            SwingProbe.close(pane);
            // The failed load must leave the very same image object in place.
            assertSame(original, field(frame, "img"));
        } finally {
            onEdt(frame::dispose);
        }
    }

    @Test
    void rebuildsAPictureWithFewerRowsThanImages() throws Exception {
        // A 40 by 5 strip has only 5 singular values, yet the frame still builds 12 images from
        // it.
        BufferedImage strip = new BufferedImage(40, 5, BufferedImage.TYPE_BYTE_GRAY);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 5; y++) {
                // For example, x = 1, y = 2 gives 6 + 80 = 86, while x = 39, y = 4 gives 394,
                // which wraps to 138.
                strip.getRaster().setSample(x, y, 0, (x * 6 + y * 40) % 256);
            }
        }
        File file = new File(dir, "strip.png");
        ImageIO.write(strip, "png", file);
        SVDimage[] f = new SVDimage[1];
        onEdt(() -> {
            f[0] = new SVDimage(false);
            f[0].setVisible(true);
        });
        SVDimage frame = f[0];
        try {
            SwingUtilities.invokeLater(frame.getJMenuBar().getMenu(0).getItem(0)::doClick);
            JFileChooser chooser = SwingProbe.waitFor(JFileChooser.class);
            onEdt(() -> {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            });
            // The load can finish after the chooser closes, so the test polls for up to 10 s; the
            // condition yields null until the image height is 5.
            SwingProbe.waitFor(10000, () -> ((Image) field(frame, "img")).getHeight(null) == 5 ? true : null);
            BufferedImage original = (BufferedImage) field(frame, "img");
            onEdt(button(frame, "Run SVD on Image")::doClick);
            Image[] images = (Image[]) field(frame, "svdImages");
            assertEquals(12, images.length);
            // Five singular values rebuild the picture; images 5 to 12 show it whole.
            assertTrue(error(original, images[4]) < 1, "rank 5 error " + error(original, images[4]));
            assertTrue(error(original, images[11]) < 1, "image 12 error " + error(original, images[11]));
            // The busy cursor must be back to the default once the SVD run ends.
            assertEquals(Cursor.DEFAULT_CURSOR, frame.getCursor().getType());
        } finally {
            onEdt(frame::dispose);
        }
    }
}
