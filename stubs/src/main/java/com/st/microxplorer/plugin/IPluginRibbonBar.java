/*
 * Stand-in for the host application that loads the plug-in, not the host itself: only the members
 * that the plug-in calls, in a plain working form.
 */
package com.st.microxplorer.plugin;

/**
 * The host ribbon bar handed to plug-ins.
 */
public interface IPluginRibbonBar {
}
