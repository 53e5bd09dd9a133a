/*
 * Labelled canvas used as a drag handle; the no-argument constructor passes a null label.
 */
package com.softsynth.wire;

class DraggableCanvas extends LabelledCanvas
    {
        public DraggableCanvas( String s )
        {
            setText( s );
        }

        public DraggableCanvas()
        {
            this( null );
        }
    }
