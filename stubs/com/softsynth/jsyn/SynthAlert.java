/* Stand-in for the synthesis engine's error alert: a plain message dialog, or stderr when headless. */
package com.softsynth.jsyn;

import java.awt.*;
import java.awt.event.*;

public class SynthAlert
{
	public static void showError( Component component, Throwable thrown )
	{
		show( getFrame( component ), String.valueOf( thrown ) );
	}

	public static void showError( String message )
	{
		show( null, message );
	}

	public static void showError( Throwable thrown )
	{
		show( null, String.valueOf( thrown ) );
	}

	public static Frame getFrame( Component component )
	{
		while( (component != null) && !(component instanceof Frame) )
		{
			component = component.getParent();
		}
		return (Frame) component;
	}

	static void show( Frame parent, String message )
	{
		if( GraphicsEnvironment.isHeadless() )
		{
			System.err.println( "Error: " + message );
			return;
		}
		if( parent == null ) parent = new Frame();
		final Dialog dialog = new Dialog( parent, "Error", true );
		dialog.add( "Center", new Label( message ) );
		Button ok = new Button( "OK" );
		Panel buttons = new Panel();
		buttons.add( ok );
		dialog.add( "South", buttons );
		ok.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				dialog.dispose();
			}
		} );
		dialog.addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent e )
			{
				dialog.dispose();
			}
		} );
		dialog.pack();
		dialog.setVisible( true );
	}
}
