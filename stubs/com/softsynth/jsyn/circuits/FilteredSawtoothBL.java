/* Stand-in for the synthesis engine's example note circuit: ports only, no audio. */
package com.softsynth.jsyn.circuits;

import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthNote;

public class FilteredSawtoothBL extends SynthNote
{
	public SynthInput cutoff = new SynthInput( this, "cutoff" );
}
