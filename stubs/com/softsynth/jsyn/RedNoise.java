/* Stand-in for the synthesis engine's noise generator: ports only, no audio. */
package com.softsynth.jsyn;

public class RedNoise extends SynthNoise
{
	public SynthInput frequency = new SynthInput( this, "frequency" );
}
