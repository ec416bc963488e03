/*
 * Shows a modal dialog for entering a user battery: a name plus five numeric parameters,
 * pre-filled from a list of initial values. The constructor builds the layout, shows the dialog
 * and returns only after OK or Cancel has closed it. The caller then reads isAddFlag and the
 * getters. Each numeric field is a FormattedEditBatteryField. When an edit is committed, it
 * replaces any negative, non-numeric or over-large entry with 0 and shows a warning.
 */
package com.st.microxplorer.plugins.power.gui.parameterpanel;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.util.CommonConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public final class EditBatteryDialog extends JDialog {

	private static final long serialVersionUID = -600617316500286158L;

	/**
	 * the father frame
	 */
	private Frame frame;

	/**
	 * panel containing choices
	 */
	private JPanel choicesPanel;

	/**
	 * Name of the battery
	 */
	private JTextField batteryName;

	/**
	 * Battery Capacity
	 */
	private JTextField batteryCapacity;

	/**
	 * Battery Self Discharge
	 */
	private JTextField batterySelfDischarge;

	/**
	 * Battery Nominal Voltage
	 */
	private JTextField batteryNominalVoltage;

	/**
	 * Battery Max Continuous Current
	 */
	private JTextField batteryMaxContCurrent;

	/**
	 * Battery Max Pulse Current
	 */
	private JTextField batteryMaxPulseCurrent;

	/**
	 * Flag informs if we have to add a new battery
	 */
	private boolean addFlag;

	/**
	 * Constructor
	 *
	 * @param frame
	 *            the parent frame
	 * @param windowName
	 *            the window name
	 * @param values
	 *            the initial values of the fields
	 */
	EditBatteryDialog(Frame frame, String windowName, List<Object> values) {
		// The true argument makes the dialog modal, so the setVisible call at the end of this
		// constructor blocks the caller until dispose runs.
		super(frame, windowName, true);
		this.frame = frame;
		// This colours the parent frame, not the dialog; the dialog's own background is set in
		// buildPanel.
		this.frame.setBackground(STGraphicChart.White.getColor());
		// Components must exist before pack, because pack sizes the window from their preferred
		// sizes.
		buildPanel(values);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
		setResizable(false); // fix a standard size for dialog window
		setLocationRelativeTo(frame); // the dialog is centered on the parent frame
		// This must stay the last step: it blocks here, and any statement after it would only run
		// once the dialog had been closed.
		setVisible(true);
	}

	String getBatteryName() {
		return batteryName.getText();
	}

	float getBatteryCapacity() {
		// Each numeric getter parses the field's current text, so the text must hold a plain
		// number; after a commit it holds the formatted Float set by commitEdit.
		return Float.parseFloat(batteryCapacity.getText());
	}

	float getBatterySelfDischarge() {
		return Float.parseFloat(batterySelfDischarge.getText());
	}

	float getBatteryNominalVoltage() {
		return Float.parseFloat(batteryNominalVoltage.getText());
	}

	float getBatteryMaxContCurrent() {
		return Float.parseFloat(batteryMaxContCurrent.getText());
	}

	float getBatteryMaxPulseCurrent() {
		return Float.parseFloat(batteryMaxPulseCurrent.getText());
	}

	boolean isAddFlag() {
		// True only after OK was pressed; Cancel and closing the window both leave it false, its
		// initial value.
		return addFlag;
	}

	/**
	 * Method that builds the panel containing particularly choices panel but also Ok and Cancel button We have 3 vertical parts into
	 * our panel: choicesPanel plus invisible areas at East and West
	 */
	private void buildPanel(List<Object> values) {
		setLayout(new BorderLayout());
		setBackground(STGraphicChart.White.getColor());
		buildChoicesPanel(values);
		// The spacer strips are STGuiConst.resizeInt(2.0) wide and 0 high, so the NORTH one adds
		// no height and the WEST and EAST ones pad the sides.
		add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(2.0), 0)), BorderLayout.NORTH);
		add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(2.0), 0)), BorderLayout.WEST);
		add(choicesPanel, BorderLayout.CENTER);
		add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(2.0), 0)), BorderLayout.EAST);
		// panel downside for Ok and Cancel buttons
		JPanel panelButtons = new JPanel();
		panelButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		JButton btnOK = new JButton(PowerMsg.get().OK_BUTTON + " ");
		btnOK.setName("OK ");
		JButton btnCancel = new JButton(PowerMsg.get().CANCEL_BUTTON);
		// The two listener fields are set by instance initializers, which run before the
		// constructor body, so they are non-null when attached here.
		btnOK.addActionListener(listenerForOK);
		btnCancel.addActionListener(listenerForCancel);
		panelButtons.add(btnOK);
		panelButtons.add(btnCancel);
		add(panelButtons, BorderLayout.SOUTH);
	}

	/**
	 * Method that builds the panel containing the labelled text fields of the battery parameters.
	 */
	private void buildChoicesPanel(List<Object> values) {
		choicesPanel = new JPanel();
		Border borderLine = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());
		TitledBorder titledBorder = BorderFactory.createTitledBorder(borderLine, PowerMsg.get().USER_BATTERY);
		titledBorder.setTitleColor(STGraphicChart.Black.getColor());
		// The grid has seven rows of two cells: six label/field pairs, then the note label alone
		// in the last row.
		choicesPanel.setLayout(new GridLayout(7, 2));
		choicesPanel.setBorder(titledBorder);
		// Battery Name
		choicesPanel.add(new JLabel(PowerMsg.get().BATTERY_NAME));
		// Index 0 of values must be a String (or null); indices 1 to 5 are shown through toString,
		// in the order capacity, self discharge, voltage, continuous current, pulse current.
		batteryName = new JTextField((String) values.get(0));
		batteryName.setName("BATTERY_NAME");
		choicesPanel.add(batteryName);

		// Locale.US fixes the decimal separator to a dot, matching Float.parseFloat in the
		// getters, and a grouping size of 0 keeps separators out, so 2500 is shown as 2500, not
		// 2,500.
		DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
		decimalFormat.setGroupingSize(0);

		// Battery Capacity
		choicesPanel.add(new JLabel("Capacity (mAh)"));
		// All five numeric fields share this one format instance.
		batteryCapacity = new FormattedEditBatteryField(decimalFormat);
		batteryCapacity.setName("BATTERY_CAPACITY");
		batteryCapacity.setText(values.get(1).toString());
		choicesPanel.add(batteryCapacity);

		// Battery Self Discharge
		choicesPanel.add(new JLabel("Self Discharge (" + PowerMsg.get().PERCENT_PER_MONTH_UNIT + ")"));
		batterySelfDischarge = new FormattedEditBatteryField(decimalFormat);
		batterySelfDischarge.setText(values.get(2).toString());
		batterySelfDischarge.setName("BATTERY_SELF_DISCHARGE");
		choicesPanel.add(batterySelfDischarge);

		// Battery Nominal Voltage
		choicesPanel.add(new JLabel("Nominal Voltage (V)"));
		batteryNominalVoltage = new FormattedEditBatteryField(decimalFormat);
		batteryNominalVoltage.setText(values.get(3).toString());
		batteryNominalVoltage.setName("BATTERY_NOMINAL_VOLTAGE");
		choicesPanel.add(batteryNominalVoltage);

		// Battery Max Cont Current
		choicesPanel.add(new JLabel("Max Cont Current (mA)"));
		batteryMaxContCurrent = new FormattedEditBatteryField(decimalFormat);
		batteryMaxContCurrent.setText(values.get(4).toString());
		batteryMaxContCurrent.setName("BATTERY_MAX_CONT_CURRENT");
		choicesPanel.add(batteryMaxContCurrent);

		// Battery Max Pulse Current
		choicesPanel.add(new JLabel("Max Pulse Current (mA)"));
		batteryMaxPulseCurrent = new FormattedEditBatteryField(decimalFormat);
		batteryMaxPulseCurrent.setText(values.get(5).toString());
		batteryMaxPulseCurrent.setName("BATTERY_MAX_PULSE_CURRENT");
		choicesPanel.add(batteryMaxPulseCurrent);

		JLabel unusedFieldLabel = new JLabel();
		unusedFieldLabel.setText(PowerMsg.get().MAX_PULSE_CURRENT_NOT_USED);
		choicesPanel.add(unusedFieldLabel);
	}

	/**
	 * Cancel button: closes the dialog without adding
	 */
	private ActionListener listenerForCancel = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// dispose ends the modal wait, so the constructor returns to the caller.
			addFlag = false;
			dispose();
		}
	};

	/**
	 * OK button: marks the values to be added and closes the dialog
	 */
	private ActionListener listenerForOK = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			addFlag = true;
			dispose();
		}
	};

	/**
	 * A numeric field whose commitEdit replaces a bad entry with 0 instead of throwing
	 * ParseException, so a commit always succeeds.
	 */
	private class FormattedEditBatteryField extends JFormattedTextField {
		private static final long serialVersionUID = 1L;

		public FormattedEditBatteryField(DecimalFormat decimalFormat) {
			super(decimalFormat);
		}

		@Override
		public void commitEdit() throws ParseException {
			// The raw text is read, not the formatter's parsed value, so Float.valueOf decides
			// what counts as a number.
			String newValue = getText();
			float defaultValue = 0;
			float newVal;
			try {
				newVal = Float.valueOf(newValue);
				// Zero passes this check; for example -5 shows a warning and the field becomes 0.
				if (newVal < 0) {
					String textToDisplay = "Incorrect value : " + newVal + '\n' + "Only values strictly greater than 0 are allowed!" + '\n'
							+ "Revert to the default value: " + defaultValue;
					GuiUtils.showOptionDialog(frame, textToDisplay, PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION,
							JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);
					newVal = defaultValue;
				}
				// For example 200000000 is replaced by 0; 100000000 itself is kept.
				if (newVal > 100000000) {
					String textToDisplay = "Incorrect value : " + newVal + '\n' + "Only positive values less than 100000000 are allowed!" + '\n'
							+ "Revert to the default value: " + defaultValue;
					GuiUtils.showOptionDialog(frame, textToDisplay, PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION,
							JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);
					newVal = defaultValue;
				}
			} catch (NumberFormatException e) {
				// Text such as "abc" or an empty field lands here and is also reset to 0.
				String textToDisplay = "Incorrect value : " + newValue + '\n' + "Please enter a valid numeric value !" + '\n'
						+ "Revert to the default value: " + defaultValue;
				GuiUtils.showOptionDialog(frame, textToDisplay, PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
						CommonConstants.ICON_IMAGE);
				newVal = defaultValue;
			}
			// setValue formats the Float with the shared format and replaces the text, so 12.50 is
			// shown as 12.5.
			setValue(newVal);
		}
	}
}
