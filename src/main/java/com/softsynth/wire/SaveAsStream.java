/*
 * Writes a Wire patch document as indented XML text. begin and end wrap the wiredoc root element,
 * startGroup/endGroup, startPatch/endPatch and beginModule/endModule bracket nested elements, and
 * the tag helpers write one self-closing element each. Callers must keep these pairs balanced,
 * because nothing here tracks nesting. targetFile must be set before writeFileLink, because link
 * paths are made relative to it.
 */
package com.softsynth.wire;

import com.softsynth.util.IndentingWriter;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

class SaveAsStream extends IndentingWriter
{
	File targetFile;

	public SaveAsStream( OutputStream stream )
	{
		super( stream );
	}

	public File getTargetFile()
	{
		return this.targetFile;
	}
	public void setTargetFile( File targetFile )
	{
		this.targetFile = targetFile;
	}

	/** Text with the characters that XML gives a meaning written as entities. */
	static String escape( String text )
	{
		// The ampersand is replaced first so that entities added by the later replacements are not
		// escaped again: a<b becomes a&lt;b, while a literal &lt; becomes &amp;lt;.
		return text.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" );
	}

	void writeAttribute( String key, String value )
	{
		// Each attribute begins with a space, so attributes can be written one after another
		// straight after a tag name.
		print( " " + key + "=\"" + escape( value ) + "\"" );
	}

	void writeAttribute( String key, int value )
	{
		writeAttribute( key, Integer.toString( value ) );
	}

	void writeAttribute( String key, double value )
	{
		writeAttribute( key, Double.toString( value ) );
	}

	void writeRectangle( Rectangle bounds ) throws IOException
	{
		// A null rectangle writes no attributes, which leaves an element without position or size.
		if( bounds != null )
		{
			writeAttribute( "xpos", bounds.x );
			writeAttribute( "ypos", bounds.y );
			writeAttribute( "width", bounds.width );
			writeAttribute( "height", bounds.height );
		}
	}

	void writePoint( Point point ) throws IOException
	{
		if( point != null )
		{
			writeAttribute( "xpos", point.x );
			writeAttribute( "ypos", point.y );
		}
	}

	/**
	 * Must come before any other output so that the XML declaration is the first line and the
	 * version attribute is available to the loader.
	 */
	void begin() throws IOException
	{
		println( "<?xml version=\"1.0\"?>" );
		println( "<wiredoc version=\"" + Wire.VERSION + "\">" );
		println( "<!-- Saved document from Wire, JSyn's graphical patch editor." );
		println( "     JSyn is available from: http://www.audio-vendor.example/jsyn/ -->" );
	}

	void end() throws IOException
	{
		println( "</wiredoc>" );
	}

	void startGroup( Rectangle bounds ) throws IOException
	{
		// The opening tag is closed only after the optional bounds attributes.
		print( "<group " );
		writeRectangle( bounds );
		println( " >" );
	}

	void endGroup() throws IOException
	{
		println( "</group>" );
	}

	void startPatch( Point bounds ) throws IOException
	{
		print( "<patch " );
		writePoint( bounds );
		println( " >" );
	}

	void endPatch() throws IOException
	{
		println( "</patch>" );
	}

	void startTag( String tagName ) throws IOException
	{
		// Leaves the element open for writeAttribute calls; endTag or a println of " />" closes
		// it.
		print( "    <" + tagName + " " );
	}

	void endTag() throws IOException
	{
		println( "/>" );
	}

	void writeSampleFormat( int frameCount, int channelCount ) throws IOException
    {
        startTag( "format" );
        writeAttribute( "frames", frameCount );
        writeAttribute( "channels", channelCount );
        endTag();
    }

	void writeFrequency( double freq ) throws IOException
    {
        startTag( "frequency" );
        writeAttribute( "value", freq );
        endTag();
    }

	void writeEnvelopeFrame( double duration, double level ) throws IOException
    {
        startTag( "frame" );
        writeAttribute( "dur", duration );
        writeAttribute( "value", level );
        endTag();
    }

	void writeEnvelopeLoop( String tagName, int startMark, int stopMark ) throws IOException
    {
        startTag( tagName );
        writeAttribute( "begin", startMark );
        writeAttribute( "end", stopMark );
        endTag();
    }

	void writePortValue( String tagName, String portName, double value ) throws IOException
    {
        startTag( tagName );
        writeAttribute( "port", portName );
        // The value is turned into text here, so the result matches the double overload of
        // writeAttribute.
        writeAttribute( "value", Double.toString( value ) );
        endTag();
    }

	/**
	 * Writes the text of a typed value as it stands.
	 */
	void writeSet( String portName, String text ) throws IOException
	{
		startTag( "set" );
		writeAttribute( "port", portName );
		// The text is still passed through escape inside writeAttribute.
		writeAttribute( "value", text );
		endTag();
	}

	void writeNameTag( String tagName, String name ) throws IOException
    {
        startTag( tagName );
        writeAttribute( " name", name );
        endTag();
    }

	void writeEditor( Rectangle bounds ) throws IOException
    {
        startTag( "editor " );
        writeRectangle( bounds );
        endTag();
    }

	void writeComment( String comment ) throws IOException
	{
		print( "<comment>" );
		print( escape( comment ) );
		println( "</comment>" );
	}

	void writeFileLink( String oldPath ) throws IOException
	{
		startTag( "link" );
		writeAttribute( "xml:link", "simple" );
		// Stores the path relative to targetFile, so a null targetFile must not reach here.
		String path = Wire.makePathRelative( oldPath, targetFile );
		writeAttribute( "href", path );
		println( " />" );
	}

	void writeFileName( String name ) throws IOException
	{
		startTag( "file" );
		// The name is rewritten by makePathPortable before it is written.
		name = Wire.makePathPortable( name );
		writeAttribute( "name", name );
		println( " />" );
	}

	/**
	 * Each end is written as a module name, a port name and a part index.
	 */
	void writeConnection( String sourceModule, String sourcePort, int sourcePart,
		String targetModule, String targetPort, int targetPart )
		throws IOException
	{
		println( "<connection>" );
		print( "   <source " );
		writeAttribute( "name", sourceModule );
		writeAttribute( "port", sourcePort );
		writeAttribute( "part", Integer.toString( sourcePart ) );
		println( " />" );
		print( "   <target " );
		writeAttribute( "name", targetModule );
		writeAttribute( "port", targetPort );
		writeAttribute( "part", Integer.toString( targetPart ) );
		println( " />" );
		println( "</connection>" );
	}

	public void beginModule( String tagName, String name, String type, Point pos ) throws IOException
	{
		// Leaves the start tag open after the name, type and position, for the caller to finish;
		// endModule writes only the closing tag.
		print( "<" + tagName + " " );
		writeAttribute( "name", name );
		writeAttribute( "type", type );
		writePoint( pos );
	}

	public void endModule( String tagName ) throws IOException
	{
		println( "</" + tagName + ">" );
	}
}
