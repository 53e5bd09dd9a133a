/*
 * Represents one connection point on a module. It holds a list of linked jacks, a value bounded by
 * min and max, and the AWT component that shows it. Links are made in two halves: each side
 * records the other and notifies its own module, so connect and disconnect keep both lists
 * matched. Input jacks draw their wires onto a patch panel from screen positions, and output jacks
 * write their links when saving.
 */
package com.softsynth.wire;

import com.softsynth.util.IndentingWriter;
import com.softsynth.wire.engine.WireMessage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.io.IOException;
import java.util.Vector;

class WireJack {
	Component comp;
	Module module;
	Module dragged;
	/**
	 * Holds the WireJack objects this jack is linked to, in the order they were added; the newest
	 * is the first dropped when the limit is reached.
	 */
	Vector connected;
	Point tiePoint;
	boolean highlighted = false;
	/**
	 * Starts at zero, so until setMaxConnected is called halfConnect stores no link.
	 */
	int maxConnected;
	int partIndex;
	double value;
	double min;
	/**
	 * With min starting at zero, the range defaults to 0.0 through 1.0.
	 */
	double max = 1.0;
	String name;
	int supportMask;
	
	WireJack(Module module, Component comp, String name) {
		this.module = module;
		this.comp = comp;
		connected = new Vector();
		setName(name);
		setup();
	}
	
	void setup() {
	}
	
	public Module getModule() {
		return module;
	}
	
	public Component getComponent() {
		return comp;
	}
	
	public void setMaxConnected(int n) {
		// Negative limits are clamped to zero, which halfConnect treats as keeping no links.
		maxConnected = n < 0 ? 0 : n;
	}
	
	public int getMaxConnected() {
		return maxConnected;
	}
	
	public int getConnectedCount() {
		return connected.size();
	}
	
	public WireJack getConnected(int i) {
		return (WireJack)connected.elementAt(i);
	}
	
	public boolean isOutput() {
		return false;
	}
	
	public void setSupportMask(int m) {
		supportMask = m;
	}
	
	public int getSupportMask() {
		return supportMask;
	}
	
	public int getPartIndex() {
		return partIndex;
	}
		
	public void setPartIndex(int n) {
		partIndex = n;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setDragged(Module dragged) {
		this.dragged = dragged;
	}
	
	public Module getDragged() {
		return dragged;
	}
	
	public void setHighlighted(boolean hi) {
		highlighted = hi;
		if (comp != null) comp.repaint();
	}
	
	public boolean getHighlighted() {
		return highlighted;
	}
	
	public Point getTiePoint(Component patchPanel, int inorout) {
		// Both positions are screen coordinates, so subtracting them gives a point relative to the
		// patch panel. For example, a jack at (300,200) with a panel at (100,50), height 20 and
		// width 40 gives (200,160), or (240,160) when inorout is positive.
		Point locInSurface = comp.getLocationOnScreen();
		Point locOfPatchPanel = patchPanel.getLocationOnScreen();
		int rx = locInSurface.x - locOfPatchPanel.x;
		if (inorout > 0) rx += comp.getBounds().width;
		int ry = (comp.getBounds().height/2) + locInSurface.y - locOfPatchPanel.y;
		Point point = new Point(rx, ry);
		return point;
	}
	
	public void halfConnect(WireJack to) {
		// Makes room by fully disconnecting the newest link until the count is below the limit.
		// With a limit of zero it clears every link and then leaves through the break.
		while (connected.size() >= getMaxConnected()) {
			if (connected.size() > 0) {
				disconnect((WireJack)connected.elementAt(connected.size()-1));
			} else
				break;
		}
		if (getMaxConnected() > 0) {
			connected.addElement(to);
		}
		// The module is told of the link even when the limit is zero and nothing was stored.
		module.halfConnect(this, to);
	}
	
	public void connect(WireJack to) {
		// Each side records the other, so a limit of one on either side can evict that side's
		// previous partner.
		halfConnect(to);
		to.halfConnect(this);
	}
	
	public void halfDisconnect(WireJack to) {
		connected.removeElement(to);
		module.halfDisconnect(this, to);
	}
	
	public void disconnect(WireJack to) {
		halfDisconnect(to);
		to.halfDisconnect(this);
	}
	
	public void disconnectAll() {
		// Always takes index zero because disconnect shrinks the list, so the loop ends once the
		// list is empty.
		while (getConnectedCount() > 0) {
			disconnect(getConnected(0));
		}
	}
	
	/**
	 * Routes a wire with only horizontal and vertical segments. With srcx 100 and destx 130, the
	 * test 100+20<130 passes, so a three-segment step turns at x 115. With destx 110 the test
	 * fails, and the wire leaves by a 10-pixel stub, crosses at the middle height and enters
	 * through a 10-pixel stub.
	 */
	void drawBentConnection(Graphics g, int srcx, int srcy, int destx, int desty) {
		final int kStumpWidth = 10;
		if ((srcx + (2*kStumpWidth)) < destx) {
			if (srcy == desty) {
				// If all connected in a straight line
				g.drawLine(srcx, srcy, destx, desty);
			} else {
				// Use simple Zig, Zig 
				int midx = (srcx + destx) / 2;
				g.drawLine(srcx, srcy, midx, srcy);
				g.drawLine(midx, srcy, midx, desty);
				g.drawLine(midx, desty, destx, desty);
			}
		} else {
			// Do fancy Zig, Zag
			int midy = (srcy + desty) / 2;
			g.drawLine(srcx, srcy, srcx + kStumpWidth, srcy);
			g.drawLine(srcx + kStumpWidth, srcy, srcx + kStumpWidth, midy);
			g.drawLine(srcx + kStumpWidth, midy, destx - kStumpWidth, midy);
			g.drawLine(destx - kStumpWidth, midy, destx - kStumpWidth, desty);
			g.drawLine(destx - kStumpWidth, desty, destx, desty);
		}
	}
	
	public void drawConnections(Component patchPanel, boolean all) {
		// Only inputs draw, so each wire is painted once, from the linked jack's right edge to
		// this jack's left edge.
		if (!isOutput()) {
			Graphics g = patchPanel.getGraphics();
			// Unless all is set, wires to unselected modules use a darker shade of the jack's
			// background.
			Color dimColor = (comp == null) ? Wire.CONNECTOR_COLOR : comp.getBackground().darker();
			for (int i=0; i<getConnectedCount();i++) {
				WireJack other = getConnected(i);
				Point srcPoint = getTiePoint(patchPanel, 0);
				Point destPoint = other.getTiePoint(patchPanel, 1);
				if (all || other.getModule().getSelected()) {
					g.setColor(Wire.CONNECTOR_COLOR);
				} else {
					g.setColor(dimColor);
				}
				if (Wire.drawStraightLines)
					g.drawLine(destPoint.x, destPoint.y, srcPoint.x, srcPoint.y);
				else
				drawBentConnection(g, destPoint.x, destPoint.y, srcPoint.x, srcPoint.y);
			}
			// The Graphics came from getGraphics, so it is released here after the loop.
			g.dispose();
		}
	}
	
	public void set(double v) {
		value = v;
	}
	
	public double get() {
		return value;
	}
	
	/**
	 * Takes a value sent by an OutputSetJack; the time stamp matters only to jacks that schedule.
	 */
	void message(WireMessage msg) {
		set(msg.getValue());
	}
	
	public void setMin(double v) {
		min = v;
	}
	
	public double getMin() {
		return min;
	}
	
	public void setMax(double v) {
		max = v;
	}
	
	public double getMax() {
		return max;
	}
	
	boolean edit() {
		// Editing is handed to the dragged module when one is set; otherwise the method reports
		// true.
		if (dragged != null) {
			return dragged.edit();
		} else
			return true;
	}
	
	void generateSource(IndentingWriter writer, int phase) throws IOException {};
	
	public void saveToStream(SaveAsStream stream, int mode) throws IOException {
		// Writes only in mode 2 and only when isOutput is true, so each link is saved once, from
		// its output side, as module, jack name and part index for both ends.
		if (mode == 2) {
			if (isOutput()) {
				for (int i=0; i<getConnectedCount(); i++) {
					WireJack other = getConnected(i);
					// A null entry in the list aborts the save with a WireException naming this
					// jack.
					if (other == null) {
						throw new WireException("Got NULL in " + this);
						}
					Module otherMod = other.getModule();
					stream.writeConnection(getModule().getName(), getName(), getPartIndex(), otherMod.getName(), other.getName(), other.getPartIndex());
					}
				}
			}
		}
}
