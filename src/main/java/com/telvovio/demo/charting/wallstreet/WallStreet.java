package com.telvovio.demo.charting.wallstreet;

import java.awt.Dimension;
import java.awt.event.WindowListener;
import java.io.InputStream;

/**
 *  This class creates the controls for the WallStreet demo application.
 *
 *  DEPENDENCIES:
 *  The chart window <a href="ChartStock.html">ChartStock.java</a> and its
 *  companion windows are created in the constructor for this class.
 *
 *  RUNNING:
 *  To run the WallStreet demo application, type "java WallStreet"
 */
public class WallStreet
{
  public WallStreet(boolean close) throws Exception {
    // Create the data model for the WallStreet application
    InputStream fis = getClass().getClassLoader().getResourceAsStream("sp500hst.db");
    Database db = Database.load(fis);
    fis.close();
    String[] tickers = db.getTickers();
    Model model = new Model(db);
    
    ChartStock cs = new ChartStock(tickers, model);
    // Without close, the window listeners registered on the chart so far are removed, so closing
    // it does not run them.
    if (!close) {
      WindowListener[] listeners = cs.getListeners(WindowListener.class);
      for (int i=0; i<listeners.length; i++) {
        cs.removeWindowListener(listeners[i]);
      }
    }
    SelectTicker st = new SelectTicker(cs, tickers, model);
    Options options = new Options(cs, model);
    Dimension dim = options.getSize();
    // The ticker list takes the options window's width and whatever is left of 600 px in height;
    // with a 200x150 options window it is 200x450.
    st.setSize(dim.width, 600-dim.height);
    st.setLocation(64,64);
    // This puts the options window directly under the ticker list, since 64 + (600 - h) = 664 - h,
    // so the pair matches the chart's 600 px height.
    options.setLocation(64, 664-dim.height);
    cs.setSize(800,600);
    cs.setLocation(64+dim.width, 64);

    model.setActive();      // activate the model

    // Start up the GUI interface.
    st.setVisible(true);
    options.setVisible(true);
    cs.setVisible(true);
  }

  /**
   *  Starts the demo; with "-createDB file" it instead creates the database
   *  using the format in Database.java
   */
  public static void main(String[] args) throws Exception {
    if (args.length == 2 && args[0].equals("-createDB")) {
      Database db = new Database(args[1]);
      db.save("sp500hst.db");
    }
    else {
      boolean close = true;
      if (args.length > 0 && args[0].equals("-noexit")) {
        close = false;
      }
      new WallStreet(close);
    }
  }
}
