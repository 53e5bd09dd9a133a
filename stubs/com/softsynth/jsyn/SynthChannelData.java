/* Stand-in for the synthesis engine's queueable data: a frame count and optional loops. */
package com.softsynth.jsyn;

public class SynthChannelData
{
	protected int numFrames;

	public int getNumFrames()
	{
		return numFrames;
	}

	/** Returns -1 when there is no sustain loop. */
	public int getSustainBegin()
	{
		return -1;
	}

	/** Returns -1 when there is no release loop. */
	public int getReleaseBegin()
	{
		return -1;
	}
}
