/* Stand-in for the synthesis engine's cross fader: ports only, no audio. */
package com.softsynth.jsyn;

public class CrossFade extends SynthArithmetic
{
	public SynthInput fade = new SynthInput( this, "fade" );
}
