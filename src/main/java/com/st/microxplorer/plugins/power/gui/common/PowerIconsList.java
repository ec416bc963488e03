package com.st.microxplorer.plugins.power.gui.common;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons and images of the plug-in; each one is the PNG file named after the constant in the
 * plug-in image folder of the classpath.
 */
public enum PowerIconsList {
    Open,
    Save,
    DeleteSequence,
    DisplaySequence,
    CompareSequence,
    Help,
    AddStep,
    DeleteStep,
    DuplicateStep,
    UpStep,
    DownStep,
    UndoStep,
    RedoStep,
    Undo,
    Redo,
    SMPSChecker,
    SMPSPowerSupplyScheme,
    TransitionCheckerL4,
    TransitionCheckerL4Plus,
    TransitionCheckerWB,
    TransitionCheckerH7;

    /** Classpath folder of the images */
    private static final String IMAGE_PATH = "/com/st/microxplorer/plugins/power/image/";

    /**
     * @return the icon at the size of its image
     */
    public ImageIcon getIcon() {
        return new ImageIcon(PowerIconsList.class.getResource(IMAGE_PATH + name() + ".png"));
    }

    /**
     * @param w : icon width
     * @param h : icon height
     * @return the icon scaled to the given size
     */
    public Icon getIcon(int w, int h) {
        return new ImageIcon(getIcon().getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH));
    }
}
