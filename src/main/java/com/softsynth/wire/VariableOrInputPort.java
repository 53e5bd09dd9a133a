/*
 * An external patch port, either settable or an input, that feeds one or more inner jacks through
 * its single portJack. Editing or connecting it pushes its min, max and value onto every connected
 * inner jack. generateSource writes nothing until the port has a connection: with one connection
 * the port aliases that inner port, and with several it becomes a SynthDistributor that fans out
 * to them.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.SynthAlert;
import com.softsynth.util.IndentingWriter;

import java.io.IOException;

class VariableOrInputPort extends ExternalPortModule
{
	public VariableOrInputPort()
	{
	}
	
	WireJack getJack( String name, int partIndex )
	{
		// The requested name is ignored, so every lookup resolves to the jack called output at the
		// given part index.
		return super.getJack("output", partIndex );
	}
	
	/** Editor for dragged objects or objects in a canvas.
	@return true if changed
	@see Dragged
	*/
	boolean edit()
	{
		WireNameRangeEditor editor = new WireNameRangeEditor(
			SynthAlert.getFrame( patch.getPatchPanel()), this, portJack );
		if(editorBounds != null) editor.setBounds(editorBounds);
		boolean change = editor.ask() == WireJackEditor.OK;
		if( change ) applyRange();
		editorBounds = editor.getBounds();
		return( change );
	}
	
	/** A settable port gives its range and value to the inner port it is wired to. */
	void halfConnect( WireJack jack, WireJack other )
	{
		super.halfConnect( jack, other );
		// Only a connection on this module's own port jack pushes the range; connections on other
		// jacks leave the inner ports alone.
		if( jack == portJack ) applyRange();
	}

	void applyRange()
	{
		for( int i=0; i<portJack.getConnectedCount(); i++ )
		{
			WireJack inner = portJack.getConnected(i);
			inner.setMin( portJack.getMin() );
			inner.setMax( portJack.getMax() );
			inner.set( portJack.get() );
		}
	}

        public void generateSource( IndentingWriter writer, int pass)
          throws IOException
        {
		int numConns = portJack.getConnectedCount();
		if( numConns == 0 ) return;
		String portName = getName();
		switch( pass )
		{
			case Wire.PHASE_DECLARE:
				if( portName.equals("frequency") ||
				    portName.equals("amplitude") )
				{
					// frequency and amplitude are not declared here
				}
				else if (numConns > 1 )
				{
					// Several connections need a distributor, so that one declared port can drive
					// all of them.
					writer.println(
						"public SynthDistributor " +
						  portName + ";");
				}
                                else
                                {
                                    // With one connection, the field takes the exact class of the
                                    // inner SynthPort it will alias.
                                    String className = Wire.stripJSynPackage(((SynthWireJack)(portJack.getConnected(0))).
                                            getSynthPort().getClass().getName());
                                    writer.println( "public " + className + " " + portName + ";" );
                                }
				break;
			case Wire.PHASE_CREATE:
				if( numConns > 1 )
				{
					writer.println(portName +
					               " = new SynthDistributor( this, \"" + portName + "\" );");
				}
				break;
				
			case Wire.PHASE_CONNECT:
				if( numConns > 1 )
				{
					portJack.generateConnectionSource( writer );
				}
				else
				{
					SynthWireJack other;
					other = (SynthWireJack) portJack.getConnected(0);
					writer.println();
					// For example, a port named cutoff whose one connection has the source name
					// filter.frequency prints addPort( cutoff = filter.frequency, "cutoff" );,
					// which binds the field and the port name in one statement.
					writer.println("addPort( " + portName + " = " + other.getSourceName() + ", \"" + portName + "\" );");
				}
				// In either branch the field has been assigned by now, so a settable port then
				// gets setup( min, value, max ) with the jack's current numbers.
				if( (portJack.getSupportMask() & Wire.DOES_SET) != 0 )
				{
					writer.println( portName + ".setup( " +
						portJack.getMin() + ", " +
						portJack.get() + ", " +
						portJack.getMax() + " );");
				}
				break;
				
		}
	}
	
	void saveContentToStream( SaveAsStream writer )
		throws IOException
	{
		super.saveContentToStream( writer );
		// Range and value are saved only for settable ports, in min, max, set order.
		if( (portJack.getSupportMask() & Wire.DOES_SET) != 0 )
		{
			writer.writePortValue( "min", portJack.getName(), portJack.getMin());
			writer.writePortValue( "max", portJack.getName(), portJack.getMax());
			writer.writePortValue( "set", portJack.getName(), portJack.get());
		}
	}
	
}
