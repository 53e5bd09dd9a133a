package com.softsynth.wire;

import com.softsynth.wire.engine.WireMessage;

/**
 * An input that holds the value set or sent to it. A message on the module's kicker makes the
 * module act at the message's time.
 */
class InputWireJack extends LabelledWireJack
{
	public InputWireJack( Module module, String name )
	{
		super( module, name );
	}

	void setup()
	{
		setMaxConnected( 1 );
		supportMask |= Wire.DOES_SET;
	}

	void message( WireMessage msg )
	{
		set( msg.getValue() );
		if( module.kicker == this ) module.kick( msg.getTimeStamp() );
	}
}
