package com.softsynth.wire;

import com.softsynth.jsyn.SynthDistributor;
import com.softsynth.jsyn.SynthOutput;
import com.softsynth.jsyn.SynthPort;
import com.softsynth.jsyn.SynthScalarPort;
import com.softsynth.jsyn.SynthVariable;

/**
 * An input of a synth port. A wire from a jack with a synth output or distributor connects the two
 * ports in the engine; taking the wire away disconnects them.
 */
class InputSynthWireJack extends SynthWireJack
{
	public InputSynthWireJack( Module module, String name, SynthPort port )
	{
		super( module, name, port );
	}

	void setup()
	{
		setMaxConnected( 1 );
		supportMask |= Wire.DOES_SET | Wire.DOES_CONNECT;
	}

	static SynthPort portOf( WireJack jack )
	{
		return (jack instanceof SynthWireJack) ? ((SynthWireJack) jack).getSynthPort() : null;
	}

	public void halfConnect( WireJack other )
	{
		super.halfConnect( other );
		connectPort( other );
	}

	/** Connects the other jack's synth output or distributor to this jack's port in the engine. */
	void connectPort( WireJack other )
	{
		SynthPort source = portOf( other );
		if( ((source instanceof SynthOutput) || (source instanceof SynthDistributor))
			&& (port instanceof SynthVariable) )
		{
			((SynthScalarPort) source).connect( other.getPartIndex(), (SynthVariable) port, getPartIndex() );
		}
	}

	public void halfDisconnect( WireJack other )
	{
		super.halfDisconnect( other );
		disconnectPort( other );
	}

	/** Undoes connectPort: the other jack's synth output or distributor no longer feeds this port. */
	void disconnectPort( WireJack other )
	{
		SynthPort source = portOf( other );
		if( ((source instanceof SynthOutput) || (source instanceof SynthDistributor))
			&& (port instanceof SynthVariable) )
		{
			((SynthScalarPort) source).disconnect( other.getPartIndex(), (SynthVariable) port, getPartIndex() );
		}
	}
}
