/*
 * WireException subtype that carries only a message.
 */
package com.softsynth.wire;

class WirePortNotFoundException extends WireException {

	public WirePortNotFoundException(String msg) {
		super(msg);
	}

}
