/* Stand-in for the utility debug log: a hidden "Debug Log" window that also echoes to System.out. */
package com.softsynth.util;

import java.awt.*;
import java.awt.event.*;

public class TextOutput
{
	private static StringBuffer log = new StringBuffer();
	private static Frame frame;
	private static TextArea area;

	public static synchronized void open()
	{
		if( (frame != null) || GraphicsEnvironment.isHeadless() ) return;
		frame = new Frame( "Debug Log" );
		area = new TextArea( 20, 80 );
		area.setEditable( false );
		area.setText( log.toString() );
		frame.add( "Center", area );
		frame.addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent e )
			{
				e.getWindow().setVisible( false );
			}
		} );
		frame.pack();
	}

	public static synchronized void println( String text )
	{
		System.out.println( text );
		log.append( text ).append( '\n' );
		if( area != null ) area.append( text + "\n" );
	}

	public static synchronized void close()
	{
		if( frame != null ) frame.dispose();
		frame = null;
		area = null;
	}

	public static synchronized void bringToFront()
	{
		open();
		if( frame != null )
		{
			frame.setVisible( true );
			frame.toFront();
		}
	}
}
