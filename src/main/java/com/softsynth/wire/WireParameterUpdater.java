/*
 * Panel with one field, prefilled with the module's parameter, which is parsed as a double and
 * passed to setParameter on apply.
 */
package com.softsynth.wire;

import java.awt.Panel;

class WireParameterUpdater extends Panel implements WireUpdater {
	LabelledTextField valueText;
	ParameterizedUnitModule module;
	
	public WireParameterUpdater(ParameterizedUnitModule module) {
		super();
		this.module = module;
		valueText = new LabelledTextField("Value:",Double.toString(module.getParameter()), 10);
		add(valueText);
		validate();
	}
	
	public boolean applyEdit() {
		double value;
		try {
			value = valueText.getDouble();
		} catch (NumberFormatException e) {
			// A value that does not parse returns true, which keeps the dialog open and leaves the
			// parameter unchanged.
			return true;
		}
		System.out.println("WireParameterUpdater: module = "+ module +", call setParameter(" + value + ")");
		module.setParameter(value);
		return false;
	}
}
