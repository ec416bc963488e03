package com.st.microxplorer.plugins.power.api;

import java.util.List;

/**
 * One series read from series.xml: its power modes, operating modes, lines and SMPS modes.
 */
public class AllSeriesSeries
{
    private final String name;
    private final List<AllSeriesPowerMode> modes;
    private final List<AllSeriesOperatingPowerMode> operatingModes;
    private final List<AllSeriesLine> lines;
    private final List<SmpsMode> smpsModes;

    /**
     * @param name Series name
     * @param modes Power modes
     * @param operatingModes Operating power modes
     * @param lines Lines of the series
     * @param smpsModes SMPS modes
     */
    public AllSeriesSeries(String name, List<AllSeriesPowerMode> modes,
            List<AllSeriesOperatingPowerMode> operatingModes, List<AllSeriesLine> lines,
            List<SmpsMode> smpsModes)
    {
        this.name = name;
        this.modes = modes;
        this.operatingModes = operatingModes;
        this.lines = lines;
        this.smpsModes = smpsModes;
    }

    /**
     * @return the series name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return the power modes
     */
    public List<AllSeriesPowerMode> getModes()
    {
        return modes;
    }

    /**
     * @return the operating power modes
     */
    public List<AllSeriesOperatingPowerMode> getOperatingModes()
    {
        return operatingModes;
    }

    /**
     * @return the lines of the series
     */
    public List<AllSeriesLine> getLines()
    {
        return lines;
    }

    /**
     * @return the SMPS modes
     */
    public List<SmpsMode> getSmpsModes()
    {
        return smpsModes;
    }
}
