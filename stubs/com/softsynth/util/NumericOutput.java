/* Stand-in for the utility number formatter: fixed decimals, left-padded to a width. */
package com.softsynth.util;

import java.util.Locale;

public class NumericOutput
{
	public static String doubleToString( double value, int width, int places )
	{
		String text = String.format( Locale.US, "%." + Math.max( 0, places ) + "f", value );
		StringBuffer buffer = new StringBuffer();
		for( int i = text.length(); i < width; i++ ) buffer.append( ' ' );
		return buffer.append( text ).toString();
	}
}
