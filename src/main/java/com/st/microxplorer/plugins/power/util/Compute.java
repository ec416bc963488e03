package com.st.microxplorer.plugins.power.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic on displayed values.
 */
public class Compute {

    /**
     * Private constructor to avoid instantiation
     */
    private Compute() {
        throw new AssertionError();
    }

    /**
     * Multiplies in decimal, so that 3.7 times 3 gives 11.1 and not 11.099999.
     *
     * @param value decimal value
     * @param factor whole factor
     * @return value times factor
     */
    public static Float multiply(Float value, Integer factor) {
        return new BigDecimal(value.toString()).multiply(BigDecimal.valueOf(factor.longValue())).floatValue();
    }

    /**
     * @param value value to round
     * @param digits number of decimals
     * @return the value rounded half up to the given decimals, e.g. "85.13"
     */
    public static String round2Digits(float value, int digits) {
        return new BigDecimal(Float.toString(value)).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }
}
