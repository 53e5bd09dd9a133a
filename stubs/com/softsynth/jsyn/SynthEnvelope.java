/* Stand-in for the synthesis engine's envelope data: wraps its points, no audio. */
package com.softsynth.jsyn;

public class SynthEnvelope extends SynthChannelData
{
	private EnvelopePoints points;

	public SynthEnvelope( EnvelopePoints points )
	{
		this.points = points;
	}

	public int getNumFrames()
	{
		return points.size();
	}

	public int getSustainBegin()
	{
		return points.getSustainBegin();
	}

	public int getReleaseBegin()
	{
		return points.getReleaseBegin();
	}
}
