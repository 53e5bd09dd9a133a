/* Stand-in for the synthesis engine's sample player (1 channel): ports only, no audio. */
package com.softsynth.jsyn;

public class SampleReader_16F1 extends SynthSampleReader
{
	public SampleReader_16F1()
	{
		super( 1 );
	}
}
