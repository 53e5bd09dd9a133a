package com.softsynth.wire;

import java.util.Hashtable;
import java.util.Vector;

/**
 * What the loaders of one group share: the patch they load into, the file's version, and the
 * names the loaded modules got, so wires follow modules that were renamed to stay unique.
 */
class LoaderContext
{
	Patch patch;
	boolean selectWhenLoaded;
	double version;
	Hashtable names = new Hashtable();
	Vector loaded = new Vector();

	public LoaderContext( Patch patch )
	{
		this.patch = patch;
	}

	String makeName( String savedName )
	{
		String name = patch.makeNameUnique( savedName );
		names.put( savedName, name );
		return name;
	}

	/** The module loaded under savedName, or null. */
	Module findModule( String savedName )
	{
		String name = (String) names.get( savedName );
		return (name == null) ? null : patch.findModule( name );
	}

	void addLoaded( Module module )
	{
		loaded.addElement( module );
		if( selectWhenLoaded ) patch.selectModule( module );
	}
}
