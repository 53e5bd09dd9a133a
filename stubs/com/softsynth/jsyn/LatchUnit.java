/* Stand-in for the synthesis engine's latch unit: ports only, no audio. */
package com.softsynth.jsyn;

public class LatchUnit extends SynthFilter
{
	public SynthInput gate = new SynthInput( this, "gate" );
}
