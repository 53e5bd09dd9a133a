/*
 * Saves only the display's min and max, as two port-value tags, at detail level 1. Other levels
 * write nothing.
 */
package com.softsynth.wire;

import java.awt.Component;
import java.io.IOException;

/**
 * Holds a display's range and saves it.
 */
class NumericValueSaverJack extends WireJack
{
	public NumericValueSaverJack( Module module, Component comp, String name )
	{
		super( module, comp, name );
	}

	public void saveToStream( SaveAsStream stream, int detailLevel ) throws IOException
	{
		if( detailLevel == 1 )
		{
			stream.writePortValue( "min", getName(), getMin() );
			stream.writePortValue( "max", getName(), getMax() );
		}
	}
}
