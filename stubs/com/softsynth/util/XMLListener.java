/* Stand-in for the utility XML callback interface. */
package com.softsynth.util;

import java.util.Hashtable;

public interface XMLListener
{
	void beginElement( String tag, Hashtable attributes, boolean isEmpty );

	void foundContent( String content );

	void endElement( String tag );
}
