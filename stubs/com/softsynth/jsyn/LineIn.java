/* Stand-in for the synthesis engine's audio input unit: ports only, no audio. */
package com.softsynth.jsyn;

public class LineIn extends SynthSound
{
	public SynthOutput output = new SynthOutput( this, "output", 2 );
}
