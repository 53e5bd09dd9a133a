/* Stand-in for the synthesis engine's parabolic envelope: ports only, no audio. */
package com.softsynth.jsyn;

public class ParabolicEnvelope extends SynthOscillator
{
	public SynthInput triggerInput = new SynthInput( this, "triggerInput" );
}
