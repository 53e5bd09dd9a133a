/* Stand-in for the synthesis engine's sample recorder (1 channel): ports only, no audio. */
package com.softsynth.jsyn;

public class SampleWriter_16F1 extends SynthSampleWriter
{
	public SampleWriter_16F1()
	{
		super( 1 );
	}
}
