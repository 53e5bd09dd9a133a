package com.softsynth.wire;

/**
 * Send message to outputSetJack at some offset from Input message.
 * The user sets the offset.
 */
 class TestTimeDelayModule extends Module
{
	InputWireJack inJackA;
	InputWireJack inJackB;
	OutputSetJack outJack;
	public void setupJacks()
	{
		addJackCanvas( inJackA = new InputWireJack( this, "input" ) );
		kicker = inJackA;
		addJackCanvas( inJackB = new InputWireJack( this, "delay" ) );
		LabelledCanvas labeled = new LabelledCanvas( "output" );
		outJack = new OutputSetJack( this, labeled, "output" );
		addJackCanvas( outJack );
		labeled.setWireJack( outJack );
	}

	String getTagName()
	{
		return "misc";
	}

	public void kick( double time )
	{
		// The delay input is added in seconds, so time 3.0 with delay 0.5 sends at 3.5. A negative
		// delay sends earlier.
		double targetTime = time + inJackB.get();
		outJack.sendMessage( targetTime, inJackA.get() );
	}
}
