/* Stand-in for the synthesis engine's multiply-add unit: ports only, no audio. */
package com.softsynth.jsyn;

public class MultiplyAddUnit extends SynthArithmetic
{
	public SynthInput inputC = new SynthInput( this, "inputC" );
}
