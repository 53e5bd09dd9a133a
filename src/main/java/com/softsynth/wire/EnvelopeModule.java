/*
 * Holds an envelope's points and the SynthEnvelope built from them. Its output jack takes the
 * envelope-queue colour and may be wired to envelope-queue ports. Saving writes every frame, then
 * each loop whose begin is not negative.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.EnvelopePoints;
import com.softsynth.jsyn.SynthEnvelope;

import java.io.IOException;

/**
 * Queues an envelope on the envelope ports wired to it.
 */
class EnvelopeModule extends QueuedDataModule
{
	EnvelopePoints points;

	/** A plain attack, decay to a sustained level, and release. */
	public EnvelopeModule()
	{
		this( new EnvelopePoints() );
		points.add( 0.1, 1.0 );
		points.add( 0.2, 0.5 );
		points.add( 0.5, 0.0 );
		// The sustain loop covers frame 1 alone, so the level holds at 0.5 until release.
		points.setSustainLoop( 1, 1 );
	}

	public EnvelopeModule( EnvelopePoints points )
	{
		this.points = points;
		channelData = new SynthEnvelope( points );
	}

	public void setupJacks()
	{
		super.setupJacks();
		outJack.getComponent().setBackground( Wire.ENVQUEUE_PORT_COLOR );
		outJack.setSupportMask( outJack.getSupportMask() | Wire.DOES_ENVQUEUE );
	}

	String getTagName()
	{
		// This must match the tag that ModuleGroupLoader hands to EnvelopeLoader, so saved
		// envelopes load back.
		return "envelope";
	}

	void saveContentToStream( SaveAsStream stream ) throws IOException
	{
		super.saveContentToStream( stream );
		for( int i=0; i<points.size(); i++ )
		{
			stream.writeEnvelopeFrame( points.getDuration(i), points.getValue(i) );
		}
		if( points.getSustainBegin() >= 0 )
		{
			stream.writeEnvelopeLoop( "sustain", points.getSustainBegin(), points.getSustainEnd() );
		}
		if( points.getReleaseBegin() >= 0 )
		{
			stream.writeEnvelopeLoop( "release", points.getReleaseBegin(), points.getReleaseEnd() );
		}
	}
}
