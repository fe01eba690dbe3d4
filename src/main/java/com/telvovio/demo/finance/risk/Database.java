/*
 * Loads daily open, high, low and close bars for five tickers from CSV resources on the class path
 * and keeps them per ticker as parallel arrays. The constructor calls readAll for each ticker.
 * readAll gathers rows into growable lists, then freezes them into a Series, so after loading the
 * map holds only Series values. getSeries with a field and interval rolls bars up into coarser
 * periods. getReturns lines up closing prices of all tickers and turns them into
 * period-over-period returns, and save and load round-trip the object through Java serialization.
 */
package com.telvovio.demo.finance.risk;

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

import javax.swing.JOptionPane;

/**
 * Database of price series used by the Risk Analysis demonstration
 * program. Includes five data series read from CSV resources.
 *
 **/
class Database implements Serializable {
	public static final int INTERVAL_YEAR    = 0,
	INTERVAL_MONTH   = 1,
	INTERVAL_QUARTER = 2,
	INTERVAL_WEEK    = 3,
	INTERVAL_ALL     = 4;

	/**
	 * Maps ticker name to its bars; holds a ListSeries only while readAll is filling it, and a
	 * Series afterwards.
	 */
	private HashMap hashSeries;

	/**
	 * Tickers are read in turn; if one fails, a dialog shows the error and only the tickers read
	 * before it stay in the map.
	 */
	public Database() {
		try {
			hashSeries = new HashMap(10);
			readAll("spx");
			readAll("ftse");
			readAll("n225");  //Japan's Nikkei 225
			readAll("tnx");
			readAll("xau"); //gold
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.toString(), "alert", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The file stream is closed in the finally block even if writing fails.
	 */
	void save(String filename) throws IOException {
		FileOutputStream fos = new FileOutputStream(filename);
		try {
			ObjectOutputStream o = new ObjectOutputStream(fos);
			o.writeObject(this);
			o.close();
		} finally {
			fos.close();
		}
	}

	/**
	 * Returns null instead of throwing when the stream names a class that cannot be found; I/O
	 * failures still propagate.
	 */
	static Database load(String filename) throws IOException {
		Database db = null;
		try {
			FileInputStream fis = new FileInputStream(filename);
			try {
				ObjectInputStream o = new ObjectInputStream(fis);
				db = (Database) o.readObject();
				o.close();
			} finally {
				fis.close();
			}
		} catch (ClassNotFoundException e) {
		}
		return db;
	}

	/**
	 * Tickers come back in alphabetical order, and getReturns uses this order for its columns.
	 */
	public String[] getTickers() {
		Set set = hashSeries.keySet();
		SortedSet tree = new TreeSet();
		for (Iterator it = set.iterator(); it.hasNext(); tree.add(it.next()));
		return (String[]) tree.toArray(new String[0]);
	}

	public Series getSeries(String ticker) {
		return (Series) hashSeries.get(ticker);
	}

	/**
	 * Rolls each run of consecutive bars sharing one value of the given Calendar field into one
	 * bar, e.g. Calendar.MONTH with INTERVAL_QUARTER gives one bar per month over the last three
	 * months. The rolled bar takes its date and open from the run's first bar, its close from the
	 * last, and the maximum high and minimum low across the run.
	 */
	public Series getSeries(String ticker, int field, int interval) {
		//convert old series to ListSeries so can do stuff
		Series s = getSeries(ticker);
		ListSeries ls = new ListSeries();
		//combine bars sharing the same calendar field value, starting at the interval cutoff
		GregorianCalendar msFilter = new GregorianCalendar();
		switch (interval) {
			case INTERVAL_ALL:
				msFilter.add(Calendar.YEAR, -200);
				break;
			case INTERVAL_YEAR:
				msFilter.add(Calendar.YEAR, -1);
				break;
			case INTERVAL_MONTH:
				msFilter.add(Calendar.MONTH, -1);
				break;
			case INTERVAL_QUARTER:
				msFilter.add(Calendar.MONTH, -3);
				break;
			case INTERVAL_WEEK:
				msFilter.add(Calendar.DATE, -7);
				break;
		}
		GregorianCalendar calendar = new GregorianCalendar();
		// -1 means no group has started, so the first bar past the cutoff opens a group instead of
		// flushing an empty one.
		int prev = -1;
		double open = 0, close = 0, high = 0, low = 0;
		Date date = null;
		for (int i = 0; i < s.date.length; i++) {
			Date d = new Date((long) s.date[i]);
			calendar.setTime(d);
			if (!calendar.before(msFilter)) {
				int value = calendar.get(field);
				// Only a change from the previous bar's value starts a group, so equal values that
				// are not adjacent, such as one month in two years, stay separate.
				if (value != prev) {
					if (prev != -1) {
						ls.add(date, high, low, close, open);
					}
					date = d;
					open = s.open[i];
					close = s.close[i];
					high = s.high[i];
					low = s.low[i];
				} else {
					close = s.close[i];
					high = Math.max(high, s.high[i]);
					low = Math.min(low, s.low[i]);
				}
				prev = value;
			}
		}
		// Flushes the last group, which the loop only emits when a following group starts.
		ls.add(date, high, low, close, open);
		return new Series(ls);
	}

	/**
	 * e.g. "spx" reads com/telvovio/demo/finance/risk/spx.csv; rows are appended in file order.
	 */
	private void readAll(String ticker) throws Exception {
		ListSeries ls = (ListSeries) hashSeries.get(ticker);
		if (ls == null) {
			ls = new ListSeries();
			hashSeries.put(ticker, ls);
		}
		String filename = "com/telvovio/demo/finance/risk/" + ticker + ".csv";
		InputStream is = this.getClass().getClassLoader().getResourceAsStream(filename);
		ReadYahooCSV file = new ReadYahooCSV(is);
		while (file.next()) {
			ls.listDate.add((Date) file.getObject("Date"));
			ls.listOpen.add((Double) file.getObject("Open"));
			ls.listHigh.add((Double) file.getObject("High"));
			ls.listLow.add((Double) file.getObject("Low"));
			ls.listClose.add((Double) file.getObject("Close"));
		}
		file.close();
		//now must convert a ListSeries to an array form
		hashSeries.put(ticker, new Series(ls));
	}

	/**
	 * Result has one column per ticker in getTickers order; each value is (close now - close
	 * before) / close before, e.g. 100 then 102 gives 0.02.
	 */
	public double[][] getReturns() {
		//use Close for dates that are simultaneously available
		String[] tickers = getTickers();
		int q = tickers.length;
		Series[] ts = new Series[q];
		for (int i = 0; i < q; i++) {
			ts[i] = getSeries(tickers[i]);
		}
		//read forward until all series have a common date
		List list = new ArrayList(1000);
		// index[i] is the position in series i; series 0 supplies the date the others are moved
		// toward.
		int[] index = new int[q];
		outer:
		while (index[0] < ts[0].date.length) {
			double currdate = ts[0].date[index[0]];
			for (int i = 1; i < q; i++) {
				while (true) {
					if (index[i] >= ts[i].date.length) {
						break outer;
					}
					double d = ts[i].date[index[i]];
					if (d == currdate) {
						break;
					}
					// A later date in series i advances index[i] and restarts from series 0; an
					// earlier one advances every series before i instead.
					if (d > currdate) {
						index[i]++;
						continue outer;
					}
					if (d < currdate) {
						for (int j = 0; j < i; j++) {
							index[j]++;
						}
						continue outer;
					}
				}
			}
			//all series at a common date
			double[] row = new double[q + 1];
			for (int i = 0; i < q; i++) {
				row[i] = ts[i].close[index[i]];
			}
			list.add(row);
			//move to next bar
			for (int i = 0; i < q; i++) {
				index[i]++;
			}
		}
		//compute returns from list
		int r = list.size();
		// At least one aligned row is needed; r aligned rows give r - 1 return rows.
		double[] last = (double[]) list.get(0);
		double[][] ret = new double[r - 1][q];
		for (int i = 1; i < r; i++) {
			double[] d = (double[]) list.get(i);
			for (int j = 0; j < q; j++) {
				ret[i - 1][j] = (d[j] - last[j]) / last[j];
			}
			last = d;
		}
		return ret;
	}

	/**
	 * The five arrays are parallel, with dates held as epoch milliseconds in a double.
	 */
	static class Series implements Serializable {
		private static final long serialVersionUID = 6083341146689785913L;
		String ticker;
		double[] date, high, low, close, open;

		/**
		 * Copies by position, so every list must be as long as listDate.
		 */
		Series(ListSeries list) {
			int n = list.listDate.size();
			date = new double[n];
			high = new double[n];
			low = new double[n];
			close = new double[n];
			open = new double[n];
			for (int i = 0; i < n; i++) {
				date[i] = (list.listDate.get(i)).getTime();
				high[i] = list.listHigh.get(i).doubleValue();
				low[i] = list.listLow.get(i).doubleValue();
				close[i] = list.listClose.get(i).doubleValue();
				open[i] = list.listOpen.get(i).doubleValue();
			}
		}
	}

	private static class ListSeries {
		List<Date> listDate = new ArrayList<Date>(500);
		List<Double> listHigh = new ArrayList<Double>(500);
		List<Double> listLow = new ArrayList<Double>(500);
		List<Double> listClose = new ArrayList<Double>(500);
		List<Double> listOpen = new ArrayList<Double>(500);

		/**
		 * Argument order is high, low, close, open, matching the call in getSeries.
		 */
		void add(Date date, double high, double low, double close, double open) {
			listDate.add(date);
			listHigh.add(new Double(high));
			listLow.add(new Double(low));
			listClose.add(new Double(close));
			listOpen.add(new Double(open));
		}
	}
}
