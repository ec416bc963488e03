package com.st.microxplorer.plugins.power.mcu.powerresource;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;

import java.util.Arrays;

/**
 * Table of the SMPS: the default SMPS of the MCU, whose input voltage is the current Vdd, then the
 * user's ones of userSmps.json in the user's PCC folder. The columns are name, input voltage (V),
 * off current (nA), quiescent current (nA), output voltage (V), efficiency (%), type and the
 * database type.
 */
public class SmpsTable extends AbstractResourceTable {

    private static final long serialVersionUID = -2217309583915398862L;

    private static final String[] KEYS = { "name", "vin", "offCurrent", "quiescentCurrent", "vout", "efficiency",
            "type" };

    private static final Class<?>[] TYPES = { String.class, Float.class, Float.class, Float.class, Float.class,
            Integer.class, String.class };

    /**
     * Builds the table with the default SMPS of the MCU and the user's ones.
     *
     * @param powerInfo the MCU, with its Vdd set
     */
    public SmpsTable(PowerInfo powerInfo) {
        super(new String[] { PowerMsg.get().BATTERY_NAME, PowerMsg.get().VIN + " (V)",
                PowerMsg.get().OFFCURR + " (nA)", PowerMsg.get().QCURR + " (nA)", PowerMsg.get().VOUT + " (V)",
                PowerMsg.get().EFFICIENCY + " (%)", PowerMsg.get().TYPE }, KEYS, TYPES, "userSmps.json");
        String type = PowerMsg.get().DATABASE_DEFAULT_TYPE;
        for (String name : powerInfo.getDefaultSmpsList()) {
            addRow(Arrays.<Object>asList(name, powerInfo.getVdd(), powerInfo.fetchSmpsOffCurr(name, type),
                    powerInfo.fetchSmpsQCurr(name, type), powerInfo.fetchSmpsVout(name, type),
                    powerInfo.fetchSmpsEff(name, type), powerInfo.fetchSmpsType(name, type)), type);
        }
        loadUserRows();
    }
}
