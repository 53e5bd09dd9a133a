/*
 * A queued-data module whose data is a SynthSample, either read from an AIFF or WAV file or
 * created empty with a frame and channel count. An extra f2r output carries frame rate divided by
 * base frequency, and it is resent whenever a sample is installed or queued. Saving writes the
 * file name or the format, the frequency and the dialog bounds. generateSource emits Java across
 * passes 0, 1 and 3. setupJacks creates the dialog used by edit and by the editor-bounds methods,
 * so those need it first.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthAlert;
import com.softsynth.jsyn.SynthSample;
import com.softsynth.jsyn.SynthSampleAIFF;
import com.softsynth.jsyn.SynthSampleWAV;
import com.softsynth.util.IndentingWriter;

import java.awt.Frame;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class SampleModule extends QueuedDataModule
{
	SynthSample	 sample;
	File          file;
	SampleDialog sampleDialog;
	OutputSetJack f2rJack;

	public void setupJacks()
	{
		super.setupJacks();
		
		LabelledCanvas lc = new LabelledCanvas( "f2r" );
		f2rJack = new OutputSetJack( this, lc, "f2r" );
		addJackCanvas( f2rJack );
		lc.setWireJack( f2rJack );

		// The added DOES_SAMPQUEUE bit is what PatchPanel.mouseEntered ANDs against an input's
		// mask to allow a connection.
		outJack.getComponent().setBackground( Wire.SAMPQUEUE_PORT_COLOR );
		outJack.setSupportMask( outJack.getSupportMask() | Wire.DOES_SAMPQUEUE );
		Frame parentFrame = SynthAlert.getFrame( patch.getPatchPanel() );
		sampleDialog = new SampleDialog( parentFrame, this, null );
	}

	public Rectangle getEditorBounds()
	{
		return sampleDialog.getBounds();
	}

	public void setEditorBounds( Rectangle bounds )
	{
		sampleDialog.setBounds( bounds );
	}

	public void calculateSize() { panel.setSize( 70, 126 ); }

/*** Methods ***************************************************/

	void saveContentToStream( SaveAsStream stream ) throws IOException
	{
		super.saveContentToStream( stream );

		if( file != null )
		{
			stream.writeFileName( file.getPath() );
		}
		else
		{
			// With no file, only the size is saved, matching the format element that SampleLoader
			// reads.
			stream.writeSampleFormat( sample.getNumFrames(), sample.getChannelsPerFrame() );
		}

		stream.writeFrequency( sample.getBaseFrequency() );
		stream.writeEditor( getEditorBounds() );
	}

	public File getFile() { return file; }

	boolean edit()
	{
		sampleDialog.show();
		// Returns true when the dialog's answer is OK.
		return sampleDialog.answer == WireJackEditor.OK;
	}

	boolean editAfterMake()
	{
		return edit();
	}

	String getSampleSuffix()
	{
		String suffix = "unknown";
		// Uses the same type codes that loadFromFile maps to the AIFF and WAV readers; only called
		// from pass 3, where file is non-null.
		switch( SynthSample.getFileType( file.getName() ) )
		{
		case 1:
			suffix = "AIFF";
			break;
		case 2:
			suffix = "WAV";
			break;
		}
		return suffix;
	}

	// Returns true if the sample could not be loaded.
	boolean loadFromFile( File file )
	{
		// The result is inverted: true means failure, and it becomes false only after a reader
		// builds a sample.
		boolean result = true;
		SynthSample sample = null;
		InputStream input = null;
		try
		{
			input = new FileInputStream( file );
			switch( SynthSample.getFileType( file.getName() ) )
			{
			case 1:
				sample = new SynthSampleAIFF( input );
				break;
			case 2:
				sample = new SynthSampleWAV( input );
				break;
			default:
				// An unrecognized type shows an error, keeps result true and still closes the
				// stream below.
				SynthAlert.showError("Unrecognized sample file suffix.");
				break;
			}
			if( sample != null )
			{
				setModified( true );
				setSample( sample );
				// The file is recorded only on success, so a failed load keeps the previous sample
				// and file.
				this.file = file;
				result = false;
			}
			input.close();
		}
		catch( IOException e )
		{
			SynthAlert.showError( e );
			// Closes the stream on the error path; a failure while closing is ignored.
			try { if( input != null ) input.close(); } catch( IOException closing ) {}
		}
		catch(SecurityException e )
		{
			SynthAlert.showError( e );
		}

		return result;
	}

	SynthSample getSample() { return sample; }

	void setF2R( double f2r )
	{
		f2rJack.sendMessage( Wire.clock.now(), f2r );
	}

	public void queueOn( int when )
	{
		super.queueOn( when );
		update();
	}

	public void queueLoop( int when )
	{
		super.queueLoop( when );
		update();
	}

	// Called when playback frequency may have changed.
	public void update()
	{
		// For example, a frame rate of 44100 and a base frequency of 441 send 100 on the f2r jack.
		setF2R( Synth.getFrameRate() / sample.getBaseFrequency() ); 
	}

	void setSample( SynthSample sample )
	{
		// The old sample is deleted before replacement, and channelData is updated so the
		// inherited queue methods use the new one.
		if( this.sample != null )
		{
			this.sample.delete();
		}
		this.sample = sample;
		channelData = sample;
		update();
	}

	void remakeSample( int numFrames, int numChannels )
	{
		// Clearing file makes later saves and generated code describe the sample by size, not by
		// path.
		file = null;
		SynthSample sample = new SynthSample( numFrames, numChannels );
		setSample( sample );
	}

	public String getTagName() { return "sample"; }

	public void generateSource( IndentingWriter out, int pass )
			throws IOException
	{
		super.generateSource( out, pass );
		switch ( pass )
		{
		// Pass 0 declares the field, static when it comes from a file. Pass 1 constructs an empty
		// sample or calls the loader. Pass 3 writes that loader method.
		case 0:
			if ( file == null )
			{
				out.println( "SynthSample " + getName() + ";" );
			}
			else
			{
				out.println( "static SynthSample " + getName() + ";" );
			}
			break;
		case 1:
			if ( file == null )
			{
				out.println( getName()
						+ " = new SynthSample( synthContext, "
						+ sample.getNumFrames() + ", "
						+ sample.getChannelsPerFrame() + " );" );
				out.println( getName() + ".setBaseFrequency( "
						+ sample.getBaseFrequency() + " );" );
			}
			else
			{
				// The generated code loads only while the static field is still null, so the file
				// is read once.
				out.println( "if( " + getName() + " == null )" + "loadSample_"
						+ getName() + "( synthContext );" );
			}
			break;
		case 3:
			if ( file != null )
			{
				out.println();
				out.println( "public void loadSample_" + getName()
						+ "( SynthContext synthContext )" );
				out.println( "{" );
				out.indent();
				out.println( "try {" );
				out.indent();
				// The path is made portable and placed inside a Java string literal in the
				// generated code.
				out.println( "InputStream stream = (InputStream) (new FileInputStream( \""
						+ Wire.makePathPortable( file.getPath() )
						+ "\" ));" );
				out.println( getName() + " = new SynthSample" + getSampleSuffix() + "( synthContext, stream );" );
				out.println( "stream.close();" );
				out.println( getName() + ".setBaseFrequency( "
						+ sample.getBaseFrequency() + " );" );
				out.undent();
				out.println( "} catch( IOException e) {" );
				out.indent();
				out.println( "System.err.println( e );" );
				out.undent();
				out.println( "}" );
				out.undent();
				out.println( "}" );
			}
			break;
		}
	}

}
