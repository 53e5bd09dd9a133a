/*
 * Rebuilds a patch from an XML description. An XMLReader calls back into begin, content and end
 * handlers, and a state machine held in state decides how each element is read. Units, circuits
 * and misc modules are created through the Patch as soon as their element begins. Samples and
 * envelopes are created only when their element ends, after child elements have supplied a file
 * name or envelope points. Connection elements collect a source and a target port and wire them
 * together at the close. The attribute fields keep the last parsed values between callbacks, so
 * each handler relies on the callbacks that ran before it.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.EnvelopePoints;
import com.softsynth.util.TextOutput;
import com.softsynth.util.XMLListener;
import com.softsynth.util.XMLReader;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

class CircuitLoader implements XMLListener
{
	Patch patch;
	/**
	 * Module made by the latest unit, circuit, misc, sample or envelope element, or by a link
	 * inside a sub-patch; port, set and comment children act on it.
	 */
	Module currentModule;
	EnvelopePoints points;
	String name;
	String type;
	String portName;
	String fileName;
	/**
	 * Set by a comment element so that the next foundContent call goes to currentModule; that call
	 * clears it again.
	 */
	boolean contentIsComment = false;
	int x = 30;
	int y = 30;
	int width;
	int height;
	double value;
	double parameter;

	/**
	 * Current parsing context; each nested module element moves it away from STATE_PATCH, and
	 * endElement moves it back when that element's own tag closes.
	 */
	int state = STATE_TOP;
	static final int STATE_TOP = 0;
	static final int STATE_PATCH = 1;
	static final int STATE_UNIT = 2;
	static final int STATE_MISC = 3;
	static final int STATE_SUBPATCH = 4;
	static final int STATE_CONNECTING = 5;
	static final int STATE_COMMENT = 6;
	static final int STATE_SAMPLE = 7;
	static final int STATE_ENVELOPE = 8;
	static final int STATE_CIRCUIT = 9;
	/**
	 * Ends of the connection being read; both are cleared when a connection element begins and are
	 * used when it ends.
	 */
	PortDescriptor source;
	PortDescriptor target;

	public CircuitLoader(Patch patch)
	{
		this.patch = patch;
	}

	void handleModuleAttributes( Hashtable attributes )
	{
		// Missing position and size fall back to 30, 30 and 100 by 100, and a missing param falls
		// back to 1.0; a value that is present but not numeric throws NumberFormatException from
		// the parsers.
		name = (String) attributes.get("name");
		type = (String) attributes.get("type");
		x = getAttribute( attributes, "xpos", 30 );
		y = getAttribute( attributes, "ypos", 30 );
		width = getAttribute( attributes, "width", 100 );
		height = getAttribute( attributes, "height", 100 );
		parameter = getAttribute( attributes, "param", 1.0 );
	}

	void makeUnit()
	{
		Module m = patch.addUnit( name, type, parameter, false );
		if( m == null )
				throw new RuntimeException("couldn't load unit" + type);
		m.setLocation( x, y );
		currentModule = m;
	}

	void makeCircuit()
	{
		Module m = patch.addCircuit( name, type );
		if( m == null )
				throw new RuntimeException("couldn't load unit" + type);
		m.setLocation( x, y );
		currentModule = m;
	}

	void makeMisc()
	{
		Module m = patch.addMisc( name, type );
		if( m == null )
			throw new RuntimeException("couldn't load module" + type);
		m.setLocation( x, y );
		currentModule = m;
	}

	void makePatch()
	{
		// fileName has already been set from the href of the link child, made absolute.
		Module m = patch.addPatchFromFile( name, new File( fileName ) );
		if( m == null )
			throw new RuntimeException("couldn't load patch from " + fileName);
		m.setLocation( x, y );
		currentModule = m;
	}

	void makeSample()
	{
		Module m = patch.addSampleFromFile( name, new File( fileName ) );
		if( m == null )
			throw new RuntimeException("couldn't load sample from " + fileName);
		m.setLocation( x, y );
		currentModule = m;
	}

	void makeEnvelope( EnvelopePoints points )
	{
		// Envelopes are built directly from the collected points, then set up and added to the
		// patch explicitly, instead of going through a Patch factory method.
		Module m = new EnvelopeModule( points );
		m.setup( patch, name, "Envelope" );
		patch.addModule( m );
		m.setLocation( x, y );
		currentModule = m;
	}

	/** Parse integer attribute that may not exist. */
	int getAttribute( Hashtable attributes, String tag, int defaultValue )
	{
		String value = (String) attributes.get( tag );
		if( value == null )
		{
			return defaultValue;
		}
		else
		{
			return Integer.parseInt( value );
		}
	}

	/** Parse double attribute that may not exist. */
	double getAttribute( Hashtable attributes, String tag, double defaultValue )
	{
		String value = (String) attributes.get( tag );
		if( value == null )
		{
			return defaultValue;
		}
		else
		{
			return Double.valueOf( value ).doubleValue();
		}
	}

	PortDescriptor handlePortDescriptor( Hashtable attributes )
	{
		// Expects a port attribute, since its value is compared before anything else; a port named
		// literally "port" is replaced by the module name, and part defaults to 0.
		PortDescriptor pd = new PortDescriptor();
		pd.moduleName = (String) attributes.get("name");
		pd.portName = (String) attributes.get("port");
		if( pd.portName.equals("port") )
		{
			pd.portName = pd.moduleName;
			TextOutput.println("FIXME - Converting port to " + pd.portName );
		}
		pd.part = getAttribute( attributes, "part", 0 );
		return pd;
	}

	void handlePatchAttributes( Hashtable attributes )
	{
		x = getAttribute( attributes, "xpos", 40 );
		y = getAttribute( attributes, "ypos", 40 );
		width = getAttribute( attributes, "width", 100 );
		height = getAttribute( attributes, "height", 100 );
		// Resizes the container holding the patch panel, when there is one; missing values give
		// 40, 40 and 100 by 100.
		Component comp = patch.getPatchPanel();
		if( comp != null )
		{
			comp.getParent().setBounds( x, y, width, height );
		}
	}

	WireJack handlePortAttributes( Hashtable attributes )
	{
		WireJack wj = null;
		// Without a port attribute no jack is looked up and null is returned; value is parsed in
		// either case, defaulting to 0.0, for the set, min and max elements.
		portName = (String) attributes.get("port");
		if( portName != null )
		{
			if( portName.equals("port") )
			{
				portName = currentModule.getName();
				TextOutput.println("FIXME - Converting port to " + portName);
			}
			wj = currentModule.getJack( portName, 0 );
			if( wj == null )
				throw new RuntimeException("Couldn't find port " + portName);
		}
		value = getAttribute( attributes, "value", 0.0 );
		return wj;
	}

	String getFileNameAttribute( Hashtable attributes, String key )
	{
		String fileName = (String) attributes.get( key );
		// Relative names resolve against the current working directory, so the result depends on
		// where the program is started.
		File file = new File( fileName );
		return file.getAbsolutePath();
	}

	void handleLinkAttributes( Hashtable attributes )
	{
		fileName = getFileNameAttribute( attributes, "href" );
	}

	void handleFileAttributes( Hashtable attributes )
	{
		fileName = getFileNameAttribute( attributes, "name" );
	}

	void handleFrameAttributes( Hashtable attributes )
	{
		double duration = getAttribute( attributes, "dur", 0.0 );
		double value    = getAttribute( attributes, "value", 0.0 );
		// Each frame appends one point, so points keep document order; a missing duration or value
		// counts as 0.0.
		points.add( duration, value );
	}

	void handleSustainAttributes( Hashtable attributes )
	{
		// A missing begin or end becomes -1 before being passed to the envelope.
		int beginPoint = getAttribute( attributes, "begin", -1 );
		int endPoint = getAttribute( attributes, "end", -1 );
		points.setSustainLoop( beginPoint, endPoint );
	}

	void handleReleaseAttributes( Hashtable attributes )
	{
		int beginPoint = getAttribute( attributes, "begin", -1 );
		int endPoint = getAttribute( attributes, "end", -1 );
		points.setReleaseLoop( beginPoint, endPoint );
	}

	/**
	 * Begin element.
	 *
	 * @param elementName the element name
	 * @param attributes the element attributes
	 * @param emptyElement true if the element has no subelements
	 */
	public void beginElement ( String elementName, Hashtable attributes,
		boolean emptyElement )
	{
	    switch( state )
	    {
	    case STATE_TOP:
		// Any element before the patch element is ignored.
		if( elementName.equals("patch") )
		{
			handlePatchAttributes( attributes );
			state = STATE_PATCH;
		}
		break;
	    case STATE_PATCH:
		if( elementName.equals("unit") )
		{
		    	state = STATE_UNIT;
		    	handleModuleAttributes( attributes );
			makeUnit();
		}
		else if( elementName.equals("circuit") )
		{
		    	state = STATE_CIRCUIT;
		    	handleModuleAttributes( attributes );
			makeCircuit();
		}
		else if( elementName.equals("misc") )
		{
		    	state = STATE_MISC;
		    	handleModuleAttributes( attributes );
			makeMisc();
		}
		else if( elementName.equals("patch") )
		{
		    	// Sub-patch and sample elements only record attributes here; their module is
		    	// created once the link or file child supplies a file name.
		    	state = STATE_SUBPATCH;
		    	handleModuleAttributes( attributes );
		}
		else if( elementName.equals("sample") )
		{
		    	state = STATE_SAMPLE;
		    	handleModuleAttributes( attributes );
		}
		else if( elementName.equals("envelope") )
		{
		    	state = STATE_ENVELOPE;
			// A fresh point list for each envelope, so frames from an earlier envelope are not
			// carried over.
			points = new EnvelopePoints();
		    	handleModuleAttributes( attributes );
		}
		else if( elementName.equals("connection") )
		{
			state = STATE_CONNECTING;
			source = null;
			target = null;
		}
		else
			TextOutput.println("Patch parser encountered " + elementName + " in state " + state );
		break;
	    case STATE_MISC:
	    {
	    	// Port attributes are parsed for every child, comment included; set, min and max need
	    	// a port attribute, because wj is null without one.
	    	WireJack wj = handlePortAttributes( attributes );
		if( elementName.equals("comment") )
		{
			contentIsComment = true;
		}
		else if( elementName.equals("set") )
		{
			wj.set( value );
		}
		else if( elementName.equals("min") )
		{
			wj.setMin( value );
		}
		else if( elementName.equals("max") )
		{
			wj.setMax( value );
		}
		else
			TextOutput.println("Patch parser encountered " + elementName + " in state " + state );
		break;
	    }
	    case STATE_SUBPATCH:
		if( elementName.equals("link") )
		{
		    	handleLinkAttributes( attributes );
			// The linked patch is loaded straight away, while the enclosing patch element is still
			// open.
			makePatch();
		}
		else
			TextOutput.println("Patch parser encountered " + elementName + " in state " + state );
		break;
	    case STATE_CONNECTING:
		if( elementName.equals("source") )
			source = handlePortDescriptor( attributes );
		else if( elementName.equals("target") )
			target = handlePortDescriptor( attributes );
		else
			TextOutput.println("Patch parser encountered " + elementName + " in state " + state );
		break;
	    case STATE_COMMENT:
		break;
	    case STATE_SAMPLE:
		if( elementName.equals("file") )
			handleFileAttributes( attributes );
		else
			TextOutput.println("Patch parser encountered " + elementName + " in state " + state );
		break;
	    case STATE_ENVELOPE:
		if( elementName.equals("frame") )
			handleFrameAttributes( attributes );
		else if( elementName.equals("sustain") )
			handleSustainAttributes( attributes );
		else if( elementName.equals("release") )
			handleReleaseAttributes( attributes );
		else
			TextOutput.println("Patch parser encountered " + elementName + " in state " + state );
		break;
	    default:
		break;
	    }
	}

	/** foundContent

	Content is found after a tag has been pushed.

	@param content the String of characters, excluding tags & escape sequences
	*/

	public void foundContent ( String content )
	{
		if( contentIsComment )
		{
			// Content is taken only right after a comment element; the flag is cleared on any
			// content, so later text is not used.
			currentModule.setComment( content );
		}
		contentIsComment = false;
	}

	/**
	 * End element.
	 *
	 * @param elementName the element name
	 */
	public void endElement( String elementName)
	{
	    try
	    {
	    switch( state )
	    {
	    case STATE_PATCH:
	    	// Any closing tag reached in this state ends the patch, whatever its name.
	    	state = STATE_TOP;
		break;
	    case STATE_SUBPATCH:
		// Closing tags of child elements such as link, set or file leave the state as it is; only
		// the module's own tag returns to STATE_PATCH.
		if( elementName.equals("patch") )
			state = STATE_PATCH;
		break;
	    case STATE_UNIT:
		if( elementName.equals("unit") )
			state = STATE_PATCH;
		break;
	    case STATE_SAMPLE:
		if( elementName.equals("sample") )
		{
			// Uses the fileName recorded by the file child; a sample element with no file child
			// would reuse an earlier name.
			makeSample();
			state = STATE_PATCH;
		}
		break;
	    case STATE_ENVELOPE:
		if( elementName.equals("envelope") )
		{
			makeEnvelope( points );
			state = STATE_PATCH;
		}
		break;
	    case STATE_CONNECTING:
		if( elementName.equals("connection") )
		{
		    try
		    {
			// If a module is missing, the getJack call that follows throws NullPointerException;
			// the outer catch handles it and also resets the state.
			Module sourceModule = patch.findModule( source.moduleName );
			if( sourceModule == null )
				TextOutput.println("FIXME - Can't find " + name + "." + source.moduleName );
			WireJack output = sourceModule.getJack( source.portName, source.part );
			Module	targetModule = patch.findModule( target.moduleName );
			if( targetModule == null )
				TextOutput.println("FIXME - Can't find " + name + "." + target.moduleName );
			WireJack input = targetModule.getJack( target.portName, target.part );
			output.connect( input );
		    }
		    catch( WirePortNotFoundException e )
		    {
			TextOutput.println("Cannot connect to missing port " + e );
		    }
		    // The state is reset even when a port is missing, so the connections that follow are
		    // still read.
		    state = STATE_PATCH;
		}
		break;
	    case STATE_MISC:
		if( elementName.equals("misc") )
			state = STATE_PATCH;
		break;
	    case STATE_CIRCUIT:
		if( elementName.equals("circuit") )
			state = STATE_PATCH;
		break;
	    case STATE_TOP:
	    default:
		break;
	    }
	  } catch( java.lang.NullPointerException e )
	  {
	  	TextOutput.println("cant find it!");
	  	// The element has ended all the same, so the modules and connections after it still load.
	  	state = STATE_PATCH;
	  }
	}

	/**
	 * Parses the whole stream in one call, with this loader receiving the callbacks; I/O and
	 * security errors are printed, and modules added before the error stay in the patch.
	 */
	public void load( InputStream source )
	{
		try
		{
			XMLReader reader = new XMLReader( source );
			reader.setXMLListener( this );
			reader.parse();
			reader.close();
		}
		catch( java.io.IOException e )
		{
			TextOutput.println("Error = " + e );
		}
		catch( SecurityException e )
		{
			TextOutput.println("Error = " + e );
		}
	}
}
