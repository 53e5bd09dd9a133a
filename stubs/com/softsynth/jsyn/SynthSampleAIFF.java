/* Stand-in for the synthesis engine's AIFF sample loader: reads the format only. */
package com.softsynth.jsyn;

import java.io.IOException;
import java.io.InputStream;

public class SynthSampleAIFF extends SynthSample
{
	public SynthSampleAIFF( InputStream stream ) throws IOException
	{
		readFormat( stream );
	}
}
