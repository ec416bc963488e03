/*
 * Stand-in for the host application that loads the plug-in, not the host itself: only the members
 * that the plug-in calls, in a plain working form.
 */
package com.st.microxplorer.plugin;

import java.awt.Frame;

/**
 * The host main panel as plug-ins see it.
 */
public interface IPluginMainPanel {

    /**
     * @return the host main frame
     */
    Frame getFrame();

    /**
     * Marks the current project as modified.
     */
    void setModified();
}
