package com.st.microxplorer.plugins.power.api;

import com.st.microxplorer.plugins.power.util.DbException;
import com.st.microxplorer.plugins.power.util.Traces;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Peripheral consumption of one MCU, grouped by the power modes it applies to.
 * <br>
 * The data file (peripherals/MCU.csv in the data folder) holds a header line, then one line per
 * entry: MODES;PERIPHERAL;DOMAIN;RANGE;DIGITAL;ANALOG;UNIT; lines starting with '#' are comments.
 * MODES lists the power modes separated by commas; the lines with the same MODES form one group.
 * DOMAIN is D1, D2 or D3 on MCUs with power domains, empty otherwise. RANGE is the voltage range
 * of the figures (the peripheral mode), empty when they hold for any range. DIGITAL is in nA, or in
 * nA per MHz of the CPU frequency when UNIT is nA/MHz; ANALOG is in nA at REFERENCE_VDD and grows
 * in proportion to Vdd.
 */
public final class APIPeripherals
{
    /**
     * Vdd of the analog figures (V).
     */
    public static final float REFERENCE_VDD = 3.3F;

    private static final String SEPARATOR = ";";
    private static final String PER_MHZ_UNIT = "nA/MHz";
    private static final float HZ_PER_MHZ = 1000000.0F;

    private final List<DiePeripheralPowerModes> groups = new ArrayList<>();
    private final Map<String, String> domains = new LinkedHashMap<>();

    /**
     * Reads a peripheral data file. The groups keep the order of their first line.
     *
     * @param fileName the data file
     * @throws FileNotFoundException if the file does not exist
     * @throws DbException if the file cannot be read or a line is invalid
     */
    public void loadPeripherals(String fileName) throws DbException, FileNotFoundException
    {
        Map<String, DiePeripheralPowerModes> groupsByModes = new LinkedHashMap<>();

        try (BufferedReader reader = new BufferedReader(new FileReader(fileName)))
        {
            boolean header = true;
            String text;

            while ((text = reader.readLine()) != null)
            {
                if (text.trim().isEmpty() || text.startsWith("#"))
                {
                    continue;
                }

                if (header)
                {
                    header = false;
                    continue;
                }

                String[] values = text.split(SEPARATOR, -1);
                String peripheral = values[1];
                String range = values[3].isEmpty() ? null : values[3];
                DieConsumption consumption = new DieConsumption(peripheral, range, Float.parseFloat(values[4]),
                        Float.parseFloat(values[5]), values[6].equals(PER_MHZ_UNIT));

                DiePeripheralPowerModes group = groupsByModes.get(values[0]);

                if (group == null)
                {
                    group = new DiePeripheralPowerModes(values[0]);
                    groupsByModes.put(values[0], group);
                    groups.add(group);
                }

                group.addConsumptioNode(consumption);

                if (!domains.containsKey(peripheral))
                {
                    domains.put(peripheral, values[2]);
                }
            }
        }
        catch (FileNotFoundException e)
        {
            throw e;
        }
        catch (IOException | RuntimeException e)
        {
            throw new DbException("Corrupted peripheral data " + fileName + ": " + e);
        }

        Traces.debugTrace("[APIPeripherals/loadPeripherals] " + fileName + ": " + groups.size() + " groups");
    }

    /**
     * @return the groups of entries, one per power mode list
     */
    public List<DiePeripheralPowerModes> getPowerModesGroups()
    {
        return groups;
    }

    /**
     * @param peripheral peripheral name
     * @return its domain (D1, D2, D3), "" on MCUs without domains
     */
    public String getDomain(String peripheral)
    {
        return domains.get(peripheral);
    }

    /**
     * Entries that hold at a power mode and range: those of the groups containing the mode whose
     * range is the given one or is not set. One entry per peripheral (the first), in file order.
     *
     * @param mode power mode, e.g. RUN
     * @param range voltage range, e.g. VOS1; "" or null keeps only the entries without range
     * @return the entries
     */
    public List<DieConsumption> getConsumptions(String mode, String range)
    {
        Map<String, DieConsumption> entries = new LinkedHashMap<>();

        for (DiePeripheralPowerModes group : groups)
        {
            if (group.contains(mode))
            {
                for (DieConsumption consumption : group.getConsumptions())
                {
                    String entryRange = consumption.getPeripheralMode();

                    if ((entryRange == null || entryRange.equals(range))
                            && !entries.containsKey(consumption.getPeripheralName()))
                    {
                        entries.put(consumption.getPeripheralName(), consumption);
                    }
                }
            }
        }

        return new ArrayList<>(entries.values());
    }

    /**
     * @param peripherals peripheral names
     * @param mode power mode
     * @param range voltage range
     * @param cpuFreq CPU frequency (Hz), for the figures per MHz
     * @return the digital current of the peripherals (nA)
     */
    public float getDigitalConsumption(Collection<String> peripherals, String mode, String range, float cpuFreq)
    {
        float sum = 0.0F;

        for (DieConsumption consumption : getConsumptions(mode, range))
        {
            if (peripherals.contains(consumption.getPeripheralName()))
            {
                if (consumption.isPerMhz())
                {
                    sum += consumption.getConsumption() * cpuFreq / HZ_PER_MHZ;
                }
                else
                {
                    sum += consumption.getConsumption();
                }
            }
        }

        return sum;
    }

    /**
     * @param peripherals peripheral names
     * @param mode power mode
     * @param range voltage range
     * @param vdd Vdd (V)
     * @return the analog current of the peripherals (nA)
     */
    public float getAnalogConsumption(Collection<String> peripherals, String mode, String range, float vdd)
    {
        float sum = 0.0F;

        for (DieConsumption consumption : getConsumptions(mode, range))
        {
            if (peripherals.contains(consumption.getPeripheralName()))
            {
                sum += consumption.getAnalogConsumption() * vdd / REFERENCE_VDD;
            }
        }

        return sum;
    }
}
