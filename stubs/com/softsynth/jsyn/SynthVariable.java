/* Stand-in for the synthesis engine's settable port: stores value, range and last timed set. */
package com.softsynth.jsyn;

public class SynthVariable extends SynthScalarPort
{
	private double min = 0.0;
	private double max = 1.0;
	private int lastTick;

	public SynthVariable( SynthSound owner, String name )
	{
		super( owner, name );
	}

	public SynthVariable( SynthSound owner, String name, int numParts )
	{
		super( owner, name, numParts );
	}

	/** Sets every part. */
	public synchronized void set( double value )
	{
		for( int i = 0; i < values.length; i++ ) values[i] = value;
	}

	/** Timed set: stores the value at once and remembers the tick. */
	public synchronized void set( int tick, double value )
	{
		set( value );
		lastTick = tick;
	}

	public synchronized int getLastTick()
	{
		return lastTick;
	}

	public double getCurrent()
	{
		return get();
	}

	public void setMin( double min )
	{
		this.min = min;
	}

	public void setMax( double max )
	{
		this.max = max;
	}

	public void setup( double min, double value, double max )
	{
		setMin( min );
		setMax( max );
		set( value );
	}
}
