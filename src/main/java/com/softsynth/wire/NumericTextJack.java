/*
 * Jack whose component is a numeric text field. set stores the value and also shows it in the
 * field, while saving writes the field's text exactly as typed.
 */
package com.softsynth.wire;

import com.softsynth.tools.view.TextFieldDouble;

import java.awt.Component;
import java.awt.TextField;
import java.io.IOException;

class NumericTextJack extends WireJack {
	public NumericTextJack(Module module, Component comp, String name) {
		super(module,comp,name);
	}
	public NumericTextJack(Module module, double value, int width) {
		this(module, new TextFieldDouble( value, width), "value");
	}
	public void set(double value) {
		super.set(value);
		((TextFieldDouble)getComponent()).setValue(value);
	}
	/**
	 * Only detail level 1 writes anything, so unparsed text is saved as it appears.
	 */
	public void saveToStream(SaveAsStream s, int detailLevel) throws IOException {
		switch( detailLevel ) {
		case 1:
			s.writeSet( getName(), ((TextField)comp).getText() );
			break;
		}
	}
}
