package com.st.microxplorer.plugins.power.api;

import java.util.List;

/**
 * Wake-up times of a power mode for a group of dies.
 */
public class AllSeriesWakeUpTimes
{
    private final String dieNumbers;
    private final List<AllSeriesWakeUp> wakeUps;

    /**
     * @param dieNumbers Dies the times apply to
     * @param wakeUps Wake-up entries
     */
    public AllSeriesWakeUpTimes(String dieNumbers, List<AllSeriesWakeUp> wakeUps)
    {
        this.dieNumbers = dieNumbers;
        this.wakeUps = wakeUps;
    }
}
