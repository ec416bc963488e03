/*
 * Shows a modal dialog for entering an external SMPS: a name, input voltage, off and quiescent
 * currents, output voltage and efficiency, pre-filled from a list of initial values. The
 * constructor builds the layout, shows the dialog and returns only after OK or Cancel has closed
 * it. The caller then reads isAddFlag and the getters. Each numeric field is a
 * FormattedEditSmpsField tagged with a type string. When an edit is committed, the field checks
 * the range for that type. A value that fails the check, or is not a finite number, is put back to
 * the initial value taken from the same list.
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

class EditSmpsDialog extends JDialog {

	private Frame frame;

	/**
	 * panel containing choices
	 */
	private JPanel choicesPanel;

	/**
	 * Name of the SMPS
	 */
	private JTextField smpsName;

	/**
	 * SMPS Vin
	 */
	private JTextField smpsVin;

	/**
	 * SMPS Off Current
	 */
	private JTextField smpsOffCurr;

	/**
	 * SMPS Quiescent Current
	 */
	private JTextField smpsQCurr;

	/**
	 * SMPS Voltage out
	 */
	private JTextField smpsVout;

	/**
	 * SMPS Efficiency
	 */
	private JTextField smpsEff;

	/**
	 * Flag informs if we have to add a new Smps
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
	EditSmpsDialog(Frame frame, String windowName, List<Object> values) {
		// The true argument makes the dialog modal, so setVisible at the end of the constructor
		// blocks until OK or Cancel calls dispose.
		super(frame, windowName, true);
		this.frame = frame;
		this.frame.setBackground(STGraphicChart.White.getColor());
		buildPanel(values);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
		setResizable(false); // fix a standard size for dialog window
		// the dialog is centered on the parent frame
		setLocationRelativeTo(frame);
		// This must stay last: it blocks, and any statement after it would run only once the
		// dialog had closed.
		setVisible(true);
	}

	/**
	 * Method for managing values entered into the text fields Warning: no checking values here!!!
	 */
	public String getSmpsName() {
		return smpsName.getText();
	}

	/**
	 * SMPS Vin
	 */
	public float getSmpsVin() {
		// The float getters parse the field's current text and expect a plain number such as the
		// formatted values that commitEdit writes back.
		return Float.parseFloat(smpsVin.getText());
	}

	/**
	 * SMPS OffCurr
	 */
	public float getSmpsOffCurr() {
		return Float.parseFloat(smpsOffCurr.getText());
	}

	/**
	 * SMPS QCurr
	 */
	public float getSmpsQCurr() {
		return Float.parseFloat(smpsQCurr.getText());
	}

	/**
	 * SMPS Vout
	 */
	public float getSmpsVout() {
		return Float.parseFloat(smpsVout.getText());
	}

	/**
	 * SMPS Eff
	 */
	public int getSmpsEff() {
		// the field accepts decimals, so parse as float before truncating
		return (int) Float.parseFloat(smpsEff.getText());
	}

	/**
	 * SMPS Type
	 */
	public String getSmpsType() {
		// Always the same constant, matching the disabled label shown in the last grid row; the
		// type cannot be edited.
		return PowerMsg.get().EXTERNAL;
	}

	boolean isAddFlag() {
		// True only after OK; Cancel and closing the window leave it false.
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
		add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(2.0), 0)), BorderLayout.NORTH);
		add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(2.0), 0)), BorderLayout.WEST);
		add(choicesPanel, BorderLayout.CENTER);
		add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(2.0), 0)), BorderLayout.EAST);
		// panel downside for Ok and Cancel buttons
		JPanel panelButtons = new JPanel();
		panelButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		// The listener fields are set by instance initializers that run before the constructor
		// body, so they are non-null here.
		JButton btnOK = new JButton(PowerMsg.get().OK_BUTTON);
		JButton btnCancel = new JButton(PowerMsg.get().CANCEL_BUTTON);
		btnOK.addActionListener(listenerForOK);
		btnCancel.addActionListener(listenerForCancel);
		panelButtons.add(btnOK);
		panelButtons.add(btnCancel);
		add(panelButtons, BorderLayout.SOUTH);
	}

	/**
	 * Method that builds the panel containing the labelled text fields of the SMPS parameters.
	 */
	private void buildChoicesPanel(List<Object> values) {
		choicesPanel = new JPanel();
		Border borderLine = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());
		TitledBorder titledBorder = BorderFactory.createTitledBorder(borderLine, PowerMsg.get().USER_SMPS);
		titledBorder.setTitleColor(STGraphicChart.Black.getColor());
		// Eight rows of two cells hold the seven label/value pairs, leaving the last row empty.
		choicesPanel.setLayout(new GridLayout(8, 2));
		choicesPanel.setBorder(titledBorder);
		// SMPS Name
		choicesPanel.add(new JLabel(PowerMsg.get().BATTERY_NAME));
		// Index 0 of values must be a String (or null); indices 1 to 5 hold Vin, off current,
		// quiescent current, Vout and efficiency.
		smpsName = new JTextField((String) values.get(0));
		choicesPanel.add(smpsName);

		DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
		decimalFormat.setGroupingSize(0);
		// Locale.US gives a dot separator to match Float.parseFloat, grouping size 0 drops
		// thousands separators, and six fraction digits round a committed 1.2345678 to 1.234568.
		decimalFormat.setMaximumFractionDigits(6);

		// SMPS Vin
		JLabel vinLabel = new JLabel("Vin (V)");
		vinLabel.setToolTipText(PowerMsg.get().SMPS_VIN_DESCRIPTION);

		choicesPanel.add(vinLabel);
		// Each field receives its type tag and the shared values list; the list is read again at
		// every commit to find the value to revert to.
		smpsVin = new FormattedEditSmpsField(decimalFormat, "VIN", values);
		smpsVin.setText(values.get(1).toString());
		smpsVin.setToolTipText(PowerMsg.get().TOOLTIP_CONSTRAINT_VIN);
		choicesPanel.add(smpsVin);

		DecimalFormat nanoAmpFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
		nanoAmpFormat.setGroupingSize(0);
		// With no fraction digits, a committed current is shown rounded by the format, so 12.7
		// becomes 13.
		nanoAmpFormat.setMaximumFractionDigits(0);

		// SMPS Off Current
		JLabel offLabel = new JLabel(PowerMsg.get().OFFCURR + " (nA)");
		offLabel.setToolTipText(PowerMsg.get().SMPS_OFFCURRENT_DESCRIPTION);
		choicesPanel.add(offLabel);
		smpsOffCurr = new FormattedEditSmpsField(nanoAmpFormat, "OFFCURR", values);
		// The initial current text is truncated by the int cast instead, so an initial 12.7 is
		// shown as 12.
		float offCurr = Float.parseFloat(values.get(2).toString());
		smpsOffCurr.setText(String.valueOf((int) offCurr));
		smpsOffCurr.setToolTipText(PowerMsg.get().TOOLTIP_CONSTRAINT_OFFCURRENT);
		choicesPanel.add(smpsOffCurr);

		// SMPS Q Current
		JLabel qCurrLabel = new JLabel(PowerMsg.get().QUIESCENT_CURRENT + " (nA)");
		qCurrLabel.setToolTipText(PowerMsg.get().SMPS_QCURRENT_DESCRIPTION);
		choicesPanel.add(qCurrLabel);
		smpsQCurr = new FormattedEditSmpsField(nanoAmpFormat, "QCURR", values);
		float qCurr = Float.parseFloat(values.get(3).toString());
		smpsQCurr.setText(String.valueOf((int) qCurr));
		smpsQCurr.setToolTipText(PowerMsg.get().TOOLTIP_CONSTRAINT_QCURRENT);
		choicesPanel.add(smpsQCurr);

		// SMPS VOut
		JLabel voutLabel = new JLabel(PowerMsg.get().VOUT + " (V)");
		voutLabel.setToolTipText(PowerMsg.get().SMPS_VOUT_DESCRIPTION);
		choicesPanel.add(voutLabel);
		smpsVout = new FormattedEditSmpsField(decimalFormat, "VOUT", values);
		smpsVout.setText(values.get(4).toString());
		smpsVout.setToolTipText(PowerMsg.get().TOOLTIP_CONSTRAINT_VOUT);
		choicesPanel.add(smpsVout);

		// SMPS Efficiency
		JLabel efficiencyLabel = new JLabel(PowerMsg.get().EFFICIENCY + " (%)");
		efficiencyLabel.setToolTipText(PowerMsg.get().SMPS_EFFICIENCY_DESCRIPTION);
		choicesPanel.add(efficiencyLabel);
		smpsEff = new FormattedEditSmpsField(decimalFormat, "EFF", values);
		smpsEff.setText(values.get(5).toString());
		smpsEff.setToolTipText(PowerMsg.get().TOOLTIP_CONSTRAINT_EFFICIENCY);
		choicesPanel.add(smpsEff);

		// SMPS Type
		JLabel typeLabel = new JLabel(PowerMsg.get().TYPE);
		typeLabel.setToolTipText(PowerMsg.get().SMPS_TYPE_DESCRIPTION);
		choicesPanel.add(typeLabel);
		JLabel typeValue = new JLabel(PowerMsg.get().EXTERNAL);
		typeValue.setToolTipText(PowerMsg.get().SMPS_TYPE_DESCRIPTION);
		// Disabled so it reads as a fixed value rather than an input.
		typeValue.setEnabled(false);
		choicesPanel.add(typeValue);
	}

	/**
	 * Cancel button: closes the dialog without adding
	 */
	private ActionListener listenerForCancel = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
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
			// dispose ends the modal wait and the constructor returns to the caller with the flag
			// set.
			addFlag = true;
			dispose();
		}
	};

	/**
	 * A numeric field that validates its text by type on each commit and never throws
	 * ParseException, reverting to the field's initial value instead.
	 */
	private class FormattedEditSmpsField extends JFormattedTextField {
		private final String type;
		private static final long serialVersionUID = 1L;
		private List<Object> values;

		public FormattedEditSmpsField(DecimalFormat decimalFormat, String type, List<Object> values) {
			super(decimalFormat);
			this.type = type;
			this.values = values;
		}

		@Override
		public void commitEdit() throws ParseException {
			String newValue = getText();
			// Computed before the try block, so an entry in values that is not numeric throws
			// NumberFormatException out of commitEdit, uncaught here.
			float defaultValue = getDefaultValueByType(type);
			float newVal;
			try {
				newVal = Float.valueOf(newValue);
				// "NaN" and "Infinity" parse, but their formatted text does not parse back.
				if (!Float.isFinite(newVal)) {
					throw new NumberFormatException(newValue);
				}
				// The checks within each case run in sequence on newVal, so a value already
				// reverted by a lower-bound check is then tested again against the upper bound.
				switch (type) {
				case "VIN":
					// For example, 1.5 shows a warning and reverts to the initial Vin; 1.8 is
					// kept.
					if (newVal < 1.8f) {
						String textToDisplay = String.format(
								"Incorrect value : %s\n" + "Only values greater or equal to 1.8 are allowed!" + "\nRevert to the default value: %s",
								newVal, defaultValue);
						GuiUtils.showOptionDialog(frame, textToDisplay, PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION,
								JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);
						newVal = defaultValue;
					}
					break;
				case "OFFCURR":
				case "QCURR":
					// Zero is accepted for both currents.
					if (newVal < 0) {
						String textToDisplay = String.format(
								"Incorrect value : %s\n" + "Only values greater or equal to 0 are allowed!" + "\nRevert to the default value: %s",
								newVal, defaultValue);
						GuiUtils.showOptionDialog(frame, textToDisplay, PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION,
								JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);
						newVal = defaultValue;
					}
					// 100000000 is still accepted; anything above reverts.
					if (newVal > 100000000) {
						String textToDisplay = String.format(
								"Incorrect value : %s\n" + "Only positive values less than 100000000 are allowed!" + "\nRevert to the default value: %s",
								newVal, defaultValue);
						GuiUtils.showOptionDialog(frame, textToDisplay, PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION,
								JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);
						newVal = defaultValue;
					}
					break;
				case "VOUT":
					// Vout must lie from 1.05 to 1.32 inclusive; for example 1.5 passes this
					// check, then fails the next one and reverts to the initial Vout.
					if (newVal < 1.05f) {
						String textToDisplay = String.format(
								"Incorrect value : %s\n" + "Only values greater or equal to 1.05 are allowed!" + "\nRevert to the default value: %s",
								newVal, defaultValue);
						GuiUtils.showOptionDialog(frame, textToDisplay, PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION,
								JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);
						newVal = defaultValue;
					}
					if (newVal > 1.32f) {
						String textToDisplay = String.format(
								"Incorrect value : %s\n" + "Only positive values less than 1.32 are allowed!" + "\nRevert to the default value: %s",
								newVal, defaultValue);
						GuiUtils.showOptionDialog(frame, textToDisplay, PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION,
								JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);
						newVal = defaultValue;
					}
					break;
				case "EFF":
					// 0 is rejected and 100 accepted, so efficiency must lie in (0, 100].
					if (newVal <= 0) {
						String textToDisplay = String.format(
								"Incorrect value : %s\n" + "Only positive values between 0 and 100 are allowed!" + "\nRevert to the default value: %s",
								newVal, defaultValue);
						GuiUtils.showOptionDialog(frame, textToDisplay, PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION,
								JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);
						newVal = defaultValue;
					}
					if (newVal > 100) {
						String textToDisplay = String.format(
								"Incorrect value : %s\n" + "Only positive values between 0 and 100 are allowed!" + "\nRevert to the default value: %s",
								newVal, defaultValue);
						GuiUtils.showOptionDialog(frame, textToDisplay, PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION,
								JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);
						newVal = defaultValue;
					}
					break;
				// An unrecognised type skips all range checks and keeps any finite number.
				default:
				}
			} catch (NumberFormatException e) {
				// Non-numeric text and the non-finite values rethrown above both land here; the
				// message shows the raw text typed.
				String textToDisplay = "Incorrect value : " + newValue + '\n' + "Please enter a valid numeric value !" + '\n'
						+ "Revert to the default value: " + defaultValue;
				GuiUtils.showOptionDialog(frame, textToDisplay, PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
						CommonConstants.ICON_IMAGE);
				newVal = defaultValue;
			}
			// setValue formats the Float with the field's format and replaces its text, which is
			// what the getters later parse.
			setValue(newVal);

		}

		/**
		 * Maps each type tag to its index in values (VIN 1, OFFCURR 2, QCURR 3, VOUT 4, EFF 5); an
		 * unknown tag gives 0.
		 */
		private float getDefaultValueByType(String type) {
			float defaultValue = 0;
			switch (type) {
			case "VIN":
				defaultValue = Float.parseFloat(values.get(1).toString());
				break;
			case "OFFCURR":
				defaultValue = Float.parseFloat(values.get(2).toString());
				break;
			case "QCURR":
				defaultValue = Float.parseFloat(values.get(3).toString());
				break;
			case "VOUT":
				defaultValue = Float.parseFloat(values.get(4).toString());
				break;
			case "EFF":
				defaultValue = Float.parseFloat(values.get(5).toString());
				break;
			default:
			}
			return defaultValue;
		}

	}
}
