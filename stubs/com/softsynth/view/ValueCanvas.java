/* Stand-in for the view library's controls: shared value, range and listeners of Fader and Knob.
 * setValue does not notify; only mouse gestures (userSetValue) do. */
package com.softsynth.view;

import java.awt.Canvas;
import java.util.Vector;

public abstract class ValueCanvas extends Canvas implements ValueController
{
	private double value = 0.0;
	private double min = 0.0;
	private double max = 1.0;
	private Vector listeners = new Vector();

	public void setValue( double value )
	{
		this.value = value;
		repaint();
	}

	public double getDoubleValue()
	{
		return value;
	}

	public void setMinimum( double min )
	{
		this.min = min;
		repaint();
	}

	public void setMaximum( double max )
	{
		this.max = max;
		repaint();
	}

	public double getMinimum()
	{
		return min;
	}

	public double getMaximum()
	{
		return max;
	}

	public void addValueListener( ValueListener listener )
	{
		listeners.addElement( listener );
	}

	/** Position of the value in the range, 0.0 to 1.0. */
	protected double getFraction()
	{
		if( max == min ) return 0.0;
		double fraction = (value - min) / (max - min);
		return Math.max( 0.0, Math.min( 1.0, fraction ) );
	}

	/** Sets a value from a gesture, kept within the range, and notifies the listeners. */
	protected void userSetValue( double newValue )
	{
		double low = Math.min( min, max );
		double high = Math.max( min, max );
		setValue( Math.max( low, Math.min( high, newValue ) ) );
		ValueEvent event = new ValueEvent( this, value );
		for( int i = 0; i < listeners.size(); i++ )
		{
			((ValueListener) listeners.elementAt( i )).valueChanged( event );
		}
	}
}
