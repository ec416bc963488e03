package com.st.microxplorer.plugins.power.mcu.powerstep;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A step of the series with power domains (STM32H7, STM32MP1): a PowerStep with the modes of the
 * three domains and, on dual-core parts, the second CPU frequency, the peripherals of each core
 * and (STM32MP1) the secondary current.
 */
public class PowerStepH7 extends PowerStep {

    private List<String> domainModes;
    private String stepCpu2Frequency = "0";            // Hz
    private Set<String> core1PeripheralsSet = new TreeSet<>();
    private Set<String> core2PeripheralsSet = new TreeSet<>();
    private String secondaryIdd = "";

    /**
     * @param step the common part
     * @param domains modes of the domains 1 to 3
     */
    public PowerStepH7(PowerStep step, List<String> domains) {
        super(step.stepNumber, step.stepMode, step.stepVdd, step.stepScale, step.stepMemory, step.stepCpuFrequency,
                step.stepClockConfig, step.stepClockSourceFrequency, step.stepPeripherals, step.stepUserConsumption,
                step.stepAverageCurrent, step.stepDuration, step.stepDmips, step.stepVoltageSource, step.stepTaMax,
                step.stepCategory);
        this.stepSmpsMode = step.stepSmpsMode;
        this.domainModes = domains;
    }

    /**
     * @param step the common part
     * @param domains modes of the domains 1 to 3
     * @param cpu2Frequency second CPU frequency, integer text in Hz
     * @param core1 peripherals of core 1
     * @param core2 peripherals of core 2
     */
    public PowerStepH7(PowerStep step, List<String> domains, String cpu2Frequency, Set<String> core1,
            Set<String> core2) {
        this(step, domains);
        this.stepCpu2Frequency = cpu2Frequency;
        this.core1PeripheralsSet = core1;
        this.core2PeripheralsSet = core2;
    }

    /**
     * @param step the common part
     * @param domains modes of the domains 1 to 3
     * @param cpu2Frequency second CPU frequency, integer text in Hz
     * @param core1 peripherals of core 1
     * @param core2 peripherals of core 2
     * @param secondaryIdd secondary current (current text)
     */
    public PowerStepH7(PowerStep step, List<String> domains, String cpu2Frequency, Set<String> core1,
            Set<String> core2, String secondaryIdd) {
        this(step, domains, cpu2Frequency, core1, core2);
        this.secondaryIdd = secondaryIdd;
    }

    /**
     * Single-core step with its domain modes as a list (the arguments of PowerStep, then the domains).
     */
    public PowerStepH7(int stepNb, String mode, Float vdd, String scale, String memory, String cpuFrequency,
            String oscillator, String frequency, List<String> peripherals, String userConsumption,
            String averageCurrent, String duration, float dmips, String voltageSource, String taMax,
            String category, List<String> domains) {
        this(new PowerStep(stepNb, mode, vdd, scale, memory, cpuFrequency, oscillator, frequency, peripherals,
                userConsumption, averageCurrent, duration, dmips, voltageSource, taMax, category), domains);
    }

    /**
     * Single-core step with its three domain modes.
     */
    public PowerStepH7(int stepNb, String mode, Float vdd, String scale, String memory, String cpuFrequency,
            String oscillator, String frequency, List<String> peripherals, String userConsumption,
            String averageCurrent, String duration, float dmips, String voltageSource, String taMax,
            String category, String domain1, String domain2, String domain3) {
        this(stepNb, mode, vdd, scale, memory, cpuFrequency, oscillator, frequency, peripherals, userConsumption,
                averageCurrent, duration, dmips, voltageSource, taMax, category,
                Arrays.asList(domain1, domain2, domain3));
    }

    /**
     * Dual-core step with its domain modes as a list.
     */
    public PowerStepH7(int stepNb, String mode, Float vdd, String scale, String memory, String cpuFrequency,
            String cpu2Frequency, String oscillator, String frequency, List<String> peripherals,
            String userConsumption, String averageCurrent, String duration, float dmips, String voltageSource,
            String taMax, String category, List<String> domains, Set<String> core1, Set<String> core2) {
        this(new PowerStep(stepNb, mode, vdd, scale, memory, cpuFrequency, oscillator, frequency, peripherals,
                userConsumption, averageCurrent, duration, dmips, voltageSource, taMax, category), domains,
                cpu2Frequency, core1, core2);
    }

    /**
     * Dual-core step with its three domain modes.
     */
    public PowerStepH7(int stepNb, String mode, Float vdd, String scale, String memory, String cpuFrequency,
            String cpu2Frequency, String oscillator, String frequency, List<String> peripherals,
            String userConsumption, String averageCurrent, String duration, float dmips, String voltageSource,
            String taMax, String category, String domain1, String domain2, String domain3, Set<String> core1,
            Set<String> core2) {
        this(stepNb, mode, vdd, scale, memory, cpuFrequency, cpu2Frequency, oscillator, frequency, peripherals,
                userConsumption, averageCurrent, duration, dmips, voltageSource, taMax, category,
                Arrays.asList(domain1, domain2, domain3), core1, core2);
    }

    /**
     * Dual-core STM32MP1 step with its domain modes as a list and its secondary current.
     */
    public PowerStepH7(int stepNb, String mode, Float vdd, String scale, String memory, String cpuFrequency,
            String cpu2Frequency, String oscillator, String frequency, List<String> peripherals,
            String userConsumption, String averageCurrent, String duration, float dmips, String voltageSource,
            String taMax, String category, List<String> domains, Set<String> core1, Set<String> core2,
            String secondaryIdd) {
        this(stepNb, mode, vdd, scale, memory, cpuFrequency, cpu2Frequency, oscillator, frequency, peripherals,
                userConsumption, averageCurrent, duration, dmips, voltageSource, taMax, category, domains, core1,
                core2);
        this.secondaryIdd = secondaryIdd;
    }

    /**
     * Dual-core STM32MP1 step with its three domain modes and its secondary current.
     */
    public PowerStepH7(int stepNb, String mode, Float vdd, String scale, String memory, String cpuFrequency,
            String cpu2Frequency, String oscillator, String frequency, List<String> peripherals,
            String userConsumption, String averageCurrent, String duration, float dmips, String voltageSource,
            String taMax, String category, String domain1, String domain2, String domain3, Set<String> core1,
            Set<String> core2, String secondaryIdd) {
        this(stepNb, mode, vdd, scale, memory, cpuFrequency, cpu2Frequency, oscillator, frequency, peripherals,
                userConsumption, averageCurrent, duration, dmips, voltageSource, taMax, category,
                Arrays.asList(domain1, domain2, domain3), core1, core2, secondaryIdd);
    }

    /**
     * @return the modes of the domains 1 to 3
     */
    public List<String> getDomainModes() {
        return domainModes;
    }

    /**
     * @return the second CPU frequency (Hz)
     */
    public Integer getStepCpu2Frequency() {
        return Integer.valueOf(stepCpu2Frequency);
    }

    /**
     * @return the peripherals of core 1
     */
    public Set<String> getCore1PeripheralsSet() {
        return core1PeripheralsSet;
    }

    /**
     * @return the peripherals of core 2
     */
    public Set<String> getCore2PeripheralsSet() {
        return core2PeripheralsSet;
    }

    /**
     * @return the secondary current (current text), "" when none
     */
    public String getSecondaryIdd() {
        return secondaryIdd;
    }
}
