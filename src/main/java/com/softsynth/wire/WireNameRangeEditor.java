/*
 * Dialog that edits the module name in a 40-column field, plus the port's minimum, value and
 * maximum.
 */
package com.softsynth.wire;

import java.awt.Frame;

class WireNameRangeEditor extends WireJackEditor {
	
	public WireNameRangeEditor(Frame frame, Module module, WireJack port) {
		super(frame, module, port);
	}

	void addSubEditors(Module module, WireJack port) {
		addSubEditor(new WireNameUpdater(module, 40));
		addSubEditor(new WireRangeUpdater(port));
	}
}
