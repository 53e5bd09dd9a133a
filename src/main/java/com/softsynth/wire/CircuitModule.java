/*
 * Wraps a circuit sound as a module. Note events are forwarded only when the sound is a SynthNote
 * and are ignored otherwise. Generated source adds a setStage call in stage 3, after the inherited
 * output. Saved elements use the circuit tag, which the loader reads back.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.SynthNote;
import com.softsynth.jsyn.SynthSound;
import com.softsynth.util.IndentingWriter;

import java.io.IOException;

/**
 * Modules housing Units.
 *
 */
class CircuitModule extends UnitModule
{
	public CircuitModule(SynthSound sound)
	{
		super(sound);
	}

	public void noteOn( int time, double frequency, double amplitude )
    {
        if( sound instanceof SynthNote )
        {
            ((SynthNote)sound).noteOn( time, frequency, amplitude );
        }
    }
    
    public void noteOff( int time )
    {
        if( sound instanceof SynthNote )
        {
            ((SynthNote)sound).noteOff( time );
        }
    }

    public void generateSource( IndentingWriter writer, int stage ) throws IOException
    {
        super.generateSource( writer, stage );
        switch(stage)
        {
        case 3:
        	writer.println( getName() + ".setStage( time, stage);" );
        	break;          
        default:
        	break;
        }
    }

	String getTagName()
	{
		return "circuit";
	}

}
