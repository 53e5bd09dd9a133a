/* Stand-in for the synthesis engine's global control: keeps state only, no audio.
 * Ticks come from the system clock at frameRate/64 ticks per second. */
package com.softsynth.jsyn;

public class Synth
{
	public static int verbosity;

	private static int traceLevel;
	private static long originNanos = System.nanoTime();
	private static double frameRate = 44100.0;
	private static boolean started;
	private static int startFlags;

	public static synchronized void setTrace( int level )
	{
		traceLevel = level;
	}

	public static synchronized void initialize()
	{
		originNanos = System.nanoTime();
	}

	/**
	 * Only records rate and flags; the real engine also starts audio processing here.
	 */
	public static synchronized void start( int flags, double rate )
	{
		if( rate <= 0.0 ) throw new SynthException( "Illegal frame rate = " + rate );
		frameRate = rate;
		startFlags = flags;
		started = true;
	}

	public static synchronized void stop()
	{
		started = false;
	}

	public static synchronized void terminate()
	{
		started = false;
	}

	public static synchronized boolean isStarted()
	{
		return started;
	}

	public static synchronized int getStartFlags()
	{
		return startFlags;
	}

	public static synchronized double getFrameRate()
	{
		return frameRate;
	}

	public static synchronized double getTickRate()
	{
		return frameRate / 64.0;
	}

	/**
	 * Ticks follow the system clock, even when stopped, not processed audio.
	 */
	public static synchronized int getTickCount()
	{
		double seconds = (System.nanoTime() - originNanos) * 1.0e-9;
		return (int) (seconds * getTickRate());
	}

	public static void sleepUntilTick( int tick ) throws InterruptedException
	{
		int remaining;
		while( (remaining = tick - getTickCount()) > 0 )
		{
			long msec = (long) Math.ceil( remaining * 1000.0 / getTickRate() );
			Thread.sleep( Math.max( 1, msec ) );
		}
	}
}
