/*
 * Stand-in for the host application that loads the plug-in, not the host itself: only the members
 * that the plug-in calls, in a plain working form.
 */
package com.st.microxplorer.stobjects;

import javax.swing.JButton;

/**
 * The host's small button.
 */
public class STLevelThreeButton extends JButton {

    private static final long serialVersionUID = 1L;

    /**
     * A button without text.
     */
    public STLevelThreeButton() {
        super();
    }

    /**
     * @param text the button text
     */
    public STLevelThreeButton(final String text) {
        super(text);
    }
}
