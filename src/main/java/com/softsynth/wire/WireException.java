package com.softsynth.wire;

/**
 * Unchecked error in the wiring of modules.
 */
class WireException extends RuntimeException
{
	public WireException( String msg )
	{
		super( msg );
	}
}
