/* Stand-in for the view library's knob: a round control turned by dragging up or down. */
package com.softsynth.view;

import java.awt.*;
import java.awt.event.*;

public class Knob extends ValueCanvas
{
	/** Pixels of vertical drag that sweep the whole range. */
	static final double DRAG_SPAN = 100.0;
	int startY;
	double startValue;

	public Knob()
	{
		MouseAdapter mouse = new MouseAdapter()
		{
			public void mousePressed( MouseEvent e )
			{
				startY = e.getY();
				startValue = getDoubleValue();
			}

			public void mouseDragged( MouseEvent e )
			{
				double change = (startY - e.getY()) / DRAG_SPAN;
				userSetValue( startValue + change * (getMaximum() - getMinimum()) );
			}
		};
		addMouseListener( mouse );
		addMouseMotionListener( mouse );
	}

	public void paint( Graphics g )
	{
		Dimension size = getSize();
		int diameter = Math.min( size.width, size.height ) - 2;
		int cx = size.width / 2;
		int cy = size.height / 2;
		g.setColor( Color.lightGray );
		g.fillOval( cx - diameter / 2, cy - diameter / 2, diameter, diameter );
		g.setColor( Color.black );
		g.drawOval( cx - diameter / 2, cy - diameter / 2, diameter, diameter );
		// The pointer sweeps 270 degrees, from lower left (min) to lower right (max).
		double angle = Math.toRadians( 225.0 - 270.0 * getFraction() );
		int r = diameter / 2;
		g.drawLine( cx, cy, cx + (int) (r * Math.cos( angle )), cy - (int) (r * Math.sin( angle )) );
	}

	public Dimension getPreferredSize()
	{
		return new Dimension( 30, 30 );
	}

	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}
}
