/*
 * Jack backed by a ValueController widget. The widget holds the value, so set and get go straight
 * to it, and min and max changes update both the jack and the widget's range.
 */
package com.softsynth.wire;

import com.softsynth.view.ValueController;

import java.awt.Component;
import java.io.IOException;

class NumericValueJack extends WireJack
{
	public NumericValueJack(Module module, Component comp, String name) {
		super(module,comp,name);
	}
	/**
	 * super.set is not called and get reads the widget back, so the widget is the only store of
	 * the value.
	 */
	public void set(double value) {
		((ValueController)getComponent()).setValue(value);
	}
	public double get() {
		return ((ValueController)getComponent()).getDoubleValue();
	}
	public void setMin(double min) {
		super.setMin(min);
		((ValueController)getComponent()).setMinimum(min);
	}
	public void setMax(double max) {
		super.setMax(max);
		((ValueController)getComponent()).setMaximum(max);
	}
	/**
	 * At detail level 1, three entries are written for this port: min, then max, then the current
	 * value. Other levels write nothing.
	 */
	public void saveToStream(SaveAsStream s, int detailLevel) throws IOException {
		switch( detailLevel ) {
		case 1:
			s.writePortValue( "min", getName(), getMin() );
			s.writePortValue( "max", getName(), getMax() );
			s.writePortValue( "set", getName(), get() );
			break;
		}
	}
}
