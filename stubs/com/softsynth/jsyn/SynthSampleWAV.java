/* Stand-in for the synthesis engine's WAV sample loader: reads the format only. */
package com.softsynth.jsyn;

import java.io.IOException;
import java.io.InputStream;

public class SynthSampleWAV extends SynthSample
{
	public SynthSampleWAV( InputStream stream ) throws IOException
	{
		readFormat( stream );
	}
}
