/* Stand-in for the synthesis engine's circuit: a sound made of other units; no audio. */
package com.softsynth.jsyn;

public class SynthCircuit extends SynthSound
{
}
