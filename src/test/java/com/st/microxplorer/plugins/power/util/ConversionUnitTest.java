/*
 * Checks ConversionUnit, which writes currents in nA, frequencies in Hz, durations in ms and
 * wattage in nW as text with a unit, and reads current and frequency text back into numbers.
 */
package com.st.microxplorer.plugins.power.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConversionUnitTest {

    @Test
    public void valuesAreWrittenInTheirUnitAndReadBack() {
        // currents in nA
        assertEquals("350 nA", ConversionUnit.consumptionStringConversion(350f));
        assertEquals("12.5 \u00b5A", ConversionUnit.consumptionStringConversion(12500f));
        // 1239000 nA is 1.239 mA: two decimals round it to 1.24, the truncated form cuts it to
        // 1.23, and the high precision form keeps three decimals.
        assertEquals("1.24 mA", ConversionUnit.consumptionStringConversion(1239000f));
        assertEquals("1.23 mA", ConversionUnit.consumptionStringConversionTruncated(1239000f));
        assertEquals("1.239 mA", ConversionUnit.consumptionStringConversionHighPrecision(1239000f));
        assertEquals("2 A", ConversionUnit.consumptionStringConversion(2e9f));
        for (float current : new float[] {350f, 12500f, 1200000f, 2e9f}) {
            String text = ConversionUnit.consumptionStringConversion(current);
            // Each current must read back from its own text to within a millionth of its value.
            assertEquals(text, current, ConversionUnit.consumptionFloatConversion(text), current * 1e-6f);
        }

        // frequencies in Hz, as the step dialog and the sequence table write them
        assertEquals(48e6f, ConversionUnit.frequencyFloatConversion("48 MHz"), 0f);
        assertEquals(48e6f, ConversionUnit.frequencyFloatConversion("48.0 MHz"), 0f);
        assertEquals(32768f, ConversionUnit.frequencyFloatConversion("32.768 kHz"), 0f);
        assertEquals(64e6f, ConversionUnit.frequencyFloatConversion("64000000.0 Hz"), 0f);

        // durations in ms
        assertEquals("500 \u00b5s", ConversionUnit.timeStringConversion(0.5f));
        // 0.5 ms is written in µs, 250 ms stays in ms, and 1500 ms becomes 1.5 s.
        assertEquals("250 ms", ConversionUnit.timeStringConversion(250f));
        assertEquals("1.5 s", ConversionUnit.timeStringConversion(1500f));

        // wattage in nW; the step dialog reads the number in front of the unit
        String wattage = ConversionUnit.wattageStringConversionHighPrecision(12.5e6f);
        assertEquals("12.5 mW", wattage);
        assertEquals(12.5f, Float.parseFloat(wattage.split(" ")[0]), 0f);
    }

    @Test(expected = NumberFormatException.class)
    public void unknownUnitIsRejected() {
        // A unit that is not a current makes the parse throw NumberFormatException.
        ConversionUnit.consumptionFloatConversion("3 mV");
    }
}
