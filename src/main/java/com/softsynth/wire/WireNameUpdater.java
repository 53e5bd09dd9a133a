/*
 * Text field prefilled with the module name; applying sets the name and never reports an error.
 */
package com.softsynth.wire;

class WireNameUpdater extends LabelledTextField implements WireUpdater {
	Module module;

	public WireNameUpdater(Module module, int width) {
		super("Name:", module.getName(), width);
		this.module = module;
	}
	
	public boolean applyEdit() {
		module.setName(getText());
		return false;
	}
}
