package com.st.microxplorer.plugins.power.mcu.powerstep;

import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableFactory;

import java.util.List;

/**
 * One step of a sequence: the configuration of the MCU (mode, Vdd, range, memory, clocks,
 * peripherals) and its results. Frequencies are kept as given, plain integer texts in Hz.
 */
public abstract class AbstractPowerStep {
    protected int          stepNumber;
    protected String       stepMode;
    protected Float        stepVdd;
    protected String       stepScale;                // Vcore range
    protected String       stepMemory;               // Fetch type
    protected String       stepCpuFrequency;         // Hz
    protected String       stepClockConfig;          // Oscillator
    protected String       stepClockSourceFrequency; // Hz
    protected List<String> stepPeripherals;
    protected String       stepUserConsumption;
    protected String       stepAverageCurrent;
    protected String       stepDuration;
    protected Float        stepDmips;
    protected String       stepVoltageSource;
    protected String       stepTaMax;
    protected String       stepCategory;
    protected String       stepSmpsMode = PowerSmps.NOT_USED_MODE;

    /**
     * Field order of a sequence row: number, mode, Vdd, range, memory, CPU frequency, oscillator,
     * oscillator frequency, peripherals, user consumption, average current, duration, DMIPS,
     * voltage source, Ta max, category.
     */
    protected AbstractPowerStep(int stepNumber, String mode, Float vdd, String scale, String fetchType,
            String cpuFrequency, String clockConfig, String clockSourceFrequency, List<String> peripherals,
            String userConsumption, String averageCurrent, String duration, Float dmips, String voltageSource,
            String taMax, String category) {
        this.stepNumber = stepNumber;
        this.stepMode = mode;
        this.stepVdd = vdd;
        this.stepScale = scale;
        this.stepMemory = fetchType;
        this.stepCpuFrequency = cpuFrequency;
        this.stepClockConfig = clockConfig;
        this.stepClockSourceFrequency = clockSourceFrequency;
        this.stepPeripherals = peripherals;
        this.stepUserConsumption = userConsumption;
        this.stepAverageCurrent = averageCurrent;
        this.stepDuration = duration;
        this.stepDmips = dmips;
        this.stepVoltageSource = voltageSource;
        this.stepTaMax = taMax;
        this.stepCategory = category;
    }

    /**
     * @return the power mode
     */
    public String getStepMode() {
        return stepMode;
    }

    /**
     * @return the supply voltage (V)
     */
    public Float getStepVdd() {
        return stepVdd;
    }

    /**
     * @return the Vcore range
     */
    public String getStepScale() {
        return stepScale;
    }

    /**
     * @return the memory the CPU fetches from (fetch type)
     */
    public String getStepMemory() {
        return stepMemory;
    }

    /**
     * @return the oscillator
     */
    public String getStepClockConfig() {
        return stepClockConfig;
    }

    /**
     * @return the oscillator frequency (Hz)
     */
    public Integer getStepClockSourceFrequency() {
        return Integer.valueOf(stepClockSourceFrequency);
    }

    /**
     * @return the CPU frequency (Hz)
     */
    public Integer getStepCpuFrequency() {
        return Integer.valueOf(stepCpuFrequency);
    }

    /**
     * @return the step number, from 1
     */
    public int getStepNumber() {
        return stepNumber;
    }

    /**
     * @return the peripherals
     */
    public List<String> getStepPeripherals() {
        return stepPeripherals;
    }

    /**
     * @return the additional current (current text, e.g. "1.5 mA")
     */
    public String getStepUserConsumption() {
        return stepUserConsumption;
    }

    /**
     * @return the current of the step (current text, e.g. "12.5 \u00b5A")
     */
    public String getStepAverageCurrent() {
        return stepAverageCurrent;
    }

    /**
     * @return the duration (time text, e.g. "10 ms")
     */
    public String getStepDuration() {
        return stepDuration;
    }

    /**
     * @return the DMIPS
     */
    public Float getStepDmips() {
        return stepDmips;
    }

    /**
     * @return the voltage source
     */
    public String getStepVoltageSource() {
        return stepVoltageSource;
    }

    /**
     * @return the Ta max (°C number text; the wattage text on STM32MP1)
     */
    public String getStepTaMax() {
        return stepTaMax;
    }

    /**
     * @return the category of the use case
     */
    public String getStepCategory() {
        return stepCategory;
    }

    /**
     * @return the SMPS mode, PowerSmps.NOT_USED_MODE unless set
     */
    public String getStepSmpsMode() {
        return stepSmpsMode;
    }

    /**
     * @param smpsMode the SMPS mode of the step
     */
    public void setStepSmpsMode(String smpsMode) {
        this.stepSmpsMode = smpsMode;
    }

    /**
     * Writes the step as the cells of its row, comma-separated, in the column order of the tables
     * of the current MCU (the form undoAction and redoAction read).
     *
     * @return the serialized step
     */
    public String serialize() {
        AbstractSequenceTable table = SequenceTableFactory.getSequenceTable();
        table.addRow(this);
        StringBuilder text = new StringBuilder();
        for (int column = 0; column < table.getModel().getColumnCount(); column++) {
            if (column > 0) {
                text.append(',');
            }
            text.append(table.getModel().getValueAt(0, column));
        }
        return text.toString();
    }
}
