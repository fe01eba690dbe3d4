package com.telvovio.demo.mathematics;

import com.telvovio.IMSLException;
import com.telvovio.chart.AxisXY;
import com.telvovio.chart.Chart;
import com.telvovio.chart.Data;
import com.telvovio.chart.JPanelChart;
import com.telvovio.math.Matrix;
import com.telvovio.math.SVD;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.EventListener;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.filechooser.FileFilter;

/**
 * This demo performs a singular value decomposition on a matrix composed of
 * the pixel values of an image. The left (U) and right (V^T) matrices are used
 * to reconstruct the image based on the Least-Squares Approximate Factorization. 
 * A(i, j) = sum_k U(i, k) s_k V(j, k) = image(i, j) where k is the number of 
 * images to be reconstructed.
 */
public class SVDimage extends JFrame implements Runnable {

    // Variables declaration
    private Chart svdChart;
    /**
     * Stays null until the first successful runAnalysis creates it. It also marks whether a
     * previous data series exists to remove.
     */
    private AxisXY axis;
    private Data data;
    private Font labelFont;
    private Image img;
    /**
     * Null until runAnalysis runs. The replay button stays disabled until then.
     */
    private Image[] svdImages;
    private ImagePanel baseImgPanel;
    private ImagePanel svdImgPanel;
    private JLabel sLabel;

    // Number of reconstructive images
    private int numImg;

    // Delay between images
    private int delay;

    // The thread of the latest playback
    private volatile Thread playback;

    /**
     * Initialize Singular Value Decomposition calculation.
     */
    public SVDimage(boolean exitOnClose) {
        if (!exitOnClose) {
            EventListener[] l = this.getListeners(WindowListener.class);
            for (int i = 0; i < l.length; i++) {
                this.removeWindowListener((WindowListener) l[i]);
            }
        }

        this.setSize(new Dimension(800, 800));
        this.setLocation(64, 64);
        this.setTitle("SVD of an Image");

        // These defaults match the combo boxes' preselected entries, "12" at index 1 and "500" at
        // index 2.
        numImg = 12;
        delay = 500;

        initComponents();

        // Converts to grayscale first, then scales to fit the 400 x 300 panels. openFile uses the
        // same order.
        img = new ImageIcon(getClass().getResource("default.jpg")).getImage();
        img = makeGrayscale(img);
        img = resizeImg(400, 300, img);
        updateImage();
    }


    /**
     * Initialize the form
     */
    private void initComponents() {

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu();

        fileMenu.setMnemonic('F');
        fileMenu.setText("File");
        menuBar.add(fileMenu);
        setJMenuBar(menuBar);

        JMenuItem openItem = new JMenuItem();
        openItem.setText("Open Image...");
        openItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openFile();
            }
        });

        fileMenu.add(openItem);

        // The 2 x 2 grid fills in add order: parameters top left, chart top right, original bottom
        // left, reconstruction bottom right.
        this.setLayout(new GridLayout(2, 2, 15, 15));
        
        JPanel parmPanel = new JPanel();
        parmPanel.setLayout(new BorderLayout());

        JLabel svdParmLabel = new JLabel("Singluar Value Parameters", JLabel.CENTER);
        parmPanel.add(svdParmLabel, BorderLayout.NORTH);

        JPanel menuPanel = new JPanel();
        
        JLabel numLabel = new JLabel("Number of Reconstructive Images: ");
        Border padding = BorderFactory.createMatteBorder(20, 0, 0, 0, getBackground());
        numLabel.setBorder(padding);
        labelFont = numLabel.getFont();
        // XOR flips the bold bit, so a label font that is already bold would become plain.
        Font boldFont = labelFont.deriveFont(labelFont.getStyle() ^ Font.BOLD);
        numLabel.setFont(boldFont);
        menuPanel.add(numLabel);

        String[] numImages = {"6", "12", "24", "48"};
        JComboBox numImagesComboBox = new JComboBox(numImages);
        numImagesComboBox.setBorder(padding);
        numImagesComboBox.setSelectedIndex(1);
        numImagesComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                String numPicks = (String)numImagesComboBox.getSelectedItem();
                // Only the next runAnalysis uses the new count. A replay shows as many images as
                // the last run built.
                numImg = Integer.parseInt(numPicks); 
            }
        });
        menuPanel.add(numImagesComboBox);

        JLabel delayLabel = new JLabel("Image Display Delay (ms): ");
        delayLabel.setFont(boldFont);
        delayLabel.setBorder(padding);
        menuPanel.add(delayLabel);

        String[] displayDelay = {"50", "250", "500", "1000", "2000"};
        JComboBox displayDelayComboBox = new JComboBox(displayDelay);
        displayDelayComboBox.setBorder(padding);
        displayDelayComboBox.setSelectedIndex(2);
        displayDelayComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                String numPicks = (String)displayDelayComboBox.getSelectedItem();
                // run reads delay before every sleep, so a change here also affects a playback
                // already in progress.
                delay = Integer.parseInt(numPicks); 
            }
        });
        menuPanel.add(displayDelayComboBox);

        parmPanel.add(menuPanel, BorderLayout.CENTER);

        JPanel bPanel = new JPanel();
        final JButton runAnalysisButton = new JButton("Run SVD on Image");
        final JButton replayAnalysesButton = new JButton("Replay Images");
        runAnalysisButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                runAnalysis();
                replayAnalysesButton.setEnabled(true);
            }
        });
        // Pressing Enter in the frame triggers the analysis.
        rootPane.setDefaultButton(runAnalysisButton);

        replayAnalysesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                displayImages();
            }
        });
        replayAnalysesButton.setEnabled(false);

        bPanel.add(runAnalysisButton);
        bPanel.add(replayAnalysesButton);
        bPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 40, 0, getBackground()));
        parmPanel.add(bPanel, BorderLayout.SOUTH);

        JPanelChart panel = new JPanelChart();
        svdChart = panel.getChart();
        svdChart.getBackground().setFillColor(getBackground());

        JPanel basePanel = new JPanel();
        basePanel.setLayout(new BorderLayout());
        JLabel baseImgLabel = new JLabel("Original Image (Grayscale)",
                JLabel.CENTER);
        basePanel.add(baseImgLabel, BorderLayout.NORTH);
        this.baseImgPanel = new ImagePanel("base image");
        this.baseImgPanel.setPreferredSize(new Dimension(400, 300));
        basePanel.add(this.baseImgPanel, BorderLayout.CENTER);

        // This local panel shadows the field. this.svdImgPanel is the ImagePanel placed inside it.
        JPanel svdImgPanel = new JPanel();
        svdImgPanel.setLayout(new BorderLayout());
        sLabel = new JLabel("Singular Value Constructed Image", JLabel.CENTER);
        svdImgPanel.add(sLabel, BorderLayout.NORTH);
        this.svdImgPanel = new ImagePanel("svd image");
        this.svdImgPanel.setPreferredSize(new Dimension(400, 300));
        svdImgPanel.add(this.svdImgPanel, BorderLayout.CENTER);

        add(parmPanel);
        add(panel);
        add(basePanel);
        add(svdImgPanel);
    }

    /**
     * Creates the axis for the chart of the singular values.
     */
    private void createChart() {
        svdChart.getChartTitle().setTitle("Singular Values");
        svdChart.getChartTitle().setFont(labelFont);
        axis = new AxisXY(svdChart);
        // logarithmic y axis
        axis.getAxisY().setTransform(1);
        axis.getAxisY().getAxisLabel().setTextFormat(
                new DecimalFormat("0.0E0"));
        axis.getAxisX().getAxisLabel().setTextFormat(new DecimalFormat("##0"));
        axis.setViewport(.12, .92, .15, .85);
    }

    /**
     * Action listener for the analysis run button. Converts the image pixel
     * values to a double array of intensities in intervals of 0 to 255 for
     * computation of SVD.
     */
    private void runAnalysis() {
        setCursor(java.awt.Cursor.getPredefinedCursor(
                java.awt.Cursor.WAIT_CURSOR));

        this.svdImages = new Image[this.numImg];
        double[][] runningImg;
        // imgData is indexed [x][y]. The transposed matrix has one row per image row.
        double[][] imgData = convertImageToDouble(img);
	try {
            // The pixel data is transposed before the decomposition.
            SVD svd = new SVD(Matrix.transpose(imgData));
            // Get the arrays for the singular values and U
            // and V matricies
            double[] singularValues = svd.getS();
            double[][] u = svd.getU();
            double[][] v = svd.getV();

            if (axis == null) {
                createChart();
            } else {
                // Removes the previous run's plot before a new series is added.
                data.remove();
            }

            double[] graphSingularVal;
            // A log axis cannot show values at or below zero. Singular values come in
            // nonincreasing order, so the last one is the smallest, and any below 1 are plotted as
            // 1. The reconstruction below still uses the unclamped singularValues.
            if (singularValues[singularValues.length - 1] < 1) {
                double min = 1;
                graphSingularVal = new double[singularValues.length];
                for (int k = 0; k < graphSingularVal.length; k++) {
                    if (singularValues[k] < min) {
                        graphSingularVal[k] = min;
                    } else {
                        graphSingularVal[k] = singularValues[k];
                    }
                }

                data = new Data(axis, graphSingularVal);
            } else {
                data = new Data(axis, singularValues);
            } 
            svdChart.repaint();

            // Reconstruct picture by summing the product of the outer-product
            // of the U and V matricies and the singular value to generate a 
            // weighted average image.
            double[][] imgReconstruct;
            int width = img.getWidth(rootPane);
            int height = img.getHeight(rootPane);
            // Image k is the sum of the first k + 1 weighted outer products. Each image is rebuilt
            // from scratch, so 12 images take 1 + 2 + ... + 12 = 78 outer products, and 48 images
            // take 1176. When the picture has fewer singular values than images, the images past
            // the last singular value repeat the full sum.
            for (int k = 0; k < this.numImg; k++) {
                imgReconstruct = new double[width][height];

                for (int l = 0; l < k + 1 && l < singularValues.length; l++) {
                    // Each outer product is width x height; it can be up to 400 x 300 after
                    // resizing.
                    runningImg = tensorMultiply(v, u, l);

                    for (int i = 0; i < (width); i++) {
                        for (int j = 0; j < (height); j++) {
                            imgReconstruct[i][j] = imgReconstruct[i][j]
                                    + singularValues[l] * runningImg[i][j];
                        }
                    }
                }

                // Values outside 0..255 are clamped during conversion.
                svdImages[k] = convertDoubleToImage(imgReconstruct);
            }

            displayImages();
        } catch (IMSLException e) {
            JOptionPane.showMessageDialog(this, 
                    "An error occurred during calculation of the SVD. " +
                            "Please try another image.",
                    "Exception",JOptionPane.ERROR_MESSAGE);
        }

        setCursor(java.awt.Cursor.getDefaultCursor());
    }

    /**
     * Starts a thread running this Runnable so that the reconstructed
     * pictures are displayed sequentially.
     */
    private void displayImages() {
        setCursor(java.awt.Cursor.getPredefinedCursor(
                java.awt.Cursor.WAIT_CURSOR));

        // Playback runs on its own thread so this handler returns at once. As a daemon, the thread
        // does not keep the JVM alive after the frame closes.
        Thread t =  new Thread(this);
        t.setDaemon(true);
        playback = t;
        t.start();
        
        setCursor(java.awt.Cursor.getDefaultCursor());
    }

    /**
     * Places the new images into a local Panel and displays them sequentially
     * during a specified time interval.
     */
    public void run() {
        this.repaint();
        
        // The length is fixed by the last runAnalysis, not by the current numImg.
        Image[] images = svdImages;
        int numImages = images.length;
        // A newer playback, from replay or another run, takes over and this one stops.
        for (int i = 0; i < numImages && playback == Thread.currentThread(); i++) {
            int displayImageNum = i + 1;
            Image image = images[i];
            SwingUtilities.invokeLater(() -> {
                sLabel.setText("Singular Value Constructed Image #" + displayImageNum);
                svdImgPanel.setImage(image);
                svdImgPanel.repaint();
            });
            try {
                // An interrupt is ignored, and the loop goes on to the next image.
                Thread.sleep(this.delay);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Invoke the JFileChooser to open an image to be analyzed. Valid file 
     * formats are png, jpg, gif, tif.
     */
    private void openFile() {
        JFileChooser fc = new JFileChooser();
        fc.addChoosableFileFilter(new ImageFilter());

        //Show it.
        int returnVal = fc.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            try{
                Image read = ImageIO.read(file);
                // ImageIO returns null when no reader can decode the file
                if (read == null) {
                    // A null result is turned into an IOException. Every IOException shows the
                    // same dialog, and img stays as it was.
                    throw new IOException("Unsupported image");
                }
                img = makeGrayscale(read);
                img = resizeImg(400, 300,img);                
                updateImage();
            } catch (IOException e){
                JOptionPane.showMessageDialog(this, "File Not Found",
                                "IOException",JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * Update the displayed image
     */
    private void updateImage() {
        baseImgPanel.setImage(img);
        this.repaint();
    }

    /**
     * Outer product of column count of v and column count of u:
     * A(i,j) = V(i,count) * U(j,count).
     */
    private double[][] tensorMultiply(double[][] v, double[][] u, int count) {
        // outer[i][j] = V(i, count) * U(j, count). Because the SVD was taken of the transposed
        // pixel array, rows of v index image x and rows of u index image y. With v width x width
        // and u height x height, the result matches the [x][y] layout of imgData.
        double[][] outer = new double[v[0].length][u[0].length];
        
        for (int i = 0; i < v[0].length; i++) {
            for (int j = 0; j < u[0].length; j++) {
                outer[i][j] = v[i][count] * u[j][count];
            }
        }

        return outer;
    }

    /**
     * Convert the image pixel values from integer RGB codes to double
     * intensity values (0 - 255).
     */
    private double[][] convertImageToDouble (Image image) {
    	// The cast needs a BufferedImage. Every img assigned in this class comes from resizeImg,
    	// which returns one.
    	BufferedImage bufImg = (BufferedImage) image;
    	int width = bufImg.getWidth(rootPane);
    	int height = bufImg.getHeight(rootPane);
    	
        double[][] data = new double[width][height];
        
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // Luminance: 0.212671 * red + 0.715160 * green + 0.072169 * blue
                int rgb = bufImg.getRGB(i,j);
                // The weights sum to 1.0, so the result stays within 0..255. When all three
                // channels are equal, as in a gray pixel, the result is that channel's value; for
                // example, 0x808080 gives 128.
                data[i][j] = 0.212671 * ((rgb & 0x00ff0000) >> 16)
                        + 0.715160 * ((rgb & 0x0000ff00) >> 8)
                        + 0.072169 * (rgb & 0x000000ff);
            }
        }

        return data;
    }

    /**
     * Convert the double array with pixel intensities (0 - 255) back to an
     * integer RGB value for the image.
     */
    private Image convertDoubleToImage (double[][] matrix) {
    	// Uses the current img's size, so matrix must be [width][height] of that image.
    	int width = img.getWidth(rootPane);
    	int height = img.getHeight(rootPane);
    	
        BufferedImage bufImg = new BufferedImage(width, height,
                BufferedImage.TYPE_BYTE_GRAY);
	
        for (int i = 0; i < width ; i++) {
            for (int j = 0; j < height ; j++) {
                // The cast truncates toward zero, so 254.9 becomes 254 and -0.7 becomes 0. A
                // partial sum can overshoot or undershoot the 0..255 range, hence the clamps.
                int data = (int)matrix[i][j];
                if (data > 255) {
                    data = 255;
                }
                if (data < 0) {
                    data = 0;
                }
                Color color = new Color(data, data, data);
                bufImg.setRGB(i, j, color.getRGB());
            }
        }

        return bufImg;
    }

    /**
     * Converts an RBG image to grayscale.
     */
    private Image makeGrayscale(Image image) {
        // Drawing onto a TYPE_BYTE_GRAY image makes Java2D convert each color to a gray level.
        BufferedImage bufferedImage = new BufferedImage(
                image.getWidth(rootPane), image.getHeight(rootPane),
                BufferedImage.TYPE_BYTE_GRAY);

        Graphics g = bufferedImage.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return bufferedImage;
    }

    /**
     * Resize image to fit
     */
    private Image resizeImg(int boundX, int boundY, Image image) {
    	
    	Dimension bound = getDimensions(boundX, boundY,
                image.getWidth(rootPane), image.getHeight(rootPane));
        
        BufferedImage bufferedImage = new BufferedImage(
                bound.width, bound.height, BufferedImage.TYPE_BYTE_GRAY);

        Graphics g = bufferedImage.getGraphics();
        g.drawImage(image, 0, 0, bound.width, bound.height, null);
        g.dispose();
        return bufferedImage;
    }

    /**
     * Find dimensions to fit the image
     */
    private static Dimension getDimensions(int xBound, int yBound,
            int width, int height){
        // An image that already fits is returned at its own size and is never enlarged. Otherwise
        // the image is scaled to the width bound if its height still fits, else to the height
        // bound. Example with bound 400 x 300: 800 x 400 gives ratio 0.5 and becomes 400 x 200,
        // while 400 x 600 becomes 200 x 300. The int casts truncate.
        if(height <= yBound && width <= xBound){
            return new Dimension(width, height);
        }
        float ratio = (float) xBound / width;
        if(height * ratio <= yBound) {
            return new Dimension(xBound, (int)(height * ratio));
        }
        ratio = (float) yBound / height;
        
        return new Dimension((int)(width * ratio), yBound);
    }

    /**
     * This class overrides the FileFilter class in order to limit the
     * search for files to the appropriate image formats.
     */
    private class ImageFilter extends FileFilter {

        public static final String jpeg = "jpeg";
        public static final String jpg = "jpg";
        public static final String gif = "gif";
        public static final String tiff = "tiff";
        public static final String tif = "tif";
        public static final String png = "png";

        /*
         * Get the extension of a file.
         */
        String getExtension(File f) {
            String ext = null;
            String s = f.getName();
            int i = s.lastIndexOf('.');

            // i > 0 skips names whose only dot is the first character, and i < length - 1 skips a
            // trailing dot. Lowercasing lets "PNG" match.
            if (i > 0 && i < s.length() - 1) {
                ext = s.substring(i + 1).toLowerCase();
            }
            return ext;
        }

        /**
         * Return true if this file should be shown in the directory pane
         */
        public boolean accept(File f) {
            // Directories are always shown so the user can navigate into them.
            if (f.isDirectory()) {
                return true;
            }

            String extension = getExtension(f);

            if (extension != null) {
                if (extension.equals(tiff) || extension.equals(tif) ||
                        extension.equals(gif) || extension.equals(jpeg) ||
                        extension.equals(jpg) || extension.equals(png)) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }

        /**
         * The description of this filter
         */
        public String getDescription() {
            return "Just Images";
        }
    }

    static private class ImagePanel extends JPanel {

        public ImagePanel(String desc) {
        }

        private Image image;

        public void setImage(Image image){
            this.image = image;
        }

        public void paintComponent(Graphics g){
            super.paintComponent(g);

            // Drawn at the top left without scaling. Images up to 400 x 300 fit the panel's
            // preferred size.
            g.drawImage(image, 0, 0, this);
        }
    }

    /**
     * Exit the Application
     */
    private void exitForm(WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * Run the form
     */
    public static void main(String args[]) {
        boolean exitOnClose = true;
        if (args.length > 0) {
            if (args[0].equals("-noexit")) {
                exitOnClose = false;
            }
        }

        new SVDimage(exitOnClose).setVisible(true);
    }
}
