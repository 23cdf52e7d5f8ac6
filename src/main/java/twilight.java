/*
 * Plots one station's sun altitude, moon altitude or clear-sky surface energy for a whole year as
 * a colour map, with days along x and hours of the day along y, plus a zoomed banner strip for a
 * selected span of hours. The frame keeps the station values, the selected span hStart–hEnd (hours
 * of year), the palette and the obstruction flag in fields. Menu actions, the arrow keys and mouse
 * drags change those fields and then redraw the canvas, whose paint method recomputes every sample
 * through sunCalc and moonCalc. paint also rewrites the layout fields that the mouse listeners
 * read back through dataReverse, so a click is mapped with the layout of the last paint. Station
 * files are plain key:value text handled by readFile and writeFile, with an optional horizon
 * profile turned into an angle table by calcHorizonAngleTable. checkLeapYear has to run before any
 * date conversion, because it fills the month table JM that both calculators and the date helpers
 * depend on.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.Collator;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Top-level frame whose state lives in instance fields that the nested canvas and menu classes
 * read and write directly. Every control takes effect by changing a field and then repainting.
 */
class twilight extends JFrame{

    // version
    String appName = "Twilight";
    /**
     * Shown in the about box and at the bottom of the station block on the graph.
     */
    String appVersion = "beta 3";
    /**
     * One of these lines is picked at random on each paint of a banner span shorter than 15 days
     * and drawn under it.
     */
    String[] maxime = {
            "       Sunwatch Lab - http://sunwatch.example             ",
            "      99% of all energy on earth comes from the sun       ",
            "everything in life is only as difficult as you think it is",
            "                        enjoy :-)                         "
    };
    
    // options
    boolean english = true;

	// Properties
    File fileDirectory = null;
	/**
	 * Station values are kept as text for display and for writeFile. readFile sets each text field
	 * together with its parsed Val twin below, and the calculations read only the Val fields.
	 */
	String	stationFn = "-";
	String	stationName = "Default station";
	String	stationState = "-";
	String	stationCountry = "-";
	String	stationLat = "45";
	String	stationLon = "0";
	String	stationAlt = "0";
	String	stationYear = "2000";
	String	stationMonth = "1";
	String	stationDay = "1";
	String	stationZone = "1";
	String	stationDls = "0";
    // not present in file
    String  stationPaz = "180";
    /**
     * The menu changes only the Val twins of azimuth, tilt and albedo, so these strings keep their
     * start-up values.
     */
    String  stationInc = "0";
    String  stationAlbedo = "0.15";
    /**
     * Passed to every sun and moon position call; nothing here changes it after start-up.
     */
    boolean refractionOn = true;
	// Text to Values
	double	stationLatVal   = Double.parseDouble(stationLat);
	double	stationLonVal   = Double.parseDouble(stationLon);
	double	stationAltVal   = Double.parseDouble(stationAlt);
	double	stationYearVal  = Double.parseDouble(stationYear);
	/**
	 * Month and day start at 0. A mouse release on the main graph overwrites them, and so does
	 * each one-day banner paint. Only the dawn, sunrise, noon, sunset and dusk calls read them,
	 * right after the one-day banner sets them.
	 */
	double	stationMonthVal = 0;
	double	stationDayVal   = 0;
	double	stationZoneVal  = Double.parseDouble(stationZone);
	double	stationDlsVal   = Double.parseDouble(stationDls);
	double	stationPazVal   = Double.parseDouble(stationPaz);
	double	stationIncVal   = Double.parseDouble(stationInc);
	double	stationAlbedoVal   = Double.parseDouble(stationAlbedo);
   
    // main display properties
    int inTop  = 0;                      // margins top
    int inLeft = 0;                      // margins left
    /**
     * Starting size of the drawing area. setSize adds 16 and 61 pixels to it, and paint derives
     * its own local width and height by subtracting those same amounts from the current frame
     * size.
     */
    int imgX   = 928;                    // image width
    int imgY   = 530;                    // image height
    /**
     * Main graph origin (x1T, y1T) and extent, with x2T and y2T acting as width and height from
     * the origin. These are start values only: paint rewrites them from the window size on every
     * redraw, and dataReverse reads whatever the last paint left.
     */
    int x1T    = 0;
    int y1T    = 0;
    int x2T    = imgX-10;
    int y2T    = (int)(imgY*0.65);
    /**
     * Banner origin and extent, placed under the main graph with a gap of 4% of the image height.
     * paint rewrites these as well, and in banner-only mode it moves the banner to the top and
     * gives it most of the height.
     */
    int x1Z    = x1T;
    int y1Z    = y2T+(int)(0.04*imgY);
    int x2Z    = x2T;
    int y2Z    = (int)(imgY*0.14);       // banner height
    /**
     * Selected span in hours of year, which the banner plots from hStart to hEnd. The defaults 960
     * and 1296 are days 40 and 54, a span of 336 hours or 14 days. A span of exactly 24 hours
     * switches the banner to its single-day layout.
     */
    double hStart = 960;
    double hEnd   = 1296;
    /**
     * Shared font and colour for the table text. paint returns to tableFont after drawing the
     * larger year label.
     */
    Font tableFont = new Font("lucida console", Font.PLAIN, 11);
    Color tableColor = Color.white;

    // sun position arrays
    int palette = 0;
    int colorSetSize = 20;
    /**
     * Colour stops per palette, indexed 0–7 in the same order as the palette menu items. Row k
     * pairs element by element with tempSet[k] and palDiscrete[k], so the three arrays must have
     * the same number of rows, and each tempSet row must be at least as long as its colour row.
     * Rows 0–5 are keyed by altitude in degrees and rows 6–7 by flux in W/m².
     */
    Color [][] colorSet = {
            // twilight
            {
                    new Color(0,0,0),         // -90
                    Color.black,              // -20
                    new Color( 80,  0,120),   // -14
                    new Color(  0,  0,200),   // -8
                    new Color(  0,160,255),   // -4
                    new Color(128,255,255),   // -0.2
                    Color.orange,             // 0
                    Color.yellow,             // 12
                    Color.white,              // 55
                    Color.white               // 90
            },{
            // twilight discrete
            Color.black,                 // -90
            new Color( 80,  0,120),      // -18
            new Color(  0,  0,200),      // -12
            new Color(  0,160,255),      // -6
            new Color(128,255,255),      // -1
            Color.orange,                // -0.2
            Color.yellow,                // 12
            Color.white,                 // 60
            Color.white                  // 90
            },{
            // sun altitude
            new Color(  0,  0,  0),   // -90
            new Color( 80,  0,100),   // -80
            new Color(100,  0,160),   // -70
            new Color( 60,  0,200),   // -60
            new Color( 30, 70,220),   // -50
            new Color(  0,100,230),   // -40
            new Color(  0,130,255),   // -30
            new Color( 50,180,255),   // -20
            new Color(140,200,255),   // -10
            new Color(230,245,255),   // -0.8
            new Color(200,  0,  0),   // 0
            new Color(220,  0,  0),   // 10
            new Color(255,  0,  0),   // 20
            new Color(255,100,  0),   // 30
            new Color(255,195,  0),   // 40
            new Color(255,255,  0),   // 50
            new Color(255,255,100),   // 60
            new Color(255,255,128),   // 70
            new Color(255,255,190),   // 80
            new Color(255,255,255),   // 90
            },{
            // sun altitude discrete
            new Color(  0,  0,  0),   // -90
            new Color( 80,  0,100),   // -80
            new Color(100,  0,160),   // -70
            new Color( 60,  0,200),   // -60
            new Color( 30, 70,220),   // -50
            new Color(  0,100,230),   // -40
            new Color(  0,130,255),   // -30
            new Color( 50,180,255),   // -20
            new Color(140,200,255),   // -10
            new Color(230,245,255),   // -0.8
            new Color(200,  0,  0),   // 0
            new Color(220,  0,  0),   // 10
            new Color(255,  0,  0),   // 20
            new Color(255,100,  0),   // 30
            new Color(255,195,  0),   // 40
            new Color(255,255,  0),   // 50
            new Color(255,255,100),   // 60
            new Color(255,255,128),   // 70
            new Color(255,255,190),   // 80
            new Color(255,255,255),   // 90
            },{
            // moon altitude
            new Color(  0,  0,  0),   // -90
            new Color( 80,  0,100),   // -80
            new Color(100,  0,160),   // -70
            new Color( 60,  0,200),   // -60
            new Color( 30, 70,220),   // -50
            new Color(  0,100,230),   // -40
            new Color(  0,130,255),   // -30
            new Color( 50,180,255),   // -20
            new Color(140,200,255),   // -10
            new Color(230,245,255),   // -0.8
            new Color(200,  0,  0),   // 0
            new Color(220,  0,  0),   // 10
            new Color(255,  0,  0),   // 20
            new Color(255,100,  0),   // 30
            new Color(255,195,  0),   // 40
            new Color(255,255,  0),   // 50
            new Color(255,255,100),   // 60
            new Color(255,255,128),   // 70
            new Color(255,255,190),   // 80
            new Color(255,255,255),   // 90
            },{
            // moon altitude discrete
            new Color(  0,  0,  0),   // -90
            new Color( 80,  0,100),   // -80
            new Color(100,  0,160),   // -70
            new Color( 60,  0,200),   // -60
            new Color( 30, 70,220),   // -50
            new Color(  0,100,230),   // -40
            new Color(  0,130,255),   // -30
            new Color( 50,180,255),   // -20
            new Color(140,200,255),   // -10
            new Color(230,245,255),   // -0.8
            new Color(200,  0,  0),   // 0
            new Color(220,  0,  0),   // 10
            new Color(255,  0,  0),   // 20
            new Color(255,100,  0),   // 30
            new Color(255,195,  0),   // 40
            new Color(255,255,  0),   // 50
            new Color(255,255,100),   // 60
            new Color(255,255,128),   // 70
            new Color(255,255,190),   // 80
            new Color(255,255,255),   // 90
            },{
            // energy
            Color.black,              // 0
            new Color(100,  0,100),   // 10
            new Color(  0,  0,100),   // 150
            new Color(  0,  0,255),   // 350
            new Color(255,255,  0),   // 500
            new Color(255,128,  0),   // 650
            new Color(255,  0,  0),   // 800
            new Color(180,  0,  0),   // 1000
            new Color(100,  0,  0),   // 1500
            },{
            // energy discrete
            Color.black,              // 0
            new Color(100,  0,100),   // 10
            new Color(  0,  0,100),   // 150
            new Color(  0,  0,255),   // 350
            new Color(255,255,  0),   // 500
            new Color(255,128,  0),   // 650
            new Color(255,  0,  0),   // 800
            new Color(180,  0,  0),   // 1000
            new Color(100,  0,  0),   // 1500
            }
    };
   /**
    * Ascending thresholds for the stops in colorSet. colorCalc scans them from index 1 and takes
    * the first threshold above the value, so each row must stay sorted. A value at or above the
    * last threshold matches no segment and comes out black.
    */
   double [][] tempSet = {
            // twilight
            {-90,-20,-14,-8,-4,-.2,0,12,55,90},
            // twilight discrete
            {-90,-18,-12,-6,-1,-.2,12,60,90},
            // sun altitude
            {-90,-80,-70,-60,-50,-40,-30,-20,-10,-.8,0,10,20,30,40,50,60,70,80,90},
            // sun altitude discrete
            {-90,-80,-70,-60,-50,-40,-30,-20,-10,-.8,0,10,20,30,40,50,60,70,80,90},
            // moon altitude
            {-90,-80,-70,-60,-50,-40,-30,-20,-10,-.8,0,10,20,30,40,50,60,70,80,90},
            // moon altitude discrete
            {-90,-80,-70,-60,-50,-40,-30,-20,-10,-.8,0,10,20,30,40,50,60,70,80,90},
            // energy
            { 0, 10,150,350,500,650,800,1000,1500},
            // energy discrete
            { 0, 10,150,350,500,650,800,1000,1500},
    };
    /**
     * True marks palettes drawn in steps, where colorCalc returns the lower stop's colour without
     * blending. In this table the odd indices are the stepped ones.
     */
    boolean [] palDiscrete = {false,true,false,true,false,true,false,true};
          
    // moon color code
    Color[] colorMoon = {
            new Color(  0,  0,  0),  // 0
            new Color(  0,  0,  0),  // 0.18
            new Color( 80,  0,120),  // 0.65
            new Color(  0,  0,200),  // 0.8
            new Color(  0,  0,200)   // 1
            };
    /**
     * Thresholds for blending colorMoon by the moon's phase value (calcMoonPosition result index
     * 2). A value of 1 or more matches no segment and gives black, so the sky colour is kept in
     * that case.
     */
    double[] setMoon = { 0, .18, .65, .8, 1 };
    
    // data affichage
    String infoDateHint = "'clic' on graph or";
    /**
     * Hint texts that are put back into the info panel whenever the cursor leaves the main graph.
     */
    String infoTimeHint = "'drag' to zoom";
    String infoValueHint = "> ready";
   
    // horizon file properties
    boolean obstruct = false;
    /**
     * Fallback horizon made of three flat points at azimuths 30, 180 and 330 degrees. Rows hold
     * azimuth, height and distance. Row 3 holds the count of sections read (3) and the number of
     * points (3). Because every height is 0, all its angles are 0, and the obstruction menu item
     * refuses to switch on while this profile is in use.
     */
    double [][] horizonFileDummy = {
            {30,180,330},       // azimuth
            {   0,   0,   0},   // horizon height
            {   1,   1,   1},   // horizon distance
            {   3,   3,   0},   // sections read, number of points
    };
    /**
     * Angle table read by getHorizonAngle and getTransposition. Row 0 holds azimuths and row 1
     * elevation angles in degrees, padded at both ends with wrap-around points by
     * calcHorizonAngleTable.
     */
    double [][] horizonData = calcHorizonAngleTable(horizonFileDummy, 0);
    /**
     * Holds the array that readFile filled. It is set to null when the file lacked any of the
     * three horizon lines, and then writeFile writes no horizon lines.
     */
    double [][] stationHorizon = null;  // horizon sections of the station file, written back on save

    // day table
    double yearDays = 365;
    /**
     * Filled by checkLeapYear. Entry m is the number of days before month m+1, so 1-based month m
     * spans days JM[m-1]+1 to JM[m]. The entries past December stop the month search loops.
     */
    int [] JM = new int[14];  // cumulative day of year at the start of each month
	/**
	 * Month abbreviations indexed 0–11, drawn along the main graph and used by DOYtoDate.
	 */
	String [] nomMois = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};

    // display pointers
    int displayMode = 0;
    /**
     * When true, paint skips the yearly map and gives the canvas to the banner, and the arrow keys
     * move the span by whole days instead of by its own width.
     */
    boolean bannerOnly = false;
    
    //------------------------------------------------------------------------------
	// main container
	// 
	//------------------------------------------------------------------------------
    Container container = getContentPane();
    
    // info panel
    private JPanel infoPanel = new JPanel();
    /**
     * Three stacked labels inside infoPanel, 10 pixels apart, that the mouse-move handler fills
     * with the date, time and value under the cursor.
     */
    private JLabel infoDate = new JLabel();
    private JLabel infoTime = new JLabel();
    private JLabel infoValue = new JLabel();

    // drawing area
    myDisplay display = new myDisplay();

    // mouse management
    private int xStart = 0, yStart = 0;
    /**
     * Press and release points of a drag and their absolute differences; mouseReleased uses them
     * to pick the new span.
     */
    private int xAct   = 0, yAct   = 0;
    private int xdiff  = 0, ydiff  = 0;

    //------------------------------------------------------------------------------
	// Suncalc translation
	//------------------------------------------------------------------------------
	transient sunCalc suncalc = new sunCalc();
	/**
	 * Calculator instances used by the frame's own methods, including the mouse readout.
	 * checkLeapYear hands JM to both. paint creates separate instances on each call.
	 */
	transient moonCalc mooncalc = new moonCalc();
   
    
    //------------------------------------------------------------------------------
  	// Twilight constructor
  	// start panel + sunCalc
  	//------------------------------------------------------------------------------
	public twilight() {
        // ------------------------------------
        // info panel
        // ------------------------------------
        infoPanel.setLayout(null);
        // Positions are absolute (null layout). The panel sits near the lower right corner of the
        // main graph, and paint moves it again on each redraw.
        infoPanel.setBounds(imgX-160, y2T-60, 120, 35);  // image size
        infoPanel.setBackground(Color.black);
        infoPanel.setBorder(BorderFactory.createLineBorder(Color.gray));
        infoDate.setBounds(new Rectangle(5, 2, 110, 10));
        infoDate.setFont(new Font("dialog", Font.BOLD, 10));
        infoDate.setForeground(Color.white);
        infoDate.setText(infoDateHint);
        infoTime.setBounds(new Rectangle(5, 12, 110, 10));
        infoTime.setFont(new Font("dialog", Font.BOLD, 10));
        infoTime.setForeground(Color.white);
        infoTime.setText(infoTimeHint);
        infoValue.setBounds(new Rectangle(5, 22, 110, 10));
        infoValue.setFont(new Font("dialog", Font.BOLD, 10));
        infoValue.setForeground(Color.white);
        infoValue.setText(infoValueHint);
        infoPanel.add(infoDate, null);
        infoPanel.add(infoTime, null);
        infoPanel.add(infoValue, null);
        container.add(infoPanel, null);
        
        // ------------------------------------
        // current year and day table
        // ------------------------------------
        getThisYear();

        // ------------------------------------
        // initial window
        // ------------------------------------
        setSize( (2 * inLeft) + imgX+16, inTop + imgY + 61);
        setTitle(appName); // Window manager data
        // Loads icon.png from the resource path next to this class.
        setIconImage(
              new ImageIcon(getClass().getResource("icon.png")).getImage());
        setResizable(true);
 		
        // ------------------------------------
        // and now for the main display...
        // ------------------------------------
        display.setBackground(new Color(100,100,100));
        add(display);
        display.setFocusable(false);  // keep the arrow keys on the frame after a click
        
        // ------------------------------------
        // ... and now the menu
        // ------------------------------------
        setJMenuBar(new myMenu());
        
        // ------------------------------------
        // ... show and shut down if closed
        // ------------------------------------
        setVisible(true);
        // left / right arrow keys shift the selected period
        addKeyListener(new KeyAdapter() {
            // Left and right arrows move the selected span. In the full view the span keeps its
            // width and moves by one width, clamped so that it starts no earlier than hour 24 and
            // ends no later than (yearDays+1)*24. In banner-only mode it moves by one day and
            // stops at those bounds. Example: 960–1296 moves left to 624–960 and right to
            // 1296–1632.
            @Override
            public void keyPressed(KeyEvent k){
                int keyCode = k.getKeyCode();
                System.out.println(keyCode);
                if (keyCode == KeyEvent.VK_LEFT){
                    if (!bannerOnly){
                        // Hour 24 is the start of day 1, the lowest day index that dataReverse
                        // returns, so it is the left bound.
                        if (hStart-(hEnd-hStart) > 24){
                            double tmp = hStart;
                            hStart = hStart-(hEnd-hStart);
                            hEnd   = tmp;
                            display.repaint();
                        } else {
                            // Clamp case: from 240–576 a full step would start at -96, so the span
                            // becomes 24–360 and is still 336 hours wide.
                            hEnd = 24+(hEnd-hStart);
                            hStart = 24;
                            display.repaint();
                        }
                    } else {
                        // In banner-only mode the span moves one day at a time, and at the bound
                        // the key does nothing.
                        if (hStart > 24){
                            hStart = hStart - 24;
                            hEnd   = hEnd   - 24;
                            display.repaint();
                        }
                    }
                } else if (keyCode == KeyEvent.VK_RIGHT){
                    if (!bannerOnly){
                        // (yearDays+1)*24 is the end of the last day when days are numbered from
                        // 1; for a 365-day year it is 8784.
                        if (hEnd+(hEnd-hStart) < (yearDays+1)*24){
                            double tmp = hEnd;
                            hEnd   = hEnd+(hEnd-hStart);
                            hStart = tmp;
                            display.repaint();
                        } else {
                            // Clamp case: from 8300–8636 a full step would end at 8972, so the
                            // span becomes 8448–8784.
                            hStart = (yearDays+1)*24-(hEnd-hStart);
                            hEnd   = (yearDays+1)*24;
                            display.repaint();
                        }
                    } else {
                        if (hEnd < (yearDays+1)*24){
                            hStart = hStart + 24;
                            hEnd   = hEnd   + 24;
                            display.repaint();
                        }
                    }
                }
            }
        }
                );
        // show date, time and position under the cursor
        display.addMouseMotionListener(
                new MouseAdapter(){
                    @Override
                    public void mouseMoved(MouseEvent evt) {
                        int xPos = evt.getX();
                        int yPos = evt.getY();
                        // The crosshair and readout apply only inside the main graph band. The top
                        // 3 pixels and everything below y1T+y2T show the hints instead.
                        if( (yPos < y1T+y2T) && (yPos > y1T+3) ){
                            setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
                            // dataReverse returns {day of year, month, day, hour, minute},
                            // computed from the layout of the last paint.
                            double[] data = dataReverse(xPos, yPos);
                            String doy = String.format("%.0f", data[0]);
                            infoDate.setText("date : " + DOYtoDate((int)data[0])+" ("+doy+")");
                            // Minutes are folded into decimal hours for decHourToString; for
                            // example, 18 h 30 min gives 18.5, which prints as 18:30.
                            infoTime.setText("time : " + decHourToString(data[3]+data[4]/60));
                            // display sun position
                            if (palette < 4){
                                // Sun palettes 0–3 show azimuth and altitude from result indices 0
                                // and 1. Seconds are passed as 0 because dataReverse resolves only
                                // to the minute.
                                double[] result = calcSunPosition(
                                        stationLatVal, stationLonVal, stationYearVal,
                                        data[1], data[2], data[3], data[4], 0,
                                        stationZoneVal, stationDlsVal);
                                infoValue.setText("sun az : "+String.format("%.0f", result[0])+"° alt : "+String.format("%.0f", result[1])+"°" );
                            }
                            // display moon position
                            else if (palette < 6){
                                // Moon palettes 4 and 5 show the altitude (index 1) and the phase
                                // value (index 2).
                                double[] result = calcMoonPosition(
                                        stationLatVal, stationLonVal, stationYearVal,
                                        data[1], data[2], data[3], data[4], 0,
                                        stationZoneVal, stationDlsVal);
                                infoValue.setText("moon alt : "+String.format("%.0f", result[1])+"° ph : "+String.format("%.1f", result[2])+"" );
                            }
                            // display energy
                            else{
                                // Energy palettes show the flux through the getTransposition
                                // wrapper, which passes horizonData on every call.
                                double Gs = getTransposition(
                                        stationLatVal,stationLonVal,stationAltVal,
                                        stationPazVal,stationIncVal,stationAlbedoVal,
                                        stationYearVal,data[1],data[2],data[3],data[4],0,stationZoneVal,stationDlsVal);
                                infoValue.setText("flux : "+String.format("%.0f", Gs)+" W/m²");
                            }
                        } else {
                            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                            infoDate.setText(infoDateHint);
                            infoTime.setText(infoTimeHint);
                            infoValue.setText(infoValueHint);
                        }
                    }
                }
                );
        // click or drag on the main graph selects the period to zoom
        display.addMouseListener(
                new MouseAdapter(){
                    // Only the press point is stored; the selection itself is made on release.
                    public void mousePressed(MouseEvent evt){
                        xStart = evt.getX();
                        yStart = evt.getY();
                    }
                    public void mouseReleased(MouseEvent evt){
                        xAct = evt.getX();
                        yAct = evt.getY();
                        xdiff = Math.abs(xAct-xStart);
                        ydiff = Math.abs(yAct-yStart);
                        // clic + drag
                        if(yAct < y1T+y2T){
                            // The left edge of the drag, whichever way it went, gives the start
                            // day. hStart is that day times 24, so the span always starts on a day
                            // boundary.
                            double[] data = dataReverse(Math.min(xStart, xAct), yStart);
                            hStart = (int)data[0]*24;
                            // The right edge of the drag gives the end day, and also sets the
                            // shared month and day fields.
                            data = dataReverse(Math.min(xStart, xAct)+xdiff, yStart+ydiff);
                            stationMonthVal = (int)data[1];
                            stationDayVal   = (int)data[2];
                            // A plain click has no width, so the end is forced to at least one day
                            // after the start. For example, a click on day 100 gives 2400–2424,
                            // which triggers the single-day banner.
                            hEnd   = Math.max((int)data[0]*24, hStart+24);
                            // The canvas is hidden, repainted and shown again, the same sequence
                            // the menu actions use to redraw.
                            display.setVisible(false);
                            display.repaint();
                            display.setVisible(true);
                        }
                    }
              }
                );
        //close window
        addWindowListener(new WindowAdapter() {
            // Closing the window ends the whole process.
            public void windowClosing(WindowEvent e) { System.exit(0); }
        });
	} // end of constructor

	//------------------------------------------------------------------------------
	// Read current year
	//------------------------------------------------------------------------------
    public void getThisYear(){
        Date myDate = new Date();
        // The full English date format ends with the year, so the last space-separated token is
        // parsed as the year.
        DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.ENGLISH);
        String fullDate = df.format(myDate);
        String[] dd = fullDate.split(" ");
        stationYear    = dd[dd.length-1];
        stationYearVal = Double.parseDouble(stationYear);
        // The first two tokens are stored as text only; neither of them is parsed.
        stationMonth   = dd[1];
        stationDay     = dd[0];
        // Rebuilds the month table for the new year before anything converts dates.
        checkLeapYear();
    }
    
	//------------------------------------------------------------------------------
	// Define day table
	//------------------------------------------------------------------------------
    public void checkLeapYear(){
        // Days before each month in a 365-day year. The last two values act as end markers for the
        // month search loops.
        int [] J = {0,31,59,90,120,151,181,212,243,273,304,334,365,400};
        // A year value that divides evenly by 4 is treated as a leap year; for example, 2000/4 =
        // 500.0 leaves no fraction, while 2001/4 leaves .25.
        if (stationYearVal/4-Math.floor(stationYearVal/4) == 0){
            yearDays = 366;
            // From index 2 on (the days before March and later months), each total gains one day,
            // so February ends at day 60 instead of 59.
            for (int i=0; i<JM.length; i++){
                if (i > 1){
                    JM[i] = J[i]+1;
                } else {
                    JM[i] = J[i];
                }
            }
            System.out.println(stationYearVal+" is a leap year!");
        } else {
            yearDays = 365;
            for (int i=0; i<JM.length; i++){
                JM[i] = J[i];
            }
            System.out.println(stationYearVal+" is a non leap year!");
        }
        // Both calculators get the new table. paint separately hands JM to the instances it
        // creates.
        suncalc.setJM(JM);
        mooncalc.setJM(JM);
    }



    //------------------------------------------------------------------------------
	// sun Calculation routine
	//------------------------------------------------------------------------------
    public double[] calcSunPosition(double lat, double lon, double year, double month, double day, double hours, double minutes, double seconds, double timezone, double dlstime){
    	// Thin wrapper that adds the refraction flag to the call.
    	double[] result = suncalc.calcSunPosition(lat, lon, year, month, day, hours, minutes, seconds, timezone, dlstime, refractionOn);
    	return result;
    }

    //------------------------------------------------------------------------------
  	// moon Calculation routine
  	//------------------------------------------------------------------------------
      public double[] calcMoonPosition(double lat, double lon, double year, double month, double day, double hours, double minutes, double seconds, double timezone, double dlstime){
      	double[] result = mooncalc.calcMoonPosition(lat, lon, year, month, day, hours, minutes, seconds, timezone, dlstime, refractionOn);
      	return result;
      }

      //------------------------------------------------------------------------------
  	// Energy Calculation routine
  	//------------------------------------------------------------------------------
      public double getTransposition(double lat, double lon, double alt, double paz, double inc, double albedo, double year, double month, double day, double hour, double min, double sec, double zone, double dls){
    	  // Adds the current horizon table to every energy call.
    	  double Gs = suncalc.getTransposition(lat, lon, alt, paz, inc, albedo, year, month, day, hour, min, sec, zone, dls, horizonData);
    	  return Gs;
      }
    
    //------------------------------------------------------------------------------
    // Transform x, y to data {doy, month, day, hour, minute}
    //------------------------------------------------------------------------------
    private double[] dataReverse(int xPos, int yPos) {
        // reverse data
        xPos = Math.max(x1T, Math.min(xPos, x1T+x2T));
        // Horizontal position maps linearly to day of year, rounded and at least 1. With x2T = 900
        // and a 365-day year, x = 450 gives round(182.5) = 183.
        double doy = Math.max(1, Math.round((yearDays*(xPos-x1T))/x2T));
        int m;
        // Stops at the first month whose cumulative total exceeds doy. For 183 in a 365-day year,
        // the loop passes 31 through 181 and stops at JM[7] = 212, giving m = 7.
        for (m=1; doy>=JM[m]; m++){}
        double mm = m;
        // Day of month is doy - JM[m-1] + 1, so 183 gives 183 - 181 + 1 = 3.
        double dd = Math.max(1, doy - JM[m-1] + 1);
        // Vertical position maps to hour of day, with 0 h at the bottom edge. With y2T = 300, y =
        // 75 gives 24 * 225 / 300 = 18 h. Points above the graph give more than 24, and negative
        // results are raised to 0.
        double time = Math.max(0, 24.*(y2T-(yPos-y1T))/y2T);
        // Minutes are the truncated fraction of the hour; for example, 18.75 h gives 18 h 45 min.
        double hh = Math.floor(time);
        double min = Math.floor((time-hh)*60);
        double[] result = {doy, mm, dd, hh, min};
        return result;
    }

    //------------------------------------------------------------------------------
    // convert day of year -> to month name and day ("Jan 5")
    //------------------------------------------------------------------------------
    public String DOYtoDate(int doy){
        int m;
        // Stops at the first month whose total is not below doy, so the last day of a month stays
        // in that month. In a 365-day year, doy 31 gives Jan 31 and doy 32 gives Feb 1.
        for (m=1; doy>JM[m]; m++){}
        // Day of month is doy minus the days before the month; for example, doy 183 gives 183 -
        // 181 = 2 and prints Jul 2.
        int dd = doy - JM[m-1];
        String mm = nomMois[m-1];
        String result = mm+" "+dd;
        return result;
    }

    //------------------------------------------------------------------------------
    // convert day of year -> to day of month ("29")
    //------------------------------------------------------------------------------
    public String DOYtoDOM(int doy){
        // Same month search as DOYtoDate, but returning only the day number as text.
        int m;
        for (m=1; doy>JM[m]; m++){}
        int dd = doy - JM[m-1];
        String result = dd+"";
        return result;
    }

    //------------------------------------------------------------------------------
    // Drawing part
    //------------------------------------------------------------------------------
    /**
     * @category twilightDrawing
     */
    class myDisplay extends Canvas {
        /**
         * Redraws everything from scratch. It rebuilds the layout from the frame size. Unless
         * bannerOnly is set, it then samples the whole year every quarter hour for the colour map
         * and the yearly totals, and draws the grid, the moon symbols, the selection frame and the
         * text. Finally it samples hStart–hEnd once per banner pixel for the banner, its tracks
         * and its labels. Each yearly sample calls the sun, moon and energy routines, so a full
         * redraw runs tens of thousands of calculations.
         */
        public void paint(Graphics g) {

            // improve rendering performance
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);

            // init variables
            g.setFont(tableFont);
            // Must subtract the same 16 and 61 pixels that the constructor added in setSize, so
            // that the drawing fills the canvas.
            int imgX = twilight.this.getWidth()-16;  // image width MUST be consistant with infoPanel.setBounds
            int imgY = twilight.this.getHeight()-61;    // image height

            // draw display rectangle
            x1T=0; y1T=0; x2T=imgX; y2T=(int)(imgY*0.75);
            // The main graph takes 75% of the height; the banner follows after a 4% gap and takes
            // 15%.
            if (!bannerOnly){
                x1Z=x1T; y1Z=y2T+(int)(0.04*imgY); x2Z=x2T; y2Z=(int)(imgY*0.15);  // banner height + margin top (4% of imgY)
                // The info panel is moved at each redraw to follow the lower right corner of the
                // resized main graph.
                infoPanel.setBounds(imgX-160, y2T-60, 120, 35);  // image size
                infoPanel.setVisible(true);
            } else {
                x1Z=x1T; y1Z=y1T; x2Z=x2T; y2Z=(int)(imgY*0.85);  // banner uses the whole display
                infoPanel.setVisible(false);
            }

            // 1-init suncalc object
            sunCalc suncalc = new sunCalc();
            suncalc.setJM(JM);

            // 1-init mooncalc object
            moonCalc mooncalc = new moonCalc();
            mooncalc.setJM(JM);


            // 1-init cumulative hours of light
            double [][] sunSum = { {0,0}, {-6,0}, {-12,0}, {-18,0}, {-90,0}};
            // Rows are {altitude threshold, accumulated hours}: sun above 0, then civil, nautical
            // and astronomical twilight and night, with lower bounds of -6, -12, -18 and -90
            // degrees. sunSum totals the whole year, and sunDay totals a one-day banner.
            double [][] sunDay = { {0,0}, {-6,0}, {-12,0}, {-18,0}, {-90,0}};
            // The labels line up with the rows of sunSum and sunDay by index.
            String [] sunLabel = { "Sun visible   ", "Civil twilight", "Nautical      ", "Astronomical  ", "Dark night    "};
            String [] sunLabelShort = { "  sun", "civil", "nauti", "astro", " dark"};

            // 1-init cumulative energy over a year
            double [][] fluxSum = { {150,0,0}, {350,0,0}, {500,0,0}, {650,0,0}, {800,0,0}, {1000,0,0}, {2000,0,0}};
            // fluxSum rows are {upper bound in W/m², hours, energy in Wh/m²}, and these labels
            // line up with them by index.
            String [] fluxLabel = { "< 150 W/m²   ", "150-350 W/m² ", "350-500 W/m² ", "500-650 W/m² ", "650-800 W/m² ", "800-1000 W/m²", "> 1000 W/m²  "};


            // 2-cumulate and draw sky (dayset)
            if (!bannerOnly){
                // display sky array
                ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                // Quarter-hour cells: a 365-day year gives 365 * 24 * 4 = 35040 cells, each one
                // calling the sun, moon and energy routines.
                double hIncr= .25;  // hours per cell
                // One column per day and one row per quarter hour, each rounded up by a pixel so
                // that neighbours overlap rather than leave gaps. For example, x2T = 912 gives
                // 3-pixel columns and y2T = 300 gives 300/96 + 1 = 4-pixel rows.
                int rectX  = (int)(x2T/yearDays)+1;
                int rectY  = (int)(y2T/(24./hIncr))+1;
                // h is the hour of year starting at 0. HOYtoDate turns it into the four values
                // passed to each calculator as month, day, hour and minute.
                for (double h=0; h<yearDays*24; h+=hIncr){
                    // calc & draw sun position
                    double[] date = suncalc.HOYtoDate(h);
                    double[] sunPos = suncalc.calcSunPosition(
                            stationLatVal, stationLonVal, stationYearVal,
                            date[0], date[1], date[2], date[3], 0,
                            stationZoneVal, stationDlsVal, refractionOn);
                    // calc & draw moon position
                    double[] moonPos = mooncalc.calcMoonPosition(
                            stationLatVal, stationLonVal, stationYearVal,
                            date[0], date[1], date[2], date[3], 0,
                            stationZoneVal, stationDlsVal, refractionOn);
                    // calc surface energy
                    double Gs = 0;
                    // Energy uses the horizon table only while obstruction is on. The same value
                    // feeds both the colour map and the flux totals.
                    if (obstruct) {
                    	Gs = suncalc.getTransposition(
                                stationLatVal,stationLonVal,stationAltVal,
                                stationPazVal,stationIncVal,stationAlbedoVal,
                                stationYearVal,date[0],date[1],date[2],date[3],0,stationZoneVal,stationDlsVal, horizonData);
                        } else {
                        	Gs = suncalc.getTransposition(
                                    stationLatVal,stationLonVal,stationAltVal,
                                    stationPazVal,stationIncVal,stationAlbedoVal,
                                    stationYearVal,date[0],date[1],date[2],date[3],0,stationZoneVal,stationDlsVal);
                        }
                    // Horizon elevation at the sun's azimuth (index 0), which is compared with the
                    // sun altitude to decide whether the sun is hidden.
                    double Ha = suncalc.getHorizonAngle(sunPos[0], horizonData);
                    if(palette < 4){
                        // Sun palettes colour each cell by the sun's altitude (index 1).
                        Color col = getColor(sunPos[1], palette);
                        // draw moon if sun not visible
                        if ((palette == 0) && (sunPos[1]<0) && (moonPos[1]>0)) {
                            // In palette 0, at night with the moon up, the moon colour taken from
                            // its phase value replaces the sky colour when its summed RGB is
                            // larger. A black night sky sums to 0, so any non-black moon colour
                            // wins.
                            Color moonCol = colorCalc(moonPos[2], colorMoon, setMoon, false);
                            int sSun  = col.getRed()+col.getGreen()+col.getBlue();
                            int sMoon = moonCol.getRed()+moonCol.getGreen()+moonCol.getBlue();
                            if (sSun < sMoon) {
                                col = moonCol;
                            }
                        }
                        // special horizon data
                        if ((sunPos[1]>Ha) || (!obstruct)) {
                            g.setColor(col);
                        } else if (sunPos[1]>-1) {
                            // When the sun is up but below the horizon profile, and above -1
                            // degree, the cell is drawn in the grey of its colour's average. For
                            // example, orange (255,200,0) gives 455/3 = 151.
                            int sx=(col.getRed()+col.getGreen()+col.getBlue())/3;
                            g.setColor(new Color(sx,sx,sx));
                        } else {
                            g.setColor(col);
                        }
                    } else if(palette < 6) {
                        Color col = getColor(moonPos[1], palette);
                        // scale the color by the moon phase value
             			int sr = (int)(col.getRed()*moonPos[2]);
             			// Moon palettes scale the altitude colour by the phase value; for example,
             			// a factor of 0.5 turns (255,100,0) into (127,50,0).
             			int sg = (int)(col.getGreen()*moonPos[2]);
             			int sb = (int)(col.getBlue()*moonPos[2]);
                        g.setColor(new Color(sr,sg,sb));
                    }else {
                        g.setColor(getColor(Gs,palette));
                    }

                    // x is the left edge of the day's column: whole days of h times the pixels per
                    // day.
                    double xx = x1T + (int)(h/24)*x2T/yearDays;
                    // y puts hour 0 at the bottom. The hour within the day is scaled to the graph
                    // height and subtracted from the bottom edge, then one cell height is removed
                    // so the cell sits above that line.
                    double yy = y1T + y2T - (h-(int)(h/24)*24)*y2T/24 - rectY;
                    g.fillRect((int)xx,(int)yy,rectX,rectY);

                    // compile day length in hours
                    if( sunPos[1] > 0 ){
                        // With obstruction on, sunshine counts only while the sun is above the
                        // horizon profile.
                        if (obstruct){
                            if (sunPos[1] > Ha) sunSum[0][1] += hIncr;
                        } else {
                            sunSum[0][1] += hIncr;
                        }
                    }
                    // Below 0, the hours go to the first band whose lower bound is under the
                    // altitude: -3 falls in civil (> -6) and -15 in astronomical (> -18). An
                    // altitude of exactly 0 is counted in no band.
                    for (int i=1; i<sunSum.length; i++){
                        if( (sunPos[1] < 0) && (sunPos[1] > sunSum[i][0]) ){
                            sunSum[i][1] += hIncr;
                            break;
                        }
                    }
                    // compile energy per hour
                    for (int i = 0; i < fluxSum.length; i++) {
	                    // Flux goes to the first bin whose upper bound is above it, so 420 W/m²
	                    // lands in the 350–500 bin (index 2). Energy is flux times the quarter
	                    // hour, so 400 W/m² adds 100 Wh/m².
	                    if (Gs<fluxSum[i][0]){
	                    	fluxSum[i][1] += hIncr;
	                    	fluxSum[i][2] += Gs * hIncr;
	                    	break;
	                    }
                    }
                }

                // draw standard grid in calendar mode
                g.setColor(Color.gray);
                for (int m=0; m<11; m++){
                	// One vertical line per month start for months 1 to 11, placed at the day that
                	// dateToDOY returns for the first of the month.
                	int d = suncalc.dateToDOY(m+1, 1);
                	// The day index is scaled by the width over whole days, all in integer
                	// arithmetic.
                	int xx = x1T+d*x2T/(int)yearDays;
                    g.drawLine(xx, y1T, xx, y1T+y2T);
                }
                // Horizontal lines every 3 hours. The spacing is even across 24 hours, so they
                // fall on the same marks counted from either edge.
                for (int h=0; h<24; h+=3){
                    int yy = y1T+h*y2T/24;
                    g.drawLine(x1T, yy, x2T, yy);
                }

                // draw moon cycle on top of the main display in calendar mode
                if( (palette == 4) || (palette == 5) ){
                    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    // The moon symbol diameter in pixels; drawMoon shrinks it by 2 and adds a
                    // 1-pixel outline.
                    int moonDiam = 12;
                    // The moon scan uses a much finer step: x2T / (yearDays * 48) hours, for
                    // example 912 / 17520 ≈ 0.052 h (about 3 minutes), which makes roughly 168000
                    // moon calculations for a 365-day year.
                    hIncr= x2T/(yearDays * 24 * 2);
                    double phaseOld = 0;
                    double moonPosOldOld = 0;
                    double moonPosOld = 0;
                    for (double h=0; h<yearDays*24; h+=hIncr){
                        // Each symbol is centred on the same day column and hour position used by
                        // the colour cells.
                        double xx = x1T + (int)(h/24)*x2T/yearDays - moonDiam/2;
                        double yy = y1T + y2T - (h-(int)(h/24)*24)*y2T/24 - moonDiam/2;
                        double[] date = suncalc.HOYtoDate(h);
                        double[] moonPos = mooncalc.calcMoonPosition(
                                stationLatVal, stationLonVal, stationYearVal,
                                date[0], date[1], date[2], date[3], 0,
                                stationZoneVal, stationDlsVal, refractionOn);
                        if (palette == 4){
                            // Palette 4 marks phase events: the phase value dropping back to a
                            // lower value (where drawMoon shows the dark disc) or crossing 6, 12
                            // or 18 between two consecutive samples.
                            if( (moonPos[3]<phaseOld) ||
                                ( (phaseOld< 6) && (moonPos[3]> 6) ) ||
                                ( (phaseOld<12) && (moonPos[3]>12) ) ||
                                ( (phaseOld<18) && (moonPos[3]>18) )
                              ){
                                drawMoon(g, moonDiam, xx, yy, moonPos[3]);
                            }
                        }else{
                            // Palette 5 marks each local altitude maximum, where the previous
                            // sample is above both of its neighbours, with a 0.0001 tolerance for
                            // flat tops. The symbol is drawn at the current sample, one step after
                            // the peak.
                            if( ((moonPosOld+.0001) > moonPosOldOld) && ((moonPosOld+.0001) > moonPos[1]) ){
                                drawMoon(g, moonDiam, xx, yy, moonPos[3]);
                            }
                        }
                        // The history shifts only after the test, so each test compares against
                        // the two previous samples.
                        phaseOld = moonPos[3];
                        moonPosOldOld = moonPosOld;
                        moonPosOld = moonPos[1];
                    }
                    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                }

                // draw display rectangle
                g.setColor(Color.BLACK);
                g.drawRect(x1T-1, y1T-1, x1T+x2T+1, y1T+y2T+1);

                // draw data selection frame
                double xx  = x1T+x2T*hStart/(yearDays*24);
                double xl = x2T*(hEnd-hStart)/(yearDays*24);
                g.setColor(Color.red);
                g.drawRect((int)xx, y1T, (int)xl, y2T);
                // Two red lines join the selection's bottom corners to the banner's top corners,
                // showing which part of the year the banner expands.
                g.drawLine((int)xx, y2T, x1Z, y1Z);
                g.drawLine((int)(xx+xl), y2T, x1T+x2T, y1Z);

                // ------------------------------------
                // Draw graph text and title all options
                // ------------------------------------
                ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                // hour labels (position date border on hours + shadow effect)
                for (int h=0; h<24; h+=3){
                    g.setColor(Color.black);
                    // Each label is drawn twice, first in black one pixel down and right, then in
                    // tableColor, which gives a shadow.
                    g.drawString(String.format("%.0f", (double)h)+"h", x1T+x2T-25+1, y1T+y2T-h*y2T/24-5+1);
                    g.setColor(tableColor);
                    g.drawString(String.format("%.0f", (double)h)+"h", x1T+x2T-25, y1T+y2T-h*y2T/24-5);
                }

                // month labels (position date left on month + shadow effect)
                g.setColor(tableColor);
                // Month labels are placed at equal twelfths of the width, not at the exact month
                // starts used by the grid lines.
                for (double m=0; m<12; m+=1){
                    g.setColor(Color.black);
                    g.drawString(nomMois[(int)m], x1T+(int)m*x2T/12+5+1, y1T+y2T-5+1);
                    g.setColor(tableColor);
                    g.drawString(nomMois[(int)m], x1T+(int)m*x2T/12+5, y1T+y2T-5);
                }

                // display obstruction status, sim, albedo
                g.setColor(tableColor);
                // Status text at the top right reflects the obstruct flag.
                if (obstruct 	){
                	g.drawString("obstructions ON", x1T+x2T-120, 15);
                }else{
                    g.drawString("obstructions OFF", x1T+x2T-120, 15);
                }

                g.setColor(tableColor);
                // The surface orientation is shown only for a tilted surface in an energy palette.
                if ((stationIncVal>0) && (palette>5)){
                    g.drawString("SIM : az "+String.format("%.0f", stationPazVal)+"° inc "+String.format("%.0f", stationIncVal)+"°", x1T+x2T-155, 25);
                }

                // Albedo is shown only when it differs from the default of 0.15.
                if (stationAlbedoVal!=.15){
                	g.drawString("albedo : "+String.format("%.2f", stationAlbedoVal), x1T+x2T-120, 35);
                }

                // display station info
                g.setColor(tableColor);
                // Station block at the top left, one line per 10 pixels, using the text fields so
                // that values appear as written in the file.
                g.drawString("File path name : "+stationFn, x1T + 5, y1T + 0 +y1T+12);
                g.drawString("Station name : "+stationName+" ("+stationCountry+")", x1T + 5, y1T + 10 +y1T+12);
                g.drawString("Latitude  : "+stationLat+"°", x1T + 5, y1T + 20 +y1T+12);
                g.drawString("Longitude : "+stationLon+"°", x1T + 5, y1T + 30 +y1T+12);
                g.drawString("Altitude  : "+stationAlt+"m", x1T + 5, y1T + 40 +y1T+12);
                g.drawString("Time zone : "+stationZone, x1T + 5, y1T + 50 +y1T+12);
                g.drawString(appName+" - "+appVersion , x1T + 5, y1T + 60 +y1T+12);

                // display station year
                g.setFont(new Font("lucida console", Font.BOLD, 18));
                g.setColor(Color.black);
                // The year is drawn twice, the black copy one pixel to the right, for a shadow.
                g.drawString(String.format("%.0f", stationYearVal), x1T + x2T/2 -24, y1T + 18);
                g.setColor(tableColor);
                g.drawString(String.format("%.0f", stationYearVal), x1T + x2T/2 -25, y1T + 18);
                g.setFont(tableFont);

                // display colored table and linear hours per day
                if (palette < 4){
                	// Sun palettes list each altitude band's share of the year; for example, 4380
                	// h of sun out of 8760 h prints 50%.
                	for (int i=0; i<sunSum.length; i++) {
                        g.drawString(  sunLabel[i] + " : " +
                                String.format("%.0f", sunSum[i][1]*100/(yearDays*24))+"%",
                                x1T +5, y1T+y2T-60+(i*10)
                                );
                	}
                }
                else if (palette >= 6) {
                    // Energy palettes list hours and kWh per flux bin and then the yearly total.
                    // yTotal sums the Wh values and is divided by 1000 to give kWh.
                    double yTotal = 0;
                	for (int i = 0; i < fluxSum.length; i++) {
                        yTotal += fluxSum[i][2];
                		String txt = fluxLabel[i]+" : "+String.format("%.0f", fluxSum[i][1])+"h - ";
                        txt += String.format("%.0f", fluxSum[i][2]/1000)+"kWh";
                        g.drawString(txt, x1T +5, y1T+y2T-75+(i*10));
                	}
                    g.drawString("Clear sky potentiel : " +
                            String.format("%.0f", yTotal/1000)+"kWh/year", x1T + 5, y1T+y2T-85);

                }
            }


            // ----------------------------------
            // Draw banner graph
            // ----------------------------------
            if (bannerOnly || !bannerOnly){

                g.setColor(Color.lightGray);
                g.drawLine(x1Z,  y1Z+y2Z+6*y2Z/90, x1Z+x2Z, y1Z+y2Z+6*y2Z/90);
                g.drawLine(x1Z,  y1Z+y2Z+12*y2Z/90, x1Z+x2Z, y1Z+y2Z+12*y2Z/90);
                g.drawLine(x1Z,  y1Z+y2Z+18*y2Z/90, x1Z+x2Z, y1Z+y2Z+18*y2Z/90);

                // Daily sunshine hours for multi-day spans, indexed by whole days from hStart; the
                // 370 slots cover spans of up to 370 days.
                double[] sunWeek = new double[370];

                // One sample per banner pixel: 24 h over 912 pixels gives about 0.026 h, some 1.6
                // minutes.
                double hStep = (hEnd-hStart)/x2Z;
                // Pixels per degree of altitude, chosen so that 90 degrees fills the banner
                // height.
                double bannerScale = (double)y2Z/90;
                // Each sample draws one column of colour, adds to the one-day or multi-day totals,
                // and plots a dot for the moon and sun altitudes.
                for (double h=hStart; h<hEnd; h+=hStep){
                    // calcule dates h from HOY
                    double[] date = suncalc.HOYtoDate(h);

                    // calculate sun position
                    double[] sunPos  = suncalc.calcSunPosition(
                            stationLatVal, stationLonVal, stationYearVal,
                            date[0], date[1], date[2], date[3], 0,
                            stationZoneVal, stationDlsVal, refractionOn);
                    // horizon data
                    double Ha = suncalc.getHorizonAngle(sunPos[0], horizonData);

                    // calculate moon position
                    double[] moonPos = mooncalc.calcMoonPosition(
                            stationLatVal, stationLonVal, stationYearVal,
                            date[0], date[1], date[2], date[3], 0,
                            stationZoneVal, stationDlsVal, refractionOn);

                    // select the column color
                    if (palette < 4){
                        // The colour rules match the yearly map: sky colour, the moon override in
                        // palette 0, and grey when the sun is hidden by the horizon profile.
                        Color col = getColor(sunPos[1], palette);
                        // draw moon if sun not visible
                        if ((palette == 0) && (sunPos[1]<0) && (moonPos[1]>0)) {
                            Color moonCol = colorCalc(moonPos[2], colorMoon, setMoon, false);
                            int sSun  = col.getRed()+col.getGreen()+col.getBlue();
                            int sMoon = moonCol.getRed()+moonCol.getGreen()+moonCol.getBlue();
                            if (sSun < sMoon) {
                                col = moonCol;
                            }
                        }
                        // special horizon data
                        if ((sunPos[1]>Ha) || (!obstruct)) {
                            g.setColor(col);
                        } else if (sunPos[1]>-1) {
                            int sx=(col.getRed()+col.getGreen()+col.getBlue())/3;
                            g.setColor(new Color(sx,sx,sx));
                        } else {
                            g.setColor(col);
                        }
                    } else if(palette < 6) {
                        Color col = getColor(moonPos[1], palette);
                        // scale the color by the moon phase value
             			int sr = (int)(col.getRed()*moonPos[2]);
             			int sg = (int)(col.getGreen()*moonPos[2]);
             			int sb = (int)(col.getBlue()*moonPos[2]);
                        g.setColor(new Color(sr,sg,sb));
                    } else {
                        // Unlike the yearly loop, the banner computes energy only in the energy
                        // palettes.
                        double[] date1 = suncalc.HOYtoDate(h);
                        double Gs = 0;
                        if (obstruct) {
                        	Gs = suncalc.getTransposition(
                                    stationLatVal,stationLonVal,stationAltVal,
                                    stationPazVal,stationIncVal,stationAlbedoVal,
                                    stationYearVal,date1[0],date1[1],date1[2],date1[3],0,stationZoneVal,stationDlsVal, horizonData);
                         } else {
                        	Gs = suncalc.getTransposition(
                                    stationLatVal,stationLonVal,stationAltVal,
                                    stationPazVal,stationIncVal,stationAlbedoVal,
                                    stationYearVal,date1[0],date1[1],date1[2],date1[3],0,stationZoneVal,stationDlsVal);
                        }
                        g.setColor(getColor(Gs,palette));
                    }
                    
                    // draw the banner column
                    double xx = x1Z + (h-hStart)*x2Z/(hEnd-hStart);
                    // Each column is a 1-pixel-wide outline spanning the full banner height at the
                    // sample's x.
                    g.drawRect((int)xx, y1Z, 1, y2Z);
                    // A one-day span fills sunDay using the same band rules as the yearly totals;
                    // longer spans only add sunshine hours per day to sunWeek.
                    if ((hEnd-hStart) == 24) {
                        // compile sunSum table
                        if (sunPos[1]>0){
                            if (obstruct) {
                                if (sunPos[1] > Ha) {sunDay[0][1] += hStep;}
                            } else {
                                sunDay[0][1] += hStep;
                            }
                        }
                        for (int i=1; i<sunDay.length; i++){
                            if( (sunPos[1] < 0) && (sunPos[1] > sunDay[i][0]) ){
                                sunDay[i][1] += hStep;
                                break;
                            }
                        }
                    } else {
                        // compile hours light per day
                        if( sunPos[1] > 0 ){
                            if (obstruct) {
                                // (int)(h-hStart)/24 is integer division; for example, h-hStart =
                                // 50.5 becomes 50/24 and lands in slot 2.
                                if (sunPos[1] > Ha) sunWeek[(int)(h-hStart)/24] += hStep;
                            } else {
                                sunWeek[(int)(h-hStart)/24] += hStep;
                            }
                        }
                    }
                    // draw horizon data if "obstruct" option is on
                    if (obstruct) {
                            g.setColor(Color.darkGray);
                            // The horizon profile is drawn as a dark grey bar from the baseline up
                            // to the horizon angle at the sun's azimuth.
                            g.drawRect((int)xx, y1Z+y2Z-(int)(Ha*bannerScale), 0, (int)(Ha*bannerScale));
                    }
                    // draw moon track in modes 0, 1, 4 and 5
                    if ((palette == 0) || (palette == 1) || (palette == 4) || (palette == 5)){
                        // The moon dot is white above the horizon and black below it.
                        if(moonPos[1] >= 0)
                            g.setColor(Color.white);
                        else
                            g.setColor(Color.black);
                        g.drawRect((int)xx, y1Z+y2Z-(int)(moonPos[1]*bannerScale), 0, 0);
                    }
                    // draw sun if not in mode 4&5 (superimposed mode)
                    if ((palette != 4) && (palette != 5)) {
                        // The sun dot is red above the horizon and black below it.
                        if(sunPos[1] >= 0)
                            g.setColor(Color.red);
                        else
                            g.setColor(Color.black);
                        g.drawRect((int)xx, y1Z+y2Z-(int)(sunPos[1]*bannerScale), 0, 0);
                    }
                }
                g.setColor(Color.lightGray);
                // Lines at 12 degrees above the horizon and at the horizon itself.
                g.drawLine(x1Z,  y1Z+y2Z-12*y2Z/90, x1Z+x2Z, y1Z+y2Z-12*y2Z/90);
                g.drawLine(x1Z,  y1Z+y2Z-0*y2Z/90, x1Z+x2Z, y1Z+y2Z-0*y2Z/90);

                // ------------------------------------
                // display position on the "moon / sun" graph
                // ------------------------------------
                ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                // draw sun if not in mode 4&5
                if ((palette != 4) && (palette != 5)) {
                    double sunDiam = 12;
                    double sunPosOld = 0;
                    double sunPosOldOld = 0;
                    // Sun symbols mark each local altitude maximum along the banner. Samples are
                    // at most half an hour apart, so each daily peak is resolved even when one
                    // pixel covers more than half an hour.
                    double sStep = Math.min(hStep, .5);
                    for (double h=hStart; h<hEnd; h+=sStep){
                        double xx = x1Z + (h-hStart)*x2Z/(hEnd-hStart);
                        double[] date = suncalc.HOYtoDate(h);
                        double[] sunPos = suncalc.calcSunPosition(
                                stationLatVal, stationLonVal, stationYearVal,
                                date[0], date[1], date[2], date[3], 0,
                                stationZoneVal, stationDlsVal, refractionOn);
                        // sunPosOldOld != 0 skips the first two samples, while the history still
                        // holds its starting zeros. The rest is the same peak test as the moon
                        // marks, with the symbol drawn one step after the peak.
                        if( (sunPosOldOld != 0) && ((sunPosOld+.0001) > sunPosOldOld) && ((sunPosOld+.0001) > sunPos[1]) ){
                            double sx =       xx - sunDiam/2.0;
                            double sy = y1Z+y2Z-sunPos[1]*bannerScale - sunDiam/2.0;
                            // 12 is the same diameter as sunDiam, which was used to centre the
                            // symbol.
                            drawSun(g, 12, sx, sy, sunPos[1]);
                        }
                        sunPosOldOld = sunPosOld;
                        sunPosOld = sunPos[1];
                    }
                }
                // draw moon if mode 0,1,4,5
                if ((palette == 0) || (palette == 1) || (palette == 4) || (palette == 5)){
                    double moonDiam = 12;             
                    double moonPosOldOld = 0;
                    double moonPosOld = 0;
                    double mStep = Math.min(hStep, .5);
                    for (double h=hStart; h<hEnd; h+=mStep){
                        double xx = x1Z + (h-hStart)*x2Z/(hEnd-hStart);
                        double[] date = suncalc.HOYtoDate(h);                        
                        double[] moonPos = mooncalc.calcMoonPosition(
                                stationLatVal, stationLonVal, stationYearVal,
                                date[0], date[1], date[2], date[3], 0,
                                stationZoneVal, stationDlsVal, refractionOn);
                        // Moon symbols use the same peak test on moon altitude, and the y position
                        // truncates the altitude offset to whole pixels.
                        if( (moonPosOldOld != 0) && ((moonPosOld+.0001) > moonPosOldOld) && ((moonPosOld+.0001) > moonPos[1]) ){
                            double mx =           xx - moonDiam/2.0;
                            double my = y1Z+y2Z-(int)(moonPos[1]*bannerScale) - moonDiam/2.0;
                            drawMoon(g, 12, mx, my, moonPos[3]);
                        }
                        moonPosOldOld = moonPosOld;
                        moonPosOld = moonPos[1];
                    }
                }

                // ------------------------------------
                // draw hours
                // ------------------------------------
                if ((hEnd-hStart) == 24) {
                    // draw hour
                    for (double min=0; min<1440; min+=10) {
                        g.setColor(Color.gray);
                        int yH = 0;
                        // Ticks every 10 minutes across the day: 20 pixels with a label every 3
                        // hours (when min divides by 180), 10 pixels on the other whole hours, and
                        // 4 pixels otherwise.
                        if( min/180 == Math.floor(min/180) ){
                            yH = y1Z+20;
                            // Spacing is (x1Z+x2Z)/1440 pixels per minute; for example, 912/1440 ≈
                            // 0.63 puts 3 h about 114 pixels in. The label sits 5 pixels right of
                            // its tick.
                            double xx = x1Z + ((0.+x1Z+x2Z)/1440)*min + 5;
                            g.setColor(Color.black);
                            g.drawString(String.format("%.0f", min/60)+"h", (int)xx+1, y1Z+15+1);
                            g.setColor(Color.white);
                            g.drawString(String.format("%.0f", min/60)+"h", (int)xx, y1Z+15);
                            g.setColor(Color.gray);
                        }else if ( min/60 == Math.floor(min/60) ){
                            yH = y1Z+10;
                        } else {
                            yH = y1Z+4;
                        }
                        double xL = x1Z + ((0.+x1Z+x2Z)/1440)*min;
                            g.drawLine((int)xL, y1Z, (int)xL, yH);
                    }

                    // Date parts of the day's start, used below for the declination, the daily
                    // energy and the event times.
                    double[] date1  = suncalc.HOYtoDate(hStart);
                    // linear light hours per day
                    if (palette < 2) {
                        g.setColor(tableColor);
                        // Palettes 0 and 1 list the day's hours in each band from sunDay.
                        for (int i=0; i<sunDay.length; i++) {
                            g.drawString( sunLabelShort[i] + " " + decHourToString(sunDay[i][1]), x1Z +x2Z-85, y1Z+22+(i*10) );
                        }
                    } else if (palette < 4){
                        // distance to pole
                        double poleDist = Math.abs(stationLatVal-90)*60*1.852;
                        // distance to equator (x1852 = meters) / 60 miles * 1.852 -> km
                        double equDist =Math.abs(stationLatVal)*60*1.852;
                        // sun declination
                        double dec = suncalc.calcSunDeclination(stationYearVal, date1[0], date1[1], date1[2], date1[3], 0, stationZoneVal, stationDlsVal);
                        g.setColor(tableColor);
                        // Worked example: latitude 45 gives 45 * 60 * 1.852 = 5000.4, printed as
                        // 5000 km for both the pole and the equator.
                        g.drawString( "pole = "+String.format("%.0f", poleDist)+"km", x1Z +x2Z-100, y1Z+y2Z-33 );
                        g.drawString( "equ  = "+String.format("%.0f", equDist)+"km", x1Z +x2Z-100, y1Z+y2Z-23 );
                        g.drawString( "dec  = "+String.format("%.1f", dec)+"°", x1Z +x2Z-100, y1Z+y2Z-13 );
                    }
                    else if (palette >= 6){
                        // daily energy
                        double Gs = 0;
                        if (obstruct) {
                            // Daily total from getTranspositionDoy, printed divided by 1000 as
                            // kWh/m².
                            Gs = suncalc.getTranspositionDoy(
                                    stationLatVal,stationLonVal,stationAltVal,
                                    stationPazVal,stationIncVal,stationAlbedoVal,
                                    stationYearVal,date1[0],date1[1],stationZoneVal,stationDlsVal, horizonData);
                            } else {
                            	Gs = suncalc.getTranspositionDoy(
                                        stationLatVal,stationLonVal,stationAltVal,
                                        stationPazVal,stationIncVal,stationAlbedoVal,
                                        stationYearVal,date1[0],date1[1],stationZoneVal,stationDlsVal);
                            }
                        g.setColor(tableColor);
                        g.drawString( String.format("%.1f", (Gs/1000))+"kWh/m²", x1Z +x2Z-70, y1Z+y2Z-13 );

                    }

                    // (int)hStart is divided by 24 as an integer; for example, 2400 gives day 100.
                    String date = DOYtoDate((int)hStart/24);
                    g.setColor(Color.black);
                    g.drawString(date, x1Z+5+1, y1Z+y2Z-13+1);
                    g.setColor(tableColor);
                    g.drawString(date, x1Z+5, y1Z+y2Z-13);

                    if ((palette != 4) && (palette != 5)) {
                        g.setColor(Color.lightGray);
                        // display all sun data values sequentially
                        double [] data = new double[9];       // dawn, noon and dusk times as day fractions
                        // Sets the shared month and day fields to the displayed day, because the
                        // event-time calls below read them.
                        stationMonthVal = date1[0]; stationDayVal = date1[1];   // times of the day shown
                        String [] dataLabel = {"astro","nauti","civil","sunrise"," noon","sunset","civil","nauti","astro"};
                        // Depression angles of 18, 12 and 6 give the astronomical, nautical and
                        // civil times. Results are fractions of a day, multiplied by 24 for
                        // decHourToString, so 0.25 prints as 6:00.
                        data[0] = suncalc.calcDawn( stationLatVal, stationLonVal, stationYearVal, stationMonthVal, stationDayVal, stationZoneVal, stationDlsVal, 18);
                        data[1] = suncalc.calcDawn( stationLatVal, stationLonVal, stationYearVal, stationMonthVal, stationDayVal, stationZoneVal, stationDlsVal, 12);
                        data[2] = suncalc.calcDawn( stationLatVal, stationLonVal, stationYearVal, stationMonthVal, stationDayVal, stationZoneVal, stationDlsVal,  6);
                        data[3] = suncalc.calcSunrise( stationLatVal, stationLonVal, stationYearVal, stationMonthVal, stationDayVal, stationZoneVal, stationDlsVal);
                        data[4] = suncalc.calcSolarNoon( stationLatVal, stationLonVal, stationYearVal, stationMonthVal, stationDayVal, stationZoneVal, stationDlsVal);
                        data[5] = suncalc.calcSunset( stationLatVal, stationLonVal, stationYearVal, stationMonthVal, stationDayVal, stationZoneVal, stationDlsVal);
                        data[6] = suncalc.calcDusk( stationLatVal, stationLonVal, stationYearVal, stationMonthVal, stationDayVal, stationZoneVal, stationDlsVal,  6);
                        data[7] = suncalc.calcDusk( stationLatVal, stationLonVal, stationYearVal, stationMonthVal, stationDayVal, stationZoneVal, stationDlsVal, 12);
                        data[8] = suncalc.calcDusk( stationLatVal, stationLonVal, stationYearVal, stationMonthVal, stationDayVal, stationZoneVal, stationDlsVal, 18);
                        for (int i=0; i<data.length; i++) {
                            int xt = 0;
                            int yt = 0;
                            // Layout: indices 0–2 stack upward in the left corner, 6–8 stack
                            // upward on the right, and 3–5 sit in one row centred 120 pixels
                            // apart.
                            if (i < 3) { xt = x1Z +5;
                                         yt = imgY-5-i*10;
                            } else if (i > 5) { xt = x1Z +x2Z-85;
                                                yt = imgY-5-(i-6)*10;
                            } else { xt = x1Z +x2Z/2-140 + (i-3)*120;
                                     yt = imgY-5;
                            }
                            g.drawString(
                                    dataLabel[i] + " " +
                                    decHourToString(data[i]*24),
                                    xt, yt
                            );
                        }
                    }
                }

                // display the chart for less than 15 days
                else 
                	if (((hEnd-hStart)/24) < 15) {
                    // display short dates for the selected days
                    int dStart = (int)Math.floor(hStart/24);
                    // dEnd is exclusive, so the span 960–1296 labels days 40 to 53.
                    int dEnd   = (int)Math.floor(hEnd/24);
                    int cnt = 0;
                    for (int d=dStart; d<dEnd; d++){
                        String date  = DOYtoDate(d);
                        // centered date
                        int x = x1Z + cnt*(x2Z/(dEnd-dStart)) + x2Z/(dEnd-dStart)/2 - 15;
                        // Each date is centred in its equal share of the banner width, shifted 15
                        // pixels left to allow for the text.
                        g.setColor(Color.black);
                        g.drawString(date,                x+1, y1Z+10+1);
                        g.setColor(tableColor);
                        g.drawString(date,                x, y1Z+10);
                        // linear light hours per day
                        if (palette < 4){
                            // Slot in sunWeek for this day, counted from the span's first day.
                            int dd = d-dStart;
                            g.setColor(Color.black);
                            g.drawString(decHourToString(sunWeek[dd]), x+5+1, y1Z+20+1);
                            g.setColor(tableColor);
                            g.drawString(decHourToString(sunWeek[dd]), x+5, y1Z+20);
                        }
                        cnt++;
                    }

                    g.setColor(Color.lightGray);
                    // print random maxime
                    int rnd = (int)(Math.random()*maxime.length);
                    // A random line from maxime is drawn under the banner, so the text changes on
                    // every repaint.
                    g.drawString(maxime[rnd], (x1Z+x2Z)/2-200, imgY-5 );
                }
                // display the chart for longer periods
                else {
                    // display short dates for month overview
                    int dStart = (int)Math.floor(hStart/24);
                    int dEnd   = (int)Math.floor(hEnd/24);
                    // The overview title names the first day and the last whole day, dEnd-1.
                    String date = "Overview from "+stationYear+" "+DOYtoDate(dStart)+" to "+DOYtoDate(dEnd-1);
                    g.setColor(Color.black);
                    g.drawString(date, (x1Z+x2Z)/2-134, imgY-4);
                    g.setColor(tableColor);
                    g.drawString(date, (x1Z+x2Z)/2-135, imgY-5);
                    // Day numbers are printed only for spans shorter than 62 days (31+30+1).
                    if (((hEnd-hStart)/24) < (31+30+1)) {
                        int cnt = 0;
                        for (int d=dStart; d<=dEnd-1; d++){
                            date  = DOYtoDOM(d);
                            // The column offset uses double division, so positions follow the true
                            // width per day; for example, 912/40 = 22.8 pixels.
                            int x = x1Z + (int)(cnt*((double)x2Z/(dEnd-dStart))) + x2Z/(dEnd-dStart)/2 - 5;
                            g.setColor(Color.black);
                            g.drawString(date,                x+1, y1Z+10+1);
                            g.setColor(tableColor);
                            g.drawString(date,                x, y1Z+10);
                            cnt++;
                        }
                    }
                }
            }
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

        }//end paint method

        //
        // draw sun
        //
        private void drawSun(Graphics g, int sunDiam, double xx, double yy, double alt){
            // draw contour circle
            g.setColor(Color.black);
            // A black disc serves as the outline, then an inner disc 2 pixels smaller is coloured
            // by altitude.
            g.fillOval((int)xx, (int)yy, sunDiam, sunDiam);
            int pal  = palette;
            // Moon and energy palettes fall back to palette 0 colours for the sun.
            if (palette > 3) pal = 0;
            Color col = getColor(alt, pal);
            g.setColor(col);
            g.fillOval((int)xx+1, (int)yy+1, sunDiam-2, sunDiam-2);
        }


        //
        // draw moon
        //
        private void drawMoon(Graphics g, int moonDiam, double xx, double yy, double ph){
            // The disc is reduced by 2 and the outline is drawn 2 wider, so the whole symbol keeps
            // the requested size.
            moonDiam = moonDiam-2;
            Color shadeCol = new Color(30,30,30);
            Color moonCol = Color.white;
            // draw mask
            g.setColor(Color.black);
            g.fillOval((int)xx-1, (int)yy-1, moonDiam+2, moonDiam+2);
            // draw main circle
            g.setColor(moonCol);
            g.fillOval((int)xx, (int)yy, moonDiam, moonDiam);
            int dd = 0; // shade
            // The phase is on a 0–24 scale. Within half a unit of 0 or 24 the whole disc is
            // shaded, and between 11.5 and 12.5 it stays white.
            if( (ph<0.5) || (ph>23.5) ){
                g.setColor(shadeCol);
                g.fillOval((int)xx, (int)yy, moonDiam, moonDiam);
            }else if ((ph> 11.5) && (ph<12.5)){
                // nothing in this case, it is white
            } else {
                // Crescents (below 6 or above 18) shade one half, then add a shaded ellipse over
                // the middle whose half-width dd shrinks to 0 at 6 and at 18.
                if( (ph< 6) || (ph>18) ){
                    g.setColor(shadeCol);
                    if (ph < 6){                // shadow on the right
                        // Arcs start at 12 o'clock. A positive 180-degree extent runs
                        // counterclockwise and fills the left half; a negative extent fills the
                        // right half.
                        g.fillArc((int)xx, (int)yy, moonDiam, moonDiam, 90, 180);
                        // Example: with a reduced diameter of 10 and a phase of 3, dd = (3/6) * 5
                        // = 2, which gives a centred ellipse 4 pixels wide.
                        dd = (int) (((6-ph)/6.0)*moonDiam/2.0);
                    }else if (ph >18){          // shadow on the left
                        g.fillArc((int)xx, (int)yy, moonDiam, moonDiam, 90, -180);
                        dd = (int) (((ph-18)/6.0)*moonDiam/2.0);
                    }
                    g.fillOval((int)xx+(moonDiam/2)-dd, (int)yy, dd*2, moonDiam);
                } else {
                    // chose the color 2 draw first arc
                    g.setColor(shadeCol);
                    // Gibbous phases shade one half, then redraw a white ellipse over the middle
                    // that is widest at 12 and vanishes at 6 and at 18. For example, a phase of 15
                    // with a diameter of 10 gives dd = (3/6) * 5 = 2.
                    if (ph>12){         // right shadow
                        g.fillArc((int)xx, (int)yy, moonDiam, moonDiam, 90, -180); // shadow on the left
                        dd = (int) (((18-ph)/6.0)*moonDiam/2.0);
                    }else{          // left shadow
                        g.fillArc((int)xx, (int)yy, moonDiam, moonDiam, 90, 180);  // shadow on the right
                        dd = (int) (((ph-6)/6.0)*moonDiam/2.0);
                    }
                    g.setColor(moonCol);
                    g.fillOval((int)xx+(moonDiam/2)-dd, (int)yy, dd*2, moonDiam);
                }
            }
        }
    }

    //------------------------------------------------------------------------------
	// time formating
	// 
	//------------------------------------------------------------------------------
	String decHourToString(double decTime){
		String lS = "";
		String lZ = "";
		double hh = 0;
		double mm = 0;
        // Input is clamped to 24, so any later time prints as 24:00.
        decTime=Math.min(decTime, 24);
        hh = Math.floor(decTime);
        // Minutes are rounded, and a rounded 60 rolls into the next hour: 6.999 h gives 59.94,
        // which rounds to 60 and prints as 7:00.
        mm = Math.round((decTime-hh)*60);
		// round up minutes close to 60
		if (mm > 59.4) {
			mm = 0;
			hh = hh+1;
		}
		if (hh < 10) {lS = " ";}
		if (mm < 10) {lZ = "0";}
		// Single-digit hours get a leading space and minutes a leading zero; for example, 9.05 h
		// prints as 9:03 with a space in front.
		String hhmm = lS+String.format("%.0f", hh)+":"+lZ+String.format("%.0f", mm);
		return hhmm;
	}
   
	//------------------------------------------------------------------------------
	// Horizon data
	// 
	//------------------------------------------------------------------------------
   double[][] calcHorizonAngleTable(double [][] horizonFile, double hObs){
      // initialize horizon data
     int i=0;
     // The point count comes from row 3, index 1, of the input. The output has length+2 columns,
     // with one wrapped copy at each end, and only rows 0 and 1 of the square result are filled.
     int length = (int)horizonFile[3][1];
     double[][] horList = new double[length+2][length+2];
     // capture last point for start (360° and less)
     horList[0][0] = horizonFile[0][length-1]-360;
     // The last input point is repeated first, shifted down by 360 degrees (330 becomes -30), so
     // that lookups just above 0 degrees have a left neighbour.
     horList[1][0] = Math.atan((horizonFile[1][length-1]-hObs)/horizonFile[2][length-1])*180/Math.PI;
     for (i=0; i<length; i++){
    	 horList[0][i+1]=horizonFile[0][i];
    	 // The elevation angle is atan((height - observer height) / distance) in degrees; height
    	 // 10 at distance 100 gives atan(0.1) ≈ 5.7. A zero distance gives ±90, or NaN when the
    	 // height difference is also 0.
    	 horList[1][i+1]=Math.atan((horizonFile[1][i]-hObs)/horizonFile[2][i])*180/Math.PI;
     }
     // capture first point for end (360° and more)
     horList[0][length+1] = horizonFile[0][0]+360;
     // The first point is repeated last, shifted up by 360 degrees, so 30 becomes 390.
     horList[1][length+1] = Math.atan((horizonFile[1][0]-hObs)/horizonFile[2][0])*180/Math.PI;
     return horList;
   }

   //------------------------------------------------------------------------------
	// Colour data
	// 
	//------------------------------------------------------------------------------
Color getColor(double val){
	// Uses the current palette field.
	Color col = getColor(val, palette);
	return col;
   }

/**
 * Looks up the palette's stops, thresholds and stepped flag by index, so palette must be in the
 * range 0–7.
 */
Color getColor(double val, int palette){
		Color col = colorCalc(val, colorSet[palette], tempSet[palette], palDiscrete[palette]);
		return col;
	}
	
/**
 * Maps a value to a colour on a piecewise-linear or stepped scale defined by the given stops and
 * thresholds.
 */
Color colorCalc(double val, Color[] colorSet, double[] tempSet, boolean palDiscrete){
	   int r0=0,g0=0,b0=0, r1=0,g1=0,b1=0, rx=0,gx=0,bx=0;
	   double m = 0, b = 0;
	   // discrete
	   if (palDiscrete) {
		   // Stepped mode takes the stop just before the first threshold above the value. For
		   // example, palette 1 at -3 degrees stops at threshold -1 and returns stop 3,
		   // (0,160,255).
		   for(int j=1;j<colorSet.length;j++){
			   if(val<tempSet[j]){
				   rx = colorSet[j-1].getRed();
				   gx = colorSet[j-1].getGreen();
				   bx = colorSet[j-1].getBlue();
				   break;
			   }
		   }
	   }
	   // linear
	   else {
		   // Linear mode finds the same segment and blends its two end colours channel by channel.
		   for(int j=1;j<colorSet.length;j++){
			   if(val<tempSet[j]){
				   r0 = colorSet[j-1].getRed();
				   g0 = colorSet[j-1].getGreen();
				   b0 = colorSet[j-1].getBlue();
				   r1 = colorSet[j].getRed();
				   g1 = colorSet[j].getGreen();
				   b1 = colorSet[j].getBlue();
				   // Each channel follows the line through (tempSet[j-1], c0) and (tempSet[j],
				   // c1). In palette 0 at -10, the segment is -14 to -8: red falls from 80 to 0
				   // with slope -13.3 and intercept -106.7, giving 26, and blue rises from 120 to
				   // 200, giving 173, so the result is (26,0,173).
				   m = (r1-r0)/(tempSet[j]-tempSet[j-1]);
				   b = r1-(m*tempSet[j]);
				   // Clamped to 0–255, so values below the first threshold extrapolate to a valid
				   // colour instead of making the Color constructor throw.
				   rx = Math.min(255, Math.max(0,(int)((m*val)+b)));
				   m = (g1-g0)/(tempSet[j]-tempSet[j-1]);
				   b = g1-(m*tempSet[j]);
				   gx = Math.min(255, Math.max(0,(int)((m*val)+b)));
				   m = (b1-b0)/(tempSet[j]-tempSet[j-1]);
				   b = b1-(m*tempSet[j]);
				   bx = Math.min(255, Math.max(0,(int)((m*val)+b)));
				   break;
			   }
		   }
	   }

	   // With no matching segment, that is, for values at or above the last threshold, every
	   // channel stays 0 and the result is black.
	   Color col = new Color(rx, gx, bx);
	   return col;
   }
   
	//------------------------------------------------------------------------------
	// Open File dialog
	// 
	//------------------------------------------------------------------------------
public String openDlg(String dlgTitle, String fileExtension){
	// Shows an open dialog filtered by extension. On approval it stores the path in stationFn and
	// remembers the chosen file in fileDirectory for the next dialog.
	JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(dlgTitle);
	// A null fileDirectory starts the dialog in the default folder; a file starts it in that
	// file's parent folder, as JFileChooser does with non-directories.
	chooser.setCurrentDirectory(fileDirectory);
    FileNameExtensionFilter filter = new FileNameExtensionFilter(
            fileExtension+" files", fileExtension);
    chooser.setFileFilter(filter);
	int returnVal = chooser.showOpenDialog(null);
	if(returnVal == JFileChooser.APPROVE_OPTION) {
		String selectedFile = chooser.getSelectedFile().getPath();
		fileDirectory = chooser.getSelectedFile();
		if(selectedFile != null){
			stationFn = selectedFile;
		}
	}
	System.out.println("selected file = "+ stationFn);
	// Returns stationFn on approval and null otherwise, leaving stationFn unchanged when the
	// dialog is not approved.
	return (returnVal == JFileChooser.APPROVE_OPTION) ? stationFn : null;
}

	//------------------------------------------------------------------------------
	// Save File dialog
	// 
	//------------------------------------------------------------------------------
public String saveDlg(String dlgTitle, String fileExtension){
	JFileChooser chooser = new JFileChooser();
	chooser.setDialogTitle(dlgTitle);
	// Suggests the name station; writeFile adds the .txt suffix if it is missing.
	chooser.setSelectedFile(new File("station"));
    FileNameExtensionFilter filter = new FileNameExtensionFilter(
            fileExtension+" files", fileExtension);
    chooser.setFileFilter(filter);
	int returnVal = chooser.showSaveDialog(null);
	String selectedFile = null;
	if(returnVal == JFileChooser.APPROVE_OPTION) {
		selectedFile = chooser.getSelectedFile().getPath();
			stationFn = selectedFile;
	}
	System.out.println("selected file = "+stationFn);
	// Null when the dialog was not approved, in which case the menu skips writing.
	return selectedFile;
}

	//------------------------------------------------------------------------------
	// Write data file
	// 
	//------------------------------------------------------------------------------
public void writeFile(String OutputFn){

       // Builds the text in the key:value format that readFile parses. The first line holds the
       // application name, which readFile skips as an unknown key.
       String txt = appName+"\n";
       txt += "Sname:"+stationName+"\n";
       txt += "Scountry:"+stationCountry+"\n";
       txt += "Slatitude:"+stationLat+"\n";
       txt += "Slongitude:"+stationLon+"\n";
       txt += "Saltitude:"+stationAlt+"\n";
       txt += "Stimezone:"+stationZone+"\n";
       txt += "Sdaylightsave:"+stationDls+"\n";
       // Horizon lines are written only when the loaded file had all three, each as one key
       // followed by a value per point; for example, Shorizon_az:30.0:180.0:330.0.
       if (stationHorizon != null){
           String [] horizonLabel = {"Shorizon_az","Shorizon_ht","Shorizon_dt"};
           for (int j=0; j<3; j++){
               txt += horizonLabel[j];
               for (int i=0; i<(int)stationHorizon[3][1]; i++){
                   txt += ":"+stationHorizon[j][i];
               }
               txt += "\n";
           }
       }
       // Adds .txt when it is missing, so station becomes station.txt.
       if (!OutputFn.endsWith(".txt")) OutputFn += ".txt";
       
       if (txt != null){
		   try {
				FileWriter outfstream = new FileWriter(OutputFn);
				BufferedWriter out = new BufferedWriter(outfstream);
				out.write(txt);
				// An empty line and an EOF marker close the file; readFile skips both because
				// neither matches a key.
				out.write("\nEOF");
				out.close();
		   } catch (Exception e){// Catch exception if any
				// Write failures are reported in a dialog and on stderr, and nothing is retried.
				JOptionPane.showMessageDialog(null,
					    "Error: " + e.getMessage());
				System.err.println("Error: " + e.getMessage());
		   }
		   System.out.println("donnees disponibles dans "+OutputFn);
       }
}

	//------------------------------------------------------------------------------
	// Read data file
	// 
	//------------------------------------------------------------------------------
public void readFile(String fileName) {
	   // Reads key:value lines, skipping unknown keys, blank lines and the header. Any read or
	   // parse error jumps to the catch, and every field set before the error keeps its new value.
	   try{
		   FileInputStream infstream = new FileInputStream(fileName);
		   // Get the object of DataInputStream
		   DataInputStream in = new DataInputStream(infstream);
		   BufferedReader br = new BufferedReader(new InputStreamReader(in));
		   String strLine;
		   
		   // read headers
		   String [] headerList = {"Sname","Scountry","Slatitude","Slongitude","Saltitude","Stimezone","Sdaylightsave","Shorizon_az","Shorizon_ht","Shorizon_dt"};
		   // Read File Line By Line
		   double [][] horizonFile = new double[4][100];
		   // Row 3 of horizonFile counts the horizon lines read (index 0) and the azimuth points
		   // (index 1); up to 100 points per line fit.
		   horizonFile[3][1] = 0;
		   String fileSeparator = ":";
		   // A Collator result of 0 means the key equals the header under the default locale's
		   // collation rules.
		   Collator collator = Collator.getInstance();
		   while ((strLine = br.readLine()) != null)   {
               // Limit -1 keeps empty trailing fields, so a value line ending in ':' yields an
               // empty string, which Double.parseDouble rejects with an exception.
               String[] fields = strLine.split(fileSeparator,-1);
                // name
               if (collator.compare(fields[0], headerList[0]) == 0){
                       // A key with no ':' has no fields[1], so it throws and the catch reports
                       // the error.
                       stationName = fields[1];
               // country
               } else if (collator.compare(fields[0], headerList[1]) == 0){
            	   stationCountry = fields[1];
               // latitude
               } else if (collator.compare(fields[0], headerList[2]) == 0){
                   stationLat = fields[1];
                   // Both the text and the parsed value are set, keeping the pair in step.
                   stationLatVal   = Double.parseDouble(fields[1]);
               // longitude
               } else if (collator.compare(fields[0], headerList[3]) == 0){
            	   stationLon = fields[1];
            	   stationLonVal   = Double.parseDouble(fields[1]);
               // altitude
               } else if (collator.compare(fields[0], headerList[4]) == 0){
            	   stationAlt = fields[1];
            	   stationAltVal   = Double.parseDouble(fields[1]);
               // time zone
               } else if (collator.compare(fields[0], headerList[5]) == 0){
            	   stationZone = fields[1];
            	   stationZoneVal  = Double.parseDouble(fields[1]);
               // daylight save
               } else if (collator.compare(fields[0], headerList[6]) == 0){
            	   stationDls = fields[1];
            	   stationDlsVal   = Double.parseDouble(fields[1]);
               // azimuth
               } else if (collator.compare(fields[0], headerList[7]) == 0){
            	   // Only the azimuth line sets the point count; the height and distance lines are
            	   // expected to hold the same number of values.
            	   for (int i=0; i < fields.length-1; i++){
            		   horizonFile[0][i]   = Double.parseDouble(fields[i+1]);
            		   horizonFile[3][1] = i+1;
            	   }
            	   // Each horizon line adds one to the section count, so a repeated line is
            	   // counted again.
            	   horizonFile[3][0] += 1;
               // height
               } else if (collator.compare(fields[0], headerList[8]) == 0){
            	   for (int i=0; i < fields.length-1; i++){
            		   horizonFile[1][i]   = Double.parseDouble(fields[i+1]);
            	   }
            	   horizonFile[3][0] += 1;
               // horizon distance
               } else if (collator.compare(fields[0], headerList[9]) == 0){
            	   for (int i=0; i < fields.length-1; i++){
            		   horizonFile[2][i]   = Double.parseDouble(fields[i+1]);
            	   }
            	   horizonFile[3][0] += 1;
               }
		   }
		   //Close the input stream
		   in.close();
           
           // finish horizon treatment
           stationHorizon = (horizonFile[3][0] == 3) ? horizonFile : null;
           // Exactly three sections build the angle table from the file. No sections, or any other
           // count, falls back to the flat dummy profile after a message. stationHorizon keeps the
           // raw array so that writeFile can write it back.
           if (horizonFile[3][0] == 3){
               horizonData = calcHorizonAngleTable(horizonFile, 0);
           } else if (horizonFile[3][0] == 0){
               String txt = "Information: no horizon section in this file.<br>Obstruction calculations will not be available.";
               JOptionPane.showMessageDialog(null, transformToHTML(txt));
               horizonData = calcHorizonAngleTable(horizonFileDummy, 0);
           } else {
               JOptionPane.showMessageDialog(null, "Error: horizon section corrupted");
               horizonData = calcHorizonAngleTable(horizonFileDummy, 0);
           }
	   }catch (Exception e){// Catch exception if any
		  JOptionPane.showMessageDialog(null,
				    "Error: " + e.getMessage());
		  System.err.println("Error: " + e.getMessage());
	   }
   }

    //------------------------------------------------------------------------------
    // wrap a message in html tags
    //------------------------------------------------------------------------------
    public String transformToHTML(String message){
        // Swing renders label text that starts with html tags as HTML, so the br tags in messages
        // become line breaks.
        return "<html><body>"+message+"</body></html>";
    }
    
    //------------------------------------------------------------------------------
	// app menu Class
    /**
     * @category appMenu
     */
  	//------------------------------------------------------------------------------
	class   myMenu extends JMenuBar{
		    /**
		     * Each label is chosen from the english flag when the menu is built. The listener
		     * matches event commands against these same fields, so every label must be unique
		     * within one language, and a language switch needs a new menu.
		     */
		    String stringOpenStation = 
		    		english 
		    		? "Open station ..."
		    		:"Ouvrir lieu ...";
		    String stringSaveStation = 
		    		english 
		    		? "Save station ..."
		    		:"Enregistrer lieu ...";
		    String stringSaveOut = 
		    		english 
		    		? "Save table ..."
		    		:"Enregistrer table ...";
		    String stringQuit = 
		    		english 
		    		? "Quit"
		    		:"Quitter";
	        String stringPalette0 = 
	        		english 
	        		? "Twilight"
	        		:"Crépuscule";
	        String stringPalette1 = 
	        		english 
	        		? "Twilight discrete"
	        		:"Crépuscule discretisée";
	        String stringPalette2 = 
	        		english
	        		? "Sun altitude"
	        		:"Hauteur soleil";
	        String stringPalette3 = 
	        		english 
	        		? "Sun altitude discrete"
	        		:"Hauteur soleil discretisée";
	        String stringPalette4 = 
	        		english
	        		? "Moon altitude"
	        		:"Hauteur lune";
	        String stringPalette5 = 
	        		english 
	        		? "Moon altitude discrete"
	        		:"Hauteur lune discretisée";
	        String stringPalette6 = 
	        		english
	        		? "Solar energy"
	        		:"Energie solaire";
	        String stringPalette7 = 
	        		english 
	        		? "Energy discrete"
	        		:"Energie discretisée";
	        String stringBanner = 
	        		english
	        		? "Banner only"
	        		:"Bannière seule";
	        String stringObstruct = 
	        		english
	        		? "Obstructions"
	        		:"Obstructions";        
	        String stringSurfPaz = 
	        		english
	        		? "Azimuth"
	        		:"Azimuth";
	        String stringSurfInc = 
	        		english
	        		? "Angle"
	        		:"Inclinaison";
	        String stringSurfInc00 = 
	        		english
	        		? "Horizontal surface"
	        		:"Horizontal";
	        String stringSurfInc30 = 
	        		english
	        		? "30° tilted surface"
	        		:"30 deg";
	        String stringSurfInc60 = 
	        		english
	        		? "60° tilted surface"
	        		:"60 deg";
	        String stringSurfInc90 = 
	        		english
	        		? "Vertical surface"
	        		:"Vertical";
	        String stringSurfPaz000 = 
	        		english
	        		? "Azimuth 0° North"
	        		:"Nord";
	        String stringSurfPaz045 = 
	        		english
	        		? "045° N-E"
	        		:"N-E";
	        String stringSurfPaz090 = 
	        		english
	        		? "090° East"
	        		:"Est";
	        String stringSurfPaz135 = 
	        		english
	        		? "135° S-E"
	        		:"S-E";
	        String stringSurfPaz180 = 
	        		english
	        		? "180° South"
	        		:"Sud";
	        String stringSurfPaz225 = 
	        		english
	        		? "225° S-W"
	        		:"S-O";
	        String stringSurfPaz270 = 
	        		english
	        		? "270° West"
	        		:"Ouest";
	        String stringSurfPaz315 = 
	        		english
	        		? "315° N-W"
	        		:"N-O";
	        String stringYearPrev = 
	        		english
	        		? "Last year"
	        		:"Année passée";
	        String stringYearThis = 
	        		english
	        		? "This year"
	        		:"Cette année";
	        String stringYearNext = 
	        		english
	        		? "Next year"
	        		:"Année suivante";
	        String stringAlbedo015 = 
	        		english
	        		? "Default albedo (0.15)"
	        		:"Albedo défaut (0.15)";
	        String stringAlbedo085 = 
	        		english
	        		? "Snow (0.85)"
	        		:"Neige (0.85)";
	        String stringHelp = 
	        		english
	        		? "Help"
	        		:"Aide";
	        String stringManual = 
	        		english
	        		? "Sunwatch Lab"
	        		:"Le 'Sunwatch Lab'";
          /**
           * This item is labelled with the other language, the one it switches to.
           */
          String stringLang = 
              english
            ? "Version française"
            :"English version";
          	String stringAbout = 
	        		english
	        		? "About - terms of use"
	        		:"A propos conditions d'utilisation";

	        //------------------------------------------
	        // menu bar
	        //------------------------------------------
			public myMenu() {
				// Menu titles follow the language flag as well.
				JMenu fileMenu 		= new JMenu  (english ? "File"		:"Fichier");
				JMenu optionsMenu 	= new JMenu  (english ? "Display": "Affichage");
				JMenu simMenu 	= new JMenu  (english ? "Calculate": "Calculer");
				JMenu helpMenu 		= new JMenu  ("?");
				JMenu subMenu 		= new JMenu  (english ? "Solar energy"		:"Energie solaire");

				// One listener serves every item and compares the command text with the label
				// fields in a single if/else chain.
				ActionListener menuListener = new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						String string = event.getActionCommand();
						System.out.println("Menu item [" + string + "] was selected.");
						if (string.equals(stringOpenStation)) {
							// Cancel leaves the station unchanged. On approval the file is read,
							// the title shows the path and the canvas redraws.
							if (openDlg(appName+" : open location data","txt") == null) return;
							readFile(stationFn);
							setTitle(appName+" - "+stationFn+" (txt)");
							display.setVisible(false);
							display.repaint();
							display.setVisible(true);
						} else if (string.equals(stringSaveStation)) {
							// Cancel skips writing. On approval the station is written to the
							// chosen path, with .txt added if needed.
							if (saveDlg(appName+" : save location data","txt") == null) return;
							writeFile(stationFn);
							setTitle(appName+" - "+stationFn+" (txt)");
							display.setVisible(false);
							display.repaint();
							display.setVisible(true);
						} else if (string.equals(stringSaveOut)) {
						} else if (string.equals(stringQuit)) {
							System.exit(0);
						} else if (string.equals(stringPalette0)) {
                            // Palette items set palette and displayMode together. displayMode only
                            // decides which radio item is selected when the menu is rebuilt.
                            palette = 0;
                            displayMode = 0;
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringPalette1)) {
                            palette = 1;
                            displayMode = 1;
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringPalette2)) {
                            palette = 2;
                            displayMode = 2;
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringPalette3)) {
                            palette = 3;
                            displayMode = 3;
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringPalette4)) {
                            palette = 4;
                            displayMode = 4;
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringPalette5)) {
                            palette = 5;
                            displayMode = 5;
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringPalette6)) {
                            palette = 6;
                            displayMode = 6;
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringPalette7)) {
                            palette = 7;
                            displayMode = 7;
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringBanner)) {
                            // Toggles between the full view and the banner-only view, keeping the
                            // selected span.
                            bannerOnly = !bannerOnly;
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringObstruct)) {
                            // look for any horizon angle above zero
                            int i=0;
                            // Searches the angle row for any elevation above 0. The flat dummy
                            // profile has none, so obstruction stays off until a file with a
                            // raised horizon is loaded.
                            for (i=0; i<horizonData[1].length; i++){
                                if (horizonData[1][i]>0) break;
                            }
                            // The bound check keeps the index valid when the loop ran to the end
                            // without a match.
                            if (i<horizonData[1].length && horizonData[1][i]>0){
                            obstruct = !obstruct;
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
                            } else {
                                JOptionPane.showMessageDialog(null, "Information: no horizon data available");
                                obstruct = false;
                                display.setVisible(false);
                                display.repaint();
                                display.setVisible(true);
                            }
						} else if (string.equals(stringSurfInc00)) {
                            // Surface choices switch to palette 6 if a non-energy palette is
                            // showing, and rebuild the menu so that the radio item for palette 6
                            // is selected.
                            stationIncVal = 0;
                            if (palette < 6){
                                palette = 6;
                                displayMode = 6;
                                // Rebuilding replaces the menu bar and its listener; the new
                                // listener reads the same fields.
                                setJMenuBar(new myMenu());
                            }
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringSurfInc30)) {
                            stationIncVal = 30;
                            if (palette < 6){
                                palette = 6;
                                displayMode = 6;
                                setJMenuBar(new myMenu());
                            }
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringSurfInc60)) {
                            stationIncVal = 60;
                            if (palette < 6){
                                palette = 6;
                                displayMode = 6;
                                setJMenuBar(new myMenu());
                            }
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringSurfInc90)) {
                            stationIncVal = 90;
                            if (palette < 6){
                                palette = 6;
                                displayMode = 6;
                                setJMenuBar(new myMenu());
                            }
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringSurfPaz000)) {
                            stationPazVal = 0;
                            if (palette < 6){
                                palette = 6;
                                displayMode = 6;
                                setJMenuBar(new myMenu());
                            }
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringSurfPaz045)) {
                            stationPazVal = 45;
                            if (palette < 6){
                                palette = 6;
                                displayMode = 6;
                                setJMenuBar(new myMenu());
                            }
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringSurfPaz090)) {
                            stationPazVal = 90;
                            if (palette < 6){
                                palette = 6;
                                displayMode = 6;
                                setJMenuBar(new myMenu());
                            }
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringSurfPaz135)) {
                            stationPazVal = 135;
                            if (palette < 6){
                                palette = 6;
                                displayMode = 6;
                                setJMenuBar(new myMenu());
                            }
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringSurfPaz180)) {
                            stationPazVal = 180;
                            if (palette < 6){
                                palette = 6;
                                displayMode = 6;
                                setJMenuBar(new myMenu());
                            }
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringSurfPaz225)) {
                            stationPazVal = 225;
                            if (palette < 6){
                                palette = 6;
                                displayMode = 6;
                                setJMenuBar(new myMenu());
                            }
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringSurfPaz270)) {
                            stationPazVal = 270;
                            if (palette < 6){
                                palette = 6;
                                displayMode = 6;
                                setJMenuBar(new myMenu());
                            }
								display.repaint();
						} else if (string.equals(stringSurfPaz315)) {
                            stationPazVal = 315;
                            if (palette < 6){
                                palette = 6;
                                displayMode = 6;
                                setJMenuBar(new myMenu());
                            }
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringAlbedo015)) {
                            stationAlbedoVal = .15;
                            if (palette < 6){
                                palette = 6;
                                displayMode = 6;
                                setJMenuBar(new myMenu());
                            }
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringAlbedo085)) {
                            stationAlbedoVal = .85;
                            if (palette < 6){
                                palette = 6;
                                displayMode = 6;
                                setJMenuBar(new myMenu());
                            }
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringYearPrev)) {
                            // Moves one year back, keeping the text and value in step, and
                            // checkLeapYear then rebuilds JM. The selected span in hours is kept.
                            stationYearVal = stationYearVal-1;
                            stationYear = String.format("%.0f", stationYearVal);
                            checkLeapYear();
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringYearThis)) {
                            // Resets the year to the current one from the system clock and
                            // rebuilds the month table.
                            getThisYear();
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringYearNext)) {
                            stationYearVal = stationYearVal+1;
                            stationYear = String.format("%.0f", stationYearVal);
                            checkLeapYear();
								display.setVisible(false);
								display.repaint();
								display.setVisible(true);
						} else if (string.equals(stringHelp)) {
							String txt = 
								"Please refer to 'readme.txt' included in the application folder.";
							   JOptionPane.showMessageDialog(null, transformToHTML(txt));
						} else if (string.equals(stringManual)) {
							try {
								String url = 
			        					english
			        					? "http://sunwatch.example"
			        					:"http://sunwatch.example";
								// Opens the project page in the default browser; an IOException is
								// printed to stderr.
								Desktop.getDesktop().browse(URI.create(url));
							}
							catch (IOException e) {
								e.printStackTrace();
								System.err.println("Error: " + e.getMessage());
							}
		                } else if (string.equals(stringLang)){
                            // Flips the language and rebuilds the menu so that all labels are read
                            // again.
                            if (english) {
                                english = false;
                            } else {
                                english = true;
                            }
                            setJMenuBar(new myMenu());
                            display.repaint();
						} else if (string.equals(stringAbout)) {
							
							String txt = appName+" - version "+appVersion+"<br><br>"+
									"brought to you by 'Sunwatch Lab'<br>"+
									"http://sunwatch.example<br><br>"+
				        	       "License and warranty:<br>"+appName+
				        	       " is licenced free of charge. So you are free to use and share it with<br>"+
				        	       "others provided that copies are not made or distributed for commercial advantage.<br><br>"+
				        	       "Output from "+appName+" may be published provided that acknowledgement is<br>"+
				        	       "made to "+appName+" and the copyright holder.<br><br>"+
				        	       "The program is provided 'as is' and the author does not give warranty of any kind.<br>"+
				        	       "The entire risk as to the quality, performance and suitability for a particular<br>"+
				        	       "purpose of the program is with you. In no event, the author will be liable to you<br>"+
				        	       "for damages or losses including any general, special, incidental or consequential<br>"+
				        	       "damages raising out of the use or inability to use the program.<br><br>"+
				        	       "Solar geometry is translated from Alex Sample's VBA<br>"+
				        	       appName+" is Copyright (c) 2016, Sam Placeholder";

							JOptionPane.showMessageDialog(null, transformToHTML(txt));
			        	   }
						// Runs after every item, so that layout changes such as a new menu bar are
						// applied.
						twilight.this.validate();
					}
				};

				// item and key are reused for every entry; each item is added to its menu before
				// its accelerator and listener are set.
				JMenuItem item;
				KeyStroke key;
	  
				fileMenu.add(item = new JMenuItem(stringOpenStation));
				// Accelerators use Ctrl with O, Q, the digits 1–8, B, 0, P, T, N and H.
				key = KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar('O'), InputEvent.CTRL_DOWN_MASK, false);
				item.setAccelerator(key);
				item.addActionListener(menuListener);
				
				fileMenu.add(item = new JMenuItem(stringSaveStation));
				item.addActionListener(menuListener);
				
				fileMenu.add(item = new JMenuItem(stringQuit));
				key = KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar('Q'), InputEvent.CTRL_DOWN_MASK, false);
				item.setAccelerator(key);
				item.addActionListener(menuListener);

				// This group makes the eight palette items mutually exclusive. The banner item is
				// not in the group, so it toggles on its own.
				ButtonGroup buttonGroup = new ButtonGroup();
				
				optionsMenu.add(item = new JRadioButtonMenuItem(stringPalette0));
				// The initial selection comes from displayMode, so a rebuilt menu shows the
				// current palette.
				item.setSelected(displayMode==0);
				key = KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar('1'), InputEvent.CTRL_DOWN_MASK, false);
				item.setAccelerator(key);
				item.addActionListener(menuListener);
				buttonGroup.add(item);
				optionsMenu.add(item = new JRadioButtonMenuItem(stringPalette1));
				item.setSelected(displayMode==1);
				key = KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar('2'), InputEvent.CTRL_DOWN_MASK, false);
				item.setAccelerator(key);
				item.addActionListener(menuListener);
				buttonGroup.add(item);
	            optionsMenu.addSeparator();
				optionsMenu.add(item = new JRadioButtonMenuItem(stringPalette2));
				item.setSelected(displayMode==2);
				key = KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar('3'), InputEvent.CTRL_DOWN_MASK, false);
				item.setAccelerator(key);
				item.addActionListener(menuListener);
				buttonGroup.add(item);
				optionsMenu.add(item = new JRadioButtonMenuItem(stringPalette3));
				item.setSelected(displayMode==3);
				key = KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar('4'), InputEvent.CTRL_DOWN_MASK, false);
				item.setAccelerator(key);
				item.addActionListener(menuListener);
				buttonGroup.add(item);
	            optionsMenu.addSeparator();
				optionsMenu.add(item = new JRadioButtonMenuItem(stringPalette4));
				item.setSelected(displayMode==4);
				key = KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar('5'), InputEvent.CTRL_DOWN_MASK, false);
				item.setAccelerator(key);
				item.addActionListener(menuListener);
				buttonGroup.add(item);
				optionsMenu.add(item = new JRadioButtonMenuItem(stringPalette5));
				item.setSelected(displayMode==5);
				key = KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar('6'), InputEvent.CTRL_DOWN_MASK, false);
				item.setAccelerator(key);
				item.addActionListener(menuListener);
				buttonGroup.add(item);
	            optionsMenu.addSeparator();
				optionsMenu.add(item = new JRadioButtonMenuItem(stringPalette6));
				item.setSelected(displayMode==6);
				key = KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar('7'), InputEvent.CTRL_DOWN_MASK, false);
				item.setAccelerator(key);
				item.addActionListener(menuListener);
				buttonGroup.add(item);
				optionsMenu.add(item = new JRadioButtonMenuItem(stringPalette7));
				item.setSelected(displayMode==7);
				key = KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar('8'), InputEvent.CTRL_DOWN_MASK, false);
				item.setAccelerator(key);
				item.addActionListener(menuListener);
				buttonGroup.add(item);
	            optionsMenu.addSeparator();
				optionsMenu.add(item = new JRadioButtonMenuItem(stringBanner));
				item.setSelected(bannerOnly);
				key = KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar('B'), InputEvent.CTRL_DOWN_MASK, false);
				item.setAccelerator(key);
				item.addActionListener(menuListener);

				// SIMULATION menu
				simMenu.add(item = new JMenuItem(stringObstruct));
				key = KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar('0'), InputEvent.CTRL_DOWN_MASK, false);
				item.setAccelerator(key);
				item.addActionListener(menuListener);
				simMenu.add(subMenu);
				// Separate groups for tilt, azimuth and albedo keep each set exclusive on its own.
				buttonGroup = new ButtonGroup();

				// surface tilt
				subMenu.add(item = new JRadioButtonMenuItem(stringSurfInc00));
				// Horizontal tilt, a 180-degree azimuth and a 0.15 albedo start selected, matching
				// the start values of their fields.
				item.setSelected(true);
				item.addActionListener(menuListener);
				buttonGroup.add(item);
				subMenu.add(item = new JRadioButtonMenuItem(stringSurfInc30));
				item.addActionListener(menuListener);
				buttonGroup.add(item);
				subMenu.add(item = new JRadioButtonMenuItem(stringSurfInc60));
				item.addActionListener(menuListener);
				buttonGroup.add(item);
				subMenu.add(item = new JRadioButtonMenuItem(stringSurfInc90));
				item.addActionListener(menuListener);
				buttonGroup.add(item);
                // surface azimuth
                subMenu.addSeparator();
                buttonGroup = new ButtonGroup();
                subMenu.add(item = new JRadioButtonMenuItem(stringSurfPaz000));
                item.addActionListener(menuListener);
                buttonGroup.add(item);
                subMenu.add(item = new JRadioButtonMenuItem(stringSurfPaz045));
                item.addActionListener(menuListener);
                buttonGroup.add(item);
                subMenu.add(item = new JRadioButtonMenuItem(stringSurfPaz090));
                item.addActionListener(menuListener);
                buttonGroup.add(item);
                subMenu.add(item = new JRadioButtonMenuItem(stringSurfPaz135));
                item.addActionListener(menuListener);
                buttonGroup.add(item);
                subMenu.add(item = new JRadioButtonMenuItem(stringSurfPaz180));
                item.addActionListener(menuListener);
                item.setSelected(true);
                buttonGroup.add(item);
                subMenu.add(item = new JRadioButtonMenuItem(stringSurfPaz225));
                item.addActionListener(menuListener);
                buttonGroup.add(item);
                subMenu.add(item = new JRadioButtonMenuItem(stringSurfPaz270));
                item.addActionListener(menuListener);
                buttonGroup.add(item);
                subMenu.add(item = new JRadioButtonMenuItem(stringSurfPaz315));
                item.addActionListener(menuListener);
                buttonGroup.add(item);
                // albedo
                subMenu.addSeparator();
                buttonGroup = new ButtonGroup();
                subMenu.add(item = new JRadioButtonMenuItem(stringAlbedo015));
                item.setSelected(true);
                item.addActionListener(menuListener);
                buttonGroup.add(item);
                subMenu.add(item = new JRadioButtonMenuItem(stringAlbedo085));
                item.addActionListener(menuListener);
                buttonGroup.add(item);
                simMenu.addSeparator();
				simMenu.add(item = new JMenuItem(stringYearPrev));
	            key = KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar('P'), InputEvent.CTRL_DOWN_MASK, false);
	            item.setAccelerator(key);
				item.addActionListener(menuListener);
				simMenu.add(item = new JMenuItem(stringYearThis));
	            key = KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar('T'), InputEvent.CTRL_DOWN_MASK, false);
	            item.setAccelerator(key);
				item.addActionListener(menuListener);
                simMenu.add(item = new JMenuItem(stringYearNext));
	            key = KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar('N'), InputEvent.CTRL_DOWN_MASK, false);
	            item.setAccelerator(key);
				item.addActionListener(menuListener);
				
				// HELP menu
				helpMenu.add(item = new JMenuItem(stringHelp));
	            key = KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar('H'), InputEvent.CTRL_DOWN_MASK, false);
	            item.setAccelerator(key);
				item.addActionListener(menuListener);
				helpMenu.add(item = new JMenuItem(stringManual));
				item.addActionListener(menuListener);
		          
				helpMenu.add(item = new JMenuItem(stringLang));
				item.addActionListener(menuListener);
		          
		          helpMenu.add(item = new JMenuItem(stringAbout));
		          item.addActionListener(menuListener);

				// The menus appear left to right in this order.
				add(fileMenu);
				add(optionsMenu);
				add(simMenu);
				add(helpMenu);
			}
	}

/**
 * Creating the frame builds, shows and wires everything; the window close handler ends the
 * process.
 */
public static void main (String args[]){
    new twilight();
  }

}
