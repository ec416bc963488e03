package com.st.microxplorer.plugins.power.mcu.powerresource;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.util.SharedServices;

/**
 * Table of the batteries: the built-in ones of batteries.json in the data folder, then the
 * user's ones of userBatteries.json in the user's PCC folder. The columns are name, capacity
 * (mAh), self-discharge (%/month), nominal voltage (V), max continuous current (mA), max pulse
 * current (mA) and the database type, the values of one cell.
 */
public class BatteryTable extends AbstractResourceTable {

    private static final long serialVersionUID = 4803146529727815317L;

    private static final String[] KEYS = { "name", "capacity", "selfDischarge", "nominalVoltage", "maxContinuous",
            "maxPulseCurrent" };

    private static final Class<?>[] TYPES = { String.class, Float.class, Float.class, Float.class, Float.class,
            Float.class };

    /**
     * Builds the table with the built-in batteries and the user's ones.
     */
    public BatteryTable() {
        super(new String[] { PowerMsg.get().BATTERY_NAME, PowerMsg.get().CAPACITY + " (mAh)",
                PowerMsg.get().SELF_DISCHARGE + " (" + PowerMsg.get().PERCENT_PER_MONTH_UNIT + ")",
                PowerMsg.get().NOMINAL_VOLTAGE + " (V)", PowerMsg.get().MAX_CONT + " (mA)",
                PowerMsg.get().MAX_PULSE + " (mA)" }, KEYS, TYPES, "userBatteries.json");
        loadRows(SharedServices.getPowerDbFolderPath() + "batteries.json", PowerMsg.get().DATABASE_DEFAULT_TYPE);
        loadUserRows();
    }
}
