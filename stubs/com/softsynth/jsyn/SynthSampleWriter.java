/* Stand-in for the synthesis engine's sample recorder base: ports only, no audio. */
package com.softsynth.jsyn;

public class SynthSampleWriter extends SynthSound
{
	public SynthInput input;
	public SynthSampleQueue samplePort;

	protected SynthSampleWriter( int channels )
	{
		input = new SynthInput( this, "input", channels );
		samplePort = new SynthSampleQueue( this, "samplePort" );
	}
}
