/* Stand-in for the synthesis engine's envelope point list: (duration, value) pairs and loops. */
package com.softsynth.jsyn;

import java.util.Vector;

public class EnvelopePoints
{
	private Vector points = new Vector();
	private int sustainBegin = -1;
	private int sustainEnd = -1;
	private int releaseBegin = -1;
	private int releaseEnd = -1;

	public void add( double duration, double value )
	{
		points.addElement( new double[] { duration, value } );
	}

	public int size()
	{
		return points.size();
	}

	public double getDuration( int i )
	{
		return ((double[]) points.elementAt( i ))[0];
	}

	public double getValue( int i )
	{
		return ((double[]) points.elementAt( i ))[1];
	}

	public void setSustainLoop( int begin, int end )
	{
		sustainBegin = begin;
		sustainEnd = end;
	}

	public void setReleaseLoop( int begin, int end )
	{
		releaseBegin = begin;
		releaseEnd = end;
	}

	public int getSustainBegin()
	{
		return sustainBegin;
	}

	public int getSustainEnd()
	{
		return sustainEnd;
	}

	public int getReleaseBegin()
	{
		return releaseBegin;
	}

	public int getReleaseEnd()
	{
		return releaseEnd;
	}
}
