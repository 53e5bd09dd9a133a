/* Stand-in for the tools library's numeric text field. */
package com.softsynth.tools.view;

import java.awt.TextField;

public class TextFieldDouble extends TextField
{
	public TextFieldDouble( double value, int columns )
	{
		super( Double.toString( value ), columns );
	}

	/** Throws NumberFormatException when the text is not a number. */
	public double getValue()
	{
		return Double.parseDouble( getText().trim() );
	}

	public void setValue( double value )
	{
		setText( Double.toString( value ) );
	}
}
