/*
 * Output jack that broadcasts a number. set records the value and calls set on every connected
 * jack, while sendMessage records it and hands each jack a time-stamped WireMessage. Connections
 * are unlimited and the jack flags that it supports set. generateSource writes one set call per
 * connected jack, using the recorded value.
 */
package com.softsynth.wire;

import com.softsynth.util.IndentingWriter;
import com.softsynth.wire.engine.WireMessage;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Port that controls a number of SynthPorts
 *
 */
class OutputSetJack extends WireJack {

	OutputSetJack(Module parent, LabelledCanvas labCan, String name) {
		super(parent, labCan, name);
	}

	void setup() {
		comp.setBackground(Wire.CONNECT_PORT_COLOR);
		setMaxConnected(Integer.MAX_VALUE);
		supportMask |= Wire.DOES_SET;
	}

	public boolean isOutput() {
		return true;
	}

	public void set(double value) {
		super.set( value );
		Enumeration list = connected.elements();
		while( list.hasMoreElements() ) {
			WireJack c = (WireJack) list.nextElement();
			c.set( value );
		}
	}

	/**
	 * Hands a message with the time stamp to every connected jack.
	 */
	public void sendMessage( double time, double value ) {
		// Only super.set is called, so receivers get the message but not a direct set call.
		super.set( value );
		Enumeration list = connected.elements();
		while( list.hasMoreElements() ) {
			WireJack c = (WireJack) list.nextElement();
			// A new WireMessage is made for each jack, so receivers never share one object.
			c.message( new WireMessage( time, value ) );
		}
	}

	void generateSource( IndentingWriter srcOut, int sourceType ) throws IOException
	{
		switch( sourceType )
		{
		case 2:
			Enumeration list = connected.elements();
			while( list.hasMoreElements() )
			{
				SynthWireJack sj = (SynthWireJack) list.nextElement();
				// If get() returns 0.5 and a connected jack's source name is amp.amplitude, this
				// prints amp.amplitude.set( 0.5 );.
				srcOut.println( sj.getSourceName() +".set( "+ get() + " );");
			}
			break;
		}
	}

}
