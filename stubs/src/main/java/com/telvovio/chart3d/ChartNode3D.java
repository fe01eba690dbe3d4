// Stand-in for the 3-D chart library's node (a plain Java2D projection replaces Java 3D): a tree
// whose attributes are inherited from the parent chain.
package com.telvovio.chart3d;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChartNode3D {

    private final ChartNode3D parent;
    private final List<ChartNode3D> children = new CopyOnWriteArrayList<>();
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();
    private boolean paint = true;
    private String title;

    ChartNode3D(ChartNode3D parent) {
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public ChartNode3D[] getChildren() {
        return children.toArray(new ChartNode3D[0]);
    }

    /** Detaches this node from its parent; calling it again does nothing. */
    public void remove() {
        if (parent != null) {
            parent.children.remove(this);
        }
    }

    ChartNode3D getParent() {
        return parent;
    }

    public void setPaint(boolean paint) {
        this.paint = paint;
    }

    boolean isPaint() {
        return paint;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    String getTitle() {
        return title;
    }

    public void setDataType(int type) {
        attributes.put("DataType", type);
    }

    public void setMarkerType(int type) {
        attributes.put("MarkerType", type);
    }

    public void setLineColor(Color color) {
        attributes.put("LineColor", color);
    }

    public void setLineWidth(int width) {
        attributes.put("LineWidth", width);
    }

    public void setTextFormat(String pattern) {
        attributes.put("TextFormat", pattern);
    }

    /** The value set on this node or, failing that, on the nearest ancestor. */
    Object getAttribute(String name) {
        for (ChartNode3D n = this; n != null; n = n.parent) {
            Object v = n.attributes.get(name);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    int getInt(String name, int defaultValue) {
        Object v = getAttribute(name);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    Color getLineColor() {
        Object v = getAttribute("LineColor");
        return v instanceof Color ? (Color) v : Color.BLACK;
    }

    String format(double value) {
        Object f = getAttribute("TextFormat");
        return new DecimalFormat(f instanceof String ? (String) f : "0.##").format(value);
    }

    /** Adds this node's drawing to the scene; the default draws nothing. */
    void project(Scene scene) {
    }

    /** Projects this node and then its children, unless it is turned off. */
    void projectTree(Scene scene) {
        if (!paint) {
            return;
        }
        project(scene);
        for (ChartNode3D child : children) {
            child.projectTree(scene);
        }
    }
}
