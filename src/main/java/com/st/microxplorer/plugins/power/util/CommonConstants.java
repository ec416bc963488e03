package com.st.microxplorer.plugins.power.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Constants shared by the plug-in's windows: icon, fonts, colours, sizes and the display order of
 * the domain modes.
 */
public final class CommonConstants {

    /**
     * Private constructor to avoid instantiation
     */
    private CommonConstants() {
        throw new AssertionError();
    }

    /**
     * Where the steps of a sequence are read from: a sequence file, or the project configuration.
     */
    public enum LoadFileType {
        /** A sequence file (.pcs or .ioc) chosen by the user. */
        FROM_SEQUENCE_FILE,
        /** The properties of the current project. */
        FROM_CONFIG_FILE
    }

    /*------------------------------------------------- ICON ------------------------------------------------*/

    /** Icon of the plug-in's windows and dialogs (a blank 16x16 image). */
    public static final Image ICON_IMAGE = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);

    /*------------------------------------------------- FONTS ------------------------------------------------*/

    /** Font of the result labels. */
    public static final Font DEFAULT_FONT = new Font(Font.DIALOG, Font.PLAIN, 12);

    /** Font of the result values. */
    public static final Font DEFAULT_BOLD_FONT = new Font(Font.DIALOG, Font.BOLD, 12);

    /** Font of a result shown with a warning. */
    public static final Font WARNING_FONT = new Font(Font.DIALOG, Font.BOLD | Font.ITALIC, 12);

    /*------------------------------------------------- COLOURS ------------------------------------------------*/

    /** HTML colour of a link not yet opened. */
    public static final String BLUE_COLOR_CODE = "#0000EE";

    /** HTML colour of a link already opened. */
    public static final String RED_COLOR_CODE = "#CC0000";

    /** Colour of a peripheral enabled in the pinout. */
    public static final Color PINOUT_IP_SELECTED_GREEN_COLOR = new Color(0, 153, 0);

    /** Colour of domain D1. */
    public static final Color DOMAIN1_COLOR = new Color(0, 102, 204);

    /** Colour of domain D2. */
    public static final Color DOMAIN2_COLOR = new Color(204, 102, 0);

    /** Colour of domain D3. */
    public static final Color DOMAIN3_COLOR = new Color(102, 0, 153);

    /** Colour of core 1. */
    public static final Color CORE1_COLOR = new Color(0, 128, 128);

    /** Colour of core 2. */
    public static final Color CORE2_COLOR = new Color(153, 0, 76);

    /** Dark grey, for peripheral bubble labels. */
    public static final Color DARK_GREY_COLOR = new Color(96, 96, 96);

    /*------------------------------------------------- STEP DIALOG SIZES ------------------------------------------------*/

    /** Width of the label column of the step dialog. */
    public static final int PREFERRED_LABEL_WIDTH = 130;

    /** Width of the domain mode labels of the step dialog. */
    public static final int PREFERRED_LABEL_WIDTH_H7 = 160;

    /** Width of the left panel of the step dialog. */
    public static final int STEP_DIALOG_LEFT_PANEL_WIDTH = 450;

    /** Width of the right panel of the step dialog. */
    public static final int STEP_DIALOG_RIGHT_PANEL_WIDTH = 500;

    /** Height of both panels of the step dialog. */
    public static final int STEP_DIALOG_PANELS_HEIGHT = 600;

    /** Height of both panels of the step dialog on an MCU with an SMPS. */
    public static final int STEP_DIALOG_PANELS_HEIGHT_SMPS = 660;

    /** Step dialog width, power domains, single core. */
    public static final int STEP_DIALOG_WINDOW_WIDTH_DOMAIN_SINGLECORE = 1100;

    /** Step dialog height, power domains, single core. */
    public static final int STEP_DIALOG_WINDOW_HEIGHT_DOMAIN_SINGLECORE = 800;

    /** Step dialog width, power domains, dual core. */
    public static final int STEP_DIALOG_WINDOW_WIDTH_DOMAIN_MULTICORE = 1300;

    /** Step dialog height, power domains, dual core. */
    public static final int STEP_DIALOG_WINDOW_HEIGHT_DOMAIN_MULTICORE = 850;

    /** Step dialog width, single core without power domains. */
    public static final int STEP_DIALOG_WINDOW_WIDTH_SINGLECORE_NODOMAIN = 1000;

    /** Step dialog height, single core without power domains. */
    public static final int STEP_DIALOG_WINDOW_HEIGHT_SINGLECORE_NODOMAIN = 700;

    /** Extra step dialog height for the SMPS settings. */
    public static final int STEP_DIALOG_SMPS_WINDOW_VERTICAL_GAP = 60;

    /*------------------------------------------------- DOMAIN AND CORE PANEL SIZES ------------------------------------------------*/

    /** Height of the domain D1 peripheral panel. */
    public static final int DOMAIN1_PANEL_HEIGHT = 150;

    /** Height of the domain D2 peripheral panel. */
    public static final int DOMAIN2_PANEL_HEIGHT = 150;

    /** Height of the domain D2 peripheral panel on a dual-core MCU with domains. */
    public static final int DOMAIN2_PANEL_HEIGHT_DOMAIN_MULTICORE = 200;

    /** Height of the domain D3 peripheral panel. */
    public static final int DOMAIN3_PANEL_HEIGHT = 120;

    /** Width of a core panel on a dual-core MCU with domains. */
    public static final int CORE_PANEL_WIDTH_DOMAIN_MULTICORE = 200;

    /** Width of a core panel on a dual-core MCU without domains. */
    public static final int CORE_PANEL_WIDTH_MULTICORE_NODOMAIN = 250;

    /** Space between the two core panels. */
    public static final int CORE_PANEL_WIDTH_SECURITY_SPACE = 10;

    /*------------------------------------------------- DOMAIN MODES ------------------------------------------------*/

    /** Display order of the domain modes in the step dialog; modes not listed are not shown. */
    public static final String[] SORTED_DOMAINS = { "DRUN", "DRUN/CRUN", "DRUN/CSLEEP", "DRUN/CSTOP", "CRUN", "P0RUN",
            "P1RUN", "CSTOP", "CSTANDBY", "DSTOP", "DSTANDBY" };
}
