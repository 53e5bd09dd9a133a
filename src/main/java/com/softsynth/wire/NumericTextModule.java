/*
 * Module with a text field for typing a constant. An AWT action event on the field parses the text
 * and sends the number out the inherited output jack. setupJacks builds the text jack, puts its
 * field in the panel centre, listens to it, and only then adds the output connector. Editing opens
 * a range editor on the text jack.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.SynthAlert;
import com.softsynth.tools.view.TextFieldDouble;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NumericTextModule extends NumericRootModule implements ActionListener
{
	NumericTextJack textPort;
	TextFieldDouble textField;


	public NumericTextModule() {
		super();
	}

	void setText( String text ) {
		textField.setText(text);
	}

	String getText() {
		return textField.getText();
	}

	public void setupJacks() {
		textPort = new NumericTextJack(this, 0.0, 6);
		textPort.setName("text");
		addJack( textPort );
		// The field is the component the jack created, so the module and the jack work on the same
		// widget.
		textField = (TextFieldDouble) textPort.getComponent();
		panel.add(textField, BorderLayout.CENTER);
		textField.addActionListener(this);
		setupConnectorPort();
	}

	/**
	 * If parsing throws NumberFormatException, the output keeps its old value and the field shows
	 * "Error!" selected, so new typing replaces it.
	 */
	void sendValue() {
		try
		{
			setOutPort( textField.getValue() );
		}
		catch( NumberFormatException e )
		{
			textField.setText("Error!");
			textField.selectAll();
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		sendValue();
	}

	/**
	 * Returns true only when the range editor closes with OK.
	 */
	boolean edit() {
		WireRangeEditor rangeEditor = new WireRangeEditor(SynthAlert.getFrame(patch.getPatchPanel()), this, textPort);
		int rt = rangeEditor.ask();
		if( rt != WireJackEditor.OK ){
			return false;
		}
		return true;
	}

	boolean editAfterMake() {
		return edit();
	}
}
