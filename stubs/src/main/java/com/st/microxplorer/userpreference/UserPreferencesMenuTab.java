/*
 * Stand-in for the host application that loads the plug-in, not the host itself: only the members
 * that the plug-in calls, in a plain working form.
 */
package com.st.microxplorer.userpreference;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * One tab of the preferences dialog, given by a plug-in.
 */
public abstract class UserPreferencesMenuTab {

    /**
     * @return listener run before the tab is shown, or null
     */
    public abstract ActionListener initializeGui();

    /**
     * @return the tab's content
     */
    public abstract JPanel getPanel();

    /**
     * @return the tab's title
     */
    public abstract String getTitle();

    /**
     * @return the tab's position
     */
    public abstract int getTabIndex();

    /**
     * @return listener run when the dialog is confirmed, or null
     */
    public abstract ActionListener commitChanges();

    /**
     * @return listener run when the dialog is cancelled, or null
     */
    public abstract ActionListener cancelChanges();
}
