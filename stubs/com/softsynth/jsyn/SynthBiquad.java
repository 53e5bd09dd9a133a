/* Stand-in for the synthesis engine's biquad filter base: ports only, no audio. */
package com.softsynth.jsyn;

public class SynthBiquad extends SynthFilter
{
	public SynthVariable frequency = new SynthVariable( this, "frequency" );
	public SynthVariable Q = new SynthVariable( this, "Q" );
	public SynthInput amplitude = new SynthInput( this, "amplitude" );
}
