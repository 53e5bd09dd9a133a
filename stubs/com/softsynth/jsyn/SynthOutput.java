/* Stand-in for the synthesis engine's output port: holds values only. */
package com.softsynth.jsyn;

public class SynthOutput extends SynthScalarPort
{
	public SynthOutput( SynthSound owner, String name )
	{
		super( owner, name );
	}

	public SynthOutput( SynthSound owner, String name, int numParts )
	{
		super( owner, name, numParts );
	}
}
