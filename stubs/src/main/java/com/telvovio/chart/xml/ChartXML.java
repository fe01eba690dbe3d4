// Stand-in for the chart library's XML reader: builds the stand-in chart tree from XML with javax.xml (DOM).
// Elements are chart classes or the parts their getters return; attributes are their setters. For example
//   <Chart><ChartTitle Title="Sales"/><AxisXY><AxisX><AxisTitle Title="Month"/></AxisX>
//     <Data X="1 2 3" Y="4 6 5" DataType="3" LineColor="blue"/></AxisXY></Chart>
// A new node (AxisXY, Data, Pie, ...) takes its parent and the numbers in its X and Y attributes as constructor
// arguments; any other element names a getter of its parent (get<Name>(), or the next item of an array getter,
// as PieSlice in Pie). An attribute's text is split into as many numbers as its setter takes (a double[] takes
// them all, a String[] takes comma-separated items); colours are names or #RRGGBB. When validating, an unknown element or attribute is an error;
// otherwise it is skipped. Malformed XML always fails, and no external entity or DTD is ever fetched.
package com.telvovio.chart.xml;

import com.telvovio.chart.AbstractChartNode;
import com.telvovio.chart.Chart;
import com.telvovio.chart.ChartNode;

import java.awt.Color;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ChartXML {

    private final boolean validate;
    private final Chart chart;

    public ChartXML(InputSource input, boolean validate)
            throws SAXException, IOException, ParserConfigurationException {
        this.validate = validate;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // a DOCTYPE may name a DTD; it is read as empty, never fetched
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        builder.setErrorHandler(new ErrorHandler() {
            public void warning(SAXParseException e) {
            }

            public void error(SAXParseException e) throws SAXException {
                throw e;
            }

            public void fatalError(SAXParseException e) throws SAXException {
                throw e;
            }
        });
        Element root = builder.parse(input).getDocumentElement();
        if (!"Chart".equals(root.getTagName())) {
            throw new SAXException("the root element must be Chart, not " + root.getTagName());
        }
        chart = new Chart();
        build(root, chart);
    }

    public Chart getChart() {
        return chart;
    }

    private void build(Element element, ChartNode node) throws SAXException {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr a = (Attr) attributes.item(i);
            if (!isConstructorArgument(element, a.getName())) {
                set(node, a.getName(), a.getValue());
            }
        }
        Map<String, Integer> itemCount = new HashMap<>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element child = (Element) n;
                ChartNode childNode = childNode(node, child, itemCount);
                if (childNode != null) {
                    build(child, childNode);
                }
            }
        }
    }

    /** X and Y of an element that makes a new node are its constructor's arguments. */
    private static boolean isConstructorArgument(Element element, String name) {
        return ("X".equals(name) || "Y".equals(name)) && newNodeClass(element.getTagName()) != null;
    }

    private static Class<?> newNodeClass(String name) {
        try {
            Class<?> c = Class.forName(Chart.class.getPackage().getName() + "." + name);
            return ChartNode.class.isAssignableFrom(c) ? c : null;
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    private ChartNode childNode(ChartNode parent, Element child, Map<String, Integer> itemCount)
            throws SAXException {
        String name = child.getTagName();
        Class<?> c = newNodeClass(name);
        if (c != null) {
            Object[] numbers = child.hasAttribute("X")
                    ? new Object[]{numbers(child.getAttribute("X")), numbers(child.getAttribute("Y"))}
                    : child.hasAttribute("Y") ? new Object[]{numbers(child.getAttribute("Y"))} : new Object[0];
            for (Constructor<?> k : c.getConstructors()) {
                Class<?>[] p = k.getParameterTypes();
                if (p.length == numbers.length + 1 && p[0].isInstance(parent) && allDoubleArrays(p)) {
                    Object[] args = new Object[p.length];
                    args[0] = parent;
                    System.arraycopy(numbers, 0, args, 1, numbers.length);
                    return (ChartNode) invoke(k, null, args, name);
                }
            }
        }
        try {
            Method getter = parent.getClass().getMethod("get" + name);
            Object part = invoke(getter, parent, new Object[0], name);
            if (part instanceof ChartNode) {
                return (ChartNode) part;
            }
            if (part instanceof ChartNode[]) {
                int k = itemCount.merge(name, 1, Integer::sum) - 1;
                ChartNode[] items = (ChartNode[]) part;
                if (k < items.length) {
                    return items[k];
                }
                return unknown("there are only " + items.length + " " + name + " in " + parent.getClass().getSimpleName());
            }
        } catch (NoSuchMethodException e) {
            // neither a chart class nor a part of the parent
        }
        return unknown("<" + name + "> can't be placed in " + parent.getClass().getSimpleName());
    }

    private static boolean allDoubleArrays(Class<?>[] p) {
        for (int i = 1; i < p.length; i++) {
            if (p[i] != double[].class) {
                return false;
            }
        }
        return true;
    }

    /** Calls the setter of node that takes the attribute's text. */
    private void set(ChartNode node, String name, String value) throws SAXException {
        String[] tokens = value.trim().split("[\\s,]+");
        Method text = null;
        Method fallback = null;
        for (Method m : node.getClass().getMethods()) {
            if (!m.getName().equals("set" + name)) {
                continue;
            }
            Class<?>[] p = m.getParameterTypes();
            if (p.length == 1 && p[0] == String.class) {
                text = m;
            } else if (p.length == 1 && (p[0] == double[].class || p[0] == String[].class)
                    || p.length == tokens.length && simple(p)) {
                fallback = m;
            }
        }
        // a colour is checked here; other text goes to the setter that takes it
        if (text != null && (fallback == null || fallback.getParameterTypes()[0] != Color.class)) {
            invoke(text, node, new Object[]{value}, name);
            return;
        }
        if (fallback == null) {
            unknown("no attribute " + name + " for " + node.getClass().getSimpleName());
            return;
        }
        Class<?>[] p = fallback.getParameterTypes();
        Object[] args = new Object[p.length];
        if (p[0] == double[].class) {
            args[0] = numbers(value);
        } else if (p[0] == String[].class) {
            args[0] = value.trim().split("\\s*,\\s*");
        } else {
            for (int i = 0; i < p.length; i++) {
                args[i] = convert(p[i], tokens[i], name);
            }
        }
        invoke(fallback, node, args, name);
    }

    private static boolean simple(Class<?>[] p) {
        for (Class<?> t : p) {
            if (t != double.class && t != int.class && t != boolean.class && t != Color.class) {
                return false;
            }
        }
        return true;
    }

    private static Object convert(Class<?> type, String s, String name) throws SAXException {
        try {
            if (type == double.class) {
                return Double.parseDouble(s);
            }
            if (type == int.class) {
                return Integer.parseInt(s);
            }
            if (type == boolean.class && (s.equals("true") || s.equals("false"))) {
                return Boolean.valueOf(s);
            }
            if (type == Color.class && AbstractChartNode.parseColor(s) != null) {
                return AbstractChartNode.parseColor(s);
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new SAXException("bad value \"" + s + "\" for " + name);
    }

    private static double[] numbers(String s) throws SAXException {
        String t = s.trim();
        if (t.isEmpty()) {
            return new double[0];
        }
        String[] tokens = t.split("[\\s,]+");
        double[] v = new double[tokens.length];
        for (int i = 0; i < v.length; i++) {
            v[i] = (Double) convert(double.class, tokens[i], "a number list");
        }
        return v;
    }

    private ChartNode unknown(String message) throws SAXException {
        if (validate) {
            throw new SAXException(message);
        }
        return null;
    }

    private static Object invoke(java.lang.reflect.Executable e, Object target, Object[] args, String name)
            throws SAXException {
        try {
            return e instanceof Method ? ((Method) e).invoke(target, args) : ((Constructor<?>) e).newInstance(args);
        } catch (InvocationTargetException x) {
            throw new SAXException(name + ": " + x.getCause(), x.getCause() instanceof Exception
                    ? (Exception) x.getCause() : null);
        } catch (ReflectiveOperationException x) {
            throw new SAXException(name + ": " + x, x);
        }
    }
}
