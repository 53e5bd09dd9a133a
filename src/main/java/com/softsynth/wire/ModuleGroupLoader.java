package com.softsynth.wire;

import com.softsynth.util.TextOutput;

import java.util.Hashtable;

/**
 * Loads the modules and connections of one group into the context's patch.
 */
class ModuleGroupLoader extends RecursiveLoader
{
	LoaderContext ldcon;

	public ModuleGroupLoader( String tag, LoaderContext ldcon )
	{
		super( tag );
		this.ldcon = ldcon;
	}

	public void handleBeginElement( String tag, Hashtable attribs )
	{
		if( tag.equals( "sample" ) || tag.equals( "envelope" ) )
		{
			// Made at the end tag, once its data has been read.
			ModuleLoader loader = tag.equals( "sample" ) ? (ModuleLoader) new SampleLoader( tag, ldcon )
				: new EnvelopeLoader( tag, ldcon );
			loader.handleAttributes( attribs );
			subLoader = loader;
		}
		else if( tag.equals( "unit" ) || tag.equals( "circuit" ) || tag.equals( "misc" ) || tag.equals( "patch" ) )
		{
			// Made at once, so that the values inside the element reach it.
			ModuleLoader loader = tag.equals( "unit" ) ? new UnitLoader( tag, ldcon ) : new ModuleLoader( tag, ldcon );
			loader.handleAttributes( attribs );
			loader.setupModule( ldcon.patch );
			subLoader = loader;
		}
		else if( tag.equals( "connection" ) )
		{
			subLoader = new RecursiveLoader( tag )
			{
				PortDescriptor source;
				PortDescriptor target;

				public void handleBeginElement( String tag, Hashtable attribs )
				{
					PortDescriptor pd = new PortDescriptor();
					pd.moduleName = (String) attribs.get( "name" );
					pd.portName = (String) attribs.get( "port" );
					pd.part = getAttribute( attribs, "part", 0 );
					if( tag.equals( "source" ) ) source = pd;
					else target = pd;
				}

				public void handleEndElement()
				{
					connect( source, target );
				}
			};
		}
		else super.handleBeginElement( tag, attribs );
	}

	/** The wires are in: each loaded module sends its value along them. */
	public void handleEndElement()
	{
		for( int i=0; i<ldcon.loaded.size(); i++ )
		{
			((Module) ldcon.loaded.elementAt(i)).sendValue();
		}
	}

	void connect( PortDescriptor source, PortDescriptor target )
	{
		Module from = ldcon.findModule( source.moduleName );
		Module to = ldcon.findModule( target.moduleName );
		if( (from == null) || (to == null) )
		{
			TextOutput.println( "Cannot connect " + source.moduleName + " to " + target.moduleName );
			return;
		}
		try
		{
			from.getJack( source.portName, source.part ).connect( to.getJack( target.portName, target.part ) );
		}
		catch( WirePortNotFoundException e )
		{
			TextOutput.println( "Cannot connect to missing port " + e.getMessage() );
		}
	}
}
