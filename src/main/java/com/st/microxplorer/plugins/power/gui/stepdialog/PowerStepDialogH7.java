/*
 * Builds and drives the step dialog for the H7 series and its dual-core and "STM32MP1" variants,
 * on top of PowerStepDialog. The left panel stacks these panels: configuration, three domain
 * power-mode boxes, memory, VDD, optional SMPS, clocks and results. Box listeners run a cascade:
 * choosing a domain mode resets the later domains, reapplies the use-case filter in PowerInfo,
 * then refreshes the memory, oscillator, CPU and CPU2 frequency boxes and the consumption figures.
 * The shared state is selectedPowerModesList, three entries aligned with powerModesComboBoxes,
 * where "n/a" marks an unset domain and holds back every box downstream. The flags
 * blockOtherDomainEvent and blockOtherVOSEvent stop listeners from re-entering while the code
 * itself changes a selection, and duplicateProperty replays a sequence-table row when a step is
 * edited.
 */
package com.st.microxplorer.plugins.power.gui.stepdialog;

import com.st.components.swing.GuiUtils;
import com.st.components.swing.SpringUtilities;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Core;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Domain;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Treenode;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStepH7;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableH7;
import com.st.microxplorer.plugins.power.util.CommonConstants;
import com.st.microxplorer.plugins.power.util.Compute;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.plugins.power.util.VariantSelector;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Dialog for power step information when STM32H7 device used
 *
 */
public class PowerStepDialogH7 extends PowerStepDialog {

	/**
	 * Tooltip shown on the range label and box while the SLEEP mode is selected; the message is
	 * wrapped in html tags so Swing renders its markup.
	 */
	private static final String HIGH_TOOLTIP_STRING = "<html>" + PowerMsg.get().HIGH_VOS_TOOLTIP + "</html>";

	/**
	 * Tooltip shown on the range label and box while the STOP mode is selected.
	 */
	private static final String LOW_TOOLTIP_STRING = "<html>" + PowerMsg.get().LOW_VOS_TOOLTIP + "</html>";

	/**
	 * Combined tooltip listing both voltage-scaling messages under one heading; it is restored on
	 * the range controls whenever no mode is selected on the H7 series.
	 */
	private static final String MULTI_TOOLTIP_STRING = "<html>" + PowerMsg.get().VOLTAGE_SCALING_1_TO_3 + ":<p>"
			+ PowerMsg.get().HIGH_VOS_TOOLTIP + PowerMsg.get().LOW_VOS_TOOLTIP + "</html>";

	// **************************************************************************
	// Variables
	// **************************************************************************

	// GUI
	private JPanel vddPanel;
	/**
	 * Holds the three domain power-mode rows, plus the memory row on single-core parts; see
	 * buildCoreModesPanel.
	 */
	private JPanel powerModesPanel;
	/**
	 * Created only on dual-core parts, where the memory label and box get their own titled panel
	 * instead of sharing powerModesPanel.
	 */
	private JPanel memoryPanel;

	/**
	 * One box per power domain, in domain order; each is wired to onDomainSelection with its own
	 * zero-based index.
	 */
	private JComboBox<String> powerMode1ComboBox;
	private JComboBox<String> powerMode2ComboBox;
	private JComboBox<String> powerMode3ComboBox;

	// Power Modes
	private List<String> selectedPowerModesList;

	/**
	 * Same order as selectedPowerModesList, so index i of both refers to domain i+1; the sibling
	 * list holds the chosen mode per domain, or "n/a" when unset.
	 */
	private List<JComboBox<String>> powerModesComboBoxes;

	// peripherals
	private Set<String> core1PeripheralsSet;
	/**
	 * Created as sorted TreeSets only on dual-core parts and left null otherwise. refreshIpsList
	 * refills them from the core panels before each dual-core step is built, and duplicateProperty
	 * loads them from a saved row.
	 */
	private Set<String> core2PeripheralsSet;

	/**
	 * Raised while the VOS-change warning dialog is open, so that the range reset it may trigger
	 * is ignored by listenerForH7PowerScaleBox instead of being handled twice.
	 */
	private boolean blockOtherVOSEvent = false;
	private JLabel powerMode1Label;
	private JLabel temporaryWarningIPH7InLPModes;
	private JLabel temporaryWarningConsoH7;
	/**
	 * Raised whenever the code itself refills or reselects domain boxes; onDomainSelection ignores
	 * every event while it is set, which keeps programmatic changes from re-entering the domain
	 * cascade.
	 */
	private boolean blockOtherDomainEvent = false;

	// compute
	static ArrayList emptyList = new ArrayList();

	/**
	 * Label, current value and box for the second core's clock; only created on dual-core parts,
	 * so any access is guarded by isDualcoreMcuType.
	 */
	private JLabel cpu2FreqLabel;
	private String selectedCpu2Freq;
	private JComboBox<String> cpu2FreqBox;
	/**
	 * Extra supply current reported by PowerInfo for the MP1 series; stays null until
	 * computeStepAverageCurrent has run there.
	 */
	private Float secondaryIdd;
	private JTextField secondaryIddValueLabel;
	/**
	 * Step current without peripherals: the configuration consumption before any SMPS adjustment,
	 * or total minus peripheral current after duplicateProperty.
	 */
	private float stepIddCoreConsumption;

	/**
	 * Constructor for adding step
	 */
	public PowerStepDialogH7(Frame parent, int[] initialFrameSize, String computeString, String addString,
			boolean useCases, String formerMode, String formerRange, String formerAnalog, String latestSmpsMode,
			boolean showSmps) {
		// The superclass receives all settings first; editStep is assigned afterwards, so it reads
		// false for a newly added step.
		super(parent, initialFrameSize, computeString, addString, useCases, formerMode, formerRange, formerAnalog,
				latestSmpsMode, showSmps);

		editStep = false;

		// On the MP1 series the peripheral tree is made read-only, which matches the warning that
		// peripheral consumption is not available there.
		if (powerInfo.getSeries().equals("STM32MP1")) {
			Traces.debugTrace("[PowerStepDialogH7/PowerStepDialogH7] treeView.unsetEditable()");

			treeView.setEditable(false);
		}
	}

	/**
	 * Constructor for editing step
	 */
	public PowerStepDialogH7(Frame parent, List<String> properties, int[] initialFrameSize, String computeString,
			String addString, boolean useCases, String formerMode, String formerRange, String formerAnalog,
			String latestSmpsMode, boolean showSmps) {
		// Same as the add constructor, except the saved row properties are passed on and editStep
		// is set to true.
		super(parent, properties, initialFrameSize, computeString, addString, useCases, formerMode, formerRange,
				formerAnalog, latestSmpsMode, showSmps);
		// refreshEnableDisableAllButton reads this flag once to disable the import-pinout button
		// after all green peripherals are enabled, then clears it.
		editStep = true;

		if (powerInfo.getSeries().equals("STM32MP1")) {
			Traces.debugTrace("[PowerStepDialogH7/PowerStepDialogH7] treeView.unsetEditable()");

			treeView.setEditable(false);
		}
	}

	// **************************************************************************
	// Public
	// **************************************************************************
	public List<String> getSelectedDomains() {
		// Returns the live list, not a copy, so callers see later domain changes and any change
		// they make reaches the dialog.
		return selectedPowerModesList;
	}

	public Set<String> getCore1PeripheralsSet() {
		return core1PeripheralsSet;
	}

	public Set<String> getCore2PeripheralsSet() {
		return core2PeripheralsSet;
	}

	public String getSecondaryIddString() {
		// Formats the MP1 secondary supply current with the shared consumption unit conversion.
		return ConversionUnit.consumptionStringConversion(secondaryIdd);
	}

	/**
	 * Replays a saved sequence-table row into the controls, then recomputes and displays the
	 * results. duplicatePropertyOnGoing stays true for the whole replay, so box listeners that
	 * check it skip their own resets. Domains are set before memory, VDD and clocks so that boxes
	 * gated on the domains see them filled. The steps run in this order: mode and range, domains,
	 * memory, VDD, voltage source, clocks, peripherals, extra consumption, duration, then the
	 * computed values. The dual-core peripheral sets are restored last.
	 */
	@Override
	void duplicateProperty(List<String> properties) {
		duplicatePropertyOnGoing = true;

		SequenceTableH7 table = (SequenceTableH7) getSequenceTable();
		// The category column decides between the interpolation path, where the CPU frequency is
		// user-typed, and the table path, where it is picked from the box.
		String categoryDisplayed = properties.get(table.getCategoryColumnIndex());

		// selected mode
		powerModeBox.setSelectedItem(properties.get(table.getModeColumnIndex()));
		// Restores the range; the mode was restored just before, since the domain and clock
		// choices depend on both.
		rangeBox.setSelectedItem(properties.get(table.getRangeColumnIndex()));

		// Domains are restored only when all three columns hold a real value; if any one is
		// TO_BE_SET, none is applied and the boxes keep what the mode and range listeners left.
		if (!properties.get(table.getDomain1ColumnIndex()).trim().equals(PowerMsg.get().TO_BE_SET)
				&& !properties.get(table.getDomain2ColumnIndex()).trim().equals(PowerMsg.get().TO_BE_SET)
				&& !properties.get(table.getDomain3ColumnIndex()).trim().equals(PowerMsg.get().TO_BE_SET)) {

			// set domain 1
			selectedPowerModesList.set(0, properties.get(table.getDomain1ColumnIndex()));
			// Each domain is written in three steps: the list entry, then the peripheral panel's
			// enabled state for that domain, then the box selection.
			enabledPeripheralsControl.setDomainState(getDomainState(selectedPowerModesList.get(0)), 0);
			powerMode1ComboBox.setSelectedItem(selectedPowerModesList.get(0));

			// set domain 2
			selectedPowerModesList.set(1, properties.get(table.getDomain2ColumnIndex()));
			enabledPeripheralsControl.setDomainState(getDomainState(selectedPowerModesList.get(1)), 1);
			powerMode2ComboBox.setSelectedItem(selectedPowerModesList.get(1));

			// set domain 3
			selectedPowerModesList.set(2, properties.get(table.getDomain3ColumnIndex()));
			enabledPeripheralsControl.setDomainState(getDomainState(selectedPowerModesList.get(2)), 2);
			powerMode3ComboBox.setSelectedItem(selectedPowerModesList.get(2));
		}

		// The VDD column holds plain text, but the box holds Float items, so the text is parsed
		// before selecting.
		memoryBox.setSelectedItem(properties.get(table.getMemoryColumnIndex()));
		vddBox.setSelectedItem(Float.parseFloat(properties.get(table.getVddColumnIndex())));
		voltageSourceBox.setSelectedItem(properties.get(table.getVoltageSourceColumnIndex()));

		if (categoryDisplayed.equalsIgnoreCase(INTERPOLATION)) {

			// The stored frequency is stripped of its unit and trailing ".0"; for example
			// "120000000.0 Hz" becomes "120000000", which feeds the interpolation range, the user
			// field and the CPU frequency.
			String value = properties.get(table.getCpuFreqColumnIndex()).replace(" Hz", "");
			value = value.replace(".0", "");
			// Selecting USER_DEFINED first switches the dialog into user-frequency mode before the
			// typed value and the interpolation range are filled in.
			cpuFreqBox.setSelectedItem(USER_DEFINED);
			updateInterpolationRangeBox((int) Float.parseFloat(value));
			userFreq.setText(value);
			userFreq.setEnabled(true);

			newFreq = (int) Float.parseFloat(value);
			setSelectedCpuFreq(Integer.toString(newFreq) + " Hz");
			powerInfo.setCurrentCpuFrequency(newFreq);
			// The oscillator box is rebuilt for the restored CPU frequency before its frequency is
			// selected, so the saved value is among the items.
			updateOscillatorBox(selectedCpuFreq, properties.get(table.getOscillatorColumnIndex()));
			oscillatorFreqBox.setSelectedItem(frequencyStringConversion(Integer.parseInt(properties.get(table.getFrequencyColumnIndex()))));

		} else {

			// cpu frequency
			String cpuFreq = frequencyStringConversion(Integer.parseInt(properties.get(table.getCpuFreqColumnIndex())));
			// The column holds Hz, shown as "<number> <unit>". The unit token is required when the number
			// ends with ".0".
			String[] splitResult = cpuFreq.split(" ");

			// get rid of decimal display, ie replace "48.0 Mhz to 48 MHz
			if (splitResult[0].endsWith(".0")) {
				// With the unit kept as the second token, "48.0 MHz" splits to "48.0" and "MHz";
				// the replace gives "48 " and joining yields "48 MHz", the form used by the box
				// items.
				splitResult[0] = splitResult[0].replace(".0", " ");
				cpuFreq = splitResult[0] + splitResult[1];
			}

			// Selecting the reformatted string fires the CPU frequency listener, which updates the
			// oscillator boxes selected next.
			cpuFreqBox.setSelectedItem(cpuFreq);

			// oscillator
			oscillatorBox.setSelectedItem(properties.get(table.getOscillatorColumnIndex()));
			oscillatorFreqBox.setSelectedItem(frequencyStringConversion(Integer.parseInt(properties.get(table.getFrequencyColumnIndex()))));

			// Only dual-core parts have a second clock; its value goes through the same "48.0 MHz"
			// to "48 MHz" rewrite and is stored in selectedCpu2Freq as well as in the box.
			if (powerInfo.isDualcoreMcuType()) {
				String cpu2Freq = frequencyStringConversion(Integer.parseInt(properties.get(table.getCpu2FreqColumnIndex())));
				splitResult = cpu2Freq.split(" ");

				// get rid of decimal display, ie replace "48.0 Mhz to 48 MHz
				if (splitResult[0].endsWith(".0")) {
					splitResult[0] = splitResult[0].replace(".0", " ");
					cpu2Freq = splitResult[0] + splitResult[1];
				}

				cpu2FreqBox.setSelectedItem(cpu2Freq);
				setSelectedCpu2Freq(cpu2Freq);
			}
		}

		// IPs
		String[] peripherals = properties.get(table.getPeripheralsColumnIndex()).split(" ");
		// The peripherals column is a space-separated list of names, checked in the tree by
		// selectIps.
		selectIps(peripherals);

		// otherIpsConsumption
		String[] extra = properties.get(table.getAdditionalConsumptionColumnIndex()).split(" ");
		// The column reads "<value> <unit>"; the value goes to the text field and the unit to its
		// box, and the same split is used for the duration below.
		userConsumptionText.setText(extra[0]);
		consumptionBox.setSelectedItem(extra[1]);

		// duration
		String[] duration = properties.get(table.getDurationColumnIndex()).split(" ");
		stepDurationText.setText(duration[0]);
		durationBox.setSelectedItem(duration[1]);

		// Totals are recomputed from the restored controls rather than read from the row, so the
		// display matches the current power data.
		float computeConso = computeStepAverageCurrent();
		float computeIddaConso = computeStepIddaCurrent();

		// compute the peripheral consumption.
		float peripheralsConsumption = computeSelectedPeripheralConsumption(getPeripherChecked(), getModeName(),
				getVcoreRange(), getCpuFreq(), getVdd());

		// display results
		if (powerInfo.getSeries().equals("STM32MP1")) {
			setSecondaryIddLabel(ConversionUnit.consumptionStringConversion(secondaryIdd));
		}
		setAverageStepConsumptionValue(ConversionUnit.consumptionStringConversion(computeConso), computeConso,
				ConversionUnit.consumptionStringConversion(computeIddaConso), getStepVdda());

		// Core-only current is the total minus the peripherals; for example 12.5 mA total with 2
		// mA of peripherals shows 10.5 mA.
		float averageWithoutIPs = computeConso - peripheralsConsumption;

		Traces.debugTrace("[PowerStepDialogH7/duplicateProperty] stepIddCoreConsumption UPDATE");

		stepIddCoreConsumption = averageWithoutIPs;

		PowerSmps powerSmps = PowerSmps.getPowerSmps();

		// The "without SMPS" figure is appended only when SMPS is present, in use and reports a
		// non-zero value.
		if (powerInfo.isMcuWithSmps() && powerSmps.isUsed()
				&& powerSmps.getConsumptionWithoutSmps() != 0.0F) {
			String smpsConsumptionPart = " (" + PowerMsg.get().WITHOUT_SMPS + " "
					+ ConversionUnit.consumptionStringConversion(powerSmps.getConsumptionWithoutSmps()) + ")";
			stepConsumptionWithoutIPsValue
					.setText(ConversionUnit.consumptionStringConversion(averageWithoutIPs) + smpsConsumptionPart);
		} else {
			stepConsumptionWithoutIPsValue.setText(ConversionUnit.consumptionStringConversion(averageWithoutIPs));
		}

		String total = ConversionUnit.consumptionStringConversionHighPrecision(peripheralsConsumption);
		String digital = ConversionUnit.consumptionStringConversionHighPrecision(digitalConsumption);
		String analog = ConversionUnit.consumptionStringConversionHighPrecision(analogConsumption);
		// The peripheral total is shown with its analog and digital parts, for example "2 mA  (A:
		// 0.5 mA - D: 1.5 mA)".
		stepIPConsumptionValue.setText(
				total + "  (A: " + analog + " - D: " + digital + ")");

		refreshEnableDisableAllButton();

		// determine the max consumption
		float cpuFreq = Float.parseFloat(properties.get(table.getCpuFreqColumnIndex()));
		checkIPsConsumption(peripheralsConsumption, cpuFreq);

		setLatestResult(computeConso);

		if (powerInfo.isDualcoreMcuType()) {
			// The saved per-core peripheral lists are turned back into sets and pushed into the
			// first and second core panels.
			core1PeripheralsSet = SharedServices.stringToPeriphSet(properties.get(table.getCore1IpsColumnIndex()));
			core2PeripheralsSet = SharedServices.stringToPeriphSet(properties.get(table.getCore2IpsColumnIndex()));
			peripheralService.switchPeripherals(core1PeripheralsSet, enabledPeripheralsControl, 0);
			peripheralService.switchPeripherals(core2PeripheralsSet, enabledPeripheralsControl, 1);
		}

		// Cleared at the very end so that listeners fired anywhere above still see the replay in
		// progress.
		duplicatePropertyOnGoing = false;
	}

	/**
	 * Formats stepIddCoreConsumption; it reflects the last computeStepAverageCurrent call, or the
	 * subtraction done by duplicateProperty.
	 */
	public String getStepIddCoreConsumption() {
		return ConversionUnit.consumptionStringConversion(stepIddCoreConsumption);
	}

	/**
	 * Shows the second result value. On the MP1 series it is a wattage built from secondaryIdd,
	 * VDD, the core current and the range parsed as a float; elsewhere it is the TA max from
	 * SharedServices, rounded to two digits. On MP1, "0 mW" is shown while any of the four inputs
	 * is null, and taMax is then left unchanged.
	 */
	@Override
	void setLatestResult(Float result) {
		if (powerInfo.getSeries().equals("STM32MP1")) {

			String wattageString = "0 mW";

			if (result != null && selectedVdd != null && secondaryIdd != null && selectedRange != null) {
				wattageString = ConversionUnit.wattageStringConversionHighPrecision(SharedServices.calculateWattage(
						secondaryIdd, selectedVdd, result, Float.valueOf(selectedRange)));
				// taMax keeps the numeric part of the formatted wattage; for example "12.34 mW"
				// gives 12.34.
				taMax = Float.parseFloat(wattageString.split(" ")[0]);
			}

			stepTaMaxValue.setText(wattageString);
			stepTaMaxValue.setForeground(STGraphicChart.LightBlue.getColor());

		} else {
			taMax = SharedServices.calculateTaMax(result, selectedVdd);
			stepTaMaxValue.setText(Compute.round2Digits(taMax, 2));

		}
	}

	/**
	 * Writes the MP1 secondary current field; the field only exists on that series, since
	 * buildLeftPanel creates it there.
	 */
	void setSecondaryIddLabel(String secondaryIddString) {
		secondaryIddValueLabel.setForeground(STGraphicChart.LightBlue.getColor());
		secondaryIddValueLabel.setText(secondaryIddString);
		secondaryIddValueLabel.setToolTipText("Idd");
	}

	/**
	 * Set the cpu2 frequency selected.
	 *
	 * @param cpu2Freq the cpu2 frequency selected.
	 */
	void setSelectedCpu2Freq(String cpu2Freq) {
		// Only stores the value; the box selection and PowerInfo filter are handled by the CPU2
		// listener.
		selectedCpu2Freq = cpu2Freq;
	}

	/**
	 * A null value becomes "" here, so callers can always use isEmpty to test whether a
	 * second-core frequency is chosen.
	 */
	public String getCpu2Freq() {
		if (selectedCpu2Freq == null) {
			selectedCpu2Freq = "";
		}

		return selectedCpu2Freq;
	}

	/**
	 * Remove listeners.
	 */
	@Override
	void removeListeners() {
		// The dialog itself was registered on boundSupport, so it is removed here together with
		// the superclass listeners.
		super.removeListeners();
		boundSupport.removePropertyChangeListener(this);
	}

	/**
	 * Places mode, range and voltage source as label and control pairs in a 3-row by 2-column
	 * spring grid; on MP1 only the border title changes.
	 */
	@Override
	void initConfigurationPanel() {
		Border borderLine = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());

		String systemTitle = PowerMsg.get().SHARK_STEP_DIALOG_CONFIGURATION_BORDER_TITLE;

		if (powerInfo.getSeries().equals("STM32MP1")) {
			systemTitle = PowerMsg.get().STEP_DIALOG_SYSTEM_TITLE;
		}

		TitledBorder border = BorderFactory.createTitledBorder(borderLine, systemTitle);
		GraphicalSetting.setPlainFontBorder(border);

		configurationPanel = new JPanel(new SpringLayout());
		configurationPanel.setBorder(border);
		configurationPanel.add(powerModeLabel);
		configurationPanel.add(powerModeBox);
		configurationPanel.add(rangeLabel);
		configurationPanel.add(rangeBox);
		configurationPanel.add(voltageSourceLabel);
		configurationPanel.add(voltageSourceBox);

		// The row count must equal the number of label and control pairs added above, or
		// makeCompactGrid lays the panel out wrongly.
		SpringUtilities.makeCompactGrid(configurationPanel, 3, 2, 6, initialY, 6, yPad);

	}

	/**
	 * Creates the three domain mode boxes with their labels, seeds the selection list and, for
	 * dual-core parts, the per-core peripheral sets. It must run before any domain listener or
	 * refresh method, since those read selectedPowerModesList and powerModesComboBoxes.
	 */
	private void buildCoreModesPanel() {
		// init
		selectedPowerModesList = new ArrayList<>();
		// Three "n/a" entries, one per domain; later code sets entries by index and never adds or
		// removes any, so the size stays three.
		selectedPowerModesList.add("n/a");
		selectedPowerModesList.add("n/a");
		selectedPowerModesList.add("n/a");

		// Sorted sets keep the saved per-core peripheral order stable.
		if (powerInfo.isDualcoreMcuType()) {
			core1PeripheralsSet = new TreeSet<>();
			core2PeripheralsSet = new TreeSet<>();
		}

		String mode1Tooltip = PowerMsg.get().DOMAIN1_STEPDIALOG_TOOLTIP;
		String mode2Tooltip = PowerMsg.get().DOMAIN2_STEPDIALOG_TOOLTIP;
		String mode3Tooltip = PowerMsg.get().DOMAIN3_STEPDIALOG_TOOLTIP;

		if (powerInfo.getSeries().equals("STM32MP1")) {
			mode1Tooltip = "MPU0 Power Mode";
			mode2Tooltip = "MPU1 Power Mode";
			mode3Tooltip = "MCU Power Mode";
		}

		// panel title
		Border borderLine = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());
		TitledBorder border = BorderFactory.createTitledBorder(borderLine, PowerMsg.get().DOMAIN_STEPDIALOG_TITLE);

		if (powerInfo.getSeries().equals("STM32MP1")) {
			border = BorderFactory.createTitledBorder(borderLine, PowerMsg.get().MP_STEPDIALOG_TITLE);
		}

		GraphicalSetting.setPlainFontBorder(border);

		// panel
		powerModesPanel = new JPanel(new SpringLayout());
		powerModesPanel.setBorder(border);

		// for dual core panel

		String powerMode1LabelStartString = "Domain1/CM7 ";
		String powerMode2LabelStartString = "Domain2/CM4 ";
		String powerMode3LabelStartString = "Domain3 ";

		if (powerInfo.getSeries().equals("STM32MP1")) {
			powerMode1LabelStartString = "MPU0 ";
			powerMode2LabelStartString = "MPU1 ";
			powerMode3LabelStartString = "MCU ";
		}

		// powerMode1 combo box
		powerMode1Label = GraphicalSetting
				.createPlainFontLabel(powerMode1LabelStartString + PowerMsg.get().STEP_POWER_MODES_LABEL);
		powerMode1Label.setToolTipText(mode1Tooltip);
		// TODO common location?
		powerMode1Label
				.setPreferredSize(new Dimension(CommonConstants.PREFERRED_LABEL_WIDTH_H7, powerMode1Label.getHeight()));
		powerModesPanel.add(powerMode1Label);

		powerMode1ComboBox = new JComboBox<>();
		powerMode1ComboBox.setToolTipText(mode1Tooltip);
		// Each box gets its own listener bound to its domain index, so one shared handler can tell
		// which domain changed.
		powerMode1ComboBox.addItemListener(onDomainSelection(0, powerMode1ComboBox));
		powerModesPanel.add(powerMode1ComboBox);

		// powerMode2 combo box
		String powerMode2LabelName;

		// The second label carries the core name only on dual-core parts.
		if (powerInfo.isDualcoreMcuType()) {
			powerMode2LabelName = powerMode2LabelStartString + PowerMsg.get().STEP_POWER_MODES_LABEL;
		} else {
			powerMode2LabelName = "Domain2 " + PowerMsg.get().STEP_POWER_MODES_LABEL;
		}

		JLabel powerMode2Label = GraphicalSetting.createPlainFontLabel(powerMode2LabelName);
		powerMode2Label.setToolTipText(mode2Tooltip);
		powerMode2Label
				.setPreferredSize(new Dimension(CommonConstants.PREFERRED_LABEL_WIDTH_H7, powerMode2Label.getHeight()));
		powerModesPanel.add(powerMode2Label);

		powerMode2ComboBox = new JComboBox<>();
		powerMode2ComboBox.setToolTipText(mode2Tooltip);
		powerMode2ComboBox.addItemListener(onDomainSelection(1, powerMode2ComboBox));
		powerModesPanel.add(powerMode2ComboBox);

		// powerMode3 combo box
		JLabel powerMode3Label = GraphicalSetting
				.createPlainFontLabel(powerMode3LabelStartString + PowerMsg.get().STEP_POWER_MODES_LABEL);
		powerMode3Label.setToolTipText(mode3Tooltip);
		powerMode3Label
				.setPreferredSize(new Dimension(CommonConstants.PREFERRED_LABEL_WIDTH_H7, powerMode3Label.getHeight()));
		powerModesPanel.add(powerMode3Label);

		powerMode3ComboBox = new JComboBox<>();
		powerMode3ComboBox.setToolTipText(mode3Tooltip);
		powerMode3ComboBox.addItemListener(onDomainSelection(2, powerMode3ComboBox));
		powerModesPanel.add(powerMode3ComboBox);

		String memoryTitleName = "CM7/CM4 ";
		String memoryLabelName = PowerMsg.get().DOMAIN1_MEMORY_FETCH;

		if (powerInfo.getSeries().equals("STM32MP1")) {
			memoryTitleName = "";
			memoryLabelName = PowerMsg.get().ENABLED_MEMORY;
		}

		JLabel memoryLabel = GraphicalSetting.createPlainFontLabel(memoryLabelName);
		int numberOfLabels;

		// Single-core parts keep the memory row in this panel, giving 4 grid rows; dual-core parts
		// move it into memoryPanel, leaving 3.
		if (powerInfo.isDualcoreMcuType()) {
			numberOfLabels = 3;
		} else {
			powerModesPanel.add(memoryLabel);
			powerModesPanel.add(memoryBox);
			numberOfLabels = 4;
		}

		powerModesComboBoxes = new ArrayList<>();
		// Kept in domain order so that index i matches selectedPowerModesList and the domain
		// columns returned by PowerInfo.
		powerModesComboBoxes.addAll(Arrays.asList(powerMode1ComboBox, powerMode2ComboBox, powerMode3ComboBox));

		int xOffset = 6;
		SpringUtilities.makeCompactGrid(powerModesPanel, numberOfLabels, 2, xOffset, initialY, xOffset, yPad);

		if (powerInfo.isDualcoreMcuType()) {
			// create a memory panel
			border = BorderFactory.createTitledBorder(borderLine, memoryTitleName + PowerMsg.get().MEMORY_COL_HEADER);
			memoryPanel = new JPanel(new SpringLayout());
			GraphicalSetting.setPlainFontBorder(border);
			memoryPanel.setBorder(border);

			// The memory label takes its height from the first mode label so the two panels line
			// up.
			memoryLabel
					.setPreferredSize(new Dimension(CommonConstants.PREFERRED_LABEL_WIDTH, powerMode1Label.getHeight()));

			memoryPanel.add(memoryLabel);
			memoryPanel.add(memoryBox);
			SpringUtilities.makeCompactGrid(memoryPanel, 1, 2, xOffset, initialY, xOffset, yPad);

		}

	}

	/**
	 * Builds a one-row panel with the VDD label and box; on MP1 the label is first replaced with
	 * an html version and the title changes.
	 */
	private void buildVddPanel() {
		Border borderLine = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());

		String vddPanelTitle = PowerMsg.get().SHARK_STEP_DIALOG_VDD_BORDER_TITLE;

		if (powerInfo.getSeries().equals("STM32MP1")) {
			vddLabel = GraphicalSetting.createPlainFontLeadingLabel(PowerMsg.get().STEP_VDD_HTML_LABEL);
			vddLabel.setPreferredSize(new Dimension(CommonConstants.PREFERRED_LABEL_WIDTH, vddLabel.getHeight()));
			vddPanelTitle = PowerMsg.get().STEP_POWER_SUPPLY_LABEL;
		}

		TitledBorder border = BorderFactory.createTitledBorder(borderLine, vddPanelTitle);
		GraphicalSetting.setPlainFontBorder(border);

		vddPanel = new JPanel(new SpringLayout());
		vddPanel.setBorder(border);
		vddPanel.add(vddLabel);
		vddPanel.add(vddBox);

		int xOffset = 6;
		SpringUtilities.makeCompactGrid(vddPanel, 1, 2, xOffset, initialY, xOffset, yPad);
	}

	/**
	 * Label for the second-core frequency: "CM4" or, on MP1, "MCU", followed by the frequency
	 * word; on single-core parts the result is "".
	 */
	private String getCpu2PanelFrequencyString() {

		String clock2LabelStartString = "CM4 ";

		String label = "";

		if (powerInfo.isDualcoreMcuType()) {
			if (powerInfo.getSeries().equals("STM32MP1")) {
				clock2LabelStartString = "MCU ";
			}

			label = clock2LabelStartString + PowerMsg.get().FREQUENCY;
		}
		return label;
	}

	/**
	 * Label for the first clock: on dual-core parts "CM7" or, on MP1, "MPU0/MPU1", plus the
	 * frequency word; single-core parts use the generic CPU frequency label.
	 */
	@Override
	String getClockPanelFrequencyString() {

		String label = "";

		String clock1LabelStartString = "CM7 ";
		if (powerInfo.isDualcoreMcuType()) {
			if (powerInfo.getSeries().equals("STM32MP1")) {
				clock1LabelStartString = "MPU0/MPU1 ";
			}

			label = clock1LabelStartString + PowerMsg.get().FREQUENCY;
		} else {
			label = PowerMsg.get().SHARK_STEP_CPU_FREQUENCY_LABEL;
		}

		return label;
	}

	/**
	 * MP1 uses the generic clocks title; other series use the H7 one.
	 */
	@Override
	String getClocksPanelBorderTitle() {
		String clockTitle = PowerMsg.get().SHARK_CLOCKS_BORDER;

		if (powerInfo.getSeries().equals("STM32MP1")) {
			clockTitle = PowerMsg.get().CLOCKS_BORDER;
		}

		return clockTitle;
	}

	/**
	 * After the superclass sets the first label, dual-core parts rename both clock labels and
	 * attach tooltips for the H7 and MP1 series.
	 */
	@Override
	void setCpuFreqLabel() {
		super.setCpuFreqLabel();

		if (powerInfo.isDualcoreMcuType()) {
			cpuFreqLabel.setText(getClockPanelFrequencyString());
			cpu2FreqLabel.setText(getCpu2PanelFrequencyString());

			if (powerInfo.getSeries().equals("STM32H7")) {
				cpuFreqLabel.setToolTipText(PowerMsg.get().CPU1_FREQUENCY_TOOLTIP);
				cpu2FreqLabel.setToolTipText(PowerMsg.get().CPU2_FREQUENCY_TOOLTIP);
			}

			if (powerInfo.getSeries().equals("STM32MP1")) {
				cpuFreqLabel.setToolTipText("MPU Clock Frequency");
				cpu2FreqLabel.setToolTipText("MCU Clock Frequency");
			}
		}
	}

	/**
	 * Adds the second-core clock row to the superclass clock panel on dual-core parts and lays the
	 * panel out again.
	 */
	@Override
	void buildCpuOscillatorPanel() {
		super.buildCpuOscillatorPanel();

		if (powerInfo.isDualcoreMcuType()) {
			cpu2FreqLabel = GraphicalSetting.createPlainFontLeadingLabel(getCpu2PanelFrequencyString());
			// TODO common location?
			cpu2FreqLabel.setPreferredSize(
					new Dimension(CommonConstants.PREFERRED_LABEL_WIDTH, cpu2FreqLabel.getHeight()));

			cpu2FreqBox = new JComboBox<>();
			cpu2FreqBox.setName("CPU2_FREQ_BOX");
			cpu2FreqBox.addItemListener(listenerForCpu2FreqBox());

			// Inserted at component positions 4 and 5, which is the third row of the two-column
			// grid.
			cpuOscillatorPanel.add(cpu2FreqLabel, 4);
			cpuOscillatorPanel.add(cpu2FreqBox, 5);

			if (powerInfo.getSeries().equals("STM32MP1")) {
				// On MP1 the oscillator frequency label is renamed, and the oscillator pair is
				// moved to positions 2 and 3, the second row.
				oscillatorFreqLabel.setText(PowerMsg.get().STEP_AXI_FREQUENCY_LABEL);
				// replace oscillator boxes
				cpuOscillatorPanel.remove(oscillatorLabel);
				cpuOscillatorPanel.remove(oscillatorBox);
				cpuOscillatorPanel.add(oscillatorLabel, 2);
				cpuOscillatorPanel.add(oscillatorBox, 3);
			}

			// Re-laid out as 6 rows by 2 columns, which assumes twelve components in the panel
			// after the insertions.
			SpringUtilities.makeCompactGrid(cpuOscillatorPanel, 6, 2, 6, initialY, 6, yPad);
		}

	}

	@Override
	void buildLeftPanel() {
		// Assigned before any panel is built, so any panel below that reads listenerForRangeBox
		// gets the H7 range listener.
		listenerForRangeBox = listenerForH7PowerScaleBox();

		// The build order matters: buildCoreModesPanel creates the domain boxes and lists that
		// buildCpuOscillatorPanel and the result code later read.
		buildConfigurationPanel();
		buildCoreModesPanel();
		buildVddPanel();
		buildCpuOscillatorPanel();
		buildOptionalSettingsPanel();
		buildResultsPanel();

		// On MP1 the results panel shows core and secondary current: the Idd pair goes into the
		// second row, the two peripheral-related rows are removed, and 3 rows remain.
		if (powerInfo.getSeries().equals("STM32MP1")) {
			averageStepConsumptionLabel.setText(PowerMsg.get().IDDCOREHTML);

			JLabel secondaryIddLabel = GraphicalSetting.createPlainFontLeadingLabel(PowerMsg.get().IDDHTML);
			secondaryIddValueLabel = new JTextField("0.0 nA");
			secondaryIddValueLabel.setEditable(false);
			GraphicalSetting.setPlainFont(secondaryIddValueLabel);

			resultsPanel.add(secondaryIddLabel, 2);
			resultsPanel.add(secondaryIddValueLabel, 3);

			resultsPanel.remove(stepConsumptionWithoutIPsLabel);
			resultsPanel.remove(stepConsumptionWithoutIPsValue);
			resultsPanel.remove(stepIPConsumptionLabel);
			resultsPanel.remove(stepIPConsumptionValue);

			SpringUtilities.makeCompactGrid(resultsPanel, 3, 2, 6, initialY, 6, yPad);
		}

		JPanel leftPanel = new JPanel();
		leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
		leftPanel.add(configurationPanel);
		leftPanel.add(powerModesPanel);

		// The memory panel exists only on dual-core parts, and the SMPS panel only on parts with
		// SMPS.
		if (powerInfo.isDualcoreMcuType()) {
			leftPanel.add(memoryPanel);
		}

		leftPanel.add(vddPanel);
		if (powerInfo.isMcuWithSmps()) {
			leftPanel.add(powerStepDialogSmps.getPanel());
		}
		leftPanel.add(cpuOscillatorPanel);
		leftPanel.add(optionalSettingsPanel);
		leftPanel.add(resultsPanel);

		leftPane = new STScrollPane(leftPanel);
	}

	/**
	 * On MP1 the enable-all and disable-all buttons are removed from the toolbar, since the tree
	 * is read-only there.
	 */
	@Override
	void buildToolBar() {
		super.buildToolBar();

		if (powerInfo.getSeries().equals("STM32MP1")) {

			stepDialogToolbar.remove(buttonEnableAll);
			stepDialogToolbar.remove(buttonDisableAll);
		}
	}

	/**
	 * Listener on the combo box for CPU2 frequency selection.
	 */
	private ItemListener listenerForCpu2FreqBox() {
		// Handles a CPU2 frequency selection. It clears the previous CPU2 filter, then for a real
		// value outside interpolation applies the new filter and recomputes the average current.
		// For the placeholder item it only forgets the stored value. While a row is being
		// replayed, the placeholder does not clear the stored value.
		return new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				Traces.debugTrace("[PowerStepDialogH7.listenerForCpu2FreqBox() .......... event: " + event);

				// The superclass removing flag skips events caused by emptying the box.
				if ((event.getStateChange() == ItemEvent.SELECTED) && !removing) {
					if (!selectedCpuFreq.isEmpty()) {
						Traces.debugTrace(
								"[PowerStepDialogH7.listenerForCpu2FreqBox] CPU1 Freq not empty > selectedCpuFreq: "
										+ selectedCpuFreq);
						// The old filter is dropped only once a CPU1 frequency is set.
						powerInfo.resetFilter("CPU2_FREQUENCY");
					}

					if (event.getItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
						if (!duplicatePropertyOnGoing) {
							Traces.debugTrace("[PowerStepDialogH7.listenerForCpu2FreqBox()] duplicatePropertyOnGoing: "
									+ duplicatePropertyOnGoing);
							setSelectedCpu2Freq("");
						}
					} else if (isInterpolationEnabled()) {
						if (!duplicatePropertyOnGoing) {
						}
					} else {
						if (powerInfo.isDualcoreMcuType()) {
							Traces.debugTrace(
									"[PowerStepDialogH7.listenerForCpu2FreqBox() cpu2FreqBox.getSelectedItem(): "
											+ cpu2FreqBox.getSelectedItem());
							setSelectedCpu2Freq((String) cpu2FreqBox.getSelectedItem());

							// The box text, such as "200 MHz", is turned into a number and cast to
							// int for the PowerInfo filter.
							float cpu2Freq = ConversionUnit.frequencyFloatConversion(selectedCpu2Freq);
							powerInfo.applyFilter("CPU2_FREQUENCY", (int) cpu2Freq);

							updateAverageCurrentValue();
						}
					}

					// Runs again after the branches so selectedCpu2Freq matches the box for any
					// real item; on MP1 this is also the point where OK becomes available.
					if (!isInterpolationEnabled() && !event.getItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
						Traces.debugTrace(
								"[PowerStepDialogH7/listenerForCpu2FreqBox] CPU2_FREQUENCY_CHANGED_EVENT >>>>>>>>>>: "
										+ selectedCpu2Freq);
						setSelectedCpu2Freq((String) cpu2FreqBox.getSelectedItem());

						if (powerInfo.getSeries().equals("STM32MP1")) {
							buttonOK.setEnabled(true);
						}
					}
				}

				// reset
				if (powerInfo.getSeries().equals("STM32MP1")
						&& (event.getStateChange() == ItemEvent.SELECTED)
						&& event.getItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
					Traces.debugTrace("[PowerStepDialogH7.listenerForCpu2FreqBox() >> REFRESH: " + selectedCpu2Freq);

					buttonOK.setEnabled(false);
					resetWilcatStepResults();
				}
			}

		};
	}

	/**
	 * Deal with the event about the powerScaleBox (VOSRange).
	 */
	private ItemListener listenerForH7PowerScaleBox() {
		// Handles a change to the voltage-scaling range. It first warns about peripheral resets
		// and, if the user declines, stops before any state changes. The placeholder clears range,
		// fetch type, oscillator, clock source, CPU frequency, VDD and domains. A real range
		// rebuilds the peripheral list and applies the RANGE filter. Both paths then fire
		// RANGE_CHANGED.
		return new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				Traces.debugTrace(
						"[PowerStepDialogH7.listenerForH7PowerScaleBox()/itemStateChanged] .......... blockOtherVOSEvent: "
								+ blockOtherVOSEvent);

				// Be sure the manual event does not double the event.
				if (!blockOtherVOSEvent) {
					switch (event.getStateChange()) {
					case ItemEvent.SELECTED:
						Traces.debugTrace(
								"[PowerStepDialogH7.listenerForH7PowerScaleBox()/itemStateChanged] start selectedRange: "
										+ selectedRange);
						// Deal with ip reset when change VOS
						blockOtherVOSEvent = true;
						// The warning may reset rangeBox to the old range; that reset fires this
						// listener again, and the raised flag makes the nested call fall into the
						// else branch.
						boolean leave = showIpWarningResetOnVOSChange();
						blockOtherVOSEvent = false;

						if (leave) {
							return;
						}

						if (selectedRange != null) {
							// The old range filter is removed before a new one is applied, so at
							// most one RANGE filter is active at a time.
							powerInfo.resetFilter("RANGE");
						}

						if (event.getItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
							selectedRange = null;
							selectedFetchType = null;
							selectedOscillator = null;
							selectedClockSourceFreq = "";
							setSelectedCpuFreq("");
							setVdd(0.0F);
							resetSelectedDomainsAndPowerDomainModes();
							refreshEnableDisableAllButton();
							treeView.rebuildIpList(selectedMode, "");
						} else {
							// Read from the box rather than the event, so it always matches what
							// is displayed.
							selectedRange = (String) rangeBox.getSelectedItem();

							// Rebuild the list with the power consumption for each IP.
							treeView.rebuildIpList(selectedMode, selectedRange);

							// apply filter only on range as parameter.
							powerInfo.applyFilter("RANGE", selectedRange);
						}

						Traces.debugTrace("[PowerStepDialogH7/listenerForH7PowerScaleBox()] RANGE_CHANGED_EVENT >>>>>>>>>>: "
								+ selectedRange);

						boundSupport.firePropertyChange(RANGE_CHANGED, "", selectedRange);
						break;
					case ItemEvent.DESELECTED:
						// Nothing to do. Everything is done by the selected event.
						break;
					default:
						Traces.errorTrace("Unexpected case in listenerForRangeBox: " + event.getStateChange());
						break;
					}
				} else {
					// Events that arrive while the VOS flag is raised are ignored, and
					// blockOtherDomainEvent is cleared.
					blockOtherDomainEvent = false;
				}
			}
		};
	}

	/**
	 * On a mode change the domain boxes are always emptied and reset. If a mode is selected, they
	 * are refilled, but only when a range is also selected, and the series tooltips and warnings
	 * are set. With no mode, the CPU2 box and temporary warnings are cleared and the range tooltip
	 * goes back to the combined text. The available use-case count is updated in every case.
	 */
	@Override
	void onModeChange(PowerSmps powerSmps) {
		super.onModeChange(powerSmps); // Always reset the leftPanel even if no mode is selected

		Traces.debugTrace("[PowerStepDialogH7/onModeChange] start");

		disablePowerModesBoxes();
		resetSelectedDomainsAndPowerDomainModes();

		if (selectedMode != null) {
			if (selectedRange != null) {
				Traces.debugTrace("[PowerStepDialogH7/onModeChange] call to resetUseCaseAndApplyDomains");

				// Domains were just reset to "n/a", so this reapplies the use-case filter with no
				// domain restriction before the boxes are refilled.
				powerInfo.resetUseCaseAndApplyDomains(selectedPowerModesList);
			}

			// Does nothing unless both mode and range are selected.
			initDomainModesComboBoxes();

			// STM32H7 tooltip
			if (powerInfo.getSeries().equals("STM32H7")) {
				setH7TooltipAndWarnings();
			}

			if (powerInfo.getSeries().equals("STM32MP1")) {
				setMP1TooltipAndWarnings();
			}

		} else {
			if (powerInfo.isDualcoreMcuType()) {
				Traces.debugTrace("[PowerStepDialogH7/onModeChange] reset cpu2FreqBox");

				fillBox(cpu2FreqBox, emptyList);
				cpu2FreqBox.setEnabled(false);
				selectedCpu2Freq = "";
			}

			temporaryWarningIPH7InLPModes.setText(null);
			temporaryWarningConsoH7.setText(null);

			if (powerInfo.getSeries().equals("STM32H7")) {
				rangeLabel.setToolTipText(MULTI_TOOLTIP_STRING);
				rangeBox.setToolTipText(MULTI_TOOLTIP_STRING);
			}
		}

		// update
		if (powerInfo.getSeries().equals("STM32MP1")) {
			updateUseCasesNumberValue(powerInfo.getNbUseCasesAvailable());
		} else {
			updateUseCasesNumberValue(powerInfo.getNbUseCasesAvailable());
		}
	}

	/**
	 * MP1 shows two fixed warnings in the consumption warning label.
	 */
	private void setMP1TooltipAndWarnings() {
		String startHtmlMessage = "<html><i>";
		String endHtmlMessage = "</i></html>";
		String warningMessage = "<b>Warning 1</b>: Consumption of peripherals is not available on STM32MP1 devices.";

		warningMessage += "<br/><b>Warning 2</b>: MPU frequency interpolation is not supported on STM32MP1 devices.";

		temporaryWarningConsoH7.setText(startHtmlMessage + warningMessage + endHtmlMessage);
	}

	/**
	 * Sets the range tooltips and temporary warnings for the selected H7 mode. RUN and BAM show a
	 * dual-core or single-core consumption note. SLEEP sets the high-VOS tooltip, STOP the low-VOS
	 * tooltip, and STOP, STANDBY and VBAT also show the peripheral-data warning. Any other mode
	 * clears the range tooltips.
	 */
	private void setH7TooltipAndWarnings() {
		String startHtmlMessage = "<html><i>";
		String endHtmlMessage = "</i></html>";

		switch (selectedMode) {
		case "RUN":
		case "BAM":
			String warningMessage = "";

			if (powerInfo.isDualcoreMcuType()) {
				String warningLine1 = "<b>Warning</b>: Consumption of dual core STM32H7 devices must be taken with caution until official release.";
				String warningLine2 = "<br/><b>Current Limitations</b>: a peripheral cannot be allocated on CM4 and CM7 simultaneously. The step consumption is not dependant of peripheral allocation.";
				String warningLine3;

				// The SMPS sentence is appended only on dual-core parts that have SMPS.
				if (powerInfo.isH7DualcoreMcuWithSmps()) {
					warningLine2 += " SMPS is not yet supported but it will be in a future release.";
				}

				warningLine3 = "<br/><b>Information</b>: peripherals in green are enabled in pinout view. Import pinout button allows to allocate peripherals as they are in pinout view. Peripherals in green have a dedicated tooltip giving the core allocation.";

				warningMessage = warningLine1 + warningLine2 + warningLine3;
			}

			if (!powerInfo.isDualcoreMcuType()) {
				warningMessage = "Consumption over (DAC, COMP, OPAMP) or under (ADC, DFSDM, USBOTG, RNG, HDMI) estimated.<br/>Take PCC results including these peripherals with caution until power data upgrade.";
			}

			temporaryWarningConsoH7.setText(startHtmlMessage + warningMessage + endHtmlMessage);
			temporaryWarningIPH7InLPModes.setText(null);
			break;

		case "SLEEP":
			rangeBox.setToolTipText(HIGH_TOOLTIP_STRING);
			rangeLabel.setToolTipText(HIGH_TOOLTIP_STRING);
			break;

		case "STOP":
		case "STANDBY":
		case "VBAT":
			if (selectedMode.equals("STOP")) {
				rangeLabel.setToolTipText(LOW_TOOLTIP_STRING);
				rangeBox.setToolTipText(LOW_TOOLTIP_STRING);
			}
			temporaryWarningIPH7InLPModes
					.setText("<html><i>All peripherals consumption not yet available in " + selectedMode + " mode.</i></html>");
			temporaryWarningConsoH7.setText(null);
			break;

		default:
			rangeLabel.setToolTipText(null);
			rangeBox.setToolTipText(null);
			break;
		}
	}

	/**
	 * Range changes clear the domains and, when a range is selected, reapply the domain-free
	 * use-case filter and refill the boxes. The superclass runs last, so it sees the fresh domain
	 * state.
	 */
	@Override
	void onRangeChange(PowerSmps powerSmps) {
		disablePowerModesBoxes();
		resetSelectedDomainsAndPowerDomainModes();

		if (selectedRange != null) {
			Traces.debugTrace("[PowerStepDialogH7/onRangeChange] call to resetUseCaseAndApplyDomains");

			powerInfo.resetUseCaseAndApplyDomains(selectedPowerModesList);
			initDomainModesComboBoxes();
		}

		super.onRangeChange(powerSmps);
	}

	/**
	 * Sets every domain back to "n/a". On power-domain parts each domain's peripheral panel state
	 * is recomputed for "n/a" as well.
	 */
	private void resetSelectedDomainsAndPowerDomainModes() {
		int size = selectedPowerModesList.size();
		Traces.debugTrace("[PowerStepDialogH7/resetSelectedDomainsAndPowerDomainModes] size: " + size);

		for (int i = 0; i < size; i++) {
			selectedPowerModesList.set(i, "n/a");

			if (powerInfo.isPowerDomainsMcuType()) {
				enabledPeripheralsControl.setDomainState(getDomainState("n/a"), i);
			}
		}
	}

	/**
	 * Tells whether a domain's peripheral panel should be enabled. A mode containing "DRUN",
	 * including "DRUN/CSLEEP", is always enabled. Any other mode is disabled only while a mode is
	 * selected and some domain is in a run state; for example "n/a" is disabled when another
	 * domain holds "CRUN", and enabled when all three are "n/a".
	 */
	private boolean getDomainState(String powerDomainMode) {
		Traces.debugTrace("[PowerStepDialogH7/getDomainState] powerDomainMode: " + powerDomainMode);
		boolean domainState = true;

		if (!powerDomainMode.contains("DRUN")) {
			if ((selectedMode != null) && isPowerModeRunOrBam()) {
				domainState = false;
			}
		}

		return domainState;
	}

	/**
	 * Builds the listener for one domain box. After a confirmed change it either resets all
	 * domains, for the placeholder, or records the new mode, resets later domains, reapplies the
	 * use-case filter and refills later boxes. It then refreshes memory, oscillator and CPU
	 * frequency boxes, buttons and the average current. It also updates the domain 1 tooltip and
	 * clears enabled peripherals.
	 */
	private ItemListener onDomainSelection(final int domainNumber, final JComboBox<String> box) {
		return new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				Traces.debugTrace(
						"[PowerStepDialogH7/ItemListener/onDomainSelection(...)/itemStateChanged] .......... start: "
								+ e);

				if (!blockOtherDomainEvent && (e.getStateChange() == ItemEvent.SELECTED)) { // Right selection
					// Only events from the bound box are handled, so one domain's listener never
					// acts on another box.
					if (e.getSource().equals(box)) { // Reset for each domain
						String previousDomain = selectedPowerModesList.get(domainNumber);
						// Raised during the warning because a declined warning reselects the old
						// item, and that selection must not re-enter this listener.
						blockOtherDomainEvent = true;

						boolean leave = showWarningIpReset(previousDomain, domainNumber, box,
								(String) box.getSelectedItem());

						if (leave) {
							blockOtherDomainEvent = false;
							return;
						}

						blockOtherDomainEvent = false;

						if ((box.getSelectedItem() == null) || box.getSelectedItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
							// Empty selection : reset of all domains + oscillator+ frequency
							buttonOK.setEnabled(false);

							blockOtherDomainEvent = true;
							resetSelectedDomainsAndPowerDomainModes();
							powerInfo.resetUseCaseAndApplyDomains(selectedPowerModesList);
							initDomainModesComboBoxes();

							blockOtherDomainEvent = false;

						} else {
							// Selection of a valid domain state
							blockOtherDomainEvent = true;
							// Domain order matters: later domains depend on earlier ones, so they
							// are cleared and then refilled from the use cases left after this
							// choice.
							selectedPowerModesList.set(domainNumber, (String) box.getSelectedItem());

							enabledPeripheralsControl.setDomainState(getDomainState((String) box.getSelectedItem()),
									domainNumber);

							// reset of next domains + oscillator + frequency
							resetNextSelectedDomains(domainNumber);

							powerInfo.resetUseCaseAndApplyDomains(selectedPowerModesList);

							// Update of other domains if necessary
							updateNextDomain(domainNumber);

							blockOtherDomainEvent = false;
						}

						// Update of memory + oscillator + frequency
						updateMemoryBox();
						updateOscillatorBox();
						Traces.debugTrace("[PowerStepDialogH7.onDomainSelection(...)] here");
						updateCPUFreqBox();
						refreshEnableDisableAllButton();
						updateAverageCurrentValue();


						// Update the powerMode1Label tool tip property only when domain is domain1
						if (domainNumber == 0) {
							// DRUN/CSLEEP state activation
							if (box.getSelectedItem().equals("DRUN/CSLEEP")) {
								// For "DRUN/CSLEEP" the CSLEEP note is spliced into the domain 1
								// tooltip by removing its closing html tag, adding the note and
								// closing it again.
								powerMode1Label.setToolTipText(PowerMsg.get().DOMAIN1_STEPDIALOG_TOOLTIP.replace(
										"</html>", "") + "<br />" + PowerMsg.get().CSLEEP_TOOLTIP + "</html>");
								box.setToolTipText(PowerMsg.get().DOMAIN1_STEPDIALOG_TOOLTIP.replace("</html>", "")
										+ "<br />" + PowerMsg.get().CSLEEP_TOOLTIP + "</html>");
							} else {
								powerMode1Label.setToolTipText(PowerMsg.get().DOMAIN1_STEPDIALOG_TOOLTIP);
								box.setToolTipText(PowerMsg.get().DOMAIN1_STEPDIALOG_TOOLTIP);
							}
						}

						// Runs after every accepted domain change, whether reset or new value.
						clearEnabledPeripherals();
					}
				}
			}
		};

	}

	/**
	 * Decides whether to warn before a domain change and returns true when the user keeps the old
	 * choice. Leaving a "DRUN" mode for a non-"DRUN" one checks the first two domains for enabled
	 * peripherals. Switching from a real mode to the placeholder on power-domain parts checks
	 * earlier domains through checkOtherDomainForIPWarning.
	 */
	private boolean showWarningIpReset(String previousDomain, int domainNumber, JComboBox<String> box,
			String currentSelectedDomain) {

		boolean leave = false;

		// Start to test previous valid selection : DRUN
		if (previousDomain.contains("DRUN") && !currentSelectedDomain.contains("DRUN")) {
			// Capture of enabled ips before reset of next domains
			List<String> checkedIpsList = new ArrayList<>();
			// Size minus one covers domains 0 and 1 only; the last domain's peripherals are not
			// collected here.
			int size = powerModesComboBoxes.size() - 1;

			for (int i = 0; i < size; i++) {
				if (PowerInfo.getPowerInfo().isPowerDomainsMcuType()) {
					checkedIpsList.addAll(treeView.getH7CheckedIpsFromOneDomain(i));
				}
			}

			if (!checkedIpsList.isEmpty()) {
				// The template is passed through String.format with the one-based domain number,
				// so any placeholder in the message names the domain.
				String warningTemplate = PowerMsg.get().FOLLOWING_IP_MIGHT_DISABLE + ":<br />&nbsp;&nbsp;&nbsp;&nbsp;";

				leave = showWarningIpResetGUIBox(checkedIpsList, previousDomain, domainNumber, box,
						String.format(warningTemplate, domainNumber + 1));

				if (leave) {
					return true;
				}
			}

			// previous selection is not CHOOSE_ITEM & current selection is CHOOSE_ITEM

		} else if (!previousDomain.equals(PowerMsg.get().CHOOSE_ITEM)
				&& currentSelectedDomain.equals(PowerMsg.get().CHOOSE_ITEM)) {

			// In case of deselection 'n/a' of a domain, need to check if IPs have been enabled (domain > 1), if so
			// warning about ip reset needs to be raised
			if (powerInfo.isPowerDomainsMcuType()) {
				leave = checkOtherDomainForIPWarning(previousDomain, domainNumber, box, currentSelectedDomain);
			}
		}

		refreshEnableDisableAllButton();

		return leave;
	}

	/**
	 * Warns before a range change when any domain has enabled peripherals. Declining restores the
	 * previous range and returns true. Accepting unchecks every peripheral in the tree and clears
	 * the superclass IP-selected flag.
	 */
	private boolean showIpWarningResetOnVOSChange() {
		boolean leave = false;

		List<String> ipEnabledList = new ArrayList<>();
		int size = powerModesComboBoxes.size();

		for (int i = 0; i < size; i++) {

			if (PowerInfo.getPowerInfo().isPowerDomainsMcuType()) {
				ipEnabledList.addAll(treeView.getH7CheckedIpsFromOneDomain(i));
			}
		}

		if (!ipEnabledList.isEmpty()) {
			StringBuilder message = new StringBuilder();
			message.append("<html>").append(PowerMsg.get().FOLLOWING_IP_WILL_DISABLE).append(":<br />&nbsp;&nbsp;&nbsp;&nbsp;");

			formatIPList(ipEnabledList, message);
			message.append("<p>").append(PowerMsg.get().DO_YOU_WANT_TO_CONTINUE).append("</html>");

			JLabel finalMessageLabel = GraphicalSetting.createPlainFontLabel(message.toString());
			int answer = GuiUtils.showOptionDialog(frame, finalMessageLabel, PowerMsg.get().WARNING,
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);

			// We keep the previous selection
			switch (answer) {
			case JOptionPane.NO_OPTION:
			case JOptionPane.CANCEL_OPTION:
			case JOptionPane.CLOSED_OPTION:
				// selectedRange still holds the old value here, because the range listener only
				// updates it after this warning returns.
				rangeBox.setSelectedItem(selectedRange);
				leave = true;
				break;
			case JOptionPane.YES_OPTION:
			default:
				treeView.disableAll();
				super.setIpsSelected(false);
				break;

			}

			if (leave) {
				return true;
			}
		}
		refreshEnableDisableAllButton();

		return false;

	}

	/**
	 * Shows the yes/no warning listing the peripherals. On No, Cancel or a closed dialog it puts
	 * back the previous domain mode in the list, the peripheral panel and the box, and returns
	 * true.
	 */
	private boolean showWarningIpResetGUIBox(List<String> ipEnabled, String previousDomain, int domainNumber,
			JComboBox<String> box, String warningMessage) {
		boolean leave = false;

		StringBuilder message = new StringBuilder();
		message.append("<html>").append(warningMessage);
		formatIPList(ipEnabled, message);

		message.append("<p>").append(PowerMsg.get().DO_YOU_WANT_TO_CONTINUE).append("</html>");

		// The whole message is formatted again with the one-based domain number, so a placeholder
		// in the caller's text is filled here.
		JLabel finalMessageLabel = GraphicalSetting.createPlainFontLabel(String.format(message.toString(), domainNumber + 1));

		int answer = GuiUtils.showOptionDialog(frame, finalMessageLabel, PowerMsg.get().WARNING,
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);

		// We keep the previous selection
		switch (answer) {
		case JOptionPane.NO_OPTION:
		case JOptionPane.CANCEL_OPTION:
		case JOptionPane.CLOSED_OPTION:
			selectedPowerModesList.set(domainNumber, previousDomain);
			enabledPeripheralsControl.setDomainState(getDomainState(previousDomain), domainNumber);
			// Reselecting the old item fires this box's listener, which ignores it because
			// blockOtherDomainEvent is still raised by the caller.
			box.setSelectedItem(previousDomain);
			leave = true;
			break;
		case JOptionPane.YES_OPTION:
		default:
			break;
		}

		return leave;
	}

	/**
	 * Appends peripheral names separated by ", " and inserts an indented line break every eleven
	 * names. The counter starts at 10 and counts down, so the first break follows the 11th name,
	 * then each further 11. No comma follows an entry equal to the last one.
	 */
	private void formatIPList(List<String> ipEnabled, StringBuilder message) {
		int nbByLine = 10;
		int nbByRow = nbByLine;

		for (String s : ipEnabled) {
			message.append(s);

			if (!ipEnabled.get(ipEnabled.size() - 1).equals(s)) {
				message.append(", ");
			}

			if (nbByRow == 0) {
				message.append("<br />&nbsp;&nbsp;&nbsp;&nbsp;");
				nbByRow = nbByLine;
			} else {
				nbByRow--;
			}
		}
	}

	/**
	 * Only for domains after the first being set to the placeholder: it gathers enabled
	 * peripherals from all earlier domains and, if any exist, asks through the shared warning box.
	 */
	private boolean checkOtherDomainForIPWarning(String previousDomain, int domainNumber, JComboBox<String> box,
			String currentSelectedDomain) {
		boolean leave = false;

		if (domainNumber != 0) {
			List<String> ipEnabled = new ArrayList<>();

			if (currentSelectedDomain.equals(PowerMsg.get().CHOOSE_ITEM)) {
				for (int i = 0; i < domainNumber; i++) {
					ipEnabled.addAll(treeView.getH7CheckedIpsFromOneDomain(i));
				}

				if (!ipEnabled.isEmpty()) {
					leave = showWarningIpResetGUIBox(ipEnabled, previousDomain, domainNumber, box,
							PowerMsg.get().FOLLOWING_IP_WILL_DISABLE + ":<br /> &nbsp;&nbsp;&nbsp;&nbsp;");
				}
			}
		}

		return leave;
	}

	/**
	 * On MP1, use cases are reloaded at the current PowerInfo temperature after the superclass
	 * reset.
	 */
	@Override
	void resetUseCasesList(boolean checkTransitions) {
		super.resetUseCasesList(checkTransitions);

		// Reload the use cases at the current temperature
		if (powerInfo.getSeries().equals("STM32MP1")) {

			powerInfo.getUseCasesAtOneTemperature(powerInfo.getTemperature());
		}
	}

	/**
	 * Sets every domain after the given index to "n/a" and recomputes its peripheral panel state;
	 * earlier domains are untouched.
	 */
	private void resetNextSelectedDomains(int myDomainNumber) {
		int size = selectedPowerModesList.size();

		for (int i = myDomainNumber + 1; i < size; i++) {
			selectedPowerModesList.set(i, "n/a");
			enabledPeripheralsControl.setDomainState(getDomainState("n/a"), i);
		}
	}

	/**
	 * Fills the three domain boxes from the DOMAIN combinations PowerInfo still allows, each
	 * combination being a list of three modes. A domain with only one possible mode gets it
	 * directly; otherwise updateDomain decides whether the box opens yet. The oscillator, CPU
	 * frequencies, buttons and average current are refreshed afterwards. Nothing happens unless
	 * both mode and range are selected.
	 */
	private void initDomainModesComboBoxes() {
		if ((selectedMode != null) && (selectedRange != null)) {

			List<List<String>> domains = (List<List<String>>) powerInfo.getAvailableListOf("DOMAIN");

			Set<String> domain1Modes = new HashSet<>();
			Set<String> domain2Modes = new HashSet<>();
			Set<String> domain3Modes = new HashSet<>();

			// Distinct modes per column; for example combinations [DRUN, DSTOP, DRUN] and [DRUN,
			// DRUN, DRUN] give one choice for domain 1 and domain 3 and two for domain 2.
			for (List<String> domain : domains) {
				domain1Modes.add(domain.get(0));
				domain2Modes.add(domain.get(1));
				domain3Modes.add(domain.get(2));
			}

			List<Set<String>> domainModeLists = Arrays.asList(domain1Modes, domain2Modes, domain3Modes);

			int size = domainModeLists.size();

			for (int i = 0; i < size; i++) {
				Set<String> domainList = domainModeLists.get(i);
				// Raised per box so that filling and selecting it never triggers
				// onDomainSelection.
				blockOtherDomainEvent = true;

				JComboBox<String> domainBox = powerModesComboBoxes.get(i);

				if (domainList.size() == 1) {

					fillBox(domainBox, new ArrayList<>(domainList));
					domainBox.setEnabled(true);
					GraphicalSetting.setComboxColor(domainBox);
					// The single mode is recorded as whatever fillBox leaves selected.
					selectedPowerModesList.set(i, (String) domainBox.getSelectedItem());

					enabledPeripheralsControl.setDomainState(getDomainState((String) domainBox.getSelectedItem()), i);

				} else {
					updateDomain(i, domainBox);
				}

				blockOtherDomainEvent = false;
			}

			updateOscillatorBox();
			updateCPUFreqBox();

			refreshEnableDisableAllButton();
			Traces.debugTrace("[PowerStepDialogH7/initDomainModesComboBoxes] call updateAverageCurrentValueAfterEvent");

			updateAverageCurrentValueAfterEvent("");
		}
	}

	/**
	 * After the shared update, MP1 recomputes the average only when a second-core frequency is
	 * set; otherwise its displayed results are cleared.
	 */
	@Override
	void updateAverageCurrentValueAfterEvent(String changedVar) {
		super.updateAverageCurrentValueAfterEvent(changedVar);

		if (powerInfo.getSeries().equals("STM32MP1")) {
			// Update the secondary Idd display
			// Important not to update when CPUx frequency has been unset
			if (!getCpu2Freq().isEmpty()) {
				updateAverageCurrentValue();
			} else {
				resetWilcatStepResults();
			}
		}
	}

	/**
	 * Clears the MP1 secondary current, wattage and average current displays.
	 */
	void resetWilcatStepResults() {
		cleanSecondaryIdd();
		cleanWattage();
		resetAverageCurrentValue();

		Traces.debugTrace("[PowerStepDialogH7/resetStepResults] reset done.");
	}

	/**
	 * Rebuilds every box after the given domain from the current use cases.
	 */
	private void updateNextDomain(int myDomainNumber) {
		int size = powerModesComboBoxes.size();

		for (int i = myDomainNumber + 1; i < size; i++) {
			JComboBox<String> box = powerModesComboBoxes.get(i);
			updateDomain(i, box);
		}
	}

	/**
	 * Empties and disables one domain box, then refills it from the modes still allowed for that
	 * column. It reopens only if mode and range are set and either all earlier domains are chosen
	 * or just one mode is possible. For example, with domain 1 at "n/a" and two modes left for
	 * domain 2, that box stays empty and disabled.
	 */
	private void updateDomain(int domainNumber, JComboBox<String> box) {
		box.removeAllItems();
		box.setEnabled(false);
		boolean myTurn = true;

		// If previous domains are not set, the new box state doesn't change.
		for (int i = 0; i < domainNumber; i++) {
			if (selectedPowerModesList.get(i).equals("n/a")) {
				myTurn = false;
				break;
			}
		}

		List<List<String>> domains = (List<List<String>>) powerInfo.getAvailableListOf("DOMAIN");
		Set<String> domainModeSet = new HashSet<>();

		for (List<String> domain : domains) {
			domainModeSet.add(domain.get(domainNumber));
		}

		if (selectedMode != null && selectedRange != null && (myTurn || domainModeSet.size() == 1)) {
			// Items follow CommonConstants.SORTED_DOMAINS order rather than set order.
			fillBox(box, sortDomainList(new ArrayList<>(domainModeSet)));

			// This part of code can accept previous selection only if previous domains selection are done
			if ((box.getSelectedItem() != null) && !box.getSelectedItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
				// Forcing the list for the case where only one item provided
				selectedPowerModesList.set(domainNumber, (String) box.getSelectedItem());
				enabledPeripheralsControl.setDomainState(getDomainState((String) box.getSelectedItem()), domainNumber);
			}

			// Forcing the enable type if selection has not been reset
			if (domainModeSet.contains(selectedPowerModesList.get(domainNumber))) {
				box.setSelectedItem(selectedPowerModesList.get(domainNumber));
			}

			// A box with one choice is greyed to show it is forced, though it is still enabled.
			if (domainModeSet.size() == 1) {
				box.setForeground(STGraphicChart.LightGray.getColor());
			} else {
				GraphicalSetting.setComboxColor(box);
			}

			box.setEnabled(true);
		}
	}

	/**
	 * Empties and disables every domain box; the selection list is left for the caller to reset.
	 */
	private void disablePowerModesBoxes() {
		for (JComboBox<String> domainBox : powerModesComboBoxes) {
			domainBox.removeAllItems();
			domainBox.setEnabled(false);
		}
	}

	/**
	 * Returns the step current as configuration + peripherals + user-entered current; for example
	 * 10 mA + 2 mA + 0.5 mA gives 12.5 mA. The configuration current comes from interpolation, or
	 * from a PowerStepH7 built from the current controls and domains. On MP1 the same step also
	 * yields secondaryIdd. SMPS may then adjust the configuration part. As side effects it refills
	 * the CPU2 box and, on MP1 with a CPU2 frequency set, refreshes the secondary current and
	 * enables OK.
	 */
	@Override
	public float computeStepAverageCurrent() {
		Traces.debugTrace("[PowerStepDialogH7/computeStepAverageCurrent] start");

		float oscillatorFreqValue = ConversionUnit.frequencyFloatConversion(getOscillatorFreq());
		float cpuFreqValue = ConversionUnit.frequencyFloatConversion(getCpuFreq());
		float configConsumption;

		if (isInterpolationEnabled()) {
			configConsumption = powerInfo.getInterpolatedConsumption(selectedOscillator,
					Float.parseFloat(userFreq.getText()));
		} else {

			// Rebuild the configuration for compute the consumption.
			String mode = getModeName();
			Float vdd = getVdd();
			String scale = getVcoreRange();
			String memory = getMemoryName();
			Integer cpuFrequency = (int) cpuFreqValue;
			String clockConfig = getOscillatorName();
			Integer clockSourceFrequency = (int) oscillatorFreqValue;

			// For dual core STM32H7
			List<String> domains = selectedPowerModesList;
			PowerStepH7 step;

			if (powerInfo.isDualcoreMcuType()) {
				float cpu2FreqValue = 0f;
				Traces.debugTrace("[PowerStepDialogH7/computeStepAverageCurrent] getCpu2Freq(): " + getCpu2Freq());

				// A missing or placeholder CPU2 value counts as 0 Hz in the step.
				if (!getCpu2Freq().isEmpty() && !getCpu2Freq().equals(PowerMsg.get().CHOOSE_ITEM)) {
					cpu2FreqValue = ConversionUnit.frequencyFloatConversion(getCpu2Freq());
				}

				Integer cpu2Frequency = (int) cpu2FreqValue;
				// The per-core sets are rebuilt from the panels just before the step is created,
				// so the step carries the current allocation.
				refreshIpsList();

				if (powerInfo.getSeries().equals("STM32MP1")) {
					step = new PowerStepH7(9999, mode, vdd, scale, memory, cpuFrequency.toString(),
							cpu2Frequency.toString(), clockConfig, clockSourceFrequency.toString(), null, "", "", "",
							0.0f, "", "", "", domains, core1PeripheralsSet, core2PeripheralsSet, "");
				} else {

					step = new PowerStepH7(9999, mode, vdd, scale, memory, cpuFrequency.toString(),
							cpu2Frequency.toString(), clockConfig, clockSourceFrequency.toString(), null, "", "", "",
							0.0f, "", "", "", domains, core1PeripheralsSet, core2PeripheralsSet);
				}

			} else {

				step = new PowerStepH7(9999, mode, vdd, scale, memory, cpuFrequency.toString(), clockConfig,
						clockSourceFrequency.toString(), null, "", "", "", 0.0f, "", "", "", domains);
			}

			configConsumption = powerInfo.getConfigConsumption(step);

			Traces.debugTrace("[PowerStepDialogH7/computeStepAverageCurrent] Step conso without IP: " + configConsumption);

			// Stored before the SMPS adjustment below, so this value is the configuration current
			// without SMPS.
			stepIddCoreConsumption = configConsumption;

			// store the secondary Idd consumption
			if (powerInfo.getSeries().equals("STM32MP1")) {
				secondaryIdd = powerInfo.getSecondaryIdd(step);
			}
		}

		// For SMPS.
		final PowerSmps powerSmps = PowerSmps.getPowerSmps();

		// The SMPS conversion applies only when the part has SMPS, it is in use and a real SMPS
		// mode is selected.
		if (powerInfo.isMcuWithSmps() && powerSmps.isUsed() && !powerSmps.getMode().equals(PowerSmps.NOT_USED_MODE)) {
			configConsumption = powerSmps.computeStepConsumptionWithSmpsWithoutPeripherals(configConsumption,
					getVcoreRange());
		}

		// compute the peripheral consumption.
		float selectedIPsConsumption = computeSelectedPeripheralConsumption(getPeripherChecked(), getModeName(),
				getVcoreRange(), getCpuFreq(), getVdd());
		// Add the user consumption if required.
		updateUserConsumption();
		float userConsumptionValue = ConversionUnit.consumptionFloatConversion(userConsumption);

		if (powerInfo.isDualcoreMcuType()) {
			// The CPU2 box is refilled from the frequencies PowerInfo still allows. It is enabled
			// only with more than one choice, and a single choice is selected and stored
			// automatically.
			List<Integer> cpu2FreqList = (List<Integer>) powerInfo.getAvailableListOf("CPU2_FREQUENCY");
			List<String> cpu2FreqWithUnit = buildSortedFreqWithUnit(cpu2FreqList);

			Traces.debugTrace("[PowerStepDialogH7/computeStepAverageCurrent] cpu2FreqWithUnit: " + cpu2FreqWithUnit);

			fillBox(cpu2FreqBox, cpu2FreqWithUnit);

			if (cpu2FreqWithUnit.size() > 1) {
				cpu2FreqBox.setEnabled(true);
			}

			GraphicalSetting.setComboxColor(cpu2FreqBox);

			if (cpu2FreqBox.getItemCount() == 1) {
				cpu2FreqBox.setSelectedIndex(0);
				Traces.debugTrace("[PowerStepDialogH7/computeStepAverageCurrent] CPU2 FORCED to: "
						+ cpu2FreqBox.getSelectedItem());

				setSelectedCpu2Freq((String) cpu2FreqBox.getSelectedItem());
			}

			// Without a CPU1 frequency or clock source frequency, the CPU2 box is emptied and
			// disabled and its stored value cleared.
			if (selectedCpuFreq.isEmpty() || selectedClockSourceFreq.isEmpty()) {
				Traces.debugTrace("[PowerStepDialogH7/computeStepAverageCurrent] cpu2FreqBox.setEnabled(false)");

				fillBox(cpu2FreqBox, emptyList);
				cpu2FreqBox.setEnabled(false);
				setSelectedCpu2Freq("");
			}
		}

		// Need to update the values...
		if (powerInfo.getSeries().equals("STM32MP1") && !selectedCpu2Freq.isEmpty()) {
			Traces.debugTrace("[PowerStepDialogH7/computeStepAverageCurrent] selectedCpu2Freq: " + selectedCpu2Freq);
			setSecondaryIddLabel(ConversionUnit.consumptionStringConversion(secondaryIdd));
			cpu2FreqBox.setSelectedItem(selectedCpu2Freq);
			buttonOK.setEnabled(true);
		}

		// calculate the total consumption.
		return configConsumption + selectedIPsConsumption + userConsumptionValue;
	}

	/**
	 * The oscillator box is filled only when every domain has a mode; for example ["DRUN", "n/a",
	 * "n/a"] keeps it disabled.
	 */
	@Override
	void updateOscillatorBox() {
		if (!selectedPowerModesList.contains("n/a")) {
			super.updateOscillatorBox();
		} else {
			disableOscillatorBox();
		}
	}

	/**
	 * The CPU frequency follows the same all-domains-set rule. On dual-core parts the CPU2 box is
	 * refilled here in every case: it is enabled only with several choices and a single choice is
	 * selected automatically.
	 */
	@Override
	void updateCPUFreqBox() {
		if (!selectedPowerModesList.contains("n/a")) {
			super.updateCPUFreqBox();
		} else {
			resetCpuFreqSettings();
		}

		// NOTE : can there be cpu freq boxes enabled if the 'n/a' are still there ?
		if (powerInfo.isDualcoreMcuType()) {

			cpu2FreqBox.setEnabled(false);
			List<Integer> cpu2FreqList = (List<Integer>) powerInfo.getAvailableListOf("CPU2_FREQUENCY");
			List<String> cpu2FreqWithUnit = buildSortedFreqWithUnit(cpu2FreqList);

			Traces.debugTrace("[PowerStepDialogH7/updateCPUFreqBox] cpu2FreqWithUnit: " + cpu2FreqWithUnit);

			// set clock (cpu) frequency
			fillBox(cpu2FreqBox, cpu2FreqWithUnit);

			if (cpu2FreqWithUnit.size() > 1) {
				cpu2FreqBox.setEnabled(true);
			}

			GraphicalSetting.setComboxColor(cpu2FreqBox);

			// If only one item : force selection
			if (cpu2FreqBox.getItemCount() == 1) {
				Traces.debugTrace("[PowerStepDialogH7/updateCPUFreqBox] CPU2 FORCED to 0");
				cpu2FreqBox.setSelectedIndex(0);
			}
		}
	}

	/**
	 * The memory box is filled only when no domain is "n/a".
	 */
	@Override
	void updateMemoryBox() {
		if (!selectedPowerModesList.contains("n/a")) {
			super.updateMemoryBox();
		} else {
			disableMemoryBox();
		}
	}

	/**
	 * Orders the given modes by CommonConstants.SORTED_DOMAINS. Modes not in that constant do not
	 * appear in the result, and repeated modes in the input appear repeatedly.
	 */
	private List<String> sortDomainList(List<String> domainList) {
		List<String> sortedDomainList = new ArrayList<>();

		int index = 0;

		for (String sortedMode : CommonConstants.SORTED_DOMAINS) {
			for (String nonSortedMode : domainList) {
				if (sortedMode.equals(nonSortedMode)) {
					sortedDomainList.add(index, sortedMode);
					index++;
				}
			}

		}

		return sortedDomainList;
	}

	/**
	 * Exact list matches, so a domain in "DRUN/CSLEEP" does not count as a run state.
	 */
	private boolean isPowerModeRunOrBam() {
		// DRUN/CSLEEP is not counted as a run state
		return selectedPowerModesList.contains("DRUN") || selectedPowerModesList.contains("DRUN/CRUN")
				|| selectedPowerModesList.contains("CRUN") || selectedPowerModesList.contains("P0RUN")
				|| selectedPowerModesList.contains("P1RUN");
	}

	/**
	 * True only when all three domains are exactly "n/a".
	 */
	private boolean areAllDomainsNotSet() {
		List<String> domainsNotSetList = Arrays.asList("n/a", "n/a", "n/a");
		return selectedPowerModesList.equals(domainsNotSetList);
	}

	/**
	 * Resets the MP1 secondary current field to "0 nA".
	 */
	@Override
	void cleanSecondaryIdd() {
		setSecondaryIddLabel("0 nA");
	}

	/**
	 * Resets the wattage or TA max value to "0 mW".
	 */
	void cleanWattage() {
		Traces.debugTrace("[PowerStepDialogH7/cleanWattage]");

		stepTaMaxValue.setText("0 mW");
	}

	/**
	 * Enable "enable all" button if some IP in the panel is not enabled, enable "disable all" button if at least one IP
	 * is enabled in the panel. Use it after buildCoreModesPanel() in constructor as power mode panels, etc. has been
	 * created.
	 */
	@Override
	void refreshEnableDisableAllButton() {

		// The H7 series first pushes the domain modes into the tree, then sets the buttons.
		// Enable-all turns on when fewer peripherals are enabled than counted, the count is
		// positive and a range is set. It turns off, with import pinout, when all are enabled, the
		// count is not positive or no mode is selected. Disable-all turns on when any peripheral
		// is enabled and a range is set. In any other case enable-all and import pinout keep their
		// state.
		if (powerInfo.getSeries().equals("STM32H7")) {
			boolean powerModeIsRunOrBam = isPowerModeRunOrBam();
			boolean allDomainsNotSet = areAllDomainsNotSet();

			treeView.setH7IpsInDomain(selectedPowerModesList, powerModeIsRunOrBam, allDomainsNotSet);

			List<Treenode> domainsList = treeView.getRootNodes();
			int nbOfIpsInPccTree = treeView.countIpsInPCCTree();
			int nbOfDomains;

			// Depending of the selected modes, the enabled items might differ from the global tab
			if (powerModeIsRunOrBam) {
				// Effective loop to count enabled ips per domain
				nbOfDomains = domainsList.size();
				// In a run state, peripherals of domains not in a "DRUN" mode are removed from the
				// total. For example, if the tree counts 12 and domains 2 and 3 have 4 and 3
				// children and are not "DRUN", 5 remain.
				int[] ipDomainCounter = new int[nbOfDomains];

				for (int index = 0; index < nbOfDomains; index++) {
					// get any children
					ipDomainCounter[index] = domainsList.get(index).getChildCount();

					// if mode not run remove that count to total
					if (!selectedPowerModesList.get(index).contains("DRUN")) {
						nbOfIpsInPccTree -= ipDomainCounter[index];
					}
				}
			}

			int numberOfIpsEnabled = countIpsEnabledInPCC(domainsList, nbOfIpsInPccTree);

			Traces.debugTrace("[PowerStepDialogH7/refreshEnableDisableAllButton] selectedRange: " + selectedRange);
			Traces.debugTrace("[PowerStepDialogH7/refreshEnableDisableAllButton] selectedMode: " + selectedMode);
			Traces.debugTrace("[PowerStepDialogH7/refreshEnableDisableAllButton] numberOfIpsEnabled: " + numberOfIpsEnabled);
			Traces.debugTrace("[PowerStepDialogH7/refreshEnableDisableAllButton] nbOfIpsInPccTree: " + nbOfIpsInPccTree);

			if (numberOfIpsEnabled < nbOfIpsInPccTree && nbOfIpsInPccTree > 0 && selectedRange != null) {
				// enable All button
				setEnableAllButton(true);
			} else if (numberOfIpsEnabled >= nbOfIpsInPccTree || nbOfIpsInPccTree <= 0 || selectedMode == null) {
				// enable All button
				setEnableAllButton(false);

				Traces.debugTrace(
						"[PowerStepDialogH7/refreshEnableDisableAllButton] AAA buttonImportPinout.setEnabled(false)");

				setImportPinoutButton(false);
			}

			if (numberOfIpsEnabled > 0 && selectedRange != null) {
				// disable all button
				setDisableAllButton(true);
			} else {
				setDisableAllButton(false);
			}

			// In edit mode, disable import pinout once all green peripherals are enabled

			Traces.debugTrace("[PowerStepDialogH7/refreshEnableDisableAllButton] checkyy: "
					+ areAllGreenPeripheralsExceptLastChangedAreEnabled("xx"));
			Traces.debugTrace("[PowerStepDialogH7/refreshEnableDisableAllButton] editStep: " + editStep);

			// In edit mode this runs once: when all green peripherals are enabled, import pinout
			// is disabled and editStep is cleared.
			if (areAllGreenPeripheralsExceptLastChangedAreEnabled("xx") && editStep) {
				Traces.debugTrace(
						"[PowerStepDialogH7/refreshEnableDisableAllButton] CCC buttonImportPinout.setEnabled(false)");
				setImportPinoutButton(false);

				editStep = false;
			}

		} else {
			super.refreshEnableDisableAllButton();
		}

	}

	/**
	 * Empties the enabled-peripheral lists of the peripheral panel.
	 */
	private void clearEnabledPeripherals() {
		enabledPeripheralsControl.cleanEnabledPeripherals();
	}

	/**
	 * Refills both core sets from the peripheral panels; the sets must exist, so this only runs
	 * for dual-core parts. Variants 1 and 2 take the first and second core panel of every domain.
	 * Variant 3 uses the origin and destination cores that have no domain. Any other variant
	 * leaves both sets empty.
	 */
	private void refreshIpsList() {
		core1PeripheralsSet.clear();
		core2PeripheralsSet.clear();

		if (VariantSelector.getVariant() == 1
				|| VariantSelector.getVariant() == 2) {
			for (Domain domain : enabledPeripheralsControl.getDomains()) {
				core1PeripheralsSet.addAll(peripheralService.getPeripherals(domain.getCores().get(0).getPanel()));
				core2PeripheralsSet.addAll(peripheralService.getPeripherals(domain.getCores().get(1).getPanel()));
			}

		} else if (VariantSelector.getVariant() == 3) {
			Core originCore = enabledPeripheralsControl.getOriginCoreWithoutDomain();
			Core destinationCore = enabledPeripheralsControl.getDestinationCoreWithoutDomain();

			core1PeripheralsSet.addAll(peripheralService.getPeripherals(originCore.getPanel()));
			core2PeripheralsSet.addAll(peripheralService.getPeripherals(destinationCore.getPanel()));
		}
	}

	/**
	 * Builds the warning zone: the two temporary warning labels are always added, while the four
	 * shared warning labels appear only on single-core parts. On dual-core parts the title also
	 * mentions information.
	 */
	@Override
	void buildMessageZone() {

		Border borderLine = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());

		// The shared labels must exist before they are added below, so they are created first.
		initWarningLabels();

		String panelTitle;

		if (powerInfo.isDualcoreMcuType()) {
			panelTitle = PowerMsg.get().WARNINGS_INFO_PANEL;
		} else {
			panelTitle = PowerMsg.get().WARNINGS_PANEL;
		}

		TitledBorder border = BorderFactory.createTitledBorder(borderLine, panelTitle);

		GraphicalSetting.setPlainFontBorder(border);

		messageZone = new JPanel();
		messageZone.setLayout(new BoxLayout(messageZone, BoxLayout.Y_AXIS));
		messageZone.setBorder(border);

		temporaryWarningConsoH7 = GraphicalSetting.createPlainFontLabel("");
		temporaryWarningConsoH7.setForeground(STGraphicChart.LightBlue.getColor());

		temporaryWarningIPH7InLPModes = GraphicalSetting.createPlainFontLabel("");
		temporaryWarningIPH7InLPModes.setForeground(STGraphicChart.LightBlue.getColor());

		messageZone.add(temporaryWarningConsoH7);
		messageZone.add(temporaryWarningIPH7InLPModes);

		if (!powerInfo.isDualcoreMcuType()) {
			messageZone.add(warningLabel1);
			messageZone.add(warningLabel2);
			messageZone.add(warningLabel3);
			messageZone.add(warningLabel4);
		}
	}

	/**
	 * Creates the four shared warning labels as empty plain-font labels, ready for the superclass
	 * to fill.
	 */
	void initWarningLabels() {
		warningLabel1 = GraphicalSetting.createPlainFontLabel("");
		warningLabel2 = GraphicalSetting.createPlainFontLabel("");
		warningLabel3 = GraphicalSetting.createPlainFontLabel("");
		warningLabel4 = GraphicalSetting.createPlainFontLabel("");
	}
}
