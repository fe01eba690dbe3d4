/*
 * Holds the chart settings: style, period, ticker, volume style, scaling, interval and overlay.
 * Each setter stores its value and calls fireListeners. Notification stays off until setActive is
 * called, so values set before that, for instance while dialogs fill their controls, are stored
 * without any listener running. Listeners are called in the order they were added.
 */
package com.telvovio.demo.charting.wallstreet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

class Model {
    public static final int STYLE_CLOSE = 0;

    public static final int STYLE_CANDLESTICK = 1;

    public static final int STYLE_HIGH_LOW_CLOSE = 2;

    public static final int VOLUME_NONE = 0;

    public static final int VOLUME_BARS = 1;

    public static final int VOLUME_LINE = 2;

    public static final int VOLUME_AREA = 3;

    public static final int SCALING_LINEAR = 0;

    public static final int SCALING_LOG = 1;

    public static final int INTERVAL_YEAR = 0;

    public static final int INTERVAL_MONTH = 1;

    public static final int INTERVAL_QUARTER = 2;

    public static final int INTERVAL_WEEK = 3;

    public static final int OVERLAY_NONE = 0;

    public static final int OVERLAY_SAR = 1;

    public static final int OVERLAY_MA20 = 2;

    public static final int OVERLAY_KAL = 3;

    /**
     * Receives a call after any setting changes once the model is active. It takes no arguments,
     * so the receiver reads the values back through the getters.
     */
    public static interface Listener {
        public void modelChanged();
    }

    private int style;

    /**
     * Holds a Calendar field constant, which Options sets from Calendar.DAY_OF_WEEK, WEEK_OF_YEAR
     * or MONTH.
     */
    private int period;

    private String ticker;

    private int volumeStyle;

    private int scaling;

    private int interval;

    private int overlay;

    /**
     * Stays false until setActive. While it is false, fireListeners returns at once.
     */
    private boolean active;

    private Database database;

    private List listListeners;

    public Model(Database database) {
        this.database = database;

        // Initialize stock

        style = STYLE_CANDLESTICK;
        // Matches the "Week" period entry in Options.
        period = Calendar.WEEK_OF_YEAR;
        // Default ticker. SelectTicker selects it in its list if that list contains it.
        ticker = "SUNW";
        volumeStyle = VOLUME_BARS;
        scaling = SCALING_LINEAR;
        interval = INTERVAL_YEAR;
        overlay = OVERLAY_NONE;

        // Initialize the listeners and the flag

        active = false;
        listListeners = new ArrayList();
    }

    public void addListener(Listener listener) {
        listListeners.add(listener);
    }

    /**
     * Turns notification on and fires once, so listeners pick up every value stored before
     * activation.
     */
    void setActive() {
        active = true;
        fireListeners();
    }

    /**
     * Runs synchronously on the caller's thread. Each setter call therefore triggers a full pass
     * over the listeners, even when the new value equals the old one.
     */
    private void fireListeners() {
        if (!active)
            return;

        for (Iterator iter = listListeners.iterator(); iter.hasNext();) {
            Listener listener = (Listener) iter.next();
            listener.modelChanged();
        }
    }

    public Database getDatabase() {
        return database;
    }

    public void setStyle(int style) {
        this.style = style;
        fireListeners();
    }

    public int getStyle() {
        return style;
    }

    public void setPeriod(int period) {
        this.period = period;
        fireListeners();
    }

    public int getPeriod() {
        return period;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
        fireListeners();
    }

    public String getTicker() {
        return ticker;
    }

    public void setVolumeStyle(int volumeStyle) {
        this.volumeStyle = volumeStyle;
        fireListeners();
    }

    public int getVolumeStyle() {
        return volumeStyle;
    }

    public void setScaling(int scaling) {
        this.scaling = scaling;
        fireListeners();
    }

    public int getScaling() {
        return scaling;
    }

    public void setInterval(int interval) {
        this.interval = interval;
        fireListeners();
    }

    public int getInterval() {
        return interval;
    }

    public void setOverlay(int overlay) {
        this.overlay = overlay;
        fireListeners();
    }

    public int getOverlay() {
        return overlay;
    }
}
