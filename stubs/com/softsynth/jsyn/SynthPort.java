/* Stand-in for the synthesis engine's unit port: a name and a part count, listed by its owner. */
package com.softsynth.jsyn;

public class SynthPort
{
	private String name;
	private int numParts;

	public SynthPort( SynthSound owner, String name )
	{
		this( owner, name, 1 );
	}

	public SynthPort( SynthSound owner, String name, int numParts )
	{
		if( numParts < 1 ) throw new SynthException( "Port " + name + " needs at least one part." );
		this.name = name;
		this.numParts = numParts;
		if( owner != null ) owner.addPort( this );
	}

	public int getNumParts()
	{
		return numParts;
	}

	public String getName()
	{
		return name;
	}

	void checkPart( int part )
	{
		if( (part < 0) || (part >= numParts) )
			throw new SynthException( "Port " + name + " has no part " + part );
	}
}
