package com.softsynth.wire;

import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthChannelData;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Abstract Module class for all Modules that queue SynthChannelData
 * to connected jacks, controlled by On, Off, Loop and Clear buttons.
 *
 */
abstract class QueuedDataModule extends Module implements ActionListener
{
	OutputQueueJack outJack;
	SynthChannelData channelData;

	Button onButton, offButton, loopButton, clearButton;

	public QueuedDataModule() {
		super();
	}

	public void calculateSize() {
		panel.setSize(70,108);
	}

	public void clear( int timeStamp )
	{
		outJack.clear(timeStamp);
	}

	public void queue( int timeStamp )
	{
		// Queues all of channelData from frame 0; channelData must be set before any queue call.
		outJack.queue(timeStamp, channelData, 0, channelData.getNumFrames());
	}

	public void queueLoop( int timeStamp )
	{
		outJack.queueLoop(timeStamp, channelData, 0, channelData.getNumFrames());
	}

	public void queueOn(int timestamp) {
		outJack.queueOn(timestamp, channelData);
	}

	public void queueOff(int timestamp) {
		outJack.queueOff(timestamp, channelData);
	}

	public void noteOn(int timestamp, double frequency, double amplitude) {
		// Pending data is cleared before queueing at the same tick; frequency and amplitude are
		// ignored.
		clear(timestamp);
		queueOn(timestamp);
	}

	public void noteOff(int timestamp) {
		queueOff(timestamp);
	}

	public void setupJacks() {
		// A Button's action command defaults to its label, which actionPerformed matches, so
		// renaming a label breaks its handling.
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

    public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if( cmd.equals( "Clear" ) ) {
			// Button presses act at the current synth tick.
			clear( Synth.getTickCount() );
		} else if( cmd.equals( "On" ) ) {
			queueOn( Synth.getTickCount() );
		} else if( cmd.equals( "Off" ) ) {
			queueOff( Synth.getTickCount() );
		} else if( cmd.equals( "Loop" ) ) {
			queueLoop( Synth.getTickCount() );
		}

	}
}
