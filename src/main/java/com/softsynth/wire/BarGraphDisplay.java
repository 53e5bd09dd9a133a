/*
 * Draws one value as a filled bar on an AWT canvas, spanning the full width and filling the
 * fraction (value - min)/(max - min) of the height. Each setter stores the new value or range,
 * refreshes the cached reciprocal of the range where needed, and asks for a repaint, so paint
 * always reads the current fields.
 */
package com.softsynth.wire;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

class BarGraphDisplay extends Canvas
{
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	double value;
	double min;
	double max = 1.0;
	int orientation = VERTICAL;
	double scalar = 1.0;
	Graphics grCon;

	public BarGraphDisplay( int orientation, double value, double min, double max )
	{
	    this.orientation = orientation;
	    this.value = value;
	    this.min = min;
	    this.max = max;
	    updateScalar();
	    setBackground( Color.darkGray );
		setForeground( Color.orange );
	}

	void updateScalar()
	{
	    // Stored as a reciprocal so paint multiplies instead of dividing; for example min 0 and
	    // max 4 give 0.25.
	    scalar = 1.0/(max - min);
	}

	void setMin( double min )
	{
	    this.min = min;
	    updateScalar();
	    repaint();
	}

	void setMax( double max )
	{
	    this.max = max;
	    updateScalar();
	    repaint();
	}

	void set( double value )
	{
	    this.value = value;
	    repaint();
	}

	public void paint ( Graphics grCon )
	{
	    int cx = this.bounds().width;
	    int cy = this.bounds().height;
	    this.grCon = grCon;

	    grCon.setColor( getBackground() );
	    grCon.fillRect( 0, 0, cx, cy );

	    grCon.setColor( getForeground() );

	    // The bar is always drawn vertically, growing up from the bottom.
	    int barSize = (int) (cy * (value - min) * scalar);
	    // With height 100, value 3, min 0 and max 4 the bar is 75 pixels tall and starts at y 25;
	    // a value below min makes barSize negative.
	    grCon.fillRect( 0, cy - barSize, cx, barSize );
	}

}
