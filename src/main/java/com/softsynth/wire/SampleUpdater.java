/*
 * Builds an AWT panel for editing a sample module and copies values between its fields and the
 * module. A radio group chooses between loading a file (name field and Browse button) and making
 * an empty sample from a frame count and a mono or stereo choice. setEnables greys out the
 * controls of the choice that is not selected, and it runs after every change of choice. update
 * fills the fields from the module's file and sample. applyEdit pushes the fields back into the
 * module, turns the MIDI base note into a frequency, and marks the patch modified.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.EqualTemperedTuning;
import com.softsynth.jsyn.SynthSample;
import com.softsynth.util.NumericOutput;
import com.softsynth.util.TextOutput;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

class SampleUpdater extends Panel implements WireUpdater
{
	SampleModule module;
	TextField nameField;
	Button browseButton;
	Checkbox fromFileBox;
	Checkbox emptyBox;
	Checkbox autoStopBox;
	Checkbox monoBox;
	Checkbox stereoBox;
	LabelledTextField emptySizeField;
	LabelledTextField baseNoteField;
	public SampleUpdater( SampleModule module )
	{
		this.module = module;
		// One column of rows, each row a sub-panel: the file choice, the empty-sample choice, then
		// the base pitch.
		setLayout( new GridLayout( 0, 1 ) );

		CheckboxGroup cbg;
		cbg = new CheckboxGroup();

		Container subPanel;

		subPanel = new Panel();
		add( subPanel );

		fromFileBox = new Checkbox( "fromFile", cbg, true );
		fromFileBox.addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent e )
			{
				setEnables();
			}
		} );
		subPanel.add( fromFileBox );
		nameField = new TextField( "", 50 );
		subPanel.add( nameField );
		subPanel.add( browseButton = new Button( "Browse..." ) );
		browseButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// Put up a file dialog box.
				File libraryFolder = SampleUpdater.this.module.getFile();
				File selectedSample = Wire.browseLoad( libraryFolder );
				// When browseLoad returns null the name field keeps its current text.
				if ( selectedSample != null )
				{
					nameField.setText( selectedSample.getPath() );
				}
			}
		} );

		subPanel = new Panel();
		add( subPanel );

		// Make a new empty sample and choose its size.
		emptyBox = new Checkbox( "empty", cbg, true );
		emptyBox.addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent e )
			{
				setEnables();
			}
		} );
		subPanel.add( emptyBox );
		emptySizeField = new LabelledTextField( "Size(frames):", "12345", 10 );
		subPanel.add( emptySizeField );
		// mono and stereo
		{
			// Mono and stereo get their own group so that picking one of them does not deselect
			// the fromFile or empty choice in cbg.
			CheckboxGroup ccg = new CheckboxGroup();
			monoBox = new Checkbox( "mono", ccg, true );
			subPanel.add( monoBox );
			stereoBox = new Checkbox( "stereo", ccg, true );
			subPanel.add( stereoBox );
		}

		subPanel = new Panel();
		add( subPanel );

		baseNoteField = new LabelledTextField( "Base Pitch (60.0 is Middle C):", "60.00", 5 );
		subPanel.add( baseNoteField );

		setEnables();
	}

	/**
	 * Driven only by the two source boxes; the base pitch field is always left enabled.
	 */
	void setEnables()
	{
		nameField.setEnabled( fromFileBox.getState() );
		browseButton.setEnabled( fromFileBox.getState() );

		emptySizeField.setEnabled( emptyBox.getState() );
		monoBox.setEnabled( emptyBox.getState() );
		stereoBox.setEnabled( emptyBox.getState() );
	}
	public void update()
	{
		File file = module.getFile();
		TextOutput.println( "SampleUpdater.update: file = " + file );

		// A null file clears the name but leaves the source choice as it is, while a file also
		// selects fromFile.
		if ( file == null )
		{
			nameField.setText( "" );
		}
		else
		{
			fromFileBox.setState( true );
			nameField.setText( file.getPath() );
		}
		
		double baseFreq;
		SynthSample sample = module.getSample();
		if( sample != null )
		{
			emptySizeField.textField.setText( String.valueOf(sample.getNumFrames()) );
			monoBox.setState( sample.getChannelsPerFrame() == 1 );
			// AWT keeps the selected box of a group when it is set false, so stereo is set too.
			stereoBox.setState( sample.getChannelsPerFrame() != 1 );
			baseFreq = sample.getBaseFrequency();
		}
		else
		{
			// With no sample the fields show 1000 frames, mono and 440 Hz, which getMIDIPitch
			// turns into 69.00, the A above middle C.
			emptySizeField.textField.setText( "1000" );
			monoBox.setState( true );
			baseFreq = 440.0;
		}
		double note = EqualTemperedTuning.getMIDIPitch( baseFreq );
		String noteString = NumericOutput.doubleToString(note, 5,2);
		baseNoteField.textField.setText( noteString );
		setEnables();
	}

	/**
	 * Returns true when the caller should refresh the tools panel, that is when loadFromFile
	 * reports it or when the base note cannot be parsed.
	 */
	public boolean applyEdit()
	{
		boolean doToolsPanelUpdate = false;

		// A module added from the menu has no sample yet: it gets the empty one that the fields
		// describe, which a file that loads then replaces.
		if( module.getSample() == null ) module.remakeSample( emptySizeField.getInteger(), (monoBox.getState()) ? 1 : 2 );
		if ( fromFileBox.getState() )
		{
			doToolsPanelUpdate = module.loadFromFile( new File( nameField.getText() ) );
		}
		else if ( emptyBox.getState() )
		{
			int frameCount = emptySizeField.getInteger();
			int channelCount = (monoBox.getState()) ? 1 : 2;
			// The sample is remade only when its frame count or channel count differs, so applying
			// an unchanged size keeps the existing sample.
			if( (frameCount != module.getSample().getNumFrames()) || (channelCount != module.getSample().getChannelsPerFrame()) )
			{
				module.remakeSample( frameCount, channelCount );
			}
		}
		try
		{
			// Note 69.0 gives 440 Hz and 60.0 gives middle C. If parsing throws, the base
			// frequency and module.update are skipped.
			double baseFreq = EqualTemperedTuning.getMIDIFrequency( baseNoteField.getDouble() );
			module.getSample().setBaseFrequency( baseFreq );
			module.update();
		}
		catch ( NumberFormatException e )
		{
			// The field shows the selected text Error! so the user can type over it.
			baseNoteField.textField.setText( "Error!" );
			baseNoteField.textField.selectAll();
			doToolsPanelUpdate = true;
		}
		// Reached on every path, including after a failed parse or load.
		module.getPatch().setModified( true );
		return doToolsPanelUpdate;
	}
}
