package com.st.microxplorer.plugins.power.mcu.sequencetable;

import com.st.microxplorer.plugins.power.mcu.PowerSmps;

/**
 * A sequence table that gives the SMPS mode of each step, read by the SMPS transitions checker.
 * Every table is one, so that the SMPS casts of the panels hold for every MCU with an SMPS. A
 * layout with an SMPS column (SequenceTable on an MCU with an SMPS) reads it from that column; a
 * layout without one (SequenceTableH7, where the SMPS mode is the supply configuration of the
 * board) gives the SMPS mode in use.
 */
public abstract class SequenceTableSmps extends AbstractSequenceTable {

    private static final long serialVersionUID = 1L;

    /**
     * @return the index of the SMPS column, -1 when the layout has none
     */
    abstract int getSmpsColumnIndex();

    /**
     * @param row row index, from 0
     * @return the SMPS mode of that step
     * @throws IndexOutOfBoundsException if the row number is incorrect
     */
    public String getSmps(final int row) throws IndexOutOfBoundsException {
        if (row < 0 || row >= getModel().getRowCount()) {
            throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getSmps");
        }
        if (getSmpsColumnIndex() < 0) {
            return PowerSmps.getPowerSmps().getMode();
        }
        return (String) getModel().getValueAt(row, getSmpsColumnIndex());
    }
}
