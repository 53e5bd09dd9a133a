/* Stand-in for the view library's value change event: the source and its new value. */
package com.softsynth.view;

public class ValueEvent extends java.util.EventObject
{
	private double value;

	public ValueEvent( Object source, double value )
	{
		super( source );
		this.value = value;
	}

	public double getValue()
	{
		return value;
	}
}
