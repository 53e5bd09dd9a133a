/*
 * A level meter module: a vertical bar graph shows the value read from an input jack, and a
 * background thread refreshes it roughly every 33 ms. The input jack reads a SynthDistributor
 * created here. A second jack holds the display's min and max; the range editor changes them, and
 * updateRanges copies them to the bar graph. start and stop share a generation counter, so only
 * the newest thread keeps looping.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.SynthAlert;
import com.softsynth.jsyn.SynthDistributor;
import com.softsynth.jsyn.SynthException;

import java.awt.BorderLayout;

	class VuDisplayModule extends Module
	                      implements Runnable
	{
/* Connectors and controls */
		NumericValueSaverJack displayJack;
		InputGetJack inJack;
		
/* User interface and Internals */
		BarGraphDisplay display;
		
		Thread thread;
		/**
		 * Generation counter. Each stop increments it, and a thread loops only while the counter
		 * still equals the value it read when it began.
		 */
		volatile int runIndex;
		
		SynthDistributor distributor;
		
		int width = 20;
		
		public VuDisplayModule()
		{
		}
		
		public void calculateSize()
		{
			panel.setSize( width, 160 );
		}
		
		public void start()
		{
			// Stopping first bumps the counter, so any earlier thread exits at its next check
			// instead of running alongside the new one.
			stop();
			thread = new Thread(this);
			thread.start();
		}
	
		public void stop()
		{
			runIndex ++;
		}
	
		public void run()
		{
			int id = runIndex;
			while( id == runIndex )
			{
				try
				{
					Thread.sleep( 33 );
				}
				catch( InterruptedException e ) {}
				try
				{
					updateRanges();
					updateDisplay();
				}
				catch( SynthException e ) {}
			}
		}
	
		void updateDisplay()
		{
			double value = inJack.get();
			display.set( value );
		}
		
		void updateRanges()
		{
			display.setMin( displayJack.getMin() );
			display.setMax( displayJack.getMax() );
		}
		
	        String getTagName()
		{
			return "misc";
		} 
		
		void addDragger()
		{
			panel.setLayout(new BorderLayout());
			calculateSize();
			// The dragger sits at the top of the panel, the bar graph in the center and the input
			// connector at the bottom.
			panel.add( dragger = new DraggableCanvas("VU"),
				BorderLayout.NORTH );
			dragger.setSize(width, 18);
			dragger.setWireJack( new WireJack(this,dragger,getName()));
			dragger.getWireJack().setDragged(this);
			dragger.addMouseListener(patch.getPatchPanel());
			dragger.addMouseMotionListener(patch.getPatchPanel());
		}
		
		public void setupJacks()
		{
			display = new BarGraphDisplay( BarGraphDisplay.VERTICAL, 0.7, -1.0, 1.0 );
			panel.add( display, BorderLayout.CENTER );
			addJack( displayJack = new NumericValueSaverJack( this, display, "vu" ) );
			
			updateRanges();
			setupConnectorJack();
		}
		
		public void setupConnectorJack()
		{
			distributor = new SynthDistributor( 
				null,	/* Adopt no parts.	 	*/
				"DISTRO", /* Name of input.		*/
				7 );
			distributor.setup(0.0,0.5,1.0);
			inJack = new InputGetJack( this, "*", distributor );
			LabelledCanvas comp = (LabelledCanvas) inJack.getComponent();
			panel.add( comp, BorderLayout.SOUTH );
			addJack( inJack );
			comp.setWireJack( inJack );
			comp.setSize(width, 18);
			comp.addMouseListener(patch.getPatchPanel());
			comp.addMouseMotionListener(patch.getPatchPanel());
		}
		
		/** Editor for dragged objects or objects in a canvas.
		@return true if changed
		@see Dragged
		*/
		boolean edit()
		{
			WireRangeEditor editor = new WireRangeEditor(
				SynthAlert.getFrame( patch.getPatchPanel()), this, displayJack );
			if(editorBounds != null) editor.setBounds(editorBounds);
			boolean change = editor.ask() == WireJackEditor.OK;
			editorBounds = editor.getBounds();
			if( change )
			{
				updateRanges();
				updateDisplay();
			}
			return( change );
		}
	
		boolean editAfterMake() { return( edit()); }
	}
