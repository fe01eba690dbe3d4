/*
 * Reads the functions.xml resource beside this class into Function entries, one per "function"
 * element, each carrying that element's text, mnemonic and full attributes. The constructor parses
 * the whole document and walks it with parseElement. getFunctions builds a fresh Binding on each
 * call and returns the list as an array, or an empty array when anything fails.
 */
package com.telvovio.demo.charting.timeseries;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds function bindings.
 * Loads the analysis functions from the "function" nodes
 * of the functions.xml resource.
 *
 */
public class Binding {
    static final private String pathSeparator = System.getProperty("path.separator");
    /**
     * Filled only by parseElement during construction; getFunctions copies it into a Function
     * array.
     */
    private List list;

    public Binding() throws SAXException, IOException, ParserConfigurationException {
        InputSource is = new InputSource(
            getClass().getResourceAsStream("functions.xml") );
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        list = new ArrayList();
        Document document = builder.parse(is);
        Element root = document.getDocumentElement();
        parseElement( root );
    }

    /**
     * extracting <code>Function</code> structure from the subtree
     */
    void parseElement(Element element) 
    {
        String text = null;
        char mnemonic = ' ';
        String fullname = null;
        Function f = null;

        NamedNodeMap nodeMap = element.getAttributes();
        int len = nodeMap.getLength();
        for (int i=0;i<len;i++)
        {
            Node attribute = nodeMap.item(i);
            String attributeName = attribute.getNodeName();
            String attributeValue = attribute.getNodeValue();

            // Only the first character of mnemonic is kept; an empty mnemonic makes charAt throw,
            // which getFunctions catches, so the whole list comes back empty.
            if (attributeName!=null)
            if (attributeName.equals("text"))
                text = attributeValue;
            else
            if (attributeName.equals("mnemonic"))
                mnemonic = attributeValue.charAt(0);
            else
            if (attributeName.equals("full"))
                fullname = attributeValue;
        }

        NodeList childList = element.getChildNodes();
        len = childList.getLength();
        for(int i=0;i<len;i++)
        {
            Node node = childList.item(i);
            if (node instanceof Element)
                parseElement( (Element) node );
        }

        if (element.getNodeName().equals("function"))
            list.add( new Function(text,
                                   mnemonic,
                                   fullname) );
    }

    // ============ public API ================

    /**
     * returns parsed array of the <code>Function</code> structures
     * @see Function
     */
    static public Function[] getFunctions()
    {
        try
        {
            // Every call parses the resource again; any failure is printed and gives an empty
            // array, which leaves the Analyze menu with no items.
            Binding binding = new Binding();
            return (Function[]) binding.list.toArray( new Function[0] );
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return new Function[0];
        }
    }
}
