/*
 * A SynthQueueWireJack whose setup adds the sample-queue port colour and the DOES_SAMPQUEUE bit to
 * its support mask.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.SynthPort;

class SampleQueueWireJack extends SynthQueueWireJack
{
	public SampleQueueWireJack( Module module, String name, SynthPort port )
	{
		super( module, name, port );
	}

	void setup()
	{
		super.setup();
		comp.setBackground( Wire.SAMPQUEUE_PORT_COLOR );
		supportMask |= Wire.DOES_SAMPQUEUE;
	}
}
