/* Stand-in for the synthesis engine's sample buffer: keeps its format only, holds no audio. */
package com.softsynth.jsyn;

import java.io.*;
import javax.sound.sampled.*;

public class SynthSample extends SynthChannelData
{
	private int channelsPerFrame = 1;
	private double baseFrequency = 440.0;

	public SynthSample( int numFrames, int channelsPerFrame )
	{
		setFormat( numFrames, channelsPerFrame );
	}

	protected SynthSample()
	{
	}

	protected void setFormat( int numFrames, int channelsPerFrame )
	{
		if( (numFrames < 0) || (channelsPerFrame < 1) )
			throw new SynthException( "Bad sample format: " + numFrames + " frames, "
				+ channelsPerFrame + " channels" );
		this.numFrames = numFrames;
		this.channelsPerFrame = channelsPerFrame;
	}

	/** Reads the frame and channel count from a sound file stream. */
	protected void readFormat( InputStream stream ) throws IOException
	{
		try
		{
			AudioInputStream audio = AudioSystem.getAudioInputStream( new BufferedInputStream( stream ) );
			AudioFormat format = audio.getFormat();
			long frames = audio.getFrameLength();
			if( frames == AudioSystem.NOT_SPECIFIED )
			{
				long bytes = 0;
				byte[] buffer = new byte[4096];
				int n;
				while( (n = audio.read( buffer )) > 0 ) bytes += n;
				frames = bytes / Math.max( 1, format.getFrameSize() );
			}
			setFormat( (int) frames, format.getChannels() );
		}
		catch( UnsupportedAudioFileException e )
		{
			throw new IOException( "Unsupported sample file: " + e.getMessage() );
		}
	}

	public int getChannelsPerFrame()
	{
		return channelsPerFrame;
	}

	public double getBaseFrequency()
	{
		return baseFrequency;
	}

	public void setBaseFrequency( double baseFrequency )
	{
		this.baseFrequency = baseFrequency;
	}

	/** Holds no audio, so there is nothing to free. */
	public void delete()
	{
	}

	/** Returns 1 for AIFF names, 2 for WAV names, else 0. */
	public static int getFileType( String fileName )
	{
		if( fileName == null ) return 0;
		String name = fileName.toLowerCase();
		if( name.endsWith( ".aif" ) || name.endsWith( ".aiff" ) ) return 1;
		if( name.endsWith( ".wav" ) ) return 2;
		return 0;
	}
}
