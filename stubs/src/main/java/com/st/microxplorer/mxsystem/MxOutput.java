/*
 * Stand-in for the host application that loads the plug-in, not the host itself: only the members
 * that the plug-in calls, in a plain working form.
 */
package com.st.microxplorer.mxsystem;

import javax.swing.JTextArea;

/**
 * The host's output console, shown in the Output tab.
 */
public final class MxOutput {

    private final JTextArea area = new JTextArea(6, 80);

    MxOutput() {
        area.setEditable(false);
    }

    /**
     * Appends a line to the console.
     *
     * @param message the line
     */
    public void printMessage(final String message) {
        area.append(message + "\n");
    }

    /**
     * @return the console's text area
     */
    public JTextArea getComponent() {
        return area;
    }
}
