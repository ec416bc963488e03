package com.st.microxplorer.plugins.power.api;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a series and its dies.
 */
public class AllSeriesLine
{
    private final String name;
    private final List<AllSeriesDie> dies = new ArrayList<AllSeriesDie>();

    /**
     * @param name Line name
     */
    public AllSeriesLine(String name)
    {
        this.name = name;
    }

    /**
     * Add a die to the line
     *
     * @param die Die to add
     */
    public void addDieNode(AllSeriesDie die)
    {
        dies.add(die);
    }

    /**
     * @return the line name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return the dies of the line
     */
    public List<AllSeriesDie> getDies()
    {
        return dies;
    }
}
