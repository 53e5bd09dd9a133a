package com.softsynth.wire;

import java.awt.Color;
import java.awt.Graphics;

class RubberBand {
	int lastX, lastY, lastWidth, lastHeight;
	int startX, startY;
	Color bandColor = Color.white;
	
	public void startLine(int x, int y) {
		startX = x;
		lastX = x;
		startY = y;
		lastY = y;
	}

	public void drawLine(Graphics g, int lx, int ly) {
		// XOR drawing: redrawing the old line erases it, so only the newest line stays visible.
		g.setXORMode( bandColor );
		g.drawLine( startX, startY, lastX, lastY );
		g.drawLine( startX, startY, lx, ly );
		g.setPaintMode();
		lastX = lx;
		lastY = ly;	
	}

	/**
	 * Erases the last line; g must draw on the same surface as the earlier drawLine calls.
	 */
	public void endLine(Graphics g) {
		g.setXORMode( bandColor );
		g.drawLine( startX, startY, lastX, lastY );
		g.setPaintMode();
	}

	public void startRectangle(int x, int y, int w, int h) {
		startX = x;
		lastX = x;
		startY = y;
		lastY = y;
		lastWidth = w;
		lastHeight = h;
	}

	public void moveRectangle(Graphics g, int x, int y) {
		// Same XOR erase-then-draw as drawLine, with the size fixed at startRectangle.
		g.setXORMode( bandColor );
		g.drawRect( lastX, lastY, lastWidth, lastHeight );
		g.drawRect( x, y, lastWidth, lastHeight );
		g.setPaintMode();
		lastX = x;
		lastY = y;	
	}

	public void endRectangle(Graphics g) {
		g.setXORMode( bandColor );
		g.drawRect( lastX, lastY, lastWidth, lastHeight );
		g.setPaintMode();
	}

}
