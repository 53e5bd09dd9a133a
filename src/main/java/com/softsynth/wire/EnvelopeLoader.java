/*
 * Collects an envelope element's frames, sustain and release loops and autostop flag as its child
 * tags arrive. The module is built only at the end tag, from everything read.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.EnvelopePoints;

import java.util.Hashtable;

/** Load an envelope module: its frames, loops and flags.
 */
class EnvelopeLoader extends ModuleLoader
{
	EnvelopePoints points = new EnvelopePoints();
	boolean autoStop;

	public EnvelopeLoader( String tag, LoaderContext context )
	{
		super( tag, context );
	}

	public void handleBeginElement( String tag, Hashtable attribs )
	{
		if( tag.equals( "frame" ) )
		{
			points.add( getAttribute( attribs, "dur", 0.0 ), getAttribute( attribs, "value", 0.0 ) );
		}
		else if( tag.equals( "sustain" ) )
		{
			// A loop tag that lacks begin or end passes -1 for that bound.
			points.setSustainLoop( getAttribute( attribs, "begin", -1 ), getAttribute( attribs, "end", -1 ) );
		}
		else if( tag.equals( "release" ) )
		{
			points.setReleaseLoop( getAttribute( attribs, "begin", -1 ), getAttribute( attribs, "end", -1 ) );
		}
		else if( tag.equals( "flags" ) )
		{
			autoStop = getAttribute( attribs, "autostop", 0 ) != 0;
		}
		else super.handleBeginElement( tag, attribs );
	}

	public void handleEndElement()
	{
		// setupModule runs makeModule, places the module and lists it as loaded. It must come
		// before super, which applies editor bounds to the module.
		setupModule( patch );
		super.handleEndElement();
	}

	Module makeModule( Patch patch )
	{
		EnvelopeModule module = new EnvelopeModule( points );
		module.setup( patch, name, "EnvelopeModule" );
		patch.addModule( module );
		module.setAutoStop( autoStop );
		return module;
	}
}
