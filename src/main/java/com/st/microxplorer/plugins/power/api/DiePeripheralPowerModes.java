/*
 * Holds a set of power-mode names parsed from a comma list, together with the DieConsumption
 * entries added for them. Callers can test mode membership and collect each consumption's
 * peripheral mode. The package-private constructor and adder mean instances are filled only within
 * this package. getConsumptions returns a fresh list, so callers cannot change the stored one.
 */
package com.st.microxplorer.plugins.power.api;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public final class DiePeripheralPowerModes
{       
    private static final Logger LOGGER = Logger.getLogger(DiePeripheralPowerModes.class.getName());
    /**
     * Mode names as tokenised by the constructor; contains matches them exactly and
     * case-sensitively.
     */
    private List<String> modes = new ArrayList<>();
    private List<DieConsumption> consumptions;

    DiePeripheralPowerModes(String modes)
    {
        // "RUN,SLEEP" gives [RUN, SLEEP]; empty fields are skipped and surrounding spaces are
        // kept.
        StringTokenizer tokens = new StringTokenizer(modes,",");

        while (tokens.hasMoreTokens())
        {
            this.modes.add(tokens.nextToken());
        }

        this.consumptions = new ArrayList<>();
    }

    void addConsumptioNode (DieConsumption consumption)
    {
        this.consumptions.add(consumption);
    }

    public List<String> getPeripheralModes()
    {
        List<String> results = new ArrayList<>();

        for (DieConsumption node : consumptions)
        {
            String onePeripheralMode = node.getPeripheralMode();
            // Consumptions without a peripheral mode are left out, so this list can be shorter
            // than getConsumptions.
            if (onePeripheralMode != null)
            {
                results.add(onePeripheralMode);
            }
        }

        return results;
    }

    public List<DieConsumption> getConsumptions ()
    {
    	return new ArrayList<DieConsumption>(consumptions);
    }

    public boolean contains (String mode)
    {
        return modes.contains(mode);
    }

    @Override
    public String toString()
    {
        return "DiePeripheralPowerModes [modes = " + modes + ", consumptions = " + consumptions + "]";
    }

    public static void main(String[] args)
    {
        DiePeripheralPowerModes n = new DiePeripheralPowerModes("RUN,SLEEP");

        LOGGER.info(n.modes.toString());
    }
}
