package com.softsynth.wire;

import com.softsynth.util.TextOutput;

import java.awt.Rectangle;
import java.io.File;
import java.util.Hashtable;

/**
 * Base for event-driven loaders of nested tags. While subLoader is set, begin, content and end
 * events go to it. It is dropped once it ends its own tag.
 */
abstract class RecursiveLoader
{
	String myTag;
	RecursiveLoader subLoader;

	public RecursiveLoader()
	{
		this( "unknown" );
	}

	public RecursiveLoader( String tag )
	{
		myTag = tag;
	}

	void handleAttributes( Hashtable attribs )
	{
	}

	public void beginElement( String tag, Hashtable attribs , boolean isEmpty )
	{
		// Pass beginElement() to subLoader if active.
		if( subLoader != null )
		{
			subLoader.beginElement( tag, attribs, isEmpty );
		}
		else
		{
			handleBeginElement( tag, attribs );
		}
		// An empty element gets its end event right after its begin, so subclasses handle both
		// forms alike.
		if( isEmpty )
		{
			nestedEndElement(tag);
		}
	}

	/** Override this method. */
	public void handleBeginElement( String tag, Hashtable attribs )
	{
		TextOutput.println( "RecursiveLoader did not recognize tag = " + tag );
	}

	public void foundContent( String string )
	{
		// Pass foundContent() to subLoader if active.
		if( subLoader != null )
		{
			subLoader.foundContent( string );
		}
		else
		{
			handleFoundContent( string );
		}
	}

	public void handleFoundContent( String string ) {}

	public void endElement(  String tag )
	{
		nestedEndElement(tag);
	}

	int nestedEndElement(  String tag )
	{
		// Pass endElement() to subLoader if active.
		if( subLoader != null )
		{
			// The sub-loader returns 1 only when it closed its own tag. That end tag is not
			// checked here again, so it cannot also close this loader.
			if( subLoader.nestedEndElement( tag ) > 0)
			{
				subLoader = null;
			}
		}
		else if ( myTag.equals(tag) )
		{
			handleEndElement();
			return 1;
		}
		return 0;
	}

	public void handleEndElement() {}

	/** Get the named attribute from the table. */
	public int getAttribute( Hashtable map, String name, int defaultVal )
	{
		String value = (String) map.get( name );
		// A missing attribute gives the default. A present but non-numeric value throws
		// NumberFormatException.
		if (value == null) return defaultVal;
		return Integer.parseInt( value );
	}

	/** Get the named attribute from the table. */
	public double getAttribute( Hashtable map, String name, double defaultVal )
	{
		String value = (String) map.get( name );
		if (value == null) return defaultVal;
		return (Double.valueOf( value )).doubleValue();
	}

	/** This will find a file given a path relative to the given file.
	 */
	File resolveRelativePath( File relativeTo, String path )
	{
		// Look for a file specified relative to the patch.
		if( relativeTo != null )
		{
			// Looks relative to the patch file's directory first, then the working directory;
			// returns null if neither exists.
			File candidate = new File( relativeTo.getParent(), path );
			if( candidate.exists() ) return candidate;
		}

		// Look for a file specified relative to current path
		File candidate = new File( path );
		if( candidate.exists() ) return candidate;

		return null;
	}

	/** Get the named attribute from the table relative to relativeTo if specified.
	 *  Relative paths should be interpreted relative to the patch file that they came from.
	 */
	File getResolvedFileAttribute( Hashtable map, File relativeTo, String name )
	{
		String string = (String) map.get( name );
		string = Wire.convertFileSeparatorsToHost( string );
		return resolveRelativePath( relativeTo, string );
	}

	/** Content for bounding rectangle for module editor within the patch editor. */
	Rectangle handleEditorAttributes( Hashtable attribs )
	{
		Rectangle bounds = null;

		int x = getAttribute( attribs, "xpos", -1 );
		int y = getAttribute( attribs, "ypos", -1 );
		int w = getAttribute( attribs, "width", -1 );
		int h = getAttribute( attribs, "height", -1 );

		// All four attributes must be present and non-negative; -1 marks a missing one. A null
		// result means no saved editor bounds.
		if( (x >= 0) && (y >= 0) && (w >= 0) && (h >= 0) )
		{
			bounds = new Rectangle( x, y, w, h );
		}

		return bounds;
	}
}
