/* Stand-in for the synthesis engine's variable-rate sample player: ports only, no audio. */
package com.softsynth.jsyn;

public class SampleReader_16V1 extends SynthSampleReader
{
	public SynthInput rate = new SynthInput( this, "rate" );

	public SampleReader_16V1()
	{
		super( 1 );
	}
}
