/*
 * Mouse and key handling for the patch editing surface. A press on the panel itself starts a
 * rubber-band selection. A press on any other component, cast to Patchable, does one of three
 * things: it moves the selected modules, starts a wire from an output, or pulls the newest wire
 * off an input so it can be dropped again. dragState records the gesture in progress; mouseDragged
 * and mouseReleased dispatch on it to the matching continue and finish steps, and release puts it
 * back to idle. mouseEntered picks a compatible target jack while a wire is drawn, and Delete or
 * Backspace removes the selection.
 */
package com.softsynth.wire;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

class PatchPanel extends Panel implements MouseListener, MouseMotionListener, KeyListener
{
	Patch			patch;
	RubberBand		rubberBand;
	/**
	 * startX/startY hold the selection anchor, or during a wire drag the pressed component's
	 * offset in panel coordinates; offsetX/offsetY are the pointer position minus the dragged
	 * rectangle's origin, subtracted in clipDraggedX/Y so the rectangle keeps its grab point.
	 */
	int				startX, startY; int offsetX, offsetY;
	/**
	 * Set to a fresh getGraphics() at the start of each gesture for rubber-band drawing and
	 * disposed in mouseReleased; paint also stores its own Graphics here.
	 */
	Graphics	    grCon;
	/**
	 * source is non-null only while a wire is being drawn, which is what mouseEntered tests;
	 * target is the input that will receive the wire on release.
	 */
	WireJack        target, source;
	final static int DRAG_IDLE = 0;
	final static int DRAG_RECT = 1;
	final static int DRAG_LINE = 2;
	final static int DRAG_SELECT = 3;
	int              dragState = DRAG_IDLE;
	/**
	 * Union of the selected module panels' bounds at drag start; null when nothing is selected,
	 * and reset to null once the drag finishes.
	 */
	Rectangle        draggingRect;
	/**
	 * Panel bounds captured at drag start; only width and height are used, as the clipping limit.
	 */
	Rectangle tempPanelRect;
	
	public PatchPanel( Patch patch )
	{
		this.patch = patch;
		// With no layout manager, module panels keep the positions given to them by
		// shiftSelectedModules.
		setLayout( null );
		rubberBand = new RubberBand();

		addMouseListener( this );
		addMouseMotionListener( this );
		addKeyListener(this);
	}

	/**
	 * Throws ClassCastException unless the panel's grandparent is a Frame.
	 */
	public Frame getFrame() { return (Frame) getParent().getParent(); }

	String getTagName() { return "patch"; }

/*** Drawing **************************************************/

	public void paint(Graphics g)
	{
		super.paint( g );
		grCon = g;
		if( isShowing() )
		{
			patch.drawPatch( this );
		}
	}

/*** Dragging ***************************************************/

	void startDragSelecting( MouseEvent e )
	{
		// Without shift the new rectangle replaces the selection; with shift it adds to it.
		if( !e.isShiftDown() )
		{
			patch.deselectAll();
		}

		startX = e.getX();
		startY = e.getY();
		rubberBand.startRectangle( startX, startY, 1, 1 );
		grCon = getGraphics();
		dragState = DRAG_SELECT;
	}

	Rectangle getSelectedBounds() { return getGroupBounds( patch.selected ); }
	Rectangle getPatchBounds() { return getGroupBounds( patch.modules ); }

	/**
	 * Returns null for an empty vector. For example, panels at (0,0,10,10) and (20,5,10,10) give
	 * (0,0,30,15).
	 */
	Rectangle getGroupBounds( Vector vector )
	{
		Rectangle bounds = null;

		Enumeration enumeration = vector.elements();
		while( enumeration.hasMoreElements() )
		{
			Module module = (Module) enumeration.nextElement();
			if( bounds == null )
			{
			    bounds = module.getPanel().getBounds();
			}
			else
			{
			    bounds = bounds.union( module.getPanel().getBounds() );
			}
		}

		return bounds;
	}

	// implement drag
	void startDragging( MouseEvent e )
	{
		Patchable source = (Patchable) e.getComponent();
		WireJack sourceJack = source.getWireJack();

		// Maintain current selection depending on whether shift is down and module selected.
		Module sourceModule = sourceJack.getModule();
		if( e.isShiftDown() )
		{
			// A shift-click on an already selected module only deselects it and returns, so no
			// drag starts and dragState stays as it was.
			if( sourceModule.getSelected() )
			{
				patch.deselectModule( sourceModule );
				return;
			}
			else
			{
				patch.selectModule( sourceModule );
			}
		}
		else
		{
			// A plain press on a module that is already selected keeps the whole group, so every
			// selected module moves together.
			if( !sourceModule.getSelected() )
			{
				patch.deselectAll();
				patch.selectModule( sourceModule );
			}
		}

		tempPanelRect = getBounds();
		draggingRect = getSelectedBounds();
		// With nothing selected, no drag starts and dragState is left unchanged.
		if( draggingRect == null ) return;

		offsetX = e.getX() - draggingRect.x;
		offsetY = e.getY() - draggingRect.y;
		grCon = getGraphics();
		rubberBand.startMovingRectangle( grCon,
				draggingRect.x, draggingRect.y, draggingRect.width, draggingRect.height );
		dragState = DRAG_RECT;
	}

	/**
	 * Mouse events are relative to the pressed component, so startX/startY store targetComponent's
	 * offset from the panel and mouseDragged adds it to convert pointer positions. The line itself
	 * starts at the source jack's tie point.
	 */
	void startConnecting( Component source, Component targetComponent )
	{
		// Get coordinates of targetComponent relative to patchPanel.
		Point targetPos = targetComponent.getLocationOnScreen();
		Point panelPos = getLocationOnScreen();
		startX = targetPos.x - panelPos.x;
		startY = targetPos.y - panelPos.y;
		
		Patchable sourcePatchable = (Patchable) source;
		this.source = sourcePatchable.getWireJack();
		Point tiePoint = this.source.getTiePoint( this, 1 );
		rubberBand.startLine( tiePoint.x, tiePoint.y );
		grCon = getGraphics();
		dragState = DRAG_LINE;
	}

/*** Implement KeyListener ***********************************/
	public void keyPressed(KeyEvent event)
	{
		char ch = event.getKeyChar();
		// 127 is the Delete character and 8 is Backspace.
		if( (ch == 127) || (ch == 8) )
		{
			patch.deleteSelected();
			repaint();
		}
	}

	public void keyTyped(KeyEvent event) {}
	public void keyReleased(KeyEvent event) {}

/*** Implement MouseMotionListener ***********************************/
	public void mouseDragged( MouseEvent e )
	{
		switch( dragState )
		{
		case  DRAG_RECT:
			continueDragging( e.getX(), e.getY() );
			break;
		case  DRAG_LINE:
			// Adds the component offset so the line end follows the pointer in panel coordinates.
			rubberBand.drawLine( grCon, startX + e.getX(), startY + e.getY() );
			break;
		case  DRAG_SELECT:
			rubberBand.dragRectangle( grCon, e.getX(), e.getY() );
			break;
		}
	}

	void finishDragSelecting( MouseEvent e )
	{
	// rectangle may be backwards so regularize it
		int x2 = e.getX();
		int y2 = e.getY();
		
		// Swapping normalizes a backwards drag: press (50,40) and release (10,60) give startX 10,
		// x2 50, w 40, startY 40, y2 60, h 20.
		if( x2 < startX )
		{
			int temp = x2;
			x2 = startX;
			startX = temp;
		}
		if( y2 < startY )
		{
			int temp = y2;
			y2 = startY;
			startY = temp;
		}
		
		int w = x2 - startX;
		int h = y2 - startY;
			
		// A rectangle of one pixel or less counts as a click, which leaves only the deselection
		// done at press time.
		if( (w > 1) && (h > 1) )
		{
			Rectangle selectedRect = new Rectangle( startX, startY, w, h );
			patch.selectBoundedModules( selectedRect );
		}
		repaint();
	}

	void shiftSelectedModules( int dx, int dy )
	{
		// Shift all selected modules by dx, dy.
		Enumeration enumeration = patch.selected.elements();
		while( enumeration.hasMoreElements() )
		{
			Module module = (Module) enumeration.nextElement();
			Point where = module.getPanel().getLocation();
			module.getPanel().setLocation( where.x + dx, where.y + dy );
		}
	}

	/**
	 * Keeps the dragged rectangle inside the panel horizontally. For a panel 400 wide, a rectangle
	 * 100 wide, offsetX 10 and mouseX 350: left is 340 and right is 440, which exceeds 400, so the
	 * result is 300.
	 */
	int clipDraggedX( int mouseX )
	{
		int left = mouseX - offsetX;
		int minX = 0;
		int right = left + draggingRect.width;
		int maxX = tempPanelRect.width;

		if( left < minX ) 
		{
			return minX;
		}
		else if ( right > maxX )
		{
			return maxX - draggingRect.width;
		}
		else
		{
			return left;
		}

	}

	int clipDraggedY( int mouseY )
	{
		// Same clipping as clipDraggedX, applied vertically against the panel height.
		int top = mouseY - offsetY;
		int minY = 0;
		int bottom = top + draggingRect.height;
		int maxY = tempPanelRect.height;

		if( top < minY )
		{
			return minY;
		}
		else if ( bottom > maxY )
		{
			return maxY - draggingRect.height;
		}
		else
		{
			return top;
		}
	}

	void continueDragging(int mouseX, int mouseY)
	{
		if( draggingRect != null )
		{
			int newX = clipDraggedX( mouseX );
			int newY = clipDraggedY( mouseY );
			rubberBand.moveRectangle( grCon,  newX, newY );
		}
	}

	void finishDragging(int mouseX, int mouseY)
	{
		rubberBand.endRectangle( grCon );
		if( draggingRect != null )
		{
			int newX = clipDraggedX( mouseX );
			int newY = clipDraggedY( mouseY );
			// Compute difference between newX and original draggingRectX.
			int dx = newX - draggingRect.x;
			int dy = newY - draggingRect.y;
			// A release with no movement leaves the modified flag untouched.
			if( (dx != 0) || (dy != 0) )
			{
				shiftSelectedModules( dx, dy );
				patch.setModified( true );
			}
			draggingRect = null;
		}
		repaint();
	}

	void finishConnecting()
	{
		rubberBand.endLine( grCon );
		// Without a target, set by mouseEntered or by the reconnect path in mousePressed, the
		// drawn wire is simply discarded.
		if( target != null )
		{
			source.connect( target );
			target.setHighlighted( false );
			repaint();
		}
		// Clearing both fields ends the connecting state that mouseEntered checks.
		target = null;
		source = null;
	}

/*** Implement MouseListener ***********************************/
	public void mouseMoved(MouseEvent event){}

	public void mouseClicked( MouseEvent e )
	{
		// A double-click on a jack component opens its editor, while a double-click on the panel
		// does nothing; a single click takes focus so that keyPressed receives Delete.
		if( e.getClickCount() > 1 )
		{
			Component comp = e.getComponent();
			if( comp != this )
			{
				((Patchable) comp).getWireJack().edit();
			}
		}
		else
		{
			requestFocus();
		}
	}

	public void mousePressed( MouseEvent e )
	{
		// Clears any leftover source so mouseEntered highlights nothing unless this press starts a
		// wire.
		source = null;

		Component comp = e.getComponent();
		if( comp == this )
		{
			startDragSelecting( e );
		}
		else
		{
			Patchable patchable = (Patchable) comp;
			WireJack wireJack = patchable.getWireJack();
			// When the jack's component reports a non-null getDragged(), the press moves modules
			// instead of wiring.
			if( wireJack.getDragged() != null )
			{
				startDragging( e );
			}
			else
			{
				if( wireJack.isOutput() )
				{
					startConnecting( e.getComponent(), e.getComponent());
				}
				else if( !wireJack.isOutput() )
				{
					// Pressing an input that has connections lifts its most recent one, count-1.
					// The panel is cleared and repainted at once so the old wire is not left on
					// screen. A new line then starts from the freed output with this input preset
					// as target, so releasing over the same input reconnects it.
					int count = wireJack.getConnectedCount();
					if( count > 0 )
					{
						// Get connected output.
						WireJack connected = wireJack.getConnected( count-1 );
						// Disconnect the unwanted connection.
						wireJack.disconnect( connected );
						// Erase everything in the patchPanel so we can redraw without annoying "after" effect.
						Rectangle size = bounds();
						Graphics g = getGraphics();
						g.clearRect(0,0, size.width, size.height );
						// Redraw everything.
						paint(g);
						g.dispose();
						// Connect a wire to the dragged location from source of disconnected wire.
						startConnecting(connected.getComponent(),  e.getComponent() );
						target = wireJack;
						target.setHighlighted(true);
					}
				}
			}
		}
	}

	public void mouseReleased( MouseEvent e )
	{
		switch( dragState )
		{
		case DRAG_RECT:
			finishDragging( e.getX(), e.getY() );
			break;
		case DRAG_LINE:
			finishConnecting();
			break;
		case DRAG_SELECT:
			finishDragSelecting( e );
			break;
		}
		// Each drag gets its own graphics context, given back once the drag ends.
		if( dragState != DRAG_IDLE ) grCon.dispose();
		dragState = DRAG_IDLE;
		// Regains focus after every gesture so that Delete or Backspace keeps reaching keyPressed.
		requestFocus();
	}

	public void mouseEntered( MouseEvent e )
	{
		Component comp = e.getComponent();
		if( comp instanceof Patchable )
		{
			Patchable patchable = (Patchable) comp;
			WireJack wireJack = patchable.getWireJack();
		
			// Highlighting happens only while a wire is being drawn; for example, masks 6 and 4
			// share bit 4, so the jacks are compatible.
			if( (comp != this) && (source != null) )
			{
			// Only highlight input jacks while connecting.
				if( !wireJack.isOutput() )
				{
			// If the ANDing of their supportMasks is not zero, then the jacks are compatible.
					if( (wireJack.getSupportMask() & source.getSupportMask()) != 0 )
					{
						target = wireJack;
						target.setHighlighted(true);
					}
				}
			}
			// Show the value of the jack.
			Module module = wireJack.getModule();
			if( module != null )
			{
				// The status label has the form module.jack and is shown together with the jack's
				// current value.
				String s = module.getName() + "." + wireJack.getName();
				patch.showFaderValue( s, wireJack.get() );
			}
		}
	}

	public void mouseExited( MouseEvent e )
	{
		// Leaving a component drops the target, so a release over empty space discards the wire.
		if( target != null )
		{
			target.setHighlighted(false);
		}
		target = null;
	}

}
