/*
 * Loads price rows from a flat file through ReadStockData and groups them by ticker into
 * ListSeries, which are parallel growable lists. It then converts each ListSeries into a Series of
 * parallel double arrays. The whole Database can be written out and read back with Java
 * serialization through save and load. getSeries(ticker, calendarType, interval) takes a stored
 * daily series and merges consecutive rows into one bar per calendar-field value, for rows from a
 * cutoff day on. The constructor must finish readAll before any getter runs, because until then
 * hashSeries still maps tickers to ListSeries rather than Series.
 */
package com.telvovio.demo.charting.wallstreet;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Serialized as a whole by save. By then hashSeries must hold only Series values, because
 * ListSeries does not implement Serializable.
 */
class Database implements Serializable {

    static final long serialVersionUID = -4975277050625648285L;

    /**
     * One ticker's rows as parallel arrays, where index i of every array is the same row. date
     * holds milliseconds since the epoch, stored as a double.
     */
    static class Series implements Serializable {

        static final long serialVersionUID = 6083341146689785913L;

        String ticker;

        double[] date;

        double[] high;

        double[] low;

        double[] close;

        double[] open;

        double[] volume;

        /**
         * Copies the boxed list values into arrays. getSeries can flush a bar whose date is still
         * null when no row passes its cutoff; the null check turns that case into a Series with
         * zero rows.
         */
        Series(ListSeries listS) {
            int n = listS.listDate.size();

            // If the first date is null, then the following will be too. So
            // just throw away the
            // read-in vectors

            if (listS.listDate.get(0) == null)
                n = 0;

            // Create the data

            date = new double[n];
            high = new double[n];
            low = new double[n];
            close = new double[n];
            open = new double[n];
            volume = new double[n];

            for (int i = 0; i < n; ++i) {
                date[i] = ((Date) listS.listDate.get(i)).getTime();
                high[i] = ((Double) listS.listHigh.get(i)).doubleValue();
                low[i] = ((Double) listS.listLow.get(i)).doubleValue();
                close[i] = ((Double) listS.listClose.get(i)).doubleValue();
                open[i] = ((Double) listS.listOpen.get(i)).doubleValue();
                volume[i] = ((Double) listS.listVolume.get(i)).doubleValue();
            }
        }

    }

    /**
     * Six parallel lists. Every append must touch all six so that index i stays one row across
     * them. readAll appends the reader's objects directly, and add boxes the doubles.
     */
    private static class ListSeries {
        List listDate = new ArrayList(500);

        List listHigh = new ArrayList(500);

        List listLow = new ArrayList(500);

        List listClose = new ArrayList(500);

        List listOpen = new ArrayList(500);

        List listVolume = new ArrayList(500);

        ListSeries() {
        }

        void add(Date date, double high, double low, double close, double open, double volume) {
            listDate.add(date);
            listHigh.add(new Double(high));
            listLow.add(new Double(low));
            listClose.add(new Double(close));
            listOpen.add(new Double(open));
            listVolume.add(new Double(volume));
        }
    }

    /**
     * Maps each ticker to a ListSeries while readAll is reading, then to a Series after the
     * conversion loop.
     */
    private HashMap hashSeries;

    public Database(String fileName) throws Exception {
        readAll(fileName);
    }

    void save(String fileName) throws IOException {
        FileOutputStream out = new FileOutputStream(fileName);
        ObjectOutputStream objWriter = new ObjectOutputStream(out);
        objWriter.writeObject(this);
        objWriter.close();
        out.close();
    }

    /**
     * The try-with-resources closes the file stream even if deserialization throws.
     */
    static Database load(String fileName) throws IOException {
        try (FileInputStream in = new FileInputStream(fileName)) {
            return load(in);
        }
    }

    /**
     * Returns null if the stream names a class that cannot be resolved. IOException propagates to
     * the caller.
     */
    static Database load(InputStream in) throws IOException {
        Database data = null;
        try {
            ObjectInputStream objReader = new ObjectInputStream(in);
            data = (Database) objReader.readObject();

            objReader.close();
        } catch (ClassNotFoundException ex) {
            System.out.println("Error loading database: " + ex.getMessage());
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * Copying the keys into a TreeSet yields the tickers sorted in ascending String order.
     */
    public String[] getTickers() {
        Set keys = hashSeries.keySet();
        SortedSet set = new TreeSet();

        for (Iterator iter = keys.iterator(); iter.hasNext();)
            set.add(iter.next());

        return (String[]) set.toArray(new String[0]);
    }

    public Series getSeries(String ticker) {
        return (Series) hashSeries.get(ticker);
    }

    /**
     * calendarType is a Calendar field constant such as Calendar.WEEK_OF_YEAR. Consecutive rows
     * with the same value of that field merge into one bar. The bar keeps the first row's date and
     * open, the last row's close, the highest high, the lowest low and the summed volume.
     */
    public Series getSeries(String ticker, int calendarType, int interval) {
        Series oSeries = getSeries(ticker);
        ListSeries nSeries = new ListSeries();

        // The cutoff starts on a fixed calendar day and is moved back by the chosen interval. An
        // unrecognized interval leaves it on that day, so only rows from that day onward are kept.
        GregorianCalendar cutoff = new GregorianCalendar(2002, 0, 23);

        // Scale the length of the series

        switch (interval) {
        case Model.INTERVAL_YEAR:
            cutoff.add(Calendar.YEAR, -1);
            break;

        case Model.INTERVAL_MONTH:
            cutoff.add(Calendar.MONTH, -1);
            break;

        case Model.INTERVAL_QUARTER:
            cutoff.add(Calendar.MONTH, -3);
            break;

        case Model.INTERVAL_WEEK:
            cutoff.add(Calendar.DATE, -7);
            break;

        default:
            break;
        }

        // Create the new series

        GregorianCalendar rowCal = new GregorianCalendar();

        // -1 marks that no bar is open yet. Calendar field values are never negative, so the first
        // kept row always starts a bar.
        int oldVal = -1;
        double open = 0.0;
        double close = 0.0;
        double high = 0.0;
        double low = 0.0;
        double volume = 0.0;
        Date date = null;

        for (int i = 0; i < oSeries.date.length; ++i) {
            Date rowDate = new Date((long) oSeries.date[i]);
            rowCal.setTime(rowDate);

            // If the date is older than the cutoff, then go to next date

            if (rowCal.before(cutoff))
                continue;

            int val = rowCal.get(calendarType);

            // Only adjacent rows are compared, so a change in the field value closes the open bar.
            // Example with MONTH: the last row of month 0 stays in the open bar, and the first row
            // of month 1 emits that bar and opens a new one.
            if (val != oldVal) {

                // Add out with the old

                if (oldVal != -1)
                    nSeries.add(date, high, low, close, open, volume);

                // Start with new date

                date = rowDate;
                open = oSeries.open[i];
                close = oSeries.close[i];
                high = oSeries.high[i];
                low = oSeries.low[i];
                volume = oSeries.volume[i];
            } else {
                close = oSeries.close[i];
                high = Math.max(high, oSeries.high[i]);
                low = Math.min(low, oSeries.low[i]);
                volume += oSeries.volume[i];
            }
            oldVal = val;
        }

        // Flush the last

        nSeries.add(date, high, low, close, open, volume);

        // Return the series

        return new Series(nSeries);
    }

    /**
     * Each row's Ticker picks or creates that ticker's ListSeries, and the row's six values are
     * appended to it.
     */
    private void readAll(String fileName) throws Exception {
        hashSeries = new HashMap(1000);
        ReadStockData reader = new ReadStockData(fileName);

        try {
            while (reader.next()) {
                String ticker = reader.getString("Ticker");
                ListSeries listS = (ListSeries) hashSeries.get(ticker);

                if (listS == null) {
                    listS = new ListSeries();
                    hashSeries.put(ticker, listS);
                }

                listS.listDate.add(reader.getObject("Date"));
                listS.listHigh.add(reader.getObject("High"));
                listS.listLow.add(reader.getObject("Low"));
                listS.listClose.add(reader.getObject("Close"));
                listS.listOpen.add(reader.getObject("Open"));
                listS.listVolume.add(reader.getObject("Volume"));
            }
        } finally {
            // The finally block closes the reader even when a read or parse throws partway through
            // the file.
            reader.close();
        }

        // Convert to arrays:

        for (Iterator iter = hashSeries.keySet().iterator(); iter.hasNext();) {
            String ticker = (String) iter.next();
            ListSeries listS = (ListSeries) hashSeries.get(ticker);
            Series series = new Series(listS);
            // Replacing the value of a key that already exists is not a structural change to the
            // HashMap, so the keySet iterator in this loop stays valid.
            hashSeries.put(ticker, series);
        }
    }
}
