package com.softsynth.wire;

import com.softsynth.jsyn.Synth;

/**
 * Wrap the native JNI Synth functions to get time for scheduling.
 * Manage conversion between Wire time and native ticks for scheduling.
 * All times for Wire are in seconds of real time.
 * The "native" time is in ticks based on the native timer of the machine.
 */
public class SynthClock
{
/* The origin is zero. */
	int          initialTicks;
/* All times are absolute. */
	int          lastTicks;        /* Time of last measured real time. */
	double       lastTime;         /* Corresponding real time in seconds. */
	double       advanceTime;      /* Amount of time in advance to schedule. */
	/**
	 * These 1.0 values hold only until the constructor reads the real tick rate.
	 */
	private double       ticksPerSecond = 1.0;
	private double       secondsPerTick = 1.0;
/* ------------------------------------------------------------------- */
	public SynthClock()
	{
		// lastTime starts at 0, so Wire time counts seconds from when this clock was made.
		initialTicks = getNativeTicks();
		ticksPerSecond = Synth.getTickRate();
		secondsPerTick = 1.0 / ticksPerSecond;
		lastTicks = initialTicks;
	}

/* ------------------------------------------------------------------- */
	int getNativeTicks()
	{
		return Synth.getTickCount();
	}

/* ------------------------------------------------------------------- */
	public void sleepUntilNative( int ticks ) throws InterruptedException
	{
		Synth.sleepUntilTick(ticks);
	}

/* ------------------------------------------------------------------- */
	synchronized void updateTime()
	{
		int currentTicks;
		currentTicks = getNativeTicks();
		// Adds the change since the last reading. The int subtraction still gives the right
		// difference across one wrap of the tick counter, provided the gap is under 2^31 ticks.
		lastTime += (currentTicks - lastTicks) * secondsPerTick;
		lastTicks = currentTicks;
	}

/* ------------------------------------------------------------------- */
/*   Return current time in seconds reckoned from start of Wire. */
/* ------------------------------------------------------------------- */
	public double realTime()
	{
		updateTime();
		return lastTime;
	}

/* ------------------------------------------------------------------- */
/* Return time as (realTime + scheduleAdvance) */
/* ------------------------------------------------------------------- */
	public synchronized double now()
	{
		return realTime() + advanceTime;
	}

	public void setAdvance( double time )
	{
		advanceTime = time;
	}

	public double getAdvance()
	{
		return advanceTime;
	}

/* ------------------------------------------------------------------- */
/* Convert from Wire time in seconds to native units used by JNI layer. */
/* ------------------------------------------------------------------- */
	public int timeToNative( double time )
	{
		// For example, at 1000 ticks per second with lastTime 2.0 and lastTicks 5000, time 2.5
		// gives 5500. The cast truncates toward zero.
		return ((int) ((time - lastTime) * ticksPerSecond)) + lastTicks;
	}

/* ------------------------------------------------------------------- */
/* Sleep until the time minus advance specified in seconds. */
/* ------------------------------------------------------------------- */
	public void sleepUntil( double time ) throws InterruptedException
	{
		// Wakes advanceTime early, so events for the target time can be queued ahead of it.
		sleepUntilNative( timeToNative( time - advanceTime ) );
	}
}
