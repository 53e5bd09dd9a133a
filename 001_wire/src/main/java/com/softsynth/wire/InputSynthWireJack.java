package com.softsynth.wire;

import com.softsynth.jsyn.SynthDistributor;
import com.softsynth.jsyn.SynthOutput;
import com.softsynth.jsyn.SynthPort;
import com.softsynth.jsyn.SynthScalarPort;
import com.softsynth.jsyn.SynthVariable;

/**
 * An input of a synth port. A wire from a jack with a synth output or distributor connects the two
 * ports in the engine; taking the wire away disconnects them (the distributor side is done by
 * OutputSynthWireJack).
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
		SynthPort source = portOf( other );
		if( (source instanceof SynthOutput) && (port instanceof SynthVariable) )
		{
			((SynthOutput) source).disconnect( other.getPartIndex(), (SynthVariable) port, getPartIndex() );
		}
	}
}
