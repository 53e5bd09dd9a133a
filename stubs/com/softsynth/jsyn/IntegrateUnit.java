/* Stand-in for the synthesis engine's integrator unit: ports only, no audio. */
package com.softsynth.jsyn;

public class IntegrateUnit extends SynthFilter
{
	public SynthInput lowerLimit = new SynthInput( this, "lowerLimit" );
	public SynthInput upperLimit = new SynthInput( this, "upperLimit" );
}
