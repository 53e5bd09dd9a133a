/* Stand-in for the synthesis engine's signal input port: a settable value, no signal. */
package com.softsynth.jsyn;

public class SynthInput extends SynthVariable
{
	public SynthInput( SynthSound owner, String name )
	{
		super( owner, name );
	}

	public SynthInput( SynthSound owner, String name, int numParts )
	{
		super( owner, name, numParts );
	}
}
