/*
 * Tests UseCaseList on records built here, each use case as one array of eleven values. In order
 * these are mode, range, oscillator, clock, CPU frequency, memory, Vdd, consumption, a zero, Vdd
 * again and a source; makeUseCaseList takes all the arrays joined into one flat list. The tests
 * check which records are kept, how filters and their resets narrow and widen the available use
 * cases, and the linear interpolation of consumption over CPU frequency.
 */
package com.st.microxplorer.plugins.power.mcu.usecaselist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UseCaseListTest {

    /** Flat records of makeUseCaseList, one use case per array. */
    private static List<Object> records(Object[]... useCases) {
        // The arrays are joined with nothing between them, so use cases are told apart only by
        // their fixed count of values.
        List<Object> records = new ArrayList<Object>();
        for (Object[] useCase : useCases) {
            records.addAll(Arrays.asList(useCase));
        }
        return records;
    }

    private static Object[] run(String range, String oscillator, int clock, int cpu, float vdd, float idd) {
        return new Object[] {"RUN", range, oscillator, clock, cpu, "Flash-ART", vdd, idd, 0f, vdd, "DatasheetAndPCC"};
    }

    private static final Object[] STOP2 =
        {"STOP2", "NoRange", "n/a", 0, 0, "n/a", 3.3f, 1300f, 0f, 3.3f, "DatasheetAndPCC"};

    /**
     * A record with zero consumption and one equal to an earlier record but for its consumption
     * are dropped.
     */
    @Test
    public void zeroConsumptionAndDuplicateRecordsAreDropped() {
        UseCaseList list = new UseCaseList();
        // The second record repeats the first with 9100000 instead of 9000000, and the third has
        // zero consumption. Both are dropped, leaving the first RUN record and STOP2.
        list.makeUseCaseList(records(
                run("Range1-High", "HSE-PLL", 8000000, 80000000, 3.3f, 9000000f),
                run("Range1-High", "HSE-PLL", 8000000, 80000000, 3.3f, 9100000f),
                run("Range2-Low", "MSI", 24000000, 24000000, 3.3f, 0f),
                STOP2));

        assertEquals(2, list.getNumberUseCases());
        assertEquals(2, list.getNumberOfAvailableUseCases());
    }

    /**
     * Filters narrow the available use cases (texts ignoring case); resetting one brings back what
     * it alone excluded and keeps the others applied.
     */
    @Test
    public void resetClearsOneFilterAndReappliesTheOthers() {
        UseCaseList list = new UseCaseList();
        list.makeUseCaseList(records(
                run("Range1-High", "HSE-PLL", 8000000, 80000000, 3.3f, 9000000f),
                run("Range1-High", "HSE-PLL", 8000000, 48000000, 3.3f, 5600000f),
                run("Range1-High", "HSE-PLL", 8000000, 80000000, 1.8f, 8900000f),
                run("Range2-Low", "MSI", 24000000, 24000000, 3.3f, 2300000f),
                STOP2));

        // Lowercase "run" matches RUN. The VDD filter drops the 1.8 V record and the OSCILLATOR
        // filter drops the MSI one, leaving the 80 MHz and 48 MHz records; the field name
        // "cpu_frequency" also matches regardless of case.
        list.applyFilter("MODE", "run");
        list.applyFilter("VDD", 3.3f);
        list.applyFilter("OSCILLATOR", "HSE-PLL");
        assertEquals(2, list.getNbValidUseCases());
        assertEquals(Arrays.asList(80000000, 48000000), list.getAvailableListOf("cpu_frequency"));

        // With the oscillator filter reset the MSI record returns, so three RUN records at 3.3 V
        // are available.
        list.resetFilter("OSCILLATOR");
        assertEquals(Arrays.asList("HSE-PLL", "MSI"), list.getAvailableListOf("OSCILLATOR"));
        assertEquals(3, list.getNumberOfAvailableUseCases());

        // Resetting MODE brings STOP2 back. VDD stays filtered, so only 3.3 V is listed, and the
        // reset MODE field reads as an empty string.
        list.resetFilter("MODE");
        assertEquals(Arrays.asList("RUN", "STOP2"), list.getAvailableListOf("MODE"));
        assertEquals(Arrays.asList(3.3f), list.getAvailableListOf("VDD"));
        assertEquals("", list.getCurrentFieldValue("MODE"));
    }

    /**
     * The consumption at a CPU frequency between two use cases of the oscillator is on the line
     * between them; the ranges lie between consecutive frequencies.
     */
    @Test
    public void interpolatesConsumptionOverCpuFrequency() {
        UseCaseList list = new UseCaseList();
        list.makeUseCaseList(records(
                run("Range1-High", "HSE-PLL", 8000000, 16000000, 3.3f, 2000000f),
                run("Range1-High", "HSE-PLL", 8000000, 64000000, 3.3f, 6800000f),
                run("Range1-High", "HSE-PLL", 8000000, 32000000, 3.3f, 3600000f),
                run("Range2-Low", "MSI", 24000000, 24000000, 3.3f, 1800000f),
                STOP2));
        list.applyFilter("MODE", "RUN");

        // The records are given out of frequency order. 48 MHz lies between 32 MHz and 64 MHz, so
        // 3600000 + (48 - 32) / (64 - 32) * (6800000 - 3600000) = 5200000.
        assertEquals(5200000f, list.getInterpolatedConsumption("HSE-PLL", 48000000f), 0.5f);

        // With only HSE-PLL left, the ranges come from its sorted frequencies 16, 32 and 64 MHz,
        // one range for each consecutive pair.
        list.applyFilter("OSCILLATOR", "HSE-PLL");
        assertTrue(list.checkInterpolationPoints());
        list.buildInterpolationRanges();
        assertEquals("<html>CPU frequency<br>16000000 Hz - 32000000 Hz<br>32000000 Hz - 64000000 Hz</html>",
                list.getRangesForInterpolationHtml("CPU frequency"));
    }
}
