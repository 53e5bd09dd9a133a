/* Stand-in for the synthesis engine's state variable filter: ports only, no audio. */
package com.softsynth.jsyn;

public class Filter_StateVariable extends SynthSound
{
	public SynthInput input = new SynthInput( this, "input" );
	public SynthInput frequency = new SynthInput( this, "frequency" );
	public SynthInput resonance = new SynthInput( this, "resonance" );
	public SynthInput amplitude = new SynthInput( this, "amplitude" );
	public SynthOutput lowPass = new SynthOutput( this, "lowPass" );
	public SynthOutput bandPass = new SynthOutput( this, "bandPass" );
	public SynthOutput highPass = new SynthOutput( this, "highPass" );
}
