/* Stand-in for the synthesis engine's two-pole two-zero filter: ports only, no audio. */
package com.softsynth.jsyn;

public class Filter_2o2p2z extends SynthFilter
{
	public SynthVariable A0 = new SynthVariable( this, "A0" );
	public SynthVariable A1 = new SynthVariable( this, "A1" );
	public SynthVariable A2 = new SynthVariable( this, "A2" );
	public SynthVariable B1 = new SynthVariable( this, "B1" );
	public SynthVariable B2 = new SynthVariable( this, "B2" );
}
