/* Stand-in for the synthesis engine's envelope queue port: remembers what was queued. */
package com.softsynth.jsyn;

public class SynthEnvelopeQueue extends SynthDataQueue
{
	public SynthEnvelopeQueue( SynthSound owner, String name )
	{
		super( owner, name );
	}
}
