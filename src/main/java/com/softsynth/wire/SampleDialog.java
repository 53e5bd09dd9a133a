package com.softsynth.wire;

import java.awt.Frame;

/**
 * Name editor with an added SampleUpdater. The module must be a SampleModule or the cast throws.
 */
class SampleDialog extends WireNameEditor
{
/*** Create the window ***********************************/
	public SampleDialog( Frame frame, Module module, WireJack wireJack )
	{
		super( frame, module, wireJack );
		resize( 600, 300 );
	}

	void addSubEditors( Module module, WireJack wireJack )
	{
		super.addSubEditors( module, wireJack );
		SampleModule sampleModule = (SampleModule) module;
		addSubEditor( new SampleUpdater( sampleModule ) );
	}

	/** The fields show the module's sample as it is whenever the dialog opens. */
	public void show()
	{
		((SampleUpdater) subEditors.lastElement()).update();
		super.show();
	}

}
