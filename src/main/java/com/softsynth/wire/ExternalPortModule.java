package com.softsynth.wire;

/**
 * A module inside a patch that puts a matching jack, exportedJack, on the patch's own module, so
 * the parent can wire into or out of what portJack is wired to inside.
 */
class ExternalPortModule extends Module
{
	SynthWireJack portJack;
	SynthWireJack exportedJack;

	void addJackToPatch()
	{
	}

	/** Makes portJack, an output inside the patch with the given support, then the patch's jack. */
	void setupPortJack( int supportMask )
	{
		portJack = new OutputSynthWireJack( this, "output", null );
		portJack.setSupportMask( supportMask );
		portJack.getComponent().setBackground( Wire.EXT_PORT_COLOR );
		addJackCanvas( portJack );
		addJackToPatch();
	}

	void exportJack( SynthWireJack jack )
	{
		exportedJack = jack;
		patch.addJackCanvas( jack );
	}

	/** The patch's jack takes the port and the kind of what the port jack is wired to inside. */
	void halfConnect( WireJack jack, WireJack other )
	{
		super.halfConnect( jack, other );
		if( (jack == portJack) && jack.isOutput() && (other instanceof SynthWireJack) )
		{
			exportedJack.setSynthPort( ((SynthWireJack) other).getSynthPort() );
			exportedJack.matchOther( other );
			// Wires that the parent made to the patch's jack before now reach the port too.
			for( int i=0; (exportedJack instanceof InputSynthWireJack) && (i<exportedJack.getConnectedCount()); i++ )
			{
				((InputSynthWireJack) exportedJack).connectPort( exportedJack.getConnected(i), true );
			}
		}
	}

	/**
	 * Wires that the parent made to the patch's jack no longer reach the inner port left. The
	 * patch's jack keeps the port that the port jack is still wired to, or none.
	 */
	void halfDisconnect( WireJack jack, WireJack other )
	{
		super.halfDisconnect( jack, other );
		if( (jack == portJack) && (exportedJack instanceof InputSynthWireJack) )
		{
			exportedJack.setSynthPort( InputSynthWireJack.portOf( other ) );
			for( int i=0; i<exportedJack.getConnectedCount(); i++ )
			{
				((InputSynthWireJack) exportedJack).connectPort( exportedJack.getConnected(i), false );
			}
			int count = portJack.getConnectedCount();
			exportedJack.setSynthPort( (count > 0) ? InputSynthWireJack.portOf( portJack.getConnected(count-1) ) : null );
		}
	}

	void setName( String name )
	{
		super.setName( name );
		if( exportedJack != null ) exportedJack.setName( name );
	}

	void removeFromPatch()
	{
		super.removeFromPatch();
		if( exportedJack != null )
		{
			exportedJack.disconnectAll();
			patch.removeJackCanvas( exportedJack );
		}
	}
}
