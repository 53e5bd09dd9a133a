/* Stand-in for the synthesis engine's pitch detector: ports only, no audio. */
package com.softsynth.jsyn;

public class PitchDetector extends SynthSound
{
	public SynthInput input = new SynthInput( this, "input" );
	public SynthOutput frequency = new SynthOutput( this, "frequency" );
	public SynthOutput confidence = new SynthOutput( this, "confidence" );
}
