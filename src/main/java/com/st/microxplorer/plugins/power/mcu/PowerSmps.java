package com.st.microxplorer.plugins.power.mcu;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.util.Traces;

/**
 * The SMPS chosen for the project: its name, type, input and output voltages (V), quiescent and
 * off currents (nA), efficiency (%), whether it is used, and the SMPS mode of the step being
 * computed ("NOT_USED" when the step does not go through the SMPS). It converts the current a
 * configuration draws on Vcore into the current drawn on the SMPS input.
 */
public final class PowerSmps {

    /**
     * SMPS mode of a step that does not go through the SMPS.
     */
    public static final String NOT_USED_MODE = "NOT_USED";

    private static PowerSmps powerSmps;

    private String userOrSTName;
    private String type;
    private float inputVoltage;
    private float outputVoltage;
    private float quiescentCurrent;
    private float offCurrent;
    private int percentageOfEfficiency;
    private boolean used;
    private String mode;
    private float consumptionWithoutSmps;

    private PowerSmps() {
        reset();
    }

    /**
     * @return the single SMPS instance
     */
    public static synchronized PowerSmps getPowerSmps() {
        if (powerSmps == null) {
            powerSmps = new PowerSmps();
        }
        return powerSmps;
    }

    /**
     * Clears the SMPS: no name nor type (NOT_SET_MESSAGE), zero values, not used, mode NOT_USED.
     */
    public void reset() {
        update(PowerMsg.get().NOT_SET_MESSAGE, 0.0F, 0.0F, 0.0F, 0.0F, 0, PowerMsg.get().NOT_SET_MESSAGE);
        used = false;
        mode = NOT_USED_MODE;
        consumptionWithoutSmps = 0.0F;
    }

    /**
     * Stores the SMPS parameters.
     *
     * @param name SMPS name
     * @param vin input voltage (V)
     * @param offCurr off current (nA)
     * @param qCurr quiescent current (nA)
     * @param vOut output voltage (V)
     * @param efficiency efficiency (%)
     * @param type SMPS type
     */
    public void update(String name, float vin, float offCurr, float qCurr, float vOut, int efficiency,
            String type) {
        this.userOrSTName = name;
        this.inputVoltage = vin;
        this.offCurrent = offCurr;
        this.quiescentCurrent = qCurr;
        this.outputVoltage = vOut;
        this.percentageOfEfficiency = efficiency;
        this.type = type;
    }

    /**
     * Converts the current a configuration draws from the SMPS output into the current drawn on
     * its input: Iin = Iout * Vout / (Vin * efficiency) + Iq. For example, 10 mA at 1.2 V from
     * 3.3 V with 90 % and 500 nA give 4.041 mA. The current given is kept as the consumption
     * without SMPS.
     *
     * @param consumption current of the configuration without peripherals (nA)
     * @param vcoreRange Vcore range of the step (only traced: the output voltage is the SMPS's)
     * @return the current drawn on the SMPS input (nA)
     */
    public float computeStepConsumptionWithSmpsWithoutPeripherals(float consumption, String vcoreRange) {
        consumptionWithoutSmps = consumption;
        float result = consumption * outputVoltage / (inputVoltage * percentageOfEfficiency / 100.0F)
                + quiescentCurrent;
        Traces.debugTrace("[PowerSmps/computeStepConsumptionWithSmpsWithoutPeripherals] range " + vcoreRange
                + ": " + consumption + " -> " + result);
        return result;
    }

    /**
     * @return the current of the last converted configuration before the SMPS (nA), 0 when none
     */
    public float getConsumptionWithoutSmps() {
        return consumptionWithoutSmps;
    }

    /**
     * @return the SMPS name, NOT_SET_MESSAGE when no SMPS is set
     */
    public String getUserOrSTName() {
        return userOrSTName;
    }

    /**
     * @return the SMPS type
     */
    public String getType() {
        return type;
    }

    /**
     * @return the input voltage (V)
     */
    public float getInputVoltage() {
        return inputVoltage;
    }

    /**
     * @return the output voltage (V)
     */
    public float getOutputVoltage() {
        return outputVoltage;
    }

    /**
     * @return the quiescent current (nA)
     */
    public float getQuiescentCurrent() {
        return quiescentCurrent;
    }

    /**
     * @return the off current (nA)
     */
    public float getOffCurrent() {
        return offCurrent;
    }

    /**
     * @return the efficiency (%)
     */
    public int getPercentageOfEfficiency() {
        return percentageOfEfficiency;
    }

    /**
     * @return true when the SMPS is used
     */
    public boolean isUsed() {
        return used;
    }

    /**
     * @param used true when the SMPS is used
     */
    public void setUsed(boolean used) {
        this.used = used;
    }

    /**
     * @return the SMPS mode of the current step, NOT_USED when the step does not use the SMPS
     */
    public String getMode() {
        return mode;
    }

    /**
     * @param mode the SMPS mode of the current step
     */
    public void setMode(String mode) {
        this.mode = mode;
    }
}
