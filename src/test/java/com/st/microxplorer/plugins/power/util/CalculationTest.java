package com.st.microxplorer.plugins.power.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class CalculationTest {

    @Test
    public void averageCurrentIsWeightedByDuration() {
        // 10 mA for 1 ms then 1 µA for 9 ms: (1e7 * 1 + 1e3 * 9) / 10 nA
        float average = Calculation.averageCurrentResultOnLists(Arrays.asList(1e7f, 1e3f), Arrays.asList(1f, 9f));
        assertEquals(1000900f, average, 0.5f);
    }

    @Test
    public void batteryLifeCountsSelfDischarge() {
        // 1000 mAh drained by 1 mA and by 7.3 %/month (0.1 mA): 1000 / 1.1 h
        float hours = Calculation.getBatteryLifeEstimation(1000f, 7.3f, 1e6f);
        assertEquals(909.09f, hours, 0.01f);
        assertEquals("1.25 months", ConversionUnit.getBatteryLifeEstimation(hours));
        assertEquals("4.17 days", ConversionUnit.getBatteryLifeEstimation(100f));
        assertEquals("2 years", ConversionUnit.getBatteryLifeEstimation(17520f));
    }

    @Test
    public void averageDmipsIsWeightedByDurationAndCappedForF1() {
        // 1.25 DMIPS/MHz at 72 MHz for 1 ms then at 8 MHz for 3 ms: (90 + 10 * 3) / 4
        float dmips = Calculation.calculateAverageDmips(Arrays.asList(1.25f, 1.25f), Arrays.asList(1f, 3f),
                Arrays.asList(72f, 8f));
        assertEquals(30f, dmips, 1e-4f);
        assertEquals(30f, Calculation.capF1Dmips(dmips), 0f);
        assertEquals(90f, Calculation.capF1Dmips(112.5f), 0f);
    }
}
