/*
 * Tests saving patches to XML files and reading them back. describe turns a patch into text that
 * covers each module's class, position, jack values and ranges, outgoing wires and module-specific
 * data, recursing into nested patches, so a save and load can be checked by comparing two strings.
 * buildPatch makes a wired patch that uses many module kinds. load writes XML text to a file and
 * loads it while capturing System.out, so tests can check the messages the loader prints.
 */
package com.softsynth.wire;

import static org.junit.Assert.*;

import com.softsynth.jsyn.EnvelopePoints;
import com.softsynth.view.ValueEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PatchFileTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static WireJack jack( Module module, String name )
	{
		return WireFixture.jack( module, name );
	}

	/** Every module's kind, place, data, jack values and outgoing wires, nested patches too. */
	static String describe( Patch patch )
	{
		String[] lines = new String[patch.modules.size()];
		for( int i=0; i<lines.length; i++ )
		{
			Module m = (Module) patch.modules.elementAt(i);
			StringBuffer sb = new StringBuffer( m.getName() + " " + m.getClass().getName() + " " + m.getPanel().getLocation() );
			for( int j=0; j<m.jacks.size(); j++ )
			{
				WireJack jack = (WireJack) m.jacks.elementAt(j);
				// Each jack appears as name/part=value[min,max], and an output adds
				// ->module.jack/part for each wire.
				sb.append( " " + jack.getName() + "/" + jack.getPartIndex() + "=" + jack.get()
					+ "[" + jack.getMin() + "," + jack.getMax() + "]" );
				for( int k=0; jack.isOutput() && (k<jack.getConnectedCount()); k++ )
				{
					WireJack other = jack.getConnected(k);
					sb.append( "->" + other.getModule().getName() + "." + other.getName() + "/" + other.getPartIndex() );
				}
			}
			if( m instanceof Patch ) sb.append( " {" + describe( (Patch) m ) + "}" );
			if( m instanceof ParameterizedUnitModule ) sb.append( " param " + ((ParameterizedUnitModule) m).getParameter() );
			if( m instanceof Comment ) sb.append( " text " + ((Comment) m).textArea.getText() );
			if( m instanceof NumericTextModule ) sb.append( " text " + ((NumericTextModule) m).getText() );
			if( m instanceof QueuedDataModule ) sb.append( " autostop " + ((QueuedDataModule) m).getAutoStop() );
			if( m instanceof SampleModule )
			{
				SampleModule s = (SampleModule) m;
				sb.append( " sample " + s.getSample().getNumFrames() + "x" + s.getSample().getChannelsPerFrame()
					+ " at " + s.getSample().getBaseFrequency() );
			}
			if( m instanceof EnvelopeModule )
			{
				EnvelopePoints points = ((EnvelopeModule) m).points;
				for( int k=0; k<points.size(); k++ ) sb.append( " " + points.getDuration(k) + ":" + points.getValue(k) );
				sb.append( " sustain " + points.getSustainBegin() + "-" + points.getSustainEnd()
					+ " release " + points.getReleaseBegin() + "-" + points.getReleaseEnd() );
			}
			lines[i] = sb.toString();
		}
		// Sorting makes the text independent of module order; each line starts with the module
		// name.
		Arrays.sort( lines );
		return String.join( "\n", lines );
	}

	/** A patch with every kind of module that saves something of its own, wired together. */
	static Patch buildPatch()
	{
		Patch patch = WireFixture.subPatch();
		UnitModule osc = patch.addUnit( "osc", "SineOscillator", 0.0, false );
		UnitModule delay = patch.addUnit( "delay", "DelayUnit", 0.25, false );
		CircuitModule circuit = patch.addCircuit( "circ", "com.softsynth.jsyn.circuits.FilteredSawtoothBL" );
		NumericTextModule text = (NumericTextModule) patch.addMisc( "freq", "NumericTextModule" );
		// Jack values and bounds, comment text, sample size and base frequency, auto-stop flags
		// and the envelope's release loop are all set, so the round trip has to carry each of
		// them.
		jack( text, "text" ).set( 330.5 );
		Module fader = patch.addMisc( "fader", "NumericFaderModule" );
		jack( fader, "fader" ).setMin( -2.0 );
		jack( fader, "fader" ).setMax( 2.0 );
		jack( fader, "fader" ).set( 0.5 );
		Module knob = patch.addMisc( "knob", "NumericKnobModule" );
		jack( knob, "fader" ).set( 0.75 );
		Module vu = patch.addMisc( "vu", "VuDisplayModule" );
		jack( vu, "vu" ).setMin( -3.0 );
		jack( vu, "vu" ).setMax( 3.0 );
		patch.addMisc( "note", "Comment" ).setComment( "hello there" );
		SampleModule sample = patch.addSample( "smp", 100, 2 );
		sample.getSample().setBaseFrequency( 220.0 );
		sample.setAutoStop( true );
		EnvelopeModule envelope = (EnvelopeModule) patch.addMisc( "env", "EnvelopeModule" );
		envelope.points.setReleaseLoop( 2, 2 );
		envelope.setAutoStop( true );
		UnitModule player = patch.addUnit( "envPlay", "EnvelopePlayer", 0.0, false );
		UnitModule reader = patch.addUnit( "reader", "SampleReader_16F2", 0.0, false );

		Patch inner = patch.addEmptyPatch( "inner" );
		InputPort pitch = (InputPort) inner.addMisc( "pitch", "InputPort" );
		pitch.portJack.setMin( 20.0 );
		pitch.portJack.setMax( 2000.0 );
		pitch.portJack.set( 440.0 );
		Module out = inner.addMisc( "out", "OutputPort" );
		UnitModule innerOsc = inner.addUnit( "innerOsc", "SawtoothOscillator", 0.0, false );
		jack( pitch, "output" ).connect( jack( innerOsc, "frequency" ) );
		jack( innerOsc, "output" ).connect( jack( out, "input" ) );

		jack( text, "output" ).connect( jack( osc, "frequency" ) );
		jack( osc, "output" ).connect( jack( delay, "input" ) );
		jack( fader, "output" ).connect( jack( circuit, "amplitude" ) );
		jack( knob, "output" ).connect( jack( inner, "pitch" ) );
		jack( inner, "out" ).connect( jack( vu, "*" ) );
		jack( envelope, "output" ).connect( jack( player, "envelopePort" ) );
		jack( sample, "output" ).connect( jack( reader, "samplePort" ) );
		// actionPerformed and valueChanged send the current values down the wires, and the typo
		// module's abc turns into Error!.
		text.actionPerformed( null );
		((NumericValueModule) fader).valueChanged( new ValueEvent( fader, 0.5 ) );
		((NumericValueModule) knob).valueChanged( new ValueEvent( knob, 0.75 ) );
		NumericTextModule typo = (NumericTextModule) patch.addMisc( "typo", "NumericTextModule" );
		jack( typo, "output" ).connect( jack( osc, "amplitude" ) );
		typo.setText( "abc" );
		typo.actionPerformed( null );
		// Each module gets its own place: the module at index i sits at (10 + 20i, 15 + 10i), so
		// the third one is at (50, 35).
		for( int i=0; i<patch.modules.size(); i++ )
		{
			((Module) patch.modules.elementAt(i)).setLocation( 10 + 20 * i, 15 + 10 * i );
		}
		return patch;
	}

	@Test
	public void savedPatchLoadsBackIntoTheSameModulesValuesAndWires() throws Exception
	{
		Patch patch = buildPatch();
		File file = folder.newFile( "all.xml" );
		patch.saveAs( file );
		// A successful save puts the file path in the title, clears the modified flag and shows
		// --- in the modified label.
		assertTrue( patch.frame.getTitle().endsWith( file.getPath() ) );
		assertFalse( patch.getModified() );
		assertEquals( "---", patch.modifiedLabel.getText() );

		// The loaded copy matches module for module, keeps the editor bounds, and gets 330.5 on
		// the oscillator's frequency from the saved text module.
		Patch loaded = WireFixture.top().addPatchFromFile( "loaded", file );
		loaded.edit();
		assertTrue( loaded.frame.isShowing() );
		assertFalse( loaded.getModified() );
		assertEquals( patch.getEditorBounds(), loaded.getEditorBounds() );
		assertEquals( describe( patch ), describe( loaded ) );
		assertEquals( 330.5, jack( loaded.findModule( "osc" ), "frequency" ).get(), 0.0 );
		assertEquals( "Error!", ((NumericTextModule) loaded.findModule( "typo" )).getText() );
		Patch inner = (Patch) loaded.findModule( "inner" );
		// A nested patch shows --- until it is changed, then Mod.
		assertEquals( "---", inner.modifiedLabel.getText() );
		inner.addMisc( "more", "Comment" );
		assertEquals( "Mod", inner.modifiedLabel.getText() );

		patch.addMisc( "more", "Comment" );
		// A save into a folder that does not exist returns true and leaves the patch marked
		// modified.
		assertTrue( patch.saveAs( new File( folder.getRoot(), "missing/all.xml" ) ) );
		assertTrue( patch.getModified() );
	}

	@Test
	public void linkedSubPatchIsFoundBesideThePatchFile() throws Exception
	{
		Patch patch = WireFixture.subPatch();
		Patch inner = patch.addEmptyPatch( "inner" );
		inner.addUnit( "noise", "WhiteNoise", 0.0, false );
		inner.addUnit( "out", "LineOut", 0.0, false );
		File dir = folder.newFolder( "linked" );
		// The inner patch is saved to its own file first; loading the outer file then ties the
		// loaded inner patch to inner.xml in the same folder, with the same contents.
		inner.saveAs( new File( dir, "inner.xml" ) );
		patch.saveAs( new File( dir, "outer.xml" ) );

		Patch loaded = WireFixture.top().addPatchFromFile( "loaded", new File( dir, "outer.xml" ) );
		Patch loadedInner = (Patch) loaded.findModule( "inner" );
		assertEquals( new File( dir, "inner.xml" ), loadedInner.getFile() );
		assertEquals( describe( inner ), describe( loadedInner ) );
	}

	static String load( Patch patch, String xml, File file ) throws Exception
	{
		FileWriter writer = new FileWriter( file );
		writer.write( xml );
		writer.close();
		// System.out is swapped for a buffer during loading and restored in finally even if
		// loading throws; the loader's printed messages are returned.
		PrintStream stdout = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut( new PrintStream( log, true ) );
		try
		{
			patch.loadFromFile( file );
		}
		finally
		{
			System.setOut( stdout );
		}
		return log.toString();
	}

	/**
	 * The first connection names a port that LineOut lacks and the second targets part 1 of its
	 * input, so loads check both a reported bad port and a wire to a non-zero part.
	 */
	static final String UNITS = "<unit name=\"osc\" type=\"SineOscillator\" xpos=\"50\" ypos=\"60\"></unit>\n"
		+ "<unit name=\"out\" type=\"LineOut\" xpos=\"200\" ypos=\"60\"></unit>\n"
		+ "<connection><source name=\"osc\" port=\"output\" part=\"0\"/><target name=\"out\" port=\"nothere\" part=\"0\"/></connection>\n"
		+ "<connection><source name=\"osc\" port=\"output\" part=\"0\"/><target name=\"out\" port=\"input\" part=\"1\"/></connection>\n";

	@Test
	public void oldFilesUsePatchForGroupAndMissingPortsAreReported() throws Exception
	{
		Patch patch = WireFixture.subPatch();
		// Version 0.8 files wrap the modules in patch rather than group; positions are still read,
		// and only the valid wire is made.
		String log = load( patch, "<?xml version=\"1.0\"?>\n<wiredoc version=\"0.8\">\n"
			+ "<patch xpos=\"10\" ypos=\"20\" width=\"400\" height=\"300\">\n" + UNITS + "</patch>\n</wiredoc>\n",
			folder.newFile( "old.xml" ) );
		Module out = patch.findModule( "out" );
		assertEquals( 60, out.getPanel().getLocation().y );
		assertEquals( 1, out.getJack( "input", 1 ).getConnectedCount() );
		assertEquals( 0, out.getJack( "input", 0 ).getConnectedCount() );
		assertTrue( log, log.contains( "missing port" ) );
	}

	@Test
	public void laterVersionWarnsAndStillLoads() throws Exception
	{
		Patch patch = WireFixture.subPatch();
		// A version newer than the reader's prints a warning, but the modules and wires still
		// load.
		String log = load( patch, "<?xml version=\"1.0\"?>\n<wiredoc version=\"2.0\">\n<group>\n" + UNITS
			+ "</group>\n</wiredoc>\n", folder.newFile( "new.xml" ) );
		assertTrue( log, log.contains( "later version" ) );
		assertEquals( 1, patch.findModule( "out" ).getJack( "input", 1 ).getConnectedCount() );
	}

	@Test
	public void markupInTextSurvivesSaveAndPasteAndAnUnknownUnitIsLeftOut() throws Exception
	{
		Patch patch = WireFixture.subPatch();
		// The text holds &, <, > and quotes, and is used both as a comment and as a module name.
		String text = "Bass & drums <in> \"4/4\"";
		patch.addMisc( "note", "Comment" ).setComment( text );
		UnitModule osc = patch.addUnit( text, "SineOscillator", 0.0, false );
		UnitModule out = patch.addUnit( "out", "LineOut", 0.0, false );
		jack( osc, "output" ).connect( jack( out, "input" ) );
		File file = folder.newFile( "markup.xml" );
		patch.saveAs( file );
		assertEquals( describe( patch ), describe( WireFixture.top().addPatchFromFile( "loaded", file ) ) );
		// Selecting everything in a 1000 by 1000 area and pasting it into a fresh patch keeps the
		// text and the wire.
		patch.selectBoundedModules( new java.awt.Rectangle( 0, 0, 1000, 1000 ) );
		patch.copySelected();
		Patch pasted = WireFixture.subPatch();
		pasted.paste();
		assertEquals( text, ((Comment) pasted.findModule( "note" )).textArea.getText() );
		assertSame( pasted.findModule( "out" ), jack( pasted.findModule( text ), "output" ).getConnected(0).getModule() );

		Patch unknown = WireFixture.subPatch();
		// An unknown unit type is inserted before out: it is logged and left out, while the rest
		// of the file, including the wire to out, still loads.
		String log = load( unknown, "<?xml version=\"1.0\"?>\n<wiredoc version=\"1.0\">\n<group>\n"
			+ UNITS.replace( "<unit name=\"out\"", "<unit name=\"odd\" type=\"NoSuchUnit\"></unit>\n<unit name=\"out\"" )
			+ "</group>\n</wiredoc>\n", folder.newFile( "unknown.xml" ) );
		assertTrue( log, log.contains( "Could not create NoSuchUnit" ) );
		assertNull( unknown.findModule( "odd" ) );
		assertEquals( 1, unknown.findModule( "out" ).getJack( "input", 1 ).getConnectedCount() );
	}
}
