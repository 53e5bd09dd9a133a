/*
 * Dialog that edits only a port's minimum, value and maximum through one range panel.
 */
package com.softsynth.wire;

import java.awt.Frame;

class WireRangeEditor extends WireJackEditor {
	WireRangeUpdater rangePanel;
	
	public WireRangeEditor(Frame frame, Module module, WireJack port) {
		super(frame, module, port);
	}

	void addSubEditors(Module module, WireJack port) {
		addSubEditor(rangePanel = new WireRangeUpdater(port));
	}
}
