/* Stand-in for the synthesis engine's selector unit: ports only, no audio. */
package com.softsynth.jsyn;

public class SelectUnit extends SynthArithmetic
{
	public SynthInput select = new SynthInput( this, "select" );
}
