/* Stand-in for the synthesis engine's one-input one-output unit base: ports only, no audio. */
package com.softsynth.jsyn;

public class SynthFilter extends SynthSound
{
	public SynthInput input = new SynthInput( this, "input" );
	public SynthOutput output = new SynthOutput( this, "output" );
}
