/* Stand-in for the synthesis engine's oscillator base: ports only, no audio. */
package com.softsynth.jsyn;

public class SynthOscillator extends SynthSound
{
	public SynthInput frequency = new SynthInput( this, "frequency" );
	public SynthInput amplitude = new SynthInput( this, "amplitude" );
	public SynthOutput output = new SynthOutput( this, "output" );
}
