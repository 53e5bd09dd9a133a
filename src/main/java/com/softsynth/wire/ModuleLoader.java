package com.softsynth.wire;

import com.softsynth.util.TextOutput;

import java.awt.Rectangle;
import java.io.File;
import java.util.Hashtable;

/**
 * Loads one module element: its attributes, the values of its jacks, its comment, its editor
 * bounds, and for a patch its group or the link to its file.
 */
class ModuleLoader extends RecursiveLoader
{
	LoaderContext ldcon;
	Patch patch;
	Module module;
	String name;
	String type;
	double parameter;
	int x;
	int y;
	Rectangle editorBounds;
	boolean commentNext;

	public ModuleLoader( String tag, LoaderContext ldcon )
	{
		super( tag );
		this.ldcon = ldcon;
		patch = ldcon.patch;
	}

	void handleAttributes( Hashtable attribs )
	{
		name = ldcon.makeName( (String) attribs.get( "name" ) );
		type = (String) attribs.get( "type" );
		x = getAttribute( attribs, "xpos", 30 );
		y = getAttribute( attribs, "ypos", 30 );
		parameter = getAttribute( attribs, "param", 1.0 );
	}

	/** Makes a circuit, an empty patch or a misc module, as the tag says. */
	Module makeModule( Patch patch )
	{
		if( myTag.equals( "circuit" ) ) return patch.addCircuit( name, type );
		else if( myTag.equals( "patch" ) ) return patch.addEmptyPatch( name );
		else return patch.addMisc( name, type );
	}

	Module setupModule( Patch patch )
	{
		module = makeModule( patch );
		if( module != null )
		{
			module.setLocation( x, y );
			ldcon.addLoaded( module );
		}
		return module;
	}

	public void handleBeginElement( String tag, Hashtable attribs )
	{
		if( tag.equals( "editor" ) )
		{
			editorBounds = handleEditorAttributes( attribs );
		}
		else if( module == null )
		{
			TextOutput.println( "No module " + name + " for " + tag );
		}
		else if( tag.equals( "set" ) || tag.equals( "min" ) || tag.equals( "max" ) )
		{
			handlePortValue( tag, attribs );
		}
		else if( tag.equals( "comment" ) )
		{
			commentNext = true;
		}
		else if( tag.equals( "group" ) )
		{
			subLoader = new ModuleGroupLoader( tag, new LoaderContext( (Patch) module ) );
			Rectangle bounds = handleEditorAttributes( attribs );
			if( bounds != null ) module.setEditorBounds( bounds );
		}
		else if( tag.equals( "link" ) )
		{
			File file = getResolvedFileAttribute( attribs, patch.getFile(), "href" );
			if( file == null ) TextOutput.println( "Could not find patch " + attribs.get( "href" ) );
			else ((Patch) module).loadFromFile( file );
		}
		else super.handleBeginElement( tag, attribs );
	}

	void handlePortValue( String tag, Hashtable attribs )
	{
		try
		{
			WireJack jack = module.getJack( (String) attribs.get( "port" ), 0 );
			double value = getAttribute( attribs, "value", 0.0 );
			if( tag.equals( "set" ) ) jack.set( value );
			else if( tag.equals( "min" ) ) jack.setMin( value );
			else jack.setMax( value );
		}
		catch( WirePortNotFoundException e )
		{
			TextOutput.println( "Cannot set missing port " + e.getMessage() );
		}
		catch( NumberFormatException e )
		{
			// A typed text that is not a number, such as "Error!", comes back as it was saved.
			if( !(module instanceof NumericTextModule) ) throw e;
			((NumericTextModule) module).setText( (String) attribs.get( "value" ) );
		}
	}

	public void handleFoundContent( String string )
	{
		if( commentNext ) module.setComment( string );
		commentNext = false;
	}

	public void handleEndElement()
	{
		if( (module != null) && (editorBounds != null) ) module.setEditorBounds( editorBounds );
		// A patch loaded inline counts as saved, as one loaded from its own file does.
		if( (module != null) && myTag.equals( "patch" ) ) ((Patch) module).setModified( false );
	}
}
