/*
 * Output jack that fans out queue commands for SynthChannelData. Each method forwards the same
 * call, with the arguments unchanged, to every connected jack in the order connected.elements()
 * yields them. Any number of connections is allowed, and the jack reports itself as an output.
 * Each connected jack is cast to SynthQueueWireJack, so a jack of another type throws
 * ClassCastException part way through the loop, after the earlier jacks have already received the
 * call.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.SynthChannelData;

import java.util.Enumeration;

/**
 * Port that controls the queueing of SynthChannelData to each
 * attached queue jack.
 *
 */
class OutputQueueJack extends LabelledWireJack {
	OutputQueueJack(Module parent, String name) {
		super(parent, name);
	}

	void setup() {
		// Integer.MAX_VALUE removes any practical limit on how many queue jacks can be attached.
		setMaxConnected(Integer.MAX_VALUE);
	}

	public boolean isOutput() {
		return true;
	}


	/**
	 * With no connections, this and the other forwarding methods do nothing.
	 */
	public void queue( int startTick, SynthChannelData data, int startFrame, int numFrames ) {
		Enumeration list = connected.elements();
		while( list.hasMoreElements() ) {
			SynthQueueWireJack c = (SynthQueueWireJack) list.nextElement();
			c.queue( startTick, data, startFrame, numFrames );
		}
	}

	public void queueLoop( int startTick, SynthChannelData data, int startFrame, int numFrames ) {
		Enumeration list = connected.elements();
		while( list.hasMoreElements() ) {
			SynthQueueWireJack c = (SynthQueueWireJack) list.nextElement();
			c.queueLoop( startTick, data, startFrame, numFrames );
		}
	}

	public void queueOn(int startTick, SynthChannelData data) {
		Enumeration list = connected.elements();
		while( list.hasMoreElements() ) {
			SynthQueueWireJack c = (SynthQueueWireJack) list.nextElement();
			c.queueOn( startTick, data );
		}
	}

	public void queueOff(int startTick, SynthChannelData data) {
		Enumeration list = connected.elements();
		while( list.hasMoreElements() ) {
			SynthQueueWireJack c = (SynthQueueWireJack) list.nextElement();
			c.queueOff( startTick, data );
		}
	}

	/**
	 * Every connected jack is cleared at the same tick.
	 */
	public void clear(int tick) {
		Enumeration list = connected.elements();
		while( list.hasMoreElements() ) {
			SynthQueueWireJack c = (SynthQueueWireJack) list.nextElement();
			c.clear( tick );
		}
	}


}
