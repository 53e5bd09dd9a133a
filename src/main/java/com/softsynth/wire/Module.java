package com.softsynth.wire;

import com.softsynth.jsyn.SynthAlert;
import com.softsynth.util.IndentingWriter;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Vector;

/**
 * Base of everything that sits in a Patch: a panel with a drag handle and its WireJacks. The top
 * patch is never set up, so it has no panel; jacks added to it are only listed.
 */
abstract class Module
{
	Patch patch;
	Panel panel;
	DraggableCanvas dragger;
	Rectangle editorBounds;
	/** A message arriving on this jack makes the module act through kick(). */
	WireJack kicker;
	String name;
	String type;
	String comment;
	Vector jacks = new Vector();
	boolean selected;
	boolean modified;

	void setup( Patch patch, String name, String type )
	{
		this.patch = patch;
		this.name = name;
		this.type = type;
		panel = new Panel();
		addDragger();
		setupJacks();
		calculateSize();
	}

	void addDragger()
	{
		panel.setLayout( new GridLayout( 0, 1 ) );
		dragger = new DraggableCanvas( getName() );
		dragger.setWireJack( new WireJack( this, dragger, getName() ) );
		dragger.getWireJack().setDragged( this );
		listenTo( dragger );
		panel.add( dragger );
	}

	void setupJacks()
	{
	}

	void calculateSize()
	{
		panel.setSize( Wire.PORT_WIDTH, Wire.PORT_HEIGHT * panel.getComponentCount() );
	}

	void listenTo( Component comp )
	{
		comp.addMouseListener( patch.getPatchPanel() );
		comp.addMouseMotionListener( patch.getPatchPanel() );
	}

	public String getName()
	{
		return name;
	}

	void setName( String name )
	{
		// A handle that shows the name follows it; fixed handle labels such as "VU" stay.
		if( (dragger != null) && dragger.getText().equals( this.name ) )
		{
			dragger.setText( name );
		}
		this.name = name;
	}

	Patch getPatch()
	{
		return patch;
	}

	void setPatch( Patch patch )
	{
		this.patch = patch;
	}

	Panel getPanel()
	{
		return panel;
	}

	void setLocation( int x, int y )
	{
		if( panel != null ) panel.setLocation( x, y );
	}

	void start()
	{
	}

	void stop()
	{
	}

	/** Returns true if the delete was cancelled. */
	boolean delete()
	{
		if( patch != null )
		{
			patch.removeModule( this );
			if( patch.getPatchPanel() != null ) patch.getPatchPanel().repaint();
		}
		return false;
	}

	void removeFromPatch()
	{
		for( int i=0; i<jacks.size(); i++ )
		{
			((WireJack) jacks.elementAt(i)).disconnectAll();
		}
	}

	/** Editor for modules without one of their own: the name alone. */
	boolean edit()
	{
		WireNameEditor editor = new WireNameEditor(
			SynthAlert.getFrame( patch.getPatchPanel() ), this, null );
		if( editorBounds != null ) editor.setBounds( editorBounds );
		boolean change = editor.ask() == WireJackEditor.OK;
		editorBounds = editor.getBounds();
		return change;
	}

	boolean editAfterMake()
	{
		return true;
	}

	boolean getSelected()
	{
		return selected;
	}

	void setSelected( boolean selected )
	{
		this.selected = selected;
		if( dragger != null ) dragger.getWireJack().setHighlighted( selected );
	}

	boolean getModified()
	{
		return modified;
	}

	void setModified( boolean modified )
	{
		this.modified = modified;
	}

	void drawConnections( Component patchPanel )
	{
		for( int i=0; i<jacks.size(); i++ )
		{
			((WireJack) jacks.elementAt(i)).drawConnections( patchPanel, selected );
		}
	}

	void noteOn( int time, double frequency, double amplitude )
	{
	}

	void noteOff( int time )
	{
	}

	void kick( double time )
	{
	}

	/** Sends a loaded value on to the wired jacks; the numeric modules do. */
	void sendValue()
	{
	}

	void addJack( WireJack jack )
	{
		jacks.addElement( jack );
	}

	void addJackCanvas( WireJack jack )
	{
		addJack( jack );
		if( panel != null )
		{
			panel.add( jack.getComponent() );
			listenTo( jack.getComponent() );
			calculateSize();
			panel.validate();
		}
	}

	void removeJackCanvas( WireJack jack )
	{
		jacks.removeElement( jack );
		if( panel != null )
		{
			panel.remove( jack.getComponent() );
			calculateSize();
			panel.validate();
		}
	}

	WireJack getJack( String name, int part )
	{
		for( int i=0; i<jacks.size(); i++ )
		{
			WireJack jack = (WireJack) jacks.elementAt(i);
			if( jack.getName().equals( name ) && (jack.getPartIndex() == part) ) return jack;
		}
		throw new WirePortNotFoundException( getName() + "." + name + " part " + part );
	}

	/** Called after jack, one of this module's, recorded its side of a wire to other. */
	void halfConnect( WireJack jack, WireJack other )
	{
		if( patch != null ) patch.setModified( true );
	}

	void halfDisconnect( WireJack jack, WireJack other )
	{
		if( patch != null ) patch.setModified( true );
	}

	void setComment( String comment )
	{
		this.comment = comment;
	}

	Rectangle getEditorBounds()
	{
		return editorBounds;
	}

	void setEditorBounds( Rectangle bounds )
	{
		editorBounds = bounds;
	}

	/** Returns true if the user cancelled. */
	boolean saveTreeIfNeeded()
	{
		return false;
	}

	String getTagName()
	{
		return "misc";
	}

	void saveCreationToStream( SaveAsStream stream ) throws IOException
	{
		stream.beginModule( getTagName(), getName(), type, panel.getLocation() );
		saveModuleParamToStream( stream );
		stream.println( " >" );
		saveContentToStream( stream );
		stream.endModule( getTagName() );
	}

	/** Writes extra attributes into the open start tag. */
	void saveModuleParamToStream( SaveAsStream stream )
	{
	}

	void saveContentToStream( SaveAsStream stream ) throws IOException
	{
		saveJacksToStream( stream, 1 );
	}

	void saveJacksToStream( SaveAsStream stream, int stage ) throws IOException
	{
		for( int i=0; i<jacks.size(); i++ )
		{
			((WireJack) jacks.elementAt(i)).saveToStream( stream, stage );
		}
	}

	/** Writes the wires from this module's outputs to modules in level; others are left out. */
	void saveConnectionsToStream( Vector level, SaveAsStream stream ) throws IOException
	{
		for( int i=0; i<jacks.size(); i++ )
		{
			WireJack jack = (WireJack) jacks.elementAt(i);
			for( int j=0; jack.isOutput() && (j<jack.getConnectedCount()); j++ )
			{
				WireJack other = jack.getConnected(j);
				if( level.contains( other.getModule() ) )
				{
					stream.writeConnection( getName(), jack.getName(), jack.getPartIndex(),
						other.getModule().getName(), other.getName(), other.getPartIndex() );
				}
			}
		}
	}

	void generateSource( IndentingWriter writer, int phase ) throws IOException
	{
		for( int i=0; i<jacks.size(); i++ )
		{
			((WireJack) jacks.elementAt(i)).generateSource( writer, phase );
		}
	}
}
