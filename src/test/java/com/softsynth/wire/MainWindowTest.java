/*
 * Exercises the main window and its menus against the running engine and the patch windows. Each
 * test starts the app through WireFixture, picks menu items by label, and reads state back from
 * the Synth engine and from static fields on Wire (wireApp, frame, clock, drawStraightLines). The
 * Engine menu's mode and rate items behave as radio groups of checkbox items, and turning the
 * engine off clears Wire.clock. The wire-drawing test renders into an offscreen image to tell bent
 * wires from straight ones.
 */
package com.softsynth.wire;

import static org.junit.Assert.*;

import com.softsynth.jsyn.Synth;

import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.MenuBar;
import java.awt.Point;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class MainWindowTest
{
	/**
	 * Reads the checkmark of a menu item found by label; the cast throws ClassCastException if the
	 * item is not a CheckboxMenuItem.
	 */
	static boolean checked( String label )
	{
		return ((CheckboxMenuItem) WireFixture.item( Wire.wireApp.menuBar, label )).getState();
	}

	@Test
	public void startOpensMainWindowStartsEngineAndLoadsFileIntoTopPatch()
	{
		Patch top = WireFixture.top();
		assertTrue( Wire.frame.isShowing() );
		assertNotNull( WireFixture.find( Wire.frame, Label.class, null ) );
		assertSame( Wire.wireApp, Wire.wireApp.panel.getParent() );
		// At start the engine is output only at 44100 Hz, which matches start flags 0 and a frame
		// rate of 44100.
		assertTrue( checked( "Output Only" ) && checked( "44100 Hz" ) );
		assertFalse( checked( "Off" ) || checked( "Input Only" ) || checked( "22050 Hz" ) );
		assertTrue( Synth.isStarted() );
		assertEquals( 0, Synth.getStartFlags() );
		assertEquals( 44100.0, Synth.getFrameRate(), 0.0 );
		assertNotNull( Wire.clock );
		assertTrue( top.frame.isShowing() );
		assertTrue( top.frame.getTitle().endsWith( "example.xml" ) );
		assertEquals( 2, WireFixture.jack( top.findModule( "sinOsc" ), "output" ).getConnectedCount() );
		assertFalse( WireFixture.item( top.menuBar, "Export as Java Source... (not in demo)" ).isEnabled() );
	}

	@Test
	public void engineMenuKeepsOneModeCheckedAndRestartsAtNewRate()
	{
		MenuBar bar = WireFixture.start().menuBar;
		WireFixture.choose( bar, "Off" );
		assertTrue( checked( "Off" ) && !checked( "Output Only" ) );
		assertFalse( Synth.isStarted() );
		assertNull( Wire.clock );
		WireFixture.choose( bar, "Input Only" );
		assertTrue( checked( "Input Only" ) && !checked( "Off" ) );
		assertEquals( 96, Synth.getStartFlags() );
		assertNotNull( Wire.clock );
		WireFixture.choose( bar, "Input and Output" );
		assertTrue( checked( "Input and Output" ) && !checked( "Input Only" ) );
		assertEquals( 32, Synth.getStartFlags() );
		// Changing the rate keeps the chosen mode, so the start flags stay 32 after the restart at
		// 22050 Hz.
		WireFixture.choose( bar, "22050 Hz" );
		assertTrue( checked( "22050 Hz" ) && !checked( "44100 Hz" ) );
		assertEquals( 22050.0, Synth.getFrameRate(), 0.0 );
		assertEquals( 32, Synth.getStartFlags() );
		assertTrue( Synth.isStarted() );
		WireFixture.choose( bar, "Output Only" );
		assertEquals( 0, Synth.getStartFlags() );
		assertTrue( checked( "Output Only" ) && !checked( "Input and Output" ) );
		WireFixture.choose( bar, "44100 Hz" );
		// Choosing the rate that is already checked leaves the engine alone, so the clock object
		// is the same before and after.
		SynthClock clock = Wire.clock;
		WireFixture.choose( bar, "44100 Hz" );
		assertTrue( checked( "44100 Hz" ) && !checked( "22050 Hz" ) );
		assertSame( clock, Wire.clock );
	}

	@Test
	public void viewMenuShowsTopPatchAndDebugLog()
	{
		Patch top = WireFixture.top();
		top.hide();
		WireFixture.choose( Wire.wireApp.menuBar, "Top Patch" );
		assertTrue( top.frame.isShowing() );
		WireFixture.choose( Wire.wireApp.menuBar, "Debug Log" );
		boolean logShowing = false;
		Frame[] frames = Frame.getFrames();
		for( int i=0; i<frames.length; i++ )
		{
			// The Debug Log is its own Frame, found by title among all frames.
			logShowing |= frames[i].getTitle().equals( "Debug Log" ) && frames[i].isShowing();
		}
		assertTrue( logShowing );
	}

	/** Draws the wires into an image through a component placed where the patch panel is. */
	static BufferedImage drawWires( final Patch patch, Module module )
	{
		final BufferedImage image = new BufferedImage( 500, 500, BufferedImage.TYPE_INT_RGB );
		// The overrides send drawing into the image and give it the patch panel's screen origin.
		Component surface = new Component()
		{
			public Graphics getGraphics() { return image.getGraphics(); }
			public Point getLocationOnScreen() { return patch.patchPanel.getLocationOnScreen(); }
		};
		module.drawConnections( surface );
		return image;
	}

	/**
	 * Looks for any non-black pixel in the 3x3 block around (x, y), masking off alpha, so a line
	 * one pixel off still counts; x and y must lie at least one pixel inside the image or getRGB
	 * throws.
	 */
	static boolean inked( BufferedImage image, int x, int y )
	{
		for( int dx=-1; dx<=1; dx++ )
			for( int dy=-1; dy<=1; dy++ )
				if( (image.getRGB( x + dx, y + dy ) & 0xffffff) != 0 ) return true;
		return false;
	}

	@Test
	public void straightLinesItemSwitchesWiresBetweenBentAndStraight() throws Exception
	{
		Patch patch = WireFixture.subPatch();
		patch.show();
		UnitModule osc = patch.addUnit( "osc", "SineOscillator", 0.0, false );
		osc.setLocation( 10, 10 );
		UnitModule out = patch.addUnit( "out", "LineOut", 0.0, false );
		out.setLocation( 300, 250 );
		WireJack output = WireFixture.jack( osc, "output" );
		WireJack input = WireFixture.jack( out, "input" );
		output.connect( input );
		// Waits up to 100 x 50 ms, five seconds, for the input jack to be shown before its tie
		// point is read.
		for( int i=0; (i<100) && !input.getComponent().isShowing(); i++ ) Thread.sleep( 50 );
		// Lets the window settle where the window system puts it.
		Thread.sleep( 500 );
		Point from = output.getTiePoint( patch.patchPanel, 1 );
		Point to = input.getTiePoint( patch.patchPanel, 0 );
		// A quarter of the way along the straight line between the tie points: from (10, 20) to
		// (110, 60) that is (35, 30). A bent wire leaves this spot blank and a straight one inks
		// it.
		int qx = from.x + (to.x - from.x) / 4;
		int qy = from.y + (to.y - from.y) / 4;
		assertFalse( Wire.drawStraightLines );
		assertFalse( inked( drawWires( patch, out ), qx, qy ) );
		WireFixture.choose( Wire.wireApp.menuBar, "Straight Lines" );
		assertTrue( Wire.drawStraightLines );
		assertTrue( inked( drawWires( patch, out ), qx, qy ) );
	}
}
