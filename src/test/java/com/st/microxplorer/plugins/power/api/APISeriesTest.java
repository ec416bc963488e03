/*
 * Loads the series.xml shipped in the main resources through APISeries and checks what
 * getSeriesData returns for STM32L4 and STM32WB. For STM32L4 it checks the power modes, operating
 * modes with their ranges and next modes, lines, dies and datasheets. For STM32WB it checks the
 * SMPS modes with their conditions. Two more tests give a missing file and a malformed file and
 * expect FileNotFoundException and DbException.
 */
package com.st.microxplorer.plugins.power.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.util.DbException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loading of series.xml and reading of a series through APISeries.
 */
public class APISeriesTest
{
    /**
     * A relative path, so the tests must run from the project root.
     */
    private static final String SERIES_FILE = "src/main/resources/db/plugins/power/series.xml";
    /**
     * Node path passed with each series name to getSeriesData to select the Series elements under
     * AllSeries.
     */
    private static final String SERIES_NODES = "//AllSeries/Series";

    /**
     * Gives each test a fresh directory for the files of the error cases.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void seriesGivesItsModesLinesAndSmpsModes() throws Exception
    {
        // The STM32L4 range rule reads the current MCU
        MxSystem.getMxSystem().newProject("STM32L476RGTx");
        APISeries api = new APISeries();
        api.loadAllSeries(SERIES_FILE);

        AllSeriesSeries l4 = api.getSeriesData("STM32L4", SERIES_NODES);
        assertEquals("STM32L4", l4.getName());
        List<String> powerModes = new ArrayList<String>();
        for (AllSeriesPowerMode mode : l4.getModes())
        {
            powerModes.add(mode.getModeName());
        }
        assertEquals(Arrays.asList("RUN", "SLEEP", "LPRUN", "LPSLEEP", "STOP0", "STOP1", "STOP2",
                "STANDBY", "SHUTDOWN"), powerModes);

        // Operating modes have their own order: index 1 is LPRUN here, while getModes has SLEEP at
        // index 1.
        AllSeriesOperatingPowerMode run = l4.getOperatingModes().get(0);
        assertEquals("RUN", run.getKey());
        // Range1-Boost and Range1-Normal are dropped on STM32L4
        assertEquals(Arrays.asList("Range1-High", "Range2-Low"), run.getRanges());
        AllSeriesOperatingPowerMode lpRun = l4.getOperatingModes().get(1);
        assertEquals("LPRUN", lpRun.getModeName());
        assertEquals(Arrays.asList("LPR"), lpRun.getRanges());
        assertEquals(Arrays.asList("RUN", "LPRUN", "LPSLEEP", "STOP1", "STANDBY", "SHUTDOWN"),
                lpRun.getNextKeys());
        AllSeriesOperatingPowerMode stop2 = l4.getOperatingModes().get(6);
        assertEquals("STOP2", stop2.getKey());
        // A mode without ranges yields an empty list, not null.
        assertTrue(stop2.getRanges().isEmpty());

        AllSeriesLine line = l4.getLines().get(0);
        assertEquals("STM32L4x6", line.getName());
        AllSeriesDatasheets datasheet = line.getDies().get(0).getDatasheets().get(0);
        assertEquals("DS10198", datasheet.getDocID());
        assertEquals(Arrays.asList("STM32L476RGTx"), datasheet.getPartNumbers());
        // A series with no SMPS data gives an empty SMPS list.
        assertTrue(l4.getSmpsModes().isEmpty());

        // Series names match whatever the case
        List<SmpsMode> smpsModes = api.getSeriesData("stm32wb", SERIES_NODES).getSmpsModes();
        assertEquals(3, smpsModes.size());
        SmpsMode off = smpsModes.get(2);
        assertEquals("SMPS_OFF", off.getName());
        // Comparing the keys against a list checks their order too, so getConditions must keep the
        // order the conditions are read in.
        assertEquals(Arrays.asList("STOP2", "STANDBY", "SHUTDOWN"),
                new ArrayList<String>(off.getConditions().keySet()));
        assertEquals(Arrays.asList("NoRange"), off.getConditions().get("STANDBY"));
        // The second next mode of SMPS_OFF carries a single condition: RUN, limited to Range1 and
        // Range2.
        SmpsMode next = off.getNextModes().get(1);
        assertEquals("SMPS_BYPASS", next.getName());
        Map<String, List<String>> nextConditions = next.getConditions();
        assertEquals(1, nextConditions.size());
        assertEquals(Arrays.asList("Range1", "Range2"), nextConditions.get("RUN"));
    }

    @Test(expected = FileNotFoundException.class)
    public void missingFileGivesFileNotFoundException() throws Exception
    {
        // The temporary folder starts empty, so this path names no file.
        new APISeries().loadAllSeries(new File(folder.getRoot(), "series.xml").getPath());
    }

    @Test(expected = DbException.class)
    public void malformedFileGivesDbException() throws Exception
    {
        File file = folder.newFile("series.xml");
        Writer writer = new FileWriter(file);
        // The Series element is never closed, so the XML is not well formed.
        writer.write("<AllSeries><Series Name=\"STM32L4\"></AllSeries>");
        writer.close();

        new APISeries().loadAllSeries(file.getPath());
    }
}
