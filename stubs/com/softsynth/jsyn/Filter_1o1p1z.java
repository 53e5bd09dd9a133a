/* Stand-in for the synthesis engine's one-pole one-zero filter: ports only, no audio. */
package com.softsynth.jsyn;

public class Filter_1o1p1z extends SynthFilter
{
	public SynthVariable A0 = new SynthVariable( this, "A0" );
	public SynthVariable A1 = new SynthVariable( this, "A1" );
	public SynthVariable B1 = new SynthVariable( this, "B1" );
}
