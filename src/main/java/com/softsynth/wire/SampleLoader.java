/*
 * Gathers a sample module's saved settings from its child elements (file, flags, format and
 * frequency) and builds the module only when the module's own element closes. Tags it does not
 * recognize go to ModuleLoader. makeModule either loads the named file or makes an empty sample of
 * the stored size, then applies base frequency and autostop.
 */
package com.softsynth.wire;

import com.softsynth.util.TextOutput;

import java.io.File;
import java.util.Hashtable;

/** Load a sample module.
 */
class SampleLoader extends ModuleLoader
{
		 File    	file;
		 int    	frames;
		 int    	channels;
		 double 	frequency;
		 boolean	autoStop;

		public SampleLoader( String tag, LoaderContext context )
		{
			super( tag, context );
		}

		void handleSampleFormatAttributes( Hashtable attribs )
		{
			// A missing format element leaves the defaults: one channel and zero frames.
			channels = getAttribute( attribs, "channels", 1 );
			frames = getAttribute( attribs, "frames", 0 );
		}

		void handleFrequencyAttributes( Hashtable attribs )
		{
			// The 0.0 default means the sample keeps its own base frequency (see the check in
			// makeModule).
			frequency = getAttribute( attribs, "value", 0.0 );
		}

		void handleFlagsAttributes( Hashtable attribs )
		{
			autoStop = getAttribute( attribs, "autostop", 0 ) != 0;
		}

		public void handleBeginElement( String tag, Hashtable attribs )
		{
			if( tag.equals("file") )
			{
				// Resolved first against the patch file's directory and then against the current
				// directory; null if neither exists, which leads makeModule to build an empty
				// sample.
				file = getResolvedFileAttribute( attribs, patch.getFile(), "name" );
			}
			else if( tag.equals("flags") )
			{
				handleFlagsAttributes( attribs );
			}
			else if( tag.equals("format") )
			{
				handleSampleFormatAttributes( attribs );
			}
			else if( tag.equals("frequency") )
			{
				handleFrequencyAttributes( attribs );
			}
			else
			{
				super.handleBeginElement( tag, attribs );
			}
		}

		public void handleEndElement()
		{
			// Building waits for the end element because all child elements must be read first.
			setupModule( patch );
			super.handleEndElement();
		}

		Module makeModule( Patch patch )
		{
			SampleModule module;

			if( file != null )
			{
				TextOutput.println("makeSample: file = " + file );
				module = patch.addSampleFromFile( name, file );
				if( module == null )
				{
					// A file that fails to load aborts loading with a RuntimeException.
					throw new RuntimeException("couldn't load sample from " + file );
				}
			}
			else
			{
				module = patch.addSample( name, frames, channels );
			}

			if( frequency > 0.0 )
			{
				module.getSample().setBaseFrequency( frequency );
			}
			module.setAutoStop( autoStop );

			return module;
		}
}
