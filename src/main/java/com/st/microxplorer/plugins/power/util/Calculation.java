package com.st.microxplorer.plugins.power.util;

import java.util.Collections;
import java.util.List;

/**
 * Results computed over the steps of a sequence.
 * Currents are in nA, battery capacities in mAh, self-discharges in % per month, battery lives in hours.
 */
public class Calculation {

    /** Hours in a month, a twelfth of a 365-day year. */
    private static final float HOURS_PER_MONTH = 730f;

    /** Highest DMIPS of the STM32F1 series: 1.25 DMIPS/MHz at 72 MHz. */
    private static final float F1_MAX_DMIPS = 90f;

    /**
     * Private constructor to avoid instantiation
     */
    private Calculation() {
        throw new AssertionError();
    }

    /**
     * @param currents current of each step
     * @param durations duration of each step, in the same order
     * @return the time-weighted average current: sum(current * duration) / sum(duration)
     */
    public static float averageCurrentResultOnLists(List<Float> currents, List<Float> durations) {
        double charge = 0;
        double time = 0;
        for (int i = 0; i < currents.size(); i++) {
            charge += currents.get(i) * durations.get(i);
            time += durations.get(i);
        }
        return (float) (charge / time);
    }

    /**
     * @param values a non-empty list
     * @return the smallest value
     */
    public static float minFloatInList(List<Float> values) {
        return Collections.min(values);
    }

    /**
     * @param dmipsFactors DMIPS per MHz of each step
     * @param durations duration of each step
     * @param cpuFrequenciesMHz CPU frequency of each step in MHz
     * @return the time-weighted average of dmipsFactor * cpuFrequency
     */
    public static float calculateAverageDmips(List<Float> dmipsFactors, List<Float> durations,
            List<Float> cpuFrequenciesMHz) {
        double dmipsTime = 0;
        double time = 0;
        for (int i = 0; i < dmipsFactors.size(); i++) {
            dmipsTime += dmipsFactors.get(i) * cpuFrequenciesMHz.get(i) * durations.get(i);
            time += durations.get(i);
        }
        return (float) (dmipsTime / time);
    }

    /**
     * Battery life = capacity / (average current + self-discharge current), where the
     * self-discharge current takes selfDischarge % of the capacity per month.
     *
     * @param capacity battery capacity in mAh
     * @param selfDischarge self-discharge in % of the capacity per month
     * @param averageCurrent average current drawn, in nA
     * @return the battery life in hours
     */
    public static float getBatteryLifeEstimation(float capacity, float selfDischarge, float averageCurrent) {
        float averageCurrentMilliAmps = averageCurrent / 1000000f;
        float selfDischargeMilliAmps = capacity * selfDischarge / 100f / HOURS_PER_MONTH;
        return capacity / (averageCurrentMilliAmps + selfDischargeMilliAmps);
    }

    /**
     * @param dmips average DMIPS of a STM32F1 sequence
     * @return the DMIPS, limited to what a STM32F1 can deliver (90)
     */
    public static float capF1Dmips(float dmips) {
        return Math.min(dmips, F1_MAX_DMIPS);
    }
}
