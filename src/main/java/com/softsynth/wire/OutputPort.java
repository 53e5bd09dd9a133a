/*
 * Module that exports a signal out of the patch. Its internal jack, named "input", takes a wire
 * inside the patch. addJackToPatch adds a matching output jack to the patch itself under the
 * module's name, sharing the same synth port. generateSource emits Java source that declares and
 * registers that port.
 */
package com.softsynth.wire;

import com.softsynth.util.IndentingWriter;

import java.io.IOException;

class OutputPort extends ExternalPortModule {
	public OutputPort() {
		super();
	}

	public void setupJacks() {
		portJack = new OutputPortJack(this, "input");
		addJackCanvas( portJack );
		addJackToPatch();
		setName( getName() );
	}

	/**
	 * Any requested name resolves to the single "input" jack.
	 */
	WireJack getJack(String name, int direction) {
		return super.getJack("input",direction);
	}

	public void addJackToPatch() {
		/* Add corresponding Jack to Patch. */
		OutputSynthWireJack jack = new OutputSynthWireJack( patch, getName(), portJack.getSynthPort());
		exportedJack = jack;
		patch.addJackCanvas( jack );
	}

	public void generateSource( IndentingWriter srcOut, int sourceType ) throws IOException
	{
		// If nothing is wired to the port, no source is generated at all.
		SynthWireJack srcJ = (SynthWireJack) portJack.getConnected(0);
		if( srcJ == null ) return;
		String name = getName();
		switch( sourceType )
		{
		case 0:
			// Type 0 declares a field, except for a port named "output". Type 2 registers the
			// port; for example, a module named left fed by osc.output gives addPort( left =
			// osc.output, "left" );.
			if( !name.equals( "output" ) )
				srcOut.println( "SynthOutput "+ name + ";"); /* Allocate space for variable. */
			break;
		case 2:
			srcOut.println( "addPort( "+ name + " = "+ srcJ.getSourceName() +", \""+ name +"\" );");
			break;
		}
	}

}
