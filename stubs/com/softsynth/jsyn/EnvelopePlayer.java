/* Stand-in for the synthesis engine's envelope player: ports only, no audio. */
package com.softsynth.jsyn;

public class EnvelopePlayer extends SynthSound
{
	public SynthEnvelopeQueue envelopePort = new SynthEnvelopeQueue( this, "envelopePort" );
	public SynthInput rate = new SynthInput( this, "rate" );
	public SynthInput amplitude = new SynthInput( this, "amplitude" );
	public SynthOutput output = new SynthOutput( this, "output" );
}
