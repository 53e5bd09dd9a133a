/*
 * Connects a Wire jack to a synth port, keeping the jack's own value and range in step with the
 * port. Values are read from a distributor or variable port when one is present, and otherwise
 * from the jack itself. Timed messages arrive in Wire seconds and are turned into native ticks
 * through Wire.clock before they reach the port. generateConnectionSource emits connect calls for
 * wires that lead to unit modules or patches.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.SynthDistributor;
import com.softsynth.jsyn.SynthPort;
import com.softsynth.jsyn.SynthVariable;
import com.softsynth.util.IndentingWriter;
import com.softsynth.wire.engine.WireMessage;

import java.io.IOException;

/**
 * A wire jack that filters messages coming in and sends them out a synth port.
 */
class SynthWireJack extends LabelledWireJack
{
	SynthPort port;
	public SynthWireJack( Module module, String name, SynthPort port )
	{
		super( module, name );
		this.port = port;
	}

	String getSourceName()
	{
		// Gives the module and jack names joined by a dot, used as the variable name in generated
		// source.
		return getModule().getName() + "." + getName();
	}

	public SynthPort getSynthPort()
	{
		return port;
	}

	public void setSynthPort( SynthPort port )
	{
		this.port = port;
	}

	/**
	 * Falls back to the jack's stored value when there is no port or the port is neither a
	 * distributor nor a variable.
	 */
	public double get()
	{
		double value;
		if( port == null )
		{
			value = super.get();
		}
		else if( port instanceof SynthDistributor )
		{
			SynthDistributor dist = (SynthDistributor) port;
			value = dist.get();
		}
		else if( port instanceof SynthVariable )
		{
			SynthVariable var = (SynthVariable) port;
			value = var.getCurrent();
		}
		else
		{
			value = super.get();
		}
		return value;
	}

	public void set( double value )
	{
		// The jack's value is updated first, so get still returns it when there is no port.
		super.set( value );
		if( port != null )
		{
			SynthVariable var = (SynthVariable) port;
			var.set( value );
		}
	}

	public void set( double time, double value )
	{
		super.set( value );
		// Converts from Wire seconds to native ticks relative to the clock's last measured tick.
		int iTime = Wire.clock.timeToNative( time );
		if( port != null )
		{
			SynthVariable var = (SynthVariable) port;
			var.set( iTime, value );
		}
	}

	void message( WireMessage msg )
	{
		set( msg.getTimeStamp(), msg.getValue() );
	}

	/* The range is stored in the jack and also passed on to the synth port. */
	public void setMin( double min )
	{
		super.setMin( min );
		if( port != null )
		{
			SynthVariable var = (SynthVariable) port;
			var.setMin( min );
		}
	}

	public void setMax( double max )
	{
		super.setMax( max );
		if( port != null )
		{
			SynthVariable var = (SynthVariable) port;
			var.setMax( max );
		}
	}

	public void generateConnectionSource( IndentingWriter out ) throws IOException
	{
		int i;
		SynthWireJack connect;
		Module targetModule;
		for( i=0; i<getConnectedCount(); i++ )
		{
			// Every connected jack is cast to SynthWireJack.
			connect = (SynthWireJack) getConnected(i);
			targetModule = connect.getModule();
			if ((targetModule instanceof UnitModule) ||
				(targetModule instanceof Patch) )
			{
				int mySide = getPartIndex();
				int otherSide = connect.getPartIndex();
				// When both part indices are 0 the short form is used, giving a.out.connect(
				// b.in); with parts 1 and 0 it gives a.out.connect( 1, b.in, 0);.
				if ((mySide == 0) && (otherSide == 0))
				{
					out.println( getSourceName() + ".connect( " +
						connect.getSourceName() + ");" );
				}
				else
				{
					out.println( getSourceName() + ".connect( " +
						mySide + ", " +
						connect.getSourceName() + ", " +
						otherSide + ");" );
				}
			}
		}
	}

	public void matchOther(WireJack other)
	{
		// Copies the other jack's support mask and colour so that both jacks show the same type.
		this.supportMask = other.supportMask;
		comp.setBackground( other.getComponent().getBackground() );
		comp.repaint();
	}

}
