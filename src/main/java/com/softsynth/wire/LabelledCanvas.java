package com.softsynth.wire;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A jack's face in a module panel: its text, painted in the highlight colour while the jack is
 * highlighted.
 */
class LabelledCanvas extends Canvas implements Patchable
{
	String text;
	WireJack wireJack;

	public LabelledCanvas()
	{
	}

	public LabelledCanvas( String text )
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

	public void setText( String text )
	{
		this.text = text;
		repaint();
	}

	public WireJack getWireJack()
	{
		return wireJack;
	}

	public void setWireJack( WireJack wireJack )
	{
		this.wireJack = wireJack;
	}

	/** A size that the module sets is the size its layout gives the canvas. */
	public void setSize( int width, int height )
	{
		super.setSize( width, height );
		setPreferredSize( new Dimension( width, height ) );
	}

	public Dimension getPreferredSize()
	{
		return isPreferredSizeSet() ? super.getPreferredSize() : new Dimension( Wire.PORT_WIDTH, Wire.PORT_HEIGHT );
	}

	public void paint( Graphics g )
	{
		if( (wireJack != null) && wireJack.getHighlighted() )
		{
			g.setColor( Wire.HIGHLIGHT_COLOR );
			g.fillRect( 0, 0, getSize().width, getSize().height );
		}
		g.setColor( getForeground() );
		if( text != null ) g.drawString( text, 3, getSize().height - 5 );
	}
}
