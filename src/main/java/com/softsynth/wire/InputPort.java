package com.softsynth.wire;

/**
 * Lets the parent of a patch wire or set an input inside it.
 */
class InputPort extends VariableOrInputPort
{
	void setupJacks()
	{
		setupPortJack( Wire.DOES_SET | Wire.DOES_CONNECT );
	}

	void addJackToPatch()
	{
		exportJack( new InputSynthWireJack( patch, getName(), null ) );
	}
}
