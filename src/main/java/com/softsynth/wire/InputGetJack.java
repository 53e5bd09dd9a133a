package com.softsynth.wire;

import com.softsynth.jsyn.SynthPort;

/**
 * The input of a display: its value is read back from its port.
 */
class InputGetJack extends InputSynthWireJack
{
	public InputGetJack( Module module, String name, SynthPort port )
	{
		super( module, name, port );
	}
}
