package com.st.microxplorer.plugins.power.mcu.sequencetable;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;

/**
 * Builds the sequence table of the current MCU.
 */
public class SequenceTableFactory {

    private SequenceTableFactory() {
    }

    /**
     * @return a new empty table: SequenceTableH7 for STM32H7 and STM32MP1, SequenceTable otherwise
     *         (with an SMPS column on an MCU with an SMPS)
     */
    public static AbstractSequenceTable getSequenceTable() {
        String series = PowerInfo.getPowerInfo().getSeries();
        if (series.equals("STM32H7") || series.equals("STM32MP1")) {
            return new SequenceTableH7();
        }
        return new SequenceTable();
    }
}
