/* Stand-in for the synthesis engine's noise generator: ports only, no audio. */
package com.softsynth.jsyn;

public class WhiteNoise extends SynthNoise
{
}
