package com.st.microxplorer.plugins.power.api;

/**
 * Consumption of one peripheral in one peripheral mode.
 */
public class DieConsumption
{
    private final String peripheralName;
    private final String peripheralMode;
    private final float consumption;

    /**
     * @param peripheralName Peripheral name
     * @param peripheralMode Peripheral mode, or null
     * @param consumption Consumption value
     */
    public DieConsumption(String peripheralName, String peripheralMode, float consumption)
    {
        this.peripheralName = peripheralName;
        this.peripheralMode = peripheralMode;
        this.consumption = consumption;
    }

    /**
     * @return the peripheral name
     */
    public String getPeripheralName()
    {
        return peripheralName;
    }

    /**
     * @return the peripheral mode, or null
     */
    public String getPeripheralMode()
    {
        return peripheralMode;
    }

    /**
     * @return the consumption value
     */
    public float getConsumption()
    {
        return consumption;
    }

    @Override
    public String toString()
    {
        return "DieConsumption [peripheral = " + peripheralName + ", mode = " + peripheralMode
                + ", consumption = " + consumption + "]";
    }
}
