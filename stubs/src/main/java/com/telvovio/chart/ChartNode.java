// Stand-in for the chart library's node (a plain Java2D renderer replaces the real one):
// a tree whose attributes are inherited from the parent chain, plus the shared setters.
package com.telvovio.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChartNode extends AbstractChartNode {

    private final ChartNode parent;
    private final List<ChartNode> children = new CopyOnWriteArrayList<>();
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();
    private final List<PickListener> pickListeners = new CopyOnWriteArrayList<>();
    private boolean paint = true;
    private Text title;

    protected ChartNode(ChartNode parent) {
        this(parent, true);
    }

    /** A node that inherits from parent; it is listed among the parent's children only when attach is true. */
    ChartNode(ChartNode parent, boolean attach) {
        this.parent = parent;
        if (parent != null && attach) {
            parent.children.add(this);
        }
    }

    public ChartNode getParent() {
        return parent;
    }

    public ChartNode[] getChildren() {
        return children.toArray(new ChartNode[0]);
    }

    /** Detaches this node from its parent; calling it again does nothing. */
    public void remove() {
        if (parent != null) {
            parent.children.remove(this);
        }
    }

    Chart getChart() {
        ChartNode n = this;
        while (n.parent != null) {
            n = n.parent;
        }
        return n instanceof Chart ? (Chart) n : null;
    }

    // ---- attributes ----

    public void setAttribute(String name, Object value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    /** The value set on this node or, failing that, on the nearest ancestor. */
    public Object getAttribute(String name) {
        for (ChartNode n = this; n != null; n = n.parent) {
            Object v = n.attributes.get(name);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    public int getIntegerAttribute(String name, int defaultValue) {
        Object v = getAttribute(name);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    double getDoubleAttribute(String name, double defaultValue) {
        Object v = getAttribute(name);
        return v instanceof Number ? ((Number) v).doubleValue() : defaultValue;
    }

    Color getColorAttribute(String name, Color defaultValue) {
        Object v = getAttribute(name);
        return v instanceof Color ? (Color) v : defaultValue;
    }

    public void setPaint(boolean paint) {
        this.paint = paint;
    }

    public boolean isPaint() {
        return paint;
    }

    public void setTitle(String title) {
        this.title = new Text(title);
    }

    public void setTitle(Text title) {
        this.title = title;
    }

    public Text getTitle() {
        return title;
    }

    public void setViewport(double xmin, double xmax, double ymin, double ymax) {
        setAttribute("Viewport", new double[]{xmin, xmax, ymin, ymax});
    }

    public void setViewport(double[] viewport) {
        setAttribute("Viewport", viewport.clone());
    }

    public double[] getViewport() {
        double[] v = (double[]) getAttribute("Viewport");
        return v == null ? new double[]{0.15, 0.9, 0.1, 0.85} : v.clone();
    }

    public void setLineColor(Color c) {
        setAttribute("LineColor", c);
    }

    public void setLineColor(String c) {
        setAttribute("LineColor", parseColor(c));
    }

    public void setLineWidth(double w) {
        setAttribute("LineWidth", w);
    }

    public void setLineDashPattern(double[] pattern) {
        setAttribute("LineDashPattern", pattern);
    }

    public void setMarkerType(int type) {
        setAttribute("MarkerType", type);
    }

    public void setMarkerSize(double size) {
        setAttribute("MarkerSize", size);
    }

    public void setMarkerColor(Color c) {
        setAttribute("MarkerColor", c);
    }

    public void setFillColor(Color c) {
        setAttribute("FillColor", c);
    }

    public void setFillColor(String c) {
        setAttribute("FillColor", parseColor(c));
    }

    public void setFillType(int type) {
        setAttribute("FillType", type);
    }

    /** The four corner colours of a gradient fill (setFillType(2)). */
    public void setGradient(Color c1, Color c2, Color c3, Color c4) {
        setAttribute("Gradient", new Color[]{c1, c2, c3, c4});
    }

    public void setFillOutlineColor(Color c) {
        setAttribute("FillOutlineColor", c);
    }

    public void setFillOutlineType(int type) {
        setAttribute("FillOutlineType", type);
    }

    public void setTextColor(Color c) {
        setAttribute("TextColor", c);
    }

    public void setTextColor(String c) {
        setAttribute("TextColor", parseColor(c));
    }

    public void setFont(Font font) {
        setAttribute("Font", font);
    }

    public void setFontSize(int size) {
        setAttribute("FontSize", size);
    }

    public void setFontStyle(int style) {
        setAttribute("FontStyle", style);
    }

    public void setTextAngle(int angle) {
        setAttribute("TextAngle", angle);
    }

    public void setTextFormat(String pattern) {
        setAttribute("TextFormat", pattern);
    }

    public void setTextFormat(Format format) {
        setAttribute("TextFormat", format);
    }

    public void setDataType(int type) {
        setAttribute("DataType", type);
    }

    public void setLabelType(int type) {
        setAttribute("LabelType", type);
    }

    public void setTickLength(double length) {
        setAttribute("TickLength", length);
    }

    public void setAutoscaleInput(int mode) {
        setAttribute("AutoscaleInput", mode);
    }

    public void setAutoscaleOutput(int mode) {
        setAttribute("AutoscaleOutput", mode);
    }

    public void addPickListener(PickListener listener) {
        pickListeners.add(listener);
    }

    List<PickListener> getPickListeners() {
        return pickListeners;
    }

    // ---- painting ----

    /** Paints this node, then its children, unless it is turned off. */
    void paintTree(Graphics2D g) {
        if (!paint) {
            return;
        }
        paintNode(g);
        for (ChartNode child : children) {
            child.paintTree(g);
        }
    }

    void paintNode(Graphics2D g) {
    }

    /** True when the legend lists this node. */
    boolean isLegendItem() {
        return false;
    }

    /** The font from the Font, FontSize and FontStyle attributes; null when the size is 0 (no text). */
    Font getFont() {
        Object f = getAttribute("Font");
        Font font = f instanceof Font ? (Font) f : new Font("SansSerif", Font.PLAIN, 12);
        Object size = getAttribute("FontSize");
        if (size instanceof Number) {
            if (((Number) size).intValue() <= 0) {
                return null;
            }
            font = font.deriveFont(((Number) size).floatValue());
        }
        Object style = getAttribute("FontStyle");
        if (style instanceof Number) {
            font = font.deriveFont(((Number) style).intValue());
        }
        return font;
    }

    /** The value formatted by the TextFormat attribute. */
    String format(double value) {
        Object f = getAttribute("TextFormat");
        if ("Date(MEDIUM)".equals(f)) {
            f = DateFormat.getDateInstance(DateFormat.MEDIUM);
        } else if (f instanceof String) {
            f = new DecimalFormat((String) f);
        }
        if (f instanceof Format) {
            return ((Format) f).format(value);
        }
        return new DecimalFormat("0.###").format(value);
    }

    void drawText(Graphics2D g, String s, double x, double y, int alignment) {
        Font font = getFont();
        if (s == null || font == null) {
            return;
        }
        g.setFont(font);
        g.setColor(getColorAttribute("TextColor", Color.BLACK));
        Text.draw(g, s, x, y, alignment, getIntegerAttribute("TextAngle", 0));
    }

    Color getLineColor() {
        return getColorAttribute("LineColor", Color.BLACK);
    }

    void setStroke(Graphics2D g) {
        float w = (float) getDoubleAttribute("LineWidth", 1.0);
        double[] dash = (double[]) getAttribute("LineDashPattern");
        if (dash == null) {
            g.setStroke(new BasicStroke(w));
        } else {
            float[] d = new float[dash.length];
            for (int i = 0; i < d.length; i++) {
                d[i] = (float) Math.max(0.5, dash[i] * w);
            }
            g.setStroke(new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, d, 0f));
        }
    }

    /** Draws the marker set for this node, centred on (x, y). */
    void drawMarker(Graphics2D g, double x, double y) {
        int type = getIntegerAttribute("MarkerType", 1);
        double r = 3.5 * getDoubleAttribute("MarkerSize", 1.0);
        g.setColor(getColorAttribute("MarkerColor", Color.BLACK));
        g.setStroke(new BasicStroke(1f));
        boolean filled = type >= 12;
        switch (type % 6) {
            case 0:
                if (type == 0) {
                    g.fill(new Rectangle2D.Double(x - 0.5, y - 0.5, 1, 1));
                    return;
                }
                fillOrDraw(g, new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r), filled);
                return;
            case 1:
                g.draw(new Line2D.Double(x - r, y, x + r, y));
                g.draw(new Line2D.Double(x, y - r, x, y + r));
                return;
            case 2:
                g.draw(new Line2D.Double(x - r, y - r, x + r, y + r));
                g.draw(new Line2D.Double(x - r, y + r, x + r, y - r));
                return;
            case 3:
                fillOrDraw(g, new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r), filled || type == 3);
                return;
            case 4:
                fillOrDraw(g, new Rectangle2D.Double(x - r, y - r, 2 * r, 2 * r), filled);
                return;
            default:
                Path2D.Double p = new Path2D.Double();
                p.moveTo(x, y - r);
                p.lineTo(x + r, y + r);
                p.lineTo(x - r, y + r);
                p.closePath();
                fillOrDraw(g, p, filled);
        }
    }

    private static void fillOrDraw(Graphics2D g, java.awt.Shape s, boolean filled) {
        if (filled) {
            g.fill(s);
        } else {
            g.draw(s);
        }
    }

    /** The legend's sample of this node in the given box. */
    void drawLegendSwatch(Graphics2D g, Rectangle box) {
        int type = getIntegerAttribute("DataType", 1);
        double cy = box.getCenterY();
        if ((type & 4) != 0) {
            g.setColor(getColorAttribute("FillColor", Color.BLUE));
            g.fill(box);
        }
        if ((type & 1) != 0) {
            g.setColor(getLineColor());
            setStroke(g);
            g.draw(new Line2D.Double(box.getMinX(), cy, box.getMaxX(), cy));
        }
        if ((type & 2) != 0) {
            drawMarker(g, box.getCenterX(), cy);
        }
    }
}
