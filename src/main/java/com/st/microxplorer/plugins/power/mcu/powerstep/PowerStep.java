package com.st.microxplorer.plugins.power.mcu.powerstep;

import java.util.List;

/**
 * A step of the series without power domains.
 */
public class PowerStep extends AbstractPowerStep {

    /**
     * @param stepNb step number, from 1
     * @param mode power mode
     * @param vdd supply voltage (V)
     * @param scale Vcore range
     * @param fetchType memory the CPU fetches from
     * @param cpuFrequency CPU frequency, integer text in Hz
     * @param clockConfig oscillator
     * @param clockSourceFrequency oscillator frequency, integer text in Hz
     * @param peripherals peripherals
     * @param userConsumption additional current (current text)
     * @param averageCurrent current of the step (current text)
     * @param duration duration (time text)
     * @param dmips DMIPS
     * @param voltageSource voltage source
     * @param taMax Ta max (°C number text)
     * @param category category of the use case
     */
    public PowerStep(int stepNb, String mode, Float vdd, String scale, String fetchType, String cpuFrequency,
            String clockConfig, String clockSourceFrequency, List<String> peripherals, String userConsumption,
            String averageCurrent, String duration, Float dmips, String voltageSource, String taMax,
            String category) {
        super(stepNb, mode, vdd, scale, fetchType, cpuFrequency, clockConfig, clockSourceFrequency, peripherals,
                userConsumption, averageCurrent, duration, dmips, voltageSource, taMax, category);
    }
}
