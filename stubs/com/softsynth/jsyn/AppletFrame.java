/* Stand-in for the synthesis engine's applet host window: a Frame that runs one applet. */
package com.softsynth.jsyn;

import java.applet.Applet;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class AppletFrame extends Frame
{
	Applet applet;

	public AppletFrame( String title, Applet applet )
	{
		super( title );
		this.applet = applet;
		add( "Center", applet );
		addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent e )
			{
				AppletFrame.this.applet.stop();
				System.exit( 0 );
			}
		} );
	}

	public void test()
	{
		applet.init();
		applet.start();
		setVisible( true );
		validate();
	}
}
