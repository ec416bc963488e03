package com.st.microxplorer.plugins.power.api;

import java.util.List;

/**
 * One power mode of a series, with its consumption ranking and, for wake-up modes, its wake-up
 * times per die group.
 */
public class AllSeriesPowerMode
{
    protected final String modeName;
    protected final int powerConsoRanking;
    protected final String lowPowerMode;
    protected final List<AllSeriesWakeUpTimes> wakeUps;

    /**
     * @param modeName Name of the mode
     * @param powerConsoRanking Consumption ranking (1 = highest consumption)
     * @param lowPowerMode Low power mode kind ("WakeUp" or "No")
     * @param wakeUps Wake-up times per die group, null unless the mode is a WakeUp mode
     */
    public AllSeriesPowerMode(String modeName, int powerConsoRanking, String lowPowerMode,
            List<AllSeriesWakeUpTimes> wakeUps)
    {
        this.modeName = modeName;
        this.powerConsoRanking = powerConsoRanking;
        this.lowPowerMode = lowPowerMode;
        this.wakeUps = wakeUps;
    }

    /**
     * @return the mode name
     */
    public String getModeName()
    {
        return modeName;
    }
}
