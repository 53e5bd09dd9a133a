/*
 * A test module that sums the values on jacks A and B and sends the result from its output jack at
 * the kick time.
 */
package com.softsynth.wire;

class TestAddModule extends Module
{
	InputWireJack inJackA;
	InputWireJack inJackB;
	OutputSetJack outJack;
	public void setupJacks()
	{
		addJackCanvas( inJackA = new InputWireJack( this, "A" ) );
		// Jack A is stored as kicker, the jack that kick is tied to.
		kicker = inJackA;
		addJackCanvas( inJackB = new InputWireJack( this, "B" ) );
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
		double value = inJackA.get() + inJackB.get();
		outJack.sendMessage( time, value );
	}
}
