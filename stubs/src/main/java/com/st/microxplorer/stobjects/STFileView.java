/*
 * Stand-in for the host application that loads the plug-in, not the host itself: only the members
 * that the plug-in calls, in a plain working form.
 */
package com.st.microxplorer.stobjects;

import javax.swing.filechooser.FileView;

/**
 * The host's file view for file choosers; it keeps the look and feel's names and icons.
 */
public class STFileView extends FileView {
}
