/*
 * Provides the editor window and model for one patch: a named group of synthesis modules that can
 * itself sit inside a parent patch as a module. Menu actions build modules by class name through
 * reflection, and `addModule` places each one on the `PatchPanel`, records it in `modules` and
 * starts it. The `selected` list drives cut, copy, paste and delete, and the static `pasteBuffer`
 * carries serialized modules between patches. Saving writes creation records and then connection
 * records through `SaveAsStream`, while loading and pasting read them back through `TopLoader`.
 * Keys typed on the Play Keys button become note-on and note-off calls sent to every module.
 */
package com.softsynth.wire;

import com.softsynth.jsyn.EqualTemperedTuning;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthCircuit;
import com.softsynth.jsyn.SynthException;
import com.softsynth.jsyn.SynthSound;
import com.softsynth.util.IndentingWriter;
import com.softsynth.util.NumericOutput;
import com.softsynth.util.TextOutput;
import com.softsynth.view.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Synthesis building block patch..
 */
class Patch extends Module implements KeyListener
{
    Panel topPanel;
    PatchPanel patchPanel;
    /**
     * Holds every child module in insertion order. `findModule`, note dispatch, drawing and saving
     * all walk this list.
     */
    Vector modules;
    /**
     * Holds the currently selected children, a subset of `modules`; the entries' own selected
     * flags are kept in step by `selectModule` and `deselectModule`.
     */
    Vector selected;
    /**
     * Static, so one copy buffer is shared by every open patch and a selection copied in one
     * window can be pasted into another.
     */
    static byte[] pasteBuffer = null;
    /**
     * Static, so a class name typed in the "Circuit by Name..." dialog becomes the suggestion in
     * every patch.
     */
    static String defaultCircuitName = "com.softsynth.jsyn.circuits.FilteredSawtoothBL";

    Frame frame;
    Label modifiedLabel;
    Button upButton;
    Button keyButton;
    Label faderLabel;
    MenuBar menuBar;
    Menu fileMenu;
    Menu viewMenu;
    Menu editMenu;
    Menu addMenu;

    String sourceDir = "patches";

    File saveFile;
    final File defaultSaveFile = new File(sourceDir, "Untitled.xml");
    /**
     * Static, so the last file opened from any patch becomes the suggested starting point for the
     * next open in patches that have no load file of their own.
     */
    static File globalDefaultLoadFile = new File("patches", "Untitled.xml");
    File defaultLoadFile;
    /**
     * Derived from the save or load file name by `extractClassName` and used as the type name in
     * generated source.
     */
    String className = "TestCircuit";

    MessageDialog saveIfNeededDialog;
    /**
     * Grows by 10 on each paste and returns to 0 on each copy, so repeated pastes of one copy land
     * further down and to the right instead of stacking.
     */
    int pasteOffset;
    // Shows the parent patch: View > Parent and the Up button.
    ActionListener showParentActionListener;

    public Patch() {
        modules = new Vector();
        selected = new Vector();
    }

    public Rectangle getEditorBounds() {
        return frame.getBounds();
    }

    /**
     * Adjusts the rectangle in place and returns it. With a 1280-wide screen, x=1000 and width=500
     * moves x to 780. When the width alone exceeds the screen, x goes negative, and the second
     * test then pins x to 0 and shrinks the width to the screen width. The same steps apply
     * vertically.
     */
    Rectangle fitToScreen(Rectangle r) {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

        if ((r.x + r.width) > d.width)
            r.x = d.width - r.width;
        if (r.x < 0) {
            r.x = 0;
            r.width = d.width;
        }
        if ((r.y + r.height) > d.height)
            r.y = d.height - r.height;
        if (r.y < 0) {
            r.y = 0;
            r.height = d.height;
        }

        return r;
    }

    public void setEditorBounds(Rectangle r) {
        frame.setBounds(fitToScreen(r));
    }

    File getRecommendedSaveFile() {
        if (saveFile == null)
            return defaultSaveFile;
        else
            return saveFile;
    }

    /**
     * Falls back to the shared static file until this patch has loaded one itself.
     */
    File getRecommendedLoadFile() {
        if (defaultLoadFile == null)
            return globalDefaultLoadFile;
        else
            return defaultLoadFile;
    }

    void setRecommendedLoadFile(File lfile) {
        // Updates both the instance and the static default, so every other patch without its own
        // choice also picks up this file.
        defaultLoadFile = globalDefaultLoadFile = lfile;
    }

    public PatchPanel getPatchPanel() {
        return patchPanel;
    }

    /**
     * Linear search that returns the first child whose name matches, or null. Name uniqueness is
     * kept by `makeNameUnique`, not here.
     */
    Module findModule(String name) {
        Module found = null;
        for (Enumeration e = modules.elements(); e.hasMoreElements();) {
            Module m = (Module) e.nextElement();
            if (m.getName().equals(name)) {
                found = m;
                break;
            }
        }
        return found;
    }

    /**
     * Reads the old flag before calling super so the label and layout are refreshed only when the
     * state actually flips. `modifiedLabel` must already exist, so this needs `setupTopPanel` to
     * have run first.
     */
    public void setModified(boolean now) {
        boolean was = getModified();

        super.setModified(now);

        if (was != now) {
            modifiedLabel.setText((now ? "Mod" : "---"));
            topPanel.invalidate();
            topPanel.validate();
            topPanel.repaint();
        }
    }

    void addModule(Module m) {
        int limit = 20;
        // Gives each new module a random position from 30 to 49 in each direction, so several
        // added in a row do not land exactly on top of one another.
        m.setLocation(30 + (int)(Math.random() * limit), 30 + (int)(Math.random() * limit));

        // Don't do this for the top because window isn't set up.
        if (patchPanel != null) {
            // Index 0 puts the new panel first in the container's component order.
            patchPanel.add(m.getPanel(), 0);
            patchPanel.validate();
        }

        modules.addElement(m);
        m.setPatch(this);
        setModified(true);
        // Starts the module only after it is listed, attached to this patch and marked modified.
        m.start();
    }

    void removeModule(Module m) {
        // Stops the module before detaching it, the reverse of the order used in `addModule`.
        m.stop();
        modules.removeElement(m);
        m.removeFromPatch();
        if (patchPanel != null) {
            patchPanel.remove(m.getPanel());
            patchPanel.validate();
        }
        setModified(true);
    }

    boolean edit() {
        show();
        return true;
    }

    void show() {
        if (frame != null)
            frame.show();
    }

    void hide() {
        if (frame != null)
            frame.hide();
    }

    public boolean delete() {
        // `saveIfNeeded` returns true when the user cancels or the save does not complete; in that
        // case nothing is hidden or deleted and true is passed back to the caller.
        boolean deferred = saveIfNeeded();
        if (!deferred) {
            frame.hide();
            // Delete children first; stop if one of them is cancelled.
            while (modules.size() > 0)
                if (((Module) modules.firstElement()).delete())
                    return true;
            return super.delete();
        } else
            return deferred;
    }

    /**
     * Builds the File, Edit, View and Add menus. `showParentActionListener` must already be set,
     * because the View > Parent item attaches it here.
     */
    void setupMenus() {
        menuBar = new MenuBar();

        fileMenu = new Menu("File", true);
        MenuItem item = new MenuItem("Open Patch...");
        item.addActionListener(new ActionListener() {
                                   public void actionPerformed(ActionEvent e) {
                                       Patch p = addPatchFromFile();
                                       if (p != null)
                                           p.edit();
                                   }
                               });
        fileMenu.add(item);

        item = new MenuItem("Save");
        item.addActionListener(new ActionListener() {
                                   public void actionPerformed(ActionEvent e) {
                                       // With no file yet, Save falls through to the Save As
                                       // browse dialog; otherwise it rewrites the current file
                                       // without asking.
                                       if (saveFile == null)
                                           saveAs();
                                       else
                                           saveAs(saveFile);
                                   }
                               });
        fileMenu.add(item);

        item = new MenuItem("Save As...");
        item.addActionListener(new ActionListener() {
                                   public void actionPerformed(ActionEvent e) {
                                       saveAs();
                                   }
                               });
        fileMenu.add(item);

        item = new MenuItem("Export as Java Source... (not in demo)");
        // The item is disabled, so its listener cannot fire from the menu.
        item.setEnabled(false);
        item.addActionListener(new ActionListener() {
                                   public void actionPerformed(ActionEvent e) {
                                       generateSource();
                                   }
                               });
        fileMenu.add(item);

        menuBar.add(fileMenu);

        // Edit Menu
        editMenu = new Menu("Edit", true);

        item = new MenuItem("Cut", new MenuShortcut(KeyEvent.VK_X));
        item.addActionListener(new ActionListener() {
                                   public void actionPerformed(ActionEvent e) {
                                       cutSelected();
                                   }
                               });
        editMenu.add(item);

        item = new MenuItem("Copy", new MenuShortcut(KeyEvent.VK_C));
        item.addActionListener(new ActionListener() {
                                   public void actionPerformed(ActionEvent e) {
                                       copySelected();
                                   }
                               });
        editMenu.add(item);

        item = new MenuItem("Paste", new MenuShortcut(KeyEvent.VK_V));
        item.addActionListener(new ActionListener() {
                                   public void actionPerformed(ActionEvent e) {
                                       paste();
                                   }
                               });
        editMenu.add(item);

        item = new MenuItem("Delete");
        item.addActionListener(new ActionListener() {
                                   public void actionPerformed(ActionEvent e) {
                                       deleteSelected();
                                   }
                               });
        editMenu.add(item);

        menuBar.add(editMenu);

        // View Menu
        viewMenu = new Menu("View", true);
        MenuItem mi = new MenuItem("Main Window");
        mi.addActionListener(new ActionListener() {
                                 public void actionPerformed(ActionEvent e) {
                                     Wire.showMain();
                                 }
                             });
        viewMenu.add(mi);
        mi = new MenuItem("Parent");
        mi.addActionListener(showParentActionListener);
        viewMenu.add(mi);
        menuBar.add(viewMenu);

        // Add Menu   
        addMenu = new Menu("Add", true);
        Menu oscMenu = new Menu("Oscillators");
        addMenu.add(oscMenu);
        // Each entry is "ClassName, defaultName". `addUnitItem` takes the class from the jsyn
        // package and uses the text after the comma as the base for the new module's name.
        addUnitItem(oscMenu, "ImpulseOscillator, impOsc");
        addUnitItem(oscMenu, "ImpulseOscillatorBL, impOscBl");
        addUnitItem(oscMenu, "PulseOscillator, plsOsc");
        addUnitItem(oscMenu, "PulseOscillatorBL, plsOscBl");
        addUnitItem(oscMenu, "SawtoothOscillator, sawOsc");
        addUnitItem(oscMenu, "SawtoothOscillatorBL,sawOscBl");
        addUnitItem(oscMenu, "SineOscillator, sinOsc");
        addUnitItem(oscMenu, "SquareOscillator, sqrOsc");
        addUnitItem(oscMenu, "SquareOscillatorBL, sqrOscBl");
        addUnitItem(oscMenu, "TriangleOscillator, triOsc");

        Menu samplersMenu = new Menu("Samplers");
        addMenu.add(samplersMenu);
        addUnitItem(samplersMenu, "SampleReader_16F1, s16f1rd");
        addUnitItem(samplersMenu, "SampleReader_16F2, s16f2rd");
        addUnitItem(samplersMenu, "SampleReader_16V1, s16v1rd");
        addUnitItem(samplersMenu, "SampleWriter_16F1, s16f1wr");
        addUnitItem(samplersMenu, "SampleWriter_16F2, s16f2wr");

        Menu filtersMenu = new Menu("Filters");
        addMenu.add(filtersMenu);
        addUnitItem(filtersMenu, "Filter_LowPass, lowPass");
        addUnitItem(filtersMenu, "Filter_HighPass, highPass");
        addUnitItem(filtersMenu, "Filter_BandPass, bandPass");
        addUnitItem(filtersMenu, "Filter_BandStop, bandStop");
        addUnitItem(filtersMenu, "Filter_PeakingEQ, peakEQ");
        addUnitItem(filtersMenu, "Filter_LowShelf, lowShelf");
        addUnitItem(filtersMenu, "Filter_HighShelf, highShelf");

        addUnitItem(filtersMenu, "Filter_1o1p, flt1o1p");
        addUnitItem(filtersMenu, "Filter_1o1p1z, flt1o1p1z");
        addUnitItem(filtersMenu, "Filter_1o1z, flt1o1z");
        addUnitItem(filtersMenu, "Filter_2o2p, flt2o2p");
        addUnitItem(filtersMenu, "Filter_2o2p2z, flt2o2p2z");
        addUnitItem(filtersMenu, "Filter_StateVariable, fltSVF");
        addUnitItem(filtersMenu, "DelayUnit, delay");
        addUnitItem(filtersMenu, "InterpolatingDelayUnit, iDelay");

        Menu mathMenu = new Menu("Arithmetic");
        addMenu.add(mathMenu);
        addUnitItem(mathMenu, "AddUnit, add");
        addUnitItem(mathMenu, "CompareUnit, compare");
        addUnitItem(mathMenu, "CrossFade, xfade");
        addUnitItem(mathMenu, "DivideUnit, div");
        addUnitItem(mathMenu, "LatchUnit, latch");
        addUnitItem(mathMenu, "IntegrateUnit, intgrt");
        addUnitItem(mathMenu, "MaximumUnit, max");
        addUnitItem(mathMenu, "MinimumUnit, min");
        addUnitItem(mathMenu, "MultiplyAddUnit, multAdd");
        addUnitItem(mathMenu, "MultiplyUnit, mult");
        addUnitItem(mathMenu, "PanUnit, pan");
        addUnitItem(mathMenu, "SchmidtTrigger, schmidt");
        addUnitItem(mathMenu, "SelectUnit, select");
        addUnitItem(mathMenu, "SubtractUnit, sub");

        Menu controlMenu = new Menu("Control");
        addMenu.add(controlMenu);
        addUnitItem(controlMenu, "EnvelopePlayer, envPlay");
        addUnitItem(controlMenu, "ExponentialLag, expLag");
        addUnitItem(controlMenu, "LinearLag, linLag");
        addUnitItem(controlMenu, "ParabolicEnvelope, prblEnv");
        addUnitItem(controlMenu, "PanControlUnit, panCtrl");
        addUnitItem(controlMenu, "PeakFollower, peakFlwr");
        addUnitItem(controlMenu, "PitchDetector, pitchDet");

        Menu ioMenu = new Menu("I/O");
        addMenu.add(ioMenu);
        addUnitItem(ioMenu, "LineOut, lineOut");
        addUnitItem(ioMenu, "LineIn, lineIn");

        Menu noiseMenu = new Menu("Noise");
        addMenu.add(noiseMenu);
        addUnitItem(noiseMenu, "PinkNoise, pinkNse");
        addUnitItem(noiseMenu, "RedNoise, redNse");
        addUnitItem(noiseMenu, "WhiteNoise, wtNoise");

        Menu dataMenu = new Menu("Data");
        addMenu.add(dataMenu);
        // These entries name classes in this package rather than in jsyn, and go through `addMisc`
        // instead of `addUnit`.
        addMiscItem(dataMenu, "EnvelopeModule, envelope");
        addMiscItem(dataMenu, "SampleModule, sample");

        Menu externalPortsMenu = new Menu("External Ports");
        addMenu.add(externalPortsMenu);
        addMiscItem(externalPortsMenu, "InputPort, input");
        addMiscItem(externalPortsMenu, "VariablePort, varPort");
        addMiscItem(externalPortsMenu, "EnvelopeQueuePort, envelopePort");
        addMiscItem(externalPortsMenu, "SampleQueuePort, samplePort");
        addMiscItem(externalPortsMenu, "OutputPort, output");

        Menu miscMenu = new Menu("Miscellaneous");
        addMenu.add(miscMenu);
        // With no comma, the default name comes from the prefix "misc" passed by `addMiscItem`.
        addMiscItem(miscMenu, "NumericTextModule");
        addMiscItem(miscMenu, "NumericFaderModule");
        addMiscItem(miscMenu, "NumericKnobModule");
        addMiscItem(miscMenu, "VuDisplayModule");
        addMiscItem(miscMenu, "Comment");

        item = new MenuItem("Empty Patch");
        item.addActionListener(new ActionListener() {
                                   public void actionPerformed(ActionEvent e) {
                                       addEmptyPatch();
                                   }
                               });
        addMenu.add(item);

        item = new MenuItem("SynthNote Patch");
        item.addActionListener(new ActionListener() {
                                   public void actionPerformed(ActionEvent e) {
                                       addSynthNotePatch();
                                   }
                               });
        addMenu.add(item);

        item = new MenuItem("Patch from File...");
        item.addActionListener(new ActionListener() {
                                   public void actionPerformed(ActionEvent e) {
                                       addPatchFromFile();
                                   }
                               });
        addMenu.add(item);

        item = new MenuItem("Circuit by Name...");
        item.addActionListener(new ActionListener() {
                                   public void actionPerformed(ActionEvent e) {
                                       addCircuitByName();
                                   }
                               });
        addMenu.add(item);

        menuBar.add(addMenu);
    }

    /**
     * Holds the character of the key currently held down, or -1 when none is. Auto-repeated
     * presses of the same key are ignored until it is released.
     */
    int lastKeyDown = -1;
    /**
     * 28 keys in four rows of seven, each row one octave of a major scale mapped by
     * `convertIndexToFreq`.
     */
    static String keyboard = "zxcvbnmasdfghjqwertyu1234567";

    /**
     * Passes the note to every child, each of which decides whether it reacts.
     */
    public void noteOn(int id, double frequency, double amplitude) {
        for (int i = 0; i < modules.size(); i++) {
            ((Module) modules.elementAt(i)).noteOn(id, frequency, amplitude);
        }
    }

    public void noteOff(int id) {
        for (int i = 0; i < modules.size(); i++) {
            ((Module) modules.elementAt(i)).noteOff(id);
        }
    }

    /**
     * Maps a key index to a MIDI note by splitting it into an octave and a scale step, with 48 as
     * the base. Index 0 ('z') gives 0*12+0+48 = 48. Index 8 ('s') gives 1*12+2+48 = 62. Index 27
     * ('7') gives 3*12+11+48 = 95.
     */
    double convertIndexToFreq(int index) {
        // Map keys to major scale.
        int scale[] = {
                0, 2, 4, 5, 7, 9, 11
        };
        index = (index / scale.length * 12) + scale[index % scale.length] + 48;
        double freq = EqualTemperedTuning.getMIDIFrequency(index);
        return freq;
    }

    boolean startNoteByKey(int c) throws SynthException {
        // Characters not in `keyboard` return false and play nothing.
        int index = keyboard.indexOf(c);
        if (index < 0)
            return false;
        double freq = convertIndexToFreq(index);
        // The current tick count serves as the note id.
        noteOn(Synth.getTickCount(), freq, 0.5);
        return true;
    }

    public void keyPressed(KeyEvent evt) {
        int c = evt.getKeyChar();
        // Only a change of key starts a note, so holding a key (which repeats `keyPressed`) sounds
        // it once.
        if (c != lastKeyDown) {
            lastKeyDown = c;
            startNoteByKey(c);
        }
    }

    public void keyTyped(KeyEvent evt) {
    }

    public void keyReleased(KeyEvent evt) {
        int c = evt.getKeyChar();
        // A release counts only if it matches the last key pressed. Releasing an earlier key after
        // pressing a newer one sends no note-off.
        if (c == lastKeyDown) {
            lastKeyDown = -1;
            // The id sent here is the tick count at release, read afresh, not the id used when the
            // note started.
            noteOff(Synth.getTickCount());
        }
    }

    void setupTopPanel() {
        topPanel = new Panel();
        topPanel.setLayout(new BorderLayout());

        Panel cluster = new Panel();
        topPanel.add("West", cluster);
        keyButton = new Button("Play Keys");
        keyButton.addKeyListener(this);
        // Clicking the button gives it keyboard focus, which is how key events reach this patch's
        // `KeyListener`.
        keyButton.addActionListener(new ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                            keyButton.requestFocus();
                                        }
                                    });
        cluster.add(keyButton);
        // The Up button exists only for a nested patch; a top-level patch has no parent to show.
        if (patch != null) {
            upButton = new Button("Up");
            cluster.add(upButton);
            upButton.addActionListener(showParentActionListener);
        }

        modifiedLabel = new Label("---", Label.CENTER);
        cluster.add(modifiedLabel);

        faderLabel = new Label("0.0", Label.CENTER);
        topPanel.add("Center", faderLabel);

        topPanel.setBackground(Color.gray.brighter());
        frame.add("North", topPanel);
    }

    /**
     * Safe to call before the top panel is built; it does nothing until `faderLabel` exists.
     */
    void showFaderValue(String name, double value) {
        if (faderLabel != null)
            faderLabel.setText(name + " = " + NumericOutput.doubleToString(value, 8, 5));
    }

    /**
     * Recursively joins names from the top patch down with dots, so a patch "p" inside "patch2"
     * inside "top" yields "top.patch2.p".
     */
    String buildHierarchyName() {
        String hiername;

        if (patch == null)
            hiername = "";
        else
            hiername = patch.buildHierarchyName() + ".";
        hiername += getName();

        return hiername;
    }

    String buildWindowName() {
        String hiername = buildHierarchyName();
        // The save path is shown relative through `Wire.makePathRelative`, and only once a file
        // has been set.
        if (saveFile != null) hiername += " - " + Wire.makePathRelative(saveFile.getPath());
        return hiername;
    }

    /**
     * Builds the frame, top panel, scrolling patch panel, menus and save prompt, in that order.
     * The parent listener is created before `setupTopPanel` and `setupMenus` because both attach
     * it.
     */
    void setupPatchWindow() {
        frame = new Frame(buildWindowName());
        frame.addWindowListener(new WindowAdapter() {
                                    public void windowClosing(WindowEvent e) {
                                        // Closing the window only hides it; the patch and its
                                        // modules stay alive and can be shown again.
                                        e.getWindow().hide();
                                    }
                                });

        showParentActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (patch != null)
                    patch.show();
            }
        };

        setupTopPanel();

        patchPanel = new PatchPanel(this);
        // ScrollPane has built in scrolling.
        ScrollPane sp = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        sp.add(patchPanel);

        frame.add(sp);
        int xStart = 200;
        int yStart = 100;
        int xSpan = 50;
        int ySpan = 50;

        // Opens the window at a random spot within 50 pixels of (200, 100), so new patch windows
        // do not exactly cover each other.
        frame.reshape(xStart + (int) (Math.random() * xSpan),
                yStart + (int) (Math.random() * ySpan),
                500, 500);
        frame.validate();

        setupMenus();
        frame.setMenuBar(menuBar);

        String dialogQuestion = "This patch has been modified. Save changes to disk?";
        // Built once per window and reused by each `saveIfNeeded` call, which moves it near the
        // frame before asking.
        saveIfNeededDialog =
                new MessageDialog(frame, 1,
                        dialogQuestion.length()+4,
                        "Yes", "No", "Cancel");
        saveIfNeededDialog.setText(dialogQuestion);
        saveIfNeededDialog.resize(420,120);

    }

    // Remove trailing digits from a name.
    String stripTrailingDigits(String name) {
        // `start` stays -1 when the last character is not a digit, in which case the name is
        // returned unchanged.
        int start = -1;
        int len = name.length();

        // Scan backwards looking for non-numeric.
        for (int i = 0; i < (len - 1); i++) {
            int pos = (len - 1) - i;
            char c = name.charAt(pos);
            if ((c < '0') || (c > '9')) break;
            start = pos;
        }

        if (start > 0)
            return name.substring(0, start);
        else
            return name;
    }

    // If name is similar to another name then strip digits and add extra number.
    synchronized String makeNameUnique(String name) {
        // Digits are stripped only when the name is already taken, so "sine1" stays as is if free,
        // but becomes "sine" as a base if "sine1" exists.
        if (findModule(name) != null)
            name = stripTrailingDigits(name);

        // Suffixes start at 2: for base "sine", "sine" is tried first, then "sine2", "sine3" and
        // so on.
        int maxId = 2;
        String test = name;
        while (findModule(test) != null) {
            test = name + (maxId++);
            // After "name5000" has been tried and found taken, `maxId` is 5001 and the search
            // gives up with "name_BAD".
            if (maxId > 5000) {
                test = name + "_BAD";
                break;
            }
        }
        return test;
    }

    /**
     * Returns the unique module name and leaves the class part in the field `tempType` as a second
     * result. Callers must read `tempType` right after this call, before any other call can change
     * it.
     */
    String extractNameType(String mixed, String prefix) {
        String name;

        int comma = mixed.indexOf(',');
        if (comma > 0) {
            int pos;
            tempType = mixed.substring(0, comma);
            // Skips any spaces after the comma, so both "SawtoothOscillatorBL,sawOscBl" and
            // "SineOscillator, sinOsc" split cleanly.
            for (pos = comma + 1; mixed.charAt(pos) == ' '; pos++) ;
            name = mixed.substring(pos, mixed.length());
        } else {
            tempType = mixed;
            // Without a comma the whole string is the class name and the caller's prefix becomes
            // the base name.
            name = prefix;
        }

        name = makeNameUnique(name);
        return name;
    }

    void addUnitItem(Menu menu, String mixed) {
        MenuItem item = new MenuItem(mixed);
        menu.add(item);
        item.setActionCommand(mixed);
        item.addActionListener(new ActionListener() {
                                   public void actionPerformed(ActionEvent e) {
                                       // The name is worked out at click time, not when the menu
                                       // is built, so uniqueness reflects the modules present at
                                       // that moment.
                                       String mixed = e.getActionCommand();
                                       String name = extractNameType(mixed, "unit");
                                       // A factor of 0.0 is passed and `edit` is true, so a
                                       // parameterized unit asks for its setting before it is
                                       // built.
                                       addUnit(name, tempType, 0.0, true);
                                   }
                               });
    }

    void addMiscItem(Menu menu, String mixed) {
        MenuItem item = new MenuItem(mixed);
        menu.add(item);
        item.setActionCommand(mixed);
        item.addActionListener(new ActionListener() {
                                   public void actionPerformed(ActionEvent e) {
                                       String mixed = e.getActionCommand();
                                       String name = extractNameType(mixed, "misc");
                                       addMisc(name, tempType, true);
                                   }
                               });
    }

    String tempType;
    /**
     * Maps a jsyn unit name to a module class in this package that needs a parameter before its
     * unit can be made. Names not listed here are built directly as `UnitModule`s.
     */
    static Hashtable paramUnitRemaps;
    static {
        paramUnitRemaps = new Hashtable();
        paramUnitRemaps.put("DelayUnit", "DelayUnitModule");
        paramUnitRemaps.put("InterpolatingDelayUnit", "InterpDelayUnitModule");
    }

    // Demo
    void test1() throws SynthException {
        Module misc1 = addMisc("misc1", "NumericTextModule");
        misc1.setLocation(50, 100);
        Module osc1 = addUnit("sine1", "SineOscillator", 0.0, false);
        osc1.setLocation(200, 200);
        UnitModule out = addUnit("out", "LineOut", 0.0, false);
        out.setLocation(400, 100);
    }

    String getTagName() {
        return "patch";
    }

// ==========================================================
// Save and restore
// ==========================================================

    void setPatch(Patch p) {
        super.setPatch(p);
        refreshWindowName();
    }

    public void setFile(File f) {
        className = extractClassName(f);
        saveFile = f;
        refreshWindowName();
    }

    void refreshWindowName() {
        if (frame != null)
            frame.setTitle(buildWindowName());
    }

    public File getFile() {
        return saveFile;
    }

    void warnInputNeeded(String componentName) {
        // Prompts only when output is on and input is off. Answer 2 ("No Change") matches no case
        // and leaves the engine alone.
        if (!Wire.wireApp.isInputEnabled() && Wire.wireApp.isOutputEnabled()) {
            String message = "Audio Input must be enabled for " +
                    componentName + " to work.";
            switch (new MessageDialog(message,
                    "Enable Input Only",
                    "Enable Both Input and Output",
                    "No Change").ask()) {
                case 0:
                    Wire.wireApp.engineInputOnly();
                    break;
                case 1:
                    Wire.wireApp.engineInputOutput();
                    break;
            }
        }
    }

    public UnitModule addUnit(String name, String unitName, double factor, boolean edit) {
        UnitModule module = null;

        try {
            // A remapped name builds the matching `ParameterizedUnitModule`; any other name is
            // looked up as a jsyn class by reflection.
            String remappedClassName = (String) paramUnitRemaps.get(unitName);
            if (remappedClassName == null) {
                SynthSound unit = (SynthSound) makeObject("com.softsynth.jsyn." + unitName);
                if (unit != null) {
                    module = new UnitModule(unit);
                    // `LineIn` needs audio input, so the user is offered a chance to enable it
                    // before the unit is used.
                    if (unitName.equals("LineIn"))
                        warnInputNeeded(unitName);

                } else
                    TextOutput.println("Could not create " + unitName);
            } else {
                ParameterizedUnitModule parameterized =
                        (ParameterizedUnitModule) makeObject("com.softsynth.wire." + remappedClassName);
                if (edit) {
                    // The patch is set before `editBeforeMake` so the editing step runs with its
                    // owning patch attached.
                    parameterized.setPatch(this);
                    parameterized.editBeforeMake();
                } else
                    parameterized.setParameter(factor);
                parameterized.remakeUnit();
                module = parameterized;
            }

            // A failed reflective creation leaves `module` null. Nothing is added, and the message
            // has already been printed.
            if (module == null)
                return null;
            module.setup(this, name, unitName);
            if (edit)
                module.editAfterMake();
            addModule(module);

        } catch (SynthException e) {
            // A `SynthException` after `addModule` has run still returns the module that was
            // added.
            TextOutput.println("Error adding " + unitName + e);
            e.printStackTrace();
        }
        return module;
    }

    public Module addMisc(String name, String unitName) {
        return addMisc(name, unitName, false);
    }

    /**
     * When `doEdit` is true and the edit reports false, `removeFromPatch` undoes the `setup` call,
     * and the module is returned without ever being added or started.
     */
    public Module addMisc(String name, String unitName, boolean doEdit) {

        Module module;

        module = (Module) makeObject("com.softsynth.wire." + unitName);
        if (module != null) {
            module.setup(this, name, unitName);
            if (doEdit) {
                if (module.edit()) addModule(module);
                else module.removeFromPatch();
            } else {
                addModule(module);
            }
        } else {
            TextOutput.println("Could not make module " + unitName);
        }
        return module;
    }


    /**
     * Returns null rather than throwing when the class is missing or cannot be instantiated, and
     * prints the reason. Callers test for null or use `instanceof`.
     */
    Object makeObject(String className) {
        Class objectClass;
        Object object = null;

        // Instantiate the class by name.
        try {
            objectClass = Class.forName(className);
            try {
                object = objectClass.newInstance();
            } catch (InstantiationException e) {
                TextOutput.println("Could not instantiate " + className + e);
            } catch (IllegalAccessException e) {
                TextOutput.println("Illegal access to " + className + e);
            }
        } catch (ClassNotFoundException cnfe) {
            TextOutput.println("Could not find " + className);
        }

        return object;
    }

    /**
     * Cuts at the first dot, so "my.patch.xml" gives "my". A name that starts with a dot is kept
     * whole, because the cut needs the dot to be past index 0.
     */
    String extractRootName(File f) {
        String groupName = f.getName();
        int dot = groupName.indexOf('.');
        if (dot > 0) {
            groupName = groupName.substring(0, dot);
        }
        return groupName;
    }

    String extractClassName(File f) {
        String groupName = extractRootName(f);

        // Capitalizes only an ASCII lowercase first letter, so "synthNote.xml" gives "SynthNote".
        // The root name must not be empty, because index 0 is read.
        if (Character.isLowerCase(groupName.charAt(0))) {
            StringBuffer sb = new StringBuffer(groupName);
            sb.setCharAt(0, (char) (sb.charAt(0) - 'a' + 'A'));
            groupName = sb.toString();
        }

        return groupName;
    }

    String extractPackageName(File f) {
        String packageName = "patches";

        String path = f.getParent();
        if (path != null) {
            // Turns the parent directory into a dotted, lowercase path. An absolute path such as
            // "/src/com/acme/p" becomes ".src.com.acme.p". The markers are only found when a
            // separator comes before them, so a relative "com/acme" with no leading separator
            // falls back to "patches".
            path = path.toLowerCase().replace(File.separatorChar, '.');
            int start;
            if ((start = path.indexOf(".com.")) >= 0) {
                // Keeps "com." in the package: ".src.com.acme.p" gives "com.acme.p".
                packageName = path.substring(start + 1);
            } else
            if ((start = path.indexOf(".org.")) >= 0) {
                // Drops the "org." segment: ".x.org.bar" has its match at 2, and substring(7)
                // gives "bar".
                packageName = path.substring(start + 5);
            } else
            if ((start = path.indexOf(".jsrc.")) >= 0) {
                packageName = path.substring(start + 6);
            } else
            if ((start = path.indexOf(".source.")) >= 0) {
                packageName = path.substring(start + 8);
            }
        }
        return packageName;
    }

    void generateSource() {
    }

    /**
     * Adds this patch's own lines after the base output: phase 0 declares a field of type
     * `className`, phase 1 creates it and adds it, and phase 4 forwards `setStage`. Other phases
     * add nothing here.
     */
    public void generateSource(IndentingWriter w, int phase) throws IOException {
        super.generateSource(w, phase);
        switch (phase) {
            case 0:
                w.println(className + " " + getName() + ";");
                break;
            case 1:
                w.println("add( " + getName() + " = new " + className + "(synthContext) );");
                break;
            case 4:
                w.println(getName() + ".setStage( time, stage);");
                break;
        }
    }

    void generateTopSource(IndentingWriter w, String group, String Type) throws IOException {
    }

    /**
     * Writes every creation record before any connection record, so in the stream each module in
     * the group appears before any of the connections that follow.
     */
    void saveGroupToStream(Vector level, Rectangle bounds, SaveAsStream stream) throws IOException {
        stream.startGroup(bounds);
        for (int i = 0; i < level.size(); i++) {
            ((Module) level.elementAt(i)).saveCreationToStream(stream);
        }

        for (int i = 0; i < level.size(); i++) {
            ((Module) level.elementAt(i)).saveConnectionsToStream(level, stream);
        }

        stream.endGroup();
    }

    void saveTopToStream(Vector vector, Rectangle bounds, SaveAsStream stream) throws IOException {
        stream.begin();
        saveGroupToStream(vector, bounds, stream);
        stream.end();
    }

    /**
     * Depth-first: each child gets its chance to save before this patch. The first child that
     * cancels stops the walk and returns true.
     */
    public boolean saveTreeIfNeeded() {
        for (int i = 0; i < modules.size(); i++) {
            boolean deferred = ((Module) modules.elementAt(i)).saveTreeIfNeeded();
            if (deferred)
                return deferred;
        }
        return saveIfNeeded();
    }

    boolean saveIfNeeded() {
        boolean deferred = false;
        if (getModified()) {
            // A modified patch with no modules is treated as needing no save, so no dialog
            // appears.
            if (modules.size() > 0) { // Don't flash dialog for empty patch.
                // Shows this patch's window and places the dialog 20 pixels right and 50 down from
                // its corner, so it is clear which patch is asking.
                show();
                Point loc = frame.getLocation();
                loc.x += 20;
                loc.y += 50;
                saveIfNeededDialog.setLocation(loc);
                int result = saveIfNeededDialog.ask();
                switch (result) {
                    case 0:
                        // Yes: the result depends on the save. Cancelling the file browser or a
                        // failed write both count as deferred.
                        deferred = saveAs();
                        break;
                    case 1:
                        break;
                    case 2:
                        deferred = true;
                        break;
                }
            }
        }
        return deferred;
    }

    /**
     * Returns true when nothing was saved, either because the browser was cancelled or because the
     * write failed, matching the "deferred" meaning in `saveIfNeeded`.
     */
    boolean saveAs() {
        File file = Wire.browseSave(getRecommendedSaveFile());
        if (file == null)
            return true; // Cancel.
        String path = file.getPath();
        // The check is case sensitive, so "song" becomes "song.xml", and "song.XML" becomes
        // "song.XML.xml".
        if (!path.endsWith(".xml")) {
            path += ".xml";
            file = new File(path);
        }
        if (saveAs(file))
            return true; // Not saved.
        return false; // No longer cancel.
    }

    /** Returns true when the patch could not be written; it then stays modified. */
    boolean saveAs(File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Sets the file as soon as the stream opens, before any data is written. The window
            // title and `className` then reflect the new file even if a later write fails.
            setFile(file);

            SaveAsStream stream = new SaveAsStream(fos);

            Rectangle bounds = null;
            if (patchPanel != null)
                bounds = patchPanel.getFrame().bounds();
            stream.setTargetFile(file);
            saveTopToStream(modules, bounds, stream);

            stream.close();
            fos.close();
        } catch (IOException e) {
            TextOutput.println("Could not save to file = " + file);
            try { if (fos != null) fos.close(); } catch (IOException closing) {}
            return true;
        } catch (SecurityException e) {
            TextOutput.println("Caught " + e);
            // A security refusal ends the whole application, not just this save.
            System.exit(1);
        }
        setModified(false);
        return false;
    }


    /**
     * A nested patch that has its own file is stored as a link plus editor bounds. If it is
     * modified, the user is first asked to save it. When that save is declined or fails, the patch
     * is still modified and its modules are written inline instead.
     */
    void saveContentToStream(SaveAsStream stream) throws IOException {
        super.saveContentToStream(stream);
        if ((saveFile != null) && getModified())
            saveIfNeeded();
        if ((saveFile != null) && !getModified()) {
            stream.writeFileLink(saveFile.getPath());
            Rectangle bounds = getEditorBounds();
            stream.writeEditor(bounds);
        } else
            saveGroupToStream(modules, getEditorBounds(), stream);
    }
// ==========================================================

    void deselectAll() {
        // Always removes the first entry, because `deselectModule` shrinks the list on each pass.
        while (selected.size() > 0) {
            Module m = (Module) selected.firstElement();
            deselectModule(m);
        }
    }

    void selectModule(Module m) {
        selected.addElement(m);
        m.setSelected(true);
    }

    void deselectModule(Module m) {
        selected.removeElement(m);
        m.setSelected(false);
    }

    void copySelected() {
        ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
        SaveAsStream stream = new SaveAsStream(outputBuffer);
        try {
            // Serializes only the selected modules, with no bounds. `saveGroupToStream` passes the
            // selection as the level, so connections are written against the selection rather than
            // the whole patch.
            saveTopToStream(selected, null, stream);
            stream.flush();
            pasteBuffer = outputBuffer.toByteArray();
            // A fresh copy restarts the paste offset, so the first paste of it is shifted by 10.
            pasteOffset = 0;
        } catch (IOException e) {
            TextOutput.println("Caught " + e);
        }
    }

    void paste() {
        if (pasteBuffer != null) {
            // Clears the selection first, so the shift below moves only modules that become
            // selected during the load.
            deselectAll();
            ByteArrayInputStream stream = new ByteArrayInputStream(pasteBuffer);
            TopLoader loader = new TopLoader(this, true);
            loader.load(stream);
            pasteOffset += 10;
            // The offset is cumulative: the first paste moves by (10,10), the second by (20,20),
            // and so on until the next copy.
            getPatchPanel().shiftSelectedModules(pasteOffset, pasteOffset);
        }
    }

    void cutSelected() {
        copySelected();
        // Copies before deleting, so the buffer holds the modules and their connections while they
        // still exist.
        deleteSelected();
    }

    void deleteSelected() {
        while (selected.size() > 0) {
            Module m = (Module) selected.firstElement();
            // A delete that returns true (cancelled) stops the loop and leaves the remaining
            // modules selected.
            if (m.delete())
                break;
            selected.removeElement(m);
        }
    }

    int selectBoundedModules(Rectangle bounds) {
        int count = 0;
        for (int i = 0; i < modules.size(); i++) {
            Module module = (Module) modules.elementAt(i);
            Rectangle rect = module.getPanel().getBounds();
            // A module is selected only when both its top-left and bottom-right corners fall
            // inside the drag rectangle; a partly covered module is skipped.
            if (bounds.contains(rect.x, rect.y)
                    && bounds.contains(rect.x + rect.width, rect.y + rect.height)) {
                selectModule(module);
                count++;
            }
        }
        return count;
    }

    public void drawPatch(Component c) {
        // Draws unselected modules' connections first and selected ones second, so the selected
        // modules' connections are painted on top.
        for (int i = 0; i < modules.size(); i++) {
            Module m = ((Module) modules.elementAt(i));
            if (!m.getSelected())
                m.drawConnections(c);
        }

        for (int i = 0; i < modules.size(); i++) {
            Module m = ((Module) modules.elementAt(i));
            if (m.getSelected())
                m.drawConnections(c);
        }
    }


    Patch addSynthNotePatch() {
        Patch patch = addEmptyPatch();

        // The new patch gets two input ports and one output port. The frequency port has its
        // maximum set to 3000 and its value to 440, and the amplitude port keeps its defaults.
        InputPort input = (InputPort) patch.addMisc("frequency", "InputPort");
        input.setLocation(50, 100);
        input.portJack.setMax(3000.0);
        input.portJack.set(440.0);
        Module amplitude = patch.addMisc("amplitude", "InputPort");
        amplitude.setLocation(50, 150);

        Module output = patch.addMisc("output", "OutputPort");
        output.setLocation(350, 100);
        return patch;
    }

    /**
     * Instantiate a circuit by class name and add it to this patch.
     */
    public CircuitModule addCircuit(String name, String circuitName) {
        CircuitModule module = null;
        SynthCircuit circuit = null;

        Object result = makeObject(circuitName);
        // A null from `makeObject` also fails this test, so a missing class produces the same "not
        // a subclass" dialog and returns null.
        if (result instanceof SynthCircuit) {
            circuit = (SynthCircuit) result;
            try {
                if (circuit != null) {
                    module = new CircuitModule(circuit);
                    module.setup(this, name, circuitName);
                    addModule(module);
                } else {
                    TextOutput.println("Could not create " + circuitName);
                }

            } catch (SynthException e) {
                TextOutput.println("Error adding " + circuitName + " " + e);
                e.printStackTrace();
            }
        } else {
            new MessageDialog("Chosen class is not a subclass of SynthCircuit!", "OK").ask();
            return null;
        }
        return module;
    }

    // Load from user-chosen file.
    SampleModule addSampleFromFile(String name, File file) {
        SampleModule module = new SampleModule();
        // The module is set up and filled with sample data before `addModule` starts it.
        module.setup(this, name, "Sample");
        module.loadFromFile(file);
        addModule(module);
        return module;
    }

    SampleModule addSample(String name, int numFrames, int numChannels) {
        SampleModule module = new SampleModule();
        module.setup(this, name, "Sample");
        module.remakeSample(numFrames, numChannels);
        addModule(module);
        return module;
    }

    Patch addPatchFromFile() {
        File file = Wire.browseLoad(getRecommendedLoadFile());
        if (file == null)
            return null;
        else {
            // Remembers the chosen file before loading, so the next Open dialog starts from it
            // even if the load fails.
            setRecommendedLoadFile(file);
            return addPatchFromFile(makeNameUnique("patch"), file);
        }
    }

    /**
     * Prompt user for name of circuit class then instantiate.
     */
    CircuitModule addCircuitByName() {
        GetTextDialog dialog;

        dialog = new GetTextDialog(frame, "Enter class name:", defaultCircuitName);
        String name;
        name = dialog.ask();
        // A null answer means the dialog was cancelled. The default circuit name changes only when
        // a name is actually entered.
        if (name == null)
            return null;
        defaultCircuitName = name;
        return addCircuit(makeNameUnique("circuit"), name);
    }

    /**
     * Create a new Patch with a generic unique name.
     */
    Patch addEmptyPatch() {
        return addEmptyPatch(makeNameUnique("patch"));
    }

    Patch addEmptyPatch(String name) {
        // A child patch gets its own window before `addModule`, so its frame and labels exist by
        // the time `setModified(true)` runs.
        Patch patch = new Patch();
        patch.setup(this, name, "Patch");
        patch.setupPatchWindow();
        addModule(patch);
        return patch;
    }

    Patch addPatchFromFile(String name, File file) {
        // A failed load still leaves the new, empty child patch in place under the given name.
        Patch patch = addEmptyPatch(name);
        patch.loadFromFile(file);
        return patch;
    }

    boolean loadFromFile(File file) {
        // Returns true on failure. A file that cannot be opened reports an `IOException` here and
        // leaves `failed` true.
        boolean failed = true;
        try {
            FileInputStream fis = new FileInputStream(file);
            // The file is recorded before loading so the window title and `className` are set
            // while the contents are read in.
            setFile(file);

            TopLoader loader = new TopLoader(this);
            loader.load(fis);

            // Loading adds modules and marks the patch modified, so the flag is cleared only once
            // the whole file has been read.
            setModified(false);

            fis.close();
            failed = false;
        } catch (IOException e) {
            TextOutput.println("Could not open file = " + file);
        } catch (SecurityException e) {
            TextOutput.println("Caught " + e);
            System.exit(1);
        }
        return failed;
    }

}
