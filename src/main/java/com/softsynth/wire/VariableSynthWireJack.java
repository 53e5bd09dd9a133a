/*
 * A wire jack for a SynthVariable port that accepts at most one connection and marks itself
 * settable. In the connect pass it prints a set call with the variable's current value, unless an
 * output jack is among its connections.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.SynthPort;
import com.softsynth.jsyn.SynthVariable;
import com.softsynth.util.IndentingWriter;

import java.io.IOException;

class VariableSynthWireJack extends SynthWireJack
{
	
	public VariableSynthWireJack( Module mod, String name, SynthPort port )
	{
		super( mod, name, port );
	}
	
	void setup()
	{
		comp.setBackground( Wire.SET_PORT_COLOR );
		setMaxConnected( 1 );
		supportMask |= Wire.DOES_SET;
	}
	
        void generateSource( IndentingWriter writer, int pass)
           throws IOException
        {
	
		switch( pass )
		{	
			case Wire.PHASE_CONNECT:
				boolean hasNoConnectedOutputs = true;
				for( int i=0; i<getConnectedCount(); i++ )
				{
					if( connected.elementAt(i) instanceof OutputSynthWireJack )
					{
						hasNoConnectedOutputs = false;
						break;
					}
				}
				if( hasNoConnectedOutputs )
				{
					// A current value of 0.5 on part 1 prints <source>.set( 1, 0.5 );, where
					// <source> is getSourceName().
					writer.println( getSourceName()
						+ ".set( " + partIndex
						+ ", " + ((SynthVariable)port).getCurrent() + " );" );
				}
				break;
				
		}
	}
	
}
