/* Stand-in for the synthesis engine's sample player base: ports only, no audio. */
package com.softsynth.jsyn;

public class SynthSampleReader extends SynthSound
{
	public SynthSampleQueue samplePort = new SynthSampleQueue( this, "samplePort" );
	public SynthInput amplitude = new SynthInput( this, "amplitude" );
	public SynthOutput output;

	protected SynthSampleReader( int channels )
	{
		output = new SynthOutput( this, "output", channels );
	}
}
