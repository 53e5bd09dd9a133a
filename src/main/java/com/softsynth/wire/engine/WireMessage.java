package com.softsynth.wire.engine;

/**
 * A value sent from one jack to another, stamped with the Wire time in seconds when it should take
 * effect.
 */
public class WireMessage
{
	double timeStamp;
	double value;

	public WireMessage( double timeStamp, double value )
	{
		this.timeStamp = timeStamp;
		this.value = value;
	}

	public double getTimeStamp()
	{
		return timeStamp;
	}

	public double getValue()
	{
		return value;
	}
}
