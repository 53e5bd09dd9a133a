/*
 * Sends queued sample or envelope data to a synth data-queue port and writes generated source
 * lines that play connected data modules. The clear and queue methods cast the stored port and
 * forward to it, doing nothing when the port is null. generateSource walks every connected jack
 * and emits calls on this jack's source name for each one whose module is a QueuedDataModule.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.SynthChannelData;
import com.softsynth.jsyn.SynthDataQueue;
import com.softsynth.jsyn.SynthPort;
import com.softsynth.util.IndentingWriter;

import java.io.IOException;

/**
 * A wire jack that queues sample or envelope data on a synth data queue port.
 */
class SynthQueueWireJack extends SynthWireJack
{
	public SynthQueueWireJack( Module module, String name, SynthPort port )
	{
		super( module, name, port );
	}

	void setup()
	{
		// Removes any practical limit on how many modules can feed this queue jack.
		setMaxConnected( Integer.MAX_VALUE );
	}

	public void clear(int time)
	{
		// Casting a null port is legal in Java, so the null check after the cast still avoids a
		// call.
		SynthDataQueue sport = (SynthDataQueue) port;
		if( port != null ) sport.clear(time);
	}

	public void queue(int time, SynthChannelData data, int startOffset, int count)
	{
		SynthDataQueue sport = (SynthDataQueue) port;
		if( port != null ) sport.queue(time,data,startOffset, count);
	}

	public void queueLoop(int time, SynthChannelData data, int startOffset, int count)
	{
		SynthDataQueue sport = (SynthDataQueue) port;
		if( port != null ) sport.queueLoop(time,data,startOffset, count);
	}

	public void queueOn(int time, SynthChannelData data)
	{
		SynthDataQueue sport = (SynthDataQueue) port;
		if( port != null ) sport.queueOn(time,data);
	}

	public void queueOff(int time, SynthChannelData data)
	{
		SynthDataQueue sport = (SynthDataQueue) port;
		if( port != null ) sport.queueOff(time,data);
	}

	/**
	 * Case 5 emits clear and then a start line, case 6 emits queueOff lines, and any other value
	 * writes nothing. The emitted text refers to a variable named time.
	 */
	void generateSource( IndentingWriter out, int sourceType ) throws IOException
	{
		int i;
		Module sourceModule;
		switch( sourceType )
		{
		case 5:
			for( i=0; i<getConnectedCount(); i++ )
			{
				sourceModule = getConnected(i).getModule();
				if( sourceModule instanceof QueuedDataModule )
				{
					QueuedDataModule queueSource = (QueuedDataModule) sourceModule;
					out.println( getSourceName() + ".clear( time );" );
					// Plays the whole sample once with the auto-stop flag only when auto-stop is
					// on and neither a sustain loop nor a release loop is set, a begin below zero
					// meaning unset; otherwise it uses queueOn.
					if( (queueSource.getAutoStop()) &&
						(queueSource.getChannelData().getSustainBegin() < 0) &&
						(queueSource.getChannelData().getReleaseBegin() < 0) )
					{
						out.println( getSourceName() + ".queue( time, " + sourceModule.getName() + ", 0, " +
							sourceModule.getName() + ".getNumFrames()" + ", Synth.FLAG_AUTO_STOP );" );
					}
					else
					{
						out.println( getSourceName() + ".queueOn( time, " + sourceModule.getName() + " );" );
					}
				}
			}
			break;
		case 6:
			for( i=0; i<getConnectedCount(); i++ )
			{
				sourceModule = getConnected(i).getModule();
				if( sourceModule instanceof QueuedDataModule )
				{
					QueuedDataModule queueSource = (QueuedDataModule) sourceModule;
					if( queueSource.getAutoStop() )
					{
						// With auto-stop on, the emitted queueOff gets an extra true argument.
						out.println( getSourceName() + ".queueOff( time, " +
							sourceModule.getName() + ", true );" );
					}
					else
					{
						out.println( getSourceName() + ".queueOff( time, " +
							sourceModule.getName() + " );" );
					}
				}
			}
			break;
		default:
			break;
		}
	}

}
