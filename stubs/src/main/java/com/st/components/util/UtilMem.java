/*
 * Stand-in for the host application that loads the plug-in, not the host itself: only the members
 * that the plug-in calls, in a plain working form.
 */
package com.st.components.util;

import org.apache.log4j.Logger;

/**
 * Memory helpers.
 */
public final class UtilMem {

    private static final Logger LOGGER = Logger.getLogger(UtilMem.class.getName());

    private UtilMem() {
    }

    /**
     * Logs the heap in use.
     *
     * @param label text logged before the figure
     */
    public static void printUsedHeapMemory(final String label) {
        final Runtime runtime = Runtime.getRuntime();
        LOGGER.debug(label + ": used heap " + (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024) + " MB");
    }
}
