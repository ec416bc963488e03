/*
 * Stand-in for the host application that loads the plug-in, not the host itself: only the members
 * that the plug-in calls, in a plain working form.
 */
package com.st.microxplorer.mxsystem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.st.components.util.SortedProperties;
import com.st.microxplorer.importproject.ImportSettingOption;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.userpreference.UserPreferences;

/**
 * The host's project: the current MCU and the project properties, written to the project file as
 * key=value text. Opening, saving, importing, closing, the PDF report and the preferences call the
 * registered plug-ins.
 */
public final class MxSystem {

    private static final String EVENT_CHANGE_PROJECT = "EventMxSystemChangeProject";
    private static final String EVENT_CLOSE_PROJECT = "EventMxSystemCloseProject";
    private static final String MCU_NAME_KEY = "Mcu.Name";
    private static final String PINOUT_PERIPHERALS_KEY = "Pinout.Peripherals";

    private static MxSystem mxSystem;

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private final SortedProperties properties = new SortedProperties();
    private final MxOutput output = new MxOutput();
    private Mcu mcu;
    private UserPreferences preferences;

    private MxSystem() {
    }

    /**
     * @return the host's project
     */
    public static synchronized MxSystem getMxSystem() {
        if (mxSystem == null) {
            mxSystem = new MxSystem();
        }
        return mxSystem;
    }

    /**
     * Drops the project, its listeners and its console (the host starts again).
     */
    public static synchronized void reset() {
        mxSystem = null;
    }

    /**
     * @return the current MCU, null when no project is open
     */
    public static Mcu getMxMcu() {
        return getMxSystem().mcu;
    }

    /**
     * @return the output console
     */
    public static MxOutput output() {
        return getMxSystem().output;
    }

    /**
     * @param listener receives the project events
     */
    public void addPropertyChangeListener(final PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    /**
     * @param key property key
     * @param def value returned when the key is absent
     * @return the project property
     */
    public String getProperty(final String key, final String def) {
        return properties.getProperty(key, def);
    }

    /**
     * @param key property key
     * @param value property value
     */
    public void setProperty(final String key, final String value) {
        properties.setProperty(key, value);
    }

    /**
     * @return the peripherals that the project's pinout uses (project property Pinout.Peripherals,
     *         names separated by spaces), empty when none
     */
    public List<String> getPinoutPeripherals() {
        final List<String> peripherals = new ArrayList<>();
        for (final String name : properties.getProperty(PINOUT_PERIPHERALS_KEY, "").split(" ")) {
            if (!name.isEmpty()) {
                peripherals.add(name);
            }
        }
        return peripherals;
    }

    /**
     * Starts a new project on an MCU of the table.
     *
     * @param mcuName the MCU name
     */
    public void newProject(final String mcuName) {
        mcu = Mcu.getMcu(mcuName);
        properties.clear();
        fire(EVENT_CHANGE_PROJECT);
    }

    /**
     * Opens a project file: loads its properties, calls each plug-in's loadConfig, sets the MCU
     * named in the file and fires the change event.
     *
     * @param path the project file
     * @throws IOException when the file cannot be read
     */
    public void openProject(final String path) throws IOException {
        properties.clear();
        try (InputStream in = new FileInputStream(path)) {
            properties.load(in);
        }
        for (final PluginView view : PluginManage.getPlugins()) {
            view.loadConfig(path);
        }
        mcu = Mcu.getMcu(properties.getProperty(MCU_NAME_KEY));
        fire(EVENT_CHANGE_PROJECT);
    }

    /**
     * Saves the project: calls each plug-in's saveConfig, then writes the properties.
     *
     * @param path the project file
     * @throws IOException when the file cannot be written
     */
    public void saveProject(final String path) throws IOException {
        for (final PluginView view : PluginManage.getPlugins()) {
            view.saveConfig(path);
        }
        properties.setProperty(MCU_NAME_KEY, mcu.getName());
        try (OutputStream out = new FileOutputStream(path)) {
            properties.store(out, null);
        }
    }

    /**
     * Imports another project: asks each plug-in for its import options (task 1) and checks them
     * against the file (task 2), copies the file's PCC.* properties into the current ones, then
     * calls importConfig on each plug-in that has an available option.
     *
     * @param path the other project's file
     * @throws IOException when the file cannot be read
     */
    public void importProject(final String path) throws IOException {
        final List<PluginView> importers = new ArrayList<>();
        for (final PluginView view : PluginManage.getPlugins()) {
            final Object options = view.getSpecificTask(1, Boolean.TRUE);
            view.getSpecificTask(2, path);
            if (options instanceof List) {
                for (final Object option : (List<?>) options) {
                    if (option instanceof ImportSettingOption && ((ImportSettingOption) option).isAvailable()) {
                        importers.add(view);
                        break;
                    }
                }
            }
        }
        final SortedProperties other = new SortedProperties();
        try (InputStream in = new FileInputStream(path)) {
            other.load(in);
        }
        for (final String key : other.stringPropertyNames()) {
            if (key.startsWith("PCC.")) {
                properties.setProperty(key, other.getProperty(key));
            }
        }
        for (final PluginView view : importers) {
            view.importConfig(path);
        }
    }

    /**
     * Closes the project: no MCU, no properties, then the close event.
     */
    public void closeProject() {
        mcu = null;
        properties.clear();
        fire(EVENT_CLOSE_PROJECT);
    }

    /**
     * Writes the PDF report: a title line, then each plug-in's chapters.
     *
     * @param path the PDF file
     * @throws IOException when the file cannot be written
     * @throws DocumentException when the report cannot be built
     */
    public void generatePdfReport(final String path) throws IOException, DocumentException {
        final Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(path));
        document.open();
        document.add(new Paragraph("Project report" + (mcu == null ? "" : ": " + mcu.getName())));
        int chapter = 0;
        for (final PluginView view : PluginManage.getPlugins()) {
            chapter = view.generatePdfReport(document, chapter);
        }
        document.close();
    }

    /**
     * Shows the preferences dialog (modal) with the tabs that the plug-ins add, the first time it
     * is shown; the same tabs are shown again afterwards.
     */
    public void editPreferences() {
        if (preferences == null) {
            preferences = new UserPreferences();
            for (final PluginView view : PluginManage.getPlugins()) {
                view.addToUserPreferences(preferences);
            }
        }
        preferences.showDialog(MicroXplorer.getIMainFrame());
    }

    private void fire(final String event) {
        support.firePropertyChange(new PropertyChangeEvent(this, event, null, mcu));
    }
}
