/* Stand-in for the synthesis engine's error type: an unchecked exception with a message. */
package com.softsynth.jsyn;

public class SynthException extends RuntimeException
{
	public SynthException( String message )
	{
		super( message );
	}
}
