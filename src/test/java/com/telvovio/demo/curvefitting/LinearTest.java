/*
 * Takes one Linear frame through four states on the event thread and keeps the display text of
 * each: the advertising data fitted with and without intercept, one clicked point on blank data,
 * and generation after an invalid point count. The text is captured inside the event-thread task
 * and asserted afterwards, and the frame is disposed in a finally block there.
 */
package com.telvovio.demo.curvefitting;

import static com.telvovio.demo.SwingProbe.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class LinearTest {

    @Test
    void fitsTheDataSetsWithAndWithoutInterceptAndFromOnePoint() throws Exception {
        Linear[] frame = new Linear[1];
        // One snapshot of the display per state, read after the task ends.
        String[] text = new String[4];
        SwingUtilities.invokeAndWait(() -> {
            try {
                frame[0] = new Linear(false);
                frame[0].setVisible(true);
                JTextArea display = (JTextArea) field(frame[0], "displayText");
                // Advertising: slope Sxy/Sxx = 54.5/6.3 = 8.6508, intercept 56.5 - 8.6508 * 5.6 = 8.0556
                text[0] = display.getText();
                // without intercept: slope = sum(xy) / sum(xx) = 3600/364 = 9.8901
                ((JCheckBox) field(frame[0], "checkBox")).doClick();
                text[1] = display.getText();
                // Blank data, then one click: one point gives a flat line through it and "??"
                ((JRadioButtonMenuItem[]) field(frame[0], "jRadioButtons"))[0].doClick();
                ((JCheckBox) field(frame[0], "checkBox")).doClick();
                // mouseClicked is called directly with the left button at 300, 200, adding one
                // point.
                frame[0].mouseClicked(new MouseEvent(frame[0], MouseEvent.MOUSE_CLICKED, 0,
                        InputEvent.BUTTON1_MASK, 300, 200, 1, false, MouseEvent.BUTTON1));
                text[2] = display.getText();
                // a bad count becomes 6 generated points
                JTextField num = (JTextField) field(frame[0], "numField");
                num.setText("x");
                ((JButton) field(frame[0], "jButtonGenerate")).doClick();
                // The count field and the display are joined with "|" so one string checks both.
                text[3] = num.getText() + "|" + display.getText();
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                frame[0].dispose();
            }
        });
        assertTrue(text[0].contains("# of Points:  10"), text[0]);
        assertTrue(text[0].contains("y = (8.651)x + (8.056)"), text[0]);
        assertTrue(text[1].contains("y = (9.890)x + (0.000)"), text[1]);
        assertTrue(text[2].startsWith("# of Points:  1   Error Mean Square:  ??"), text[2]);
        assertTrue(text[2].contains("y = (0.000)x"), text[2]);
        // The invalid "x" is replaced by 6 in the field, and the display reports 7 points.
        assertTrue(text[3].startsWith("6|# of Points:  7"), text[3]);
        // With more than one point the error mean square is a number, not "??".
        assertEquals(false, text[3].contains("??"));
    }
}
