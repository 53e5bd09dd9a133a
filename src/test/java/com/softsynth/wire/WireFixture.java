package com.softsynth.wire;

import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

/** Starts the program once per test class and works its menus and dialogs as a user would. */
class WireFixture
{
	static Wire start()
	{
		if( Wire.wireApp == null ) Wire.main( new String[] { "patches/example.xml" } );
		return Wire.wireApp;
	}

	static Patch top()
	{
		return start().topPatch;
	}

	/** A fresh sub-patch of the top patch, with its window. */
	static Patch subPatch()
	{
		return top().addEmptyPatch();
	}

	static MenuItem item( MenuBar bar, String label )
	{
		for( int i=0; i<bar.getMenuCount(); i++ )
		{
			MenuItem found = item( bar.getMenu(i), label );
			if( found != null ) return found;
		}
		throw new AssertionError( "no menu item " + label );
	}

	static MenuItem item( Menu menu, String label )
	{
		for( int i=0; i<menu.getItemCount(); i++ )
		{
			MenuItem mi = menu.getItem(i);
			if( mi.getLabel().equals( label ) ) return mi;
			if( mi instanceof Menu )
			{
				MenuItem found = item( (Menu) mi, label );
				if( found != null ) return found;
			}
		}
		return null;
	}

	/** Chooses a menu item: its listeners get the event that AWT would send. */
	static void choose( MenuBar bar, String label )
	{
		MenuItem mi = item( bar, label );
		if( mi instanceof CheckboxMenuItem )
		{
			CheckboxMenuItem cb = (CheckboxMenuItem) mi;
			cb.setState( !cb.getState() );
			ItemListener[] listeners = cb.getItemListeners();
			for( int i=0; i<listeners.length; i++ )
			{
				listeners[i].itemStateChanged( new ItemEvent( cb, ItemEvent.ITEM_STATE_CHANGED, label,
					cb.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED ) );
			}
		}
		else press( mi.getActionListeners(), mi, mi.getActionCommand() );
	}

	static void press( ActionListener[] listeners, Object source, String command )
	{
		for( int i=0; i<listeners.length; i++ )
		{
			listeners[i].actionPerformed( new ActionEvent( source, ActionEvent.ACTION_PERFORMED, command ) );
		}
	}

	static void press( Button button )
	{
		press( button.getActionListeners(), button, button.getActionCommand() );
	}

	/**
	 * Answers the next modal dialog from another thread: types text into its first text field,
	 * when given, then presses the button with that label; so for count dialogs, one after the
	 * other. Gives up after thirty seconds.
	 */
	static void answer( final String buttonLabel, final String text, final int count )
	{
		final Thread caller = Thread.currentThread();
		Thread thread = new Thread()
		{
			public void run()
			{
				long end = System.currentTimeMillis() + 30000;
				int left = count;
				while( (left > 0) && (System.currentTimeMillis() < end) )
				{
					Window[] windows = Window.getWindows();
					for( int i=0; i<windows.length; i++ )
					{
						// Pressed only once the caller waits in the dialog: a dialog hidden before
						// that would block the caller for good.
						if( (windows[i] instanceof Dialog) && windows[i].isShowing()
							&& (caller.getState() == Thread.State.WAITING) )
						{
							final Button button = (Button) find( windows[i], Button.class, buttonLabel );
							if( button == null ) continue;
							final TextField field = (TextField) find( windows[i], TextField.class, null );
							EventQueue.invokeLater( new Runnable()
							{
								public void run()
								{
									if( (text != null) && (field != null) ) field.setText( text );
									press( button );
								}
							} );
							left--;
							while( windows[i].isShowing() && (System.currentTimeMillis() < end) ) pause();
							break;
						}
					}
					pause();
				}
			}

			void pause()
			{
				try { Thread.sleep( 50 ); } catch( InterruptedException e ) {}
			}
		};
		thread.setDaemon( true );
		thread.start();
	}

	static void answer( String buttonLabel )
	{
		answer( buttonLabel, null, 1 );
	}

	static Component find( Container container, Class kind, String label )
	{
		Component[] children = container.getComponents();
		for( int i=0; i<children.length; i++ )
		{
			if( kind.isInstance( children[i] )
				&& ((label == null) || label.equals( ((Button) children[i]).getLabel() )) ) return children[i];
			if( children[i] instanceof Container )
			{
				Component found = find( (Container) children[i], kind, label );
				if( found != null ) return found;
			}
		}
		return null;
	}

	/**
	 * Clicks the component, then types the text at the keyboard ('\n' is Enter, '\b' Backspace)
	 * while holding the modifier key, when not 0.
	 */
	static void type( Component comp, int modifier, String text ) throws Exception
	{
		Robot robot = new Robot();
		robot.setAutoDelay( 20 );
		Point at = comp.getLocationOnScreen();
		robot.mouseMove( at.x + comp.getWidth() - 5, at.y + comp.getHeight() / 2 );
		robot.mousePress( InputEvent.BUTTON1_DOWN_MASK );
		robot.mouseRelease( InputEvent.BUTTON1_DOWN_MASK );
		for( int i=0; (i<100) && !comp.hasFocus(); i++ ) Thread.sleep( 20 );
		if( modifier != 0 ) robot.keyPress( modifier );
		for( int i=0; i<text.length(); i++ )
		{
			int key = (text.charAt(i) == '\n') ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar( text.charAt(i) );
			robot.keyPress( key );
			robot.keyRelease( key );
		}
		if( modifier != 0 ) robot.keyRelease( modifier );
		Thread.sleep( 300 );
	}

	static WireJack jack( Module module, String name )
	{
		return module.getJack( name, 0 );
	}
}
