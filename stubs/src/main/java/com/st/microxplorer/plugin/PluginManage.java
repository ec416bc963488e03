/*
 * Stand-in for the host application that loads the plug-in, not the host itself: only the members
 * that the plug-in calls, in a plain working form.
 */
package com.st.microxplorer.plugin;

import java.awt.Component;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

import com.lowagie.text.Document;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.userpreference.UserPreferences;

/**
 * Keeps the registered plug-ins.
 */
public final class PluginManage {

    private static final List<PluginView> PLUGINS = new ArrayList<>();
    private static PluginView analytics;

    private PluginManage() {
    }

    /**
     * Registers a plug-in on the running host: sets its parent panel, adds its UI as a tab and
     * selects it (which activates it), then opens a new project for the MCU given as the first
     * argument of {@link MicroXplorer#main(String[])}, if any. Runs on the event dispatch thread.
     *
     * @param view the plug-in
     */
    public static void addDebugPluginView(final PluginView view) {
        MicroXplorer.runOnEdt(() -> {
            final MainPanel mainPanel = MicroXplorer.getIMainFrame().getMainPanel();
            view.parentPanel = mainPanel;
            PLUGINS.add(view);
            mainPanel.addPluginTab(view);
            final String[] args = MicroXplorer.getArgs();
            if (args.length > 0) {
                MxSystem.getMxSystem().newProject(args[0]);
            }
        });
    }

    /**
     * @param name a plug-in name
     * @return the registered plug-in of that name; for "AnalyticsPlugin" when none is registered,
     *         a plug-in that does nothing; otherwise null
     */
    public static PluginView getPlugin(final String name) {
        for (final PluginView view : PLUGINS) {
            if (view.getName().equals(name)) {
                return view;
            }
        }
        if ("AnalyticsPlugin".equals(name)) {
            if (analytics == null) {
                analytics = new EmptyView();
            }
            return analytics;
        }
        return null;
    }

    /**
     * @return the registered plug-ins, in registration order
     */
    public static List<PluginView> getPlugins() {
        return PLUGINS;
    }

    /**
     * Forgets every registered plug-in (the host starts again).
     */
    public static void reset() {
        PLUGINS.clear();
    }

    /** A plug-in that does nothing. */
    private static final class EmptyView extends PluginView {
        @Override public void addToToolBar(final IPluginToolBar toolbar) { }
        @Override public void addToMenuBar(final IPluginMenuBar menu) { }
        @Override public void addToOutputTab(final JTabbedPane outputTab) { }
        @Override public String getName() { return "AnalyticsPlugin"; }
        @Override public Component getUI() { return null; }
        @Override public void addToRibbonBar(final IPluginRibbonBar ribbon) { }
        @Override public void UpdateRibbonBar(final String a, final String b, final String c, final String d) { }
        @Override public String getPathName() { return ""; }
        @Override public boolean isVisible() { return false; }
        @Override public void resize() { }
        @Override public Object getSpecificTask(final int iTypeTask, final Object paramTask) { return null; }
        @Override public int generatePdfReport(final Document document, final int chapterNb) { return chapterNb; }
        @Override public boolean generateTextReport(final PrintWriter out) { return true; }
        @Override public void saveConfig(final String path) { }
        @Override public void loadConfig(final String path) { }
        @Override public void importConfig(final String path) { }
        @Override public void skipToError(final String error) { }
        @Override public void activatePlugin() { }
        @Override public void deactivatePlugin() { }
        @Override public void addToUserPreferences(final UserPreferences userPreferences) { }
    }
}
