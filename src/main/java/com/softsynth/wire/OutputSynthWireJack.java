/*
 * Output jack that wraps a synth port and may feed many inputs. On disconnect it also breaks the
 * synth-level link when its port is a SynthDistributor and the other side is a SynthInput. get
 * reads the live value from the port when there is one. generateSource emits connection code.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.SynthDistributor;
import com.softsynth.jsyn.SynthException;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthPort;
import com.softsynth.jsyn.SynthScalarPort;
import com.softsynth.util.IndentingWriter;
import com.softsynth.util.TextOutput;

import java.io.IOException;

class OutputSynthWireJack extends SynthWireJack {

	public OutputSynthWireJack( Module module, String name, SynthPort p ) {
		super(module, name, p);
	}

	void setup() {
		comp.setBackground(Wire.CONNECT_PORT_COLOR);
		setMaxConnected(Integer.MAX_VALUE);
		supportMask |= Wire.DOES_CONNECT;
	}

	public boolean isOutput() {
		return true;
	}

	/** Remove connection and also disconnect the other jack's input from the distributor. */
	public void halfDisconnect( WireJack other ) {
		super.halfDisconnect( other );
		try {
			// Other pairings get only the jack-level removal done by super. Synth errors are
			// printed, not thrown, so that removal stands even if this step fails.
			if( !(getSynthPort() instanceof SynthDistributor)) return;
			SynthPort pi = ((SynthWireJack)other).getSynthPort();
			if( !(pi instanceof SynthInput)) return;
			((SynthDistributor)port).disconnect( (SynthInput)pi, other.getPartIndex() );
		} catch( SynthException e ){
			TextOutput.println("Connect error: "+ e);
		}
	}

	public double get() {
		// With no port, this falls back to the stored value; otherwise the port must be a
		// SynthScalarPort.
		if( port == null ) return super.get();
		else return ((SynthScalarPort) port).get();
	}

	void generateSource( IndentingWriter srcOut, int sourceType ) throws IOException
	{
		switch( sourceType )
		{
		// Only type 2 produces output, and as the last case it needs no break.
		case 2:
			generateConnectionSource( srcOut );
		}
	}

}
