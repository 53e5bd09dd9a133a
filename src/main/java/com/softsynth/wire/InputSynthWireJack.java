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
		connectPort( other, true );
	}

	/**
	 * Connects the other jack's synth output or distributor to this jack's port in the engine, or
	 * disconnects it when on is false.
	 */
	void connectPort( WireJack other, boolean on )
	{
		SynthPort source = portOf( other );
		if( ((source instanceof SynthOutput) || (source instanceof SynthDistributor))
			&& (port instanceof SynthVariable) )
		{
			if( on ) ((SynthScalarPort) source).connect( other.getPartIndex(), (SynthVariable) port, getPartIndex() );
			else ((SynthScalarPort) source).disconnect( other.getPartIndex(), (SynthVariable) port, getPartIndex() );
		}
	}

	public void halfDisconnect( WireJack other )
	{
		super.halfDisconnect( other );
		connectPort( other, false );
	}
}
