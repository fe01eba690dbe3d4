package com.telvovio.demo.finance.risk;

import com.telvovio.io.FlatFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Date;
import java.util.Locale;

/**
 * Reads CSV files downloaded from Yahoo to build charts.
 *
 **/
public class ReadYahooCSV extends FlatFile {

	/** Creates a new instance of ReadYahooCSV
	 * @param filename String
	 * @throws IOException if error
	 */
	public ReadYahooCSV(String filename) throws IOException {
		super(filename);
		init();
	}

	/** Creates a new instance of ReadYahooCSV
	 * @param is InputStream
	 * @throws IOException if error
	 */
	public ReadYahooCSV(InputStream is) throws IOException {
		super(new BufferedReader(new InputStreamReader(is)));
		init();
	}

	private void init() throws IOException {
		// Skips the header row before columns are configured.
		readLine();  //eat first line
		// Column numbers start at 1.
		setColumnName(1, "Date");
		setColumnName(2, "Open");
		setColumnName(3, "High");
		setColumnName(4, "Low");
		setColumnName(5, "Close");
		// java.sql.Date is a java.util.Date, so Database's cast to Date holds.
		setColumnClass(1, Date.class);
		for (int i = 2; i <= 5; i++) setColumnClass(i, Double.class);
		// Locale.US makes the three-letter month names parse whatever the default locale is.
		setDateColumnParser(1, "dd-MMM-yy", Locale.US);
	}

	public static void main(String[] args) throws Exception {
		Database db = new Database();
	}
}
