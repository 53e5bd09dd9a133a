/* Stand-in for the synthesis engine's oscillator unit: ports only, no audio. */
package com.softsynth.jsyn;

public class ImpulseOscillator extends SynthOscillator
{
}
