/* Stand-in for the view library's message dialog: a text and a row of buttons; ask() returns
 * the index of the button pressed, or -1 when closed from the window. */
package com.softsynth.view;

import java.awt.*;
import java.awt.event.*;

public class MessageDialog extends Dialog
{
	private TextArea textArea;
	private int result = -1;

	public MessageDialog( Frame parent, int rows, int columns, String... buttons )
	{
		super( (parent != null) ? parent : new Frame(), "Message", true );
		textArea = new TextArea( "", rows, columns, TextArea.SCROLLBARS_NONE );
		textArea.setEditable( false );
		add( "Center", textArea );
		Panel row = new Panel();
		for( int i = 0; i < buttons.length; i++ )
		{
			Button button = new Button( buttons[i] );
			final int index = i;
			button.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					finish( index );
				}
			} );
			row.add( button );
		}
		add( "South", row );
		addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent e )
			{
				finish( -1 );
			}
		} );
	}

	public MessageDialog( String text, String... buttons )
	{
		this( null, 1, text.length() + 4, buttons );
		setText( text );
	}

	public void setText( String text )
	{
		textArea.setText( text );
	}

	void finish( int index )
	{
		result = index;
		setVisible( false );
	}

	/** Shows the dialog modally and returns the index of the button pressed. */
	public int ask()
	{
		result = -1;
		if( getWidth() == 0 ) pack();
		setVisible( true );
		return result;
	}
}
