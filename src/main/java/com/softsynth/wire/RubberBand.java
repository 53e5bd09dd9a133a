/*
 * Draws temporary lines and rectangles in XOR mode, so drawing the same shape again erases it. A
 * start call records the anchor, each drag or move call erases the last shape and draws the new
 * one, and an end call erases the last shape. Calls must stay paired on the same drawing surface,
 * or a leftover image stays on screen. Paint mode is restored after every draw.
 */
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
		// The first drawLine erases the previous line, because XOR twice restores the pixels; the
		// second draws the line to lx, ly.
		g.setXORMode( bandColor );
		g.drawLine( startX, startY, lastX, lastY );
		g.drawLine( startX, startY, lx, ly );
		g.setPaintMode();
		lastX = lx;
		lastY = ly;	
	}

	public void endLine(Graphics g) {
		g.setXORMode( bandColor );
		g.drawLine( startX, startY, lastX, lastY );
		g.setPaintMode();
	}

	/**
	 * Records the anchor and a fixed size for moveRectangle and endRectangle, but draws nothing.
	 */
	public void startRectangle(int x, int y, int w, int h) {
		startX = x;
		lastX = x;
		startY = y;
		lastY = y;
		lastWidth = w;
		lastHeight = h;
	}

	/**
	 * Starts a rectangle of fixed size and draws it at once, for moving modules.
	 */
	public void startMovingRectangle(Graphics g, int x, int y, int w, int h) {
		startRectangle( x, y, w, h );
		g.setXORMode( bandColor );
		g.drawRect( x, y, w, h );
		g.setPaintMode();
	}

	/**
	 * Stretches a selection rectangle from the start point to x, y, in any direction.
	 */
	public void dragRectangle(Graphics g, int x, int y) {
		// Math.min and Math.abs let the rectangle stretch up or left; for example, start 50,40 and
		// pointer 20,10 draw a 30 by 30 rectangle at 20,10.
		g.setXORMode( bandColor );
		g.drawRect( Math.min( startX, lastX ), Math.min( startY, lastY ),
			Math.abs( lastX - startX ), Math.abs( lastY - startY ) );
		g.drawRect( Math.min( startX, x ), Math.min( startY, y ),
			Math.abs( x - startX ), Math.abs( y - startY ) );
		g.setPaintMode();
		lastX = x;
		lastY = y;
	}

	public void moveRectangle(Graphics g, int x, int y) {
		g.setXORMode( bandColor );
		// The size set at start stays fixed, and only the corner follows the pointer.
		g.drawRect( lastX, lastY, lastWidth, lastHeight );
		g.drawRect( x, y, lastWidth, lastHeight );
		g.setPaintMode();
		lastX = x;
		lastY = y;	
	}

	/**
	 * Erases the rectangle at lastX, lastY using the size set at start, which is the shape
	 * startMovingRectangle and moveRectangle draw.
	 */
	public void endRectangle(Graphics g) {
		g.setXORMode( bandColor );
		g.drawRect( lastX, lastY, lastWidth, lastHeight );
		g.setPaintMode();
	}

}
