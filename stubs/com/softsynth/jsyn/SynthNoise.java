/* Stand-in for the synthesis engine's noise generator base: ports only, no audio. */
package com.softsynth.jsyn;

public class SynthNoise extends SynthSound
{
	public SynthInput amplitude = new SynthInput( this, "amplitude" );
	public SynthOutput output = new SynthOutput( this, "output" );
}
