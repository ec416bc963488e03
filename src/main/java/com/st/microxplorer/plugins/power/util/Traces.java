package com.st.microxplorer.plugins.power.util;

import org.apache.log4j.Logger;

/**
 * Logging of the plug-in, over one log4j logger.
 */
public final class Traces
{
    private static final Logger LOGGER = Logger.getLogger(Traces.class.getName());

    private Traces()
    {
    }

    /**
     * Log a debug message
     *
     * @param message Text to log
     */
    public static void debugTrace(String message)
    {
        LOGGER.debug(message);
    }

    /**
     * Log an information message
     *
     * @param message Text to log
     */
    public static void infoTrace(String message)
    {
        LOGGER.info(message);
    }

    /**
     * Log a warning message
     *
     * @param message Text to log
     */
    public static void warningTrace(String message)
    {
        LOGGER.warn(message);
    }

    /**
     * Log an error message
     *
     * @param message Text to log
     */
    public static void errorTrace(String message)
    {
        LOGGER.error(message);
    }

    /**
     * Log a message about a caught exception
     *
     * @param message Text to log
     */
    public static void exceptionTrace(String message)
    {
        LOGGER.error(message);
    }
}
