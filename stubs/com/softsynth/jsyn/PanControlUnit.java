/* Stand-in for the synthesis engine's pan control: ports only, no audio. */
package com.softsynth.jsyn;

public class PanControlUnit extends SynthSound
{
	public SynthInput pan = new SynthInput( this, "pan" );
	public SynthOutput output = new SynthOutput( this, "output", 2 );
}
