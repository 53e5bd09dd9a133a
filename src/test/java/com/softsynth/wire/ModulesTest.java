/*
 * Tests how modules are made from the patch menus and how their jacks drive the engine. Each test
 * builds a sub-patch through WireFixture and adds modules either by menu label or with addUnit,
 * addMisc, addSample or addCircuit. It then wires jacks by name and checks the underlying JSyn
 * ports: values, connections, queued commands and tick times. Answers for the dialogs that menu
 * items and edits open are set with WireFixture.answer before the call that opens them. The
 * helpers below cast a jack's synth port to the JSyn type a check needs, so they throw
 * ClassCastException on a jack of another kind.
 */
package com.softsynth.wire;

import static org.junit.Assert.*;

import com.softsynth.jsyn.DelayUnit;
import com.softsynth.jsyn.SynthDataQueue;
import com.softsynth.jsyn.SynthPort;
import com.softsynth.jsyn.SynthScalarPort;
import com.softsynth.jsyn.SynthSound;
import com.softsynth.jsyn.SynthVariable;
import com.softsynth.view.ValueEvent;

import java.awt.Button;
import java.awt.Component;
import java.awt.Menu;
import java.awt.MenuItem;
import java.io.File;
import java.util.Vector;

import org.junit.Test;

public class ModulesTest
{
	static WireJack jack( Module module, String name )
	{
		return WireFixture.jack( module, name );
	}

	static SynthVariable port( WireJack jack )
	{
		return (SynthVariable) ((SynthWireJack) jack).getSynthPort();
	}

	static SynthScalarPort output( WireJack jack )
	{
		return (SynthScalarPort) ((SynthWireJack) jack).getSynthPort();
	}

	static SynthDataQueue queue( Module module, String name )
	{
		return (SynthDataQueue) ((SynthWireJack) jack( module, name )).getSynthPort();
	}

	/**
	 * The tests take the last element of the module list to be the module that a menu item just
	 * added.
	 */
	static Module last( Patch patch )
	{
		return (Module) patch.modules.lastElement();
	}

	@Test
	public void addMenuUnitsGetOneJackPerPortPartNamedAfterTheirFields() throws Exception
	{
		Patch patch = WireFixture.subPatch();
		String[] menus = { "Oscillators", "Samplers", "Filters", "Arithmetic", "Control", "I/O", "Noise" };
		int count = 0;
		for( int m=0; m<menus.length; m++ )
		{
			Menu menu = (Menu) WireFixture.item( patch.menuBar, menus[m] );
			for( int i=0; i<menu.getItemCount(); i++ )
			{
				String label = menu.getItem(i).getLabel();
				// These items open a parameter or audio-input dialog and are covered by the tests
				// below, so they are skipped here.
				if( label.startsWith( "DelayUnit" ) || label.startsWith( "Interpolating" ) || label.startsWith( "LineIn" ) ) continue;
				WireFixture.choose( patch.menuBar, label );
				UnitModule module = (UnitModule) last( patch );
				// Menu labels read "Type, name", and the module's name starts with the part after
				// the comma: "LineIn, lineIn" gives "lineIn". A label with no comma gives indexOf
				// -1, so the whole label is used.
				assertTrue( label, module.getName().startsWith( label.substring( label.indexOf( ',' ) + 1 ).trim() ) );
				SynthSound sound = module.getSound();
				assertTrue( sound.isStarted() );
				Vector expected = new Vector();
				for( int p=0; p<sound.getNumPorts(); p++ )
				{
					SynthPort synthPort = sound.getPortAt(p);
					// findFieldName must name a public field of the sound that holds this very
					// port, since jacks are looked up by that name.
					assertSame( synthPort, sound.getClass().getField( ObjectExaminer.findFieldName( sound, synthPort ) ).get( sound ) );
					// A multi-part port gets one jack per part, and each of them shares the same
					// synth port.
					for( int part=0; part<synthPort.getNumParts(); part++ )
					{
						WireJack jack = module.getJack( ObjectExaminer.findFieldName( sound, synthPort ), part );
						assertSame( synthPort, ((SynthWireJack) jack).getSynthPort() );
						expected.addElement( jack );
					}
				}
				// The module has no jacks beyond one per port part.
				assertEquals( label, expected.size(), module.jacks.size() );
				count++;
			}
		}
		// With the skipped items left out, 53 menu items are added across the seven menus.
		assertEquals( 53, count );
		// These modules were added by the menu loop above; each port kind gets its own jack class.
		UnitModule player = (UnitModule) patch.findModule( "envPlay" );
		assertTrue( jack( player, "envelopePort" ) instanceof EnvelopeQueueWireJack );
		assertTrue( jack( player, "rate" ) instanceof InputSynthWireJack );
		assertTrue( jack( player, "output" ) instanceof OutputSynthWireJack );
		assertTrue( jack( patch.findModule( "s16f1rd" ), "samplePort" ) instanceof SampleQueueWireJack );
		assertTrue( jack( patch.findModule( "lowPass" ), "Q" ) instanceof VariableSynthWireJack );
	}

	@Test
	public void lineInAsksToEnableAudioInput()
	{
		Patch patch = WireFixture.subPatch();
		// Answering the prompt with Enable Input Only switches the app to input without output,
		// and the LineIn module is still added.
		WireFixture.answer( "Enable Input Only" );
		WireFixture.choose( patch.menuBar, "LineIn, lineIn" );
		assertTrue( Wire.wireApp.isInputEnabled() );
		assertFalse( Wire.wireApp.isOutputEnabled() );
		assertNotNull( patch.findModule( "lineIn" ) );
	}

	@Test
	public void delayUnitsAreMadeWithTheParameterFromTheirDialog()
	{
		Patch patch = WireFixture.subPatch();
		WireFixture.answer( "OK", "0.75", 1 );
		WireFixture.choose( patch.menuBar, "DelayUnit, delay" );
		// The number entered in the dialog becomes the DelayUnit's maximum delay time.
		assertEquals( 0.75, ((DelayUnit) ((UnitModule) patch.findModule( "delay" )).getSound()).getMaxTime(), 0.0 );
		WireFixture.answer( "OK", "0.5", 1 );
		WireFixture.choose( patch.menuBar, "InterpolatingDelayUnit, iDelay" );
		UnitModule module = (UnitModule) patch.findModule( "iDelay" );
		// The interpolating variant gets its own module class and also exposes a delay jack.
		assertTrue( module instanceof InterpDelayUnitModule );
		assertEquals( 0.5, ((DelayUnit) module.getSound()).getMaxTime(), 0.0 );
		assertNotNull( module.getJack( "delay", 0 ) );
	}

	@Test
	public void wiringConnectsTheEngineAndFullInputsDropTheirWire()
	{
		Patch patch = WireFixture.subPatch();
		UnitModule osc = patch.addUnit( "osc", "SineOscillator", 0.0, false );
		UnitModule noise = patch.addUnit( "noise", "WhiteNoise", 0.0, false );
		UnitModule out = patch.addUnit( "out", "LineOut", 0.0, false );
		SynthVariable input = port( jack( out, "input" ) );
		jack( osc, "output" ).connect( jack( out, "input" ) );
		assertTrue( output( jack( osc, "output" ) ).isConnectedTo( input, 0 ) );
		// An input holds one wire: wiring the noise to the already fed input drops the
		// oscillator's wire, both in the editor and in the engine.
		jack( noise, "output" ).connect( jack( out, "input" ) );
		assertFalse( output( jack( osc, "output" ) ).isConnectedTo( input, 0 ) );
		assertEquals( 0, jack( osc, "output" ).getConnectedCount() );
		assertTrue( output( jack( noise, "output" ) ).isConnectedTo( input, 0 ) );
		jack( noise, "output" ).disconnect( jack( out, "input" ) );
		assertFalse( output( jack( noise, "output" ) ).isConnectedTo( input, 0 ) );

		Module text = patch.addMisc( "text", "NumericTextModule" );
		jack( text, "output" ).connect( jack( osc, "frequency" ) );
		jack( text, "output" ).connect( jack( noise, "amplitude" ) );
		// Setting a value on the text module's output pushes it to every input it is wired to.
		jack( text, "output" ).set( 0.3 );
		assertEquals( 0.3, port( jack( osc, "frequency" ) ).getCurrent(), 0.0 );
		assertEquals( 0.3, port( jack( noise, "amplitude" ) ).getCurrent(), 0.0 );
	}

	@Test
	public void numericModulesSendTheirValueToEveryWiredJack() throws Exception
	{
		Patch patch = EditTest.shownPatch();
		UnitModule osc = patch.addUnit( "osc", "SineOscillator", 0.0, false );
		WireFixture.answer( "OK" );
		// A module added from the menu, once its dialog is confirmed, gets the default name misc.
		WireFixture.choose( patch.menuBar, "NumericTextModule" );
		NumericTextModule text = (NumericTextModule) patch.findModule( "misc" );
		VuDisplayModule vu = (VuDisplayModule) patch.addMisc( "vu", "VuDisplayModule" );
		jack( text, "output" ).connect( jack( osc, "frequency" ) );
		jack( text, "output" ).connect( jack( vu, "*" ) );
		text.setLocation( 10, 10 );
		// Waits up to five seconds for the field to be shown, so the widths below come from a real
		// layout.
		for( int i=0; (i<100) && !text.textField.isShowing(); i++ ) Thread.sleep( 50 );
		assertEquals( 25, text.dragger.getWidth() );
		assertEquals( 25, jack( text, "output" ).getComponent().getWidth() );
		assertEquals( 60, text.textField.getWidth() );
		patch.setModified( false );
		// Three backspaces, then 550 and Enter, are typed; the value reaches the oscillator and
		// marks the patch modified.
		WireFixture.type( text.textField, 0, "\b\b\b550\n" );
		assertEquals( 550.0, port( jack( osc, "frequency" ) ).getCurrent(), 0.0 );
		assertTrue( patch.getModified() );
		// Text that is not a number shows Error! and sends nothing, so the frequency stays at 550.
		WireFixture.type( text.textField, 0, "abc\n" );
		assertEquals( "Error!", text.getText() );
		assertEquals( 550.0, port( jack( osc, "frequency" ) ).getCurrent(), 0.0 );
		// The VU display updates on its own, so its value is polled for up to 100 x 20 ms, two
		// seconds.
		for( int i=0; (i<100) && (vu.display.value != 550.0); i++ ) Thread.sleep( 20 );
		assertEquals( 550.0, vu.display.value, 0.0 );

		WireFixture.answer( "OK", "-5", 1 );
		// Editing with -5 entered sets the lower bound of the text jack, and edit returns true
		// here.
		assertTrue( text.edit() );
		assertEquals( -5.0, jack( text, "text" ).getMin(), 0.0 );

		String[] kinds = { "NumericFaderModule", "NumericKnobModule" };
		for( int i=0; i<kinds.length; i++ )
		{
			NumericValueModule control = (NumericValueModule) patch.addMisc( "control", kinds[i] );
			jack( control, "output" ).connect( jack( osc, "amplitude" ) );
			// A value event from the fader or knob is passed on: 0.6 for the fader, 1.6 for the
			// knob, compared within 1e-9.
			control.valueChanged( new ValueEvent( control.valCon, 0.6 + i ) );
			assertEquals( 0.6 + i, port( jack( osc, "amplitude" ) ).getCurrent(), 1e-9 );
			control.getPanel().validate();
			// After validation the control view is 160 pixels wide for both kinds.
			assertEquals( 160, ((Component) control.valCon).getWidth() );
		}
	}

	@Test
	public void portsOfASubPatchPutMatchingJacksOnItsModule()
	{
		Patch patch = WireFixture.subPatch();
		Patch voice = patch.addEmptyPatch( "voice" );
		// Each port module added inside voice exports a jack of the same name on voice's module in
		// the outer patch, and the port type picks the jack kind.
		ExternalPortModule pitch = (ExternalPortModule) voice.addMisc( "pitch", "InputPort" );
		ExternalPortModule q = (ExternalPortModule) voice.addMisc( "q", "VariablePort" );
		ExternalPortModule env = (ExternalPortModule) voice.addMisc( "env", "EnvelopeQueuePort" );
		ExternalPortModule smp = (ExternalPortModule) voice.addMisc( "smp", "SampleQueuePort" );
		ExternalPortModule out = (ExternalPortModule) voice.addMisc( "out", "OutputPort" );
		UnitModule osc = voice.addUnit( "osc", "SawtoothOscillator", 0.0, false );
		UnitModule filter = voice.addUnit( "filter", "Filter_LowPass", 0.0, false );
		UnitModule player = voice.addUnit( "player", "EnvelopePlayer", 0.0, false );
		UnitModule reader = voice.addUnit( "reader", "SampleReader_16F1", 0.0, false );
		// Wiring a port to an inner input copies the port's value and maximum there, 440 and 3000.
		pitch.portJack.setMax( 3000.0 );
		pitch.portJack.set( 440.0 );
		jack( pitch, "output" ).connect( jack( osc, "frequency" ) );
		assertEquals( 440.0, port( jack( osc, "frequency" ) ).getCurrent(), 0.0 );
		assertEquals( 3000.0, jack( osc, "frequency" ).getMax(), 0.0 );
		jack( q, "output" ).connect( jack( filter, "Q" ) );
		jack( env, "output" ).connect( jack( player, "envelopePort" ) );
		jack( smp, "output" ).connect( jack( reader, "samplePort" ) );
		jack( filter, "output" ).connect( jack( out, "input" ) );

		Module text = patch.addMisc( "text", "NumericTextModule" );
		// From outside, one text value of 300 reaches both inner targets through the exported
		// jacks.
		jack( text, "output" ).connect( jack( voice, "pitch" ) );
		jack( text, "output" ).connect( jack( voice, "q" ) );
		jack( text, "output" ).set( 300.0 );
		assertEquals( 300.0, port( jack( osc, "frequency" ) ).getCurrent(), 0.0 );
		assertEquals( 300.0, port( jack( filter, "Q" ) ).getCurrent(), 0.0 );
		WireFixture.answer( "OK" );
		// Confirming the port's edit dialog resends the port's own 440, replacing the 300 sent
		// from outside.
		assertTrue( pitch.edit() );
		assertEquals( 440.0, port( jack( osc, "frequency" ) ).getCurrent(), 0.0 );

		UnitModule lfo = patch.addUnit( "lfo", "SineOscillator", 0.0, false );
		jack( lfo, "output" ).connect( jack( voice, "pitch" ) );
		// In the engine, the outer oscillator feeds the inner frequency input directly.
		assertTrue( output( jack( lfo, "output" ) ).isConnectedTo( port( jack( osc, "frequency" ) ), 0 ) );

		EnvelopeModule envelope = (EnvelopeModule) patch.addMisc( "envelope", "EnvelopeModule" );
		// The sample port and the envelope output share no support bit, so these two cannot be
		// wired together.
		assertEquals( 0, jack( voice, "smp" ).getSupportMask() & jack( envelope, "output" ).getSupportMask() );
		jack( envelope, "output" ).connect( jack( voice, "env" ) );
		// A queued envelope command passes through the exported jack to the player inside voice.
		envelope.queueOn( 5 );
		assertEquals( "queueOn", queue( player, "envelopePort" ).getLastCommand() );

		UnitModule lineOut = patch.addUnit( "lineOut", "LineOut", 0.0, false );
		jack( voice, "out" ).connect( jack( lineOut, "input" ) );
		// The output port's own input serves as the distributor: the inner filter feeds it, it is
		// voice's out port, and it is wired on to the outer LineOut.
		SynthVariable distributor = port( jack( out, "input" ) );
		assertTrue( output( jack( filter, "output" ) ).isConnectedTo( distributor, 0 ) );
		assertTrue( ((SynthWireJack) jack( voice, "out" )).getSynthPort() == distributor );
		assertTrue( distributor.isConnectedTo( port( jack( lineOut, "input" ) ), 0 ) );

		// Renaming a port module renames its exported jack. Deleting it removes that jack and the
		// outer wires on it, leaving 4 of the 5 jacks.
		pitch.setName( "note" );
		assertSame( pitch.exportedJack, jack( voice, "note" ) );
		pitch.delete();
		assertEquals( 4, voice.jacks.size() );
		assertEquals( 0, jack( lfo, "output" ).getConnectedCount() );

		// A port added after voice is already wired still links the outer source to whichever
		// inner input it is wired to, and the link follows rewires and disconnects.
		ExternalPortModule late = (ExternalPortModule) voice.addMisc( "late", "InputPort" );
		UnitModule inner = voice.addUnit( "inner", "SineOscillator", 0.0, false );
		jack( lfo, "output" ).connect( jack( voice, "late" ) );
		jack( late, "output" ).connect( jack( inner, "frequency" ) );
		assertTrue( output( jack( lfo, "output" ) ).isConnectedTo( port( jack( inner, "frequency" ) ), 0 ) );
		jack( inner, "frequency" ).disconnect( jack( late, "output" ) );
		jack( late, "output" ).connect( jack( inner, "amplitude" ) );
		assertFalse( output( jack( lfo, "output" ) ).isConnectedTo( port( jack( inner, "frequency" ) ), 0 ) );
		assertTrue( output( jack( lfo, "output" ) ).isConnectedTo( port( jack( inner, "amplitude" ) ), 0 ) );
		jack( inner, "amplitude" ).disconnect( jack( late, "output" ) );
		assertFalse( output( jack( lfo, "output" ) ).isConnectedTo( port( jack( inner, "amplitude" ) ), 0 ) );

		// Cancelling the InputPort and OutputPort dialogs adds no jack, so the count stays at 5
		// (q, env, smp, out, late), and it adds no panel component.
		int components = voice.getPanel().getComponentCount();
		WireFixture.answer( "Cancel" );
		WireFixture.choose( voice.menuBar, "InputPort, input" );
		WireFixture.answer( "Cancel" );
		WireFixture.choose( voice.menuBar, "OutputPort, output" );
		assertEquals( 5, voice.jacks.size() );
		assertEquals( components, voice.getPanel().getComponentCount() );
	}

	@Test
	public void envelopeAndSampleModulesQueueTheirDataOnWiredPorts() throws Exception
	{
		Patch patch = WireFixture.subPatch();
		EnvelopeModule envelope = (EnvelopeModule) patch.addMisc( "env", "EnvelopeModule" );
		UnitModule player1 = patch.addUnit( "p1", "EnvelopePlayer", 0.0, false );
		UnitModule player2 = patch.addUnit( "p2", "EnvelopePlayer", 0.0, false );
		// One envelope wired to two players queues each button's command on both and passes along
		// its own channel data.
		jack( envelope, "output" ).connect( jack( player1, "envelopePort" ) );
		jack( envelope, "output" ).connect( jack( player2, "envelopePort" ) );
		String[] buttons = { "On", "Off", "Loop" };
		String[] commands = { "queueOn", "queueOff", "queueLoop" };
		for( int i=0; i<buttons.length; i++ )
		{
			WireFixture.press( (Button) WireFixture.find( envelope.getPanel(), Button.class, buttons[i] ) );
			assertEquals( commands[i], queue( player1, "envelopePort" ).getLastCommand() );
			assertEquals( commands[i], queue( player2, "envelopePort" ).getLastCommand() );
			assertSame( envelope.getChannelData(), queue( player2, "envelopePort" ).getLastData() );
		}
		// Clear leaves nothing queued on the player.
		WireFixture.press( (Button) WireFixture.find( envelope.getPanel(), Button.class, "Clear" ) );
		assertEquals( 0, queue( player1, "envelopePort" ).getQueuedCount() );

		WireFixture.answer( "OK" );
		// A sample made from the menu, once its dialog is confirmed, defaults to 1000 frames at a
		// base of 440 Hz.
		WireFixture.choose( patch.menuBar, "SampleModule, sample" );
		SampleModule added = (SampleModule) patch.findModule( "sample" );
		assertEquals( 1000, added.getSample().getNumFrames() );
		assertEquals( 440.0, added.getSample().getBaseFrequency(), 1e-9 );

		SampleModule sample = patch.addSample( "smp", 100, 1 );
		UnitModule reader = patch.addUnit( "reader", "SampleReader_16V1", 0.0, false );
		jack( sample, "output" ).connect( jack( reader, "samplePort" ) );
		jack( sample, "f2r" ).connect( jack( reader, "rate" ) );
		// The sample dialog's second sub-editor is cast to SampleUpdater and refreshed with update
		// before its fields are changed.
		SampleUpdater updater = (SampleUpdater) sample.sampleDialog.subEditors.elementAt(1);
		updater.update();
		updater.emptyBox.setState( true );
		updater.emptySizeField.textField.setText( "2000" );
		updater.stereoBox.setState( true );
		updater.baseNoteField.textField.setText( "69" );
		// applyEdit returns false when the edit succeeds, here making an empty stereo sample of
		// 2000 frames. Base note 69 gives 440 Hz, so the rate sent through the f2r jack is 44100 /
		// 440, about 100.23.
		assertFalse( updater.applyEdit() );
		assertEquals( 2000, sample.getSample().getNumFrames() );
		assertEquals( 2, sample.getSample().getChannelsPerFrame() );
		assertEquals( 44100.0 / 440.0, port( jack( reader, "rate" ) ).getCurrent(), 1e-9 );
		WireFixture.press( (Button) WireFixture.find( sample.getPanel(), Button.class, "Loop" ) );
		assertSame( sample.getSample(), queue( reader, "samplePort" ).getLastData() );

		File wav = File.createTempFile( "tone", ".wav" );
		wav.deleteOnExit();
		// A 16-bit mono WAV of 1000 zero bytes holds 500 frames at 2 bytes each.
		javax.sound.sampled.AudioFormat format = new javax.sound.sampled.AudioFormat( 22050f, 16, 1, true, false );
		javax.sound.sampled.AudioSystem.write( new javax.sound.sampled.AudioInputStream(
			new java.io.ByteArrayInputStream( new byte[1000] ), format, 500 ),
			javax.sound.sampled.AudioFileFormat.Type.WAVE, wav );
		updater.fromFileBox.setState( true );
		updater.nameField.setText( wav.getPath() );
		updater.baseNoteField.textField.setText( "57" );
		// Loading the file replaces the sample and records the file. Base note 57, an octave below
		// 69, gives 220 Hz and a rate of 44100 / 220, about 200.45.
		assertFalse( updater.applyEdit() );
		assertEquals( 500, sample.getSample().getNumFrames() );
		assertEquals( wav, sample.getFile() );
		assertEquals( 44100.0 / 220.0, port( jack( reader, "rate" ) ).getCurrent(), 1e-9 );

		updater.baseNoteField.textField.setText( "low" );
		// A base note that is not a number fails the edit: applyEdit returns true and the field
		// shows Error!.
		assertTrue( updater.applyEdit() );
		assertEquals( "Error!", updater.baseNoteField.textField.getText() );
	}

	@Test
	public void sampleDialogCancelAddsNothingAndAFailedFileKeepsTheSample() throws Exception
	{
		Patch patch = WireFixture.subPatch();
		WireFixture.answer( "Cancel" );
		WireFixture.choose( patch.menuBar, "SampleModule, sample" );
		// Cancelling the menu's dialog adds no module.
		assertNull( patch.findModule( "sample" ) );

		// A file with a .wav name but text inside, so that loading it fails.
		File text = File.createTempFile( "notes", ".wav" );
		text.deleteOnExit();
		java.io.FileWriter writer = new java.io.FileWriter( text );
		writer.write( "not a sound" );
		writer.close();
		SampleModule fresh = (SampleModule) patch.addMisc( "fresh", "SampleModule" );
		SampleUpdater updater = (SampleUpdater) fresh.sampleDialog.subEditors.elementAt(1);
		updater.update();
		updater.fromFileBox.setState( true );
		updater.nameField.setText( text.getPath() );
		WireFixture.answer( "OK" );
		// The failed load returns true, keeps the old 1000-frame sample and sets no file.
		assertTrue( updater.applyEdit() );
		assertEquals( 1000, fresh.getSample().getNumFrames() );
		assertNull( fresh.getFile() );
		// Remaking the sample with 2 channels shows up as a checked stereo box after update.
		fresh.remakeSample( 1000, 2 );
		updater.update();
		assertTrue( updater.stereoBox.getState() );

		SampleModule stereo = patch.addSample( "stereo", 300, 2 );
		updater = (SampleUpdater) stereo.sampleDialog.subEditors.elementAt(1);
		updater.update();
		assertTrue( updater.stereoBox.getState() );
		updater.fromFileBox.setState( true );
		updater.nameField.setText( text.getPath() );
		WireFixture.answer( "OK" );
		assertTrue( updater.applyEdit() );
		assertNull( stereo.getFile() );
		updater.update();
		updater.emptyBox.setState( true );
		// Switching back to empty keeps the stereo sample's 2 channels and 300 frames.
		assertFalse( updater.applyEdit() );
		assertEquals( 2, stereo.getSample().getChannelsPerFrame() );
		assertEquals( 300, stereo.getSample().getNumFrames() );
		File saved = File.createTempFile( "samples", ".xml" );
		saved.deleteOnExit();
		// Saving the patch with this sample clears the modified flag.
		patch.saveAs( saved );
		assertFalse( patch.getModified() );
	}

	@Test
	public void synthNotePatchAndCircuitByName()
	{
		Patch patch = WireFixture.subPatch();
		WireFixture.choose( patch.menuBar, "SynthNote Patch" );
		Patch note = (Patch) last( patch );
		// The SynthNote patch exports frequency and amplitude inputs and an output, and frequency
		// defaults to 440 with a maximum of 3000.
		assertTrue( jack( note, "frequency" ) instanceof InputSynthWireJack );
		assertTrue( jack( note, "amplitude" ) instanceof InputSynthWireJack );
		assertTrue( jack( note, "output" ).isOutput() );
		InputPort frequency = (InputPort) note.findModule( "frequency" );
		assertEquals( 3000.0, frequency.portJack.getMax(), 0.0 );
		assertEquals( 440.0, frequency.portJack.get(), 0.0 );

		WireFixture.answer( "OK" );
		WireFixture.choose( patch.menuBar, "Circuit by Name..." );
		CircuitModule circuit = (CircuitModule) last( patch );
		// With the default class name confirmed, the module is called circuit and its sound is
		// started.
		assertEquals( "circuit", circuit.getName() );
		assertTrue( circuit.getSound().isStarted() );
		assertTrue( jack( circuit, "cutoff" ) instanceof InputSynthWireJack );
		assertTrue( jack( circuit, "output" ) instanceof OutputSynthWireJack );

		int before = patch.modules.size();
		// A class that is not a circuit adds no module.
		WireFixture.answer( "OK", "java.lang.String", 2 );
		WireFixture.choose( patch.menuBar, "Circuit by Name..." );
		assertEquals( before, patch.modules.size() );
	}

	@Test
	public void playKeysStartAndEndNotesThroughSubPatches()
	{
		Patch patch = WireFixture.subPatch();
		CircuitModule circuit = patch.addCircuit( "circ", "com.softsynth.jsyn.circuits.FilteredSawtoothBL" );
		Patch inner = patch.addEmptyPatch( "inner" );
		CircuitModule innerCircuit = inner.addCircuit( "circ", "com.softsynth.jsyn.circuits.FilteredSawtoothBL" );
		EnvelopeModule envelope = (EnvelopeModule) inner.addMisc( "env", "EnvelopeModule" );
		UnitModule player = inner.addUnit( "player", "EnvelopePlayer", 0.0, false );
		jack( envelope, "output" ).connect( jack( player, "envelopePort" ) );

		// Key Z sets the outer circuit's frequency. The note also reaches the circuit and envelope
		// player inside the nested patch, giving amplitude 0.5 and a queueOn.
		patch.keyPressed( new java.awt.event.KeyEvent( patch.keyButton, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0,
			java.awt.event.KeyEvent.VK_Z, 'z' ) );
		assertEquals( 130.8127826502993, port( jack( circuit, "frequency" ) ).getCurrent(), 1e-9 );
		assertEquals( 0.5, port( jack( innerCircuit, "amplitude" ) ).getCurrent(), 0.0 );
		assertEquals( "queueOn", queue( player, "envelopePort" ).getLastCommand() );
		patch.keyPressed( new java.awt.event.KeyEvent( patch.keyButton, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0,
			java.awt.event.KeyEvent.VK_A, 'a' ) );
		// Key A gives exactly twice Z's frequency, one octave up.
		assertEquals( 261.6255653005986, port( jack( innerCircuit, "frequency" ) ).getCurrent(), 1e-9 );
		patch.keyReleased( new java.awt.event.KeyEvent( patch.keyButton, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0,
			java.awt.event.KeyEvent.VK_A, 'a' ) );
		// Releasing the key sets amplitude to 0 and queues queueOff on the envelope.
		assertEquals( 0.0, port( jack( circuit, "amplitude" ) ).getCurrent(), 0.0 );
		assertEquals( "queueOff", queue( player, "envelopePort" ).getLastCommand() );
	}

	@Test
	public void sentValuesKickModulesAndReachTimedSettings() throws Exception
	{
		Patch patch = WireFixture.subPatch();
		// Loads an adder and a time-delay test module, wired to the oscillator's frequency and
		// amplitude.
		PatchFileTest.load( patch, "<?xml version=\"1.0\"?>\n<wiredoc version=\"1.0\">\n<group>\n"
			+ "<misc name=\"add\" type=\"TestAddModule\"></misc>\n"
			+ "<misc name=\"later\" type=\"TestTimeDelayModule\"></misc>\n"
			+ "<unit name=\"osc\" type=\"SineOscillator\"></unit>\n"
			+ "<connection><source name=\"add\" port=\"output\"/><target name=\"osc\" port=\"frequency\"/></connection>\n"
			+ "<connection><source name=\"later\" port=\"output\"/><target name=\"osc\" port=\"amplitude\"/></connection>\n"
			+ "</group>\n</wiredoc>\n", File.createTempFile( "messages", ".xml" ) );
		Module add = patch.findModule( "add" );
		Module later = patch.findModule( "later" );
		Module osc = patch.findModule( "osc" );
		OutputSetJack sender = (OutputSetJack) jack( patch.addMisc( "text", "NumericTextModule" ), "output" );
		sender.connect( jack( add, "A" ) );
		sender.connect( jack( later, "input" ) );
		jack( add, "B" ).set( 2.0 );
		jack( later, "delay" ).set( 0.5 );
		double time = Wire.clock.now() + 1.0;
		// A timed message of 3.0 is added to B = 2.0 and reaches frequency as 5.0 at the given
		// time, while the delay module passes 3.0 on to amplitude 0.5 s later. timeToNative turns
		// those times into the engine ticks checked below.
		sender.sendMessage( time, 3.0 );
		assertEquals( 5.0, port( jack( osc, "frequency" ) ).getCurrent(), 0.0 );
		assertEquals( Wire.clock.timeToNative( time ), port( jack( osc, "frequency" ) ).getLastTick() );
		assertEquals( 3.0, port( jack( osc, "amplitude" ) ).getCurrent(), 0.0 );
		assertEquals( Wire.clock.timeToNative( time + 0.5 ), port( jack( osc, "amplitude" ) ).getLastTick() );
	}
}
