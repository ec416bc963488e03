package com.st.microxplorer.plugins.power.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One SMPS mode: the (power mode, range) conditions it is allowed in and the SMPS modes allowed
 * after it.
 */
public class SmpsMode
{
    private final String name;
    private final Map<String, List<String>> conditions = new LinkedHashMap<String, List<String>>();
    private final List<SmpsMode> nextModes = new ArrayList<SmpsMode>();

    /**
     * @param name SMPS mode name
     */
    public SmpsMode(String name)
    {
        this.name = name;
    }

    /**
     * Allow the SMPS mode in a power mode and range
     *
     * @param mode Power mode
     * @param range Range of the power mode
     */
    public void addCondition(String mode, String range)
    {
        List<String> ranges = conditions.get(mode);
        if (ranges == null)
        {
            ranges = new ArrayList<String>();
            conditions.put(mode, ranges);
        }
        ranges.add(range);
    }

    /**
     * Add an SMPS mode allowed after this one
     *
     * @param next Next SMPS mode, with its own conditions
     */
    public void add(SmpsMode next)
    {
        nextModes.add(next);
    }

    /**
     * @return the SMPS mode name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return the allowed ranges per power mode, in document order
     */
    public Map<String, List<String>> getConditions()
    {
        return conditions;
    }

    /**
     * @return the SMPS modes allowed after this one
     */
    public List<SmpsMode> getNextModes()
    {
        return nextModes;
    }
}
