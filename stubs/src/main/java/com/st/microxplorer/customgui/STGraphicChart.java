/*
 * Stand-in for the host application that loads the plug-in, not the host itself: only the members
 * that the plug-in calls, in a plain working form.
 */
package com.st.microxplorer.customgui;

import java.awt.Color;

/**
 * The host's named colours.
 */
public enum STGraphicChart {
    Black(0, 0, 0),
    White(255, 255, 255),
    DarkBlue(3, 35, 75),
    LightBlue(60, 180, 230),
    LightBlueForGenericBoxes(215, 236, 250),
    Fuchsia(230, 0, 126),
    Purple(140, 50, 150),
    DarkGray(90, 90, 90),
    LightGray(200, 200, 200),
    VeryLightGray25percent(240, 240, 240),
    DarkGreen40percent(153, 196, 153);

    private final Color color;

    STGraphicChart(final int red, final int green, final int blue) {
        this.color = new Color(red, green, blue);
    }

    /**
     * @return the colour
     */
    public Color getColor() {
        return color;
    }
}
