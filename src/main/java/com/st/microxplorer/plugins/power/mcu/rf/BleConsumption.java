package com.st.microxplorer.plugins.power.mcu.rf;

/**
 * One BLE data set of rf/ble.json, read by Gson: the figures of one BLE mode at one power level,
 * one Vdd, with or without SMPS. Each radio event (an advertising event or a connection event)
 * draws a charge and lasts a time that grow with the payload; between events the MCU sleeps in
 * STOP2, STOP1 or STOP0. The average current over an interval is
 * (charge of the event + sleep current * (interval - event time)) / interval.
 * Units: currents in µA, peak in mA, charges in µA.ms, times in ms, Vdd in V.
 */
public class BleConsumption {

    /** BLE mode, e.g. "Advertising" */
    private String mode;
    /** Power level, "Min" (0 dBm) or "Max" (6 dBm) */
    private String powerLevel;
    /** Vdd (V) */
    private float vdd;
    /** True when the figures are with the SMPS */
    private boolean smps;
    /** Peak current of an event (mA) */
    private float peak;
    /** Charge of an event without payload (µA.ms) */
    private float eventCharge;
    /** Charge added per payload byte (µA.ms) */
    private float chargePerByte;
    /** Duration of an event without payload (ms) */
    private float eventDuration;
    /** Duration added per payload byte (ms) */
    private float durationPerByte;
    /** Current in STOP2 between events (µA) */
    private float stop2Current;
    /** Current in STOP1 between events (µA) */
    private float stop1Current;
    /** Current in STOP0 between events (µA) */
    private float stop0Current;

    /** Charge of one event averaged over the interval (µA), set by calculateaConstant */
    private transient float aConstant;
    /** Duration of one event (ms), set by calculatecConstant */
    private transient float cConstant;

    /**
     * @return the BLE mode
     */
    public String getMode() {
        return mode;
    }

    /**
     * @return the power level, "Min" or "Max"
     */
    public String getPowerLevel() {
        return powerLevel;
    }

    /**
     * @return the Vdd (V)
     */
    public float getVdd() {
        return vdd;
    }

    /**
     * @return true when the figures are with the SMPS
     */
    public boolean isSmps() {
        return smps;
    }

    /**
     * @return the peak current (mA)
     */
    public float getPeak() {
        return peak;
    }

    /**
     * Sets the charge of one event averaged over the interval: (eventCharge + chargePerByte *
     * payload) / interval.
     *
     * @param connectionInterval interval between events (ms)
     * @param payload payload (bytes)
     */
    public void calculateaConstant(float connectionInterval, int payload) {
        aConstant = (eventCharge + chargePerByte * payload) / connectionInterval;
    }

    /**
     * Sets the duration of one event: eventDuration + durationPerByte * payload.
     *
     * @param payload payload (bytes)
     */
    public void calculatecConstant(int payload) {
        cConstant = eventDuration + durationPerByte * payload;
    }

    /**
     * Average current with STOP2 between events. calculateaConstant and calculatecConstant must
     * have run with the same interval and payload.
     *
     * @param connectionInterval interval between events (ms)
     * @param payload payload (bytes)
     * @return the average current (µA)
     */
    public float calculateTotalAverageStop2Consumption(float connectionInterval, int payload) {
        return averageWithSleepCurrent(stop2Current, connectionInterval);
    }

    /**
     * Average current with STOP1 between events. calculateaConstant and calculatecConstant must
     * have run with the same interval and payload.
     *
     * @param connectionInterval interval between events (ms)
     * @param payload payload (bytes)
     * @return the average current (µA)
     */
    public float calculateTotalAverageStop1Consumption(float connectionInterval, int payload) {
        return averageWithSleepCurrent(stop1Current, connectionInterval);
    }

    /**
     * Average current with STOP0 between events. calculateaConstant and calculatecConstant must
     * have run with the same interval and payload.
     *
     * @param connectionInterval interval between events (ms)
     * @param payload payload (bytes)
     * @return the average current (µA)
     */
    public float calculateTotalAverageStop0Consumption(float connectionInterval, int payload) {
        return averageWithSleepCurrent(stop0Current, connectionInterval);
    }

    private float averageWithSleepCurrent(float sleepCurrent, float connectionInterval) {
        return aConstant + sleepCurrent * (connectionInterval - cConstant) / connectionInterval;
    }
}
