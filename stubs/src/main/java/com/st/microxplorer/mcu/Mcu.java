/*
 * Stand-in for the host application that loads the plug-in, not the host itself: only the members
 * that the plug-in calls, in a plain working form.
 */
package com.st.microxplorer.mcu;

/**
 * A microcontroller of the host's MCU table.
 */
public final class Mcu {

    private static final Mcu[] TABLE = {
        new Mcu("STM32L476RGTx", "STM32L4", "STM32L4", "STM32L4x6"),
        new Mcu("STM32H743ZITx", "STM32H7", "STM32H7", "STM32H743/753"),
        new Mcu("STM32H745ZITx", "STM32H7", "STM32H7", "STM32H745/755"),
        new Mcu("STM32WB55RGVx", "STM32WB", "STM32WB", "STM32WBx5"),
        new Mcu("STM32MP157CAAx", "STM32MP1", "STM32MP1", "STM32MP157"),
        new Mcu("STM32F401RETx", "STM32F4", "STM32F4", "STM32F401"),
        new Mcu("STM32U575ZITx", "STM32U5", "STM32U5", "STM32U575"),
    };

    private final String name;
    private final String family;
    private final String realFamily;
    private final String subFamily;

    private Mcu(final String name, final String family, final String realFamily, final String subFamily) {
        this.name = name;
        this.family = family;
        this.realFamily = realFamily;
        this.subFamily = subFamily;
    }

    /**
     * @param name an MCU name
     * @return the MCU of that name in the table, or null
     */
    public static Mcu getMcu(final String name) {
        for (final Mcu mcu : TABLE) {
            if (mcu.name.equals(name)) {
                return mcu;
            }
        }
        return null;
    }

    /** @return the MCU name */
    public String getName() {
        return name;
    }

    /** @return the internal name, the same as the name */
    public String getInternalName() {
        return name;
    }

    /** @return the series, e.g. STM32L4 */
    public String getFamily() {
        return family;
    }

    /** @return the exact series, e.g. STM32L4+ against STM32L4 */
    public String getRealFamily() {
        return realFamily;
    }

    /** @return the line */
    public String getMcuSubFamily() {
        return subFamily;
    }
}
