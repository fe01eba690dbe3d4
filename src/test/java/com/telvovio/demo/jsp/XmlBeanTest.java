/*
 * Checks the XML chart bean. A named source loads a chart whose image map links its slices, and
 * typed XML overrides the source and is trimmed before use. An unknown source draws nothing, while
 * malformed XML makes createChart throw.
 */
package com.telvovio.demo.jsp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

class XmlBeanTest {

    /** xml.jsp?source=pie: the resource's chart with its slices' links; typed XML wins over the source. */
    @Test
    void sourceOrTypedXml() throws Exception {
        FakeWeb web = new FakeWeb();
        XmlBean bean = new XmlBean();
        bean.setSource("pie");
        bean.createChart(web.request(Map.of("source", "pie")));
        assertTrue(bean.getXML().contains("<Pie"));
        // Splitting on the link counts how often it occurs: each of the four slices links to the
        // sales source.
        assertEquals(4, bean.getImageMap().split("href=\"xml.jsp\\?source=sales\"").length - 1);
        assertEquals(400, web.fetchImage(bean.getImageTag()).getWidth());

        XmlBean typed = new XmlBean();
        // The leading spaces and the trailing newline check that the typed XML is trimmed before
        // use.
        typed.setXML("  <Chart><AxisXY><Data X='0 1' Y='0 1' DataType='4' FillColor='blue'/></AxisXY></Chart>\n");
        typed.setSource("pie");
        typed.createChart(web.request(Map.of()));
        assertTrue(typed.getXML().startsWith("<Chart>"));
        BufferedImage image = web.fetchImage(typed.getImageTag());
        assertTrue(LoanTest.count(image, Color.blue) > 10000, "the blue filled triangle");
    }

    /** No source and no text draw nothing; an unknown source is silent; malformed XML reaches the page. */
    @Test
    void emptyAndMalformed() throws Exception {
        XmlBean bean = new XmlBean();
        bean.setSource("no-such-chart");
        bean.createChart(new FakeWeb().request(Map.of()));
        // With no chart drawn, the tag is empty instead of pointing at an image.
        assertEquals("", bean.getImageTag());
        bean.setXML("<Chart><AxisXY></Chart>");
        // The AxisXY element is never closed, so parsing fails and the SAXException reaches the
        // caller.
        assertThrows(SAXException.class, () -> bean.createChart(new FakeWeb().request(Map.of())));
    }
}
