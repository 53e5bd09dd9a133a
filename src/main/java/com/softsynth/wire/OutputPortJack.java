/*
 * Input jack of an OutputPort, backed by a SynthDistributor set up with 0.0, 0.5 and 1.0. In
 * generated code it is named by its owning module.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.SynthDistributor;

/** Port Jack for OutputPort. */
class OutputPortJack extends InputSynthWireJack
{
	public OutputPortJack( Module module, String name )
	{
		super(module, name, new SynthDistributor( null, "OutputPortJackDistro", 7 ));
		distributor.setup( 0.0, 0.5, 1.0);
	}

	/**
	 * This initialiser runs after super returns but before the constructor body, so distributor is
	 * already set when setup is called on it.
	 */
	SynthDistributor distributor = (SynthDistributor) getSynthPort();

	String getSourceName()
	{
		return getModule().getName();
	}
}
