package com.softsynth.wire;

import com.softsynth.jsyn.EqualTemperedTuning;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthCircuit;
import com.softsynth.jsyn.SynthException;
import com.softsynth.jsyn.SynthSound;
import com.softsynth.util.IndentingWriter;
import com.softsynth.util.NumericOutput;
import com.softsynth.util.TextOutput;
import com.softsynth.view.MessageDialog;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

////////////////////////////////////////////////
class Patch extends Module implements KeyListener
{
	static String defaultCircuitName = "com.softsynth.jsyn.circuits.FilteredSawtoothBL";
	
	Vector           modules;
	Hashtable        moduleDictionary;
	PatchPanel       patchPanel;
	Panel            topPanel;
	Frame            frame;
	Label			modifiedLabel;
	Button           keyButton;
	Label            faderLabel;
	MenuBar          menuBar;
	Menu             fileMenu;
	Menu             viewMenu;
	Menu             editMenu;
	Menu             addMenu;
	String           sourceDir  = "patches";
	String           savePathName = "patches/Untitled.xml";
	String           className  = "TestCircuit";
	MessageDialog saveIfNeededDialog;
	
    // Force old parametersUnits to new parameterUnits
	static Hashtable    paramUnitRemaps = new Hashtable();
	
	/**
	 * Keys are unit class names as they appear in menus and files. Values are wrapper class names
	 * in com.softsynth.wire.
	 */
	static
	{
		paramUnitRemaps.put( "DelayUnit", "DelayUnitModule" );
		paramUnitRemaps.put( "InterpolatingDelayUnit", "InterpDelayUnitModule" );
	}

////////////////////////////////////////////////
	public Patch()
	{
		super();
		modules = new Vector();
		moduleDictionary = new Hashtable();
	}

////////////////////////////////////////////////
	public PatchPanel getPatchPanel() { return patchPanel; }

////////////////////////////////////////////////
	Module findModule( String name )
	{
		return (Module) moduleDictionary.get( name );
	}
	
////////////////////////////////////////////////
	public void setModified( boolean modified )
	{
		boolean oldState  = getModified();
	        super.setModified( modified );
	        // The label changes only on a real transition. Such a change needs setupTopPanel() to
	        // have run, because modifiedLabel and topPanel are used.
	        if( oldState != modified )
	        {
	        	modifiedLabel.setText( modified ? "Modified" : "--------" );
			topPanel.invalidate();
			topPanel.repaint();
		}
	}

////////////////////////////////////////////////
	void addModule( Module module )
	{
		// Each new module gets a random offset of 30 to 49 pixels on each axis, so successive
		// modules do not land exactly on top of each other.
		module.setLocation( 30 + (int)(20.0*Math.random()),
			30 + (int)(20.0*Math.random()) );
		// Without a window, a module is only tracked in the lists and gets no panel.
		if( patchPanel != null )
		{
			patchPanel.add( module.getPanel() );
			patchPanel.validate();
		}
		
		String name = module.getName();
		// Modules without a name go into modules only, so findModule() cannot reach them.
		if( name != null ) moduleDictionary.put( name, module );
		
		modules.addElement( module );
		setModified( true );
	}

////////////////////////////////////////////////
	void removeModule( Module module )
	{
		String name = module.getName();
		
		modules.removeElement( module );
		if( name != null ) moduleDictionary.remove( name );
		
		module.removeFromPatch();
		
		if( patchPanel != null )
		{
			patchPanel.remove( module.getPanel() );
		}
		
		setModified( true );
	}

////////////////////////////////////////////////
	boolean edit()
	{
		show();
		return true;
	}

////////////////////////////////////////////////
	void show()
	{
		if( frame != null ) frame.show();
	}

////////////////////////////////////////////////
	void hide()
	{
		if( frame != null ) frame.hide();
	}

////////////////////////////////////////////////
	public boolean delete()
	{
		// Is it okay to delete?
		boolean cancel = saveIfNeeded();
		// cancel is true when the user chose Cancel or backed out of the file chooser. Then the
		// window stays open and true is returned, meaning this patch was not deleted.
		if( !cancel )
		{
			frame.hide();
		
			// Delete all of the modules in this patch; stop if one cancels.
			while( modules.size() > 0 )
			{
				// This loop ends only if each module.delete() that returns false also takes the
				// module out of modules, through removeModule(). Otherwise the same first element
				// comes back forever. A true return means that module's save prompt was cancelled,
				// and the whole patch delete stops there.
				Module module = (Module) modules.firstElement(); // leave it in list
				if( module.delete() ) return true;
			}
		
			return super.delete();
		}
		else
		{
			return true;
		}
	}

////////////////////////////////////////////////
	void setupMenus()
	{
		menuBar = new MenuBar();

		fileMenu = new Menu( "File", true );
		MenuItem mi;
		
		mi = new MenuItem( "Open Patch..." );
		mi.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					Patch newPatch = addPatchFromFile();
					if( newPatch != null )
					{
						newPatch.edit();
					}
				}
			} );
		fileMenu.add( mi );
		
		mi = new MenuItem( "Save" );
		mi.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if( savePathName == null )
					{
						saveAs();
					}
					else
					{
						saveAs( savePathName );
					}
				}
			} );
		fileMenu.add( mi );
		
		mi = new MenuItem( "Save As..." );
		mi.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e) { saveAs(); }
			} );
		fileMenu.add( mi );
		
		mi = new MenuItem( "Export as Java Source..." );
		mi.setEnabled( false );
		mi.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e) { generateSource(); }
			} );
		fileMenu.add( mi );
		
		menuBar.add( fileMenu );
		
		editMenu = new Menu( "Edit", true );
		mi = new MenuItem( "Delete" );
		mi.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e) { patchPanel.deleteSelected(); }
			} );
		editMenu.add( mi );
		
		menuBar.add( editMenu );
		
		viewMenu = new Menu( "View", true );
		mi = new MenuItem( "Main Window" );
		mi.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					Wire.showMain();
				}
			} );
		viewMenu.add( mi );
			
		mi = new MenuItem( "Parent" );
		mi.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if( patch != null ) patch.show();
				}
			} );
		viewMenu.add( mi );
	
		menuBar.add( viewMenu );

		addMenu = new Menu( "Add", true );
		{
			// Oscillators
			Menu oscillatorsMenu = new Menu( "Oscillators" );
			addMenu.add( oscillatorsMenu );
			addUnitItem( oscillatorsMenu, "ImpulseOscillator, impOsc" );
			addUnitItem( oscillatorsMenu, "ImpulseOscillatorBL, impOscBl" );
			addUnitItem( oscillatorsMenu, "PulseOscillator, plsOsc" );
			addUnitItem( oscillatorsMenu, "PulseOscillatorBL, plsOscBl" );
			addUnitItem( oscillatorsMenu, "SawtoothOscillator, sawOsc" );
			addUnitItem( oscillatorsMenu, "SawtoothOscillatorBL,sawOscBl" );
			addUnitItem( oscillatorsMenu, "SineOscillator, sinOsc" );
			addUnitItem( oscillatorsMenu, "SquareOscillator, sqrOsc" );
			addUnitItem( oscillatorsMenu, "SquareOscillatorBL, sqrOscBl" );
			addUnitItem( oscillatorsMenu, "TriangleOscillator, triOsc" );
		
			// Samplers
			Menu samplersMenu = new Menu( "Samplers" );
			addMenu.add( samplersMenu );
			addUnitItem( samplersMenu, "SampleReader_16F1, s16f1rd" );
			addUnitItem( samplersMenu, "SampleReader_16F2, s16f2rd" );
			addUnitItem( samplersMenu, "SampleReader_16V1, s16v1rd" );
			addUnitItem( samplersMenu, "SampleWriter_16F1, s16f1wr" );
			addUnitItem( samplersMenu, "SampleWriter_16F2, s16f2wr" );
			
			// Filters
			Menu filtersMenu = new Menu( "Filters" );
			addMenu.add( filtersMenu );
			addUnitItem( filtersMenu, "Filter_LowPass, lowPass" );
			addUnitItem( filtersMenu, "Filter_HighPass, highPass" );
			addUnitItem( filtersMenu, "Filter_BandPass, bandPass" );
			addUnitItem( filtersMenu, "Filter_BandStop, bandStop" );
			addUnitItem( filtersMenu, "Filter_PeakingEQ, peakEQ" );
			addUnitItem( filtersMenu, "Filter_LowShelf, lowShelf" );
			addUnitItem( filtersMenu, "Filter_HighShelf, highShelf" );
			addUnitItem( filtersMenu, "Filter_1o1p, flt1o1p" );
			addUnitItem( filtersMenu, "Filter_1o1p1z, flt1o1p1z" );
			addUnitItem( filtersMenu, "Filter_1o1z, flt1o1z" );
			addUnitItem( filtersMenu, "Filter_2o2p, flt2o2p" );
			addUnitItem( filtersMenu, "Filter_2o2p2z, flt2o2p2z" );
			addUnitItem( filtersMenu, "Filter_StateVariable, fltSVF" );
			addUnitItem( filtersMenu, "DelayUnit, delay" );
			addUnitItem( filtersMenu, "InterpolatingDelayUnit, iDelay" );

			// Arithmetic
			Menu arithmeticMenu = new Menu( "Arithmetic" );
			addMenu.add( arithmeticMenu );
			addUnitItem( arithmeticMenu, "AddUnit, add" );
			addUnitItem( arithmeticMenu, "CompareUnit, compare" );
			addUnitItem( arithmeticMenu, "CrossFade, xfade" );
			addUnitItem( arithmeticMenu, "DivideUnit, div" );
			addUnitItem( arithmeticMenu, "LatchUnit, latch" );
			addUnitItem( arithmeticMenu, "IntegrateUnit, intgrt" );
			addUnitItem( arithmeticMenu, "MaximumUnit, max" );
			addUnitItem( arithmeticMenu, "MinimumUnit, min" );
			addUnitItem( arithmeticMenu, "MultiplyAddUnit, multAdd" );
			addUnitItem( arithmeticMenu, "MultiplyUnit, mult" );
			addUnitItem( arithmeticMenu, "PanUnit, pan" );
			addUnitItem( arithmeticMenu, "SchmidtTrigger, schmidt" );
			addUnitItem( arithmeticMenu, "SelectUnit, select" );
			addUnitItem( arithmeticMenu, "SubtractUnit, sub" );
			
			// Control
			Menu controlMenu = new Menu( "Control" );
			addMenu.add( controlMenu );
			addUnitItem( controlMenu, "EnvelopePlayer, envPlay" );
			addUnitItem( controlMenu, "ExponentialLag, expLag" );
			addUnitItem( controlMenu, "LinearLag, linLag" );
			addUnitItem( controlMenu, "ParabolicEnvelope, prblEnv" );
			addUnitItem( controlMenu, "PanControlUnit, panCtrl" );
			addUnitItem( controlMenu, "PeakFollower, peakFlwr" );
			addUnitItem( controlMenu, "PitchDetector, pitchDet" );

			// I/O
			Menu ioMenu = new Menu( "I/O" );
			addMenu.add( ioMenu );
			addUnitItem( ioMenu, "LineOut, lineOut" );
			addUnitItem( ioMenu, "LineIn, lineIn" );
	
			// Noise
			Menu noiseMenu = new Menu( "Noise" );
			addMenu.add( noiseMenu );
			addUnitItem( noiseMenu, "PinkNoise, pinkNse" );
			addUnitItem( noiseMenu, "RedNoise, redNse" );
			addUnitItem( noiseMenu, "WhiteNoise, wtNoise" );

			// Data
			Menu dataMenu = new Menu( "Data" );
			addMenu.add( dataMenu );
			addMiscItem( dataMenu, "EnvelopeModule, envelope" );
			addMiscItem( dataMenu, "SampleModule, sample" );

			// External Ports
			Menu externalPortsMenu = new Menu( "External Ports" );
			addMenu.add( externalPortsMenu );
			addMiscItem( externalPortsMenu, "InputPort, input" );
			addMiscItem( externalPortsMenu, "VariablePort, varPort" );
			addMiscItem( externalPortsMenu, "EnvelopeQueuePort, envelopePort" );
			addMiscItem( externalPortsMenu, "SampleQueuePort, samplePort" );
			addMiscItem( externalPortsMenu, "OutputPort, output" );

			// Miscellaneous
			Menu miscellaneousMenu = new Menu( "Miscellaneous" );
			addMenu.add( miscellaneousMenu );
			addMiscItem( miscellaneousMenu, "NumericTextModule" );
			addMiscItem( miscellaneousMenu, "NumericFaderModule" );
			addMiscItem( miscellaneousMenu, "NumericKnobModule" );
			addMiscItem( miscellaneousMenu, "VuDisplayModule" );
			addMiscItem( miscellaneousMenu, "Comment" );
			
		}
		
		mi = new MenuItem( "Empty Patch" );
		mi.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e) { addEmptyPatch(); }
			} );
		addMenu.add( mi );
		
		mi = new MenuItem( "Patch from File..." );
		mi.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e) { addPatchFromFile(); }
			} );
		addMenu.add( mi );
		
		mi = new MenuItem( "Circuit by Name..." );
		mi.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e) { addCircuitByName(); }
			} );
		addMenu.add( mi );

		menuBar.add( addMenu );
	}

////////////////////////////////////////////////
	public void noteOn( int tag, double freq, double amp )
	{
		for( int i=0; i<modules.size(); i++ )
		{
			Module module = (Module) modules.elementAt(i);
			module.noteOn( tag, freq, amp );
		}
	}
	
////////////////////////////////////////////////
	public void noteOff( int tag )
	{
		for( int i=0; i<modules.size(); i++ )
		{
			Module module = (Module) modules.elementAt(i);
			module.noteOff( tag );
		}
	}
	
	int lastKeyDown = -1;

	/**
	 * The position of each character in this string is the note index passed to
	 * convertIndexToFreq(). Only these characters play, and only as typed, so shifted letters are
	 * ignored.
	 */
	static String keyboard = "zxcvbnmasdfghjqwertyu1234567";
	
////////////////////////////////////////////////
	double convertIndexToFreq( int index )
	{
		int semiTones[] = {0, 2, 4, 5, 7, 9, 11};
		int octave = index / semiTones.length;
		int note = semiTones[ index % semiTones.length];
		int pitch = 48 + note + (12 * octave);
		double freq = EqualTemperedTuning.getMIDIFrequency( pitch );
		return freq;
	}

////////////////////////////////////////////////
	boolean startNoteByKey( int keyChar ) throws SynthException
	{
		boolean handled = true;
		int index = keyboard.indexOf(keyChar);
		if ( index < 0 )
		{
			handled = false;
		}
		else
		{
			double freq = convertIndexToFreq( index );
			// The current tick count is used as the note tag.
			noteOn( Synth.getTickCount(), freq, 0.5 );
		}
		return handled;
	}

////////////////////////////////////////////////
	public void keyPressed( KeyEvent e )
	{
		char keyChar = e.getKeyChar();

		// Auto-repeat sends keyPressed again for a held key, and this check keeps that from
		// retriggering the note. Only one key is tracked. Pressing a second key while the first is
		// held makes the second one current, and releasing the first then sends no noteOff.
		if (keyChar != lastKeyDown) {
			lastKeyDown = keyChar;
			startNoteByKey( keyChar );
		}
	}

////////////////////////////////////////////////
	public void keyTyped( KeyEvent e )
	{
	}

////////////////////////////////////////////////
	public void keyReleased( KeyEvent e )
	{
		// lastKeyDown is -1 when no key is held. noteOff goes out only when the tracked key is
		// released.
		if (e.getKeyChar() == lastKeyDown) {
			lastKeyDown = -1;
			noteOff( Synth.getTickCount() );
		}
	}

////////////////////////////////////////////////
	void setupTopPanel()
	{
		topPanel = new Panel();
        topPanel.setLayout( new GridLayout( 1, 0 ) );
		topPanel.add( modifiedLabel = new Label( "--------", Label.CENTER ) );
        // Index 1 puts the fader readout right after the modified label. GridLayout(1, 0) means
        // one row with as many columns as there are components.
        topPanel.add( faderLabel = new Label( "0.0"), 1 );
		topPanel.setBackground( Color.gray.brighter() );
		
		keyButton = new Button( "Play Keys" );
		keyButton.addKeyListener( this );
		keyButton.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Clicking the button gives it focus so that key events reach this
					// KeyListener.
					keyButton.requestFocus();
				}
			} );
		 
		topPanel.add( keyButton );
		frame.add( "North", topPanel );
	}
	
	/**
	 * tempType is a side output of extractNameType(). The menu handlers read it right after that
	 * call, so no other call to extractNameType() may come in between.
	 */
	String tempType;
	
////////////////////////////////////////////////
	void showFaderValue( double value )
	{
		if( faderLabel != null )
		{
			faderLabel.setText( NumericOutput.doubleToString( value, 8, 5 ) );
		}
	}

////////////////////////////////////////////////
	void setupPatchWindow( String name )
	{	
		frame = new Frame( name );
		frame.addWindowListener( new WindowAdapter()
			{
				public void windowClosing( WindowEvent e)
				{
					// Closing the window only hides it. The patch and its modules stay alive, and
					// removal goes through delete().
					e.getWindow().hide();
				}
			});
		setupTopPanel();
		patchPanel = new PatchPanel( this );
		frame.add( "Center", patchPanel );

		// The window opens at a random spot, x from 200 to 249 and y from 100 to 149, at 500 by
		// 500 pixels.
		frame.reshape( 200 + (int)(50 * Math.random()), 100 + (int)(50 * Math.random()), 500, 500 );
		
		setupMenus();
		frame.setMenuBar( menuBar );
		
		String text = "This patch has been modified. Save changes to disk?";
		// The dialog is one row high and the message length plus 4 columns wide.
		saveIfNeededDialog = new MessageDialog( frame, 1, text.length()+4,
				"Yes", "No", "Cancel");
		saveIfNeededDialog.setText( text );
		saveIfNeededDialog.resize( 420, 120 );
	}

////////////////////////////////////////////////
	synchronized String makeNameUnique( String name )
	{
		// Digits are appended from 2 upward. If "osc" is taken, the result is "osc2", then "osc3",
		// and so on. After 5000 tries the result is name + "_BAD", which is returned without
		// checking whether it is taken.
		String newName = name;
		int i = 2;
		while( (findModule(newName) != null) )
		{
			newName = name + i;
			i++;
			if( i > 5000 )
			{
				newName = name + "_BAD";
				break;
			}
		}
		return newName;
	}

////////////////////////////////////////////////
	String extractNameType( String actionString, String defName )
	{
		String newName;
		int comma = actionString.indexOf( ',' );
		// With "SineOscillator, sinOsc", the type is "SineOscillator" and the name is "sinOsc",
		// after skipping spaces. The space is optional, as in "SawtoothOscillatorBL,sawOscBl".
		// With no comma, or a comma in the first position, the whole string is the type and
		// defName is the name.
		if( comma > 0 )
		{
			tempType = (String) actionString.substring( 0, comma );
			int i = comma + 1;
			while( actionString.charAt(i) == ' ' ) i++;
			newName = actionString.substring( i, actionString.length() );
		}
		else
		{
			tempType = actionString;
			newName = defName;
		}
		return makeNameUnique( newName );
	}

////////////////////////////////////////////////
	void addUnitItem( Menu parent, String text )
	{
		MenuItem mi = new MenuItem( text );
		parent.add( mi );
		mi.setActionCommand( text );
		mi.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					String actionString = (String) e.getActionCommand();
					String name = extractNameType( actionString, "unit" );
					addUnit( name, tempType, 0.0, true );
				}
			} );
	}

////////////////////////////////////////////////
	void addMiscItem( Menu parent, String text )
	{
		MenuItem mi = new MenuItem( text );
		parent.add( mi );
		mi.setActionCommand( text );
		mi.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					String actionString = (String) e.getActionCommand();
					String name = extractNameType( actionString, "misc" );
					addMisc( name, tempType, true );
					
				}
			} );
	}

////////////////////////////////////////////////
	void test1()
		throws SynthException
	{
		Module module1 = addMisc( "misc1", "NumericTextModule" );
		module1.setLocation( 50, 100 );
	
		module1 = addUnit( "sine1", "SineOscillator", 0.0, false );
		module1.setLocation( 200, 200 );
		
		module1 = addUnit( "out", "LineOut", 0.0, false );
		module1.setLocation( 400, 100 );
	}
	
////////////////////////////////////////////////
	String getTagName()
	{
		return "patch";
	}
	
////////////////////////////////////////////////
	void setPathName( File file )
	{
		className = extractClassName( file );
		savePathName = file.getAbsolutePath();
		
		// May be called before the view is created.
		if( frame != null )
		{
			frame.setTitle( savePathName );
		}
	}
	
////////////////////////////////////////////////
	public UnitModule addUnit( String objectName, String unitClassName, double parameter, boolean interactive )
	{
		UnitModule module = null;
		try
		{
			// Class names listed in paramUnitRemaps are built as wire wrapper modules instead of
			// jsyn units. Only for these does parameter apply, and only when not interactive. An
			// interactive build edits the module before the unit is made.
			String remapClassName = (String) paramUnitRemaps.get( unitClassName );
			if( remapClassName == null )
			{
				SynthSound unit = (SynthSound) makeObject("com.softsynth.jsyn."+unitClassName);
				if( unit != null )
				{
					module = new UnitModule( unit );
				}
				else
				{
					TextOutput.println( "Could not create " + unitClassName );
				}
			}
			else
			{
				ParameterizedUnitModule pmodule = (ParameterizedUnitModule) makeObject("com.softsynth.wire." + remapClassName );
				if( interactive )
				{
					pmodule.setPatch( this );
					pmodule.editBeforeMake();
				}
				else
				{
					pmodule.setParameter( parameter );
				}
					
				pmodule.remakeUnit();
				module = pmodule;
			}
			module.setup( this, objectName, unitClassName );
			if( interactive )
			{
				module.editAfterMake();
			}
			addModule( module );
			// The sound is started only after the module has been set up and added to the patch.
			module.getSound().start();
		}
		catch( SynthException e)
		{
			TextOutput.println( "Error adding " + unitClassName + e );
			e.printStackTrace();
		}
		return module;
	}

////////////////////////////////////////////////
	public Module addMisc( String objectName, String miscClassName )
	{
		return addMisc( objectName, miscClassName, false );
	}
	
	//////////////////////////////////////////////
	public Module addMisc( String objectName, String miscClassName, boolean interactive  )
	{
		Module module = (Module) makeObject( "com.softsynth.wire."+miscClassName );
		if( module != null )
		{
			module.setup( this, objectName, miscClassName );
			if( interactive )
			{
				// In interactive mode the module is added only if its editor returns true.
				if( module.edit() ) addModule( module );
			}
			else
			{
				addModule( module );
			}
		}
		else
		{
			TextOutput.println( "Could not make module " + miscClassName );
		}
		return module;
	}
	
////////////////////////////////////////////////
	Object makeObject( String className )
	{
		Class myClass = null;
		Object object = null;
		try
		{
			myClass = Class.forName( className );
			try
			{
				object = myClass.newInstance();
			}
			catch( java.lang.InstantiationException e ) 
			{
				TextOutput.println( "Could not instantiate " + className + e );
			}
			catch( java.lang.IllegalAccessException e ) 
			{
				TextOutput.println( "Illegal access to " + className + e );
			}
		}
		catch( java.lang.ClassNotFoundException e )
		{
			TextOutput.println( "Could not find " + className );
		}
		return object;
	}
	
////////////////////////////////////////////////
	String extractRootName( File file )
	{
    		String pathName = file.getName();
    		// Remove extension
		int dot = pathName.indexOf( '.' );
		if( dot > 0 )
		{
			pathName = pathName.substring( 0, dot );
		}
		return pathName;
	}
	
////////////////////////////////////////////////
	String extractClassName( File file )
	{
		String className = extractRootName( file );
		char firstChar = className.charAt(0);
		if( Character.isLowerCase(firstChar) )
		{
			// Force first char to be upper case.
			StringBuffer nameBuffer = new StringBuffer( className );
			// This uses an ASCII offset, so "myPatch.xml" becomes "MyPatch".
			int upper = nameBuffer.charAt(0) - 'a' + 'A';
			nameBuffer.setCharAt( 0, (char) upper);
			className = nameBuffer.toString();
		}
		return className;
	}

////////////////////////////////////////////////
	void generateSource()
	{
	}

////////////////////////////////////////////////
	public void generateSource( IndentingWriter writer, int stage ) throws IOException
	{
		super.generateSource( writer, stage );
		
		switch( stage )
		{
		case 0:
			writer.println( className + " " + getName() + ";" );
			break;
			
		case 1:
			writer.println( "add( " + getName() + " = new " + className + "(synthContext) );" );
			break;
			
		case 3:
			writer.println( getName() + ".setStage( time, stage);" );
			break;
		}
	}
	
////////////////////////////////////////////////
	void generateTopSource( IndentingWriter writer, String nameOfClass ) throws IOException
	{
	}
	
////////////////////////////////////////////////
	void saveContentsToStream( SaveAsStream stream ) throws IOException
	{
		Rectangle bounds = null;
		if( patchPanel != null )
		{
			// patchPanel's parent is the frame it was added to in setupPatchWindow(), so the saved
			// bounds are those of the patch window. Without a window, null is passed.
			bounds = ((Frame) patchPanel.getParent()).bounds();
		}
		stream.begin( bounds );
		
		int i;
		for( i=0; i<modules.size(); i++ )
		{
			Module module = (Module) modules.elementAt(i);
			module.saveToStream( stream, 1 );
		}
		// A second pass runs so that every module's stage-1 output comes before any stage-2
		// output.
		for( i=0; i<modules.size(); i++ )
		{
			Module module = (Module) modules.elementAt(i);
			module.saveToStream( stream, 2 );
		}
		
		stream.end();
	}
	
////////////////////////////////////////////////
	public boolean saveTreeIfNeeded()
	{
		boolean result = false;
		for( int i=0; i<modules.size(); i++ )
		{
			Module module = (Module) modules.elementAt(i);
			result = module.saveTreeIfNeeded();
			if( result )
			{
				return result;
			}
		}
		// Children are asked before this patch. If any child cancels, the method returns at once,
		// before this patch asks. By this point result is always false, so this reduces to
		// saveIfNeeded().
		result = result || saveIfNeeded();
		return( result );
	}

////////////////////////////////////////////////
	boolean saveIfNeeded()
	{
		boolean cancel = false;
		// The prompt appears only when the patch is modified and holds more than one module. A
		// patch with zero or one module is dropped without asking.
		if( getModified() && (modules.size() > 1) )
		{
			show();
			Point location = frame.getLocation();
			location.x += 20;
			location.y += 50;
			saveIfNeededDialog.setLocation( location );
			int result = saveIfNeededDialog.ask();
			System.out.println("result = " + result);
			// The answers follow the button order given to the dialog: 0 is Yes, 1 is No and 2 is
			// Cancel. No leaves cancel false, so the changes are discarded.
			if( result == 0 )
			{
				// saveAs() returns true when the file chooser is dismissed, so backing out there
				// cancels the close, just like the Cancel button.
				cancel = saveAs();
			}
			else if( result == 2 )
			{
				cancel = true;
			}
		}
		return cancel;
	}

////////////////////////////////////////////////
	boolean saveAs()
	{
		String pathName = Wire.browseSave( savePathName );
		// A null path from the chooser means the user cancelled. true is returned so callers can
		// abort.
		if( pathName == null ) return true; // cancel
		// Force extension to be XML.
		if( !pathName.endsWith(".xml") )
		{
			pathName += ".xml";
		}
		saveAs( pathName );
		return false;
	}
	
////////////////////////////////////////////////
	void saveAs( String pathName )
	{	
		FileOutputStream output;
		File file;
		savePathName = pathName;
		try
		{
			file = new File( savePathName );
			output = new FileOutputStream( file );
			setPathName( file );
			SaveAsStream stream = new SaveAsStream( output );
			saveContentsToStream( stream );
			stream.close();
			output.close();
		}
		catch( java.io.IOException e )
		{
			TextOutput.println( "Could not save to file = " + savePathName);
		}
		catch(java.lang.SecurityException e)
		{
			TextOutput.println( "Caught " + e );
			System.exit(1);
		}
		setModified( false );
	}

////////////////////////////////////////////////
	void saveJacksToStream( SaveAsStream stream, int stage ) throws IOException
	{
		super.saveJacksToStream( stream, stage );
		
		switch( stage )
		{
		case 1:
			// At stage 1 a nested patch writes a link to its own file path, not its contents.
			stream.writeFileLink( savePathName );
			break;
			
		default:
			break;
		}

	}

////////////////////////////////////////////////
	public void drawPatch( Component graphic )
	{
		for( int i=0; i<modules.size(); i++ )
		{
			Module module = (Module) modules.elementAt(i);
			module.drawConnections( graphic );
		}
	}
	
////////////////////////////////////////////////
	Patch addEmptyPatch()
	{
		Patch newPatch = new Patch();
		// An empty patch gets its name before its window, and its title stays "Untitled" until it
		// is saved.
		newPatch.setup( this, makeNameUnique( "patch" ), "Patch" );
		newPatch.setupPatchWindow( "Untitled" );
		addModule( newPatch );
    		return newPatch;
	}
	
//////////////////////////////////////////////
	Patch addPatchFromFile( String name, String pathName )
	{
		// The window is built before loading because modules added while loading only get a panel
		// when patchPanel exists. loadFromFile() also sets the frame title and the modified label.
		// Jacks are set up only after every module has been read.
		Patch newPatch = new Patch();
		newPatch.setupPatchWindow( pathName );
		newPatch.setup( this, name, "Patch" );
		newPatch.loadFromFile( pathName );
		newPatch.setupJacks();
		addModule( newPatch );
    		return newPatch;
	}

	//////////////////////////////////////////////
   public CircuitModule addCircuit( String name, String className  )
   {
      CircuitModule newCircuit = null;
      TextOutput.println( "Patch.addCircuit: name = " + className );

      Object obj = makeObject( className );
      if( !(obj instanceof SynthCircuit)) 
      {
         new MessageDialog("Chosen class is not a subclass of SynthCircuit!", "OK" ).ask();
         return null;
      }

      SynthCircuit theCircuit = (SynthCircuit)obj;
      try
      {
         if( theCircuit != null )
         {
            newCircuit = new CircuitModule( theCircuit );
            newCircuit.setup( this, name, className );
            addModule( newCircuit );
            theCircuit.start();
         }
         else
         {
            TextOutput.println( "Could not create " + className );
         }
      }
      catch( SynthException e)
      {
         TextOutput.println( "Error adding " + className + " " + e );
         e.printStackTrace();
      }
      return newCircuit;
   }


//////////////////////////////////////////////
	SampleModule addSampleFromFile( String name, String pathName )
	{
		SampleModule newSample = new SampleModule();
		newSample.setup( this, name, "Sample" );
		newSample.loadFromFile( pathName );
		addModule( newSample );
    		return newSample;
	}

////////////////////////////////////////////////
	Patch addPatchFromFile()
	{
		// The stored path is turned into the platform's file path form to give the chooser its
		// starting location.
		String pathName = new File(savePathName).getPath(); // convert to file path
		pathName = Wire.browseLoad( pathName );
		if( pathName == null ) return null;
		
		return addPatchFromFile( makeNameUnique("patch"), pathName );
	}

////////////////////////////////////////////////
	CircuitModule addCircuitByName()
	{
		String className;
		
		GetTextDialog nameDialog = new GetTextDialog( frame, "Enter class name:", defaultCircuitName );
		className = nameDialog.ask();
		if( className == null ) return null;
		
		// The field is static, so the last class name entered becomes the default in every patch.
		defaultCircuitName = className;
		return addCircuit( makeNameUnique("circuit"), className );
	}
	
////////////////////////////////////////////////
	void loadFromFile( String pathName )
	{
		FileInputStream input;
		File file;
		
		try
		{
			file = new File(pathName);
			input = new FileInputStream( file );
			CircuitLoader context = new CircuitLoader( this );
			context.load( input );
			
			setPathName( file );
		}
		catch( java.io.IOException e )
		{
			TextOutput.println( "Could not open file = " + pathName );
		}
		catch(java.lang.SecurityException e)
		{
			TextOutput.println( "Caught " + e );
			System.exit(1);
		}
		setModified( false );
	}
////////////////////////////////////////////////
}
