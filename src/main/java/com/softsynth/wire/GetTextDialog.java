/*
 * Modal prompt with a text field and OK and Cancel buttons. ask() blocks until a button, or Enter
 * in the field, hides the dialog, then returns what actionPerformed stored.
 */
package com.softsynth.wire;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Modal dialog that asks for one line of text.
 */
class GetTextDialog extends Dialog implements ActionListener
{
	TextField textField;
	String answer;

	public GetTextDialog( Frame frame, String prompt, String defaultText )
	{
		super( frame, "Please", true );
		setLayout( new FlowLayout() );
		add( new Label( prompt ) );
		add( textField = new TextField( defaultText, 40 ) );
		textField.addActionListener( this );
		Button button;
		add( button = new Button( "OK" ) );
		button.addActionListener( this );
		add( button = new Button( "Cancel" ) );
		button.addActionListener( this );
		setSize( 500, 120 );
	}

	public void actionPerformed( ActionEvent e )
	{
		// Enter in the field sends the field's text as its command, so it counts as OK unless that
		// text is exactly "Cancel".
		answer = e.getActionCommand().equals( "Cancel" ) ? null : textField.getText();
		setVisible( false );
	}

	/** Returns the text, or null on Cancel. */
	String ask()
	{
		// Cleared so that an answer from an earlier ask is not returned again.
		answer = null;
		setVisible( true );
		return answer;
	}
}
