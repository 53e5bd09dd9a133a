/*
 * Drives the main window's Exit item twice. With a modified patch and the prompt answered Cancel,
 * the engine, the patch window and its modified flag all stay as they were. Answered No, the
 * engine stops and the app exits with status 0, which the test catches as an ExitCalled exception.
 */
package com.softsynth.wire;

import static org.junit.Assert.*;

import com.softsynth.jsyn.Synth;

import java.security.Permission;

import org.junit.Test;

public class ExitTest
{
	static class ExitCalled extends SecurityException
	{
		int status;
		ExitCalled( int status ) { this.status = status; }
	}

	@Test
	public void exitAsksForModifiedPatchesThenStopsEngineAndExits()
	{
		Patch patch = WireFixture.subPatch();
		patch.addUnit( "osc", "SineOscillator", 0.0, false );
		WireFixture.answer( "Cancel" );
		WireFixture.choose( Wire.wireApp.menuBar, "Exit" );
		assertTrue( Synth.isStarted() );
		assertTrue( patch.getModified() );
		assertTrue( patch.frame.isShowing() );

		// Lets every permission check pass but turns System.exit into an ExitCalled throw, so the
		// test JVM keeps running; it is removed again in finally.
		System.setSecurityManager( new SecurityManager()
		{
			public void checkPermission( Permission perm ) {}
			public void checkExit( int status ) { throw new ExitCalled( status ); }
		} );
		WireFixture.answer( "No", null, 2 );
		try
		{
			WireFixture.choose( Wire.wireApp.menuBar, "Exit" );
			fail( "did not exit" );
		}
		catch( ExitCalled e )
		{
			assertEquals( 0, e.status );
		}
		finally
		{
			System.setSecurityManager( null );
		}
		assertFalse( Synth.isStarted() );
	}
}
