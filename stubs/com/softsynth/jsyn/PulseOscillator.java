/* Stand-in for the synthesis engine's pulse oscillator: ports only, no audio. */
package com.softsynth.jsyn;

public class PulseOscillator extends SynthOscillator
{
	public SynthInput width = new SynthInput( this, "width" );
}
