/*
 * Base for unit modules built with one numeric parameter, which defaults to 1.0. Before the unit
 * is made, a dialog edits the parameter. The value is saved as the "param" attribute and passed as
 * the second constructor argument in generated source. Subclasses rebuild the unit in remakeUnit.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.SynthAlert;
import com.softsynth.util.IndentingWriter;

abstract class ParameterizedUnitModule extends UnitModule {
	double param = 1.0;

	public ParameterizedUnitModule( ) {
		super( null );
	}

	void editParameter() {
		DoubleParameterEditor pe = new DoubleParameterEditor(SynthAlert.getFrame( patch.getPatchPanel() ),this);
		pe.ask();
	}

	abstract void remakeUnit();

	/**
	 * This always returns true; the parameter dialog runs only from editBeforeMake.
	 */
	boolean edit() {
		return true;
	}

	void editBeforeMake() {
		editParameter();
	}

	double getParameter() {
		return param;
	}

	void setParameter(double p) {
		param = p;
	}


	public void saveModuleParamToStream( SaveAsStream s ) {
		s.writeAttribute( "param", getParameter() );
	}

	void generateSourceInstantiation( IndentingWriter srcOut, String classname) {
		// A module named lag of class Foo with param 2.0 emits add( lag = new Foo(synthContext,
		// 2.0 ) );.
		srcOut.println("add( "+getName()+" = new "+ classname +"(synthContext, "+ getParameter() +" ) );");
	}
}
