/*
 * Keeps the step-list table for parts with three power domains. Each row is one power step with
 * three domain-mode cells. Dual-core parts also get a second CPU frequency and per-core peripheral
 * cells, and the series matched by the string test gets a secondary-current cell as well. The
 * constructor picks one of three column layouts from PowerInfo's dual-core flag and series string,
 * and every other method reaches cells only through the index fields it sets. Steps come in as
 * PowerStepH7 objects through addRow, editRow, fetchStepInFile and the undo/redo parsers, and go
 * out through makePowerStep and cloneSequenceTable. Most methods query PowerInfo again instead of
 * remembering the layout, so they assume its answers match those the constructor saw.
 */
package com.st.microxplorer.plugins.power.mcu.sequencetable;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.powerout.PowerOutPanel;
import com.st.microxplorer.plugins.power.mcu.ModeleTable;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.powerstep.AbstractPowerStep;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStep;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStepH7;
import com.st.microxplorer.plugins.power.util.CommonConstants;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTable;

/**
 * This class extends the baseclass SequenceTable and is used to display the steplist table.
 */
@SuppressWarnings("squid:S1948")
public class SequenceTableH7 extends SequenceTable {

    /**
     * @uml.property  name="stepColumn"
     */
    private int stepColumn;

    /**
     * @uml.property  name="modeColumn"
     */
    private int modeColumn;

    /**
     * @uml.property  name="domain1Column"
     */
    private int domain1Column;

    /**
     * @uml.property  name="domain2Column"
     */
    private int domain2Column;

    /**
     * @uml.property  name="domain3Column"
     */
    private int domain3Column;

    /**
     * @uml.property  name="vddColumn"
     */
    private int vddColumn;

    /**
     * @uml.property  name="powerScaleColumn"
     */
    private int powerScaleColumn;

    /**
     * @uml.property  name="memoryColumn"
     */
    private int memoryColumn;

    /**
     * @uml.property  name="cpuFrequencyColumn"
     */
    private int cpuFrequencyColumn;

    /**
     * @uml.property  name="oscillatorColumn"
     */
    private int oscillatorColumn;

    /**
     * @uml.property  name="frequencyColumn"
     */
    private int frequencyColumn;

    /**
     * @uml.property  name="peripheralsColumn"
     */
    private int peripheralsColumn;

    /**
     * @uml.property  name="userConsumptionColumn"
     */
    private int userConsumptionColumn;

    /**
     * @uml.property  name="averageCurrentColumn"
     */
    private int averageCurrentColumn;

    /**
     * @uml.property  name="durationColumn"
     */
    private int durationColumn;

    /**
     * @uml.property  name="dmipsColumn"
     */
    private int dmipsColumn;

    /**
     * @uml.property  name="voltageSourceColumn"
     */
    private int voltageSourceColumn;

    /**
     * @uml.property  name="taMaxColumn"
     */
    private int taMaxColumn;

    /**
     * @uml.property  name="categoryColumn"
     */
    private int categoryColumn;

    /**
     * @uml.property  name="cpu2FrequencyColumn"
     */
    private int cpu2FrequencyColumn;

    /**
     * @uml.property  name="core1PeripheralsColumn"
     */
    private int core1PeripheralsColumn;

    /**
     * index of core ips
     *
     * @uml.property  name="core2PeripheralsColumn"
     */
    private int core2PeripheralsColumn;

    /**
     * Header titles in model order, and its length is the column count: 23 in the series-match
     * layout, 22 for other dual-core parts and 19 otherwise. It is final, so each constructor
     * branch must assign it exactly once before the model is created from it.
     */
    private final String[] columnNames;

    /**
     * @uml.property  name="secondaryCurrentColumn"
     */
    private int secondaryCurrentColumn;

    /**
     * Build the class
     */
    public SequenceTableH7() {
        // The index fields and columnNames are still at their defaults (0 and null) while super()
        // runs, so base-class construction cannot rely on this class's column getters.
        super();

        // Dual-core parts get per-core frequency and peripheral columns. The titles start from the
        // generic dual-core wording and are replaced one by one when the series string matches.
        if (PowerInfo.getPowerInfo().isDualcoreMcuType()) {
            // These titles are local variables rather than fixed strings so that the series branch
            // can overwrite them before the array is built, while the other dual-core branch uses
            // them as they are.
            String columnPowerMode1Title = PowerMsg.get().DOMAIN1_MODE;
            String columnPowerMode2Title = PowerMsg.get().DOMAIN2_MODE;
            String columnPowerMode3Title = PowerMsg.get().DOMAIN3_MODE;
            String columnIdd = PowerMsg.get().STEP_CURRENT_COL_HEADER;
            String columnVoltageLevelTitle = PowerMsg.get().SHARK_SCALE;
            // Core-prefixed titles are built by concatenating a short prefix, a space and the
            // localized PowerMsg word, so they follow the message language.
            String columnFrequency1Title = "CM7 " + PowerMsg.get().FREQ;
            String columnFrequency2Title = "CM4 " + PowerMsg.get().FREQ;
            String columnFrequency3Title = PowerMsg.get().SRC_FREQ_COL_HEADER;
            String columnClockConfigurationTitle = "CM7 " + PowerMsg.get().CONFIG;
            String columnCore1PeripheralsTitle = "CM7 " + PowerMsg.get().PERIPHERALS;
            String columnCore2PeripheralsTitle = "CM4 " + PowerMsg.get().PERIPHERALS;
            String columnTaMaxTitle = PowerMsg.get().TA_MAX;
            // This is an exact, case-sensitive match on the series string. The same test is
            // repeated in most methods below and decides whether the extra secondary-current
            // column exists.
            if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
                columnPowerMode1Title = "MPU0 " + PowerMsg.get().MODE;
                columnPowerMode2Title = "MPU1 " + PowerMsg.get().MODE;
                columnPowerMode3Title = "MCU " + PowerMsg.get().MODE;
                // In the series layout the step-current title is replaced, and a separate IDD
                // title is added after it in the array below.
                columnIdd = PowerMsg.get().IDDCORE;
                columnVoltageLevelTitle = PowerMsg.get().VDDCORE;
                columnFrequency1Title = "MPU " + PowerMsg.get().FREQ;
                columnFrequency2Title = "MCU " + PowerMsg.get().FREQ;
                columnFrequency3Title = "AXI " + PowerMsg.get().FREQ;
                columnClockConfigurationTitle = PowerMsg.get().CLOCKS_BORDER + " " + PowerMsg.get().CONFIG;
                columnCore1PeripheralsTitle = "MPU " + PowerMsg.get().PERIPHERALS;
                columnCore2PeripheralsTitle = "MCU " + PowerMsg.get().PERIPHERALS;
                // The TA max column is titled with the WATTAGE text here, but its cells are still
                // filled from getStepTaMax in addRow and editRow.
                columnTaMaxTitle = PowerMsg.get().WATTAGE;

                // Same order as the other dual-core layout with one extra IDD header after the
                // step-current title. That is why duration and every later index are one higher
                // here than in the other dual-core branch.
                columnNames = new String[]{
                        PowerMsg.get().STEP, PowerMsg.get().MODE, columnPowerMode1Title, columnPowerMode2Title,
                        columnPowerMode3Title, PowerMsg.get().VDDHEADER, columnVoltageLevelTitle, PowerMsg.get().MEMORY_COL_HEADER,
                        columnFrequency1Title, columnFrequency2Title, columnClockConfigurationTitle, columnFrequency3Title, PowerMsg.get().IPS_COL_HEADER,
                        PowerMsg.get().ADD_CURRENT_COL_HEADER,
                        columnIdd, PowerMsg.get().IDD, PowerMsg.get().DURATION, PowerMsg.get().DMIPS, PowerMsg.get().VOLTAGE_SOURCE,
                        columnTaMaxTitle, PowerMsg.get().CATEGORY, columnCore1PeripheralsTitle, columnCore2PeripheralsTitle
                };

                // These assignments must mirror the positions in columnNames. For example, the
                // secondary current sits at 15, between average current at 14 and duration at 16.
                stepColumn = 0;
                modeColumn = 1;
                domain1Column = 2;
                domain2Column = 3;
                domain3Column = 4;
                vddColumn = 5;
                powerScaleColumn = 6;
                memoryColumn = 7;
                cpuFrequencyColumn = 8;
                cpu2FrequencyColumn = 9;
                // The oscillator index points at the clock-configuration title and the frequency
                // index at the source-frequency title; addRow fills them from getStepClockConfig
                // and getStepClockSourceFrequency.
                oscillatorColumn = 10;
                frequencyColumn = 11;
                peripheralsColumn = 12;
                userConsumptionColumn = 13;
                averageCurrentColumn = 14;
                // The secondary-current index is assigned only in this branch. In every other
                // layout it keeps the int default of 0, which is the step column.
                secondaryCurrentColumn = 15;
                durationColumn = 16;
                dmipsColumn = 17;
                voltageSourceColumn = 18;
                taMaxColumn = 19;
                categoryColumn = 20;
                core1PeripheralsColumn = 21;
                core2PeripheralsColumn = 22;
            } else {
                // A 22-header dual-core layout without the IDD header, so there is no
                // secondary-current column.
                columnNames = new String[]{
                        PowerMsg.get().STEP, PowerMsg.get().MODE, columnPowerMode1Title, columnPowerMode2Title,
                        columnPowerMode3Title, PowerMsg.get().VDDHEADER, columnVoltageLevelTitle, PowerMsg.get().MEMORY_COL_HEADER,
                        columnFrequency1Title, columnFrequency2Title, columnClockConfigurationTitle, columnFrequency3Title, PowerMsg.get().IPS_COL_HEADER,
                        PowerMsg.get().ADD_CURRENT_COL_HEADER,
                        columnIdd, PowerMsg.get().DURATION, PowerMsg.get().DMIPS, PowerMsg.get().VOLTAGE_SOURCE,
                        columnTaMaxTitle, PowerMsg.get().CATEGORY, columnCore1PeripheralsTitle, columnCore2PeripheralsTitle
                };

                stepColumn = 0;
                modeColumn = 1;
                domain1Column = 2;
                domain2Column = 3;
                domain3Column = 4;
                vddColumn = 5;
                powerScaleColumn = 6;
                memoryColumn = 7;
                cpuFrequencyColumn = 8;
                cpu2FrequencyColumn = 9;
                oscillatorColumn = 10;
                frequencyColumn = 11;
                peripheralsColumn = 12;
                userConsumptionColumn = 13;
                averageCurrentColumn = 14;
                // Without the secondary column, duration moves down to 15 and each later index
                // follows it, ending with core-2 peripherals at 21.
                durationColumn = 15;
                dmipsColumn = 16;
                voltageSourceColumn = 17;
                taMaxColumn = 18;
                categoryColumn = 19;
                core1PeripheralsColumn = 20;
                core2PeripheralsColumn = 21;
            }
        } else {
            // Single-core layout of 19 headers: one CPU frequency column and no per-core
            // peripheral or secondary-current columns.
            columnNames = new String[]{
                    PowerMsg.get().STEP, PowerMsg.get().MODE, PowerMsg.get().DOMAIN1_MODE,
                    PowerMsg.get().DOMAIN2_MODE, PowerMsg.get().DOMAIN3_MODE, PowerMsg.get().VDDHEADER, PowerMsg.get().SHARK_SCALE, PowerMsg.get().MEMORY_COL_HEADER,
                    PowerMsg.get().SHARK_CLOCK_FREQ, PowerMsg.get().CLOCK_CONFIG, PowerMsg.get().SRC_FREQ_COL_HEADER, PowerMsg.get().IPS_COL_HEADER, PowerMsg.get().ADD_CURRENT_COL_HEADER,
                    PowerMsg.get().STEP_CURRENT_COL_HEADER, PowerMsg.get().DURATION, PowerMsg.get().DMIPS, PowerMsg.get().VOLTAGE_SOURCE,
                    PowerMsg.get().TA_MAX, PowerMsg.get().CATEGORY
            };

            stepColumn = 0;
            modeColumn = 1;
            domain1Column = 2;
            domain2Column = 3;
            domain3Column = 4;
            vddColumn = 5;
            powerScaleColumn = 6;
            memoryColumn = 7;
            cpuFrequencyColumn = 8;
            // The clock configuration follows the CPU frequency directly at 9. The CPU2 frequency,
            // both core-peripheral and the secondary-current indices are never assigned here and
            // stay 0, the step column's index, so their accessors only point at real columns on
            // dual-core parts.
            oscillatorColumn = 9;
            frequencyColumn = 10;
            peripheralsColumn = 11;
            userConsumptionColumn = 12;
            averageCurrentColumn = 13;
            durationColumn = 14;
            dmipsColumn = 15;
            voltageSourceColumn = 16;
            taMaxColumn = 17;
            categoryColumn = 18;
        }

        // The model is created only after columnNames is final, from that same array, so model
        // column positions and the index fields describe one layout.
        tableModel = new ModeleTable(columnNames);
        setModel(tableModel);
        // Row order carries meaning: editRow maps step number n to model row n - 1. Automatic
        // sorting stays off so that view rows keep that order.
        setAutoCreateRowSorter(false);
        setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        // Blocking header drags stops users from moving columns, so the view positions passed to
        // columnModel.getColumn in disableColumns stay equal to the model indices held in the
        // fields.
        getTableHeader().setReorderingAllowed(false);
    }

    /**
     * For the series match, this disables eight columns: memory, DMIPS, category, additional
     * consumption, voltage source, the shared peripherals and both per-core peripheral columns.
     * Other parts use the base-class choice.
     */
    @Override
    public void disableColumns() {
        if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
            disableColumn(columnModel.getColumn(getMemoryColumnIndex()));
            disableColumn(columnModel.getColumn(getDmipsColumnIndex()));
            disableColumn(columnModel.getColumn(getCategoryColumnIndex()));
            disableColumn(columnModel.getColumn(getAdditionalConsumptionColumnIndex()));
            disableColumn(columnModel.getColumn(getVoltageSourceColumnIndex()));
            disableColumn(columnModel.getColumn(getPeripheralsColumnIndex()));
            disableColumn(columnModel.getColumn(getCore1IpsColumnIndex()));
            disableColumn(columnModel.getColumn(getCore2IpsColumnIndex()));
        } else {
            super.disableColumns();
        }
    }

    /**
     * Hides from the column menu the same eight columns that disableColumns disables, looking each
     * title up in getColumnNames by model index. The two lists must be edited together to stay
     * consistent.
     */
    @Override
    public void setColumnsMenuShow() {
        if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
            setColumnMenuShow(getColumnNames()[getMemoryColumnIndex()], false);
            setColumnMenuShow(getColumnNames()[getDmipsColumnIndex()], false);
            setColumnMenuShow(getColumnNames()[getCategoryColumnIndex()], false);
            setColumnMenuShow(getColumnNames()[getAdditionalConsumptionColumnIndex()], false);
            setColumnMenuShow(getColumnNames()[getVoltageSourceColumnIndex()], false);
            setColumnMenuShow(getColumnNames()[getPeripheralsColumnIndex()], false);
            setColumnMenuShow(getColumnNames()[getCore1IpsColumnIndex()], false);
            setColumnMenuShow(getColumnNames()[getCore2IpsColumnIndex()], false);
        } else {
            super.setColumnsMenuShow();
        }
    }

    /**
     * Returns the field itself, so a caller that changes an entry changes the titles that
     * setColumnsMenuShow looks up.
     */
    @Override
    String[] getColumnNames() {
        return columnNames;
    }

    @Override
    int getStepColumnIndex() {
        return stepColumn;
    }

    @Override
    public int getModeColumnIndex() {
        return modeColumn;
    }

    /**
     * Start of the three consecutive domain-mode columns. addRow and editRow write domain i at
     * this index plus i, so domains 2 and 3 sit at +1 and +2 in every layout.
     */
    public int getDomain1ColumnIndex() {
        return domain1Column;
    }

    public int getDomain2ColumnIndex() {
        return domain2Column;
    }

    public int getDomain3ColumnIndex() {
        return domain3Column;
    }

    /**
     * A real column (15) only in the series layout; elsewhere this returns the default 0.
     */
    public int getSecondaryCurrentColumnIndex() {
        return secondaryCurrentColumn;
    }

    @Override
    public int getVddColumnIndex() {
        return vddColumn;
    }

    /**
     * The base class asks for a range column; here that is the power-scale column, index 6 in all
     * three layouts.
     */
    @Override
    public int getRangeColumnIndex() {
        return powerScaleColumn;
    }

    @Override
    public int getMemoryColumnIndex() {
        return memoryColumn;
    }

    @Override
    public int getCpuFreqColumnIndex() {
        return cpuFrequencyColumn;
    }

    /**
     * 9 in both dual-core layouts and 0 on single-core parts, where there is no such column.
     */
    public int getCpu2FreqColumnIndex() {
        return cpu2FrequencyColumn;
    }

    /**
     * 10 on dual-core parts and 9 on single-core parts, because the second frequency column is
     * inserted before it.
     */
    @Override
    public int getOscillatorColumnIndex() {
        return oscillatorColumn;
    }

    @Override
    public int getFrequencyColumnIndex() {
        return frequencyColumn;
    }

    @Override
    public int getPeripheralsColumnIndex() {
        return peripheralsColumn;
    }

    /**
     * The user-consumption column backs the base class's additional-consumption accessor, at 13 on
     * dual-core parts and 12 otherwise.
     */
    @Override
    public int getAdditionalConsumptionColumnIndex() {
        return userConsumptionColumn;
    }

    /**
     * Average current is 14 on dual-core parts and 13 otherwise. In the series layout the
     * secondary current follows it at 15.
     */
    @Override
    int getAverageCurrentConsumptionColumnIndex() {
        return averageCurrentColumn;
    }

    @Override
    public int getDurationColumnIndex() {
        return durationColumn;
    }

    @Override
    public int getDmipsColumnIndex() {
        return dmipsColumn;
    }

    @Override
    public int getVoltageSourceColumnIndex() {
        return voltageSourceColumn;
    }

    /**
     * TA max is 19, 18 or 17 depending on the layout. In the series layout its header reads as
     * wattage.
     */
    @Override
    int getTaMaxColumnIndex() {
        return taMaxColumn;
    }

    @Override
    public int getCategoryColumnIndex() {
        return categoryColumn;
    }

    /**
     * 22 in the series layout, 21 in the other dual-core layout and 0 on single-core parts.
     */
    public int getCore2IpsColumnIndex() {
        return core2PeripheralsColumn;
    }

    /**
     * 21 in the series layout, 20 in the other dual-core layout and 0 on single-core parts.
     */
    public int getCore1IpsColumnIndex() {
        return core1PeripheralsColumn;
    }

    @Override
    public List<Float> getSecondaryCurrentList() {
        // Builds one Float per row in row order by converting each secondary-current cell string
        // with ConversionUnit.consumptionFloatConversion. An empty table yields an empty list.
        List<Float> currentList = new ArrayList<>();
        int rowCount = tableModel.getRowCount();
        // The loop bounds stay inside 0 to rowCount - 1, so the bounds check in
        // getSecondaryCurrent never throws here.
        for (int row = 0; row < rowCount; row++) {
            currentList.add(ConversionUnit.consumptionFloatConversion(getSecondaryCurrent(row)));
        }
        return currentList;
    }

    /**
     * 
     * @param row
     * 
     * @return Returns secondary current value
     * 
     * @throws IndexOutOfBoundsException
     *             if the row number isn't correct
     */
    public String getSecondaryCurrent(final int row) throws IndexOutOfBoundsException {
        // Valid rows run from 0 to rowCount - 1, so every call on an empty table throws.
        if (row < 0 || row >= tableModel.getRowCount())
            throw new IndexOutOfBoundsException(
                    "Illegal row passed as argument of SequenceTable.getAverageCurrent");
        else {
            // The cast assumes the cell holds a String; any other cell type raises
            // ClassCastException.
            return (String) tableModel.getValueAt(row, getSecondaryCurrentColumnIndex());
        }
    }

    /**
     * @param row
     * @return Domain1 cell
     * @throws IndexOutOfBoundsException
     *             if the row number is incorrect
     */
    public String getDomain1(final int row) throws IndexOutOfBoundsException {
        // Same bounds rule as the other row getters. The value comes from the first of the three
        // domain columns.
        if (row < 0 || row >= tableModel.getRowCount())
            throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getDomain1");
        else {
            return (String) tableModel.getValueAt(row, getDomain1ColumnIndex());
        }
    }

    /**
     * @param row
     * @return Domain2 cell
     * @throws IndexOutOfBoundsException
     *             if the row number is incorrect
     */
    public String getDomain2(final int row) throws IndexOutOfBoundsException {
        // Same bounds rule. The second domain always sits one column after the first.
        if (row < 0 || row >= tableModel.getRowCount())
            throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getDomain2");
        else {
            return (String) tableModel.getValueAt(row, getDomain2ColumnIndex());
        }
    }

    /**
     * @param row
     * @return Domain3 cell
     * @throws IndexOutOfBoundsException
     *             if the row number is incorrect
     */
    public String getDomain3(final int row) throws IndexOutOfBoundsException {
        // Same bounds rule. The third domain always sits two columns after the first.
        if (row < 0 || row >= tableModel.getRowCount())
            throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getDomain3");
        else {
            return (String) tableModel.getValueAt(row, getDomain3ColumnIndex());
        }
    }

    /**
     * @param row
     * 
     * @return Core1 ips set
     * 
     * @throws IndexOutOfBoundsException
     *             if the row number is incorrect
     */
    public Set<String> getCore1PeripheralsSet(final int row) throws IndexOutOfBoundsException {
        // Bounds are checked before the model is touched, so a bad row fails with a clear message
        // rather than inside the model.
        if (row < 0 || row >= tableModel.getRowCount())
            throw new IndexOutOfBoundsException(
                    "Illegal row passed as argument of SequenceTable.getCore1PeripheralsSet");
        else {
            // Core-1 peripherals are stored in the cell as one string and parsed back into a set
            // by SharedServices.stringToPeriphSet. This reverses the peripherSetToString call used
            // when rows are written.
            String core1IpsAsString = (String) tableModel.getValueAt(row, getCore1IpsColumnIndex());
            return SharedServices.stringToPeriphSet(core1IpsAsString);
        }
    }

    /**
     * @param row
     * @return the core 2 ips set
     * @throws IndexOutOfBoundsException
     *             if the row number is incorrect
     */
    public Set<String> getCore2PeripheralsSet(final int row) throws IndexOutOfBoundsException {
        if (row < 0 || row >= tableModel.getRowCount())
            throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getCore2Ips");
        else {
            // Same round trip for the core-2 cell: addRow and editRow store the set as text, and
            // this method rebuilds it.
            String core2IpsAsString = (String) tableModel.getValueAt(row, getCore2IpsColumnIndex());
            return SharedServices.stringToPeriphSet(core2IpsAsString);
        }
    }

    /**
     * @param row
     * @return secondary IDD
     * @throws IndexOutOfBoundsException
     *             if the row number isn't correct
     */
    public String getSecondaryIdd(final int row) throws IndexOutOfBoundsException {
        // Reads the same cell as getSecondaryCurrent. makePowerStep, cloneSequenceTable and redo
        // use this value as the secondary IDD passed into PowerStepH7.
        if (row < 0 || row >= tableModel.getRowCount())
            throw new IndexOutOfBoundsException(
                    "Illegal row passed as argument of SequenceTable.getSecondaryIdd");
        else {
            return (String) tableModel.getValueAt(row, getSecondaryCurrentColumnIndex());
        }
    }

    /**
     * Wraps the base step for the row in a PowerStepH7, adding the three domain modes and, on
     * dual-core parts, the second CPU frequency and both core peripheral sets. The secondary IDD
     * is added only for the series match, because only that layout has its column.
     */
    @Override
    public PowerStep makePowerStep(final int row) {

        PowerStepH7 powerStepH7;

        if (PowerInfo.getPowerInfo().isDualcoreMcuType()) {
            if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
                // Arguments are evaluated left to right. getDomains and the other getters re-check
                // the row bounds and throw IndexOutOfBoundsException for a row outside the table.
                powerStepH7 = new PowerStepH7(super.makePowerStep(row), getDomains(row),
                        getCpu2Frequency(row), getCore1PeripheralsSet(row), getCore2PeripheralsSet(row),
                        getSecondaryIdd(row));
            } else {
                powerStepH7 = new PowerStepH7(super.makePowerStep(row), getDomains(row),
                        getCpu2Frequency(row), getCore1PeripheralsSet(row), getCore2PeripheralsSet(row));
            }
        } else {
            // On single-core parts only the domain modes are added, because the per-core indices
            // would all read column 0.
            powerStepH7 = new PowerStepH7(super.makePowerStep(row), getDomains(row));
        }

        return powerStepH7;
    }

    @Override
    public void addRow(final AbstractPowerStep step) {
        // Null is rejected here because a null would pass the cast below without error and fail
        // only later on the first getter call.
        if (step == null) {
            throw new IllegalArgumentException("Null step passed as argument of SequenceTable.addRow");
        }
        PowerStepH7 newStep;
        try {
            // Steps built by the base table are plain PowerSteps. The failed cast is how they are
            // detected and upgraded with placeholder data instead of being refused.
            newStep = (PowerStepH7) step;
        } catch (ClassCastException e) {
            // Placeholders: each domain mode becomes "n/a", the second CPU frequency "0", both
            // core sets are empty and the secondary IDD is an empty string. The cast to PowerStep
            // below still requires the incoming step to be a PowerStep or a subclass of it.
            String notApplicable = "n/a";
            // TreeSet iterates in natural String order, so the core sets are written in sorted
            // order.
            Set<String> core1List = new TreeSet<>();
            Set<String> core2List = new TreeSet<>();
            if (PowerInfo.getPowerInfo().isDualcoreMcuType()) {
                String cpu2Frequency = "0";
                String secondaryIdd = "";
                if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
                    // The overload is chosen to match the layout that the constructor built, so
                    // each placeholder has a column to land in.
                    newStep = new PowerStepH7((PowerStep) step,
                            Arrays.asList(notApplicable, notApplicable, notApplicable),
                            cpu2Frequency, core1List, core2List, secondaryIdd);
                } else {
                    newStep = new PowerStepH7((PowerStep) step,
                            Arrays.asList(notApplicable, notApplicable, notApplicable),
                            cpu2Frequency, core1List, core2List);
                }
            } else {
                newStep = new PowerStepH7((PowerStep) step,
                        Arrays.asList(notApplicable, notApplicable, notApplicable));
            }
        }

        // The new row is filled field by field through the index getters, so the same code writes
        // correctly into any of the three layouts.
        ArrayList<Object> newRow = tableModel.createRow();
        // The step number is taken from the step as given, not from the row's position.
        newRow.set(getStepColumnIndex(), newStep.getStepNumber());
        newRow.set(getModeColumnIndex(), newStep.getStepMode());
        newRow.set(getVddColumnIndex(), newStep.getStepVdd());
        newRow.set(getRangeColumnIndex(), newStep.getStepScale());
        newRow.set(getMemoryColumnIndex(), newStep.getStepMemory());
        newRow.set(getOscillatorColumnIndex(), newStep.getStepClockConfig());
        newRow.set(getFrequencyColumnIndex(), newStep.getStepClockSourceFrequency());
        newRow.set(getCpuFreqColumnIndex(), newStep.getStepCpuFrequency());
        // The shared peripheral list is flattened into one cell string with peripherListToString;
        // the per-core sets further down use peripherSetToString.
        newRow.set(getPeripheralsColumnIndex(), SharedServices.peripherListToString(newStep.getStepPeripherals()));
        newRow.set(getAdditionalConsumptionColumnIndex(), newStep.getStepUserConsumption());
        newRow.set(getAverageCurrentConsumptionColumnIndex(), newStep.getStepAverageCurrent());
        // Written only in the series layout. Elsewhere the index is 0, and writing it would
        // overwrite the step number already placed there.
        if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
            newRow.set(getSecondaryCurrentColumnIndex(), newStep.getSecondaryIdd());
        }
        newRow.set(getDurationColumnIndex(), newStep.getStepDuration());
        // DMIPS is stored as text by string concatenation, so a value of 2.5 becomes "2.5".
        // cloneSequenceTable parses it back with Float.parseFloat.
        newRow.set(getDmipsColumnIndex(), newStep.getStepDmips() + "");
        newRow.set(getVoltageSourceColumnIndex(), newStep.getStepVoltageSource());
        newRow.set(getTaMaxColumnIndex(), newStep.getStepTaMax());
        newRow.set(getCategoryColumnIndex(), newStep.getStepCategory());

        // Adding Domain info
        int size = newStep.getDomainModes().size();
        // Domain modes go to consecutive columns starting at domain 1, so a three-entry list fills
        // indices 2, 3 and 4. A fourth entry would land on the VDD column at 5.
        for (int i = 0; i < size; i++) {
            newRow.set(i + getDomain1ColumnIndex(), newStep.getDomainModes().get(i));
        }

        // Per-core cells exist only in dual-core layouts. On single-core parts these indices are
        // 0, and writing them would replace the step number.
        if (PowerInfo.getPowerInfo().isDualcoreMcuType()) {
            newRow.set(getCpu2FreqColumnIndex(), newStep.getStepCpu2Frequency());
            newRow.set(getCore2IpsColumnIndex(), SharedServices.peripherSetToString(newStep.getCore2PeripheralsSet()));
            newRow.set(getCore1IpsColumnIndex(), SharedServices.peripherSetToString(newStep.getCore1PeripheralsSet()));
        }

        // The row is appended at the end of the model, which is the position undo of an ADD later
        // removes.
        tableModel.addRow(newRow);
    }

    @Override
    public void editRow(final AbstractPowerStep step) {
        if (step == null) {
            throw new IllegalArgumentException("Null step passed as argument of SequenceTable.editRow");
        }
        // Unlike addRow there is no fallback here, so a step that is not a PowerStepH7 fails with
        // ClassCastException.
        PowerStepH7 newStep = (PowerStepH7) step;
        ArrayList<Object> newRow = tableModel.createRow();
        // The step number locates the row to replace. It is 1-based, so step 3 updates model row
        // 2.
        int stepNb = newStep.getStepNumber();
        newRow.set(getStepColumnIndex(), stepNb);
        newRow.set(getModeColumnIndex(), newStep.getStepMode());
        newRow.set(getVddColumnIndex(), newStep.getStepVdd());
        newRow.set(getRangeColumnIndex(), newStep.getStepScale());
        newRow.set(getMemoryColumnIndex(), newStep.getStepMemory());
        newRow.set(getOscillatorColumnIndex(), newStep.getStepClockConfig());
        newRow.set(getFrequencyColumnIndex(), newStep.getStepClockSourceFrequency());
        newRow.set(getCpuFreqColumnIndex(), newStep.getStepCpuFrequency());
        newRow.set(getPeripheralsColumnIndex(), SharedServices.peripherListToString(newStep.getStepPeripherals()));
        newRow.set(getAdditionalConsumptionColumnIndex(), newStep.getStepUserConsumption());
        newRow.set(getAverageCurrentConsumptionColumnIndex(), newStep.getStepAverageCurrent());
        // As in addRow, the secondary current is written only where its column exists, to keep
        // column 0 intact.
        if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
            newRow.set(getSecondaryCurrentColumnIndex(), newStep.getSecondaryIdd());
        }
        newRow.set(getDurationColumnIndex(), newStep.getStepDuration());
        newRow.set(getDmipsColumnIndex(), newStep.getStepDmips() + "");
        newRow.set(getVoltageSourceColumnIndex(), newStep.getStepVoltageSource());
        // Both branches store the same TA max value; the series branch only logs it first through
        // Traces.debugTrace.
        if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
            Traces.debugTrace("[SequenceTableH7/editRow] check1b: "+newStep.getStepTaMax());
            newRow.set(getTaMaxColumnIndex(), newStep.getStepTaMax());
        } else {
            newRow.set(getTaMaxColumnIndex(), newStep.getStepTaMax());
        }
        newRow.set(getCategoryColumnIndex(), newStep.getStepCategory());

        // Adding Domain info
        int size = newStep.getDomainModes().size();
        // The domain modes fill columns 2 to 4 exactly as in addRow, so both methods give
        // identical rows for the same step.
        for (int i = 0; i < size; i++) {
            newRow.set(i + getDomain1ColumnIndex(), newStep.getDomainModes().get(i));
        }

        if (PowerInfo.getPowerInfo().isDualcoreMcuType()) {
            newRow.set(getCpu2FreqColumnIndex(), newStep.getStepCpu2Frequency());
            newRow.set(getCore1IpsColumnIndex(), SharedServices.peripherSetToString(newStep.getCore1PeripheralsSet()));
            newRow.set(getCore2IpsColumnIndex(), SharedServices.peripherSetToString(newStep.getCore2PeripheralsSet()));
        }

        // The whole rebuilt row replaces model row stepNb - 1. A step number of 0 would give index
        // -1.
        tableModel.editRow(stepNb - 1, newRow);
    }

    /**
     * @param row
     * @return List of strings containing domains 1 to 3 modes
     */
    private List<String> getDomains(final int row) {
        // Returns a fixed-size list from Arrays.asList in the order domain 1, 2, 3. Each getter
        // throws IndexOutOfBoundsException for a bad row.
        return Arrays.asList(getDomain1(row), getDomain2(row), getDomain3(row));
    }

    @Override
    public SequenceTable cloneSequenceTable() {
        Traces.debugTrace("cloneSequenceTable");
        int rowCount = tableModel.getRowCount();
        // The copy is built through the constructor, so it reads PowerInfo again and gets the
        // layout for the current part. Rows are then copied one by one through its addRow.
        SequenceTableH7 cloneTable = new SequenceTableH7();

        // Parse all lines of the sequence to recover their data
        for (int row = 0; row < rowCount; row++) {
            // Each cell is read back through the table's own getters, and those readers throw for
            // rows outside the table.
            String mode = getMode(row);
            Float vddValue = getVdd(row);
            String scale = getRange(row);
            String fetchType = getMemory(row);
            String clockConfig = getClockConfig(row);
            String clockSourceFrequency = getClockConfigFrequency(row);
            String cpuFrequency = getCpuFrequency(row);
            List<String> peripherals = getPeripherals(row);
            String userConsumption = getAdditionalConsumption(row);
            String averageCurrent = getAverageCurrent(row);
            String duration = getDuration(row);
            // DMIPS is read straight from the model and parsed because addRow stored it as text.
            // Non-numeric text makes Float.parseFloat throw NumberFormatException, and a null cell
            // makes it throw NullPointerException.
            Float dmipsValue = Float.parseFloat((String) tableModel.getValueAt(row, getDmipsColumnIndex()));
            String voltageSource = getVoltageSource(row);
            String taMaxValue = getTaMax(row);
            String category = getCategory(row);

            List<String> domains = getDomains(row);

            // Step numbers are rebuilt as row + 1, so the copy is numbered 1, 2, 3 in row order
            // whatever numbers the source cells held.
            PowerStep newStep = new PowerStep(row + 1, mode, vddValue,
                    scale, fetchType, cpuFrequency, clockConfig, clockSourceFrequency, peripherals, userConsumption,
                    averageCurrent, duration, dmipsValue, voltageSource, taMaxValue, category);

            PowerStepH7 powerStepH7;

            // This is the same three-way choice as in makePowerStep. The copy's addRow then
            // receives a PowerStepH7 and skips its placeholder fallback.
            if (PowerInfo.getPowerInfo().isDualcoreMcuType()) {
                String cpu2Frequency = getCpu2Frequency(row);
                if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
                    powerStepH7 = new PowerStepH7(newStep, domains, cpu2Frequency,
                            getCore1PeripheralsSet(row), getCore2PeripheralsSet(row), getSecondaryIdd(row));
                } else {
                    powerStepH7 = new PowerStepH7(newStep, domains, cpu2Frequency,
                            getCore1PeripheralsSet(row), getCore2PeripheralsSet(row));
                }
            } else {
                powerStepH7 = new PowerStepH7(newStep, domains);
            }
            cloneTable.addRow(powerStepH7);
        }
        return cloneTable;
    }

    /**
     * @param row
     * @return getvalueAt column Cpu2Frequency
     * @throws IndexOutOfBoundsException
     *             if the row number isn't correct
     */
    public String getCpu2Frequency(final int row) throws IndexOutOfBoundsException {
        if (row < 0 || row >= tableModel.getRowCount())
            throw new IndexOutOfBoundsException(
                    "Illegal row passed as argument of SequenceTable.getCpu2Frequency");
        else {
            // String.valueOf is used rather than a cast, so a non-String cell still comes back as
            // text, and a null cell comes back as the text "null".
            return String.valueOf(tableModel.getValueAt(row, getCpu2FreqColumnIndex()));
        }
    }

    /** {@inheritDoc} */
    @Override
    public void undoAction(final String undoString) {
        // The undo string holds parts separated by ';' with the action name first. The switch
        // decides which later parts are read.
        if (undoString == null)
            throw new IllegalArgumentException(
                    "Null undoString passed as argument of SequenceTable.undoAction");
        else {
            String[] strings = undoString.split(";");
            String action = strings[0];
            switch (action) {
            case "ADD":
                // Undoing an add removes the last row, which matches addRow's append-at-end
                // behaviour. On an empty table the index passed is -1.
                int index = tableModel.getRowCount() - 1;
                removeItem(index);
                break;
            case "EDIT":
                // For EDIT, the third part is the step as it was before the edit, serialized as
                // comma-separated cell values in column order.
                String stepBefore = strings[2];
                // Limit -1 keeps trailing empty strings: "a,b," splits into three elements, not
                // two. An empty last cell, such as a blank core-2 peripheral list, therefore keeps
                // its slot, and every column index lines up.
                String[] fields = stepBefore.split(",", -1);

                PowerStepH7 powerStep;
                // The overload must match the layout: the series match takes the extra
                // secondary-current field, other dual-core parts take the CPU2 frequency and core
                // sets, and single-core parts take neither. Fields are indexed with the current
                // column indices, so the saved string must come from this same layout.
                if (PowerInfo.getPowerInfo().isDualcoreMcuType()) {
                    if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
                        // Integer.parseInt, Float.valueOf and Float.parseFloat throw
                        // NumberFormatException on malformed text, and that exception propagates
                        // out of undoAction.
                        powerStep = new PowerStepH7(Integer.parseInt(fields[getStepColumnIndex()]),
                                fields[getModeColumnIndex()], Float.valueOf(fields[getVddColumnIndex()]),
                                fields[getRangeColumnIndex()], fields[getMemoryColumnIndex()],
                                fields[getCpuFreqColumnIndex()], fields[getCpu2FreqColumnIndex()], fields[getOscillatorColumnIndex()],
                                fields[getFrequencyColumnIndex()], SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
                                fields[getAdditionalConsumptionColumnIndex()], fields[getAverageCurrentConsumptionColumnIndex()],
                                fields[getDurationColumnIndex()], Float.parseFloat(fields[getDmipsColumnIndex()]),
                                fields[getVoltageSourceColumnIndex()],
                                fields[getTaMaxColumnIndex()],
                                fields[getCategoryColumnIndex()],
                                fields[getDomain1ColumnIndex()], fields[getDomain2ColumnIndex()], fields[getDomain3ColumnIndex()],
                                SharedServices.stringToPeriphSet(fields[getCore1IpsColumnIndex()]),
                                SharedServices.stringToPeriphSet(fields[getCore2IpsColumnIndex()]),
                                fields[getSecondaryCurrentColumnIndex()]);
                    } else {
                        powerStep = new PowerStepH7(Integer.parseInt(fields[getStepColumnIndex()]),
                                fields[getModeColumnIndex()], Float.valueOf(fields[getVddColumnIndex()]),
                                fields[getRangeColumnIndex()], fields[getMemoryColumnIndex()],
                                fields[getCpuFreqColumnIndex()], fields[getCpu2FreqColumnIndex()], fields[getOscillatorColumnIndex()],
                                fields[getFrequencyColumnIndex()], SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
                                fields[getAdditionalConsumptionColumnIndex()], fields[getAverageCurrentConsumptionColumnIndex()],
                                fields[getDurationColumnIndex()], Float.parseFloat(fields[getDmipsColumnIndex()]),
                                fields[getVoltageSourceColumnIndex()],
                                fields[getTaMaxColumnIndex()],
                                fields[getCategoryColumnIndex()],
                                fields[getDomain1ColumnIndex()], fields[getDomain2ColumnIndex()], fields[getDomain3ColumnIndex()],
                                SharedServices.stringToPeriphSet(fields[getCore1IpsColumnIndex()]),
                                SharedServices.stringToPeriphSet(fields[getCore2IpsColumnIndex()]));
                    }
                } else {
                    // Single-core overload: no CPU2 frequency between CPU frequency and
                    // oscillator, and no core sets after the domains.
                    powerStep = new PowerStepH7(Integer.parseInt(fields[getStepColumnIndex()]),
                            fields[getModeColumnIndex()], Float.valueOf(fields[getVddColumnIndex()]),
                            fields[getRangeColumnIndex()], fields[getMemoryColumnIndex()],
                            fields[getCpuFreqColumnIndex()], fields[getOscillatorColumnIndex()],
                            fields[getFrequencyColumnIndex()], SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
                            fields[getAdditionalConsumptionColumnIndex()], fields[getAverageCurrentConsumptionColumnIndex()],
                            fields[getDurationColumnIndex()], Float.parseFloat(fields[getDmipsColumnIndex()]),
                            fields[getVoltageSourceColumnIndex()],
                            fields[getTaMaxColumnIndex()],
                            fields[getCategoryColumnIndex()],
                            fields[getDomain1ColumnIndex()], fields[getDomain2ColumnIndex()], fields[getDomain3ColumnIndex()]);
                }
                // Re-applying the old values through editRow overwrites the row at that step
                // number minus one.
                editRow(powerStep);
                break;
            case "DELETE":
                // For DELETE, the second part is an integer passed as insertRow's second argument,
                // and the third part holds the deleted step's fields.
                int ups = Integer.parseInt(strings[1]);
                String[] deletedFields = strings[2].split(",", -1);

                PowerStepH7 deletedStep;
                if (PowerInfo.getPowerInfo().isDualcoreMcuType()) {
                    if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
                        deletedStep = new PowerStepH7(Integer.parseInt(deletedFields[getStepColumnIndex()]),
                                deletedFields[getModeColumnIndex()], Float.valueOf(deletedFields[getVddColumnIndex()]),
                                deletedFields[getRangeColumnIndex()], deletedFields[getMemoryColumnIndex()],
                                deletedFields[getCpuFreqColumnIndex()], deletedFields[getCpu2FreqColumnIndex()], deletedFields[getOscillatorColumnIndex()],
                                deletedFields[getFrequencyColumnIndex()], SharedServices.stringToPeriphList(deletedFields[getPeripheralsColumnIndex()]),
                                deletedFields[getAdditionalConsumptionColumnIndex()], deletedFields[getAverageCurrentConsumptionColumnIndex()],
                                deletedFields[getDurationColumnIndex()], Float.parseFloat(deletedFields[getDmipsColumnIndex()]),
                                deletedFields[getVoltageSourceColumnIndex()],
                                deletedFields[getTaMaxColumnIndex()],
                                deletedFields[getCategoryColumnIndex()],
                                deletedFields[getDomain1ColumnIndex()], deletedFields[getDomain2ColumnIndex()], deletedFields[getDomain3ColumnIndex()],
                                SharedServices.stringToPeriphSet(deletedFields[getCore1IpsColumnIndex()]),
                                SharedServices.stringToPeriphSet(deletedFields[getCore2IpsColumnIndex()]),
                                deletedFields[getSecondaryCurrentColumnIndex()]);
                    } else {
                        deletedStep = new PowerStepH7(Integer.parseInt(deletedFields[getStepColumnIndex()]),
                                deletedFields[getModeColumnIndex()], Float.valueOf(deletedFields[getVddColumnIndex()]),
                                deletedFields[getRangeColumnIndex()], deletedFields[getMemoryColumnIndex()],
                                deletedFields[getCpuFreqColumnIndex()], deletedFields[getCpu2FreqColumnIndex()], deletedFields[getOscillatorColumnIndex()],
                                deletedFields[getFrequencyColumnIndex()], SharedServices.stringToPeriphList(deletedFields[getPeripheralsColumnIndex()]),
                                deletedFields[getAdditionalConsumptionColumnIndex()], deletedFields[getAverageCurrentConsumptionColumnIndex()],
                                deletedFields[getDurationColumnIndex()], Float.parseFloat(deletedFields[getDmipsColumnIndex()]),
                                deletedFields[getVoltageSourceColumnIndex()],
                                deletedFields[getTaMaxColumnIndex()],
                                deletedFields[getCategoryColumnIndex()],
                                deletedFields[getDomain1ColumnIndex()], deletedFields[getDomain2ColumnIndex()], deletedFields[getDomain3ColumnIndex()],
                                SharedServices.stringToPeriphSet(deletedFields[getCore1IpsColumnIndex()]),
                                SharedServices.stringToPeriphSet(deletedFields[getCore2IpsColumnIndex()]));
                    }
                } else {
                    deletedStep = new PowerStepH7(Integer.parseInt(deletedFields[getStepColumnIndex()]),
                            deletedFields[getModeColumnIndex()], Float.valueOf(deletedFields[getVddColumnIndex()]),
                            deletedFields[getRangeColumnIndex()], deletedFields[getMemoryColumnIndex()],
                            deletedFields[getCpuFreqColumnIndex()], deletedFields[getOscillatorColumnIndex()],
                            deletedFields[getFrequencyColumnIndex()], SharedServices.stringToPeriphList(deletedFields[getPeripheralsColumnIndex()]),
                            deletedFields[getAdditionalConsumptionColumnIndex()], deletedFields[getAverageCurrentConsumptionColumnIndex()],
                            deletedFields[getDurationColumnIndex()], Float.parseFloat(deletedFields[getDmipsColumnIndex()]),
                            deletedFields[getVoltageSourceColumnIndex()],
                            deletedFields[getTaMaxColumnIndex()],
                            deletedFields[getCategoryColumnIndex()],
                            deletedFields[getDomain1ColumnIndex()], deletedFields[getDomain2ColumnIndex()], deletedFields[getDomain3ColumnIndex()]);
                }
                // The rebuilt step and the saved number go to insertRow, which decides where the
                // row reappears.
                insertRow(deletedStep, ups);
                break;
            case "UP":
                // Moves are undone by the opposite move on the neighbouring row: UP;4 runs
                // downRows(3), and DOWN;4 runs upRows(5).
                int rowIndex = Integer.parseInt(strings[1]);
                downRows(rowIndex - 1);
                break;
            case "DOWN":
                int idx = Integer.parseInt(strings[1]);
                upRows(idx + 1);
                break;
            // Unknown action names are ignored without error.
            default:
                break;
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void redoAction(final String redoString) {
        // Same ';'-separated format, read differently: ADD takes the step from part 1, EDIT takes
        // the after-edit step from part 3, DELETE takes a row index from part 3, and UP and DOWN
        // take the index from part 1.
        if (redoString == null)
            throw new IllegalArgumentException(
                    "Null redoString passed as argument of SequenceTable.redoAction");
        else {
            String[] strings = redoString.split(";");
            String action = strings[0];
            switch (action) {
            // The braces give this case its own scope, so the EDIT case can declare variables with
            // the same names.
            case "ADD": {
                    String step = strings[1];
                    // Limit -1 again keeps empty trailing cells so that the field positions match
                    // the column indices.
                    String[] fields = step.split(",", -1);

                    PowerStepH7 powerStep;
                    if (PowerInfo.getPowerInfo().isDualcoreMcuType()) {
                        if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
                            powerStep = new PowerStepH7(Integer.parseInt(fields[getStepColumnIndex()]),
                                    fields[getModeColumnIndex()], Float.valueOf(fields[getVddColumnIndex()]),
                                    fields[getRangeColumnIndex()], fields[getMemoryColumnIndex()],
                                    fields[getCpuFreqColumnIndex()], fields[getCpu2FreqColumnIndex()], fields[getOscillatorColumnIndex()],
                                    fields[getFrequencyColumnIndex()], SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
                                    fields[getAdditionalConsumptionColumnIndex()], fields[getAverageCurrentConsumptionColumnIndex()],
                                    fields[getDurationColumnIndex()], Float.parseFloat(fields[getDmipsColumnIndex()]),
                                    fields[getVoltageSourceColumnIndex()],
                                    fields[getTaMaxColumnIndex()],
                                    fields[getCategoryColumnIndex()],
                                    fields[getDomain1ColumnIndex()], fields[getDomain2ColumnIndex()], fields[getDomain3ColumnIndex()],
                                    SharedServices.stringToPeriphSet(fields[getCore1IpsColumnIndex()]),
                                    SharedServices.stringToPeriphSet(fields[getCore2IpsColumnIndex()]),
                                    fields[getSecondaryCurrentColumnIndex()]);
                        } else {
                            powerStep = new PowerStepH7(Integer.parseInt(fields[getStepColumnIndex()]),
                                    fields[getModeColumnIndex()], Float.valueOf(fields[getVddColumnIndex()]),
                                    fields[getRangeColumnIndex()], fields[getMemoryColumnIndex()],
                                    fields[getCpuFreqColumnIndex()], fields[getCpu2FreqColumnIndex()], fields[getOscillatorColumnIndex()],
                                    fields[getFrequencyColumnIndex()], SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
                                    fields[getAdditionalConsumptionColumnIndex()], fields[getAverageCurrentConsumptionColumnIndex()],
                                    fields[getDurationColumnIndex()], Float.parseFloat(fields[getDmipsColumnIndex()]),
                                    fields[getVoltageSourceColumnIndex()],
                                    fields[getTaMaxColumnIndex()],
                                    fields[getCategoryColumnIndex()],
                                    fields[getDomain1ColumnIndex()], fields[getDomain2ColumnIndex()], fields[getDomain3ColumnIndex()],
                                    SharedServices.stringToPeriphSet(fields[getCore1IpsColumnIndex()]),
                                    SharedServices.stringToPeriphSet(fields[getCore2IpsColumnIndex()]));
                        }
                    } else {
                        powerStep = new PowerStepH7(Integer.parseInt(fields[getStepColumnIndex()]),
                                fields[getModeColumnIndex()], Float.valueOf(fields[getVddColumnIndex()]),
                                fields[getRangeColumnIndex()], fields[getMemoryColumnIndex()], fields[getCpuFreqColumnIndex()],
                                fields[getOscillatorColumnIndex()], fields[getFrequencyColumnIndex()],
                                SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
                                fields[getAdditionalConsumptionColumnIndex()], fields[getAverageCurrentConsumptionColumnIndex()],
                                fields[getDurationColumnIndex()], Float.parseFloat(fields[getDmipsColumnIndex()]),
                                fields[getVoltageSourceColumnIndex()],
                                fields[getTaMaxColumnIndex()],
                                fields[getCategoryColumnIndex()],
                                fields[getDomain1ColumnIndex()], fields[getDomain2ColumnIndex()], fields[getDomain3ColumnIndex()]);
                    }

                    // The re-added step is passed to insertRow with 0 as the second argument,
                    // unlike undo of DELETE, which passes the saved number.
                    insertRow(powerStep, 0);
                }
                break;
            case "EDIT": {
                    // Part 3 is the after-edit state and part 2 the before-edit state used by
                    // undo, so an EDIT record carries both versions of the step.
                    String stepAfter = strings[3];
                    String[] fields = stepAfter.split(",", -1);

                    PowerStepH7 powerStep;
                    if (PowerInfo.getPowerInfo().isDualcoreMcuType()) {
                        if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
                            powerStep = new PowerStepH7(Integer.parseInt(fields[getStepColumnIndex()]),
                                    fields[getModeColumnIndex()], Float.valueOf(fields[getVddColumnIndex()]),
                                    fields[getRangeColumnIndex()], fields[getMemoryColumnIndex()],
                                    fields[getCpuFreqColumnIndex()], fields[getCpu2FreqColumnIndex()], fields[getOscillatorColumnIndex()],
                                    fields[getFrequencyColumnIndex()], SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
                                    fields[getAdditionalConsumptionColumnIndex()], fields[getAverageCurrentConsumptionColumnIndex()],
                                    fields[getDurationColumnIndex()], Float.parseFloat(fields[getDmipsColumnIndex()]),
                                    fields[getVoltageSourceColumnIndex()],
                                    fields[getTaMaxColumnIndex()],
                                    fields[getCategoryColumnIndex()],
                                    fields[getDomain1ColumnIndex()], fields[getDomain2ColumnIndex()], fields[getDomain3ColumnIndex()],
                                    SharedServices.stringToPeriphSet(fields[getCore1IpsColumnIndex()]),
                                    SharedServices.stringToPeriphSet(fields[getCore2IpsColumnIndex()]),
                                    fields[getSecondaryCurrentColumnIndex()]);
                        } else {
                            powerStep = new PowerStepH7(Integer.parseInt(fields[getStepColumnIndex()]),
                                    fields[getModeColumnIndex()], Float.valueOf(fields[getVddColumnIndex()]),
                                    fields[getRangeColumnIndex()], fields[getMemoryColumnIndex()],
                                    fields[getCpuFreqColumnIndex()], fields[getCpu2FreqColumnIndex()], fields[getOscillatorColumnIndex()],
                                    fields[getFrequencyColumnIndex()], SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
                                    fields[getAdditionalConsumptionColumnIndex()], fields[getAverageCurrentConsumptionColumnIndex()],
                                    fields[getDurationColumnIndex()], Float.parseFloat(fields[getDmipsColumnIndex()]),
                                    fields[getVoltageSourceColumnIndex()],
                                    fields[getTaMaxColumnIndex()],
                                    fields[getCategoryColumnIndex()],
                                    fields[getDomain1ColumnIndex()], fields[getDomain2ColumnIndex()], fields[getDomain3ColumnIndex()],
                                    SharedServices.stringToPeriphSet(fields[getCore1IpsColumnIndex()]),
                                    SharedServices.stringToPeriphSet(fields[getCore2IpsColumnIndex()]));
                        }
                    } else {
                        powerStep = new PowerStepH7(Integer.parseInt(fields[getStepColumnIndex()]),
                                fields[getModeColumnIndex()], Float.valueOf(fields[getVddColumnIndex()]),
                                fields[getRangeColumnIndex()], fields[getMemoryColumnIndex()], fields[getCpuFreqColumnIndex()],
                                fields[getOscillatorColumnIndex()], fields[getFrequencyColumnIndex()],
                                SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
                                fields[getAdditionalConsumptionColumnIndex()], fields[getAverageCurrentConsumptionColumnIndex()],
                                fields[getDurationColumnIndex()], Float.parseFloat(fields[getDmipsColumnIndex()]),
                                fields[getVoltageSourceColumnIndex()],
                                fields[getTaMaxColumnIndex()],
                                fields[getCategoryColumnIndex()],
                                fields[getDomain1ColumnIndex()], fields[getDomain2ColumnIndex()], fields[getDomain3ColumnIndex()]);
                    }
                    // editRow replaces the row at the parsed step number minus one with the
                    // after-edit values.
                    editRow(powerStep);
                }
                break;
            case "DELETE":
                // Redo of a delete removes the row whose index is stored in part 3.
                int rowIndex = Integer.parseInt(strings[3]);
                removeItem(rowIndex);
                break;
            case "UP":
                // Redo repeats the original move at the same index and in the same direction.
                int upIndex = Integer.parseInt(strings[1]);
                upRows(upIndex);
                break;
            case "DOWN":
                int downIndex = Integer.parseInt(strings[1]);
                downRows(downIndex);
                break;
            default:
                break;
            }
        }
    }

    @Override
    List<String> h7addToTableCheck(final PowerInfo powerInfo, final PowerStep powerStepCandidate, final int index, String scale,
            String memory, String cpuFreq, String oscillator,
            String frequency) {
        // The candidate must be a PowerStepH7 with at least three domain modes, otherwise the cast
        // or get(2) throws.
        List<String> domains = ((PowerStepH7) powerStepCandidate).getDomainModes();
        // powerInfo.applyFilter is called with the "DOMAIN" key and the domain list; its result is
        // read back through isUseCaseListEmpty.
        powerInfo.applyFilter("DOMAIN", domains);
        String domain1Mode = domains.get(0);
        String domain2Mode = domains.get(1);
        String domain3Mode = domains.get(2);
        // When the use-case list is empty after filtering, the three domain cells of row index - 1
        // are flagged through PowerOutPanel.setCellStatus. Each returned value also gets trailing
        // spaces: three on the domain modes and two on the rest, so "x" becomes "x  ".
        if (powerInfo.isUseCaseListEmpty()) {
            PowerOutPanel.setCellStatus(index - 1, getDomain1ColumnIndex());
            PowerOutPanel.setCellStatus(index - 1, getDomain2ColumnIndex());
            PowerOutPanel.setCellStatus(index - 1, getDomain3ColumnIndex());
            domain1Mode = domain1Mode + "   ";
            domain2Mode = domain2Mode + "   ";
            domain3Mode = domain3Mode + "   ";
            scale = scale + "  ";
            memory = memory + "  ";
            cpuFreq = cpuFreq + "  ";
            oscillator = oscillator + "  ";
            frequency = frequency + "  ";
        }
        // The returned order is fixed (scale, memory, CPU frequency, oscillator, frequency, then
        // domains 1 to 3), so callers must read the values by position.
        return Arrays.asList(scale, memory, cpuFreq, oscillator, frequency, domain1Mode, domain2Mode, domain3Mode);
    }

    @Override
    PowerStep fetchStepInFile(final CommonConstants.LoadFileType fromSequenceFile, final int stepIndex, final int offset) {
        // Property keys combine STEP_KEY_PREFIX, the step index and a field suffix such as
        // "SubMode1".
        String prefix = STEP_KEY_PREFIX + stepIndex;
        // A missing domain mode defaults to PowerMsg's TO_BE_SET text.
        String domain1Mode = getProperty(fromSequenceFile, prefix, "SubMode1",
                PowerMsg.get().TO_BE_SET);
        String domain2Mode = getProperty(fromSequenceFile, prefix, "SubMode2",
                PowerMsg.get().TO_BE_SET);
        String domain3Mode = getProperty(fromSequenceFile, prefix, "SubMode3",
                PowerMsg.get().TO_BE_SET);

        PowerStepH7 powerStepH7;

        if (PowerInfo.getPowerInfo().isDualcoreMcuType()) {
            // Peripheral sets default to an empty string before parsing, while the CPU2 frequency
            // and secondary IDD default to TO_BE_SET. The secondary IDD is read on every dual-core
            // part but kept only for the series match.
            Set<String> core1Ips = SharedServices.stringToPeriphSet(getProperty(fromSequenceFile, prefix, "Cpu1.Peripherals", ""));
            Set<String> core2Ips = SharedServices.stringToPeriphSet(getProperty(fromSequenceFile, prefix, "Cpu2.Peripherals", ""));
            String secondaryIdd = getProperty(fromSequenceFile, prefix, "Average_SecondaryCurrent",
                    PowerMsg.get().TO_BE_SET);
            String cpu2Frequency = getProperty(fromSequenceFile, prefix, "CPU2_Frequency",
                    PowerMsg.get().TO_BE_SET);
            if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
                // The base fields come from super.fetchStepInFile with the same arguments; this
                // method adds only the domain and per-core fields on top.
                powerStepH7 = new PowerStepH7(super.fetchStepInFile(fromSequenceFile, stepIndex, offset),
                        Arrays.asList(domain1Mode, domain2Mode, domain3Mode), cpu2Frequency, core1Ips, core2Ips, secondaryIdd);
            } else {
                powerStepH7 = new PowerStepH7(super.fetchStepInFile(fromSequenceFile, stepIndex, offset),
                        Arrays.asList(domain1Mode, domain2Mode, domain3Mode), cpu2Frequency, core1Ips, core2Ips);
            }
        } else {
            powerStepH7 = new PowerStepH7(super.fetchStepInFile(fromSequenceFile, stepIndex, offset),
                    Arrays.asList(domain1Mode, domain2Mode, domain3Mode));
        }

        return powerStepH7;
    }

    @Override
    public List<Float> getDmipsFactorList() {
        List<Float> dmipsList = new ArrayList<>();
        PowerInfo powerInfo = PowerInfo.getPowerInfo();
        int rowCount = tableModel.getRowCount();
        for (int row = 0; row < rowCount; row++) {
            String fetchType = getMemory(row);
            // One entry per row: the DMIPS factor that PowerInfo gives for the row's memory fetch
            // type when the mode text contains "RUN" (case-sensitive), otherwise 0. A table of
            // three rows with modes RUN, STOP and RUN therefore yields a factor, 0 and a factor.
            dmipsList.add(getMode(row).contains("RUN") ? powerInfo.getDmipsFactor(fetchType) : Float.valueOf(0f));
        }
        return dmipsList;
    }
}
