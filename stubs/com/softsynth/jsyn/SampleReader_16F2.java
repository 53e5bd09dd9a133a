/* Stand-in for the synthesis engine's sample player (2 channel): ports only, no audio. */
package com.softsynth.jsyn;

public class SampleReader_16F2 extends SynthSampleReader
{
	public SampleReader_16F2()
	{
		super( 2 );
	}
}
