/* Stand-in for the view library's value change listener. */
package com.softsynth.view;

public interface ValueListener extends java.util.EventListener
{
	void valueChanged( ValueEvent e );
}
