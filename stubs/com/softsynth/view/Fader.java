/* Stand-in for the view library's fader: a horizontal slider dragged with the mouse. */
package com.softsynth.view;

import java.awt.*;
import java.awt.event.*;

public class Fader extends ValueCanvas
{
	public Fader()
	{
		MouseAdapter mouse = new MouseAdapter()
		{
			public void mousePressed( MouseEvent e )
			{
				track( e.getX() );
			}

			public void mouseDragged( MouseEvent e )
			{
				track( e.getX() );
			}
		};
		addMouseListener( mouse );
		addMouseMotionListener( mouse );
	}

	void track( int x )
	{
		double fraction = x / (double) Math.max( 1, getSize().width - 1 );
		userSetValue( getMinimum() + fraction * (getMaximum() - getMinimum()) );
	}

	public void paint( Graphics g )
	{
		Dimension size = getSize();
		int mid = size.height / 2;
		g.setColor( Color.gray );
		g.drawLine( 0, mid, size.width - 1, mid );
		int x = (int) (getFraction() * (size.width - 1));
		g.setColor( Color.black );
		g.fillRect( x - 3, 1, 7, size.height - 2 );
	}

	public Dimension getPreferredSize()
	{
		return new Dimension( 100, 18 );
	}

	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}
}
