package com.st.microxplorer.plugins.power.api;

/**
 * Consumption of one peripheral in one peripheral mode.
 */
public class DieConsumption
{
    private final String peripheralName;
    private final String peripheralMode;
    private final float consumption;
    private final float analogConsumption;
    private final boolean perMhz;

    /**
     * @param peripheralName Peripheral name
     * @param peripheralMode Peripheral mode, or null
     * @param consumption Consumption value
     */
    public DieConsumption(String peripheralName, String peripheralMode, float consumption)
    {
        this(peripheralName, peripheralMode, consumption, 0.0F, false);
    }

    /**
     * @param peripheralName Peripheral name
     * @param peripheralMode Peripheral mode, or null
     * @param consumption Consumption value of the digital part (nA, or nA per MHz)
     * @param analogConsumption Consumption of the analog part (nA)
     * @param perMhz true when the digital part is in nA per MHz of the CPU frequency
     */
    public DieConsumption(String peripheralName, String peripheralMode, float consumption, float analogConsumption,
            boolean perMhz)
    {
        this.peripheralName = peripheralName;
        this.peripheralMode = peripheralMode;
        this.consumption = consumption;
        this.analogConsumption = analogConsumption;
        this.perMhz = perMhz;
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

    /**
     * @return the consumption of the analog part (nA)
     */
    public float getAnalogConsumption()
    {
        return analogConsumption;
    }

    /**
     * @return true when the consumption value is in nA per MHz of the CPU frequency
     */
    public boolean isPerMhz()
    {
        return perMhz;
    }

    @Override
    public String toString()
    {
        return "DieConsumption [peripheral = " + peripheralName + ", mode = " + peripheralMode
                + ", consumption = " + consumption + "]";
    }
}
