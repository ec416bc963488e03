/*
 * Stand-in for the host application that loads the plug-in, not the host itself: only the members
 * that the plug-in calls, in a plain working form.
 */
package com.st.microxplorer.customgui;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The host's icons, blank here.
 */
public enum IconsList {
    Undo, Redo, Menu, MenuOpen, MenuBlue;

    /**
     * @param width icon width
     * @param height icon height
     * @return a transparent icon of that size
     */
    public Icon getIcon(final int width, final int height) {
        return new ImageIcon(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }
}
