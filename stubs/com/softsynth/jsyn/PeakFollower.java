/* Stand-in for the synthesis engine's peak follower: ports only, no audio. */
package com.softsynth.jsyn;

public class PeakFollower extends SynthFilter
{
	public SynthInput halfLife = new SynthInput( this, "halfLife" );
}
