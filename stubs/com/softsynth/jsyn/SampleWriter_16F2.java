/* Stand-in for the synthesis engine's sample recorder (2 channel): ports only, no audio. */
package com.softsynth.jsyn;

public class SampleWriter_16F2 extends SynthSampleWriter
{
	public SampleWriter_16F2()
	{
		super( 2 );
	}
}
