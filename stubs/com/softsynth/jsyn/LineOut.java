/* Stand-in for the synthesis engine's audio output unit: ports only, no audio. */
package com.softsynth.jsyn;

public class LineOut extends SynthSound
{
	public SynthInput input = new SynthInput( this, "input", 2 );
}
