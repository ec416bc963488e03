package com.st.microxplorer.plugins.power.mcu;

import com.st.components.util.SortedProperties;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableH7;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableSmps;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * The properties of the sequence file (.pcs) being loaded or saved, kept in one live instance:
 * the output panel writes and stores it, and SharedServices.getProperty reads the steps from it.
 * <br>
 * Step keys: PCC.Seq0 (number of steps), PCC.Seq0.TransitionsChecker (true/false) and, for each
 * step n from 1, PCC.Seq0.Step&lt;n&gt;.&lt;Key&gt; with the cell texts of the step: Mode, Vdd, Range, Memory,
 * CPU_Frequency (Hz), Clock_Config, Clock_Source_Frequency (Hz), Peripherals (space-separated),
 * Additional_Consumption, Average_Current, Duration, DMIPS, Voltage_Source, TaMax, Category,
 * Smps_Mode (MCUs with an SMPS), SubMode1 to SubMode3 (STM32H7, STM32MP1), CPU2_Frequency,
 * Cpu1.Peripherals, Cpu2.Peripherals and Average_SecondaryCurrent (dual core).
 */
public final class SequenceFileProperties {

    private static SequenceFileProperties instance;

    private final SortedProperties properties = new SortedProperties();

    private SequenceFileProperties() {
    }

    /**
     * @return the single instance
     */
    public static synchronized SequenceFileProperties getInstance() {
        if (instance == null) {
            instance = new SequenceFileProperties();
        }
        return instance;
    }

    /**
     * @return the live properties
     */
    public SortedProperties getProperties() {
        return properties;
    }

    /**
     * @param key property key
     * @param value property value
     */
    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    /**
     * Replaces the properties with those of a sequence file.
     *
     * @param inputStream the file, in properties format
     */
    public void fillInProperties(FileInputStream inputStream) {
        properties.clear();
        try {
            properties.load(inputStream);
        } catch (IOException e) {
            Traces.exceptionTrace("[SequenceFileProperties/fillInProperties] " + e.getMessage());
        }
    }

    /**
     * Writes the steps of a table: PCC.Seq0, PCC.Seq0.TransitionsChecker and the step keys.
     *
     * @param table the sequence table
     * @param checkerOn true when the transitions checker is on
     */
    public void saveSequenceProperties(AbstractSequenceTable table, boolean checkerOn) {
        int nbSteps = table.getRowCount();
        setProperty("PCC.Seq0", String.valueOf(nbSteps));
        setProperty("PCC.Seq0.TransitionsChecker", String.valueOf(checkerOn));
        PowerInfo powerInfo = PowerInfo.getPowerInfo();
        for (int row = 0; row < nbSteps; row++) {
            String prefix = "PCC.Seq0.Step" + (row + 1) + ".";
            setProperty(prefix + "Mode", table.getMode(row));
            setProperty(prefix + "Vdd", String.valueOf(table.getVdd(row)));
            setProperty(prefix + "Range", table.getRange(row));
            setProperty(prefix + "Memory", table.getMemory(row));
            setProperty(prefix + "CPU_Frequency", table.getCpuFrequency(row));
            setProperty(prefix + "Clock_Config", table.getClockConfig(row));
            setProperty(prefix + "Clock_Source_Frequency", table.getClockConfigFrequency(row));
            setProperty(prefix + "Peripherals", SharedServices.peripherListToString(table.getPeripherals(row)));
            setProperty(prefix + "Additional_Consumption", table.getAdditionalConsumption(row));
            setProperty(prefix + "Average_Current", table.getAverageCurrent(row));
            setProperty(prefix + "Duration", table.getDuration(row));
            setProperty(prefix + "DMIPS", String.valueOf(table.getModel().getValueAt(row, table.getDmipsColumnIndex())));
            setProperty(prefix + "Voltage_Source", table.getVoltageSource(row));
            setProperty(prefix + "TaMax", table.getTaMax(row));
            setProperty(prefix + "Category", table.getCategory(row));
            if (powerInfo.isMcuWithSmps()) {
                setProperty(prefix + "Smps_Mode", ((SequenceTableSmps) table).getSmps(row));
            }
            if (table instanceof SequenceTableH7) {
                SequenceTableH7 tableH7 = (SequenceTableH7) table;
                setProperty(prefix + "SubMode1", tableH7.getDomain1(row));
                setProperty(prefix + "SubMode2", tableH7.getDomain2(row));
                setProperty(prefix + "SubMode3", tableH7.getDomain3(row));
                if (powerInfo.isDualcoreMcuType()) {
                    setProperty(prefix + "CPU2_Frequency", tableH7.getCpu2Frequency(row));
                    setProperty(prefix + "Cpu1.Peripherals",
                            SharedServices.peripherSetToString(tableH7.getCore1PeripheralsSet(row)));
                    setProperty(prefix + "Cpu2.Peripherals",
                            SharedServices.peripherSetToString(tableH7.getCore2PeripheralsSet(row)));
                    // Only the STM32MP1 layout has a secondary current column.
                    if (powerInfo.getSeries().equals("STM32MP1")) {
                        setProperty(prefix + "Average_SecondaryCurrent", tableH7.getSecondaryIdd(row));
                    }
                }
            }
        }
    }
}
