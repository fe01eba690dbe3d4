package com.telvovio.chart.xml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.ChartNode;
import com.telvovio.chart.Data;
import com.telvovio.chart.Pie;
import com.telvovio.chart.PieSlice;

import java.awt.Color;
import java.io.StringReader;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class ChartXMLTest {

    private static Chart chart(String xml, boolean validate) throws Exception {
        return new ChartXML(new InputSource(new StringReader(xml)), validate).getChart();
    }

    /** Elements make nodes or reach parts through getters; attributes call setters with numbers, colours, text. */
    @Test
    void buildsTheTree() throws Exception {
        Chart c = chart("<!DOCTYPE Chart SYSTEM 'http://unreachable.invalid/chart.dtd'>"
                + "<Chart><ChartTitle Title='T'/><AxisXY><AxisX Window='1 5'><AxisLabel Labels='a b, c'/></AxisX>"
                + "<Data X='1 2 3' Y='4,5,6' LineColor='#00FF00' DataType='3' Paint='false'/></AxisXY>"
                + "<Pie Y='1 2'><PieSlice Title='a'/><PieSlice HREF='b.jsp' Explode='0.5'/></Pie></Chart>", true);
        assertEquals("T", c.getChartTitle().getTitle().getString());
        AxisXY axis = (AxisXY) c.getChildren()[0];
        assertArrayEquals(new double[]{1, 5}, axis.getAxisX().getWindow());
        assertArrayEquals(new String[]{"a b", "c"}, (String[]) axis.getAxisX().getAxisLabel().getAttribute("Labels"));
        Data data = (Data) axis.getChildren()[2];
        assertArrayEquals(new double[]{4, 5, 6}, data.getY());
        assertEquals(Color.GREEN, data.getAttribute("LineColor"));
        assertEquals(3, data.getIntegerAttribute("DataType", 0));
        assertEquals(false, data.isPaint());
        PieSlice[] slices = ((Pie) c.getChildren()[1]).getPieSlice();
        assertEquals("a", slices[0].getTitle().getString());
        assertEquals("b.jsp", slices[1].getHREF());
        assertEquals(0.5, slices[1].getAttribute("Explode"));
    }

    /** Unknown elements and attributes fail when validating and are skipped otherwise. */
    @Test
    void unknownNamesWhenValidating() throws Exception {
        String xml = "<Chart><AxisXY Colour='red'><Nothing/><Data Y='1 2'/></AxisXY></Chart>";
        assertThrows(SAXException.class, () -> chart(xml, true));
        ChartNode[] children = chart(xml, false).getChildren()[0].getChildren();
        assertEquals(Data.class, children[children.length - 1].getClass());
    }

    /** Malformed XML, a wrong root, bad values and too many slices always fail. */
    @Test
    void refusesBadInput() {
        String[] bad = {"<Chart><AxisXY></Chart>", "<Chart", "<AxisXY/>", "<Chart><AxisXY><Data Y='1 x'/></AxisXY></Chart>",
            "<Chart><ChartTitle Paint='yes'/></Chart>", "<Chart><ChartTitle FillColor='nocolour'/></Chart>"};
        for (String xml : bad) {
            assertThrows(SAXException.class, () -> chart(xml, false), xml);
        }
        assertThrows(SAXException.class, () -> chart("<Chart><Pie Y='1'><PieSlice/><PieSlice/></Pie></Chart>", true));
    }
}
