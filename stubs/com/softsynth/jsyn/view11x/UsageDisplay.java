/* Stand-in for the synthesis engine's status display: a Label showing whether the engine runs. */
package com.softsynth.jsyn.view11x;

import java.awt.EventQueue;
import java.awt.Label;
import java.util.Timer;
import java.util.TimerTask;
import com.softsynth.jsyn.Synth;

public class UsageDisplay extends Label
{
	private Timer timer;

	public UsageDisplay()
	{
		super( makeText() );
	}

	static String makeText()
	{
		if( Synth.isStarted() ) return "Running at " + Math.round( Synth.getFrameRate() ) + " Hz";
		else return "Engine off";
	}

	public void addNotify()
	{
		super.addNotify();
		timer = new Timer( "UsageDisplay", true );
		timer.schedule( new TimerTask()
		{
			public void run()
			{
				EventQueue.invokeLater( new Runnable()
				{
					public void run()
					{
						String text = makeText();
						if( !text.equals( getText() ) ) setText( text );
					}
				} );
			}
		}, 0, 1000 );
	}

	public void removeNotify()
	{
		if( timer != null ) timer.cancel();
		timer = null;
		super.removeNotify();
	}
}
