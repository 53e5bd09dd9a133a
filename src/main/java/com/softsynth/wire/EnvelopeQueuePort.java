package com.softsynth.wire;

/**
 * Lets the parent of a patch queue envelopes on an envelope port inside it.
 */
class EnvelopeQueuePort extends ExternalPortModule
{
	void setupJacks()
	{
		setupPortJack( Wire.DOES_ENVQUEUE );
	}

	void addJackToPatch()
	{
		exportJack( new EnvelopeQueueWireJack( patch, getName(), null ) );
	}
}
