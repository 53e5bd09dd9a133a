package com.softsynth.wire;

/**
 * A WireJack shown by a LabelledCanvas of its own that carries the jack's name.
 */
class LabelledWireJack extends WireJack
{
	public LabelledWireJack( Module module, String name )
	{
		super( module, new LabelledCanvas( name ), name );
		((LabelledCanvas) comp).setWireJack( this );
	}

	public void setName( String name )
	{
		super.setName( name );
		((LabelledCanvas) comp).setText( name );
	}
}
