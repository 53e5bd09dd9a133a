/* Stand-in for the synthesis engine's one-zero filter: ports only, no audio. */
package com.softsynth.jsyn;

public class Filter_1o1z extends SynthFilter
{
	public SynthVariable A0 = new SynthVariable( this, "A0" );
	public SynthVariable A1 = new SynthVariable( this, "A1" );
}
