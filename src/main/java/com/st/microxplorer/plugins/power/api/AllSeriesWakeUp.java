package com.st.microxplorer.plugins.power.api;

/**
 * One wake-up time entry and the conditions it is given for.
 */
public class AllSeriesWakeUp
{
    private final int timeValue;
    private final String clockName;
    private final int cpuFrequencyValue;
    private final String voltageRange;
    private final String regulatorMode;
    private final String fastWakeUp;
    private final String fetch;

    /**
     * @param timeValue Wake-up time
     * @param clockName Clock used at wake-up
     * @param cpuFrequencyValue CPU frequency at wake-up
     * @param voltageRange Voltage range
     * @param regulatorMode Regulator mode
     * @param fastWakeUp Fast wake-up setting
     * @param fetch Fetch type
     */
    public AllSeriesWakeUp(int timeValue, String clockName, int cpuFrequencyValue,
            String voltageRange, String regulatorMode, String fastWakeUp, String fetch)
    {
        this.timeValue = timeValue;
        this.clockName = clockName;
        this.cpuFrequencyValue = cpuFrequencyValue;
        this.voltageRange = voltageRange;
        this.regulatorMode = regulatorMode;
        this.fastWakeUp = fastWakeUp;
        this.fetch = fetch;
    }
}
