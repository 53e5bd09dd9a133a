/*
 * After SynthQueueWireJack's setup, takes the envelope-queue colour and adds envelope queuing to
 * its support mask.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.SynthPort;

class EnvelopeQueueWireJack extends SynthQueueWireJack
{
	public EnvelopeQueueWireJack( Module module, String name, SynthPort port )
	{
		super( module, name, port );
	}

	void setup()
	{
		super.setup();
		comp.setBackground( Wire.ENVQUEUE_PORT_COLOR );
		supportMask |= Wire.DOES_ENVQUEUE;
	}
}
