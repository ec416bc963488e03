package com.st.microxplorer.plugins.power.mcu.sequencetable;

import com.st.microxplorer.plugins.power.mcu.powerstep.AbstractPowerStep;
import com.st.microxplorer.plugins.power.util.CommonConstants;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * The table of the steps of the sequence. Its rows are counted with JTable's getRowCount.
 * Currents are in nA, durations in ms, frequencies in Hz unless the name says MHz.
 */
public abstract class AbstractSequenceTable extends JTable {

    private static final long serialVersionUID = 1L;

    /**
     * Removes every step from the table.
     */
    public abstract void removeAlItems();

    // ----------------------------------------------------------------- column indices

    /** @return the index of the mode column */
    public abstract int getModeColumnIndex();

    /** @return the index of the Vdd column */
    public abstract int getVddColumnIndex();

    /** @return the index of the range column */
    public abstract int getRangeColumnIndex();

    /** @return the index of the memory (fetch type) column */
    public abstract int getMemoryColumnIndex();

    /** @return the index of the CPU frequency column */
    public abstract int getCpuFreqColumnIndex();

    /** @return the index of the oscillator (clock configuration) column */
    public abstract int getOscillatorColumnIndex();

    /** @return the index of the clock source frequency column */
    public abstract int getFrequencyColumnIndex();

    /** @return the index of the peripherals column */
    public abstract int getPeripheralsColumnIndex();

    /** @return the index of the additional current column */
    public abstract int getAdditionalConsumptionColumnIndex();

    /** @return the index of the duration column */
    public abstract int getDurationColumnIndex();

    /** @return the index of the DMIPS column */
    public abstract int getDmipsColumnIndex();

    /** @return the index of the voltage source column */
    public abstract int getVoltageSourceColumnIndex();

    /** @return the index of the category column */
    public abstract int getCategoryColumnIndex();

    // ----------------------------------------------------------------- row readers

    /** @return the mode of a row */
    public abstract String getMode(int row);

    /** @return the Vdd of a row (V) */
    public abstract Float getVdd(int row);

    /** @return the range of a row */
    public abstract String getRange(int row);

    /** @return the memory (fetch type) of a row */
    public abstract String getMemory(int row);

    /** @return the CPU frequency of a row, integer text in Hz */
    public abstract String getCpuFrequency(int row);

    /** @return the oscillator of a row */
    public abstract String getClockConfig(int row);

    /** @return the clock source frequency of a row, integer text in Hz */
    public abstract String getClockConfigFrequency(int row);

    /** @return the peripherals of a row */
    public abstract List<String> getPeripherals(int row);

    /** @return the additional current of a row (current text) */
    public abstract String getAdditionalConsumption(int row);

    /** @return the current of a row (current text) */
    public abstract String getAverageCurrent(int row);

    /** @return the duration of a row (time text) */
    public abstract String getDuration(int row);

    /** @return the voltage source of a row */
    public abstract String getVoltageSource(int row);

    /** @return the Ta max of a row (°C number text; the wattage text on STM32MP1) */
    public abstract String getTaMax(int row);

    /** @return the category of a row */
    public abstract String getCategory(int row);

    // ----------------------------------------------------------------- per-step lists and results

    /** @return the current of each step (nA) */
    public abstract List<Float> getAverageCurrentList();

    /** @return the current of each step (nA), 0 for a step whose voltage source is not the battery */
    public abstract List<Float> getAverageCurrentListOnBattery();

    /** @return the duration of each step (ms) */
    public abstract List<Float> getSequenceTimeList();

    /** @return the Ta max of each step (°C) */
    public abstract List<Float> getTaMaxtList();

    /** @return the DMIPS per MHz of the memory of each step whose mode runs the CPU, 0 for the others */
    public abstract List<Float> getDmipsFactorList();

    /** @return the CPU frequency of each step (MHz) */
    public abstract List<Float> getCpuFrequencyMHzList();

    /** @return the secondary current of each step (nA), 0 each outside STM32MP1 */
    public abstract List<Float> getSecondaryCurrentList();

    /** @return the duration of the sequence (ms) */
    public abstract float getSequenceTime();

    /** @return the time-weighted average DMIPS of the sequence */
    public abstract float calculateAverageDmips();

    /**
     * @param offset first row checked
     * @return 0 when the battery can supply every step from that row on, else the number (from 1)
     *         of the first step on the battery whose current exceeds the battery's maximum
     *         continuous current
     */
    public abstract int checkBatteryCompatibilityWithSteps(int offset);

    /**
     * @param action the step action: EDIT_STEP_WINDOW for the selected row, else a new last step
     * @return the additional current of the step before the one concerned, "" when there is none
     */
    public abstract String getContext(String action);

    // ----------------------------------------------------------------- editing

    /**
     * @param row row index, from 0
     * @return the step of that row
     */
    public abstract AbstractPowerStep makePowerStep(int row);

    /**
     * Appends a step.
     */
    public abstract void addRow(AbstractPowerStep step);

    /**
     * Replaces the row of the step's number (row stepNumber - 1).
     */
    public abstract void editRow(AbstractPowerStep step);

    /**
     * Appends a step, then moves it up nbUps rows; the steps are numbered again.
     */
    public abstract void insertRow(AbstractPowerStep step, int nbUps);

    /**
     * Removes a row; the steps are numbered again.
     */
    public abstract void removeItem(int row);

    /**
     * Exchanges a row with the one above; the steps are numbered again.
     */
    public abstract void upRows(int row);

    /**
     * Exchanges a row with the one below; the steps are numbered again.
     */
    public abstract void downRows(int row);

    /**
     * @return a new table of the same layout holding copies of the steps
     */
    public abstract AbstractSequenceTable cloneSequenceTable();

    /**
     * Undoes one action of the UndoRedoManager (ADD, EDIT, DELETE, UP or DOWN).
     */
    public abstract void undoAction(String undoString);

    /**
     * Does again one action of the UndoRedoManager (ADD, EDIT, DELETE, UP or DOWN).
     */
    public abstract void redoAction(String redoString);

    /**
     * Appends the steps PCC.Seq0.Step1 to PCC.Seq0.Step(nbSteps), numbered from offset + 1.
     *
     * @param checkLoading true to check each step against the use cases of the MCU
     * @param fromFile where the steps are read
     * @param nbSteps number of steps to read
     * @param offset number of rows already in the table
     * @param listOfChanges receives a message for each step whose configuration is not found
     */
    public abstract void addStepsToTable(boolean checkLoading, CommonConstants.LoadFileType fromFile, int nbSteps,
            int offset, List<String> listOfChanges);

    // ----------------------------------------------------------------- header

    /**
     * Builds the header popup menu: one check box per column that shows or hides it.
     */
    public abstract void addTableHeaderPopupMenu();

    /**
     * Hides the columns hidden by default.
     */
    public abstract void disableColumns();

    /**
     * Attaches the header popup menu to the table header.
     */
    public abstract void setTableHeaderPopupMenu();

    /**
     * Unticks the menu entries of the columns hidden by default.
     */
    public abstract void setColumnsMenuShow();

    /**
     * Keeps a column always shown: its menu entry is disabled.
     */
    public abstract void setTableHeaderEnable(TableColumn column);
}
