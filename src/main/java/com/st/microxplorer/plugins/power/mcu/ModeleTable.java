package com.st.microxplorer.plugins.power.mcu;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Model of a sequence table: one row per step, the cells stored as given. Cells are not editable
 * in place; steps are changed through the step dialog.
 */
public class ModeleTable extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private final String[] columnNames;
    private final List<ArrayList<Object>> rows = new ArrayList<>();

    /**
     * @param columnNames titles of the columns, in display order
     */
    public ModeleTable(String[] columnNames) {
        this.columnNames = columnNames;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows.get(row).get(column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        rows.get(row).set(column, value);
        fireTableCellUpdated(row, column);
    }

    /**
     * @return a new row with one empty ("") cell per column, not yet in the model
     */
    public ArrayList<Object> createRow() {
        ArrayList<Object> row = new ArrayList<>();
        for (int column = 0; column < columnNames.length; column++) {
            row.add("");
        }
        return row;
    }

    /**
     * Appends a row.
     *
     * @param row the cells, as made by createRow
     */
    public void addRow(ArrayList<Object> row) {
        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /**
     * Replaces a row.
     *
     * @param index row index, from 0
     * @param row the new cells
     */
    public void editRow(int index, ArrayList<Object> row) {
        rows.set(index, row);
        fireTableRowsUpdated(index, index);
    }

    /**
     * Removes a row.
     *
     * @param index row index, from 0
     */
    public void removeRow(int index) {
        rows.remove(index);
        fireTableRowsDeleted(index, index);
    }

    /**
     * Exchanges two rows.
     *
     * @param first index of one row
     * @param second index of the other row
     */
    public void swapRows(int first, int second) {
        ArrayList<Object> row = rows.get(first);
        rows.set(first, rows.get(second));
        rows.set(second, row);
        fireTableRowsUpdated(Math.min(first, second), Math.max(first, second));
    }

    /**
     * Removes every row.
     */
    public void removeAllRows() {
        rows.clear();
        fireTableDataChanged();
    }
}
