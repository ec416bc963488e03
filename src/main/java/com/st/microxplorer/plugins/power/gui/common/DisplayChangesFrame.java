package com.st.microxplorer.plugins.power.gui.common;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Window showing a multi-line text, such as a checker log or the changes made while loading a
 * sequence.
 */
public class DisplayChangesFrame extends JFrame {
    private static final long serialVersionUID = 1L;

    /**
     * Builds the window; the caller sets its size and location and shows it.
     *
     * @param owner : frame the window is opened from
     * @param title : window title
     * @param text : text to show
     */
    public DisplayChangesFrame(Frame owner, String title, String text) {
        super(title);
        JTextArea textArea = new JTextArea(text);
        textArea.setEditable(false);
        add(new JScrollPane(textArea));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }
}
