/* Stand-in for the synthesis engine's distributor port: a settable value that can feed inputs. */
package com.softsynth.jsyn;

public class SynthDistributor extends SynthVariable
{
	int flags;

	public SynthDistributor( SynthSound owner, String name, int flags )
	{
		super( owner, name );
		this.flags = flags;
	}
}
