package com.softsynth.wire;

/**
 * Lets the parent of a patch set a variable inside it.
 */
class VariablePort extends VariableOrInputPort
{
	void setupJacks()
	{
		setupPortJack( Wire.DOES_SET );
	}

	void addJackToPatch()
	{
		exportJack( new VariableSynthWireJack( patch, getName(), null ) );
	}
}
