package com.telvovio.demo.misc;

import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.chart.JFrameChart;
import com.telvovio.stat.Summary;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.EventListener;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/*****************************************************************************

Efficient Frontier Demo

Description -

This demo shows results created statistically for portfolio selection.
Three methods are used, EWMA, AHP, and SMA. The radio buttons can be used
to switch between the different methods.
*/


/**
 * Draws the expected return against the level of risk for the portfolio
 * computed with the selected statistical model.
 */
 
public class Efficient extends JFrameChart implements MouseListener {

   private JPanel panel;
   private JLabel ystartValue,yendValue,xstartValue,xendValue;
   private JPopupMenu popup;
   private final Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
   private final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

   private AxisXY axis;
   private Data data;
   private Chart chart;
   private Computer computer;
   private InfoDialog info;
   private double[] results, expected_ret;
   
   /**
    * Efficient Constructor.
    * @param exitOnClose boolean
    */   
   public Efficient(boolean exitOnClose) {

      // Disable the call to System.exit, if specified.
      if (!exitOnClose) {
         // Removes every WindowListener registered so far. With -noexit, closing this frame then
         // leaves the JVM running; otherwise the listeners stay in place.
         EventListener[] listeners = getListeners(WindowListener.class);
         for(int i = 0; i < listeners.length; i++)
            removeWindowListener((WindowListener) listeners[i]);
      }

      // The Computer must exist and be initialized first. InfoDialog's constructor fetches it
      // through getComputer, and drawChart reads its results.
      computer = new Computer();
      computer.initialize();
      info = new InfoDialog(this,false);

      // Places the chart frame just right of the dialog, which sits at (64,64). For example, a
      // 340-pixel-wide dialog puts the frame at x = 404.
      Dimension d = info.getSize();
      setSize(600,600);
      setLocation(64+d.width,64); 
      setTitle("Efficient Frontier");
      // createChart must run before drawChart, because drawChart builds its Data on axis.
      // initComponents must also come first, because drawChart writes into the range labels it
      // creates.
      createChart();
      initComponents();
      // The listener goes on the chart panel, so presses over the plot can open the popup.
      panel = this.getPanel();
      panel.addMouseListener(this);
      drawChart();
      info.setLocation(64,64);
      info.setVisible(true);
   }  
   

   /**
    * Create chart settings.
    */   
   private void createChart() {
   
      //   - Create a Chart and set its title and colors.
      //   - Create an AxisXY object and set its titles.
      chart = this.getChart();
      chart.getChartTitle().setTitle("Portfolio Selection Demo");
      chart.getChartTitle().setFontSize(14);
      chart.getChartTitle().setTextColor(Color.blue);
      axis = new AxisXY(chart);
      axis.getAxisY().getAxisTitle().setTitle("Expected Return, %");
      axis.getAxisX().getAxisTitle().setTitle("Level of Risk, %");
      axis.getAxisY().setAutoscaleInput(0);     
      axis.setViewport(0.15,0.90, 0.10,0.80);      
   }

    /*
    * Saves the chart as a PNG image using ImageIO.
    */    
    private void genAsImageIOBitmap() {
   
       System.out.println("genAsImageIOBitmap()");
       
       // Get the size of the chart on the screen.
       Dimension DimValue = chart.getScreenSize();
       // The image takes the chart's on-screen size, so the PNG matches what is displayed.
       int width =  (int) DimValue.getWidth();
       int height = (int) DimValue.getHeight();
       
       // Create the Buffered Image
       BufferedImage offscreen = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
       
       // Paint the current scene into the Buffered Image
       chart.paintChart(offscreen.getGraphics());
       
       // An empty name means the dialog was cancelled or the name was rejected, and nothing is
       // written.
       String filename = getFilename();
       if (!filename.equals("")) {
          File file = new File(filename);
          
          try {
             ImageIO.write(offscreen, "PNG", file);
             String message = "Finished Save As ImageIO\nFilename is " + filename;
             JOptionPane.showMessageDialog(this,message,"Save As Results",JOptionPane.INFORMATION_MESSAGE);
          }
          catch (Exception e) {
             // The dialog title is the exception class name, taken from toString up to the first
             // colon.
             int colon = e.toString().indexOf(':');
             String title = colon >= 0 ? e.toString().substring(0, colon) : e.toString();
             JOptionPane.showMessageDialog(this,e.getMessage(),title,JOptionPane.ERROR_MESSAGE);
             e.printStackTrace();
          }
          
       }
    }

   /**
    * Get the filename under which to save the chart.
    */   
   private String getFilename() {

      System.out.println("getFilename()");
      JFileChooser chooser = new JFileChooser();
      chooser.setApproveButtonText("Save");
      chooser.setApproveButtonToolTipText("Save with this file name");
      chooser.setDialogTitle("Save As");
      chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      File dirfile = new File(".");
      chooser.setCurrentDirectory(dirfile);
      int returnVal = chooser.showOpenDialog(this);
      if(returnVal == JFileChooser.CANCEL_OPTION) {
         return "";
      } else {
         String filename =chooser.getSelectedFile().getPath();
         if (filename != null && !filename.equals("")) {
            return filename;
         } else {
            String message = "Invalid File Name";
            JOptionPane.showMessageDialog(this,message,"Invalid File Name",JOptionPane.ERROR_MESSAGE);
         }
      }
      // An empty string is the "no file" result that both callers test for.
      return "";
   }
   
    /**
    * Gets the Computer Object
    */    
    public Computer getComputer() {
       return computer;
    }
   
   
   /**
    * Redraw Chart including new data.
    */     
   public void redrawChart() {
      axis.setAutoscaleInput(1);
      // The previous Data node must be removed before drawChart adds a new one. Otherwise the old
      // curve stays on the chart beside the new one.
      data.remove();
      drawChart();
      
   }
    
   /**
    * Draw a chart.
    * The axis property of Data is used to specify that this Data will
    * be placed with the previously defined axes objects on the Chart.
    */
   private void drawChart() {
      String model;
      // results gives the x values and expected_ret the y values. Points are paired by index, so
      // both arrays must have the same length.
      results = Computer.getResults();
      expected_ret = Computer.getExpected_ret();
      // These codes match the arguments InfoDialog passes to execute: 0 EWMA, 1 SMA, 2 AHP. Any
      // other code is labelled EWMA.
      switch (computer.getModel()) {
         case Computer.MODEL_EWMA: model = "EWMA"; break;
         case Computer.MODEL_SMA: model = "SMA"; break;
         case Computer.MODEL_AHP: model = "AHP"; break;
         default: model = "EWMA"; break;
      }

      //  Create a Summary object and add y data to determine the minimum and
      //    maximum values of the Y data.
      //  Set the range of values on the y axis.
      Summary ydata = new Summary();
      // The y window is fitted exactly to the expected returns. For example, returns from 4.2 to
      // 9.8 give a y axis from 4.2 to 9.8.
      ydata.update(expected_ret);
      double ymin_window =  ydata.getMinimum();
      double ymax_window =  ydata.getMaximum();

  
      // The x range is only shown in the labels and is not applied to the axis.
      Summary xdata = new Summary();
      xdata.update(results);
      double xmin_window =  xdata.getMinimum();
      double xmax_window =  xdata.getMaximum();
      
      // Create the Data object.
      // Since the Axis is set as an argument in the constructor,
      // the axis property does not need to be set.
      //  Set its colors.
     data = new Data(axis, results, expected_ret );
     data.setDataType(1);
     data.setLineColor(Color.red);
     axis.getAxisY().setWindow(ymin_window,ymax_window );


      // Repaint to reflect the change in axes.
      this.repaint();
     
      // Display region for data values.
     NumberFormat nf = NumberFormat.getInstance();
     // Two decimals and no grouping, so 1234.567 is shown as "[1234.57".
     nf.setMaximumFractionDigits(2);
     nf.setGroupingUsed(false);     
     xstartValue.setText("[" + nf.format(xmin_window));
     ystartValue.setText("[" + nf.format(ymin_window));
     xendValue.setText(", " + nf.format(xmax_window) + "]");
     yendValue.setText(", " + nf.format(ymax_window) + "]");
     // The trial count is the number of plotted points.
     String ntrials = Long.toString(results.length);
     // This HTML is rendered by the dialog's JEditorPane, whose content type is text/html.
     StringBuffer sb = new StringBuffer(2048);
     sb.append("<html><body><font face='arial' size=4>");
     sb.append("<p align='center'><b>");
     sb.append("Statistical Model is " + model);
     sb.append("</b></p>");
     sb.append("<p align='center'><font face='arial' size=3><b>");
     sb.append("<center>Trial # : " + ntrials + "</center>");
     sb.append("</b></p>");
     sb.append("<p align='center'><font face='arial' size=3><b>");
     sb.append("<center>Input Parameters</center>");
     sb.append("</b>");
     sb.append("<p align='center'>");
     sb.append("<table border=1 width=300>");
     newLine(sb);
     Element(sb,"Commodity");
     Element(sb,"RETURN");
     Element(sb,"RISK");
     closeLine(sb);
     // The three arrays are indexed together, so Return and Risk need at least as many entries as
     // Commodity.
     String[] Commodity = Computer.getCommodity();
     double[] Return = 	Computer.getReturn();
     double[] Risk = 	Computer.getRisk();
     // Always two decimals, so 5.5 prints as "5.50" and 0.3 as "0.30".
     DecimalFormat fmt = new DecimalFormat("##0.00");                        
     for (int i = 0; i < Commodity.length; i++) {
       newLine(sb);
       Element(sb,Commodity[i]);
 	   PlainElement(sb,fmt.format(Return[i]));
 	   PlainElement(sb,fmt.format(Risk[i]));
       closeLine(sb);
     }
     sb.append("</table></body></html>");    
     info.setText(sb.toString());
     info.repaint();
   }
   
    /**
     * Every row opened here must be closed by closeLine. drawChart pairs them once per table row.
     */
    private void newLine(StringBuffer sb) {
       sb.append("<tr width=100>");
    }

    private void closeLine(StringBuffer sb) {
       sb.append("</tr>");
    }
    
    // Table cell in bold.
    private void Element(StringBuffer sb,String data) {
       sb.append("<td align='center'><font face='arial' size=3><b>");
       sb.append(data);
       sb.append("</td>");
    }

    // Table cell in plain text.
    private void PlainElement(StringBuffer sb,String data) {
       sb.append("<td align='center'><font face='arial' size=3>");
       sb.append(data);
       sb.append("</td>");
    }
    
    
   
   
   /**
    * Initialize the bottom legend and popup menu.
    */    
   private void initComponents() {

      // The bottom legend.
      JPanel main = new JPanel();
      main.setBackground(Color.white);
      // Two rows: the data source line on top and the region ranges below.
      main.setLayout(new GridLayout(2,1));
      
      JPanel source = new JPanel(new FlowLayout(FlowLayout.LEADING));
      source.setBackground(Color.white);
      JLabel srcLabel = new JLabel("Data Source:  ",SwingConstants.LEADING);
      JLabel srcValue = new JLabel("Acme Assurance Group in Korea",SwingConstants.LEADING);
      srcLabel.setForeground(Color.blue);
      srcValue.setForeground(Color.blue);
      source.add(srcLabel);
      source.add(srcValue);
      
      // This local panel hides the field of the same name. The field is assigned from getPanel
      // only after this method returns.
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
      panel.setBackground(Color.white);
      JLabel dataValues = new JLabel("Data Value for Region  -  ",SwingConstants.LEADING);
      JLabel xRange = new JLabel(" X Range = ",SwingConstants.LEADING);
      // The range labels start empty and are filled by drawChart on every redraw.
      xstartValue = new JLabel("",SwingConstants.TRAILING);
      xendValue = new JLabel("",SwingConstants.TRAILING);
      JLabel yRange = new JLabel("   Y Range = ",SwingConstants.LEADING);
      ystartValue = new JLabel("",SwingConstants.TRAILING);
      yendValue = new JLabel("",SwingConstants.TRAILING);
      panel.add(dataValues);
      panel.add(xRange);
      panel.add(xstartValue);
      panel.add(xendValue);
      panel.add(yRange);
      panel.add(ystartValue);
      panel.add(yendValue);
      main.add(source);
      main.add(panel);
      getContentPane().add(main,BorderLayout.SOUTH);

      // Popup menu.
      popup = new JPopupMenu();

      // Action for menu item.
      ActionListener popupListener1 = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // The popup is hidden first so it does not stay over the chart while the file dialog
            // and the save run.
            popup.setVisible(false);
            setCursor(waitCursor);
            genAsImageIOBitmap();
            setCursor(defaultCursor);
         }
      };
      
      // Action for menu item.
      ActionListener popupListener2 = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            popup.setVisible(false);
            String filename = getFilename();
            if (filename == "") { return; }
            setCursor(waitCursor);
            // Efficient.this.panel is the chart panel field, not the local legend panel built
            // above.
            computer.saveData(Efficient.this.panel,filename);
            setCursor(defaultCursor);
         }
      };
      
      // "Save as Image Using ImageIO" menu item.
      JMenuItem menuItem = new JMenuItem();
      menuItem.setText("Save as Image Using ImageIO");

      menuItem.addActionListener(popupListener1);
      popup.add(menuItem);

      
      // "Save Data as Text" menu item.
      menuItem = new JMenuItem();
      menuItem.setText("Save Data as Text");
      menuItem.addActionListener(popupListener2);
      popup.add(menuItem);

     popup.setOpaque(true);
     popup.setLightWeightPopupEnabled(true);
      
   }

   /**
    * Processes mouse press events.
    * The popup menu is shown if it is not a left mouse press.
    */
   @Override
   public void mousePressed(MouseEvent e) {
      // Any button other than the left one opens the popup at the press position. This is checked
      // on press, not through isPopupTrigger.
      if (e.getButton() != MouseEvent.BUTTON1)
         popup.show(e.getComponent(),e.getX(),e.getY());
   }
   
   /**
    * Dummy method for implementing the MouseListener class.
    *
    * @param e the event being processed
    */
   @Override
   public void mouseClicked(MouseEvent e) {}

   /**
    * Dummy method for implementing the MouseListener class.
    *
    * @param e the event being processed
    */
   @Override
    public void mouseEntered(MouseEvent e) {}

   /**
    * Dummy method for implementing the MouseListener class.
    *
    * @param e the event being processed
    */
    @Override
    public void mouseExited(MouseEvent e) {}

   /**
    * Dummy method for implementing the MouseListener class.
    *
    * @param e the event being processed
    */
    @Override
    public void mouseReleased(MouseEvent e) {}


  /**
    * The application entry point.
    *
    * @param args arguments from the command line.
    */
    public static void main(String args[]) {
   
       boolean exitOnClose = true;
       
       // Disable the call to System.exit, if specified.
       // Only the first argument is examined.
       if (args.length > 0 && args[0].equals("-noexit")) {
          exitOnClose = false;
       }
       
       new Efficient(exitOnClose).setVisible(true);
    }
}
