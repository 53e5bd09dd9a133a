/* Stand-in for the synthesis engine's delay line: keeps its maximum time, no audio. */
package com.softsynth.jsyn;

public class DelayUnit extends SynthFilter
{
	private double maxTime;

	public DelayUnit( double maxTime )
	{
		if( maxTime < 0.0 ) throw new SynthException( "Negative delay time = " + maxTime );
		this.maxTime = maxTime;
	}

	public double getMaxTime()
	{
		return maxTime;
	}
}
