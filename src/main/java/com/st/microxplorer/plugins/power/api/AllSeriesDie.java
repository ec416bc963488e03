package com.st.microxplorer.plugins.power.api;

import java.util.ArrayList;
import java.util.List;

/**
 * One die of a line and its datasheets.
 */
public class AllSeriesDie
{
    private final String number;
    private final List<AllSeriesDatasheets> datasheets = new ArrayList<AllSeriesDatasheets>();

    /**
     * @param number Die number
     */
    public AllSeriesDie(String number)
    {
        this.number = number;
    }

    /**
     * Add a datasheet to the die
     *
     * @param datasheet Datasheet to add
     */
    public void add(AllSeriesDatasheets datasheet)
    {
        datasheets.add(datasheet);
    }

    /**
     * @return the die number
     */
    public String getNumber()
    {
        return number;
    }

    /**
     * @return the datasheets of the die
     */
    public List<AllSeriesDatasheets> getDatasheets()
    {
        return datasheets;
    }
}
