/* Stand-in for the synthesis engine's data queue port: remembers what was queued, plays nothing. */
package com.softsynth.jsyn;

public class SynthDataQueue extends SynthPort
{
	private String lastCommand;
	private SynthChannelData lastData;
	private int lastTick;
	private int queuedCount;

	public SynthDataQueue( SynthSound owner, String name )
	{
		super( owner, name );
	}

	public synchronized void clear( int tick )
	{
		record( "clear", tick, null );
		queuedCount = 0;
	}

	/**
	 * startFrame and numFrames are only checked for being negative and are not kept; in JSyn they
	 * choose which frames of the data are played.
	 */
	public synchronized void queue( int tick, SynthChannelData data, int startFrame, int numFrames )
	{
		check( data, startFrame, numFrames );
		record( "queue", tick, data );
		queuedCount++;
	}

	public synchronized void queueLoop( int tick, SynthChannelData data, int startFrame, int numFrames )
	{
		check( data, startFrame, numFrames );
		record( "queueLoop", tick, data );
		queuedCount++;
	}

	public synchronized void queueOn( int tick, SynthChannelData data )
	{
		check( data, 0, 0 );
		record( "queueOn", tick, data );
		queuedCount++;
	}

	public synchronized void queueOff( int tick, SynthChannelData data )
	{
		check( data, 0, 0 );
		record( "queueOff", tick, data );
		queuedCount++;
	}

	public synchronized String getLastCommand()
	{
		return lastCommand;
	}

	public synchronized SynthChannelData getLastData()
	{
		return lastData;
	}

	public synchronized int getLastTick()
	{
		return lastTick;
	}

	public synchronized int getQueuedCount()
	{
		return queuedCount;
	}

	private void check( SynthChannelData data, int startFrame, int numFrames )
	{
		if( data == null ) throw new SynthException( "No data to queue on " + getName() );
		if( (startFrame < 0) || (numFrames < 0) )
			throw new SynthException( "Bad frame range " + startFrame + ", " + numFrames );
	}

	private void record( String command, int tick, SynthChannelData data )
	{
		lastCommand = command;
		lastTick = tick;
		lastData = data;
	}
}
