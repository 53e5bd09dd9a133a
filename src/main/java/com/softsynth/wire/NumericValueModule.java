/*
 * Base for modules whose centre control is a ValueController made by makeValueController.
 * setupJacks wraps the controller in a value jack, places it in a panel 210 pixels wide and
 * listens to it, then adds the output connector. Each change the controller reports goes out
 * through setOutPort, which also marks the patch modified.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.SynthAlert;
import com.softsynth.view.ValueController;
import com.softsynth.view.ValueEvent;
import com.softsynth.view.ValueListener;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * Abstract Module class for all Modules that have a control which works
 * like a Value Controller in JUGL.
 *
 */
abstract class NumericValueModule extends NumericRootModule implements ValueListener {
	NumericValueJack valuePort;
	ValueController valCon;

	public NumericValueModule() {
		super();
	}

	public void calculateSize() {
		panel.setSize(210,18);
	}

	abstract ValueController makeValueController();

	public void setupJacks() {
		valCon = makeValueController();
		// The controller is cast to Component, so makeValueController must return an AWT Component
		// or this throws ClassCastException.
		valuePort = new NumericValueJack(this, (Component)valCon, "fader");
		addJack(valuePort);
		panel.add( (Component)valCon, BorderLayout.CENTER );
		valCon.addValueListener(this);
		setupConnectorPort();
	}

	/**
	 * This reads the controller directly and, unlike valueChanged, does not mark the patch
	 * modified.
	 */
	void sendValue() {
		outPort.set(valCon.getDoubleValue());
	}

	public void valueChanged(ValueEvent e)
	{
		setOutPort(e.getValue());
	}

	/**
	 * Returns true only when the range editor closes with OK.
	 */
	boolean edit() {
		WireRangeEditor rangeEditor = new WireRangeEditor(SynthAlert.getFrame(patch.getPatchPanel()), this, valuePort);
		int rt = rangeEditor.ask();
		if( rt != WireJackEditor.OK ){
			return false;
		}
		return true;
	}

	boolean editAfterMake() {
		return edit();
	}
}
