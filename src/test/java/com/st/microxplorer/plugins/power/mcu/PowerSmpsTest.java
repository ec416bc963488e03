package com.st.microxplorer.plugins.power.mcu;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class PowerSmpsTest {

    @After
    public void resetSmps() {
        PowerSmps.getPowerSmps().reset();
    }

    /**
     * 10 mA on a 1.2 V output from 3.3 V at 90 % plus 500 nA quiescent: 10 * 1.2 / (3.3 * 0.9)
     * mA + 500 nA on the input; the 10 mA are kept as the consumption without SMPS.
     */
    @Test
    public void convertsConfigurationCurrentToInputCurrent() {
        PowerSmps smps = PowerSmps.getPowerSmps();
        smps.update("SMPS1", 3.3f, 100f, 500f, 1.2f, 90, "EXTERNAL");

        float input = smps.computeStepConsumptionWithSmpsWithoutPeripherals(10000000f, "VOS1");

        assertEquals(10000000f * 1.2f / (3.3f * 0.9f) + 500f, input, 1f);
        assertEquals(10000000f, smps.getConsumptionWithoutSmps(), 0f);
    }
}
