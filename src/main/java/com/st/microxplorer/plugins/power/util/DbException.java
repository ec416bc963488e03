package com.st.microxplorer.plugins.power.util;

/**
 * Raised when a database file of the plug-in is invalid or cannot be parsed.
 */
public class DbException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * @param message Description of the problem
     */
    public DbException(String message)
    {
        super(message);
    }
}
