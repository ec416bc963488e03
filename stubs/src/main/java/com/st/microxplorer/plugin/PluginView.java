/*
 * Stand-in for the host application that loads the plug-in, not the host itself: only the members
 * that the plug-in calls, in a plain working form.
 */
package com.st.microxplorer.plugin;

import java.awt.Component;
import java.io.PrintWriter;

import javax.swing.JTabbedPane;

import com.lowagie.text.Document;
import com.st.microxplorer.userpreference.UserPreferences;

/**
 * Base class of the plug-ins that the host loads and calls.
 */
public abstract class PluginView {

    /** Whether the plug-in is a tool. */
    protected boolean isTool;
    /** Tool tip of the plug-in's tab. */
    protected String tooltipText;
    /** The host main panel, set by the host before {@link #getUI()}. */
    protected IPluginMainPanel parentPanel;

    /** @param toolbar the host tool bar */
    public abstract void addToToolBar(IPluginToolBar toolbar);

    /** @param menu the host menu bar */
    public abstract void addToMenuBar(IPluginMenuBar menu);

    /** @param outputTab the host output tabs */
    public abstract void addToOutputTab(JTabbedPane outputTab);

    /** @return the plug-in's name, also its tab title */
    public abstract String getName();

    /** @return the plug-in's tab content */
    public abstract Component getUI();

    /** @param ribbon the host ribbon bar */
    public abstract void addToRibbonBar(IPluginRibbonBar ribbon);

    /**
     * Tells the plug-in the ribbon's new labels.
     *
     * @param newCurrentRibbonLocation location
     * @param newMcuButtonLbl MCU button label
     * @param newProjectButtonLbl project button label
     * @param newConfigurationButtonLbl configuration button label
     */
    public abstract void UpdateRibbonBar(String newCurrentRibbonLocation, String newMcuButtonLbl,
            String newProjectButtonLbl, String newConfigurationButtonLbl);

    /** @return the plug-in's path name */
    public abstract String getPathName();

    /** @return whether the plug-in's tab is shown */
    public abstract boolean isVisible();

    /** Tells the plug-in that the host was resized. */
    public abstract void resize();

    /**
     * Runs a task identified by a code.
     *
     * @param iTypeTask task code
     * @param paramTask task parameter
     * @return the task's result, or null
     */
    public abstract Object getSpecificTask(int iTypeTask, Object paramTask);

    /**
     * Adds the plug-in's chapter to the PDF report.
     *
     * @param document the open report
     * @param chapterNb number of the last chapter written
     * @return number of the last chapter written after this call
     */
    public abstract int generatePdfReport(Document document, int chapterNb);

    /**
     * @param out the text report
     * @return true when done
     */
    public abstract boolean generateTextReport(PrintWriter out);

    /** @param path the project file being saved */
    public abstract void saveConfig(String path);

    /** @param path the project file being opened */
    public abstract void loadConfig(String path);

    /** @param path the project file being imported */
    public abstract void importConfig(String path);

    /** @param error the error to show */
    public abstract void skipToError(String error);

    /** Called when the plug-in's tab becomes the selected one. */
    public abstract void activatePlugin();

    /** Called when the plug-in's tab stops being the selected one. */
    public abstract void deactivatePlugin();

    /** @param userPreferences the preferences to add tabs to */
    public abstract void addToUserPreferences(UserPreferences userPreferences);
}
