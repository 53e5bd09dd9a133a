package com.softsynth.wire;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

class PatchPanel extends Panel implements MouseListener, MouseMotionListener{
	Patch patch;
	RubberBand rubberBand;
	int compX, compY, compWidth, compHeight; /* Components stuff to create mock */
	Graphics grCon;

	Component draggedComponent;
	WireJack target, source;
	Vector selected;

	public PatchPanel(Patch p) {
		super();
		this.patch = p;
		// Null layout, so module panels keep the absolute positions set in finishDragging.
		setLayout(null);
		rubberBand = new RubberBand();
		selected = new Vector();
	}

	String getTagName() {
		return("patch");
	}

	public void paint( Graphics g )
	{
		super.paint(g);
		// Replaced by getGraphics when a drag or connection starts, so the rubber band draws
		// outside paint.
		grCon = g;
		if( isShowing() )
		{
			patch.drawPatch(this);
		}
	}

	void deselectAll() {
		// Each call removes the first element, so the loop ends when the Vector is empty.
		while( selected.size() > 0 ){
			deselectModule( (Module) selected.firstElement() );
		}

	}
	void selectModule( Module m ) {
		selected.addElement( m );
		m.setSelected( true );
	}
	void deselectModule( Module m ) {
		selected.removeElement( m );
		m.setSelected( false );
	}
	void deleteSelected() {
		while( selected.size() > 0 ){
			Module mod = (Module) selected.firstElement();
			// Stops at the first module whose delete returns true, leaving it and the rest
			// selected and skipping the repaint.
			if( mod.delete() ) return;
			selected.removeElement( mod );
		}
		repaint();
	}
/**
 * Draw a dragging rectangle around the component.
 */
	void startDragging(MouseEvent e) {
		// Every component sending these events must implement Patchable, or the cast throws.
		WireJack jack = ((Patchable)e.getComponent()).getWireJack();
		draggedComponent = jack.getDragged().getPanel();
		Module module = jack.getModule();

		// Shift toggles this module in the selection; a plain press selects it alone.
		if( e.isShiftDown() ) {
			if( module.getSelected() ) deselectModule( module );
			else selectModule( module );
		} else {
			deselectAll();
			selectModule( module );
		}
		Point pt = draggedComponent.getLocationOnScreen(); /* Location of component on screen. */
		Point pt2 = getLocationOnScreen(); /* Location of repaint pane on screen. */
		/* Location of component relative to Patch. */
		compX = pt.x - pt2.x - e.getX();
		compY = pt.y - pt2.y - e.getY();
		compWidth = draggedComponent.getBounds().width;
		compHeight = draggedComponent.getBounds().height;
		rubberBand.startRectangle( compX + e.getX(), compY + e.getY(), compWidth, compHeight );
		grCon = getGraphics();
	}
    void startConnecting( Component comp, Component draggedComponent ){
		Point pt = draggedComponent.getLocationOnScreen(); /* Location of component on screen. */
		Point pt2 = getLocationOnScreen(); /* Location of repaint pane on screen. */
		/* Location of component relative to Patch. */
		compX = pt.x - pt2.x;
		compY = pt.y - pt2.y;
		source = ((Patchable)comp).getWireJack();
		Point tiePoint = source.getTiePoint(this,1);
		rubberBand.startLine( tiePoint.x, tiePoint.y  );
		grCon = getGraphics();
	}
	public void mouseDragged(MouseEvent e) {
		// AWT sends drag events to the pressed component, so e.getX() is relative to it, matching
		// the offsets above.
		if ( draggedComponent != null ) rubberBand.moveRectangle( grCon, compX + e.getX(), compY + e.getY() );
		else if ( source != null )  rubberBand.drawLine( grCon, compX + e.getX(), compY + e.getY() );
	}

    public void mouseMoved(MouseEvent e){ }

    public void mouseClicked(MouseEvent e){ }

	public void mousePressed(MouseEvent e) {
		// Clear last gesture's state so a stale drag or line does not react to this press.
		draggedComponent = null;
		source = null;
		WireJack jack = ((Patchable)e.getComponent()).getWireJack();
		// A double click only edits; no drag or connection starts.
		if( e.getClickCount() > 1 ) {
			jack.edit();
		} else if( jack.getDragged() != null ) {
			startDragging(e);
		} else if( jack.isOutput() ) {
			startConnecting( e.getComponent(), e.getComponent() );
		} else if( !jack.isOutput() ){
			int count = jack.getConnectedCount();
			if( count > 0 ) {
				/* If already connected, break a connection
				 * and move it.
				 */
				WireJack old = jack.getConnected( count - 1 );
				jack.disconnect( old );
				startConnecting( old.getComponent(), e.getComponent() );
				target = jack;
				jack.setHighlighted( true );
				repaint();
			}
		}
	}

	void finishDragging(int cx, int cy) {
		Point pt = draggedComponent.getLocation();
		int x,y;
		x = compX + cx;
		y = compY + cy;
		rubberBand.endRectangle( grCon );
		// Only an actual move marks the patch modified.
		if( (x != pt.x) || (y != pt.y) ) {
			patch.setModified(true);
			draggedComponent.setLocation( x, y );
		}
		repaint();
		draggedComponent = null;
	}

	void finishConnecting() {
		rubberBand.endLine( grCon );
		// Released with no valid target: the line is erased and the connection is dropped.
		if( target != null ) {
			source.connect( target );
			target.setHighlighted( false );
			repaint();
		}
		target = null;
		source = null;
	}

	public void mouseReleased(MouseEvent e) {
		if( draggedComponent != null ) {
			finishDragging(e.getX(),e.getY());
		} else if( source != null ) {
			finishConnecting();
		}
	}
	public void mouseEntered(MouseEvent e) {
		if( source != null ) {
			WireJack jack = ((Patchable)e.getComponent()).getWireJack();
			// Only inputs sharing a supportMask bit with the source can become the target.
			if( !jack.isOutput() && ((jack.getSupportMask() & source.getSupportMask()) != 0 ) ) {
				target = jack;
				jack.setHighlighted( true );
			}
		}
	}
	public void mouseExited(MouseEvent e) {
		if( target != null ) target.setHighlighted( false );
		target = null;
	}
}
