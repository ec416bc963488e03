package com.st.microxplorer.plugins.power.mcu.usecaselist;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.Traces;

import java.util.List;

/**
 * Use case carrying per-domain modes, a second CPU frequency, a secondary current and an integer
 * temperature on top of the UseCase state.
 */
public class UseCaseH7 extends UseCase {
    private List<String> domainModes;
    private int      caseCpu2Frequency;   // CPU2 frequency
    /**
     * Set only by the constructor that takes iddCpu2; null otherwise, and never compared in equals
     * or hashCode.
     */
    private Float    caseSecondaryIdd;
    /**
     * Independent of the inherited caseTemperature, which stays as the parent leaves it; toString
     * prints both.
     */
    private int      temperature;

    /**
     *
     *
     * @param mode          application mode
     * @param vdd           supply voltage
     * @param vcoreRange    core voltage range
     * @param oscillator    selected oscillator
     * @param clockFreq     external oscillator frequency (or 1 in case of bypass)
     * @param cpuFreq       cpu frequency
     * @param fetchType     cpu fetch type (prefetch, cacher)
     * @param consumption   current consumption (primary domain)
     * @param iddaConsumption additional analog consumption
     * @param vdda          analog supply voltage in volts
     * @param origin       origin of the use case
     * @param domainModes   list of selected domains/modes
     *
     */
    public UseCaseH7(String mode,
                     Float vdd,
                     String vcoreRange,
                     String oscillator,
                     int clockFreq,
                     int cpuFreq,
                     String fetchType,
                     Float consumption,
                     Float iddaConsumption,
                     Float vdda,
                     String origin,
                     List<String> domainModes) {

        // caseCpu2Frequency and temperature stay 0 and caseSecondaryIdd stays null with this
        // constructor.
        super(mode, vdd, vcoreRange, oscillator, clockFreq, cpuFreq, fetchType, consumption, iddaConsumption, vdda, origin);
        // Kept by reference: later changes to the caller's list change equals and hashCode of this
        // use case.
        this.domainModes = domainModes;
    }

    /**
     *
     *
     * @param mode          application mode
     * @param vdd           supply voltage
     * @param vcoreRange    core voltage range
     * @param oscillator    selected oscillator
     * @param clockFreq     external oscillator frequency (or 1 in case of bypass)
     * @param cpuFreq       cpu frequency (primary domain)
     * @param fetchType     cpu fetch type (prefetch, cacher)
     * @param consumption   current consumption (primary domain)
     * @param iddaConsumption   additional analog consumption
     * @param vdda          analog supply voltage in volts
     * @param origin       origin of the use case
     * @param domainModes   list of selected domains/modes
     * @param cpuFreqCpu2    cpu2 frequency
     *
     */
    public UseCaseH7(String mode,
                     Float vdd,
                     String vcoreRange,
                     String oscillator,
                     int clockFreq,
                     int cpuFreq,
                     String fetchType,
                     Float consumption,
                     Float iddaConsumption,
                     Float vdda,
                     String origin,
                     List<String> domainModes,
                     int cpuFreqCpu2) {

        super(mode, vdd, vcoreRange, oscillator, clockFreq, cpuFreq, fetchType, consumption, iddaConsumption, vdda, origin);
        this.domainModes = domainModes;
        caseCpu2Frequency = cpuFreqCpu2;
    }


    /**
     * Constructeur de la classe of UseCase
     *
     * @param mode          application mode
     * @param vdd           supply voltage
     * @param vcoreRange    core voltage range
     * @param oscillator    selected oscillator
     * @param clockFreq     external oscillator frequency (or 1 in case of bypass)
     * @param cpuFreq       cpu frequency
     * @param fetchType     cpu fetch type (prefetch, cacher)
     * @param consumption   current consumption (primary cpu domain)
     * @param iddaConsumption   additional analog current
     * @param vdda          analog supply voltage
     * @param origin       origin of the use case
     * @param domainModes   sub modes on DVFS (Stop/Run0...) value
     * @param cpuFreqCpu2   cpu2 frequency
     * @param iddCpu2       CPU2 current secondary domain
     * @param temperature   current temperature
     *
     */
    public UseCaseH7(String mode,
            Float vdd,
            String vcoreRange,
            String oscillator,
            int clockFreq,
            int cpuFreq,
            String fetchType,
            Float consumption,
            Float iddaConsumption,
            Float vdda,
            String origin,
            List<String> domainModes,
            int cpuFreqCpu2,
            Float iddCpu2,
            int temperature) {

        // The parent keeps iddCpu2 only for STM32MP1, while caseSecondaryIdd below keeps it for
        // every series.
        super(mode, vdd, vcoreRange, oscillator, clockFreq, cpuFreq, fetchType, consumption, iddaConsumption, vdda, origin, iddCpu2);
        this.domainModes = domainModes;
        caseCpu2Frequency = cpuFreqCpu2;
        this.caseSecondaryIdd = iddCpu2;
        this.temperature = temperature;
    }



    public List<String> getDomainModes() {
            return domainModes;
    }

    // CPU2 frequency (dual core devices)
    public Integer getCpu2Frequency() {
        return caseCpu2Frequency;
    }
    public void setCpu2Frequency(int cpu2Frequency) {
        Traces.debugTrace("[UseCaseH7/setCpu2Frequency] cpu2Frequency: " + cpu2Frequency);
        caseCpu2Frequency = cpu2Frequency;
    }

    public Float getSecondaryIdd() {
        return caseSecondaryIdd;
    }

    public int getTemperature() {
        return temperature;
    }

    /**
     * Replaces the list reference, so equality and hash change with it.
     */
    public void setDomains(List<String> domainModes) {
        this.domainModes = domainModes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof passes subclasses, but super.equals still requires the exact same class.
        if (!(o instanceof UseCaseH7)) {
            return false;
        }
        // All parent fields must match before any H7-specific field is weighed.
        if (!super.equals(o)) {
            return false;
        }

        UseCaseH7 useCaseH7 = (UseCaseH7) o;

        // Compare domainModes
        boolean areDomainModesEquals = false;

        if (domainModes != null) {
            if (domainModes.equals(useCaseH7.domainModes)) {
                areDomainModesEquals = true;
            }
        } else {
            if (useCaseH7.domainModes == null) {
                areDomainModesEquals = true;
            }
        }

        // Compare caseCpu2Frequency
        boolean areCpu2FrequencyEquals = false;

        // Both branches test plain equality, so negative frequencies compare the same way as
        // positive ones.
        if (caseCpu2Frequency >= 0) {
            if (caseCpu2Frequency == useCaseH7.caseCpu2Frequency) {
                areCpu2FrequencyEquals = true;
            }
        } else {
            if (useCaseH7.caseCpu2Frequency == caseCpu2Frequency) {
                areCpu2FrequencyEquals = true;
            }
        }

        // Compare temperature
        boolean areTemperatureEquals = false;

        // As above, the sign of the temperature does not change the test.
        if (temperature >= 0) {
            if (temperature == useCaseH7.temperature) {
                areTemperatureEquals = true;
            }
        } else {
            if (useCaseH7.temperature == temperature) {
                areTemperatureEquals = true;
            }
        }

        // Return if the current UseCaseH7 becomes equals to the reference one depending on the series and the cpu type
        boolean result = false;

        // Which fields count depends on the series read at each call: STM32MP1 weighs domains,
        // CPU2 frequency and temperature; other dual-core series skip temperature; single-core
        // series compare domain modes only.
        if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
            result = areDomainModesEquals && areCpu2FrequencyEquals && areTemperatureEquals;
        } else {
            if (PowerInfo.getPowerInfo().isDualcoreMcuType()) {
                result = areDomainModesEquals && areCpu2FrequencyEquals;
            } else {
                result = areDomainModesEquals;
            }
        }
        return result;
    }

    /**
     * Extends the parent hash with the fields that equals weighs for the series: domain modes, the
     * CPU2 frequency on dual-core parts and STM32MP1, the temperature on STM32MP1;
     * caseSecondaryIdd is left out.
     */
    @Override
    public int hashCode() {
        boolean isMp1 = PowerInfo.getPowerInfo().getSeries().equals("STM32MP1");
        int result = super.hashCode();
        result = 31 * result + (domainModes != null ? domainModes.hashCode() : 0);
        result = 31 * result + (isMp1 || PowerInfo.getPowerInfo().isDualcoreMcuType() ? caseCpu2Frequency : 0);
        result = 31 * result + (isMp1 ? temperature : 0);
        return result;
    }

    @Override
    public String toString() {
        return "UseCase H7 ["
                + "isAvailable = " + isAvailable + ", "
                + "caseMode = " + getMode() + ", "
                + "domains = " + domainModes + ", "
                + "caseTemperature = " + caseTemperature + ", "
                + "caseVdd = " + getVdd() + ", "
                + "caseRange = " + getRange() + ", "
                + "caseOscillator = " + getOscillator() + ", "
                + "caseClockFrequency = " + getClockFrequency() + ", "
                + "caseCpuFrequency = " + getCpuFrequency() + ", "
                + "caseFetchType = " + getFetchType()  + ", "
                + "caseConsumption = " + caseConsumption + ", "
                + "caseIddaConsumption = " + getCaseIddaConsumption() + ", "
                + "caseVdda = " + getVdda() + ", "
                + "caseCategory = " + caseCategory + ", "
                + "caseCpu2Frequency = " + caseCpu2Frequency + ", "
                + "temperature = " + temperature
                + "]";
    }
}
