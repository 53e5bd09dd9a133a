/*
 * Base for modules that feed one SynthChannelData block through a single OutputQueueJack. It is
 * driven either by the On, Off, Loop and Clear buttons or by noteOn and noteOff, each acting at a
 * synth tick. setupJacks creates outJack, so it must run before any queue method, and a subclass
 * must set channelData. The autostop flag is saved as a flags element.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthChannelData;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

// Module that queues channel data to an output jack.
abstract class QueuedDataModule extends Module implements ActionListener
{
	/**
	 * Must be non-null before any queue call; queue and queueLoop read its frame count.
	 */
	SynthChannelData     channelData;
	Button onButton;
	Button offButton;
	Button loopButton;
	Button clearButton;
	OutputQueueJack outJack;
	// Saved as the "autostop" flag.
	boolean useAutoStop = false;

	public QueuedDataModule()  { super(); }

	SynthChannelData getChannelData() { return channelData; }

	public void calculateSize() { panel.setSize( 70, 108 ); }

/*** Methods ***************************************************/

	public void clear( int when )
	{
		outJack.clear( when );
	}

	// Queue all frames of the data
	public void queue( int when )
	{
		// Queues frames 0 through getNumFrames(), the whole block.
		outJack.queue( when, channelData, 0, channelData.getNumFrames() );
	}

	// Queue all frames of the data as a loop
	public void queueLoop( int when )
	{
		outJack.queueLoop( when, channelData, 0, channelData.getNumFrames() );
	}

	public void queueOn( int when )
	{
		outJack.queueOn( when, channelData );
	}

	public void queueOff( int when )
	{
		outJack.queueOff( when, channelData );
	}

	public void noteOn(int when, double frequency, double amplitude)
	{
		// Clearing first makes a note-on restart the data instead of waiting behind earlier queued
		// frames.
		clear( when );
		queueOn( when );
	}

	public void noteOff(int when)
	{
		queueOff( when );
	}

	public void setAutoStop( boolean onOff )
	{
		useAutoStop = onOff;
	}

	public boolean getAutoStop() { return useAutoStop; }

/*** Modular interface ****************************************************/

	public void setupJacks()
	{
		// Button labels double as the action commands matched in actionPerformed, so a label
		// change needs the matching string changed too.
		panel.add( onButton = new Button("On") );
		onButton.addActionListener(this);

		panel.add( offButton = new Button("Off") );
		offButton.addActionListener(this);

		panel.add( loopButton = new Button("Loop") );
		loopButton.addActionListener(this);

		panel.add( clearButton = new Button("Clear") );
		clearButton.addActionListener(this);

		outJack = new OutputQueueJack( this, "output" );
		addJackCanvas( outJack );
	}

	void saveContentToStream( SaveAsStream stream ) throws IOException
	{
		super.saveContentToStream( stream );

		stream.startTag("flags");
		// Written as 1 or 0; SampleLoader reads any nonzero value as true.
		stream.writeAttribute( "autostop", getAutoStop() ? 1 : 0 );
		stream.endTag();
	}

	public void actionPerformed(ActionEvent e)
	{
		String actionName = e.getActionCommand();

		if( actionName.equals("Clear") )
		{
			// The current tick count makes each button act immediately.
			clear( Synth.getTickCount() );
		}
		else if( actionName.equals("On") )
		{
			queueOn( Synth.getTickCount() );
		}
		else if( actionName.equals("Off") )
		{
			queueOff( Synth.getTickCount() );
		}
		else if( actionName.equals("Loop") )
		{
			queueLoop( Synth.getTickCount() );
		}
	}

}
