/*
 * Builds a modal OK/Cancel dialog around a set of WireUpdater panels that each subclass adds in
 * addSubEditors. OK applies every panel and closes only if none reports an error, while Cancel
 * closes without applying anything. ask shows the dialog and, once it is hidden, returns OK or
 * CANCEL.
 */
package com.softsynth.wire;

import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

abstract class WireJackEditor extends Dialog {
	
	Module module;
	WireJack port;
	Vector subEditors;
	Button okButton, cancelButton;
	public static final int CANCEL = 0;
	public static final int OK = 1;
	int answer = CANCEL;

	public WireJackEditor(Frame frame, Module module, WireJack port) {
		super(frame, "Please", true);
		setLayout(new FlowLayout());
		resize(500, 200);
		subEditors = new Vector();
		// This subclass hook runs inside the superclass constructor, before subclass field
		// initializers. Its panels come before the button row because they are added first.
		addSubEditors(module, port);
		
		Container sub = new Panel();
		add(sub);
		sub.add(okButton = new Button("OK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				handleOK();
			}
		});
		sub.add(cancelButton = new Button("Cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				answer = CANCEL;
				hide();
			}
		});
		validate();
	}
	
	void addSubEditor(WireUpdater editor) {
		subEditors.addElement(editor);
		// Each updater must also be a Panel, or this cast fails.
		add((Panel)editor);
	}
	
	abstract void addSubEditors(Module module, WireJack port);
	
	void handleOK() {
		boolean hasError = false;
		Enumeration e = subEditors.elements();
		while (e.hasMoreElements()) {
			WireUpdater editor = (WireUpdater)e.nextElement();
			// applyEdit returns true on error. Every updater is still applied, so valid fields are
			// stored even when another field fails.
			hasError |= editor.applyEdit();
		}
		if (!hasError) {
			answer = OK;
			hide();
		}
	}
	
	int ask() {
		// On a modal dialog, show blocks until a button hides it, so answer is read only after the
		// user chooses.
		show();
		return answer;
	}
}
