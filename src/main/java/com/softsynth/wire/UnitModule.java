/*
 * Wraps one JSyn SynthSound as a patch module: it starts, stops and deletes the sound, builds wire
 * jacks for the sound's ports, and writes Java source that declares and creates the unit.
 * setupJacks walks the ports twice, adding every non-output jack before any output jack.
 * generateSource lets the base class write its part first, then adds text only in the declare and
 * create passes.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.SynthDistributor;
import com.softsynth.jsyn.SynthEnvelopeQueue;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthOutput;
import com.softsynth.jsyn.SynthPort;
import com.softsynth.jsyn.SynthSampleQueue;
import com.softsynth.jsyn.SynthSound;
import com.softsynth.jsyn.SynthVariable;
import com.softsynth.util.IndentingWriter;

import java.io.IOException;

class UnitModule extends Module
{
	SynthSound sound;
	
	public UnitModule( SynthSound sound )
	{
		this.sound = sound;
	}
	
/** Start the sound. */
	public void start()
	{
		if( sound != null ) sound.start();
	}
/** Stop the sound. */
	public void stop()
	{
		if( sound != null ) sound.stop();
	}
	
	boolean delete()
	{
		// The base delete reports whether the deletion was cancelled. The sound is freed only when
		// the deletion went ahead, so a cancelled delete leaves the unit usable.
		boolean cancelled = super.delete();
		if( !cancelled && (sound != null) )
		{
			sound.delete();
		}
		return cancelled;
	}
	
	public void setupJacks()
	{
		int p;
		int i;
		SynthPort input;
		WireJack inJack;
		String name;
		
// Create the non-output jacks first.
		for( p=0; p<sound.getNumPorts(); p++ )
		{
			inJack = null;
			input = sound.getPortAt(p);
			name = ObjectExaminer.findFieldName( sound, input );
			// One jack is made for each part of the port, each tagged with its part index, so a
			// port with three parts yields three jacks that share a name.
			for( i=0; i<input.getNumParts(); i++ )
			{
				if( input instanceof SynthInput )
					inJack = new InputSynthWireJack( this, name, input );
				else if( input instanceof SynthDistributor )
					inJack = new InputSynthWireJack( this, name, input );
				else if( input instanceof SynthVariable )
					inJack = new VariableSynthWireJack( this, name, input );
				else if( input instanceof SynthEnvelopeQueue )
					inJack = new EnvelopeQueueWireJack( this, name, input );
				else if( input instanceof SynthSampleQueue )
					inJack = new SampleQueueWireJack( this, name, input );
					
				// A port type that matches none of the tests leaves inJack null, so it gets no
				// jack in this pass.
				if( inJack != null )
				{
					inJack.setPartIndex(i);
					addJackCanvas( inJack );
				}
			}	
		}
		
// Make output jacks last.
		for( p=0; p<sound.getNumPorts(); p++ )
		{
			SynthPort output = null;
			WireJack outJack = null;
			output = sound.getPortAt(p);
			name = ObjectExaminer.findFieldName( sound, output );
			for( i=0; i<output.getNumParts(); i++ )
			{
				if( output instanceof SynthOutput )
					outJack = new OutputSynthWireJack( this, name, output );
					
				if( outJack != null )
				{
					outJack.setPartIndex(i);
					addJackCanvas( outJack );
				}
			}	
		}
	}

        public void generateSource( IndentingWriter writer, int pass)
           throws IOException
        {
		super.generateSource( writer, pass );
		
		String className = Wire.stripJSynPackage(sound.getClass().getName());
		
		switch( pass )
		{
			// For a module named osc1 wrapping a SineOscillator, the declare pass prints
			// SineOscillator osc1; and the create pass prints add( osc1 = new
			// SineOscillator(synthContext) );. Other passes add nothing here.
			case Wire.PHASE_DECLARE:
				writer.println(className + " " + getName() + ";");
				break;
		
			case Wire.PHASE_CREATE:
				generateSourceInstantiation( writer, className );
				break;
		}
	}

/** Print the statement that creates and adds the unit.
 */
	void generateSourceInstantiation( IndentingWriter writer, String className )
	{
		writer.println("add( " + getName() + " = new " + 
		  className + "(synthContext) );");
	}
	
/** Return the SynthSound that is being controlled by this module. */
	public SynthSound getSound()
	{
		return sound;
	}
	
	String getTagName()
	{
		return "unit";
	}

}
