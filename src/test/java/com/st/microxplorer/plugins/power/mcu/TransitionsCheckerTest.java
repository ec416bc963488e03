/*
 * Checks PowerInfo's transition rules on short sequences. loadMcu loads an MCU and returns its
 * PowerInfo, and SequenceTableFactory supplies the table that the step helper fills. The checks
 * then take pairs of zero-based row indices, or for checkSmpsModeOfOneStep the whole table. The
 * STM32L4 test also sets the temperature, Vdd and use case list before asking which modes may
 * follow a SLEEP step.
 */
package com.st.microxplorer.plugins.power.mcu;

import static com.st.microxplorer.plugins.power.PluginStart.loadMcu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStep;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableFactory;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableSmps;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class TransitionsCheckerTest {

    /**
     * Each field but the step number, mode, range and SMPS mode is fixed (3.3 V, Flash-ART, zero
     * frequencies, no peripherals, 1 mA for 1 ms), so every check turns only on those four values.
     */
    private static PowerStep step(int number, String mode, String range, String smpsMode) {
        PowerStep step = new PowerStep(number, mode, 3.3f, range, "Flash-ART", "0", "n/a", "0",
                new ArrayList<String>(), "0 nA", "1 mA", "1 ms", 0f, PowerMsg.get().BATTERY, "105", "");
        step.setStepSmpsMode(smpsMode);
        return step;
    }

    /**
     * STM32L4: RUN may go to STOP2, SLEEP may only go back to RUN; after SLEEP only RUN use cases
     * stay available for the next step.
     */
    @Test
    public void stm32l4TransitionAllowedAndForbidden() throws Exception {
        PowerInfo powerInfo = loadMcu("STM32L476RGTx");
        SequenceTableSmps table = (SequenceTableSmps) SequenceTableFactory.getSequenceTable();
        table.addRow(step(1, "RUN", "Range1-High", ""));
        table.addRow(step(2, "STOP2", "NoRange", ""));
        table.addRow(step(3, "SLEEP", "Range1-High", ""));
        table.addRow(step(4, "STOP2", "NoRange", ""));

        // Indices 0 and 1 are RUN then STOP2, which passes; indices 2 and 3 are SLEEP then STOP2,
        // which fails, and the log of that failed check names RUN.
        assertTrue(powerInfo.checkOneTransition(table, 0, 1));
        assertFalse(powerInfo.checkOneTransition(table, 2, 3));
        assertTrue(powerInfo.getLogForOneTransition().contains("[RUN]"));

        // With a use case list set up, setValidStepsForTransition narrows the MODE list to what
        // may follow a SLEEP step in Range1-High with an empty SMPS mode.
        powerInfo.setTemperature(powerInfo.getTemperatureList().get(0));
        powerInfo.setVdd(Float.valueOf("3.3"));
        powerInfo.resetUseCasesList(false);
        powerInfo.setValidStepsForTransition("SLEEP", "Range1-High", "");
        assertEquals(Arrays.asList("RUN"), powerInfo.getAvailableListOf("MODE"));
    }

    /**
     * STM32WB: STOP2 is allowed in SMPS_BYPASS but not in SMPS_ON; from SMPS_OFF the SMPS may turn
     * on for a RUN step only.
     */
    @Test
    public void smpsModeCheck() throws Exception {
        PowerInfo powerInfo = loadMcu("STM32WB55RGVx");
        SequenceTableSmps table = (SequenceTableSmps) SequenceTableFactory.getSequenceTable();
        table.addRow(step(1, "STOP2", "NoRange", "SMPS_ON"));
        assertFalse(powerInfo.checkSmpsModeOfOneStep(table));
        // removeAlItems empties the table, so each SMPS mode case is checked on a table holding
        // one STOP2 step.
        table.removeAlItems();
        table.addRow(step(1, "STOP2", "NoRange", "SMPS_BYPASS"));
        assertTrue(powerInfo.checkSmpsModeOfOneStep(table));

        table.removeAlItems();
        table.addRow(step(1, "STOP2", "NoRange", "SMPS_OFF"));
        table.addRow(step(2, "RUN", "Range1", "SMPS_ON"));
        table.addRow(step(3, "STOP2", "NoRange", "SMPS_OFF"));
        table.addRow(step(4, "SLEEP", "Range1", "SMPS_ON"));
        // Rows 0 to 1 go from STOP2 with SMPS_OFF to RUN with SMPS_ON and pass; rows 2 to 3 go
        // from STOP2 with SMPS_OFF to SLEEP with SMPS_ON and fail.
        assertTrue(powerInfo.checkOneSmpsTransition(table, 0, 1));
        assertFalse(powerInfo.checkOneSmpsTransition(table, 2, 3));
    }
}
