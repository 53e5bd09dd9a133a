/* Stand-in for the synthesis engine's panner: ports only, no audio. */
package com.softsynth.jsyn;

public class PanUnit extends SynthSound
{
	public SynthInput input = new SynthInput( this, "input" );
	public SynthInput pan = new SynthInput( this, "pan" );
	public SynthOutput output = new SynthOutput( this, "output", 2 );
}
