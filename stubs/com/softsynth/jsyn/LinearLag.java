/* Stand-in for the synthesis engine's lag unit: ports only, no audio. */
package com.softsynth.jsyn;

public class LinearLag extends SynthFilter
{
	public SynthInput time = new SynthInput( this, "time" );
}
