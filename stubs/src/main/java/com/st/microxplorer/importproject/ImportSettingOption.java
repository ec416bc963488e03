/*
 * Stand-in for the host application that loads the plug-in, not the host itself: only the members
 * that the plug-in calls, in a plain working form.
 */
package com.st.microxplorer.importproject;

/**
 * One option that a plug-in offers when a project is imported.
 */
public class ImportSettingOption {

    private final String label;
    private boolean available;

    /**
     * @param label text shown for the option
     */
    public ImportSettingOption(final String label) {
        this.label = label;
    }

    /**
     * @return text shown for the option
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param available whether the imported project offers this option
     */
    public void setAvailable(final boolean available) {
        this.available = available;
    }

    /**
     * @return whether the imported project offers this option
     */
    public boolean isAvailable() {
        return available;
    }
}
