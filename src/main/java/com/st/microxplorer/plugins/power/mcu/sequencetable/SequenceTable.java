/*
 * Keeps one power step per row of a ModeleTable and converts between steps, table cells,
 * serialized text and saved properties. Each cell reader checks the row through getCell and finds
 * its column through an overridable index getter, so a subclass with another layout reuses the
 * readers, makeRow and parseStep. Every edit rebuilds cells with makeRow, and every edit except a
 * plain add or edit ends in renumberSteps, so step n stays at row n - 1, which editRow and the
 * undo strings rely on. The per-step lists turn text cells into numbers, in row order, for the
 * sequence results. Loading reads PCC.Seq0.StepN properties and can check each step against the
 * use-case filters of PowerInfo, which it resets once the steps are in.
 */
package com.st.microxplorer.plugins.power.mcu.sequencetable;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.ModeleTable;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.mcu.powerstep.AbstractPowerStep;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStep;
import com.st.microxplorer.plugins.power.util.Calculation;
import com.st.microxplorer.plugins.power.util.CommonConstants;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * The sequence table of the series without power domains, and the base of SequenceTableH7: the
 * common columns, the row readers, the per-step lists, row editing, undo/redo of the
 * UndoRedoManager actions and the reading of steps from a sequence file or the project.
 * <br>
 * Columns: step, mode, Vdd, range, memory, CPU frequency, clock configuration (oscillator), clock
 * source frequency, peripherals, additional current, step current, duration, DMIPS, voltage
 * source, Ta max, category, and on an MCU with an SMPS the SMPS mode.
 */
@SuppressWarnings("squid:S1948")
public class SequenceTable extends SequenceTableSmps {

    private static final long serialVersionUID = 1L;

    /** Width given back to a column shown again from the header menu. */
    private static final int COLUMN_WIDTH = 75;

    /** Prefix of the keys of the steps in a sequence file or in the project. */
    static final String STEP_KEY_PREFIX = "PCC.Seq0.Step";

    /**
     * Model indices, in the order of the titles built by the constructor; the getters below return
     * them, and a subclass overrides those getters to map its own layout.
     */
    private static final int STEP_COLUMN = 0;
    private static final int MODE_COLUMN = 1;
    private static final int VDD_COLUMN = 2;
    private static final int RANGE_COLUMN = 3;
    private static final int MEMORY_COLUMN = 4;
    private static final int CPU_FREQUENCY_COLUMN = 5;
    private static final int OSCILLATOR_COLUMN = 6;
    private static final int FREQUENCY_COLUMN = 7;
    private static final int PERIPHERALS_COLUMN = 8;
    private static final int USER_CONSUMPTION_COLUMN = 9;
    private static final int AVERAGE_CURRENT_COLUMN = 10;
    private static final int DURATION_COLUMN = 11;
    private static final int DMIPS_COLUMN = 12;
    private static final int VOLTAGE_SOURCE_COLUMN = 13;
    private static final int TA_MAX_COLUMN = 14;
    private static final int CATEGORY_COLUMN = 15;
    private static final int SMPS_COLUMN = 16;

    /**
     * The model of the table. SequenceTableH7 replaces it with one of its own layout.
     */
    ModeleTable tableModel;

    /**
     * Sixteen titles, or seventeen with the SMPS title last; they are also the keys of
     * columnMenuItems.
     */
    private final String[] columnNames;

    /**
     * Null until addTableHeaderPopupMenu builds it.
     */
    private JPopupMenu headerPopupMenu;
    /**
     * Maps each column title to its header menu entry; setTableHeaderEnable and setColumnMenuShow
     * look entries up by title, so they need addTableHeaderPopupMenu to have run.
     */
    private Map<String, JCheckBoxMenuItem> columnMenuItems = new HashMap<>();

    /**
     * Builds an empty table for the current MCU (PowerInfo).
     */
    public SequenceTable() {
        super();
        // The list must be growable because the SMPS title may be appended.
        List<String> names = new ArrayList<>(Arrays.asList(PowerMsg.get().STEP, PowerMsg.get().MODE,
                PowerMsg.get().VDDHEADER, PowerMsg.get().SHARK_SCALE, PowerMsg.get().MEMORY_COL_HEADER,
                PowerMsg.get().SHARK_CLOCK_FREQ, PowerMsg.get().CLOCK_CONFIG, PowerMsg.get().SRC_FREQ_COL_HEADER,
                PowerMsg.get().IPS_COL_HEADER, PowerMsg.get().ADD_CURRENT_COL_HEADER,
                PowerMsg.get().STEP_CURRENT_COL_HEADER, PowerMsg.get().DURATION, PowerMsg.get().DMIPS,
                PowerMsg.get().VOLTAGE_SOURCE, PowerMsg.get().TA_MAX, PowerMsg.get().CATEGORY));
        // Appended last, so on an SMPS MCU that title sits at index 16, after the category.
        if (PowerInfo.getPowerInfo().isMcuWithSmps()) {
            names.add(PowerMsg.get().SMPS_COL_HEADER);
        }
        columnNames = names.toArray(new String[names.size()]);

        // The model is built from the titles, so its column count matches the layout chosen above.
        tableModel = new ModeleTable(columnNames);
        setModel(tableModel);
        // Without a row sorter, view rows equal model rows, so getSelectedRow can be passed
        // directly to the model-based readers.
        setAutoCreateRowSorter(false);
        setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        // Columns can't be dragged, so view column indices stay equal to model indices; the header
        // menu relies on this when it asks columnModel for column i.
        getTableHeader().setReorderingAllowed(false);
    }

    // ----------------------------------------------------------------- column indices

    /**
     * @return the titles of the columns, in model order
     */
    String[] getColumnNames() {
        // Returns the array itself, so a caller that writes into it changes the titles seen by
        // this table.
        return columnNames;
    }

    /**
     * Used by makePowerStep, makeRow, parseStep and renumberSteps.
     */
    int getStepColumnIndex() {
        return STEP_COLUMN;
    }

    @Override
    public int getModeColumnIndex() {
        return MODE_COLUMN;
    }

    @Override
    public int getVddColumnIndex() {
        return VDD_COLUMN;
    }

    @Override
    public int getRangeColumnIndex() {
        return RANGE_COLUMN;
    }

    @Override
    public int getMemoryColumnIndex() {
        return MEMORY_COLUMN;
    }

    @Override
    public int getCpuFreqColumnIndex() {
        return CPU_FREQUENCY_COLUMN;
    }

    @Override
    public int getOscillatorColumnIndex() {
        return OSCILLATOR_COLUMN;
    }

    @Override
    public int getFrequencyColumnIndex() {
        return FREQUENCY_COLUMN;
    }

    @Override
    public int getPeripheralsColumnIndex() {
        return PERIPHERALS_COLUMN;
    }

    @Override
    public int getAdditionalConsumptionColumnIndex() {
        return USER_CONSUMPTION_COLUMN;
    }

    int getAverageCurrentConsumptionColumnIndex() {
        return AVERAGE_CURRENT_COLUMN;
    }

    @Override
    public int getDurationColumnIndex() {
        return DURATION_COLUMN;
    }

    @Override
    public int getDmipsColumnIndex() {
        return DMIPS_COLUMN;
    }

    @Override
    public int getVoltageSourceColumnIndex() {
        return VOLTAGE_SOURCE_COLUMN;
    }

    int getTaMaxColumnIndex() {
        return TA_MAX_COLUMN;
    }

    @Override
    public int getCategoryColumnIndex() {
        return CATEGORY_COLUMN;
    }

    /**
     * The SMPS column exists only in this class's layout on an MCU with an SMPS; it is found by
     * title so that the layouts of the subclasses, which have none, give -1.
     */
    @Override
    int getSmpsColumnIndex() {
        // A table without an SMPS column answers -1, and every caller checks for a value of 0 or
        // more before it touches the SMPS cell.
        if (!PowerInfo.getPowerInfo().isMcuWithSmps()) {
            return -1;
        }
        // indexOf gives -1 when the title is absent, as in a subclass layout whose titles have no
        // SMPS entry; in this layout on an SMPS MCU it gives 16.
        return Arrays.asList(getColumnNames()).indexOf(PowerMsg.get().SMPS_COL_HEADER);
    }

    // ----------------------------------------------------------------- row readers

    private Object getCell(final int row, final int column, final String reader) {
        // The check is against the model row count; a bad row throws IndexOutOfBoundsException
        // with the name of the reader that asked.
        if (row < 0 || row >= tableModel.getRowCount()) {
            throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable." + reader);
        }
        return tableModel.getValueAt(row, column);
    }

    @Override
    public String getMode(final int row) {
        return (String) getCell(row, getModeColumnIndex(), "getMode");
    }

    @Override
    public Float getVdd(final int row) {
        // The cast holds because makeRow stores the Vdd as a Float.
        return (Float) getCell(row, getVddColumnIndex(), "getVdd");
    }

    @Override
    public String getRange(final int row) {
        return (String) getCell(row, getRangeColumnIndex(), "getRange");
    }

    @Override
    public String getMemory(final int row) {
        return (String) getCell(row, getMemoryColumnIndex(), "getMemory");
    }

    @Override
    public String getCpuFrequency(final int row) {
        // String.valueOf turns the cell into text whatever type makeRow stored, so the result can
        // be parsed as a number of Hz.
        return String.valueOf(getCell(row, getCpuFreqColumnIndex(), "getCpuFrequency"));
    }

    @Override
    public String getClockConfig(final int row) {
        return (String) getCell(row, getOscillatorColumnIndex(), "getClockConfig");
    }

    @Override
    public String getClockConfigFrequency(final int row) {
        return String.valueOf(getCell(row, getFrequencyColumnIndex(), "getClockConfigFrequency"));
    }

    @Override
    public List<String> getPeripherals(final int row) {
        // Peripherals are kept in one cell as a single string (see makeRow), so the reader turns
        // it back into a list.
        return SharedServices.stringToPeriphList((String) getCell(row, getPeripheralsColumnIndex(), "getPeripherals"));
    }

    @Override
    public String getAdditionalConsumption(final int row) {
        return (String) getCell(row, getAdditionalConsumptionColumnIndex(), "getAdditionalConsumption");
    }

    @Override
    public String getAverageCurrent(final int row) {
        return (String) getCell(row, getAverageCurrentConsumptionColumnIndex(), "getAverageCurrent");
    }

    @Override
    public String getDuration(final int row) {
        return (String) getCell(row, getDurationColumnIndex(), "getDuration");
    }

    @Override
    public String getVoltageSource(final int row) {
        return (String) getCell(row, getVoltageSourceColumnIndex(), "getVoltageSource");
    }

    @Override
    public String getTaMax(final int row) {
        return (String) getCell(row, getTaMaxColumnIndex(), "getTaMax");
    }

    @Override
    public String getCategory(final int row) {
        return (String) getCell(row, getCategoryColumnIndex(), "getCategory");
    }

    private float getDmips(final int row) {
        // makeRow stores DMIPS as text, so it is parsed here; text that is not a number throws
        // NumberFormatException.
        return Float.parseFloat((String) getCell(row, getDmipsColumnIndex(), "getDmips"));
    }

    private boolean isOnBattery(final int row) {
        // Compared with the localized battery label, ignoring case.
        return getVoltageSource(row).equalsIgnoreCase(PowerMsg.get().BATTERY);
    }

    // ----------------------------------------------------------------- per-step lists and results

    @Override
    public List<Float> getAverageCurrentList() {
        List<Float> currentList = new ArrayList<>();
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            // One entry per row, in row order, so index i is step i + 1.
            currentList.add(ConversionUnit.consumptionFloatConversion(getAverageCurrent(row)));
        }
        return currentList;
    }

    @Override
    public List<Float> getAverageCurrentListOnBattery() {
        List<Float> currentList = new ArrayList<>();
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            if (isOnBattery(row)) {
                currentList.add(ConversionUnit.consumptionFloatConversion(getAverageCurrent(row)));
            } else {
                // A 0 rather than a skipped entry keeps this list aligned with the row order of
                // the other per-step lists.
                currentList.add(0f);
            }
        }
        return currentList;
    }

    @Override
    public List<Float> getSequenceTimeList() {
        List<Float> timeList = new ArrayList<>();
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            timeList.add(ConversionUnit.timeFloatConversion(getDuration(row)));
        }
        return timeList;
    }

    /**
     * The number in front of any unit is taken, so the wattage column of STM32MP1 reads too.
     */
    @Override
    public List<Float> getTaMaxtList() {
        List<Float> taMaxList = new ArrayList<>();
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            // Keeps only the first whitespace-separated token: "85 °C" gives 85 and "1.2 W" gives
            // 1.2; an empty cell leaves an empty token and parseFloat throws.
            taMaxList.add(Float.parseFloat(getTaMax(row).trim().split("\\s+")[0]));
        }
        return taMaxList;
    }

    @Override
    public List<Float> getDmipsFactorList() {
        List<Float> dmipsList = new ArrayList<>();
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            // As StepFactory gives DMIPS, only a step whose mode runs the CPU counts.
            dmipsList.add(getMode(row).contains("RUN")
                    ? PowerInfo.getPowerInfo().getDmipsFactor(getMemory(row)) : Float.valueOf(0f));
        }
        return dmipsList;
    }

    @Override
    public List<Float> getCpuFrequencyMHzList() {
        List<Float> frequencyList = new ArrayList<>();
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            // The cell holds Hz, so "80000000" becomes 80.0 MHz.
            frequencyList.add(Float.parseFloat(getCpuFrequency(row)) / 1000000f);
        }
        return frequencyList;
    }

    @Override
    public List<Float> getSecondaryCurrentList() {
        List<Float> currentList = new ArrayList<>();
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            // This layout has no secondary current, but the list still has one entry per row so it
            // lines up with the other lists.
            currentList.add(0f);
        }
        return currentList;
    }

    @Override
    public float getSequenceTime() {
        // Sum of the step durations in ms; an empty table gives 0.
        float time = 0;
        for (Float duration : getSequenceTimeList()) {
            time += duration;
        }
        return time;
    }

    @Override
    public float calculateAverageDmips() {
        // All three lists have one entry per row in the same order, so index i in each describes
        // the same step.
        return Calculation.calculateAverageDmips(getDmipsFactorList(), getSequenceTimeList(),
                getCpuFrequencyMHzList());
    }

    /**
     * @return true when a step runs the CPU (a mode containing RUN)
     */
    public boolean isRunStepInSequence() {
        // Stops at the first running step; an empty table gives false.
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            if (getMode(row).contains("RUN")) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true on STM32L4 when a step runs the CPU with no DMIPS
     */
    public boolean isL4SequenceWithRunStepWithoutDmips() {
        // Every other series answers false without looking at the rows.
        if (!PowerInfo.getPowerInfo().getSeries().equals("STM32L4")) {
            return false;
        }
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            // Exact float comparison with 0, as parsed from the DMIPS text.
            if (getMode(row).contains("RUN") && getDmips(row) == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int checkBatteryCompatibilityWithSteps(final int offset) {
        PowerBattery battery = PowerBattery.getPowerBattery();
        // With no battery chosen there is nothing to exceed, so 0 means compatible.
        if (battery.getName().equalsIgnoreCase(PowerMsg.get().BATTERY_NOT_SET)) {
            return 0;
        }
        // The battery's maximum continuous current is in mA, the step currents in nA.
        float maxCurrent = battery.getBatteryTotalMaxContinuous() * 1000000f;
        // Steps are renumbered after every move or removal, so row + 1 is the step number: with
        // offset 2, a battery step at row 3 drawing more than the limit gives 4, and steps on
        // another source are never counted.
        for (int row = offset; row < tableModel.getRowCount(); row++) {
            if (isOnBattery(row) && ConversionUnit.consumptionFloatConversion(getAverageCurrent(row)) > maxCurrent) {
                return row + 1;
            }
        }
        return 0;
    }

    @Override
    public String getContext(final String action) {
        // For a new step, which is appended last, the step before it is the current last row.
        int row = tableModel.getRowCount() - 1;
        if (action.equals(PowerMsg.get().EDIT_STEP_WINDOW)) {
            // For an edit, the step before is the row above the selected one; a selection at row 0
            // gives -1, no selection gives -2, and an empty table gives -1, all of which return
            // "".
            row = getSelectedRow() - 1;
        }
        if (row < 0) {
            return "";
        }
        return getAdditionalConsumption(row);
    }

    // ----------------------------------------------------------------- editing

    @Override
    public PowerStep makePowerStep(final int row) {
        // The step number is read from its own cell as an Integer, which renumberSteps and makeRow
        // both store.
        PowerStep step = new PowerStep((Integer) getCell(row, getStepColumnIndex(), "makePowerStep"), getMode(row),
                getVdd(row), getRange(row), getMemory(row), getCpuFrequency(row), getClockConfig(row),
                getClockConfigFrequency(row), getPeripherals(row), getAdditionalConsumption(row), getAverageCurrent(row),
                getDuration(row), getDmips(row), getVoltageSource(row), getTaMax(row), getCategory(row));
        // The SMPS mode is copied only when this layout has that column.
        if (getSmpsColumnIndex() >= 0) {
            step.setStepSmpsMode(getSmps(row));
        }
        return step;
    }

    /**
     * @param step a step
     * @return its row, in this class's layout
     */
    private ArrayList<Object> makeRow(final AbstractPowerStep step) {
        // Each cell is placed through the index getters, so a subclass that overrides them gets a
        // row in its own layout.
        ArrayList<Object> newRow = tableModel.createRow();
        newRow.set(getStepColumnIndex(), step.getStepNumber());
        newRow.set(getModeColumnIndex(), step.getStepMode());
        newRow.set(getVddColumnIndex(), step.getStepVdd());
        newRow.set(getRangeColumnIndex(), step.getStepScale());
        newRow.set(getMemoryColumnIndex(), step.getStepMemory());
        newRow.set(getCpuFreqColumnIndex(), step.getStepCpuFrequency());
        newRow.set(getOscillatorColumnIndex(), step.getStepClockConfig());
        newRow.set(getFrequencyColumnIndex(), step.getStepClockSourceFrequency());
        // The list is joined into one string and split again by getPeripherals.
        newRow.set(getPeripheralsColumnIndex(), SharedServices.peripherListToString(step.getStepPeripherals()));
        newRow.set(getAdditionalConsumptionColumnIndex(), step.getStepUserConsumption());
        newRow.set(getAverageCurrentConsumptionColumnIndex(), step.getStepAverageCurrent());
        newRow.set(getDurationColumnIndex(), step.getStepDuration());
        // Stored as text, which getDmips and parseStep parse back.
        newRow.set(getDmipsColumnIndex(), step.getStepDmips() + "");
        newRow.set(getVoltageSourceColumnIndex(), step.getStepVoltageSource());
        newRow.set(getTaMaxColumnIndex(), step.getStepTaMax());
        newRow.set(getCategoryColumnIndex(), step.getStepCategory());
        if (getSmpsColumnIndex() >= 0) {
            newRow.set(getSmpsColumnIndex(), step.getStepSmpsMode());
        }
        return newRow;
    }

    @Override
    public void addRow(final AbstractPowerStep step) {
        // A null step is rejected with IllegalArgumentException before any row is built.
        if (step == null) {
            throw new IllegalArgumentException("Null step passed as argument of SequenceTable.addRow");
        }
        tableModel.addRow(makeRow(step));
    }

    @Override
    public void editRow(final AbstractPowerStep step) {
        if (step == null) {
            throw new IllegalArgumentException("Null step passed as argument of SequenceTable.editRow");
        }
        // The row comes from the step number, so step 3 replaces row 2; this needs step numbers to
        // match rows, which renumberSteps keeps.
        tableModel.editRow(step.getStepNumber() - 1, makeRow(step));
    }

    @Override
    public void insertRow(final AbstractPowerStep step, final int nbUps) {
        // The new step is appended, then moved up one row per swap: with 5 rows and nbUps 2 it
        // lands at row 5, moves to 4 and then to 3, and the steps are renumbered 1 to 6; nbUps can
        // be at most the number of rows before the insert.
        addRow(step);
        int row = tableModel.getRowCount() - 1;
        for (int up = 0; up < nbUps; up++, row--) {
            tableModel.swapRows(row, row - 1);
        }
        renumberSteps();
    }

    @Override
    public void removeItem(final int row) {
        // Renumbering afterwards moves every later step up one number.
        tableModel.removeRow(row);
        renumberSteps();
    }

    @Override
    public void upRows(final int row) {
        // The row must be at least 1; downRows needs a row below the last one.
        tableModel.swapRows(row, row - 1);
        renumberSteps();
    }

    @Override
    public void downRows(final int row) {
        tableModel.swapRows(row, row + 1);
        renumberSteps();
    }

    @Override
    public void removeAlItems() {
        // Nothing is left to renumber, so no renumbering is done.
        tableModel.removeAllRows();
    }

    /**
     * Numbers the steps 1 to n in row order.
     */
    private void renumberSteps() {
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            // Stores an Integer, which makePowerStep casts back.
            tableModel.setValueAt(row + 1, row, getStepColumnIndex());
        }
    }

    @Override
    public SequenceTable cloneSequenceTable() {
        // A new table for the current MCU, filled with steps rebuilt from this table's cells, so
        // editing the copy leaves these rows unchanged.
        SequenceTable cloneTable = new SequenceTable();
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            cloneTable.addRow(makePowerStep(row));
        }
        return cloneTable;
    }

    /**
     * @param step a serialized step (cells comma-separated in column order)
     * @return the step
     */
    private PowerStep parseStep(final String step) {
        // The limit -1 keeps trailing empty fields, so a step whose last cells are empty still
        // yields one field per column, indexed like the table.
        String[] fields = step.split(",", -1);
        PowerStep powerStep = new PowerStep(Integer.parseInt(fields[getStepColumnIndex()]),
                fields[getModeColumnIndex()], Float.valueOf(fields[getVddColumnIndex()]),
                fields[getRangeColumnIndex()], fields[getMemoryColumnIndex()], fields[getCpuFreqColumnIndex()],
                fields[getOscillatorColumnIndex()], fields[getFrequencyColumnIndex()],
                SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
                fields[getAdditionalConsumptionColumnIndex()], fields[getAverageCurrentConsumptionColumnIndex()],
                fields[getDurationColumnIndex()], Float.valueOf(fields[getDmipsColumnIndex()]),
                fields[getVoltageSourceColumnIndex()], fields[getTaMaxColumnIndex()],
                fields[getCategoryColumnIndex()]);
        // The SMPS field is read only when this layout has that column.
        if (getSmpsColumnIndex() >= 0) {
            powerStep.setStepSmpsMode(fields[getSmpsColumnIndex()]);
        }
        return powerStep;
    }

    /**
     * Action strings: "ADD;step", "EDIT;row;before;after", "DELETE;nbUps;step;row", "UP;row" and
     * "DOWN;row", where row is the index before the action and a step is serialized.
     */
    @Override
    public void undoAction(final String undoString) {
        // Element 0 names the action and the remaining elements are its arguments.
        String[] strings = undoString.split(";");
        switch (strings[0]) {
        case "ADD":
            // An added step was appended last, so undoing removes the last row.
            removeItem(tableModel.getRowCount() - 1);
            break;
        case "EDIT":
            // Element 2 is the step before the edit; editRow finds its row from that step's
            // number.
            editRow(parseStep(strings[2]));
            break;
        case "DELETE":
            // Puts the removed step back: with 5 rows left and nbUps 3, it is appended at row 5
            // and moved up to row 2.
            insertRow(parseStep(strings[2]), Integer.parseInt(strings[1]));
            break;
        case "UP":
            // UP;3 moved a step from row 3 to row 2, so swapping rows 2 and 3 moves it back.
            downRows(Integer.parseInt(strings[1]) - 1);
            break;
        case "DOWN":
            // DOWN;3 moved a step from row 3 to row 4, so swapping rows 4 and 3 moves it back.
            upRows(Integer.parseInt(strings[1]) + 1);
            break;
        default:
            // An unknown action leaves the table as it is.
            break;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void redoAction(final String redoString) {
        String[] strings = redoString.split(";");
        switch (strings[0]) {
        case "ADD":
            // With zero moves the step stays last, and renumbering gives it the next number
            // whatever number was serialized.
            insertRow(parseStep(strings[1]), 0);
            break;
        case "EDIT":
            // Element 3 is the step after the edit.
            editRow(parseStep(strings[3]));
            break;
        case "DELETE":
            // Element 3 is the row that was removed.
            removeItem(Integer.parseInt(strings[3]));
            break;
        case "UP":
            upRows(Integer.parseInt(strings[1]));
            break;
        case "DOWN":
            downRows(Integer.parseInt(strings[1]));
            break;
        default:
            break;
        }
    }

    // ----------------------------------------------------------------- loading

    /**
     * @param fromFile where the property is read
     * @param prefix key prefix
     * @param key key within the prefix
     * @param defaultValue value of a missing key
     * @return the property prefix.key
     */
    String getProperty(final CommonConstants.LoadFileType fromFile, final String prefix, final String key,
            final String defaultValue) {
        // Every read made while loading goes through this method.
        return SharedServices.getProperty(fromFile, prefix, key, defaultValue);
    }

    /**
     * Reads one step of a sequence file or of the project.
     *
     * @param fromFile where the step is read
     * @param stepIndex number of the step in the file, from 1
     * @param offset number of rows before the loaded steps
     * @return the step, numbered offset + stepIndex
     */
    PowerStep fetchStepInFile(final CommonConstants.LoadFileType fromFile, final int stepIndex, final int offset) {
        // Step 3, for example, reads keys under "PCC.Seq0.Step3".
        String prefix = STEP_KEY_PREFIX + stepIndex;
        String toBeSet = PowerMsg.get().TO_BE_SET;
        // Missing text keys get the to-be-set label, numbers get "0", currents get "0 nA" and the
        // duration gets "0 ms"; a Vdd or DMIPS value that is not a number throws
        // NumberFormatException. The step is numbered after the rows already present: with offset
        // 4, file step 1 becomes step 5.
        PowerStep step = new PowerStep(offset + stepIndex, getProperty(fromFile, prefix, "Mode", toBeSet),
                Float.valueOf(getProperty(fromFile, prefix, "Vdd", "0")),
                getProperty(fromFile, prefix, "Range", toBeSet), getProperty(fromFile, prefix, "Memory", toBeSet),
                getProperty(fromFile, prefix, "CPU_Frequency", "0"),
                getProperty(fromFile, prefix, "Clock_Config", toBeSet),
                getProperty(fromFile, prefix, "Clock_Source_Frequency", "0"),
                SharedServices.stringToPeriphList(getProperty(fromFile, prefix, "Peripherals", "")),
                getProperty(fromFile, prefix, "Additional_Consumption", "0 nA"),
                getProperty(fromFile, prefix, "Average_Current", "0 nA"),
                getProperty(fromFile, prefix, "Duration", "0 ms"),
                Float.valueOf(getProperty(fromFile, prefix, "DMIPS", "0")),
                getProperty(fromFile, prefix, "Voltage_Source", toBeSet),
                getProperty(fromFile, prefix, "TaMax", "0"), getProperty(fromFile, prefix, "Category", toBeSet));
        // Set on every loaded step, but makeRow writes it only when the layout has an SMPS column.
        step.setStepSmpsMode(getProperty(fromFile, prefix, "Smps_Mode", PowerSmps.NOT_USED_MODE));
        return step;
    }

    /**
     * Checks a loaded step against the use cases of the MCU, once its mode and range are applied.
     * This class applies the memory, oscillator and both frequencies; SequenceTableH7 applies the
     * domain modes. When no use case is left, every returned value gets two trailing spaces, so it
     * no longer equals its input.
     *
     * @return scale, memory, CPU frequency, oscillator, frequency, then domains 1 to 3 ("" here)
     */
    List<String> h7addToTableCheck(final PowerInfo powerInfo, final PowerStep powerStepCandidate, final int index,
            String scale, String memory, String cpuFreq, String oscillator, String frequency) {
        // These filters narrow the use-case list that the caller has already reset and filtered by
        // mode and range; a frequency that is not integer text makes Integer.valueOf throw.
        powerInfo.applyFilter("FETCH_TYPE", memory);
        powerInfo.applyFilter("OSCILLATOR", oscillator);
        powerInfo.applyFilter("CPU_FREQUENCY", Integer.valueOf(cpuFreq));
        powerInfo.applyFilter("CLOCK_FREQUENCY", Integer.valueOf(frequency));
        // No use case left means the stored combination is unknown for this MCU, and the caller
        // sees the marked scale differ from its own.
        if (powerInfo.isUseCaseListEmpty()) {
            scale = scale + "  ";
            memory = memory + "  ";
            cpuFreq = cpuFreq + "  ";
            oscillator = oscillator + "  ";
            frequency = frequency + "  ";
        }
        // This layout has no power domains, so the three domain entries are empty.
        return Arrays.asList(scale, memory, cpuFreq, oscillator, frequency, "", "", "");
    }

    @Override
    public void addStepsToTable(final boolean checkLoading, final CommonConstants.LoadFileType fromFile,
            final int nbSteps, final int offset, final List<String> listOfChanges) {
        PowerInfo powerInfo = PowerInfo.getPowerInfo();
        for (int stepIndex = 1; stepIndex <= nbSteps; stepIndex++) {
            PowerStep step = fetchStepInFile(fromFile, stepIndex, offset);
            if (checkLoading) {
                String scale = step.getStepScale();
                // Each step starts from a reset list, so the filters of the previous step don't
                // narrow this one.
                powerInfo.resetUseCasesList(false);
                powerInfo.applyFilter("MODE", step.getStepMode());
                powerInfo.applyFilter("RANGE", scale);
                List<String> checked = h7addToTableCheck(powerInfo, step, step.getStepNumber(), scale,
                        step.getStepMemory(), String.valueOf(step.getStepCpuFrequency()), step.getStepClockConfig(),
                        String.valueOf(step.getStepClockSourceFrequency()));
                // Only the scale is compared; it differs only when the check appended spaces,
                // which makes a message such as "Step 3 (RUN, Range1): …" in the localized
                // wording. The step is still added below.
                if (!checked.get(0).equals(scale)) {
                    listOfChanges.add(PowerMsg.get().STEP + " " + step.getStepNumber() + " (" + step.getStepMode()
                            + ", " + scale + "): " + PowerMsg.get().STEP_NOT_IN_USE_CASES_MESSAGE);
                }
            }
            Traces.debugTrace("[SequenceTable/addStepsToTable] step " + step.getStepNumber());
            addRow(step);
        }
        if (checkLoading) {
            // Clears the filters of the last checked step so they don't stay applied to PowerInfo
            // after loading.
            powerInfo.resetUseCasesList(false);
        }
    }

    // ----------------------------------------------------------------- header

    @Override
    public void addTableHeaderPopupMenu() {
        // Each call builds a new menu and a new map, so entries from an earlier call are dropped.
        headerPopupMenu = new JPopupMenu();
        columnMenuItems = new HashMap<>();
        for (int column = 0; column < getColumnNames().length; column++) {
            // The view column equals the model column because reordering is off; every entry
            // starts ticked.
            final TableColumn tableColumn = columnModel.getColumn(column);
            final JCheckBoxMenuItem item = new JCheckBoxMenuItem(getColumnNames()[column], true);
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    // Ticking shows the column and unticking hides it by width, so the column
                    // stays in the model and no index changes.
                    if (item.isSelected()) {
                        enableColumn(tableColumn);
                    } else {
                        disableColumn(tableColumn);
                    }
                }
            });
            headerPopupMenu.add(item);
            columnMenuItems.put(getColumnNames()[column], item);
        }
    }

    /**
     * This layout shows every column.
     */
    @Override
    public void disableColumns() {
        // every column is shown
    }

    @Override
    public void setTableHeaderPopupMenu() {
        // Before addTableHeaderPopupMenu has run, the field is null and the header gets no menu.
        getTableHeader().setComponentPopupMenu(headerPopupMenu);
    }

    /**
     * This layout shows every column, so every menu entry stays ticked.
     */
    @Override
    public void setColumnsMenuShow() {
        // every column is shown
    }

    @Override
    public void setTableHeaderEnable(final TableColumn column) {
        // The header value, taken as text, must be one of the titles, or the map returns null and
        // the call throws.
        columnMenuItems.get(String.valueOf(column.getHeaderValue())).setEnabled(false);
    }

    /**
     * Hides a column (zero width).
     */
    void disableColumn(final TableColumn column) {
        // The minimum goes to 0 as well, so the column can have zero width.
        column.setMinWidth(0);
        column.setMaxWidth(0);
        column.setPreferredWidth(0);
    }

    /**
     * Shows a hidden column again.
     */
    void enableColumn(final TableColumn column) {
        // The minimum width stays at 0, and the width returns to a fixed 75 rather than to the
        // width the column had before.
        column.setMaxWidth(Integer.MAX_VALUE);
        column.setPreferredWidth(COLUMN_WIDTH);
    }

    /**
     * Ticks or unticks the header menu entry of a column.
     *
     * @param title title of the column
     * @param show true when the column is shown
     */
    void setColumnMenuShow(final String title, final boolean show) {
        // setSelected does not fire an ActionEvent, so this only changes the tick; the column's
        // width is left as it is.
        columnMenuItems.get(title).setSelected(show);
    }
}
