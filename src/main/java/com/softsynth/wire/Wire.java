/*
 * Starts the Wire patch editor, either as an applet or standalone inside an AppletFrame. It also
 * owns shared state: the JSyn engine mode and sample rate, the current SynthClock, the
 * straight-line drawing flag, and constants for port colors, capability bits and source-generation
 * passes. start builds the info panel and menus, brings the engine up at 44100 Hz in output-only
 * mode and opens the top patch; stop and exit shut the engine down. Static helpers strip package
 * and path prefixes and convert file separators, and browseForFile wraps a file dialog.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.AppletFrame;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthAlert;
import com.softsynth.jsyn.SynthException;
import com.softsynth.jsyn.view11x.UsageDisplay;
import com.softsynth.util.TextOutput;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

/**
 * Main application for Wire, the JSyn Modular Patch Editor.
 * Wire is a graphical way to manipulate JSyn objects.
 * Select modules from a menu and draw connections between them.
 *
 * The main framework and modular synthesis item management is
 * in Patch and Module.
 * Each Module includes zero or more WireJacks which describe the
 * interconnections between modules on the screen.
 *
 */

public class Wire extends Applet
{
	static final boolean demoVersion = true ;
	/**
	 * The version and build appear in the info panel as Version 1.0, build(15).
	 */
	static final double VERSION = 1.0;
	static final int BUILD_INDEX = 15;
	
	/**
	 * Set by the Straight Lines item in the View menu.
	 */
	public static boolean drawStraightLines;
	public static Wire wireApp;
	/**
	 * Replaced each time the engine starts in any mode and set to null when the engine is turned
	 * off, so readers must allow for null.
	 */
	public static SynthClock clock = null;
	Patch topPatch;
	
	static Frame frame;
	Panel panel;
	MenuBar menuBar;
	
	Menu fileMenu;
	Menu viewMenu;
	Menu engineMenu;
	MenuItem menuItem;
	String initialPatchName;
	CheckboxMenuItem drawStraightItem;
	
	CheckboxMenuItem checkItemOff;
	CheckboxMenuItem checkItemOutputOnly;
	CheckboxMenuItem checkItemInputOnly;
	CheckboxMenuItem checkItemInputOutput;
	CheckboxMenuItem checkItem22050;
	CheckboxMenuItem checkItem44100;
	
	/**
	 * running tells the engine methods whether Synth.stop must be called before a restart.
	 * sampleRate starts at 0.0, so the first engineSetRate call always records its rate.
	 */
	boolean running = false;
	double sampleRate;
	
	final static Color EXT_PORT_COLOR 	= Color.green.brighter();
	final static Color SET_PORT_COLOR 	= Color.cyan;
	final static Color CONNECT_PORT_COLOR = Color.yellow;
	final static Color ENVQUEUE_PORT_COLOR 	= Color.magenta;
	final static Color SAMPQUEUE_PORT_COLOR 	= Color.lightGray;

	final static Color HIGHLIGHT_COLOR 	= Color.orange;
	final static Color CONNECTOR_COLOR	= Color.red;
	final static Color KNOB_BACKGROUND_COLOR	= new Color(230,240,255);
	
	/**
	 * Capability bits for a jack's support mask. They combine with |, as a settable jack ORs in
	 * DOES_SET, and are tested with &.
	 */
	final static int DOES_SET = 1;
	final static int DOES_CONNECT = 2;
	final static int DOES_ENVQUEUE = 4;
	final static int DOES_SAMPQUEUE = 8;

	final static int PORT_HEIGHT = 18;
	final static int PORT_WIDTH = 70;
	
// Steps used by modules when generating Java source.
	final static int PHASE_DECLARE = 0;
	final static int PHASE_CREATE = 1;
	final static int PHASE_CONNECT = 2;
	final static int PHASE_METHODS = 3;
	final static int PHASE_STAGE = 4;
	final static int PHASE_STAGE0 = 5;
	final static int PHASE_STAGE1 = 6;
	
	/**
	 * The absolute working directory with a trailing separator, set in start and stripped from
	 * paths by the path helpers.
	 */
	static String basePath;
	
	static int index;
	
	public static void main( String[] args )
	{
		wireApp = new Wire();
		AppletFrame frame = new AppletFrame( "Wire", wireApp );
		TextOutput.open();
		frame.setSize( 400, 300 );
		Wire.frame = frame;
		
		// An optional first argument names a patch file, which makeTopPatch loads once the engine
		// is up.
		if( args.length > 0 )
		{
			wireApp.initialPatchName = args[0];
		}
		
		showMain();
		
		try
		{
			// Errors and exceptions that escape the frame are printed to the log instead of
			// propagating out of main.
			frame.test();
		}
		catch( Error e ) { TextOutput.println("Caught " + e); }
		catch( Exception e ) { TextOutput.println("Caught " + e); }
	}	
	
	public static void showMain()
	{
		if( frame != null )
		{
			frame.show();
		}
	}
	
	void reportJavaInfo()
	{
		TextOutput.println("Java version: " + System.getProperty("java.version"));
		TextOutput.println("Java vendor : " + System.getProperty("java.vendor"));
		TextOutput.println("CPU, System : " + System.getProperty("os.arch") +
			", " + System.getProperty("os.version"));
	}


/** Called by the browser or Frame. */
	public void start()
	{
		File temp = new File("");
		// new File("") resolves to the working directory, so basePath becomes that directory plus
		// a separator.
		basePath = temp.getAbsolutePath() + File.separator;
		setLayout(new BorderLayout());
		setupGUI();
		reportJavaInfo();
		try
		{
			Synth.setTrace( 0 );
			Synth.initialize();
			// The rate is set before the engine starts, so Synth.start receives 44100 rather than
			// the initial 0.0.
			engineSetRate( 44100.0 );
			engineOutputOnly();
			makeTopPatch();
			panel.add( new UsageDisplay() );
			getParent().validate();
			getToolkit().sync();
		}
		catch( SynthException e )
		{
			SynthAlert.showError( this, e );
		}
	}

/** Called by the browser or Frame. */
	public void stop()
	{
		// Components are removed first. Engine shutdown failures of any kind are only printed, so
		// the log is still closed afterwards.
		removeAll();
		
		try
		{
			Synth.verbosity = 0;
			Synth.stop();
			Synth.terminate();
		}
		catch( Error e )
		{
			System.err.println("Caught " + e );
		}
		catch( Exception e )
		{	
			System.err.println("Caught " + e );
		}
		TextOutput.close();
	}
	
	void exit()
	{	
		boolean doNotExit = false;
		if( topPatch != null )
		{
			// If saveTreeIfNeeded returns true, the exit is cancelled and the engine and window
			// keep running.
			doNotExit = topPatch.saveTreeIfNeeded();
		}
		
		if( !doNotExit )
		{
			stop();
			System.exit(0 );
		}
	}
	
	static String stripJSynPackage( String className )
	{
		// For example, com.softsynth.jsyn.SineOscillator becomes SineOscillator. A name that still
		// contains a dot after stripping, such as com.softsynth.jsyn.view11x.UsageDisplay, is
		// returned in full, and names outside the package pass through unchanged.
		String shortName = stripPrefix( className, "com.softsynth.jsyn." );
		boolean isInner = (shortName.indexOf('.') >= 0);
		if( isInner ) return className;
		else return shortName;
	}
	
	static String makePathRelative( String path )
	{
		return stripPrefix( path, basePath );
	}
	
	static String makePathPortable( String path )
	{
		// Strips basePath, then changes host separators to '/', so the stored path uses '/' on any
		// host.
		return convertFileSeparatorsToJava( stripPrefix( path, basePath ) );
	}
	
	static String makePathRelative( String path, File referenceFile )
	{
		String prefix = null;
		if( referenceFile != null ) 
		{
			// A path inside the reference file's directory becomes relative to it: with reference
			// /p/a.xml, the path /p/snd/b.wav gives snd/b.wav. Any other path falls back to
			// makePathPortable.
			prefix = referenceFile.getParent() + File.separator;
			if( path.startsWith( prefix ) )
			{
				return convertFileSeparatorsToJava(
					path.substring( prefix.length(), path.length() ));
			}
		}

		return makePathPortable( path );
	}
	
	static String stripPrefix( String s, String prefix )
	{
		// A null prefix, or a prefix the string does not start with, returns the string unchanged.
		if( prefix != null )
		{
			if( s.startsWith( prefix ) )
			{
				s = s.substring( prefix.length(), s.length() );
			}
		}
		return s;
	}
	
	static String convertChars( String string, char oldChar, char newChar )
	{
		// Null passes through. Otherwise every occurrence of oldChar is replaced, so converting
		// backslashes to '/' turns sub\a.xml into sub/a.xml.
		if( string == null ) return string;
		StringBuffer temp = new StringBuffer( string );
		for( int i=0; i<temp.length(); i++ )
		{
			if( temp.charAt(i) == oldChar ) temp.setCharAt(i, newChar);
		}
		return temp.toString();
	}

	static String convertFileSeparatorsToJava( String path )
	{
		return convertChars( path, File.separatorChar, '/' );
	}

	static String convertFileSeparatorsToHost( String path )
	{
		return convertChars( path, '/', File.separatorChar );
	}
	
	public static File browseSave( File referenceFile )
	{
		return browseForFile( referenceFile, "Save As...", FileDialog.SAVE );
	}
	
	public static File browseLoad( File referenceFile )
	{
		return browseForFile( referenceFile, "Select Wire XML File", FileDialog.LOAD );
	}
	
	public static File browseForFile( File referenceFile, String title, int mode )
	{
		FileDialog fs = new FileDialog(Wire.frame,title,mode);
		if( referenceFile != null )
		{
			fs.setDirectory(referenceFile.getParent());
			fs.setFile(referenceFile.getName());
		}
		fs.show();
		File selection = null;
		String dirPath = fs.getDirectory();
		String fileName = fs.getFile();
		// A cancelled dialog leaves the file name null, and the method returns null. A missing
		// directory yields a file relative to the working directory.
		if( fileName != null ) 
		{
			if( dirPath != null )
			{
				selection = new File(dirPath,fileName);
			}
			else
			{
				selection = new File(fileName);
			}
		}
		return selection;
	}

	void makeTopPatch()
	{
		topPatch = new Patch();
		topPatch.setName("top");
		topPatch.setupPatchWindow();
		// Loading happens before edit(), so the command-line patch is already in place when
		// editing begins.
		if( initialPatchName != null )
		{
			topPatch.loadFromFile( new File(initialPatchName) );
		}
		topPatch.edit();
	}
	
	void setupGUI()
	{
		setLayout(new FlowLayout());
		panel = new Panel();
		panel.setLayout(new GridLayout(0,1));
		add(panel,BorderLayout.CENTER);
		
		Label label;
		panel.add( label =new Label("Wire - Patch Editor for JSyn") );
		label.setForeground( Color.blue );
		label.setFont( new Font("Times", Font.BOLD, 16) );
			
		Font font = new Font("Times", Font.PLAIN, 14);
		
		panel.setFont( font );
		panel.add(new Label("Version " + VERSION + ", build(" + BUILD_INDEX + ")") );
			
		panel.add(new Label("From http://www.synthvendor.example/wire/") );
		panel.add( label = new Label("For evaluation purposes only. Java code export disabled!") );
		label.setForeground( Color.red );
		panel.add( label = new Label("Do NOT redistribute this software.") );
		label.setForeground( Color.red );
		panel.add(new Label("\u00a9 2000-2002 Vendor.example, All Rights Reserved") );
		panel.validate();
	
	
// Menubar		
		menuBar = new MenuBar();
		
		fileMenu = new Menu("File", true);
		MenuItem exitItem = new MenuItem("Exit");
		exitItem.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					exit();
				}
			} );
		fileMenu.add( exitItem );
		menuBar.add( fileMenu );

		viewMenu = new Menu("View", true);
		menuItem = new MenuItem("Top Patch");
		menuItem.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					topPatch.show();
				}
			} );
		viewMenu.add( menuItem );
		
		menuItem = new MenuItem("Debug Log");
		menuItem.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					TextOutput.bringToFront();
				}
			} );
		viewMenu.add( menuItem );

		drawStraightItem = new CheckboxMenuItem("Straight Lines", drawStraightLines );
		drawStraightItem.addItemListener( new ItemListener()
			{
				public void itemStateChanged( ItemEvent e )
				{
					drawStraightLines = drawStraightItem.getState();
				}
			} );
		viewMenu.add( drawStraightItem );
		menuBar.add( viewMenu );

		engineMenu = new Menu("Engine", true);
		checkItemOff = new CheckboxMenuItem("Off");
		// Each engine item's handler calls a mode method that sets all four checkbox states, so
		// exactly one mode stays checked whatever the click did to the item.
		checkItemOff.addItemListener( new ItemListener()
			{
				public void itemStateChanged( ItemEvent e )
				{
					engineOff();
				}
			} );
		engineMenu.add( checkItemOff );
		checkItemOutputOnly = new CheckboxMenuItem("Output Only");
		checkItemOutputOnly.addItemListener( new ItemListener()
			{
				public void itemStateChanged( ItemEvent e )
				{
					engineOutputOnly();
				}
			} );
		engineMenu.add( checkItemOutputOnly );
		checkItemInputOnly = new CheckboxMenuItem("Input Only");
		checkItemInputOnly.addItemListener( new ItemListener()
			{
				public void itemStateChanged( ItemEvent e )
				{
					engineInputOnly();
				}
			} );
		engineMenu.add( checkItemInputOnly );
		checkItemInputOutput = new CheckboxMenuItem("Input and Output");
		checkItemInputOutput.addItemListener( new ItemListener()
 			{
 				public void itemStateChanged( ItemEvent e )
 				{
 					engineInputOutput();
 				}
 			} );
 		engineMenu.add( checkItemInputOutput );

		engineMenu.add( new MenuItem("-") );
		checkItem22050 = new CheckboxMenuItem("22050 Hz");
		// The rate items likewise go through engineSetRate, which checks the chosen rate and
		// unchecks the other.
		checkItem22050.addItemListener( new ItemListener()
			{
				public void itemStateChanged( ItemEvent e )
				{
					engineSetRate( 22050.0 );
				}
			} );
		engineMenu.add( checkItem22050 );
		checkItem44100 = new CheckboxMenuItem("44100 Hz");
		checkItem44100.addItemListener( new ItemListener()
			{
				public void itemStateChanged( ItemEvent e )
				{
					engineSetRate( 44100.0 );
				}
			} );
		engineMenu.add( checkItem44100 );

		menuBar.add( engineMenu );
		// The menu bar is attached only in standalone use, where main has set frame.
		if( frame != null ) frame.setMenuBar(menuBar);
	 }
	 
	 public boolean isInputEnabled()
	 {
	 	// Input is on in the Input Only and the Input and Output modes; isOutputEnabled does the
	 	// same for the Output Only and the Input and Output modes.
	 	if (checkItemInputOnly.getState () || checkItemInputOutput.getState ())
	 		return true;
	 	return false;
	 }
	 
	 public boolean isOutputEnabled()
	 {
	 	if (checkItemOutputOnly.getState () || checkItemInputOutput.getState ())
	 		return true;
	 	return false;
	 }
	 
	 void engineSetRate( double rate )
	 {
	 	// Only 22050 and 44100 have checkboxes, so any other rate leaves both unchecked.
	 	checkItem22050.setState( rate == 22050.0 );
	 	checkItem44100.setState( rate == 44100.0 );
	 	// The same rate restarts nothing. A new rate restarts a running engine in its current mode so
	 	// the rate takes effect.
	 	if( rate != sampleRate )
	 	{
	 		sampleRate = rate;
	 		if( running )
	 		{
	 			if( checkItemOutputOnly.getState()) engineOutputOnly();
	 			else if( checkItemInputOnly.getState()) engineInputOnly();
	 			else if( checkItemInputOutput.getState()) engineInputOutput();
	 		}
	 	}
	 }

	 void engineOff()
	 {
		// Turning the engine off calls Synth.stop only if it was running, and it drops the clock.
		if( running ) Synth.stop();
	 	checkItemOff.setState(true);
	 	checkItemOutputOnly.setState(false);
	 	checkItemInputOnly.setState(false);
	 	checkItemInputOutput.setState(false);
	 	clock = null;
		running = false;
	 }
	 
	 void engineOutputOnly()
	 {
	 	if( running ) Synth.stop();
	 	checkItemOff.setState(false);
	 	checkItemOutputOnly.setState(true);
	 	checkItemInputOnly.setState(false);
	 	checkItemInputOutput.setState(false);
		// Each mode restarts the engine with its own first argument to Synth.start (0 here, 96 for
		// input only, 32 for input and output) at the stored rate, and then replaces the clock.
		Synth.start( 0, sampleRate );
		clock = new SynthClock();
		running = true;
	 }

	 void engineInputOnly()
	 {
	 	if( running ) Synth.stop();
	 	checkItemOff.setState(false);
	 	checkItemOutputOnly.setState(false);
	 	checkItemInputOnly.setState(true);
	 	checkItemInputOutput.setState(false);
		Synth.start( 96, sampleRate );
		clock = new SynthClock();
		running = true;
	 }

	 void engineInputOutput()
	 {
	 	if( running ) Synth.stop();
	 	checkItemOff.setState(false);
	 	checkItemOutputOnly.setState(false);
	 	checkItemInputOnly.setState(false);
	 	checkItemInputOutput.setState(true);
		Synth.start( 32, sampleRate );
		clock = new SynthClock();
		running = true;
	 }

}
