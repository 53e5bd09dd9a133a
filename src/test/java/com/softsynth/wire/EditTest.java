/*
 * Drives PatchPanel and Patch through their listener methods with hand-built events, then checks
 * locations, selection, wires and labels. The mouse helpers make the pressed component the event
 * source. PatchPanel uses that source to choose rubber-band selection, a module move or wiring,
 * and reads event coordinates relative to it. Wiring needs the panel to be showing, since
 * startConnecting reads screen positions.
 */
package com.softsynth.wire;

import static org.junit.Assert.*;

import com.softsynth.jsyn.SynthSound;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import org.junit.Test;

public class EditTest
{
	static WireJack jack( Module module, String name )
	{
		return WireFixture.jack( module, name );
	}

	/**
	 * Polls at most 100 times, 50 ms apart, and returns the patch after about five seconds even if
	 * the panel is still hidden.
	 */
	static Patch shownPatch() throws InterruptedException
	{
		Patch patch = WireFixture.subPatch();
		patch.show();
		for( int i=0; (i<100) && !patch.patchPanel.isShowing(); i++ ) Thread.sleep( 50 );
		return patch;
	}

	static MouseEvent mouse( Component comp, int id, int x, int y, int modifiers, int clicks )
	{
		return new MouseEvent( comp, id, System.currentTimeMillis(), modifiers, x, y, clicks, false );
	}

	/**
	 * Sends one press, one drag step and one release on comp with the same modifiers, so the
	 * release position alone decides where a moved group ends up.
	 */
	static void drag( Patch patch, Component comp, int x1, int y1, int x2, int y2, int modifiers )
	{
		PatchPanel panel = patch.patchPanel;
		panel.mousePressed( mouse( comp, MouseEvent.MOUSE_PRESSED, x1, y1, modifiers, 1 ) );
		panel.mouseDragged( mouse( comp, MouseEvent.MOUSE_DRAGGED, x2, y2, modifiers, 1 ) );
		panel.mouseReleased( mouse( comp, MouseEvent.MOUSE_RELEASED, x2, y2, modifiers, 1 ) );
	}

	@Test
	public void copiedModulesPasteFurtherEachTimeWithUniqueNamesAndTheirOwnWires() throws Exception
	{
		Patch patch = shownPatch();
		UnitModule osc = patch.addUnit( "osc", "SineOscillator", 0.0, false );
		UnitModule out = patch.addUnit( "out", "LineOut", 0.0, false );
		Module text = patch.addMisc( "text", "NumericTextModule" );
		osc.setLocation( 40, 50 );
		jack( osc, "output" ).connect( jack( out, "input" ) );
		jack( text, "output" ).connect( jack( osc, "frequency" ) );
		patch.selectModule( osc );
		patch.selectModule( out );
		// Copies once, then pastes from the menu and by key; two pastes of the osc/out pair make
		// seven modules.
		WireFixture.type( patch.keyButton, KeyEvent.VK_CONTROL, "c" );
		WireFixture.choose( patch.menuBar, "Paste" );
		WireFixture.type( patch.keyButton, KeyEvent.VK_CONTROL, "v" );

		assertEquals( 7, patch.modules.size() );
		Module osc3 = patch.findModule( "osc3" );
		Module out3 = patch.findModule( "out3" );
		// From osc at (40,50), the first paste lands 10 pixels right and down at (50,60) and the
		// second at (60,70).
		assertEquals( new Point( 60, 70 ), osc3.getPanel().getLocation() );
		assertEquals( new Point( 50, 60 ), patch.findModule( "osc2" ).getPanel().getLocation() );
		// Only the wire inside the copied pair is copied. The text module's wire to frequency is
		// not, and osc keeps its one output wire.
		assertEquals( 1, jack( osc3, "output" ).getConnectedCount() );
		assertSame( out3, jack( osc3, "output" ).getConnected(0).getModule() );
		assertEquals( 0, jack( osc3, "frequency" ).getConnectedCount() );
		assertEquals( 1, jack( osc, "output" ).getConnectedCount() );
		assertTrue( patch.selected.contains( osc3 ) && patch.selected.contains( out3 ) );
		assertEquals( 2, patch.selected.size() );
	}

	@Test
	public void cutDeleteAndTheDeleteKeyRemoveSelectedModulesWithTheirWires() throws Exception
	{
		Patch patch = shownPatch();
		UnitModule osc = patch.addUnit( "osc", "SineOscillator", 0.0, false );
		UnitModule out = patch.addUnit( "out", "LineOut", 0.0, false );
		Module text = patch.addMisc( "text", "NumericTextModule" );
		jack( osc, "output" ).connect( jack( out, "input" ) );
		SynthSound outSound = out.getSound();
		patch.selectModule( out );
		// Cutting out disconnects osc and deletes its sound; pasting restores it under its old
		// name, which is now free again.
		WireFixture.type( patch.keyButton, KeyEvent.VK_CONTROL, "x" );
		assertNull( patch.findModule( "out" ) );
		assertEquals( 0, jack( osc, "output" ).getConnectedCount() );
		assertTrue( outSound.isDeleted() );
		WireFixture.choose( patch.menuBar, "Paste" );
		assertNotNull( patch.findModule( "out" ) );

		patch.deselectAll();
		patch.selectModule( osc );
		// Character 127 takes the keyPressed branch that deletes the selection.
		patch.patchPanel.keyPressed( new KeyEvent( patch.patchPanel, KeyEvent.KEY_PRESSED, 0, 0,
			KeyEvent.VK_DELETE, (char) 127 ) );
		assertNull( patch.findModule( "osc" ) );
		patch.selectModule( text );
		WireFixture.choose( patch.menuBar, "Delete" );
		assertNull( patch.findModule( "text" ) );
	}

	@Test
	public void draggingAHandleMovesTheSelectionInsideThePanel() throws Exception
	{
		Patch patch = shownPatch();
		UnitModule osc = patch.addUnit( "osc", "SineOscillator", 0.0, false );
		UnitModule out = patch.addUnit( "out", "LineOut", 0.0, false );
		osc.setLocation( 100, 100 );
		out.setLocation( 200, 100 );
		patch.setModified( false );
		// Coordinates are relative to the dragger, but offsetX = 5-100 = -95, so x 45 gives 140
		// and y 25 gives 120, a shift of (40,20). out stays put because pressing an unselected
		// module makes it the only selection.
		drag( patch, osc.dragger, 5, 5, 45, 25, 0 );
		assertEquals( new Point( 140, 120 ), osc.getPanel().getLocation() );
		assertEquals( new Point( 200, 100 ), out.getPanel().getLocation() );
		assertTrue( patch.getModified() );

		drag( patch, out.dragger, 5, 5, 5, 5, InputEvent.SHIFT_DOWN_MASK );
		assertEquals( 2, patch.selected.size() );
		// The group origin is (140,100), so offsetX = 5-140 = -135 and x -1000 gives -865, which
		// is clipped to 0. dx = -140 moves osc to 0 and out to 60, while dy is 0.
		drag( patch, osc.dragger, 5, 5, -1000, 5, 0 );
		assertEquals( new Point( 0, 120 ), osc.getPanel().getLocation() );
		assertEquals( new Point( 60, 100 ), out.getPanel().getLocation() );

		// A shift-press on a selected module only deselects it and starts no drag.
		drag( patch, osc.dragger, 5, 5, 5, 5, InputEvent.SHIFT_DOWN_MASK );
		assertEquals( 1, patch.selected.size() );
	}

	@Test
	public void rubberBandSelectsTheModulesItEncloses() throws Exception
	{
		Patch patch = shownPatch();
		UnitModule osc = patch.addUnit( "osc", "SineOscillator", 0.0, false );
		UnitModule out = patch.addUnit( "out", "LineOut", 0.0, false );
		osc.setLocation( 20, 20 );
		out.setLocation( 300, 300 );
		// The backward drag becomes the rectangle (10,10,240,240), which encloses osc but not out
		// at (300,300).
		drag( patch, patch.patchPanel, 250, 250, 10, 10, 0 );
		assertTrue( osc.getSelected() );
		assertFalse( out.getSelected() );
		drag( patch, patch.patchPanel, 290, 290, 420, 420, InputEvent.SHIFT_DOWN_MASK );
		assertTrue( osc.getSelected() && out.getSelected() );
	}

	@Test
	public void wiresAreDrawnFromOutputsToCompatibleInputsAndMovedOffInputs() throws Exception
	{
		Patch patch = shownPatch();
		UnitModule osc = patch.addUnit( "osc", "SineOscillator", 0.0, false );
		UnitModule out = patch.addUnit( "out", "LineOut", 0.0, false );
		UnitModule player = patch.addUnit( "player", "EnvelopePlayer", 0.0, false );
		osc.setLocation( 10, 10 );
		out.setLocation( 200, 10 );
		player.setLocation( 200, 200 );
		for( int i=0; (i<100) && !out.getPanel().isShowing(); i++ ) Thread.sleep( 50 );
		PatchPanel panel = patch.patchPanel;
		Component output = jack( osc, "output" ).getComponent();
		Component input0 = out.getJack( "input", 0 ).getComponent();
		Component input1 = out.getJack( "input", 1 ).getComponent();
		Component queue = jack( player, "envelopePort" ).getComponent();

		// Pressing the output sets source. Entering the envelope port leaves it unhighlighted,
		// while entering input 0 makes it the target.
		panel.mousePressed( mouse( output, MouseEvent.MOUSE_PRESSED, 5, 5, 0, 1 ) );
		panel.mouseEntered( mouse( queue, MouseEvent.MOUSE_ENTERED, 5, 5, 0, 0 ) );
		assertFalse( jack( player, "envelopePort" ).getHighlighted() );
		panel.mouseExited( mouse( queue, MouseEvent.MOUSE_EXITED, 5, 5, 0, 0 ) );
		panel.mouseEntered( mouse( input0, MouseEvent.MOUSE_ENTERED, 5, 5, 0, 0 ) );
		assertTrue( out.getJack( "input", 0 ).getHighlighted() );
		panel.mouseReleased( mouse( input0, MouseEvent.MOUSE_RELEASED, 5, 5, 0, 1 ) );
		assertSame( out.getJack( "input", 0 ), jack( osc, "output" ).getConnected(0) );
		assertEquals( 0, jack( player, "envelopePort" ).getConnectedCount() );

		// Pressing the connected input 0 detaches its wire and restarts the line from osc's
		// output. Leaving input 0 clears the target, so the release lands the wire on input 1.
		panel.mousePressed( mouse( input0, MouseEvent.MOUSE_PRESSED, 5, 5, 0, 1 ) );
		panel.mouseExited( mouse( input0, MouseEvent.MOUSE_EXITED, 5, 5, 0, 0 ) );
		panel.mouseEntered( mouse( input1, MouseEvent.MOUSE_ENTERED, 5, 5, 0, 0 ) );
		panel.mouseReleased( mouse( input1, MouseEvent.MOUSE_RELEASED, 5, 5, 0, 1 ) );
		assertEquals( 0, out.getJack( "input", 0 ).getConnectedCount() );
		assertSame( out.getJack( "input", 1 ), jack( osc, "output" ).getConnected(0) );

		// No input is entered before the release, so target is null and the detached wire is
		// dropped.
		panel.mousePressed( mouse( input1, MouseEvent.MOUSE_PRESSED, 5, 5, 0, 1 ) );
		panel.mouseExited( mouse( input1, MouseEvent.MOUSE_EXITED, 5, 5, 0, 0 ) );
		panel.mouseReleased( mouse( panel, MouseEvent.MOUSE_RELEASED, 5, 5, 0, 1 ) );
		assertEquals( 0, jack( osc, "output" ).getConnectedCount() );
	}

	@Test
	public void hoverShowsTheJackValueAndDoubleClickOpensTheEditor() throws Exception
	{
		Patch patch = shownPatch();
		UnitModule osc = patch.addUnit( "osc", "SineOscillator", 0.0, false );
		// With no press before the hover, source is null and only the fader label changes.
		jack( osc, "frequency" ).set( 440.0 );
		patch.patchPanel.mouseEntered( mouse( jack( osc, "frequency" ).getComponent(), MouseEvent.MOUSE_ENTERED, 5, 5, 0, 0 ) );
		assertEquals( "osc.frequency = 440.00000", patch.faderLabel.getText() );

		// With the queued answer, the double-click runs the jack's edit, which renames osc to
		// lead.
		WireFixture.answer( "OK", "lead", 1 );
		patch.patchPanel.mouseClicked( mouse( osc.dragger, MouseEvent.MOUSE_CLICKED, 5, 5, 0, 2 ) );
		assertEquals( "lead", osc.getName() );
		assertSame( osc, patch.findModule( "lead" ) );
	}

	@Test
	public void modifiedMarkAndDeletingAModifiedSubPatchAsksFirst() throws Exception
	{
		Patch patch = shownPatch();
		patch.addUnit( "osc", "SineOscillator", 0.0, false );
		assertEquals( "Mod", patch.modifiedLabel.getText() );
		assertEquals( patch.modifiedLabel.getPreferredSize().width, patch.modifiedLabel.getWidth() );
		Patch top = WireFixture.top();
		top.deselectAll();
		top.selectModule( patch );
		// Cancel keeps the modified sub-patch and its window, and closing the window afterwards
		// only hides it.
		WireFixture.answer( "Cancel" );
		top.deleteSelected();
		assertSame( patch, top.findModule( patch.getName() ) );
		assertTrue( patch.frame.isShowing() );

		patch.frame.getWindowListeners()[0].windowClosing( new WindowEvent( patch.frame, WindowEvent.WINDOW_CLOSING ) );
		assertFalse( patch.frame.isShowing() );
		assertSame( patch, top.findModule( patch.getName() ) );

		WireFixture.answer( "No" );
		top.deleteSelected();
		assertNull( top.findModule( patch.getName() ) );
	}

	@Test
	public void viewMenuAndUpButtonShowParentAndMainWindow()
	{
		Patch patch = WireFixture.subPatch();
		Patch top = WireFixture.top();
		top.hide();
		WireFixture.choose( patch.menuBar, "Parent" );
		assertTrue( top.frame.isShowing() );
		top.hide();
		WireFixture.press( patch.upButton );
		assertTrue( top.frame.isShowing() );
		Wire.frame.hide();
		WireFixture.choose( patch.menuBar, "Main Window" );
		assertTrue( Wire.frame.isShowing() );
	}
}
