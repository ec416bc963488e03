/*
 * Stand-in for the host application that loads the plug-in, not the host itself: only the members
 * that the plug-in calls, in a plain working form.
 */
package com.st.microxplorer.customgui;

import java.awt.Dimension;

/**
 * The host's GUI sizes.
 */
public final class STGuiConst {

    /** Size of an entry of a contextual menu bar. */
    public static final Dimension DIMENSION_CONTEXTMENUBAR = new Dimension(resizeInt(250), resizeInt(25));

    private STGuiConst() {
    }

    /**
     * Scales a size for the screen resolution; no scaling here.
     *
     * @param size size in pixels at the reference resolution
     * @return the scaled size
     */
    public static int resizeInt(final double size) {
        return (int) Math.round(size);
    }
}
