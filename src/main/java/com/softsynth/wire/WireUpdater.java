/*
 * One editable panel of a jack dialog; applyEdit returns true on error.
 */
package com.softsynth.wire;

interface WireUpdater {
	boolean applyEdit();
}
