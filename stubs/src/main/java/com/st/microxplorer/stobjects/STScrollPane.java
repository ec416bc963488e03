/*
 * Stand-in for the host application that loads the plug-in, not the host itself: only the members
 * that the plug-in calls, in a plain working form.
 */
package com.st.microxplorer.stobjects;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * The host's scroll pane.
 */
public class STScrollPane extends JScrollPane {

    private static final long serialVersionUID = 1L;

    /**
     * @param view the scrolled component
     */
    public STScrollPane(final Component view) {
        super(view);
    }
}
