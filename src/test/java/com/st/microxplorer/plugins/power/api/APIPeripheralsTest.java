package com.st.microxplorer.plugins.power.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class APIPeripheralsTest {

    /**
     * The lines with the same mode list form one group, in the order of their first line, whatever
     * lines come between; a group's peripheral modes are the ranges of its entries, none for the
     * entries without range.
     */
    @Test
    public void groupsTheEntriesByPowerModes() throws Exception {
        File file = new File(System.getProperty("user.home"), "peripherals-test.csv");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), Arrays.asList(
                "# test data",
                "MODES;PERIPHERAL;DOMAIN;RANGE;DIGITAL;ANALOG;UNIT",
                "RUN,SLEEP;USART1;;Range1;4000;0;nA/MHz",
                "STOP0,STOP2;RTC;;;300;0;nA",
                "RUN,SLEEP;ADC1;;Range2;2000;200000;nA/MHz"), StandardCharsets.UTF_8);

        APIPeripherals peripherals = new APIPeripherals();
        peripherals.loadPeripherals(file.getPath());
        List<DiePeripheralPowerModes> groups = peripherals.getPowerModesGroups();

        assertEquals(2, groups.size());
        assertTrue(groups.get(0).contains("SLEEP"));
        assertFalse(groups.get(0).contains("STOP2"));
        assertEquals(Arrays.asList("Range1", "Range2"), groups.get(0).getPeripheralModes());
        assertEquals(2, groups.get(0).getConsumptions().size());
        assertTrue(groups.get(1).contains("STOP2"));
        assertTrue(groups.get(1).getPeripheralModes().isEmpty());
        assertEquals("RTC", groups.get(1).getConsumptions().get(0).getPeripheralName());
    }
}
