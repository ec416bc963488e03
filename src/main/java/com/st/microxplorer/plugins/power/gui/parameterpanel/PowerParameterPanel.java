/*
 * Builds the parameter side panel of a power-consumption calculator as stacked collapsible panes:
 * selected microcontroller, temperature and Vdd, battery, an optional SMPS pane, an optional RF
 * pane, notes and help. User choices are written into the shared PowerInfo, PowerBattery and
 * PowerSmps objects and reported to the owning PowerPanel as named property-change events such as
 * "Vdd Changed", "Battery Changed", "Smps Changed" and requests to save or clean the sequence.
 * Outside configuration loading, a Vdd or temperature choice is handed to a one-shot 100 ms Swing
 * timer, which may warn that the sequence will be lost before it propagates the new value.
 * saveProperties flattens the state into "PCC.*" keys on MxSystem, and updateBattery, updateSmps
 * and updateBle read the same keys back while a configuration loads. The semaphore flag lets
 * fillBox refill combo boxes without the item listeners reacting.
 */
package com.st.microxplorer.plugins.power.gui.parameterpanel;

import com.st.components.swing.GuiUtils;
import com.st.components.util.SortedProperties;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.PowerPanel;
import com.st.microxplorer.plugins.power.gui.common.PowerIconsList;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableSmps;
import com.st.microxplorer.plugins.power.util.CommonConstants;
import com.st.microxplorer.plugins.power.util.Compute;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.stobjects.STLevelThreeButton;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.List;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.HorizontalLayout;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * Being a JXTaskPaneContainer, each pane added by buildSubPanels stacks vertically and collapses
 * on its own; every pane is created with animation off.
 */
public final class PowerParameterPanel extends JXTaskPaneContainer {

	private static final long serialVersionUID = -7592412471828549148L;

	/**
	 * Owner of every dialog and selector window opened from this panel: option dialogs, the SMPS
	 * diagram dialog, BatterySelectorWindow and SmpsSelectorWindow.
	 */
	private Frame frame;

	private JXTaskPane microSelectionPanel;
	private JXTaskPane temperatureVddPanel;

	private JXTaskPane batteryPanel;

	private JXTaskPane smpsPanel;

	private JXTaskPane notesPanel;

	private JXTaskPane helpPanel;

	/**
	 * vddBox always exists; temperatureBox is created only for the series that offers a
	 * junction-temperature choice and stays null otherwise, so the listeners test that series
	 * before touching it.
	 */
	private JComboBox<String> vddBox;
	private JComboBox<String> temperatureBox;

	private STLevelThreeButton batterySelectButton;
	private STLevelThreeButton batteryResetButton;

	/**
	 * Both spinner models are created in buildBatteryPanel with value 1, bounds 1..3 and step 1;
	 * the spinners are shown only once a battery is selected.
	 */
	private SpinnerNumberModel modelInSeries;
	private SpinnerNumberModel modelInParallel;
	JSpinner batteriesInSeries;
	JSpinner batteriesInParallel;

	STLevelThreeButton smpsSelectButton;
	private JLabel batteryCapacityLabel;
	private JLabel batterySelfDischargeLabel;
	private JLabel batteryNominalVoltageLabel;
	private JLabel batteryMaxContLabel;
	private JLabel batteryMaxPulseLabel;
	private JLabel dataSheetLabel;
	private JCheckBox smpsUsedCheckBox;
	private JLabel smpsUsedLabel;
	private JLabel smpsVinLabel;
	/**
	 * Shared model objects obtained from static accessors in the constructor; this panel writes
	 * user choices into them and other parts of the plugin read them.
	 */
	private PowerBattery powerBattery;
	private PowerSmps powerSmps;
	private PowerInfo powerInfo;

	/**
	 * Staging set for saveProperties; saveInternalConfig clears and refills it on every save
	 * before its keys are copied to MxSystem.
	 */
	private SortedProperties parameterPanelProperties;

	/**
	 * Every event fired here uses "" as the old value, which never equals the new value, so each
	 * fire call reaches the registered listener.
	 */
	private PropertyChangeSupport boundSupport;

	/**
	 * Prefixes for the datasheet link: a single datasheet is this prefix plus the datasheet id
	 * plus ".pdf", while a series page is the second prefix plus a per-series suffix.
	 */
	private static final String LINK_SINGLE_DS = "https://www.mcu-vendor.example/resource/en/datasheet/";
	private static final String LINK_SERIES_DS = "https://www.mcu-vendor.example/content/vendor/en/support/resources/resource-selector.html?querycriteria=productId=SS";

	boolean semaphore; // Set while fillBox repopulates a combo box, so that the item listeners ignore those events

	/**
	 * Created only when the MCU has RF; it stays null otherwise, which is why the Vdd listener
	 * checks it before refreshing its labels.
	 */
	private BlePane rfPane;

	/**
	 * The PowerPanel must be registered before buildSubPanels runs, because building can already
	 * fire events, for example updateVddBox propagating the only available Vdd.
	 */
	public PowerParameterPanel(PowerPanel powerPanel, Frame frame) {
		this.frame = frame;

		powerBattery = PowerBattery.getPowerBattery();
		powerSmps = PowerSmps.getPowerSmps();
		powerInfo = PowerInfo.getPowerInfo();

		parameterPanelProperties = new SortedProperties();
		boundSupport = new PropertyChangeSupport(this);

		this.boundSupport.addPropertyChangeListener(powerPanel);

		buildSubPanels();
	}

	/**
	 * The order matters: the battery and SMPS panes must exist before updateVddBox, because
	 * propagateVddChangedEvent enables batterySelectButton and the SMPS check box, and the
	 * temperature/Vdd pane must exist before its combo boxes are filled.
	 */
	private void buildSubPanels() {
		// Clears any panes already in the container so the add calls below define the complete,
		// ordered content.
		this.removeAll();

		buildMCUSelectedPanel();
		// Important note for series with box (STM32MP1):
		// vddBox and temperatureBox MUST be instanciated in buildTemperatureVddPanel API
		Traces.infoTrace("[PowerParameterPanel/buildSubPanels] check 50");
		buildTemperatureVddPanel();
		Traces.infoTrace("[PowerParameterPanel/buildSubPanels] check 51");
		buildBatteryPanel();
		// buildSmpsPanel calls enableSmpsCheckBox, which reads
		// SharedServices.currentSequenceTable, so on SMPS parts a current sequence table must
		// already be set.
		if (powerInfo.isMcuWithSmps()) {
			buildSmpsPanel();
		}
		if (powerInfo.isMcuWithRf()) {
			rfPane = new BlePane();
			// While a configuration is loading, the RF pane is restored from saved properties;
			// updateBle does nothing when powerInfo has no Vdd yet.
			if (SharedServices.loadConfigStatus) {
				updateBle(powerInfo.getVdd());
			}
		}

		buildNotesPanel();
		buildHelpPanel();

		// The add order is the vertical order of the panes; the SMPS and RF panes are inserted
		// between battery and notes only when the MCU has them.
		this.add(microSelectionPanel);
		this.add(temperatureVddPanel);
		this.add(batteryPanel);
		if (powerInfo.isMcuWithSmps()) {
			this.add(smpsPanel);
		}
		if (powerInfo.isMcuWithRf()) {
			this.add(rfPane.getPane());
		}
		this.add(notesPanel);
		this.add(helpPanel);

		Traces.infoTrace("[PowerParameterPanel/buildSubPanels] check 5x");
		// With a single Vdd this call propagates it directly, enabling the battery select button;
		// with several it reselects the saved Vdd, if any.
		updateVddBox();
		Traces.infoTrace("[PowerParameterPanel/buildSubPanels] check 52");
		// Only the junction-temperature series has a temperature combo box to fill; other series
		// show a fixed temperature label.
		if (powerInfo.getSeries().equals("STM32MP1")) {
			updateTemperatureBox();
		}
		Traces.infoTrace("[PowerParameterPanel/buildSubPanels] check 53");
	}

	/**
	 * Starts in the "not used" state: a 2x2 grid holding the label, the check box with its help
	 * button, and a select button that stays disabled until the check box is ticked.
	 */
	private void buildSmpsPanel() {
		smpsPanel = new JXTaskPane();
		smpsPanel.setTitle(PowerMsg.get().SMPS_NOT_USED);
		smpsPanel.setLayout(new GridLayout(2, 2));
		smpsSelectButton = new STLevelThreeButton(PowerMsg.get().SELECT_BATTERY_BUTTON);
		smpsSelectButton.addActionListener(listenerForSelectSmpsButton);
		smpsSelectButton.setEnabled(false);

		// Kept as a field because addFieldsToSmpsPanel and removeFieldsToSmpsPanel re-add this
		// same container each time they rebuild the pane.
		smpsUsedCheckBoxAndHelpPanel = new JPanel();
		smpsUsedCheckBoxAndHelpPanel.setLayout(new HorizontalLayout());
		smpsUsedCheckBoxAndHelpPanel.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());

		smpsUsedCheckBox = new JCheckBox();
		smpsUsedCheckBox.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
		smpsUsedCheckBox.addItemListener(listenerForSmpsUseCheckBox);
		smpsUsedLabel = new JLabel(PowerMsg.get().USE_SMPS);
		smpsUsedLabel.setToolTipText(PowerMsg.get().SMPS_NAME_DESCRIPTION);
		smpsPanel.add(smpsUsedLabel);
		// Must run after the check box and label exist; it enables them only when the sequence is
		// empty and a non-zero Vdd is known.
		enableSmpsCheckBox();

		STLevelThreeButton helpButtonSmpsDiagram = new STLevelThreeButton(PowerMsg.get().HELP_PANEL);
		helpButtonSmpsDiagram.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
		helpButtonSmpsDiagram.setBorderPainted(false);
		helpButtonSmpsDiagram.setToolTipText(PowerMsg.get().SMPS_POWER_SCHEME_TOOLTIP);
		// Each click opens a new non-modal dialog showing the SMPS power scheme image; closing
		// disposes it.
		helpButtonSmpsDiagram.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JDialog imageFrame = new JDialog(frame, "STM32CubeMX PCC: " + PowerMsg.get().SMPS_POWER_SCHEME_BUTTON,
						false);
				imageFrame.add(new JLabel(PowerIconsList.SMPSPowerSupplyScheme.getIcon()));
				imageFrame.pack();
				imageFrame.setVisible(true);
				imageFrame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			}

		});

		smpsUsedCheckBoxAndHelpPanel.add(smpsUsedCheckBox);
		smpsUsedCheckBoxAndHelpPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(9), 0)));
		smpsUsedCheckBoxAndHelpPanel.add(helpButtonSmpsDiagram);
		smpsPanel.add(smpsUsedCheckBoxAndHelpPanel);

		smpsPanel.add(smpsSelectButton);
		List<String> defaultSmpsList = powerInfo.getDefaultSmpsList();
		// With a single default SMPS there is nothing to choose, so the button is labelled CHANGE
		// from the start.
		if (defaultSmpsList.size() == 1) {
			smpsSelectButton.setText(PowerMsg.get().CHANGE);
		}
		smpsPanel.setAnimated(false);
	}

	/**
	 * Reacts only when a sequence table exists and no configuration is loading. Ticking marks the
	 * SMPS used and, for a single default SMPS, fetches its values from the database with the
	 * default type and fills the pane. Unticking clears the SMPS fields, after asking first when
	 * the sequence has rows.
	 */
	private ItemListener listenerForSmpsUseCheckBox = new ItemListener() {

		@Override
		public void itemStateChanged(ItemEvent e) {
			SequenceTableSmps sequenceTable = (SequenceTableSmps) SharedServices.currentSequenceTable;
			List<String> defaultSmpsList = powerInfo.getDefaultSmpsList();

			if (sequenceTable != null && !SharedServices.loadConfigStatus) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Calling setSelected(true) on a box that is already selected changes nothing,
					// so it does not fire this listener again.
					smpsUsedCheckBox.setSelected(true);
					smpsSelectButton.setEnabled(true);
					powerSmps.setUsed(true);
					boundSupport.firePropertyChange("Smps Changed", "", "true");
					boolean isOnlyOneSmps = (defaultSmpsList.size() == 1);
					if (isOnlyOneSmps) {
						smpsSelectButton.setText(PowerMsg.get().CHANGE);
						float vin = powerInfo.getVdd();
						float vOut = powerInfo.fetchSmpsVout(defaultSmpsList.get(0),
								PowerMsg.get().DATABASE_DEFAULT_TYPE);
						float offCurr = powerInfo.fetchSmpsOffCurr(defaultSmpsList.get(0),
								PowerMsg.get().DATABASE_DEFAULT_TYPE);
						float qCurr = powerInfo.fetchSmpsQCurr(defaultSmpsList.get(0),
								PowerMsg.get().DATABASE_DEFAULT_TYPE);
						int eff = powerInfo.fetchSmpsEff(defaultSmpsList.get(0),
								PowerMsg.get().DATABASE_DEFAULT_TYPE);
						String type = powerInfo.fetchSmpsType(defaultSmpsList.get(0),
								PowerMsg.get().DATABASE_DEFAULT_TYPE);
						addFieldsToSmpsPanel();
						// updateSmpsLabels rebuilds the fields through addFieldsToSmpsPanel once
						// more, so the labels end up showing the values stored by updateSmpsFields
						// just before.
						updateSmpsFields(defaultSmpsList.get(0), vin, offCurr, qCurr, vOut, eff, type);
						updateSmpsLabels(defaultSmpsList.get(0));
					}
				}
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					boolean clearSmps = true;
					// showWarning returns true only for Yes or No; on Cancel the SMPS fields and
					// powerSmps are left as they were.
					if (sequenceTable.getRowCount() > 0)
						clearSmps = showWarning(sequenceTable);
					else {
						// With an empty sequence nothing is lost, so listeners are told directly
						// and the fields are cleared without a question.
						boundSupport.firePropertyChange("Smps Changed", "", "true");
					}

					if (clearSmps)
						removeFieldsToSmpsPanel();
				}
			}
		}
	};

	/**
	 * The check box is enabled only with an empty sequence and a known non-zero Vdd. In the other
	 * cases it is disabled only if the SMPS is not in use, so when it is in use it keeps its
	 * current enabled state.
	 */
	public void enableSmpsCheckBox() {
		if (powerInfo.isMcuWithSmps()) {
			if (SharedServices.currentSequenceTable.getRowCount() == 0
					&& powerInfo.getVdd() != null && !powerInfo.getVdd().equals(0.0F)) {
				smpsUsedCheckBox.setEnabled(true);
				smpsUsedLabel.setEnabled(true);
			} else if (!powerSmps.isUsed()) {
				// disable only if SMPS is not used
				smpsUsedCheckBox.setEnabled(false);
				smpsUsedLabel.setEnabled(false);
			}
		}
	}

	/**
	 * Rebuilds the pane as an 8x2 grid: header row, select button with a spacer, then six
	 * label/value rows for Vin, Vout, off current, quiescent current, efficiency and type. Values
	 * are read from powerSmps at call time, so it must follow updateSmpsFields to show new data.
	 * Only the Vin label is kept in a field, since propagateVddChangedEvent rewrites it when Vdd
	 * changes.
	 */
	void addFieldsToSmpsPanel() {
		smpsPanel.removeAll();

		smpsPanel.setLayout(new GridLayout(8, 2));
		smpsPanel.add(smpsUsedLabel);
		smpsPanel.add(smpsUsedCheckBoxAndHelpPanel);
		smpsPanel.add(smpsSelectButton);
		// The spacer fills the second cell of the select-button row so the label/value pairs below
		// stay aligned in two columns.
		smpsPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(1), STGuiConst.resizeInt(1))));
		smpsVinLabel = new JLabel(powerSmps.getInputVoltage() + " V");
		smpsVinLabel.setToolTipText(PowerMsg.get().SMPS_VIN_DESCRIPTION);
		JLabel smpsVoutLabel = new JLabel(powerSmps.getOutputVoltage() + " V");
		smpsVoutLabel.setToolTipText(PowerMsg.get().SMPS_VOUT_DESCRIPTION);
		// Currents are formatted by ConversionUnit, while voltages and efficiency are shown as the
		// raw number followed by a unit.
		JLabel smpsOffCurrLabel = new JLabel(ConversionUnit.consumptionStringConversion(powerSmps.getOffCurrent()));
		smpsOffCurrLabel.setToolTipText(PowerMsg.get().SMPS_OFFCURRENT_DESCRIPTION);
		JLabel smpsQCurrLabel = new JLabel(ConversionUnit.consumptionStringConversion(powerSmps.getQuiescentCurrent()));
		smpsQCurrLabel.setToolTipText(PowerMsg.get().SMPS_QCURRENT_DESCRIPTION);
		JLabel smpsEffLabel = new JLabel(powerSmps.getPercentageOfEfficiency() + " %");
		smpsEffLabel.setToolTipText(PowerMsg.get().SMPS_EFFICIENCY_DESCRIPTION);
		JLabel smpsTypeLabel = new JLabel(powerSmps.getType());
		smpsTypeLabel.setToolTipText(PowerMsg.get().SMPS_TYPE_DESCRIPTION);
		JLabel vinLabel = new JLabel(PowerMsg.get().VIN);
		vinLabel.setToolTipText(PowerMsg.get().SMPS_VIN_DESCRIPTION);
		smpsPanel.add(vinLabel);
		smpsPanel.add(smpsVinLabel);
		JLabel voutLabel = new JLabel(PowerMsg.get().VOUT);
		voutLabel.setToolTipText(PowerMsg.get().SMPS_VOUT_DESCRIPTION);
		smpsPanel.add(voutLabel);
		smpsPanel.add(smpsVoutLabel);
		JLabel offcurrLabel = new JLabel(PowerMsg.get().OFFCURR);
		offcurrLabel.setToolTipText(PowerMsg.get().SMPS_OFFCURRENT_DESCRIPTION);
		smpsPanel.add(offcurrLabel);
		smpsPanel.add(smpsOffCurrLabel);
		JLabel qcurrLabel = new JLabel(PowerMsg.get().QCURR);
		qcurrLabel.setToolTipText(PowerMsg.get().SMPS_QCURRENT_DESCRIPTION);
		smpsPanel.add(qcurrLabel);
		smpsPanel.add(smpsQCurrLabel);
		JLabel efficiencyLabel = new JLabel(PowerMsg.get().EFFICIENCY);
		efficiencyLabel.setToolTipText(PowerMsg.get().SMPS_EFFICIENCY_DESCRIPTION);
		smpsPanel.add(efficiencyLabel);
		smpsPanel.add(smpsEffLabel);
		JLabel typeLabel = new JLabel(PowerMsg.get().TYPE);
		typeLabel.setToolTipText(PowerMsg.get().SMPS_TYPE_DESCRIPTION);
		smpsPanel.add(typeLabel);
		smpsPanel.add(smpsTypeLabel);

		// Tooltips on both the check box and the pane tell the user the sequence must be empty
		// before the SMPS can be changed.
		smpsUsedCheckBox.setToolTipText(PowerMsg.get().SMPS_SEQUENCE_MUST_BE_EMPTY);
		smpsPanel.setToolTipText(PowerMsg.get().SMPS_SEQUENCE_MUST_BE_EMPTY);

		smpsPanel.validate();
	}

	/**
	 * Returns the pane to the 2x2 "not used" layout and clears powerSmps. Unticking a ticked box
	 * here fires a DESELECTED event, so listenerForSmpsUseCheckBox runs again in that case.
	 */
	private void removeFieldsToSmpsPanel() {
		smpsPanel.removeAll();
		smpsPanel.setTitle(PowerMsg.get().SMPS_NOT_USED);
		smpsPanel.setLayout(new GridLayout(2, 2));

		smpsPanel.add(smpsUsedLabel);
		smpsPanel.add(smpsUsedCheckBoxAndHelpPanel);
		smpsPanel.add(smpsSelectButton);
		smpsUsedCheckBox.setSelected(false);
		smpsSelectButton.setEnabled(false);
		// Reset last, after the UI is back to its empty state, so nothing rebuilt above reads the
		// old SMPS values.
		powerSmps.reset();
	}

	/**
	 * A 3x2 grid titled with the part number: series, line, and a datasheet link next to the
	 * datasheet document id and revision.
	 */
	private void buildMCUSelectedPanel() {

		microSelectionPanel = new JXTaskPane();
		microSelectionPanel.setTitle(powerInfo.getPartNumber());
		microSelectionPanel.setAnimated(false);
		microSelectionPanel.setLayout(new GridLayout(3, 2));

		microSelectionPanel.add(new JLabel(PowerMsg.get().SERIES));
		// When the real family reported by MxSystem matches this literal, that name is shown
		// instead of the series from powerInfo.
		if(MxSystem.getMxMcu().getRealFamily().contentEquals("STM32L4+")) {
			microSelectionPanel.add(new JLabel("STM32L4+"));
		}else {
			microSelectionPanel.add(new JLabel(powerInfo.getSeries()));
		}
		microSelectionPanel.add(new JLabel(PowerMsg.get().LINE));
		microSelectionPanel.add(new JLabel(powerInfo.getLine()));

		dataSheetLabel = new JLabel();
		// Underlined coloured HTML makes the label look like a link; after a successful browse it
		// is redrawn with the red colour code.
		dataSheetLabel.setText(String.format("<HTML><FONT color = \"" + CommonConstants.BLUE_COLOR_CODE + "\"><U>%s</U></FONT></HTML>", PowerMsg.get().DS));
		dataSheetLabel.setToolTipText(null);
		// seriesName is captured once, when the panel is built; STLink is recomputed on each click
		// and tooltip on each hover.
		dataSheetLabel.addMouseListener(new MouseAdapter() {
			URI STLink;
			String seriesName = powerInfo.getSeries();
			String tooltip = PowerMsg.get().DS_TOOLTIP;

			@Override
			public void mouseEntered(MouseEvent event) {
				// With a datasheet id the tooltip points at the single-datasheet PDF. Otherwise it
				// points at the series resource page, and only the series listed below get a
				// suffix selecting their datasheets. Both branches rewrite tooltip, so every hover
				// starts fresh.
				if (!powerInfo.getDatasheetInternetId().contentEquals("not yet available")) 
					tooltip = PowerMsg.get().DS_LINK_TOOLTIP + LINK_SINGLE_DS + powerInfo.getDatasheetInternetId() + ".pdf";
				else {
					tooltip = seriesName + PowerMsg.get().SERIES_LINK_TOOLTIP + "https://www.mcu-vendor.example"
							+ "/content/vendor/en/support/resources/resource-selector.html?querycriteria=productId";
					// The series is upper-cased first, so a lower-case series name still matches
					// these cases.
					switch (seriesName.toUpperCase()) {
					case "STM32H7":
						tooltip = tooltip + "1951$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32F7":
						tooltip = tooltip + "1858$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32F4":
						tooltip = tooltip + "1577$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32F3":
						tooltip = tooltip + "1576$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32F2":
						tooltip = tooltip + "1575$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32F1":
						tooltip = tooltip + "1031$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32F0":
						tooltip = tooltip + "1574$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32L1":
						tooltip = tooltip + "1295$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32L0":
						tooltip = tooltip + "1817$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32L4":
						tooltip = tooltip + "1580$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					default:
						break;
					}
				}
				dataSheetLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
				dataSheetLabel.setToolTipText(tooltip);
			}

			@Override
			public void mouseExited(MouseEvent event) {
				dataSheetLabel.setToolTipText(null);
				dataSheetLabel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				dataSheetLabel.repaint();
			}

			@Override
			public void mouseClicked(MouseEvent mouseEvent) {
				try {
					// The series page is used when the series is outside the listed set or no
					// datasheet id is available; otherwise the single datasheet PDF is opened.
					if (!(seriesName.equalsIgnoreCase("STM32L0") || seriesName.equalsIgnoreCase("STM32L1") || seriesName.equalsIgnoreCase("STM32L4")
							|| seriesName.equalsIgnoreCase("STM32F0") || seriesName.equalsIgnoreCase("STM32F3") || seriesName.equalsIgnoreCase("STM32F4")
							|| seriesName.equalsIgnoreCase("STM32F1") || seriesName.equalsIgnoreCase("STM32F2") || seriesName.equalsIgnoreCase("STM32F7") || seriesName.equalsIgnoreCase("STM32H7")
							|| seriesName.equalsIgnoreCase("STM32G0") || seriesName.equalsIgnoreCase("STM32WB") || seriesName.equalsIgnoreCase("STM32MP1"))
							|| powerInfo.getDatasheetInternetId().contentEquals("not yet available")) {
						if (seriesName.equalsIgnoreCase("STM32H7"))
							STLink = new URI(LINK_SERIES_DS + "1951$$resourceCategory=technical_literature$$resourceType=datasheet");
						else if (seriesName.equalsIgnoreCase("STM32F7"))
							STLink = new URI(LINK_SERIES_DS + "1858$$resourceCategory=technical_literature$$resourceType=datasheet");
						else if (seriesName.equalsIgnoreCase("STM32F4"))
							STLink = new URI(LINK_SERIES_DS + "1577$$resourceCategory=technical_literature$$resourceType=datasheet");
						else if (seriesName.equalsIgnoreCase("STM32F2"))
							STLink = new URI(LINK_SERIES_DS + "1575$$resourceCategory=technical_literature$$resourceType=datasheet");
						else if (seriesName.equalsIgnoreCase("STM32F0"))
							STLink = new URI(LINK_SERIES_DS + "1574$$resourceCategory=technical_literature$$resourceType=datasheet");
						else if (seriesName.equalsIgnoreCase("STM32F3"))
							STLink = new URI(LINK_SERIES_DS + "1576$$resourceCategory=technical_literature$$resourceType=datasheet");
						else if (seriesName.equalsIgnoreCase("STM32L0"))
							STLink = new URI(LINK_SERIES_DS + "1817$$resourceCategory=technical_literature$$resourceType=datasheet");
						else if (seriesName.equalsIgnoreCase("STM32L1"))
							STLink = new URI(LINK_SERIES_DS + "1295$$resourceCategory=technical_literature$$resourceType=datasheet");
						else if (seriesName.equalsIgnoreCase("STM32L4"))
							STLink = new URI(LINK_SERIES_DS + "1580$$resourceCategory=technical_literature$$resourceType=datasheet");
						else if (seriesName.equalsIgnoreCase("STM32F1"))
							STLink = new URI(LINK_SERIES_DS + "1031");
					} else
						STLink = new URI(LINK_SINGLE_DS + powerInfo.getDatasheetInternetId() + ".pdf");

					// Opening is attempted only where java.awt.Desktop is supported; any failure
					// to browse shows an error dialog that includes the URI.
					if ( (mouseEvent.getClickCount() > 0) && Desktop.isDesktopSupported())
						try {
							Desktop.getDesktop().browse(STLink);
							dataSheetLabel.setText(String.format("<HTML><FONT color = \"" + CommonConstants.RED_COLOR_CODE + "\"><U>%s</U></FONT></HTML>", PowerMsg.get().DS));
						} catch (Exception ex) {
							String errorMessage = PowerMsg.get().URI_WARNING_MESSAGE + STLink;
							GuiUtils.showOptionDialog(frame, errorMessage, PowerMsg.get().ERROR_WINDOW,
									JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, CommonConstants.ICON_IMAGE);
						}
				} catch (URISyntaxException e) {
					Traces.exceptionTrace("[ParameterPanel] addMouseListener(mouseClicked): URISyntaxException caught - " + e.getMessage());
				}
			}

		});

		microSelectionPanel.add(dataSheetLabel);
		microSelectionPanel.add(new JLabel(powerInfo.getDatasheetDocIDAndRevision()));
	}

	/**
	 * Builds a 2x2 grid: a temperature row and a Vdd row. The temperature is either a combo box or
	 * a fixed label, depending on the series. The pane starts collapsed only when a Vdd and a
	 * positive temperature are already known, and a "collapsed" listener reopens it while a
	 * required choice is still CHOOSE_ITEM.
	 */
	private void buildTemperatureVddPanel() {
		Traces.debugTrace("[PowerParameterPanel/buildTemperatureVddPanel] 55");

		temperatureVddPanel = new JXTaskPane();

		temperatureVddPanel.setTitle(PowerMsg.get().VDD_SELECTION);
		temperatureVddPanel.setLayout(new GridLayout(2, 2));

		String temperatureLabelName = PowerMsg.get().TA_AMBIENT;
		String tooltipName = PowerMsg.get().AMBIENT_TEMPERATURE_LABEL;
		if (powerInfo.getSeries().equals("STM32MP1")) {
			temperatureLabelName = PowerMsg.get().TJ_JUNCTION;
			tooltipName = PowerMsg.get().JUNCTION_TEMPERATURE_LABEL;
		}

		JLabel temperatureLabel = new JLabel(temperatureLabelName);
		JLabel temperatureValue = new JLabel();
		if (powerInfo.getSeries().equals("STM32MP1")) {
			// The temperature combo box is created and wired here, before updateTemperatureBox
			// fills it, as the note in buildSubPanels requires.
			temperatureBox = new JComboBox<>();
			temperatureBox.addItemListener(listenerForTemperatureBox);
		} else
			temperatureValue.setText(String.format("%d%sC", powerInfo.getTemperatureList().get(0), "\u00b0"));

		temperatureLabel.setToolTipText(tooltipName);
		temperatureValue.setToolTipText(tooltipName);

		JLabel vddLabel = new JLabel(PowerMsg.get().VDDHTML);
		vddLabel.setToolTipText(PowerMsg.get().VDD_LABEL);

		vddBox = new JComboBox<>();
		vddBox.setName("VDD_BOX");
		vddBox.setToolTipText(PowerMsg.get().VDD_LABEL);
		vddBox.addItemListener(listenerForVddBox);

		temperatureVddPanel.add(temperatureLabel);

		if (powerInfo.getSeries().equals("STM32MP1"))
			temperatureVddPanel.add(temperatureBox);
		else
			temperatureVddPanel.add(temperatureValue);

		Traces.infoTrace("[PowerParameterPanel/buildTemperatureVddPanel] 56");
		temperatureVddPanel.add(vddLabel);
		temperatureVddPanel.add(vddBox);

		temperatureVddPanel.setVisible(true);
		temperatureVddPanel.setAnimated(false);

		Traces.debugTrace("[PowerParameterPanel/buildTemperatureVddPanel] powerInfo.getTemperature(): "
				+ powerInfo.getTemperature());
		// A pane that already has both values is collapsed so the user sees only its summary
		// title.
		if ((powerInfo.getVdd() != null) && (powerInfo.getTemperature() > 0))
			temperatureVddPanel.setCollapsed(true);
		// Any collapse or expand reaches this listener; while Vdd, or on the junction series the
		// temperature, is still CHOOSE_ITEM, it forces the pane open again and explains why in the
		// tooltip.
		temperatureVddPanel.addPropertyChangeListener("collapsed", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (vddBox.getSelectedItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
					temperatureVddPanel.setCollapsed(false);
					temperatureVddPanel.setToolTipText(PowerMsg.get().VDD_MUST_BE_SELECTED);
				}
				if (powerInfo.getSeries().equals("STM32MP1")) {
					if (temperatureBox.getSelectedItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
						temperatureVddPanel.setCollapsed(false);
						temperatureVddPanel.setToolTipText("Temperature must be selected");
					}
				}
			}

		});
		Traces.infoTrace("[PowerParameterPanel/buildTemperatureVddPanel] 57");
	}

	/**
	 * Acts only on SELECTED events outside fillBox. A real value is parsed, stored in powerInfo
	 * and refreshes the RF labels; on the junction series it also reloads use cases at the chosen
	 * temperature. CHOOSE_ITEM propagates a null Vdd at once. Afterwards, loading restores the
	 * battery and SMPS and propagates directly, while normal use defers warning and propagation to
	 * a timer task.
	 */
	private ItemListener listenerForVddBox = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent event) {
			Traces.debugTrace("[PowerParameterPanel/listenerForVddBox] semaphore: " + semaphore);
			Traces.debugTrace("[PowerParameterPanel/listenerForVddBox] event.getStateChange(): "
					+ event.getStateChange());
			if ((event.getStateChange() == ItemEvent.SELECTED) && (!semaphore)) {
				Float vdd = null;
				Traces.debugTrace("[PowerParameterPanel/listenerForVddBox] event.getItem(): " + event.getItem());
				if (!event.getItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
					String vddString = String.valueOf(vddBox.getSelectedItem());
					// Items are the strings from powerInfo.getVddList, for example "3.3" becomes
					// 3.3f; a non-numeric item would throw NumberFormatException.
					vdd = Float.valueOf(vddString);
					Traces.debugTrace("[PowerParameterPanel/listenerForVddBox] vdd: " + vdd);
					vddBox.setForeground(STGraphicChart.Black.getColor());
					vddBox.setToolTipText(PowerMsg.get().VDD_LABEL);
					powerInfo.setVdd(vdd);
					if (powerInfo.isMcuWithRf() && rfPane != null) {
						rfPane.updateParametersLabel();
					}
					Traces.infoTrace("[PowerParameterPanel/listenerForVddBox] 11");
					// Use cases depend on temperature on this series, so a Vdd change reloads them
					// only when a real temperature is already selected.
					if ((powerInfo.getSeries().equals("STM32MP1")) && (temperatureBox.getSelectedItem() != null)) {
						Traces.infoTrace("[PowerParameterPanel/listenerForVddBox] 22");
						Traces.debugTrace("[PowerParameterPanel/listenerForVddBox] temperatureBox: " + temperatureBox);

						Traces.debugTrace("[PowerParameterPanel/listenerForVddBox] temperatureBox.toString(): "
								+ temperatureBox.toString());
						Traces.debugTrace("[PowerParameterPanel/listenerForVddBox] temperatureBox.getSelectedItem(): "
								+ temperatureBox.getSelectedItem());
						String temperatureString = String.valueOf(temperatureBox.getSelectedItem());
						if (!temperatureString.equals(PowerMsg.get().CHOOSE_ITEM)) {
							int temperature = Integer.parseInt(temperatureString);
							Traces.infoTrace("[PowerParameterPanel/listenerForVddBox] 33");
							powerInfo.getUseCasesAtOneTemperature(temperature);
						}
					}
				} else {
					vdd = null;
					vddBox.setForeground(STGraphicChart.Fuchsia.getColor());
					vddBox.setToolTipText(PowerMsg.get().YOU_MUST_CHOOSE_VDD);
					Traces.debugTrace("[PowerParameterPanel/listenerForVddBox] call_propagateVddChangedEvent: " + vdd);
					// A null Vdd is propagated here and once more below, either directly while
					// loading or from the deferred task.
					propagateVddChangedEvent(vdd);
					if (powerInfo.isMcuWithRf() && rfPane != null) {
						rfPane.updateParametersLabel();
					}
				}
				Traces.infoTrace("[PowerParameterPanel/listenerForVddBox] 44");
				// During loading the saved battery and SMPS are restored first; no warning dialog
				// is shown, since the sequence is being loaded rather than edited.
				if (SharedServices.loadConfigStatus) {
					updateBattery(vdd);
					if (powerInfo.isMcuWithSmps()) {
						updateSmps(vdd);
					}
					Traces.infoTrace("[PowerParameterPanel/enclosing_method] 55");
					propagateVddChangedEvent(vdd);
				} else {
					// Outside loading, the warning and the propagation are deferred to a task that
					// runs 100 ms later on the event thread, after this listener has returned.
					// Without a current sequence table, no task is scheduled.
					AbstractSequenceTable sequenceTable = SharedServices.currentSequenceTable;
					if (sequenceTable != null) {
						Traces.debugTrace("[PowerParameterPanel/listenerForVddBox] timer call");
						TimerTask timerTask = new TimerTaskForSequenceSaving(sequenceTable, vdd);
						Timer timer = new Timer(100, timerEvent -> timerTask.run());
						timer.setRepeats(false);
						timer.start();
					}
				}
				Traces.infoTrace("[PowerParameterPanel/listenerForVddBox] 66");
			}
		}
	};

	/**
	 * Same pattern as the Vdd listener for the temperature combo box. A real temperature is stored
	 * and, when a Vdd is selected, propagated with a use-case reload. CHOOSE_ITEM stores and
	 * propagates 0, which reopens the pane. Outside loading, the deferred task may warn and then
	 * propagates the temperature again.
	 */
	private ItemListener listenerForTemperatureBox = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent event) {
			if ((event.getStateChange() == ItemEvent.SELECTED) && (!semaphore)) {

				Traces.debugTrace("[PowerParameterPanel/listenerForTemperatureBox] start...");
				Float vdd = null;
				int temperature;
				if (!event.getItem().equals(PowerMsg.get().CHOOSE_ITEM)) {
					String temperatureString = String.valueOf(temperatureBox.getSelectedItem());
					// Items come from powerInfo.getTemperatureList, for example "85" becomes 85.
					temperature = Integer.parseInt(temperatureString);
					temperatureBox.setForeground(STGraphicChart.Black.getColor());
					temperatureBox.setToolTipText("Temperature in Celcius");
					powerInfo.setTemperature(temperature);
					String vddString = String.valueOf(vddBox.getSelectedItem());
					Traces.debugTrace("[PowerParameterPanel/listenerForTemperatureBox] temperature: " + temperature);
					if (!vddString.equals(PowerMsg.get().CHOOSE_ITEM)) {
						vdd = Float.valueOf(vddString);
						Traces.debugTrace(
								"[PowerParameterPanel/enclosing_method] call_propagateTemperatureChangedEvent: "
										+ vdd);
						// A temperature chosen before any Vdd is stored but not propagated here;
						// the deferred task still propagates it when a sequence table exists.
						propagateTemperatureChangedEvent(temperature);
						powerInfo.getUseCasesAtOneTemperature(temperature);
					}
				} else {
					Traces.debugTrace(
							"[PowerParameterPanel.listenerForTemperatureBox.new ItemListener() {...}/itemStateChanged] Temperature: "
									+ event.getItem());
					temperature = 0;
					temperatureBox.setForeground(STGraphicChart.Fuchsia.getColor());
					temperatureBox.setToolTipText("Choose Temperature");
					powerInfo.setTemperature(temperature);
					propagateTemperatureChangedEvent(temperature);
				}
				Traces.debugTrace("[PowerParameterPanel/listenerForTemperatureBox] Generate popup loadConfigStatus: "
						+ SharedServices.loadConfigStatus);
				AbstractSequenceTable sequenceTable = SharedServices.currentSequenceTable;
				if (sequenceTable != null && !SharedServices.loadConfigStatus) {
					// Integer.valueOf selects the temperature constructor, so the task runs with
					// isTimerForVdd false.
					TimerTask timerTask = new TimerTaskForSequenceSaving(sequenceTable, Integer.valueOf(temperature));
					Timer timer = new Timer(100, timerEvent -> timerTask.run());
					timer.setRepeats(false);
					timer.start();
				}
			}
		}
	};

	/**
	 * Returns 0 when the placeholder is selected and otherwise the parsed item, for example "1.8"
	 * gives 1.8f; it reads vddBox directly, not powerInfo.
	 */
	public Float getSelectedVdd() {
		String selection = vddBox.getSelectedItem().toString();
		if (selection.equalsIgnoreCase(PowerMsg.get().CHOOSE_ITEM))
			return 0f;
		else
			return Float.parseFloat(selection);
	}

	/**
	 * Same rule as getSelectedVdd, but it needs temperatureBox, which exists only on the junction
	 * series; "85" gives 85.0f.
	 */
	public Float getSelectedTemperature() {
		String selection = temperatureBox.getSelectedItem().toString();
		if (selection.equalsIgnoreCase(PowerMsg.get().CHOOSE_ITEM))
			return 0f;
		else
			return Float.parseFloat(selection);
	}

	/**
	 * A non-zero temperature is announced and the pane collapses under a summary title; 0 is
	 * announced as such and the pane reopens titled for temperature selection.
	 */
	private void propagateTemperatureChangedEvent(int temperature) {
		if (temperature != 0) {
			this.boundSupport.firePropertyChange("Temperature Changed", "", Integer.valueOf(temperature));
			// isValid is false until the pane has been laid out, so during construction the
			// collapse state set in buildTemperatureVddPanel is kept.
			if (temperatureVddPanel.isValid()) {
				temperatureVddPanel.setCollapsed(true);
			}
			temperatureVddPanel.setToolTipText(null);
			// For temperature 25 and Vdd 3.3 the title reads "T_A 25°C / V_DD 3.3V", with
			// subscripts rendered by HTML; the junction series uses T_J instead.
			String panelTitle = "<html>T<sub>A</sub> %d%sC / V<sub>DD</sub> %sV</html>";
			if (powerInfo.getSeries().equals("STM32MP1"))
				panelTitle = "<html>T<sub>J</sub> %d%sC / V<sub>DD</sub> %sV</html>";
			Traces.infoTrace("[PowerParameterPanel/propagateTemperatureChangedEvent] 03");

			// The summary title needs a Vdd; without one, the title is left unchanged.
			if (powerInfo.getVdd() != null)
				temperatureVddPanel.setTitle(String.format(panelTitle, powerInfo.getTemperature(),
						"\u00b0", powerInfo.getVdd().toString()));
		} else {
			this.boundSupport.firePropertyChange("Temperature Changed", "", Integer.valueOf(0));
			temperatureVddPanel.setCollapsed(false);
			temperatureVddPanel.setTitle("Temperature Selection");
			temperatureVddPanel.setToolTipText("You must choose Temperature");
		}
	}

	/**
	 * A non-null Vdd is announced, enables battery selection, collapses the pane under a summary
	 * title and, with an empty sequence, enables the SMPS check box. A null Vdd is announced as
	 * 0.0f, disables battery and SMPS choices, clears the SMPS fields and reopens the pane. In
	 * both cases use cases are reloaded when powerInfo holds a Vdd and a positive temperature.
	 */
	private void propagateVddChangedEvent(Float vdd) {
		Traces.debugTrace("[PowerParameterPanel/propagateVddChangedEvent] start: " + vdd);
		if (vdd != null) {
			Traces.infoTrace("[PowerParameterPanel/propagateVddChangedEvent] 00");
			this.boundSupport.firePropertyChange("Vdd Changed", "", vdd);
			Traces.infoTrace("[PowerParameterPanel/propagateVddChangedEvent] 001");
			batterySelectButton.setEnabled(true);
			Traces.infoTrace(
					"[PowerParameterPanel/propagateVddChangedEvent] 002: " + temperatureVddPanel.isEnabled());
			Traces.infoTrace("[PowerParameterPanel/propagateVddChangedEvent] 0021: " + temperatureVddPanel.isValid());
			if (temperatureVddPanel.isValid()) {
				temperatureVddPanel.setCollapsed(true);
			}
			Traces.infoTrace("[PowerParameterPanel/propagateVddChangedEvent] 003");
			temperatureVddPanel.setToolTipText(null);
			Traces.infoTrace("[PowerParameterPanel/propagateVddChangedEvent] 004");
			Traces.infoTrace("[PowerParameterPanel/propagateVddChangedEvent] 02");
			String panelTitle = "<html>T<sub>A</sub> %d%sC / V<sub>DD</sub> %sV</html>";
			if (powerInfo.getSeries().equals("STM32MP1"))
				panelTitle = "<html>T<sub>J</sub> %d%sC / V<sub>DD</sub> %sV</html>";
			Traces.infoTrace("[PowerParameterPanel/propagateVddChangedEvent] 03");
			// The title combines powerInfo's temperature with the argument, for example 25 and 1.8
			// give "T_A 25°C / V_DD 1.8V".
			temperatureVddPanel.setTitle(String.format(panelTitle, powerInfo.getTemperature(),
					"\u00b0", vdd.toString()));
			if (powerInfo.isMcuWithSmps()) {
				if (SharedServices.currentSequenceTable.getRowCount() == 0) {
					smpsUsedCheckBox.setEnabled(true);
					smpsUsedLabel.setEnabled(true);
					// When the SMPS in use is one of the default ones, its input voltage follows
					// Vdd, so powerSmps and the Vin label take it from powerInfo.
					if ((smpsVinLabel != null) && (smpsVinLabel.isVisible())) {
						List<String> defaultSmpsList = powerInfo.getDefaultSmpsList();
						for (String smps : defaultSmpsList)
							if (smps.equalsIgnoreCase(powerSmps.getUserOrSTName())) {
								updateSmpsFields(powerSmps.getUserOrSTName(), powerInfo.getVdd(), powerSmps.getOffCurrent(),
										powerSmps.getQuiescentCurrent(), powerSmps.getOutputVoltage(),
										powerSmps.getPercentageOfEfficiency(), powerSmps.getType());
								smpsVinLabel.setText(powerInfo.getVdd() + " V");
							}
					}
				}
			}
			Traces.infoTrace("[PowerParameterPanel/propagateVddChangedEvent] 04");
		} else {
			// 0.0f stands for "no Vdd" towards listeners, matching what getSelectedVdd returns for
			// the placeholder.
			this.boundSupport.firePropertyChange("Vdd Changed", "", Float.valueOf(0.0f));
			batterySelectButton.setEnabled(false);
			if (powerInfo.isMcuWithSmps()) {
				smpsUsedCheckBox.setEnabled(false);
				smpsUsedLabel.setEnabled(false);
				removeFieldsToSmpsPanel();
			}
			temperatureVddPanel.setCollapsed(false);
			temperatureVddPanel.setTitle(PowerMsg.get().VDD_SELECTION);
			temperatureVddPanel.setToolTipText(PowerMsg.get().YOU_MUST_CHOOSE_VDD);
		}
		// The reload tests the Vdd held by powerInfo, not the argument. Other series load all use
		// cases, while the junction series loads only those at the current temperature.
		if ((!powerInfo.getSeries().equals("STM32MP1")) && (powerInfo.getVdd() != null)
				&& (powerInfo.getTemperature() > 0))
			powerInfo.getAllUseCases();
		if ((powerInfo.getSeries().equals("STM32MP1")) && (powerInfo.getVdd() != null)
				&& (powerInfo.getTemperature() > 0)) {
			powerInfo.getUseCasesAtOneTemperature(powerInfo.getTemperature());
		}
		Traces.infoTrace("[PowerParameterPanel/propagateVddChangedEvent] end");
	}

	/**
	 * Opens the SMPS selector. When there is no sequence table, launchEditWindow stays true, so the
	 * right-hand operand is never evaluated on null.
	 */
	private ActionListener listenerForSelectSmpsButton = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			boolean launchEditWindow = true;

			SequenceTableSmps sequenceTable = (SequenceTableSmps) SharedServices.currentSequenceTable;
			// showWarning returns false for an empty table without asking, which is why the row
			// count is tested again below; with rows it returns true only for Yes or No, so Cancel
			// keeps the selector closed.
			if (sequenceTable != null)
				launchEditWindow = showWarning(sequenceTable);
			else
				boundSupport.firePropertyChange("Smps Changed", "", "true");

			if (launchEditWindow || sequenceTable.getRowCount() == 0) {
				new SmpsSelectorWindow(frame, PowerMsg.get().SELECT_SMPS_WINDOW, PowerParameterPanel.this, powerInfo);
			}

		}

	};

	/**
	 * The NOT_SET_MESSAGE name leaves the pane open and titled "not used". Any other name rebuilds
	 * the fields, enables the select button and titles the pane with powerSmps's name rather than
	 * the argument.
	 */
	void updateSmpsLabels(String smpsName) {

		if (smpsName.equals(PowerMsg.get().NOT_SET_MESSAGE)) {
			smpsPanel.setTitle(PowerMsg.get().SMPS_NOT_USED);
			smpsPanel.setCollapsed(false);
		} else {
			addFieldsToSmpsPanel();
			smpsSelectButton.setEnabled(true);
			smpsPanel.setTitle(powerSmps.getUserOrSTName());
		}
		smpsPanel.validate();
	}

	/**
	 * Clears the battery with zero values, restores one cell in series and one in parallel, and
	 * returns the pane to its single select button.
	 */
	private ActionListener listenerForResetBatteryButton = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			updateBatteryFields(PowerMsg.get().BATTERY_NOT_SET, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
			updateBatteryLabels(PowerMsg.get().BATTERY_NOT_SET);
			// Changing a model value fires the spinner change listeners registered in
			// addFieldsToBatteryPanel, which recompute totals from the zeroed battery and mark the
			// configuration modified.
			modelInParallel.setValue(Integer.valueOf(1));
			modelInSeries.setValue(Integer.valueOf(1));
			removeFieldsToBatteryPanel();
		}

	};

	/**
	 * The labels are refreshed from powerBattery's stored totals, so updateBatteryFields must run
	 * before this call to show new values.
	 */
	void updateBatteryLabels(String batteryName) {

		if (batteryName.equals(PowerMsg.get().NOT_SET_MESSAGE)) {
			batteryPanel.setTitle(PowerMsg.get().SELECT_BATTERY_WINDOW);
			batteryPanel.setCollapsed(false);
		} else {
			batteryPanel.setTitle(formatBatterieSeriesParalleleTitle());
			addFieldsToBatteryPanel();
		}

		updateCapacityLabel();
		batterySelfDischargeLabel.setText(
				this.powerBattery.getSelfDischarge() + " " + PowerMsg.get().PERCENT_PER_MONTH_UNIT);
		updateNominalVoltageLabel();
		updateMaxContLabel();
		updateMaxPulseLabel();
		batteryPanel.validate();
	}

	/**
	 * For a battery named "Cell" with 2 cells in series and 3 in parallel the title is "Cell
	 * (2x3)".
	 */
	private String formatBatterieSeriesParalleleTitle() {
		return String.format("%s (%dx%d)", powerBattery.getName(), powerBattery.getCellsInSeries(),
				powerBattery.getCellsInParallel());
	}

	/**
	 * Stores the per-cell values, then derives the totals. Voltage is scaled by the cells in
	 * series from powerBattery; capacity, maximum continuous current and maximum pulse current are
	 * scaled by the cells in parallel from the spinner. For example, 1000 mAh with 3 cells in
	 * parallel gives 3000 mAh, which is announced as the new total capacity.
	 */
	void updateBatteryFields(String selectedBattery, Float capacity, Float selfDischarge, Float nominalVoltage,
			Float maxContCurrent, Float maxPulseCurrent) {
		powerBattery.update(selectedBattery, capacity, selfDischarge, nominalVoltage, maxContCurrent,
				maxPulseCurrent);

		float totalBatteryNominalVoltage = this.computeTotalNominalVoltage().floatValue();
		powerBattery.setTotalNominalVoltage(totalBatteryNominalVoltage);

		// The parallel count is read from the spinner and the series count from powerBattery;
		// updateBattery sets both sources before calling this method.
		int cellsInParallel = ((Integer) batteriesInParallel.getModel().getValue()).intValue();
		float totalBatteryCapacity = cellsInParallel * powerBattery.getCapacity();
		powerBattery.setTotalCapacity(totalBatteryCapacity);

		float totalBatteryMaxCont = cellsInParallel * powerBattery.getMaxContinuous();
		powerBattery.setBatteryTotalMaxContinuous(totalBatteryMaxCont);

		float totalBatteryMaxPulse = cellsInParallel * powerBattery.getMaxPulseCurrent();
		powerBattery.setBatteryTotalMaxPulse(totalBatteryMaxPulse);

		this.boundSupport.firePropertyChange("Total capacity changed", "", Float.valueOf(totalBatteryCapacity));
	}

	void updateSmpsFields(String selectedSmps, float vin, float offCurr, float qCurr, float vOut, int efficiency,
			String type) {
		powerSmps.update(selectedSmps, vin, offCurr, qCurr, vOut, efficiency, type);
	}

	/**
	 * Creates a fresh select button each time. A selected battery also gets a reset button, and
	 * the select button is then labelled CHANGE.
	 */
	private void addControlButtonToBatteryPanel(boolean isBatterySelected) {
		batterySelectButton = new STLevelThreeButton();
		batterySelectButton.setName("Select");
		batterySelectButton.setText(PowerMsg.get().SELECT_BATTERY_BUTTON);
		batterySelectButton.addActionListener(listenerForSelectBatteryButton);
		if (isBatterySelected) {
			batterySelectButton.setText(PowerMsg.get().CHANGE);
			batteryResetButton = new STLevelThreeButton(PowerMsg.get().RESET_BATTERY_BUTTON);
			batteryResetButton.addActionListener(listenerForResetBatteryButton);
			batteryPanel.add(batteryResetButton);
		}
		batteryPanel.add(batterySelectButton);
	}

	/**
	 * Returns the pane to a 1x1 grid holding a new, enabled select button.
	 */
	private void removeFieldsToBatteryPanel() {
		batteryPanel.removeAll();
		batteryPanel.setTitle(PowerMsg.get().BATTERY_SELECTION);
		batteryPanel.setLayout(new GridLayout(1, 1));
		addControlButtonToBatteryPanel(false);
		batteryPanel.setVisible(true);
		batterySelectButton.setEnabled(true);
	}

	/**
	 * Rebuilds the pane as a 7x2 grid: the two buttons, a spacer pair, the series and parallel
	 * spinners, then label/value rows for capacity, self-discharge, nominal voltage and maximum
	 * continuous current.
	 */
	void addFieldsToBatteryPanel() {
		batteryPanel.removeAll();
		batteryPanel.setLayout(new GridLayout(7, 2));

		// Container.add first removes a component from its current parent, so adding both buttons
		// again further down only moves them; each appears once.
		addControlButtonToBatteryPanel(true);

		JPanel parallelHorizontalContainer = new JPanel();
		parallelHorizontalContainer.setLayout(new HorizontalLayout());
		batteriesInParallel.setToolTipText(PowerMsg.get().BATTERIES_IN_PARALLEL_TOOLTIP);
		// The spinners are set to the cell counts stored in powerBattery.
		batteriesInParallel.setValue(Integer.valueOf(this.powerBattery.getCellsInParallel()));

		JPanel seriesHorizontalContainer = new JPanel();
		seriesHorizontalContainer.setLayout(new HorizontalLayout());
		batteriesInSeries.setToolTipText(PowerMsg.get().BATTERIES_IN_SERIES_TOOLTIP);
		batteriesInSeries.setValue(Integer.valueOf(this.powerBattery.getCellsInSeries()));

		// In the shown code, only updateBattery enables the spinners again, after a saved battery
		// is restored.
		batteriesInParallel.setEnabled(false);
		batteriesInSeries.setEnabled(false);
		batteriesInParallel.setInputVerifier(null);
		// Removing before adding keeps each change listener registered at most once, however often
		// this pane is rebuilt.
		modelInSeries.removeChangeListener(this.seriesChangeListener);
		modelInParallel.removeChangeListener(this.parallelChangeListener);
		modelInSeries.addChangeListener(this.seriesChangeListener);
		modelInParallel.addChangeListener(this.parallelChangeListener);
		// These labels start with per-cell values; updateBatteryLabels then overwrites capacity,
		// voltage and currents with the totals.
		batteryCapacityLabel = new JLabel(powerBattery.getCapacity() + " mAh");
		batterySelfDischargeLabel = new JLabel(this.powerBattery.getSelfDischarge() + " "
				+ PowerMsg.get().PERCENT_PER_MONTH_UNIT);
		batteryNominalVoltageLabel = new JLabel(this.powerBattery.getNominalVoltage() + " V");
		batteryMaxContLabel = new JLabel(
				this.powerBattery.getMaxContinuous() + " mA");
		batteryMaxPulseLabel = new JLabel(this.powerBattery.getMaxPulseCurrent() + " mA");

		batteryPanel.add(batterySelectButton);
		batteryPanel.add(batteryResetButton);

		seriesHorizontalContainer.add(new JLabel(PowerMsg.get().IN_SERIES_LABEL + " "));
		seriesHorizontalContainer.add(this.batteriesInSeries);
		seriesHorizontalContainer.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());

		parallelHorizontalContainer.add(new JLabel(PowerMsg.get().IN_PARALLEL_LABEL + " "));
		parallelHorizontalContainer.add(this.batteriesInParallel);
		parallelHorizontalContainer.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());

		batteryPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(1), 0)));
		batteryPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(1), 0)));
		batteryPanel.add(seriesHorizontalContainer);
		batteryPanel.add(parallelHorizontalContainer);

		batteryPanel.add(new JLabel(PowerMsg.get().CAPACITY));
		batteryPanel.add(this.batteryCapacityLabel);
		batteryPanel.add(new JLabel(PowerMsg.get().SELF_DISCHARGE));
		batteryPanel.add(this.batterySelfDischargeLabel);
		batteryPanel.add(new JLabel(PowerMsg.get().NOMINAL_VOLTAGE));
		batteryPanel.add(this.batteryNominalVoltageLabel);
		batteryPanel.add(new JLabel(PowerMsg.get().MAX_CONT));
		batteryPanel.add(this.batteryMaxContLabel);
		batteryPanel.validate();
	}

	/**
	 * Opens the battery selector and reads its selectedFlag as soon as the constructor returns.
	 * For a selected battery, it checks the steps of the current sequence, records compatibility,
	 * updates the title, announces the change and marks the configuration modified.
	 */
	private ActionListener listenerForSelectBatteryButton = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			AbstractSelectorWindow selectorWindow = new BatterySelectorWindow(frame,
					PowerMsg.get().AVAILABLE_BATTERIES_WINDOW, PowerParameterPanel.this, powerInfo);

			if (selectorWindow.selectedFlag) {
				// A non-zero result is the number of a step that is not compatible with the
				// battery; 0 means no such step. This dereferences the current sequence table, so
				// one must exist.
				int stepNb = SharedServices.currentSequenceTable.checkBatteryCompatibilityWithSteps(0);
				if (stepNb != 0) {
					// While loading, incompatibility is recorded silently; otherwise
					// wrongBatterySelected records it and warns the user.
					if (SharedServices.loadConfigStatus)
						powerBattery.setCompatibility("No"); // Not generate popup

					else {
						wrongBatterySelected(stepNb);
					}
				} else {
					powerBattery.setCompatibility("Yes");
				}
				String selectedBattery = powerBattery.getName();
				batteryPanel.setTitle(formatBatterieSeriesParalleleTitle());
				boundSupport.firePropertyChange("Battery Changed", "", selectedBattery);
				Traces.debugTrace("[ParameterPanel] Battery changed - Project modified!!!");
				setConfigToModified();
			}
		}
	};

	private JPanel smpsUsedCheckBoxAndHelpPanel;

	/**
	 * Starts with a single disabled select button; propagateVddChangedEvent enables it once a Vdd
	 * is known.
	 */
	private void buildBatteryPanel() {
		batteryPanel = new JXTaskPane();
		batteryPanel.setTitle(PowerMsg.get().BATTERY_SELECTION);
		batteryPanel.setLayout(new GridLayout(1, 2));
		batterySelectButton = new STLevelThreeButton();
		batterySelectButton.setName("Select");
		batterySelectButton.setText(PowerMsg.get().SELECT_BATTERY_BUTTON);
		batterySelectButton.addActionListener(listenerForSelectBatteryButton);

		batteryPanel.add(batterySelectButton);
		batteryPanel.setVisible(true);

		batterySelectButton.setEnabled(false);

		batteryPanel.setAnimated(false);

		// Both counts start at 1 and are limited to 1..3, the same range updateBattery accepts
		// when restoring saved counts.
		modelInSeries = new SpinnerNumberModel(1, 1, 3, 1);
		batteriesInSeries = new JSpinner(modelInSeries);
		modelInParallel = new SpinnerNumberModel(1, 1, 3, 1);
		batteriesInParallel = new JSpinner(modelInParallel);
	}

	/**
	 * A new series count changes only the total nominal voltage; capacity and currents depend on
	 * the parallel count.
	 */
	private ChangeListener seriesChangeListener = new ChangeListener() {
		@Override
		public void stateChanged(ChangeEvent event) {
			int cellsInSeries = ((Integer) batteriesInSeries.getModel().getValue()).intValue();

			powerBattery.setCellsInSeries(cellsInSeries);
			updateNominalVoltage();
			setConfigToModified();
			batteryPanel.setTitle(formatBatterieSeriesParalleleTitle());
		}
	};

	private void updateNominalVoltage() {
		float totalBatteryNominalVoltage = computeTotalNominalVoltage().floatValue();
		powerBattery.setTotalNominalVoltage(totalBatteryNominalVoltage);
		updateNominalVoltageLabel();
	}

	/**
	 * The total is the per-cell nominal voltage multiplied by the cells in series, computed by
	 * Compute.multiply.
	 */
	private Float computeTotalNominalVoltage() {
		int cellsInSeries = powerBattery.getCellsInSeries();
		float nominalVoltage = powerBattery.getNominalVoltage();

		return Compute.multiply(Float.valueOf(nominalVoltage), Integer.valueOf(cellsInSeries));
	}

	private void updateNominalVoltageLabel() {
		float totalNominalVoltage = powerBattery.getTotalNominalVoltage();
		batteryNominalVoltageLabel.setText(totalNominalVoltage + " V");
	}

	public PowerBattery getPowerBattery() {
		return powerBattery;
	}

	/**
	 * A new parallel count rescales total capacity, maximum continuous current and maximum pulse
	 * current, then announces the new total capacity.
	 */
	private ChangeListener parallelChangeListener = new ChangeListener() {
		@Override
		public void stateChanged(ChangeEvent event) {
			int cellsInParallel = ((Integer) batteriesInParallel.getModel().getValue()).intValue();

			powerBattery.setCellsInParallel(cellsInParallel);

			updateTotalCapacity();
			updateMaxContCurrent();
			updateMaxPulseCurrent();

			setConfigToModified();
			batteryPanel.setTitle(formatBatterieSeriesParalleleTitle());
			float totalBatteryCapacity = powerBattery.getTotalCapacity();
			boundSupport.firePropertyChange("Total capacity changed", "", Float.valueOf(totalBatteryCapacity));
		}
	};

	private void updateTotalCapacity() {
		int cellsInParallel = powerBattery.getCellsInParallel();
		// For example, 2 cells in parallel of 1200 mAh give 2400 mAh.
		float totalBatteryCapacity = cellsInParallel * powerBattery.getCapacity();
		powerBattery.setTotalCapacity(totalBatteryCapacity);

		updateCapacityLabel();
	}

	private void updateCapacityLabel() {
		float totalCapacity = powerBattery.getTotalCapacity();
		batteryCapacityLabel.setText(totalCapacity + " mAh");
	}

	private void updateMaxContCurrent() {
		int cellsInParallel = powerBattery.getCellsInParallel();
		float totalMaxContCurrent = cellsInParallel * powerBattery.getMaxContinuous();
		powerBattery.setBatteryTotalMaxContinuous(totalMaxContCurrent);
		updateMaxContLabel();
	}

	private void updateMaxContLabel() {
		float totalMaxContCurrent = powerBattery.getBatteryTotalMaxContinuous();
		batteryMaxContLabel.setText(totalMaxContCurrent + " mA");
	}

	private void updateMaxPulseCurrent() {
		int cellsInParallel = powerBattery.getCellsInParallel();
		float totalMaxPulseCurrent = cellsInParallel * powerBattery.getMaxPulseCurrent();
		powerBattery.setBatteryTotalMaxPulse(totalMaxPulseCurrent);
		updateMaxPulseLabel();
	}

	private void updateMaxPulseLabel() {
		float totalMaxPulseCurrent = powerBattery.getBatteryTotalMaxPulse();
		batteryMaxPulseLabel.setText(totalMaxPulseCurrent + " mA");
	}

	/**
	 * Refills the Vdd box while keeping the Vdd held by powerInfo. A single Vdd is selected and
	 * propagated directly. With several, the placeholder at index 0 shifts list index i to box
	 * index i+1: for list ["1.8", "3.3"] and a saved 3.3f, indexOf("3.3") is 1 and index 2 is
	 * selected, which fires the Vdd listener. A saved value not found gives -1, which selects the
	 * placeholder.
	 */
	public void updateVddBox() {
		Traces.infoTrace("[PowerParameterPanel/updateVddBox] start 01");
		List<String> vddList = powerInfo.getVddList();
		// Read before fillBox and written back after it, so the refill cannot change the value
		// powerInfo holds.
		Float vddSaved = powerInfo.getVdd();

		Traces.infoTrace("[PowerParameterPanel/updateVddBox] start 02 vddSaved: " + vddSaved);
		fillBox(vddBox, vddList);
		Traces.infoTrace("[PowerParameterPanel/updateVddBox] start 021");
		powerInfo.setVdd(vddSaved);
		Traces.infoTrace("[PowerParameterPanel/updateVddBox] start 021");
		// DefaultComboBoxModel selects the first element added to an empty model, and that
		// happened while the semaphore was set. Selecting index 0 again changes nothing and fires
		// no SELECTED event, so the only Vdd is propagated directly.
		if (vddBox.getItemCount() == 1) {
			/* Only 1 Vdd available, no CHOOSE_ITEM entry */
			vddBox.setSelectedIndex(0);
			vddBox.setForeground(STGraphicChart.LightGray.getColor());
			propagateVddChangedEvent(Float.valueOf(vddList.get(0)));
		} else {
			Traces.infoTrace("[PowerParameterPanel/updateVddBox] start 03");
			vddBox.setForeground(STGraphicChart.Black.getColor());
			Float vdd = powerInfo.getVdd();
			Traces.infoTrace("[PowerParameterPanel/updateVddBox] start 04");
			if (vdd != null) {
				// The lookup compares strings, so list entries must have the same form as
				// String.valueOf of the Float.
				int index = vddList.indexOf(String.valueOf(vdd));
				Traces.infoTrace("[PowerParameterPanel/updateVddBox] start 05: " + index);
				vddBox.setSelectedIndex(index + 1);
				Traces.infoTrace("[PowerParameterPanel/updateVddBox] start 06");
			} else {
				vddBox.setForeground(STGraphicChart.Fuchsia.getColor());
			}
		}
		Traces.infoTrace("[PowerParameterPanel/updateVddBox] finished !");
	}

	/**
	 * Same scheme as updateVddBox for the temperature box. The lookup compares Integer values, so
	 * 85 at list index 2 selects box index 3. A single temperature is selected but not propagated
	 * here.
	 */
	public void updateTemperatureBox() {
		List<Integer> temperatureList = powerInfo.getTemperatureList();
		Integer temperatureSaved = powerInfo.getTemperature();
		fillBox(temperatureBox, temperatureList);
		powerInfo.setTemperature(temperatureSaved);
		
		if (temperatureBox.getItemCount() == 1) {
			/* Only 1 temperature available, no CHOOSE_ITEM entry */
			temperatureBox.setSelectedIndex(0);
			temperatureBox.setForeground(STGraphicChart.LightGray.getColor());
		} else {
			temperatureBox.setForeground(STGraphicChart.Black.getColor());
			Integer temperature = powerInfo.getTemperature();
			if (temperature != null) {
				int index = temperatureList.indexOf(temperature);
				Traces.debugTrace("[PowerParameterPanel/updateTemperatureBox] temperature: " + temperature);
				Traces.debugTrace("[PowerParameterPanel/updateTemperatureBox] index: " + index);
				temperatureBox.setSelectedIndex(index + 1);
			} else {
				temperatureBox.setForeground(STGraphicChart.Fuchsia.getColor());
			}
		}
	}

	/**
	 * Restores the RF pane from saved properties, falling back to mode "NOT_SELECTED", data length
	 * "6", interval "1000" and the minimum power level. Each setter is followed by its update
	 * call; a non-numeric saved length or interval throws NumberFormatException.
	 */
	public void updateBle(Float vdd) {
		if (vdd != null) {
			String bleModeSelected = MxSystem.getMxSystem().getProperty("PCC.Ble.Mode", "NOT_SELECTED");
			String blePayLoadSelected = MxSystem.getMxSystem().getProperty("PCC.Ble.DataLength", "6");
			String bleConnectionIntervalSelected = MxSystem.getMxSystem().getProperty("PCC.Ble.ConnectionInterval",
					"1000");
			String blePowerLevelSelected = MxSystem.getMxSystem().getProperty("PCC.Ble.PowerLevel", BlePane.MIN_POWER_LEVEL);

			rfPane.setBleMode(bleModeSelected);
			rfPane.updateOnBleModeChange();
			rfPane.setTxPayloadValue(Integer.parseInt(blePayLoadSelected));
			rfPane.updateOnTxPayloadValueChange();
			rfPane.setConnectionIntervalValue(Double.parseDouble(bleConnectionIntervalSelected));
			rfPane.updateOnConnectionIntervalValueChange();
			rfPane.setPowerLevel(blePowerLevelSelected);
			rfPane.updateOnPowerLevelChange();
		}
	}

	/**
	 * Restores a saved battery while a configuration loads; nothing happens without a Vdd or when
	 * no battery name was saved.
	 */
	public void updateBattery(Float vdd) {
		if (vdd != null) {
			String batteryName = MxSystem.getMxSystem().getProperty("PCC.Battery", PowerMsg.get().BATTERY_NOT_SET);
			if (!batteryName.equalsIgnoreCase(PowerMsg.get().BATTERY_NOT_SET)) {
				// The fallback "0.0F" parses to 0.0, because Float.parseFloat accepts a trailing F
				// suffix.
				Float capacity = Float
						.parseFloat(MxSystem.getMxSystem().getProperty("PCC.Battery.Capacity", "0.0F"));
				Float selfDischarge = Float
						.parseFloat(MxSystem.getMxSystem().getProperty("PCC.Battery.SelfDischarge", "0.0F"));
				Float nominalVoltage = Float
						.parseFloat(MxSystem.getMxSystem().getProperty("PCC.Battery.NominalVoltage", "0.0F"));
				Float maxContCurrent = Float
						.parseFloat(MxSystem.getMxSystem().getProperty("PCC.Battery.MaxContinuous", "0.0F"));
				Float maxPulseCurrent = Float
						.parseFloat(MxSystem.getMxSystem().getProperty("PCC.Battery.MaxPulseCurrent", "0.0F"));
				String compatibility = MxSystem.getMxSystem().getProperty("PCC.Battery.Compatibility", "");

				// The cell counts are accepted only within 1..3, the spinner bounds. Unparsable or
				// out-of-range values keep the current spinner value. They are set in the spinners
				// and in powerBattery before updateBatteryFields, which reads the parallel count from
				// the spinner and the series count from powerBattery.
				try {
					String cellsInSeries = MxSystem.getMxSystem().getProperty("PCC.Battery.InSeries", "");
					int inSeries = Integer.parseInt(cellsInSeries);
					if ((inSeries > 0) && (inSeries < 4)) {
						batteriesInSeries.getModel().setValue(Integer.valueOf(inSeries));
						powerBattery.setCellsInSeries(inSeries);
					}
				} catch (NumberFormatException e) {
				}

				try {
					String cellsInParallel = MxSystem.getMxSystem().getProperty("PCC.Battery.InParallel", "");
					int inParallel = Integer.parseInt(cellsInParallel);
					if ((inParallel > 0) && (inParallel < 4)) {
						batteriesInParallel.getModel().setValue(Integer.valueOf(inParallel));
						powerBattery.setCellsInParallel(inParallel);
					}
				} catch (NumberFormatException e) {
				}
				powerBattery.setCompatibility(compatibility);
				updateBatteryFields(batteryName, capacity, selfDischarge, nominalVoltage, maxContCurrent,
						maxPulseCurrent);
				updateBatteryLabels(batteryName);
				// The spinners are enabled only after the restored values are in place.
				batteriesInParallel.setEnabled(true);
				batteriesInSeries.setEnabled(true);
			}
		}
	}

	/**
	 * Restores a saved SMPS while a configuration loads; nothing happens without a Vdd or when the
	 * saved name is NOT_SET_MESSAGE.
	 */
	private void updateSmps(Float vdd) {
		if (vdd != null) {
			String smpsName = MxSystem.getMxSystem().getProperty("PCC.Smps.Name",
					PowerMsg.get().NOT_SET_MESSAGE);
			if (!smpsName.equalsIgnoreCase(PowerMsg.get().NOT_SET_MESSAGE)) {

				float vin = Float
						.parseFloat(MxSystem.getMxSystem().getProperty("PCC.Smps.Vin", "0.0F"));
				float vout = Float
						.parseFloat(MxSystem.getMxSystem().getProperty("PCC.Smps.Vout", "0.0F"));
				float qcurr = Float
						.parseFloat(MxSystem.getMxSystem().getProperty("PCC.Smps.Qcurr", "0.0F"));
				float offcurr = Float
						.parseFloat(MxSystem.getMxSystem().getProperty("PCC.Smps.OffCurr", "0.0F"));
				Integer efficiency = Integer
						.parseInt(MxSystem.getMxSystem().getProperty("PCC.Smps.Efficiency", "0.0F"));
				String smpsType = MxSystem.getMxSystem().getProperty("PCC.Smps.Type",
						PowerMsg.get().NOT_SET_MESSAGE);
				Boolean isUsed = Boolean
						.parseBoolean(MxSystem.getMxSystem().getProperty("PCC.Smps.IsUsed", "false"));

				updateSmpsFields(smpsName, vin, offcurr, qcurr, vout, efficiency, smpsType);
				updateSmpsLabels(smpsName);
				// This can fire the check-box listener, which returns at once, because updateSmps
				// runs only while loadConfigStatus is set.
				smpsUsedCheckBox.setSelected(isUsed);
				powerSmps.setUsed(isUsed);
				enableSmpsCheckBox();
			}
		}
	}

	/**
	 * Raises the semaphore so the item listeners ignore the removals and additions. It then
	 * empties the box and adds CHOOSE_ITEM first only when more than one item exists, so 3 Vdds
	 * give 4 entries and a single Vdd gives 1. An empty list leaves the box empty.
	 */
	private void fillBox(JComboBox comboBox, List itemList) {
		Traces.debugTrace("[PowerParameterPanel/fillBox] itemList: " + itemList);
		DefaultComboBoxModel model = (DefaultComboBoxModel) comboBox.getModel();
		Traces.debugTrace("[PowerParameterPanel/fillBox] set semaphore to true");
		semaphore = true;
		model.removeAllElements();
		comboBox.removeAllItems();
		
		
		if(itemList.size()>1) {
			try {
				model.addElement(PowerMsg.get().CHOOSE_ITEM);
			}catch (Exception ex) {
				Traces.debugTrace("[PowerParameterPanel/fillBox] Exception: " + ex);
			}
		}
		Traces.infoTrace("[PowerParameterPanel/fillBox] y");
		for (Object o : itemList) {
			model.addElement(o);
		}
		Traces.debugTrace("[PowerParameterPanel/fillBox] set semaphore to false");
		semaphore = false;
		for (int i=0;i<model.getSize();i++) {
			Traces.debugTrace("[PowerParameterPanel/fillBox] var: " + model.getElementAt(i));
		}
		Traces.infoTrace("[PowerParameterPanel/fillBox] z");
	}

	/**
	 * Tells the listener that the configuration has unsaved changes.
	 */
	private void setConfigToModified() {
		boundSupport.firePropertyChange("Set config to modified", "", "true");
	}

	/**
	 * Records the battery as incompatible. The per-cell maximum continuous current is scaled by
	 * 1,000,000 before ConversionUnit formats it, and the warning naming the step is shown only
	 * when that current is positive.
	 */
	private void wrongBatterySelected(int stepNb) {
		powerBattery.setCompatibility("No");
		float batteryMaxContinuous = powerBattery.getMaxContinuous();
		float batteryMaxContCurrent = batteryMaxContinuous * 1000000.0F;
		if (batteryMaxContCurrent > 0.0F) {
			String batteryName = powerBattery.getName();
			String batteryMaxContCurrentString = ConversionUnit.consumptionStringConversion(batteryMaxContCurrent);
			String warningMessage = "Found at least one step current higher than the max continuous current ("
					+ batteryMaxContCurrentString + ") of the " + batteryName + " battery !\n"
					+ "Example of non compatible step found: Step " + stepNb + "\n"
					+ "Please check your steps consumption or choose another battery.\n";
			GuiUtils.showOptionDialogWithCustomOptions(frame, warningMessage, PowerMsg.get().WARNING, JOptionPane.DEFAULT_OPTION,
					JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE, null, null);
		}
	}

	/**
	 * Builds a read-only list of measurement notes: general lines, then lines chosen by series, by
	 * line name and by substrings of the datasheet document id, and closing lines that depend on
	 * the series. The pane starts collapsed.
	 */
	private void buildNotesPanel() {
		String seriesName = powerInfo.getSeries();
		String lineName = powerInfo.getLine();

		String datasheet = powerInfo.getDatasheetDocIDAndRevision();
		
		notesPanel = new JXTaskPane();
		notesPanel.setTitle(PowerMsg.get().INFO_NOTES_PANEL);

		notesPanel.add(new JLabel("* PCC measurements are done in typical conditions."));
		notesPanel.add(new JLabel("* No load on I/O pins."));

		// A series without a case gets only the general lines and the closing lines.
		switch (seriesName) {
			case "STM32MP1":
				notesPanel.add(new JLabel("* PCC measurements might be slightly different from"));
				notesPanel.add(new JLabel("  datasheet rev1."));
				break;
			case "STM32H7":
				notesPanel.add(new JLabel("* Run and Sleep consumption measurements are performed"));
				notesPanel.add(new JLabel("  with CoreMark code."));
				notesPanel.add(new JLabel("* Advanced peripheral Buses frequency value: "));
				notesPanel.add(new JLabel("    - fAPBx = fCPU/4"));
				notesPanel.add(new JLabel("* Peripheral list is not yet available in BAM, STOP"));
				notesPanel.add(new JLabel("  STANDBY and VBAT modes."));
				notesPanel.add(new JLabel("* Peripherals measurements are done for Vdd = 3.3 V"));
				break;
			case "STM32L1":
				notesPanel.add(new JLabel("* Run consumption measurements are performed"));
				notesPanel.add(new JLabel("  with Dhrystone 2.1 code."));
				notesPanel.add(new JLabel("* Voltage Regulator is in Low Power mode for STOP, "));
				notesPanel.add(new JLabel("  LOWPOWER_SLEEP and LOWPOWER_RUN modes"));
				notesPanel.add(new JLabel("  "));
				notesPanel.add(new JLabel("Limitations:"));
				notesPanel.add(new JLabel("  * Peripherals measurements are done for Vdd = 3.0 V"));
				if (datasheet.contains("17659") 
						|| datasheet.contains("024295")
						|| datasheet.contains("024330") 
						|| datasheet.contains("025966") ) { 

					notesPanel.add(new JLabel("  * Stop and Standby modes: "));
					notesPanel.add(new JLabel("      - consumption measurements are done for Vdd = 3.0 V"));
				}
				break;
			case "STM32F4":
			case "STM32F2":
			case "STM32F7":
				notesPanel.add(new JLabel("* Run consumption measurements are performed"));
				notesPanel.add(new JLabel("  with CoreMark 1.0 code."));
				notesPanel.add(new JLabel("* Advanced peripheral Buses frequency value: "));
				// Within this group, the listed lines get different bus-frequency ratios from the
				// other lines.
				if ((lineName.equalsIgnoreCase("STM32F401")) || (lineName.equalsIgnoreCase("STM32F410")) 
						|| (lineName.equalsIgnoreCase("STM32F411")) || (lineName.equalsIgnoreCase("STM32F412"))
						|| (lineName.equalsIgnoreCase("STM32F413/423"))) { 
					notesPanel.add(new JLabel("    - fAPB1 = fCPU/2"));
					notesPanel.add(new JLabel("    - fAPB2 = fCPU"));
				} else {
					notesPanel.add(new JLabel("    - fAPB1 = fCPU/4"));
					notesPanel.add(new JLabel("    - fAPB2 = fCPU/2"));
				}
				notesPanel.add(new JLabel("  "));
				notesPanel.add(new JLabel("Limitations:"));
				if(lineName.equalsIgnoreCase("STM32F401") ||(lineName.equalsIgnoreCase("STM32F411"))) {
					notesPanel.add(new JLabel("* Peripherals measurements are done in Power Scale2"));
					notesPanel.add(new JLabel("  only, ART accelerator enabled."));
					if(datasheet.contains("025644"))
					{
						notesPanel.add(new JLabel("* Measurements in Stop and Standby are done at"));
						notesPanel.add(new JLabel("  Vdd=1.8V"));
					}
				} else {
					if (datasheet.contains("024030") || 
							datasheet.contains("024244")){ 
						notesPanel.add(new JLabel("* Measurements in Stop are done at Vdd=3.3V only."));
						notesPanel.add(new JLabel("* Peripherals measurements are done with"));
						notesPanel.add(new JLabel("  ART accelerator enabled."));
					}
					else
					{
						if(seriesName.equalsIgnoreCase("STM32F2")){
							notesPanel.add(new JLabel("* Peripherals consumption is based on measurements"));
							notesPanel.add(new JLabel("  done only at max CPU Frequency."));
							notesPanel.add(new JLabel("* Peripherals measurements are done with Prefetch"));
							notesPanel.add(new JLabel("  and Cache ON."));

						}else {
							notesPanel.add(new JLabel("* Peripherals measurements are done with"));
							notesPanel.add(new JLabel("  ART accelerator enabled."));
						}
					}
				}
				break;
			case "STM32L0":
				notesPanel.add(new JLabel("* Run consumption measurements are performed"));
				notesPanel.add(new JLabel("  with Dhrystone 2.1 code."));
				notesPanel.add(new JLabel("* Voltage Regulator is in Low Power mode for STOP, "));
				notesPanel.add(new JLabel("  LOWPOWER_SLEEP and LOWPOWER_RUN modes"));
				notesPanel.add(new JLabel("  "));
				notesPanel.add(new JLabel("Limitations:"));

				if (datasheet.contains("027973") 
						|| datasheet.contains("027982") ) { 
					notesPanel.add(new JLabel("  * Wakeup Consumption measurements are only performed"));
					notesPanel.add(new JLabel("    under typical conditions."));
				}
				break;
			case "STM32L4":
			case "STM32G0":
				notesPanel.add(new JLabel("* Consumption measurements are performed with"));

				if (datasheet.contains("029969") || 
						datasheet.contains("029968") || 
						datasheet.contains("029966") ||
						datasheet.contains("029172") ||
						datasheet.contains("029173") ||
						datasheet.contains("DS12470") ||
						datasheet.contains("DS12766") ||
						datasheet.contains("DS12232") ||
						datasheet.contains("DS12231") )  {
					notesPanel.add(new JLabel("  Reduced code."));
				}
				else
					notesPanel.add(new JLabel("  Dhrystone 2.1 code."));
				notesPanel.add(new JLabel("* In Run and Low Power Run modes, the step current"));
				notesPanel.add(new JLabel("  consumption always includes Bus Matrix consumption."));
				notesPanel.add(new JLabel("Limitations:"));
				if (datasheet.contains("DS12766")) {
					notesPanel.add(new JLabel("  * Peripherals consumption are done at"));
					notesPanel.add(new JLabel("    Vdd = 3.0 V only."));
				}
				else {

					notesPanel.add(new JLabel("  * Wakeup time cannot be always automatically set,"));
					notesPanel.add(new JLabel("    user may have to set it manually."));
					notesPanel.add(new JLabel("  * Peripherals consumption and wakeup measurements"));
					notesPanel.add(new JLabel("    are done at Vdd = 3.0 V only."));
				}
				if(datasheet.contains("DS12470")) {
					notesPanel.add(new JLabel("  * Peripherals consumption will be upgraded soon."));
				}
				break;
			case "STM32F0":
			case "STM32F3":
				notesPanel.add(new JLabel("* Run consumption measurements are performed"));
				notesPanel.add(new JLabel("  with CoreMark code."));
				notesPanel.add(new JLabel("* Advanced peripheral Buses frequency value: "));
				notesPanel.add(new JLabel("  - fAPB1 = fCPU/2"));
				notesPanel.add(new JLabel("  - fAPB2 = fCPU"));
				notesPanel.add(new JLabel("  "));
				notesPanel.add(new JLabel("Limitations:"));
				if (datasheet.contains("022265") 
						|| datasheet.contains("025832") 
						|| datasheet.contains("025451") 
						|| datasheet.contains("025004")
						|| datasheet.contains("025743")
						|| datasheet.contains("023353") 
						|| datasheet.contains("025186")
						|| datasheet.contains("025083")
						|| datasheet.contains("025146") 
						|| datasheet.contains("025147") 
						|| datasheet.contains("022691")
						|| datasheet.contains("025409")
						|| datasheet.contains("026284")) { 
					notesPanel.add(new JLabel("  * For Run and Sleep use cases based on HSE clock,"));
					notesPanel.add(new JLabel("    measurements are done with Vdd = 3.3 V"));
				}
				if(datasheet.contains("024849")) {
					notesPanel.add(new JLabel("  * For Run use cases based on HSE clock,"));
					notesPanel.add(new JLabel("    measurements are done with Vdd = 3.3 V"));
				}
				break;

			case "STM32F1":
				notesPanel.add(new JLabel("* Advanced peripheral Buses frequency value: "));
				if (datasheet.contains("15081")
						|| datasheet.contains("16455") ) { 
					notesPanel.add(new JLabel("  - fAPB1 = fAPB2 = fCPU"));
				} else {
					notesPanel.add(new JLabel("  - fAPB1 = fCPU/2"));
					notesPanel.add(new JLabel("  - fAPB2 = fCPU"));
					if (datasheet.contains("13586") 
							|| datasheet.contains("14610")
							|| datasheet.contains("15058")
							|| datasheet.contains("17143")) 
						notesPanel.add(new JLabel("  - fCPU Max for ADC = 28 MHz"));
					if (datasheet.contains("13587") 
							|| datasheet.contains("14611")
							|| datasheet.contains("15060")
							|| datasheet.contains("15274")
							|| datasheet.contains("16654"))
						notesPanel.add(new JLabel("  - fCPU Max for ADC = 56 MHz"));
				}
				break;
			default:
				break;
		}
		
		// Every series except the junction-temperature one gets these closing notes about
		// peripheral measurements.
		if(!seriesName.equals("STM32MP1")) {
			notesPanel.add(new JLabel("* For peripherals consumption measurements, "));
			notesPanel.add(new JLabel("    peripherals are just clocked on."));
		}
		
		if(seriesName.equals("STM32H7")) {
			notesPanel.add(new JLabel("* Power consumption of some peripherals may"));
			notesPanel.add(new JLabel("    be higher/lower than the real value."));
			notesPanel.add(new JLabel("* Power consumption of all peripherals enabled may"));
			notesPanel.add(new JLabel("    not match datasheet values."));
		}
		else if(!seriesName.equals("STM32MP1")) {
			notesPanel.add(new JLabel("* Power consumption of more than one peripheral may"));
			notesPanel.add(new JLabel("    be higher than the real value."));
		}


		notesPanel.setScrollOnExpand(true);
		notesPanel.setAnimated(false);
		notesPanel.setCollapsed(true);
		notesPanel.setVisible(true);
	}

	/**
	 * Static help text pointing to the help chapters; the pane starts collapsed.
	 */
	private void buildHelpPanel() {
		helpPanel = new JXTaskPane();
		helpPanel.setTitle(PowerMsg.get().HELP_PANEL);

		helpPanel.add(new JLabel("Press F1 or use 'Help Content' menu:"));
		helpPanel.add(new JLabel("- chapter: \"Power Consumption Calculator (PCC) View\""));
		helpPanel.add(new JLabel("- chapter: \"Tutorial: getting power consumption"));
		helpPanel.add(new JLabel("                   results for a user defined sequence\""));

		helpPanel.setAnimated(false);
		helpPanel.setCollapsed(true);
		helpPanel.setVisible(true);
	}

	/**
	 * Rebuilds the staging set, then copies each of its keys to MxSystem. Keys not written this
	 * time, such as battery keys when no battery is set, are left as they were in MxSystem.
	 */
	public void saveProperties() {
		saveInternalConfig();

		Enumeration enumeration = this.parameterPanelProperties.propertyNames();
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			String property = this.parameterPanelProperties.getProperty(key);
			MxSystem.getMxSystem().setProperty(key, property);
		}
	}

	/**
	 * A null value is stored as "EMPTY", because java.util.Properties, a Hashtable, rejects null
	 * values.
	 */
	private void setProperty(String key, String value) {
		if (value == null) {
			parameterPanelProperties.setProperty(key, "EMPTY");
		} else {
			parameterPanelProperties.setProperty(key, value);
		}
	}

	/**
	 * Writes battery keys only when a battery is set, SMPS keys only when an SMPS name is set, and
	 * RF keys only on RF parts. Cell counts come from the spinners, and the SMPS IsUsed flag comes
	 * from the check box.
	 */
	private void saveInternalConfig() {
		String batteryNameString = powerBattery.getName();
		this.parameterPanelProperties.clear();
		if (!batteryNameString.equalsIgnoreCase(PowerMsg.get().BATTERY_NOT_SET)) {
			Float batteryCapacity = powerBattery.getCapacity();
			Float batterySelfDischarge = powerBattery.getSelfDischarge();
			Float batteryNominalVoltage = powerBattery.getNominalVoltage();
			Float batteryMaxContinuous = powerBattery.getMaxContinuous();
			Float batteryMaxPulseCurrent = powerBattery.getMaxPulseCurrent();
			Integer cellsInSeries = (Integer) batteriesInSeries.getModel().getValue();
			Integer cellsInParallel = (Integer) batteriesInParallel.getModel().getValue();
			String batteryCompatibility = powerBattery.getCompatibility();

			setProperty("PCC.Battery", batteryNameString);
			setProperty("PCC.Battery.Capacity", batteryCapacity.toString());
			setProperty("PCC.Battery.SelfDischarge", batterySelfDischarge.toString());
			setProperty("PCC.Battery.NominalVoltage", batteryNominalVoltage.toString());
			setProperty("PCC.Battery.MaxContinuous", batteryMaxContinuous.toString());
			setProperty("PCC.Battery.MaxPulseCurrent", batteryMaxPulseCurrent.toString());
			setProperty("PCC.Battery.InSeries", cellsInSeries.toString());
			setProperty("PCC.Battery.InParallel", cellsInParallel.toString());
			setProperty("PCC.Battery.Compatibility", batteryCompatibility);
		}
		String smpsNameString = powerSmps.getUserOrSTName();
		if (!smpsNameString.equalsIgnoreCase(PowerMsg.get().NOT_SET_MESSAGE)) {
			float smpsVin = powerSmps.getInputVoltage();
			float smpsVout = powerSmps.getOutputVoltage();
			float smpsOffCurr = powerSmps.getOffCurrent();
			float smpsQcurr = powerSmps.getQuiescentCurrent();
			Integer smpsEff = powerSmps.getPercentageOfEfficiency();
			String smpsTypeString = powerSmps.getType();

			setProperty("PCC.Smps.Name", smpsNameString);
			setProperty("PCC.Smps.Vin", String.valueOf(smpsVin));
			setProperty("PCC.Smps.Vout", String.valueOf(smpsVout));
			setProperty("PCC.Smps.OffCurr", String.valueOf(smpsOffCurr));
			setProperty("PCC.Smps.Qcurr", String.valueOf(smpsQcurr));
			setProperty("PCC.Smps.Efficiency", String.valueOf(smpsEff));
			setProperty("PCC.Smps.Type", String.valueOf(smpsTypeString));
			setProperty("PCC.Smps.IsUsed", String.valueOf(this.smpsUsedCheckBox.isSelected()));
		}
		if (powerInfo.isMcuWithRf()) {
			setProperty("PCC.Ble.Mode", rfPane.getBleMode());
			setProperty("PCC.Ble.DataLength", rfPane.getTxPayloadValue());
			setProperty("PCC.Ble.ConnectionInterval", rfPane.getConnectionIntervalValue());
			setProperty("PCC.Ble.PowerLevel", rfPane.getPowerLevel());
		}
	}

	public PowerSmps getPowerSmps() {
		return powerSmps;
	}

	/**
	 * Asks only when the sequence has rows. Yes requests a save, then a clean, and announces an
	 * SMPS change; No skips the save; Cancel or closing requests nothing. The configuration is
	 * marked modified whenever the dialog was shown. It returns false for an empty table.
	 */
	private boolean showWarning(AbstractSequenceTable sequenceTable) {
		boolean confirmed = false;

		if (sequenceTable.getRowCount() > 0) {
			String warningMessage = PowerMsg.get().SMPS_RESET_WARNING_MESSAGE;

			int answer = GuiUtils.showOptionDialogWithCustomOptions(frame, warningMessage, PowerMsg.get().WARNING, JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE, null, null);
			switch (answer) {
				case JOptionPane.YES_OPTION:
					confirmed = true;
					boundSupport.firePropertyChange("Request for save sequence", "", "true");
					boundSupport.firePropertyChange("Request for clean sequence", "", "true");
					boundSupport.firePropertyChange("Smps Changed", "", "true");
					break;
				case JOptionPane.NO_OPTION:
					confirmed = true;
					boundSupport.firePropertyChange("Request for clean sequence", "", "true");
					boundSupport.firePropertyChange("Smps Changed", "", "true");
					break;
			}
			setConfigToModified();
		}
		return confirmed;
	}

	/**
	 * Yes requests a save first; a clean is requested in every case, so the sequence is cleared
	 * even when the user declines to save. vddChoice is only traced.
	 */
	private void warnOnVddChangeBeforeSequenceClean(Float vddChoice) {
		Traces.debugTrace("[PowerParameterPanel/warnOnVddChangeBeforeSequenceClean] vddChoice: " + vddChoice);
		String warningMessage = "Vdd change detected: " + PowerMsg.get().VDD_RESET_WARNING_MESSAGE;

		int answer = GuiUtils.showOptionDialogWithCustomOptions(frame, warningMessage, PowerMsg.get().WARNING, JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE, null, null);
		switch (answer) {
			case JOptionPane.YES_OPTION:
				boundSupport.firePropertyChange("Request for save sequence", "", "true");
				break;
			default:
				break;
		}
		boundSupport.firePropertyChange("Request for clean sequence", "", "true");
	}

	/**
	 * Same as the Vdd warning: an optional save request, then an unconditional clean request.
	 */
	private void warnOnTemperatureChangeBeforeSequenceClean(int temperatureChoice) {
		Traces.debugTrace("[PowerParameterPanel/warnOnVddChangeBeforeSequenceClean] temperatureChoice: " + temperatureChoice);
		String warningMessage = "Temperature change detected: sequence will be lost. Do you want to save it?";

		int answer = GuiUtils.showOptionDialogWithCustomOptions(frame, warningMessage, PowerMsg.get().WARNING, JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE, null, null);
		switch (answer) {
			case JOptionPane.YES_OPTION:
				boundSupport.firePropertyChange("Request for save sequence", "", "true");
				break;
			default:
				break;
		}
		boundSupport.firePropertyChange("Request for clean sequence", "", "true");
	}

	/**
	 * Carries either a Vdd or a temperature, chosen by the constructor used and recorded in
	 * isTimerForVdd. The listeners run it from a one-shot Swing timer.
	 */
	private class TimerTaskForSequenceSaving extends TimerTask {

		private AbstractSequenceTable sequenceTable;
		Float vdd;
		Integer temperature;
		boolean isTimerForVdd;

		public TimerTaskForSequenceSaving(AbstractSequenceTable sequenceTable, Float vdd) {
			this.sequenceTable = sequenceTable;
			this.vdd = vdd;
			isTimerForVdd = true;
		}
		public TimerTaskForSequenceSaving(AbstractSequenceTable sequenceTable, Integer temperature) {
			this.sequenceTable = sequenceTable;
			this.temperature = temperature;
			isTimerForVdd = false;
		}

		/**
		 * run() executes on the event thread, from a one-shot Swing timer, once the item event has
		 * been handled.
		 */
		@Override
		public void run() {
			if(isTimerForVdd) {
				Traces.debugTrace(
						"[PowerParameterPanel.TimerTaskForSequenceSaving/run] loadConfigStatus: " + SharedServices.loadConfigStatus);
				// Clearing Vdd warns whenever the sequence has rows. A new non-null Vdd warns only
				// on SMPS parts with the SMPS in use and a non-empty sequence; otherwise the
				// sequence is kept.
				if (vdd == null) {
					if (sequenceTable.getRowCount() > 0) {
						Traces.debugTrace("[PowerParameterPanel.TimerTaskForSequenceSaving/run] vdd: " + vdd);
						warnOnVddChangeBeforeSequenceClean(vdd);
					}
				} else {
					if (powerInfo.isMcuWithSmps())
					{
						if (sequenceTable.getRowCount() > 0 && powerSmps.isUsed()) {
							Traces.debugTrace("[PowerParameterPanel.TimerTaskForSequenceSaving/run] vdd bis: " + vdd);
							warnOnVddChangeBeforeSequenceClean(vdd);
						}
					}
				}
				Traces.debugTrace("[PowerParameterPanel.TimerTaskForSequenceSaving/run] Call to setConfigToModified()");
				setConfigToModified();
				Traces.debugTrace("[PowerParameterPanel.TimerTaskForSequenceSaving/run] call_propagateVddChangedEvent: " + vdd);
				propagateVddChangedEvent(vdd);

			}
			if(!isTimerForVdd) {
				Traces.debugTrace(
						"[PowerParameterPanel.TimerTaskForSequenceSaving/run] loadConfigStatus: " + SharedServices.loadConfigStatus);
				// Any temperature change with a non-empty sequence warns before propagating; a
				// temperature of 0 reopens the pane.
				if (sequenceTable.getRowCount() > 0) {
					Traces.debugTrace("[PowerParameterPanel.TimerTaskForSequenceSaving/run] temperature: " + temperature);
					warnOnTemperatureChangeBeforeSequenceClean(temperature);
				}
				Traces.debugTrace("[ParameterPanel] Call to setConfigToModified()");
				setConfigToModified();
				Traces.debugTrace(
						"[PowerParameterPanel.TimerTaskForSequenceSaving/run] call_propagateTemperatureChangedEvent: "
								+ temperature);
				propagateTemperatureChangedEvent(temperature);
			}
		}
	}

}
