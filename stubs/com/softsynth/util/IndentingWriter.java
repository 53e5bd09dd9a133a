/* Stand-in for the utility text writer that indents each line (4 spaces per level). */
package com.softsynth.util;

import java.io.*;

public class IndentingWriter
{
	private PrintWriter out;
	private int level;
	private boolean atLineStart = true;

	public IndentingWriter( OutputStream stream )
	{
		out = new PrintWriter( new OutputStreamWriter( stream, java.nio.charset.StandardCharsets.UTF_8 ) );
	}

	public void print( String text )
	{
		for( int i = 0; i < text.length(); i++ )
		{
			char c = text.charAt( i );
			if( c == '\n' )
			{
				out.print( c );
				atLineStart = true;
			}
			else
			{
				if( atLineStart )
				{
					for( int k = 0; k < level; k++ ) out.print( "    " );
					atLineStart = false;
				}
				out.print( c );
			}
		}
	}

	public void println( String text )
	{
		print( text );
		println();
	}

	public void println()
	{
		print( "\n" );
	}

	public void indent()
	{
		level++;
	}

	public void undent()
	{
		if( level > 0 ) level--;
	}

	public void flush() throws IOException
	{
		out.flush();
		if( out.checkError() ) throw new IOException( "IndentingWriter could not write." );
	}

	public void close() throws IOException
	{
		flush();
		out.close();
	}
}
