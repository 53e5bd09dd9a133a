/* Stand-in for the synthesis engine's sound unit: lists its ports and keeps its run state. */
package com.softsynth.jsyn;

import java.util.Vector;

public class SynthSound
{
	private Vector ports = new Vector();
	private boolean started;
	private boolean deleted;

	public SynthSound()
	{
	}

	void addPort( SynthPort port )
	{
		ports.addElement( port );
	}

	/**
	 * Only sets a flag; JSyn's start makes the engine run the unit.
	 */
	public void start()
	{
		if( deleted ) throw new SynthException( "Cannot start a deleted sound." );
		started = true;
	}

	public void stop()
	{
		started = false;
	}

	public void delete()
	{
		started = false;
		deleted = true;
	}

	public boolean isStarted()
	{
		return started;
	}

	public boolean isDeleted()
	{
		return deleted;
	}

	public int getNumPorts()
	{
		return ports.size();
	}

	public SynthPort getPortAt( int i )
	{
		return (SynthPort) ports.elementAt( i );
	}
}
