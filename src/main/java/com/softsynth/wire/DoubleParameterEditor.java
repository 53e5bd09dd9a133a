package com.softsynth.wire;

import java.awt.Frame;

/** Edit two parameters of a ParameterizedUnitModule,
* the parameter and a jack.
*/
class DoubleParameterEditor extends WireJackEditor
{
	WireParameterUpdater paramPanel;

	public DoubleParameterEditor(Frame parent, Module module)
	{
		// No jack is passed. The editor only edits the parameter.
		super( parent, module, null );
	}

	void addSubEditors(Module module, WireJack paramJack)
	{
		// The module must be a ParameterizedUnitModule, or the cast throws.
		addSubEditor(paramPanel = new WireParameterUpdater( (ParameterizedUnitModule)module ));
	}
}
