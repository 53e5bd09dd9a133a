package com.softsynth.wire;

import com.softsynth.view.Fader;
import com.softsynth.view.ValueController;

/**
 * Sends the value of a fader.
 */
class NumericFaderModule extends NumericValueModule
{
	ValueController makeValueController()
	{
		return new Fader();
	}
}
