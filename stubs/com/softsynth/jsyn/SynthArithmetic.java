/* Stand-in for the synthesis engine's two-input arithmetic unit base: ports only, no math. */
package com.softsynth.jsyn;

public class SynthArithmetic extends SynthSound
{
	public SynthInput inputA = new SynthInput( this, "inputA" );
	public SynthInput inputB = new SynthInput( this, "inputB" );
	public SynthOutput output = new SynthOutput( this, "output" );
}
