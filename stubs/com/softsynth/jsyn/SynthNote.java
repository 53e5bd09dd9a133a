/* Stand-in for the synthesis engine's playable note circuit: noteOn/noteOff only set its ports. */
package com.softsynth.jsyn;

public class SynthNote extends SynthCircuit
{
	public SynthInput frequency = new SynthInput( this, "frequency" );
	public SynthInput amplitude = new SynthInput( this, "amplitude" );
	public SynthOutput output = new SynthOutput( this, "output" );

	public void noteOn( int tick, double frequency, double amplitude )
	{
		this.frequency.set( tick, frequency );
		this.amplitude.set( tick, amplitude );
		start();
	}

	public void noteOff( int tick )
	{
		amplitude.set( tick, 0.0 );
	}
}
