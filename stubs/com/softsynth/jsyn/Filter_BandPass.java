/* Stand-in for the synthesis engine's biquad filter: ports only, no audio. */
package com.softsynth.jsyn;

public class Filter_BandPass extends SynthBiquad
{
}
