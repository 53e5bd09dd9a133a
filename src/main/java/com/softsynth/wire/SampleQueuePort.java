package com.softsynth.wire;

/**
 * Lets the parent of a patch queue samples on a sample port inside it.
 */
class SampleQueuePort extends ExternalPortModule
{
	void setupJacks()
	{
		setupPortJack( Wire.DOES_SAMPQUEUE );
	}

	void addJackToPatch()
	{
		exportJack( new SampleQueueWireJack( patch, getName(), null ) );
	}
}
