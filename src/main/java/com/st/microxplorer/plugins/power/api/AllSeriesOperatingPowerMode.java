package com.st.microxplorer.plugins.power.api;

import java.util.List;

/**
 * One operating power mode of a series: its ranges and the modes allowed after it.
 */
public class AllSeriesOperatingPowerMode
{
    private final String modeName;
    private final String key;
    private final List<String> ranges;
    private final List<String> nextKeys;

    /**
     * @param modeName Name of the mode
     * @param key Key of the mode
     * @param ranges Ranges of the mode (empty = any range)
     * @param nextKeys Keys of the modes allowed after this one
     */
    public AllSeriesOperatingPowerMode(String modeName, String key, List<String> ranges,
            List<String> nextKeys)
    {
        this.modeName = modeName;
        this.key = key;
        this.ranges = ranges;
        this.nextKeys = nextKeys;
    }

    /**
     * @return the mode name
     */
    public String getModeName()
    {
        return modeName;
    }

    /**
     * @return the mode key
     */
    public String getKey()
    {
        return key;
    }

    /**
     * @return the ranges of the mode, empty when any range applies
     */
    public List<String> getRanges()
    {
        return ranges;
    }

    /**
     * @return the keys of the modes allowed after this one
     */
    public List<String> getNextKeys()
    {
        return nextKeys;
    }
}
