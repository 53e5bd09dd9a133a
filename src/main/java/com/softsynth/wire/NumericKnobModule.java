package com.softsynth.wire;

import com.softsynth.view.Knob;
import com.softsynth.view.ValueController;

/**
 * Sends the value of a knob.
 */
class NumericKnobModule extends NumericValueModule
{
	ValueController makeValueController()
	{
		return new Knob();
	}
}
