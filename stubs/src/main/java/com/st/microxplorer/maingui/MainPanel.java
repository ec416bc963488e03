/*
 * Stand-in for the host application that loads the plug-in, not the host itself: only the members
 * that the plug-in calls, in a plain working form.
 */
package com.st.microxplorer.maingui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.plugin.PluginView;

/**
 * The host main panel: the plug-in tabs, and under them the Output tab. Selecting a plug-in's tab
 * activates it and deactivates the one selected before.
 */
public class MainPanel extends JPanel implements IPluginMainPanel {

    private static final long serialVersionUID = 1L;

    private final JFrame frame;
    private final String title;
    private final JTabbedPane tabs = new JTabbedPane();
    private final JTabbedPane outputTabs = new JTabbedPane();
    private final Map<Component, PluginView> views = new HashMap<>();
    private PluginView activeView;

    MainPanel(final JFrame frame) {
        super(new BorderLayout());
        this.frame = frame;
        this.title = frame.getTitle();
        tabs.addTab("Home", new JPanel());
        tabs.addChangeListener(e -> {
            final PluginView selected = views.get(tabs.getSelectedComponent());
            if (selected != activeView) {
                if (activeView != null) {
                    activeView.deactivatePlugin();
                }
                activeView = selected;
                if (selected != null) {
                    selected.activatePlugin();
                }
            }
        });
        outputTabs.addTab("Output", new JScrollPane(MxSystem.output().getComponent()));
        add(tabs, BorderLayout.CENTER);
        add(outputTabs, BorderLayout.SOUTH);
    }

    /**
     * Adds the plug-in's UI as a tab and selects it, which activates the plug-in.
     *
     * @param view the plug-in
     */
    public void addPluginTab(final PluginView view) {
        final Component ui = view.getUI();
        views.put(ui, view);
        tabs.addTab(view.getName(), ui);
        tabs.setSelectedComponent(ui);
    }

    @Override
    public Frame getFrame() {
        return frame;
    }

    @Override
    public void setModified() {
        frame.setTitle(title + " *");
    }

    /**
     * @return whether the Output tab is shown
     */
    public boolean isOutputTabVisible() {
        return outputTabs.isVisible();
    }

    /**
     * @param visible whether to show the Output tab
     */
    public void setOutputTabVisible(final boolean visible) {
        outputTabs.setVisible(visible);
        revalidate();
    }

    /**
     * @param visible whether to show the Output tab
     */
    public void showOutputTab(final boolean visible) {
        setOutputTabVisible(visible);
    }
}
