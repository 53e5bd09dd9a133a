/*
 * Dialog with a single 40-column field that renames the module.
 */
package com.softsynth.wire;

import java.awt.Frame;

class WireNameEditor extends WireJackEditor {
	
	public WireNameEditor(Frame frame, Module module, WireJack port) {
		super(frame, module, port);
	}

	void addSubEditors(Module module, WireJack port) {
		addSubEditor(new WireNameUpdater(module, 40));
	}
}
