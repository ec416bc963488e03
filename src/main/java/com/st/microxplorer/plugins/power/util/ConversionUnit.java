package com.st.microxplorer.plugins.power.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Conversions between numbers and "value unit" texts.
 * Base units of the numbers: currents in nA, frequencies in Hz, durations in ms, wattages in nW,
 * battery lives in hours.
 */
public class ConversionUnit {

    private static final String[] CURRENT_UNITS = {"nA", "\u00b5A", "mA", "A"};
    private static final double[] CURRENT_FACTORS = {1, 1e3, 1e6, 1e9};

    private static final String[] FREQUENCY_UNITS = {"Hz", "kHz", "MHz"};
    private static final double[] FREQUENCY_FACTORS = {1, 1e3, 1e6};

    private static final String[] TIME_UNITS = {"\u00b5s", "ms", "s"};
    private static final double[] TIME_FACTORS = {1e-3, 1, 1e3};

    private static final String[] WATTAGE_UNITS = {"nW", "\u00b5W", "mW", "W"};
    private static final double[] WATTAGE_FACTORS = {1, 1e3, 1e6, 1e9};

    /** A month is a twelfth of a 365-day year. */
    private static final String[] LIFE_UNITS = {"hours", "days", "months", "years"};
    private static final double[] LIFE_FACTORS = {1, 24, 730, 8760};

    private static final int DIGITS = 2;
    private static final int HIGH_PRECISION_DIGITS = 4;

    /**
     * Private constructor to avoid instantiation
     */
    private ConversionUnit() {
        throw new AssertionError();
    }

    /**
     * @param current current in nA
     * @return the current in the largest fitting unit, 2 decimals rounded, e.g. "12.5 µA"
     */
    public static String consumptionStringConversion(float current) {
        return format(current, CURRENT_UNITS, CURRENT_FACTORS, DIGITS, RoundingMode.HALF_UP);
    }

    /**
     * @param current current in nA
     * @return the current with 4 decimals rounded, e.g. "1.2346 mA"
     */
    public static String consumptionStringConversionHighPrecision(float current) {
        return format(current, CURRENT_UNITS, CURRENT_FACTORS, HIGH_PRECISION_DIGITS, RoundingMode.HALF_UP);
    }

    /**
     * @param current current in nA
     * @return the current with 2 decimals cut off (not rounded), e.g. "1.23 mA" for 1.239 mA
     */
    public static String consumptionStringConversionTruncated(float current) {
        return format(current, CURRENT_UNITS, CURRENT_FACTORS, DIGITS, RoundingMode.DOWN);
    }

    /**
     * @param current a current text "value unit" with unit nA, µA, mA or A
     * @return the current in nA
     * @throws NumberFormatException if the value or the unit cannot be read
     */
    public static float consumptionFloatConversion(String current) {
        return parse(current, CURRENT_UNITS, CURRENT_FACTORS);
    }

    /**
     * @param frequency a frequency text "value unit" with unit Hz, kHz or MHz, e.g. "48 MHz"
     * @return the frequency in Hz
     * @throws NumberFormatException if the value or the unit cannot be read
     */
    public static float frequencyFloatConversion(String frequency) {
        return parse(frequency, FREQUENCY_UNITS, FREQUENCY_FACTORS);
    }

    /**
     * @param time duration in ms
     * @return the duration in µs, ms or s, 2 decimals rounded, e.g. "1.5 s"
     */
    public static String timeStringConversion(float time) {
        return format(time, TIME_UNITS, TIME_FACTORS, DIGITS, RoundingMode.HALF_UP);
    }

    /**
     * @param time a duration text "value unit" with unit µs, ms or s, e.g. "1.5 s"
     * @return the duration in ms
     * @throws NumberFormatException if the value or the unit cannot be read
     */
    public static float timeFloatConversion(String time) {
        return parse(time, TIME_UNITS, TIME_FACTORS);
    }

    /**
     * @param wattage wattage in nW (a current in nA times a voltage in V)
     * @return the wattage in nW, µW, mW or W, 4 decimals rounded, e.g. "12.5 mW"
     */
    public static String wattageStringConversionHighPrecision(Float wattage) {
        return format(wattage, WATTAGE_UNITS, WATTAGE_FACTORS, HIGH_PRECISION_DIGITS, RoundingMode.HALF_UP);
    }

    /**
     * @param hours battery life in hours
     * @return the life in hours, days, months or years, 2 decimals rounded, e.g. "1.25 years"
     */
    public static String getBatteryLifeEstimation(float hours) {
        return format(hours, LIFE_UNITS, LIFE_FACTORS, DIGITS, RoundingMode.HALF_UP);
    }

    /**
     * Writes the value in the largest unit not above it (the first unit below the first factor).
     */
    private static String format(float value, String[] units, double[] factors, int digits,
            RoundingMode roundingMode) {
        int index = 0;
        while (index + 1 < factors.length && Math.abs(value) >= factors[index + 1]) {
            index++;
        }
        BigDecimal scaled = BigDecimal.valueOf(value / factors[index]).setScale(digits, roundingMode);
        return scaled.stripTrailingZeros().toPlainString() + " " + units[index];
    }

    private static float parse(String text, String[] units, double[] factors) {
        String[] parts = text.trim().split("\\s+");
        double value = Double.parseDouble(parts[0]);
        String unit = parts.length > 1 ? parts[1] : "";
        for (int i = 0; i < units.length; i++) {
            if (units[i].equals(unit)) {
                return (float) (value * factors[i]);
            }
        }
        Traces.errorTrace("[ConversionUnit/parse] unknown unit in: " + text);
        throw new NumberFormatException("Unknown unit in: " + text);
    }
}
