/* Stand-in for the view library's value controller interface (faders, knobs). */
package com.softsynth.view;

public interface ValueController
{
	void setValue( double value );

	double getDoubleValue();

	void setMinimum( double min );

	void setMaximum( double max );

	double getMinimum();

	double getMaximum();

	void addValueListener( ValueListener listener );
}
