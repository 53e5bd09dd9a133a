/*
 * Loads a unit element by adding a unit with the parsed name, type and parameter to the patch.
 */
package com.softsynth.wire;

class UnitLoader extends ModuleLoader
{
	public UnitLoader( String tagName, LoaderContext ldcon )
	{
		super( tagName, ldcon );
	}

	Module makeModule( Patch patch )
	{
		return patch.addUnit( name, type, parameter, false );
	}
}
