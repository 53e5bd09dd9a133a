/* Stand-in for the synthesis engine's tuning helper: MIDI pitch 69 is 440 Hz, 12 per octave. */
package com.softsynth.jsyn;

public class EqualTemperedTuning
{
	public static double getMIDIFrequency( double pitch )
	{
		return 440.0 * Math.pow( 2.0, (pitch - 69.0) / 12.0 );
	}

	public static double getMIDIPitch( double frequency )
	{
		return 69.0 + 12.0 * Math.log( frequency / 440.0 ) / Math.log( 2.0 );
	}
}
