/*
 * Tests the sequence table on four MCUs, each giving its own layout: undo and redo of deleted and
 * added steps, a save to and load from a .pcs file, and the sequence results. newTable opens a
 * project for the MCU, initialises the PowerInfo singleton from it and has SharedServices build a
 * new current table. step builds a step in the form that MCU needs. rows snapshots every cell
 * through the table model, so each comparison covers all columns of the layout. The battery
 * singleton is reset after each test because resultsOfASmallSequence changes it.
 */
package com.st.microxplorer.plugins.power.mcu.sequencetable;

import static org.junit.Assert.assertEquals;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.SequenceFileProperties;
import com.st.microxplorer.plugins.power.mcu.powerstep.AbstractPowerStep;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStep;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStepH7;
import com.st.microxplorer.plugins.power.util.Calculation;
import com.st.microxplorer.plugins.power.util.CommonConstants;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.UndoRedoManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;

public class SequenceTableTest {

    private static final String[] MCUS = {"STM32L476RGTx", "STM32WB55RGVx", "STM32H745ZITx", "STM32MP157CAAx"};

    private static AbstractSequenceTable newTable(String mcuName) throws Exception {
        MxSystem.getMxSystem().newProject(mcuName);
        Mcu mcu = MxSystem.getMxMcu();
        // The PowerInfo singleton is given the family, sub-family and names of the project's MCU
        // before init is called on it.
        PowerInfo.getPowerInfo().setSingletonFields(mcu.getFamily(), mcu.getMcuSubFamily(), mcu.getInternalName(),
                mcu.getName());
        PowerInfo.getPowerInfo().init();
        // Clearing the cached table makes getCurrentSequenceTable build one for this MCU instead
        // of returning the table left by the previous MCU of the loop.
        SharedServices.currentSequenceTable = null;
        return SharedServices.getCurrentSequenceTable();
    }

    /** A step of the current MCU: the H7 form on STM32H7 and STM32MP1, an SMPS mode on WB. */
    private static AbstractPowerStep step(int number, String mode, String range, String current, String duration) {
        PowerInfo powerInfo = PowerInfo.getPowerInfo();
        // ITCM is the memory for the STM32H7 series and Flash-ART for the others, STM32MP1
        // included.
        String memory = powerInfo.getSeries().equals("STM32H7") ? "ITCM" : "Flash-ART";
        PowerStep step = new PowerStep(number, mode, 3.3f, range, memory, "80000000", "HSE-PLL", "8000000",
                Arrays.asList("ADC1", "USART2"), "0 nA", current, duration, 100.0f, PowerMsg.get().BATTERY,
                "104.5", "DatasheetAndPCC");
        if (powerInfo.isMcuWithSmps()) {
            step.setStepSmpsMode("SMPS_BYPASS");
        }
        // STM32H7 and STM32MP1 steps are wrapped in PowerStepH7 with the domain modes DRUN, DSTOP,
        // DRUN. A dual-core MCU also passes the value 200000000, ADC1 and USART2 in two separate
        // sets, and a further 2 mA.
        if (powerInfo.getSeries().equals("STM32H7") || powerInfo.getSeries().equals("STM32MP1")) {
            List<String> domains = Arrays.asList("DRUN", "DSTOP", "DRUN");
            if (powerInfo.isDualcoreMcuType()) {
                return new PowerStepH7(step, domains, "200000000", new TreeSet<>(Arrays.asList("ADC1")),
                        new TreeSet<>(Arrays.asList("USART2")), "2 mA");
            }
            return new PowerStepH7(step, domains);
        }
        return step;
    }

    private static List<List<Object>> rows(AbstractSequenceTable table) {
        List<List<Object>> rows = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            List<Object> cells = new ArrayList<>();
            for (int column = 0; column < table.getModel().getColumnCount(); column++) {
                cells.add(table.getModel().getValueAt(row, column));
            }
            rows.add(cells);
        }
        return rows;
    }

    @After
    public void resetBattery() {
        PowerBattery.getPowerBattery().reset();
    }

    /**
     * A deleted step, serialised into its undo entry, comes back as the same row at the same place
     * when undone, and goes again when redone; an added step comes back when redone. For every
     * layout: generic, SMPS column, dual-core H7, STM32MP1.
     */
    @Test
    public void stepSerialisedThenRebuiltByUndoRedoGivesTheSameRow() throws Exception {
        for (String mcu : MCUS) {
            AbstractSequenceTable table = newTable(mcu);
            table.addRow(step(1, "RUN", "Range1-High", "10 mA", "10 ms"));
            table.addRow(step(2, "STOP2", "NoRange", "1 \u00b5A", "90 ms"));
            table.addRow(step(3, "RUN", "Range2-Low", "3 mA", "5 ms"));
            List<List<Object>> before = rows(table);
            UndoRedoManager undoRedoManager = new UndoRedoManager();

            // makePowerStep rebuilds row 1, the STOP2 step, as a step object before it is removed;
            // its serialised text is all the undo entry keeps of it.
            AbstractPowerStep deleted = table.makePowerStep(1);
            table.removeItem(1);
            // Two rows remain after the removal, so the index written is 2 - 1 = 1, the row the
            // step came from.
            undoRedoManager.add("DELETE;" + (table.getRowCount() - 1) + ";" + deleted.serialize() + ";1");
            undoRedoManager.undo();
            assertEquals(mcu, before, rows(table));
            // Redo removes the STOP2 step again. The former third row moves up, and its first
            // cell, the step number, changes from 3 to 2 while its other cells stay the same.
            undoRedoManager.redo();
            List<Object> lastRow = new ArrayList<>(before.get(2));
            lastRow.set(0, 2);
            assertEquals(mcu, Arrays.asList(before.get(0), lastRow), rows(table));

            AbstractPowerStep added = step(3, "STOP2", "NoRange", "1 \u00b5A", "90 ms");
            table.addRow(added);
            // The ADD entry holds only the serialised step. Undo must remove it, leaving two rows,
            // and redo must rebuild a row equal to the one added.
            undoRedoManager.add("ADD;" + added.serialize());
            List<List<Object>> afterAdd = rows(table);
            undoRedoManager.undo();
            assertEquals(mcu, 2, table.getRowCount());
            undoRedoManager.redo();
            assertEquals(mcu, afterAdd, rows(table));
        }
    }

    /** A sequence saved into a .pcs file loads back as the same steps, in a table of each layout. */
    @Test
    public void sequenceSavedToPcsLoadsBackTheSameSteps() throws Exception {
        File file = new File(System.getProperty("user.home"), "sequence.pcs");
        file.getParentFile().mkdirs();
        for (String mcu : MCUS) {
            AbstractSequenceTable table = newTable(mcu);
            table.addRow(step(1, "RUN", "Range1-High", "10 mA", "10 ms"));
            table.addRow(step(2, "STOP2", "NoRange", "1 \u00b5A", "1.5 s"));
            SequenceFileProperties properties = SequenceFileProperties.getInstance();
            // The properties singleton is emptied before saving, so the file holds only this
            // table, and again after storing, so the load sees only what the file holds.
            properties.getProperties().clear();
            properties.saveSequenceProperties(table, true);
            try (FileOutputStream output = new FileOutputStream(file)) {
                properties.getProperties().store(output, "PCC Sequence - do not modify");
            }
            properties.getProperties().clear();

            try (FileInputStream input = new FileInputStream(file)) {
                properties.fillInProperties(input);
            }
            // The factory gives a new table for the current MCU. addStepsToTable reads from the
            // loaded properties as many steps as PCC.Seq0 gives.
            AbstractSequenceTable loaded = SequenceTableFactory.getSequenceTable();
            int nbSteps = Integer.parseInt(properties.getProperties().getProperty("PCC.Seq0"));
            loaded.addStepsToTable(false, CommonConstants.LoadFileType.FROM_SEQUENCE_FILE, nbSteps, 0,
                    new ArrayList<String>());
            assertEquals(mcu, rows(table), rows(loaded));
        }
    }

    /**
     * 10 mA for 10 ms then 1 µA for 90 ms: 100 ms at 1.0009 mA on average. A pack of 5 mA maximum
     * continuous current cannot supply step 1, but supplies every step from row 1 on. On the H7
     * table, the average DMIPS counts the RUN step alone.
     */
    @Test
    public void resultsOfASmallSequence() throws Exception {
        AbstractSequenceTable table = newTable("STM32L476RGTx");
        table.addRow(step(1, "RUN", "Range1-High", "10 mA", "10 ms"));
        table.addRow(step(2, "STOP2", "NoRange", "1 \u00b5A", "90 ms"));

        assertEquals(100f, table.getSequenceTime(), 1e-3f);
        // Currents are in nA: (1e7 * 10 + 1e3 * 90) / 100 = 1000900 nA, that is 1.0009 mA.
        assertEquals(1.0009e6f,
                Calculation.averageCurrentResultOnLists(table.getAverageCurrentList(), table.getSequenceTimeList()),
                1f);

        PowerBattery battery = PowerBattery.getPowerBattery();
        battery.update("Li-ion", 1000f, 1f, 3.7f, 5f, 10f);
        battery.setBatteryTotalMaxContinuous(5f);
        // Checked from row 0, the 10 mA step is included and the result is 1; from row 1 only the
        // 1 µA step is left and the result is 0.
        assertEquals(1, table.checkBatteryCompatibilityWithSteps(0));
        assertEquals(0, table.checkBatteryCompatibilityWithSteps(1));

        // newTable switches the project to the dual-core STM32H745ZITx, so the steps below take
        // the PowerStepH7 form with ITCM memory.
        AbstractSequenceTable h7 = newTable("STM32H745ZITx");
        h7.addRow(step(1, "RUN", "VOS1", "10 mA", "10 ms"));
        h7.addRow(step(2, "STOP", "SVOS5", "1 \u00b5A", "90 ms"));
        // only the RUN step's CPU runs, 80 MHz from ITCM for 10 of the 100 ms
        assertEquals(8f * 2.14f, h7.calculateAverageDmips(), 1e-3f);
    }
}
