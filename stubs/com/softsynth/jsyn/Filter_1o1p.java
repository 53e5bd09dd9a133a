/* Stand-in for the synthesis engine's one-pole filter: ports only, no audio. */
package com.softsynth.jsyn;

public class Filter_1o1p extends SynthFilter
{
	public SynthVariable A0 = new SynthVariable( this, "A0" );
	public SynthVariable B1 = new SynthVariable( this, "B1" );
}
