/* Stand-in for the synthesis engine's scalar port: keeps one value per part and a list of
 * connections, no signal flow. */
package com.softsynth.jsyn;

import java.util.Vector;

public class SynthScalarPort extends SynthPort
{
	double[] values;
	private Vector connections = new Vector();

	public SynthScalarPort( SynthSound owner, String name )
	{
		this( owner, name, 1 );
	}

	public SynthScalarPort( SynthSound owner, String name, int numParts )
	{
		super( owner, name, numParts );
		values = new double[numParts];
	}

	public double get()
	{
		return values[0];
	}

	public double get( int part )
	{
		checkPart( part );
		return values[part];
	}

	/**
	 * A connection here is only listed, so the input's stored values never change; in JSyn the
	 * connected input then follows this output's signal.
	 */
	public synchronized void connect( int part, SynthVariable input, int inputPart )
	{
		checkPart( part );
		if( input == null ) throw new SynthException( "Cannot connect " + getName() + " to null." );
		input.checkPart( inputPart );
		if( findConnection( part, input, inputPart ) < 0 )
			connections.addElement( new Connection( part, input, inputPart ) );
	}

	public synchronized void disconnect( int part, SynthVariable input, int inputPart )
	{
		int index = findConnection( part, input, inputPart );
		if( index >= 0 ) connections.removeElementAt( index );
	}

	/** Drops the connections from every part of this port to that input part. */
	public synchronized void disconnect( SynthVariable input, int inputPart )
	{
		for( int part = 0; part < getNumParts(); part++ )
		{
			disconnect( part, input, inputPart );
		}
	}

	public synchronized boolean isConnectedTo( SynthVariable input, int inputPart )
	{
		for( int part = 0; part < getNumParts(); part++ )
		{
			if( findConnection( part, input, inputPart ) >= 0 ) return true;
		}
		return false;
	}

	private int findConnection( int part, SynthVariable input, int inputPart )
	{
		for( int i = 0; i < connections.size(); i++ )
		{
			Connection c = (Connection) connections.elementAt( i );
			if( (c.part == part) && (c.input == input) && (c.inputPart == inputPart) ) return i;
		}
		return -1;
	}

	static class Connection
	{
		int part;
		SynthVariable input;
		int inputPart;

		Connection( int part, SynthVariable input, int inputPart )
		{
			this.part = part;
			this.input = input;
			this.inputPart = inputPart;
		}
	}
}
