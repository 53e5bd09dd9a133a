/*
 * Shows a label beside a text field and reads the field as text, a double or an int, trimming
 * spaces before parsing.
 */
package com.softsynth.wire;

import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

/**
 * A label and the text field it names.
 */
class LabelledTextField extends Panel
{
	public TextField textField;

	public LabelledTextField( String label, String text, int columns )
	{
		add( new Label( label ) );
		add( textField = new TextField( text, columns ) );
	}

	public String getText()
	{
		return textField.getText();
	}

	/** Throws NumberFormatException on bad text. */
	public double getDouble()
	{
		return Double.valueOf( getText().trim() ).doubleValue();
	}

	/**
	 * Throws NumberFormatException on text that is not a whole number, such as "2.5".
	 */
	public int getInteger()
	{
		return Integer.parseInt( getText().trim() );
	}

	/**
	 * Passes the state on, so that the text field follows the panel.
	 */
	public void setEnabled( boolean enabled )
	{
		super.setEnabled( enabled );
		textField.setEnabled( enabled );
	}
}
