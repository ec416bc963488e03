package com.st.microxplorer.plugins.power.gui.powerout;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of the sequence table cells: a row whose incoming transition failed (transitions
 * checker or SMPS checker) gets a light red background, and the flagged cell of a row (a value
 * that had to change at load) is written in red.
 */
public class CustomTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	/** Background of the rows whose incoming transition failed */
	private static final Color FAILED_ROW_COLOR = new Color(255, 200, 200);

	/** Text colour of the flagged cell of a row */
	private static final Color FLAGGED_CELL_COLOR = Color.RED;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (!isSelected) {
			if (!PowerOutPanel.getStepStatus(row) || !PowerOutPanel.getSmpsStepStatus(row)) {
				cell.setBackground(FAILED_ROW_COLOR);
			} else {
				cell.setBackground(table.getBackground());
			}
			cell.setForeground(table.getForeground());
		}
		// The flagged column is a model column index; 1000 flags none.
		if (PowerOutPanel.getCellsStatusInStep(row) == table.convertColumnIndexToModel(column)) {
			cell.setForeground(FLAGGED_CELL_COLOR);
		}
		return cell;
	}
}
