/* Stand-in for the synthesis engine's arithmetic unit: ports only, no audio. */
package com.softsynth.jsyn;

public class SubtractUnit extends SynthArithmetic
{
}
