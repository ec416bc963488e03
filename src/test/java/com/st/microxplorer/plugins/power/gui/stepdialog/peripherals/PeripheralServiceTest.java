package com.st.microxplorer.plugins.power.gui.stepdialog.peripherals;

import static org.junit.Assert.assertEquals;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PeripheralServiceTest {

    /**
     * USART1 and ADC1 checked on STM32L476RGTx in RUN, Range2-Low, 48 MHz, 1.8 V: the digital part
     * is their Range2-Low figures (3403 + 1992) nA/MHz x 48 MHz, the analog part the 210 µA of ADC1
     * at 3.3 V scaled to 1.8 V; the unchecked peripherals and the Range1-High figures do not count.
     */
    @Test
    public void sumsTheCheckedPeripheralsAtTheStepSettings() {
        PowerInfo.getPowerInfo().setSingletonFields("STM32L4", "STM32L4x6", "STM32L476RGTx", "STM32L476RGTx");
        PeripheralService service = new PeripheralService();
        List<String> checked = Arrays.asList("USART1", "ADC1");

        assertEquals(258960.0F, service.computeDigitalConsumption(checked, "RUN", "Range2-Low", "48 MHz"), 1.0F);
        assertEquals(210000.0F * 1.8F / 3.3F, service.computeAnalogConsumption(checked, "RUN", "Range2-Low", 1.8F),
                1.0F);
    }
}
