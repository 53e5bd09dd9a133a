/*
 * Parses a Wire XML document into a patch. load runs the XML reader with this object as listener,
 * so handleBeginElement receives each opening tag. The wiredoc element records the file version,
 * and group elements inside it are passed to a ModuleGroupLoader, as are patch elements from files
 * of version 0.8 or earlier. The shared LoaderContext carries the target patch, the version and
 * the select-when-loaded flag.
 */
package com.softsynth.wire;

import com.softsynth.util.TextOutput;
import com.softsynth.util.XMLListener;
import com.softsynth.util.XMLReader;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/* Top level loader */
class TopLoader extends RecursiveLoader implements XMLListener
{
	/**
	 * Becomes true at the wiredoc tag and stays true, even when the version check prints a
	 * warning.
	 */
	boolean insideWiredoc = false;  /* Set TRUE after wiredoc tag. */
	LoaderContext ldcon;
	public TopLoader( Patch root )
	{
		this(root, false);
	}
	public TopLoader( Patch topPatch, boolean selectWhenLoaded )
	{
		ldcon = new LoaderContext( topPatch );
		ldcon.selectWhenLoaded = selectWhenLoaded;
	}

	public void handleBeginElement( String tag, Hashtable attrs )
	{
		if( tag.equals( "wiredoc" ) )
		{
			insideWiredoc = true;
			// A missing version attribute reads as 0.0, so such files are treated as old ones
			// whose patch elements are loaded as groups.
			ldcon.version = getAttribute( attrs, "version", 0.0 );
			if( ldcon.version > Wire.VERSION )
			{
				TextOutput.println( "Patch file was created by a later version, " + ldcon.version  + " of Wire." );
				TextOutput.println( "Please upgrade your copy of Wire!" );
				return;
			}
		}
		else if( insideWiredoc )
		{
			if( (tag.equals("patch") && (ldcon.version <= 0.8)) || tag.equals("group") )
			{
				subLoader = new ModuleGroupLoader( tag, ldcon );
				/* Get editor position and size. */
				Rectangle bounds = subLoader.handleEditorAttributes( attrs );
				// When the group element has editor bounds they resize the target patch's editor.
				if( bounds != null )
				{
					ldcon.patch.setEditorBounds( bounds );
				}
			}
			else
			{
				TextOutput.println( "Unrecognized element in wiredoc = " + tag );
			}
		}
		else super.handleBeginElement( tag, attrs );
	}

	public boolean load( InputStream ins )
	{
		// The result is an error flag: true means parsing failed, and it is false only when parse
		// and close both finish.
		boolean error = true;
		XMLReader reader;
		try
		{
			reader = new XMLReader( ins );
			reader.setXMLListener( this );
			reader.parse();
			reader.close();
			error = false;
		}
		catch( IOException e )
		{
			TextOutput.println( "TopLoader Error = " + e );
		}
		catch( SecurityException e )
		{
			TextOutput.println( "TopLoader Error = " + e );
		}
		return error;
	}
}
