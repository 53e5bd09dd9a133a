/* Stand-in for the synthesis engine's trigger unit: ports only, no audio. */
package com.softsynth.jsyn;

public class SchmidtTrigger extends SynthFilter
{
	public SynthInput setLevel = new SynthInput( this, "setLevel" );
	public SynthInput resetLevel = new SynthInput( this, "resetLevel" );
}
