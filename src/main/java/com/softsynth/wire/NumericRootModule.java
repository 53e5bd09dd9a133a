/*
 * Base for modules whose panel has a "Set" drag handle on the left and a "*" output connector on
 * the right; subclasses put their own control in the centre. setupConnectorPort places the dragger
 * field, so addDragger must build it first. setOutPort pushes a value through the output jack and
 * marks the patch modified.
 */
package com.softsynth.wire;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * Root class for all modules that generate a constant value
 */
class NumericRootModule extends Module {
	OutputSetJack outPort;

	NumericRootModule() {
		super();
	}
	
	public void setupConnectorPort() {
		LabelledCanvas canvas = new LabelledCanvas("*");
		outPort = new OutputSetJack(this, canvas, "output");
		addJack(outPort);
		canvas.setWireJack(outPort);
		canvas.setSize(25,18);
		canvas.addMouseListener(patch.getPatchPanel());
		canvas.addMouseMotionListener(patch.getPatchPanel());

		arrangeComponents(dragger, canvas);
	}
	
	/**
	 * The panel gets a BorderLayout here, and arrangeComponents and the subclasses rely on it for
	 * their WEST, EAST and CENTER placements.
	 */
	void addDragger() {
		panel.setLayout(new BorderLayout());
		calculateSize();
		dragger = new DraggableCanvas("Set");
		dragger.setSize(25,18);
		// The dragger carries its own jack, named after the module and given this module through
		// setDragged.
		dragger.setWireJack(new WireJack(this, dragger, getName()));
		dragger.getWireJack().setDragged(this);
		dragger.addMouseListener(patch.getPatchPanel());
		dragger.addMouseMotionListener(patch.getPatchPanel());
	}
	
	void arrangeComponents(Component dragger, Component connector) {
		panel.add(dragger, BorderLayout.WEST);
		panel.add(connector, BorderLayout.EAST);
	}

	public void calculateSize() {
		panel.setSize(110,18);
	}

	void setOutPort(double value) {
		outPort.set(value);
		// Any value sent marks the patch modified, even one equal to the previous value.
		getPatch().setModified(true);
	}

	String getTagName() {
		return("misc");
	}
}
