/*
 * Checks the PowerInfo data set of each shipped MCU loaded through loadMcu. It covers the flags,
 * datasheet reference and lists after loading, the use cases that choosing a temperature and a Vdd
 * loads, a filter and its undoing, and a CSV save and reload in the folder named by pcc.logFolder.
 * An appender on the Traces logger collects ERROR events, so loading must log none. choose must
 * run before the use cases are counted, because isIncomplete stays true until it has.
 */
package com.st.microxplorer.plugins.power.mcu;

import static com.st.microxplorer.plugins.power.PluginStart.loadMcu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.plugins.power.util.Traces;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class PowerInfoTest {

    /** Sets the first temperature and Vdd of the lists, which loads the use cases. */
    private static void choose(PowerInfo powerInfo) {
        // The temperature is set before the Vdd; the Vdd list entries are parsed with
        // Float.valueOf.
        powerInfo.setTemperature(powerInfo.getTemperatureList().get(0));
        powerInfo.setVdd(Float.valueOf(powerInfo.getVddList().get(0)));
    }

    /**
     * Each shipped MCU loads its flags, datasheet, SMPS and lists, with no error logged; choosing
     * the Vdd completes the configuration and reloads every use case (the zero row of
     * STM32L476RGTx dropped, STM32MP1 at 25 °C only), undoing a filter.
     */
    @Test
    public void shippedMcusLoadTheirDataSets() throws Exception {
        // name, dual core, domains, SMPS, RF, examples, use cases
        Object[][] expected = {
            {"STM32L476RGTx", false, false, false, false, false, 19},
            {"STM32H743ZITx", false, true, false, false, false, 15},
            {"STM32H745ZITx", true, true, true, false, true, 13},
            {"STM32WB55RGVx", false, false, true, true, false, 17},
            {"STM32MP157CAAx", true, true, false, false, false, 10},
        };
        List<Object> errors = new ArrayList<>();
        // A single list gathers the errors for all the MCUs, and it is checked only after the
        // loop.
        Logger.getLogger(Traces.class.getName()).addAppender(new AppenderSkeleton() {
            @Override
            protected void append(LoggingEvent event) {
                // Events below ERROR, such as warnings, are not collected.
                if (event.getLevel().isGreaterOrEqual(Level.ERROR)) {
                    errors.add(event.getMessage());
                }
            }

            @Override
            public boolean requiresLayout() {
                return false;
            }

            @Override
            public void close() {
            }
        });
        for (Object[] mcu : expected) {
            String name = (String) mcu[0];
            PowerInfo powerInfo = loadMcu(name);

            assertEquals(name, mcu[1], powerInfo.isDualcoreMcuType());
            assertEquals(name, mcu[2], powerInfo.isPowerDomainsMcuType());
            assertEquals(name, mcu[3], powerInfo.isMcuWithSmps());
            // The static SMPS check on the series and name must agree with the instance flag and
            // with whether the default SMPS list is empty.
            assertEquals(name, mcu[3], PowerInfo.isMcuWithSmps(powerInfo.getSeries(), name));
            assertEquals(name, mcu[3], !powerInfo.getDefaultSmpsList().isEmpty());
            assertEquals(name, mcu[4], powerInfo.isMcuWithRf());
            assertEquals(name, mcu[5], powerInfo.isExamplesFeatureSupported());
            // The reference must read "DS", digits, " Rev ", digits.
            assertTrue(name, powerInfo.getDatasheetDocIDAndRevision().matches("DS\\d+ Rev \\d+"));
            assertTrue(name, powerInfo.isIncomplete());

            choose(powerInfo);
            assertFalse(name, powerInfo.isIncomplete());
            assertEquals(name, mcu[6], powerInfo.getNumberOfAvailableUseCases());
            String fetchType = (String) powerInfo.getAvailableListOf("FETCH_TYPE").get(0);
            assertTrue(name, powerInfo.getDmipsFactor(fetchType) > 0);

            // Filtering on MODE RUN must drop some use cases; setting the same Vdd again reloads
            // them all, back to the table's count.
            powerInfo.applyFilter("MODE", "RUN");
            assertTrue(name, powerInfo.getNumberOfAvailableUseCases() < (Integer) mcu[6]);
            powerInfo.setVdd(powerInfo.getVdd());
            assertEquals(name, mcu[6], powerInfo.getNumberOfAvailableUseCases());
        }
        assertEquals(Collections.emptyList(), errors);
    }

    @Test(expected = FileNotFoundException.class)
    public void mcuWithoutDataSetIsNotFound() throws Exception {
        // STM32F401RETx has no data set, so loading it must throw FileNotFoundException.
        loadMcu("STM32F401RETx");
    }

    /**
     * The use cases saved into the log folder load back (here without their last row) and save
     * the same rows, for the flat layout and the STM32MP1 layout.
     */
    @Test
    public void savedUseCasesLoadBack() throws Exception {
        File logFolder = new File(System.getProperty("user.home"), "pcc-log");
        logFolder.mkdirs();
        // Points saveUseCasesFile at a folder under the user home; the finally block clears the
        // property so it does not reach other tests.
        System.setProperty("pcc.logFolder", logFolder.getPath());
        try {
            for (String name : new String[] {"STM32L476RGTx", "STM32MP157CAAx"}) {
                PowerInfo powerInfo = loadMcu(name);
                choose(powerInfo);
                File saved = new File(logFolder, name + "_UseCases.csv");
                powerInfo.saveUseCasesFile();
                List<String> lines = Files.readAllLines(saved.toPath());
                // The file holds one line more than there are use cases, so for STM32L476RGTx 19
                // use cases give 20 lines.
                assertEquals(name, powerInfo.getNumberOfAvailableUseCases() + 1, lines.size());

                File edited = new File(logFolder, "edited.csv");
                Files.write(edited.toPath(), lines.subList(0, lines.size() - 1));
                powerInfo.loadUseCasesFile(edited.getPath());
                // Loading the edited file, with its last line dropped, leaves one use case fewer:
                // for STM32L476RGTx, 20 lines are saved, 19 are written and 18 use cases load.
                assertEquals(name, lines.size() - 2, powerInfo.getNumberOfAvailableUseCases());
                powerInfo.saveUseCasesFile();
                // Saving again overwrites the same file, which must then equal the saved lines
                // without the dropped one.
                assertEquals(name, lines.subList(0, lines.size() - 1), Files.readAllLines(saved.toPath()));
            }
        } finally {
            System.clearProperty("pcc.logFolder");
        }
    }
}
