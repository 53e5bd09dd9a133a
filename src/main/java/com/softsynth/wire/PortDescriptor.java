/*
 * Plain holder naming a port by module name, port name and part index.
 */
package com.softsynth.wire;

class PortDescriptor {
	public String moduleName;
	public String portName;
	public int part;
}
