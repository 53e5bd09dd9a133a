/*
 * A patch element that holds free text. A text area fills a fixed 200 by 200 panel, under a drag
 * handle labelled Comment whose mouse events go to the patch panel so the element can be moved.
 * The text is written under the misc tag in stage 1 of saving. It is restored through setComment,
 * which updates both the stored comment and the visible text.
 */
package com.softsynth.wire;

import java.awt.BorderLayout;
import java.awt.TextArea;
import java.io.IOException;

/**
 * Comment in patch
 *
*/
class Comment extends Module
{
	TextArea textArea;

	void addDragger()
	{
		panel.setLayout(new BorderLayout());

		calculateSize();

		panel.add( dragger = new DraggableCanvas("Comment"), "North" );
		dragger.setSize( 25, 18 );
		dragger.setWireJack( new WireJack( this, dragger, getName() ) );
		dragger.getWireJack().setDragged( this );
		dragger.addMouseListener( patch.getPatchPanel() );
		dragger.addMouseMotionListener( patch.getPatchPanel() );
	}

	public void setComment( String str )
	{
		super.setComment( str );
		textArea.setText( str );
	}

	public String getComment( String str )
	{
		return textArea.getText();
	}

        public void calculateSize()
	{
		panel.setSize( 200, 200 );
	}

	public void setupJacks()
	{
		textArea = new TextArea( "Type in here...", 4, 20, TextArea.SCROLLBARS_NONE );
		panel.add(textArea, "Center");
	}

	String getTagName()
	{
		return "misc";
	}

	public void saveJacksToStream( SaveAsStream ss, int stage ) throws IOException
	{
		switch(stage)
		{
		case 1:
			String comment = textArea.getText();
			ss.writeComment( comment );
			break;
		default:
			break;
		}
	}

}
