/* Stand-in for the synthesis engine's variable delay line: keeps its maximum time, no audio. */
package com.softsynth.jsyn;

public class InterpolatingDelayUnit extends DelayUnit
{
	public SynthVariable delay = new SynthVariable( this, "delay" );

	public InterpolatingDelayUnit( double maxTime )
	{
		super( maxTime );
	}
}
