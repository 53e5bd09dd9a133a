/*
 * Row of three fields for a port's minimum, current value and maximum, each prefilled from the
 * port.
 */
package com.softsynth.wire;

import java.awt.GridLayout;
import java.awt.Panel;

class WireRangeUpdater extends Panel implements WireUpdater {
	LabelledTextField minText, maxText, valueText;
	WireJack port;
	
	public WireRangeUpdater(WireJack port) {
		super();
		this.port = port;
		setLayout (new GridLayout(1,0));
		minText = new LabelledTextField("Minimum:", Double.toString(port.getMin()), 10);
		add(minText);
		valueText = new LabelledTextField("Value:",Double.toString(port.get()), 10);
		add(valueText);
		maxText = new LabelledTextField("Maximum:", Double.toString(port.getMax()), 10);
		add(maxText);
		validate();
	}
	
	public boolean applyEdit() {
		double min, max, value;
		// All three fields are parsed before any is stored, so one bad field returns true and
		// leaves the port unchanged.
		try {
			min = minText.getDouble();
			max = maxText.getDouble();
			value = valueText.getDouble();
		} catch (NumberFormatException e) {
			return true;
		}
		port.setMin(min);
		port.setMax(max);
		System.out.println("WireRangeUpdater: port = "+ port +", call set(" + value + ")");
		port.set(value);
		return false;
	}
}
