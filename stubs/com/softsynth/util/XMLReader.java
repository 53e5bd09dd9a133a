/* Stand-in for the utility XML reader: the JDK SAX parser reporting to an XMLListener.
 * An element with nothing between its start and end is reported once, as empty. */
package com.softsynth.util;

import java.io.*;
import java.util.Hashtable;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLReader
{
	private InputStream stream;
	private XMLListener listener;

	public XMLReader( InputStream stream )
	{
		this.stream = stream;
	}

	public void setXMLListener( XMLListener listener )
	{
		this.listener = listener;
	}

	public void parse() throws IOException
	{
		// The parser would close the stream when done; leave that to close().
		InputStream unclosed = new FilterInputStream( stream )
		{
			public void close()
			{
			}
		};
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware( false );
			factory.setValidating( false );
			factory.newSAXParser().parse( unclosed, new Handler() );
		}
		catch( SAXException e )
		{
			throw new IOException( "XML error: " + e.getMessage() );
		}
		catch( ParserConfigurationException e )
		{
			throw new IOException( "XML parser error: " + e.getMessage() );
		}
	}

	public void close() throws IOException
	{
		stream.close();
	}

	class Handler extends DefaultHandler
	{
		String pendingTag;
		Hashtable pendingAttributes;
		StringBuffer content = new StringBuffer();

		void flushPending()
		{
			if( pendingTag != null )
			{
				String tag = pendingTag;
				pendingTag = null;
				if( listener != null ) listener.beginElement( tag, pendingAttributes, false );
			}
		}

		void flushContent()
		{
			String text = content.toString();
			content.setLength( 0 );
			if( (text.trim().length() > 0) && (listener != null) ) listener.foundContent( text );
		}

		public void startElement( String uri, String localName, String qName, Attributes attrs )
		{
			flushPending();
			flushContent();
			Hashtable table = new Hashtable();
			for( int i = 0; i < attrs.getLength(); i++ )
			{
				table.put( attrs.getQName( i ), attrs.getValue( i ) );
			}
			pendingTag = qName;
			pendingAttributes = table;
		}

		public void endElement( String uri, String localName, String qName )
		{
			if( pendingTag != null )
			{
				String tag = pendingTag;
				pendingTag = null;
				if( listener != null ) listener.beginElement( tag, pendingAttributes, true );
			}
			else
			{
				flushContent();
				if( listener != null ) listener.endElement( qName );
			}
		}

		public void characters( char[] ch, int start, int length )
		{
			flushPending();
			content.append( ch, start, length );
		}

		public void endDocument()
		{
			flushPending();
			flushContent();
		}
	}
}
