/* Stand-in for the synthesis engine's sample queue port: remembers what was queued. */
package com.softsynth.jsyn;

public class SynthSampleQueue extends SynthDataQueue
{
	public SynthSampleQueue( SynthSound owner, String name )
	{
		super( owner, name );
	}
}
