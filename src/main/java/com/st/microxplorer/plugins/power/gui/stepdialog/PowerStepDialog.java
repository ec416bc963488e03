package com.st.microxplorer.plugins.power.gui.stepdialog;

import com.st.components.swing.SpringUtilities;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.EnabledPeripheralsControl;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.PeripheralService;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.PeripheralTreeView;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Treenode;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStep;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.util.CommonConstants;
import com.st.microxplorer.plugins.power.util.Compute;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.plugins.power.util.VariantSelector;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog for one power step: the user picks the configuration among the use cases of the
 * MCU, the peripherals, an extra consumption and the duration; the dialog shows the step current.
 * <br>
 * The configuration boxes form a chain, in this order: power mode, range, memory, Vdd, CPU
 * frequency, oscillator, oscillator frequency. Each box lists what the use cases allow for the
 * choices before it, and a change empties the boxes after it. A box with a single choice takes it
 * at once.
 */
public class PowerStepDialog extends JDialog implements IStepDialog, PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	/** CPU frequency item for a frequency the user types, whose consumption is interpolated. */
	static final String USER_DEFINED = "User-defined";

	static final String INTERPOLATION = "Interpolation";
	private static final String DATASHEET_CATEGORY = "DatasheetAndPCC";
	static final String RANGE_CHANGED = "Range Changed";
	private static final String[] CONSUMPTION_UNITS = { "nA", "\u00b5A", "mA", "A" };
	private static final String[] DURATION_UNITS = { "\u00b5s", "ms", "s" };

	// Levels of the configuration chain after the power mode (level 0)
	private static final int RANGE = 1;
	private static final int FETCH = 2;
	private static final int VDD = 3;
	private static final int CPU = 4;
	private static final int OSC = 5;
	private static final int CLK = 6;

	// **************************************************************************
	// Variables
	// **************************************************************************

	Frame frame;
	PowerInfo powerInfo;
	PropertyChangeSupport boundSupport;

	// Transitions checker
	private final boolean checkTransitions;
	private final String formerMode;
	private final String formerRange;
	private final String formerAnalog;

	// State
	boolean editStep = false;
	boolean duplicatePropertyOnGoing = false;
	/** Set while a box is emptied or filled, so that its item events are ignored. */
	boolean removing = false;
	private boolean addFlag = false;
	private int[] sizes;

	// Selection
	String selectedMode;
	String selectedRange;
	String selectedFetchType;
	Float selectedVdd;
	String selectedCpuFreq = "";
	String selectedOscillator;
	String selectedClockSourceFreq = "";
	int newFreq;

	// Computed values
	String userConsumption = "0 \u00b5A";
	float digitalConsumption;
	float analogConsumption;
	float taMax;
	private float averageCurrent;
	private String category = "";

	// Configuration
	JPanel configurationPanel;
	JLabel powerModeLabel;
	JComboBox<String> powerModeBox;
	JLabel rangeLabel;
	JComboBox<String> rangeBox;
	JLabel voltageSourceLabel;
	JComboBox<String> voltageSourceBox;
	private JLabel memoryLabel;
	JComboBox<String> memoryBox;
	JLabel vddLabel;
	JComboBox<Object> vddBox;

	// Clocks
	JPanel cpuOscillatorPanel;
	JLabel cpuFreqLabel;
	JComboBox<String> cpuFreqBox;
	private JLabel userFreqLabel;
	JTextField userFreq;
	private JLabel interpolationRangeLabel;
	private JComboBox<String> interpolationRangeBox;
	JLabel oscillatorLabel;
	JComboBox<String> oscillatorBox;
	JLabel oscillatorFreqLabel;
	JComboBox<String> oscillatorFreqBox;

	// Extra consumption and duration
	JPanel optionalSettingsPanel;
	JTextField userConsumptionText;
	JComboBox<String> consumptionBox;
	JTextField stepDurationText;
	JComboBox<String> durationBox;

	// Results
	JPanel resultsPanel;
	JLabel averageStepConsumptionLabel;
	private JTextField averageStepConsumptionValue;
	JLabel stepConsumptionWithoutIPsLabel;
	JTextField stepConsumptionWithoutIPsValue;
	JLabel stepIPConsumptionLabel;
	JTextField stepIPConsumptionValue;
	private JLabel stepTaMaxLabel;
	JTextField stepTaMaxValue;

	PowerStepDialogSmps powerStepDialogSmps;
	JScrollPane leftPane;

	// Peripherals
	PeripheralService peripheralService;
	EnabledPeripheralsControl enabledPeripheralsControl;
	PeripheralTreeView treeView;
	JToolBar stepDialogToolbar;
	JButton buttonEnableAll;
	JButton buttonDisableAll;
	private JButton buttonImportPinout;
	private JPanel rightPanel;

	// Warnings
	JPanel messageZone;
	JLabel warningLabel1;
	JLabel warningLabel2;
	JLabel warningLabel3;
	JLabel warningLabel4;

	JButton buttonOK;
	private JLabel useCasesNumberLabel;

	// Layout of the SpringLayout grids
	int initialY = 6;
	int yPad = 3;

	/** Listener of the range box, attached once buildLeftPanel has run. */
	ItemListener listenerForRangeBox;

	private final ItemListener chainListener = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent event) {
			if ((event.getStateChange() == ItemEvent.SELECTED) && !removing) {
				onChainSelection(event.getSource(), event.getItem());
			}
		}
	};

	/**
	 * Constructor for adding a step. The dialog is built but not shown.
	 *
	 * @param parent parent frame
	 * @param initialFrameSize left panel width and height, right panel width and height
	 * @param computeString title of the dialog
	 * @param addString text of the OK button
	 * @param useCases true when the transitions checker limits the step to the transitions allowed
	 *            after the previous step
	 * @param formerMode mode of the previous step
	 * @param formerRange range of the previous step
	 * @param formerAnalog context of the previous step for the transitions checker
	 * @param latestSmpsMode SMPS mode of the previous step
	 * @param showSmps true when the SMPS transitions checker is on
	 */
	public PowerStepDialog(Frame parent, int[] initialFrameSize, String computeString, String addString,
			boolean useCases, String formerMode, String formerRange, String formerAnalog, String latestSmpsMode,
			boolean showSmps) {
		super(parent, computeString, true);
		this.frame = parent;
		this.powerInfo = PowerInfo.getPowerInfo();
		this.checkTransitions = useCases;
		this.formerMode = formerMode;
		this.formerRange = formerRange;
		this.formerAnalog = formerAnalog;
		this.sizes = initialFrameSize;
		boundSupport = new PropertyChangeSupport(this);

		initComponents(addString, latestSmpsMode, showSmps);

		buildLeftPanel();
		rangeBox.addItemListener(listenerForRangeBox);
		setCpuFreqLabel();
		buildToolBar();
		buildMessageZone();
		buildDialog();
		boundSupport.addPropertyChangeListener(this);

		if (checkTransitions) {
			warningLabel1.setText(
					PowerMsg.get().TRANSITIONS_LIMIT_WARNING + " " + formerMode + " (" + formerRange + ")");
		}

		resetUseCasesList(checkTransitions);
		fillBox(powerModeBox, powerInfo.getAvailableListOf("MODE"));
		powerModeBox.setEnabled(true);
		GraphicalSetting.setComboxColor(powerModeBox);
		updateUseCasesNumberValue(powerInfo.getNbUseCasesAvailable());
		refreshEnableDisableAllButton();
		resetAverageCurrentValue();
		selectSingleItem(powerModeBox, chainListener);
	}

	/**
	 * Constructor for editing or duplicating a step: the dialog is filled from the row of the step.
	 *
	 * @param parent parent frame
	 * @param properties the cells of the step's row, as text
	 * @param initialFrameSize left panel width and height, right panel width and height
	 * @param computeString title of the dialog
	 * @param addString text of the OK button
	 * @param useCases true when the transitions checker limits the step
	 * @param formerMode mode of the previous step
	 * @param formerRange range of the previous step
	 * @param formerAnalog context of the previous step for the transitions checker
	 * @param latestSmpsMode SMPS mode of the previous step
	 * @param showSmps true when the SMPS transitions checker is on
	 */
	public PowerStepDialog(Frame parent, List<String> properties, int[] initialFrameSize, String computeString,
			String addString, boolean useCases, String formerMode, String formerRange, String formerAnalog,
			String latestSmpsMode, boolean showSmps) {
		this(parent, initialFrameSize, computeString, addString, useCases, formerMode, formerRange, formerAnalog,
				latestSmpsMode, showSmps);
		editStep = true;
		duplicateProperty(properties);
	}

	/**
	 * Clears the state a step dialog leaves outside itself, after every dialog.
	 */
	public static void resetStaticValues() {
		PowerSmps.getPowerSmps().setMode(PowerSmps.NOT_USED_MODE);
		PowerInfo.getPowerInfo().setCurrentCpuFrequency(0);
	}

	// **************************************************************************
	// IStepDialog
	// **************************************************************************

	@Override
	public boolean getAddFlag() {
		return addFlag;
	}

	@Override
	public int[] getSizes() {
		return sizes;
	}

	@Override
	public String getModeName() {
		return selectedMode;
	}

	@Override
	public Float getVdd() {
		return selectedVdd;
	}

	@Override
	public String getVcoreRange() {
		return selectedRange;
	}

	@Override
	public String getMemoryName() {
		return selectedFetchType;
	}

	@Override
	public String getCpuFreq() {
		return selectedCpuFreq;
	}

	@Override
	public String getOscillatorName() {
		return selectedOscillator;
	}

	@Override
	public String getOscillatorFreq() {
		return selectedClockSourceFreq;
	}

	@Override
	public List<String> getPeripherChecked() {
		return treeView.getCheckedPeripherals();
	}

	@Override
	public String getUserConsumption() {
		updateUserConsumption();
		return userConsumption;
	}

	@Override
	public String getAverageCurrent() {
		return ConversionUnit.consumptionStringConversion(averageCurrent);
	}

	@Override
	public String getDuration() {
		return stepDurationText.getText().trim() + " " + durationBox.getSelectedItem();
	}

	@Override
	public String getVoltageSource() {
		return (String) voltageSourceBox.getSelectedItem();
	}

	@Override
	public String getTaMax() {
		return stepTaMaxValue.getText();
	}

	@Override
	public String getCategory() {
		return category;
	}

	@Override
	public String getSmpsMode() {
		return (powerStepDialogSmps == null) ? PowerSmps.NOT_USED_MODE : powerStepDialogSmps.getSmpsMode();
	}

	@Override
	public List<String> getSelectedDomains() {
		return null;
	}

	@Override
	public String getCpu2Freq() {
		return "";
	}

	@Override
	public Set<String> getCore1PeripheralsSet() {
		return null;
	}

	@Override
	public Set<String> getCore2PeripheralsSet() {
		return null;
	}

	@Override
	public String getSecondaryIddString() {
		return "";
	}

	/**
	 * The range box fires "Range Changed" once the range is chosen.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (RANGE_CHANGED.equals(event.getPropertyName())) {
			onRangeChange(PowerSmps.getPowerSmps());
		}
	}

	/**
	 * Computes the step current: the consumption of the use case matching the configuration (or
	 * interpolated at the user frequency), through the SMPS when the step uses it, plus the checked
	 * peripherals and the extra consumption.
	 *
	 * @return the step current (nA)
	 */
	public float computeStepAverageCurrent() {
		float configConsumption;

		if (isInterpolationEnabled()) {
			configConsumption = powerInfo.getInterpolatedConsumption(selectedOscillator, newFreq);
		} else {
			PowerStep step = new PowerStep(9999, getModeName(), getVdd(), getVcoreRange(), getMemoryName(),
					Integer.toString(toHz(getCpuFreq())), getOscillatorName(),
					Integer.toString(toHz(getOscillatorFreq())), null, "", "", "", 0.0f, "", "", "");
			configConsumption = powerInfo.getConfigConsumption(step);
		}

		// SMPS conversion applies to the configuration part only.
		PowerSmps powerSmps = PowerSmps.getPowerSmps();

		if (powerInfo.isMcuWithSmps() && powerSmps.isUsed() && !powerSmps.getMode().equals(PowerSmps.NOT_USED_MODE)) {
			configConsumption = powerSmps.computeStepConsumptionWithSmpsWithoutPeripherals(configConsumption,
					getVcoreRange());
		}

		float selectedIPsConsumption = computeSelectedPeripheralConsumption(getPeripherChecked(), getModeName(),
				getVcoreRange(), getCpuFreq(), getVdd());
		updateUserConsumption();

		return configConsumption + selectedIPsConsumption + ConversionUnit.consumptionFloatConversion(userConsumption);
	}

	// **************************************************************************
	// Construction
	// **************************************************************************

	private void initComponents(String addString, String latestSmpsMode, boolean showSmps) {
		powerModeLabel = createLabel(PowerMsg.get().STEP_POWER_MODES_LABEL);
		powerModeBox = createBox("POWER_MODE_BOX");
		rangeLabel = createLabel(PowerMsg.get().STEP_RANGE_LABEL);
		rangeBox = new JComboBox<>();
		rangeBox.setName("RANGE_BOX");
		rangeBox.setEnabled(false);
		listenerForRangeBox = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				if ((event.getStateChange() == ItemEvent.SELECTED) && !removing) {
					selectedRange = isChosen(event.getItem()) ? (String) event.getItem() : null;
					treeView.rebuildIpList(selectedMode, (selectedRange == null) ? "" : selectedRange);
					boundSupport.firePropertyChange(RANGE_CHANGED, "", selectedRange);
				}
			}
		};
		memoryLabel = createLabel(PowerMsg.get().MEMORY_COL_HEADER);
		memoryBox = createBox("MEMORY_BOX");
		vddLabel = createLabel(PowerMsg.get().VDDHEADER);
		vddBox = new JComboBox<>();
		vddBox.setName("VDD_BOX");
		vddBox.setEnabled(false);
		vddBox.addItemListener(chainListener);
		voltageSourceLabel = createLabel(PowerMsg.get().VOLTAGE_SOURCE);
		voltageSourceBox = new JComboBox<>(new String[] { PowerMsg.get().BATTERY, PowerMsg.get().EXTERNAL });
		voltageSourceBox.setName("VOLTAGE_SOURCE_BOX");

		cpuFreqLabel = createLabel("");
		cpuFreqBox = createBox("CPU_FREQ_BOX");
		userFreqLabel = createLabel(PowerMsg.get().USER_FREQUENCY_LABEL);
		userFreq = new JTextField();
		userFreq.setName("USER_FREQ_TEXT");
		userFreq.setEnabled(false);
		userFreq.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				onUserFrequency();
			}
		});
		userFreq.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent event) {
				onUserFrequency();
			}
		});
		interpolationRangeLabel = createLabel(PowerMsg.get().INTERPOLATION_RANGES_LABEL);
		interpolationRangeBox = new JComboBox<>();
		interpolationRangeBox.setName("INTERPOLATION_RANGE_BOX");
		oscillatorLabel = createLabel(PowerMsg.get().CLOCK_CONFIG);
		oscillatorBox = createBox("OSCILLATOR_BOX");
		oscillatorFreqLabel = createLabel(PowerMsg.get().SRC_FREQ_COL_HEADER);
		oscillatorFreqBox = createBox("OSCILLATOR_FREQ_BOX");

		DocumentListener inputListener = new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent event) {
				updateAverageCurrentValue();
			}

			@Override
			public void removeUpdate(DocumentEvent event) {
				updateAverageCurrentValue();
			}

			@Override
			public void changedUpdate(DocumentEvent event) {
				updateAverageCurrentValue();
			}
		};
		userConsumptionText = new JTextField("0");
		userConsumptionText.setName("USER_CONSUMPTION_TEXT");
		userConsumptionText.getDocument().addDocumentListener(inputListener);
		consumptionBox = new JComboBox<>(CONSUMPTION_UNITS);
		consumptionBox.setName("CONSUMPTION_UNIT_BOX");
		consumptionBox.setSelectedItem("\u00b5A");
		consumptionBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				updateAverageCurrentValue();
			}
		});
		stepDurationText = new JTextField("1");
		stepDurationText.setName("DURATION_TEXT");
		stepDurationText.getDocument().addDocumentListener(inputListener);
		durationBox = new JComboBox<>(DURATION_UNITS);
		durationBox.setName("DURATION_UNIT_BOX");
		durationBox.setSelectedItem("ms");
		durationBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				updateAverageCurrentValue();
			}
		});

		averageStepConsumptionLabel = createLabel(PowerMsg.get().STEP_CURRENT_COL_HEADER);
		averageStepConsumptionValue = createResultField();
		stepConsumptionWithoutIPsLabel = createLabel(PowerMsg.get().STEP_CURRENT_WITHOUT_IPS_LABEL);
		stepConsumptionWithoutIPsValue = createResultField();
		stepIPConsumptionLabel = createLabel(PowerMsg.get().STEP_IPS_CURRENT_LABEL);
		stepIPConsumptionValue = createResultField();
		stepTaMaxLabel = createLabel(PowerMsg.get().TA_MAX);
		stepTaMaxValue = createResultField();

		if (powerInfo.isMcuWithSmps()) {
			powerStepDialogSmps = new PowerStepDialogSmps(latestSmpsMode, showSmps, new Runnable() {
				@Override
				public void run() {
					updateAverageCurrentValue();
				}
			});
		}

		peripheralService = new PeripheralService();
		enabledPeripheralsControl = new EnabledPeripheralsControl(peripheralService);
		treeView = new PeripheralTreeView(enabledPeripheralsControl);
		treeView.addCheckListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				onPeripheralsChange();
			}
		});

		buttonOK = new JButton(addString);
		buttonOK.setName("OK_BUTTON");
		buttonOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Computed again so the step takes the last changes, such as peripherals moved
				// between cores.
				updateAverageCurrentValue();

				if (isShowing()) {
					sizes = new int[] { leftPane.getWidth(), leftPane.getHeight(), rightPanel.getWidth(),
							rightPanel.getHeight() };
				}
				addFlag = true;
				removeListeners();
				dispose();
			}
		});
	}

	private JLabel createLabel(String text) {
		JLabel label = GraphicalSetting.createPlainFontLeadingLabel(text);
		label.setPreferredSize(new Dimension(CommonConstants.PREFERRED_LABEL_WIDTH, label.getPreferredSize().height));
		return label;
	}

	private JComboBox<String> createBox(String name) {
		JComboBox<String> box = new JComboBox<>();
		box.setName(name);
		box.setEnabled(false);
		box.addItemListener(chainListener);
		return box;
	}

	private static JTextField createResultField() {
		JTextField field = new JTextField();
		field.setEditable(false);
		GraphicalSetting.setPlainFont(field);
		return field;
	}

	private static TitledBorder createBorder(String title) {
		TitledBorder border = BorderFactory
				.createTitledBorder(BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor()), title);
		GraphicalSetting.setPlainFontBorder(border);
		return border;
	}

	/**
	 * Builds the left part: configuration, SMPS, clocks, extra consumption and duration, results.
	 */
	void buildLeftPanel() {
		buildConfigurationPanel();
		buildCpuOscillatorPanel();
		buildOptionalSettingsPanel();
		buildResultsPanel();

		JPanel leftPanel = new JPanel();
		leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
		leftPanel.add(configurationPanel);

		if (powerInfo.isMcuWithSmps()) {
			leftPanel.add(powerStepDialogSmps.getPanel());
		}

		leftPanel.add(cpuOscillatorPanel);
		leftPanel.add(optionalSettingsPanel);
		leftPanel.add(resultsPanel);

		leftPane = new STScrollPane(leftPanel);
	}

	/**
	 * Builds the configuration panel.
	 */
	void buildConfigurationPanel() {
		initConfigurationPanel();
	}

	/**
	 * Lays out the configuration panel: power mode, range, memory, Vdd and voltage source.
	 */
	void initConfigurationPanel() {
		configurationPanel = new JPanel(new SpringLayout());
		configurationPanel.setBorder(createBorder(PowerMsg.get().SHARK_STEP_DIALOG_CONFIGURATION_BORDER_TITLE));
		configurationPanel.add(powerModeLabel);
		configurationPanel.add(powerModeBox);
		configurationPanel.add(rangeLabel);
		configurationPanel.add(rangeBox);
		configurationPanel.add(memoryLabel);
		configurationPanel.add(memoryBox);
		configurationPanel.add(vddLabel);
		configurationPanel.add(vddBox);
		configurationPanel.add(voltageSourceLabel);
		configurationPanel.add(voltageSourceBox);
		SpringUtilities.makeCompactGrid(configurationPanel, 5, 2, 6, initialY, 6, yPad);
	}

	/**
	 * Lays out the clocks panel, five rows: CPU frequency, user frequency, oscillator, oscillator
	 * frequency, interpolation ranges.
	 */
	void buildCpuOscillatorPanel() {
		cpuOscillatorPanel = new JPanel(new SpringLayout());
		cpuOscillatorPanel.setBorder(createBorder(getClocksPanelBorderTitle()));
		cpuOscillatorPanel.add(cpuFreqLabel);
		cpuOscillatorPanel.add(cpuFreqBox);
		cpuOscillatorPanel.add(userFreqLabel);
		cpuOscillatorPanel.add(userFreq);
		cpuOscillatorPanel.add(oscillatorLabel);
		cpuOscillatorPanel.add(oscillatorBox);
		cpuOscillatorPanel.add(oscillatorFreqLabel);
		cpuOscillatorPanel.add(oscillatorFreqBox);
		cpuOscillatorPanel.add(interpolationRangeLabel);
		cpuOscillatorPanel.add(interpolationRangeBox);
		SpringUtilities.makeCompactGrid(cpuOscillatorPanel, 5, 2, 6, initialY, 6, yPad);
	}

	/**
	 * @return the title of the clocks panel
	 */
	String getClocksPanelBorderTitle() {
		return PowerMsg.get().CLOCKS_BORDER;
	}

	/**
	 * @return the label of the CPU frequency
	 */
	String getClockPanelFrequencyString() {
		return PowerMsg.get().SHARK_STEP_CPU_FREQUENCY_LABEL;
	}

	/**
	 * Sets the label of the CPU frequency.
	 */
	void setCpuFreqLabel() {
		cpuFreqLabel.setText(getClockPanelFrequencyString());
	}

	/**
	 * Lays out the extra consumption and the duration with their units.
	 */
	void buildOptionalSettingsPanel() {
		optionalSettingsPanel = new JPanel(new SpringLayout());
		optionalSettingsPanel.setBorder(createBorder(PowerMsg.get().STEP_SETTINGS_BORDER_TITLE));
		optionalSettingsPanel.add(createLabel(PowerMsg.get().ADD_CURRENT_COL_HEADER));
		optionalSettingsPanel.add(userConsumptionText);
		optionalSettingsPanel.add(consumptionBox);
		optionalSettingsPanel.add(createLabel(PowerMsg.get().DURATION));
		optionalSettingsPanel.add(stepDurationText);
		optionalSettingsPanel.add(durationBox);
		SpringUtilities.makeCompactGrid(optionalSettingsPanel, 2, 3, 6, initialY, 6, yPad);
	}

	/**
	 * Lays out the results, four rows: step current, current without peripherals, peripherals
	 * current, Ta max.
	 */
	void buildResultsPanel() {
		resultsPanel = new JPanel(new SpringLayout());
		resultsPanel.setBorder(createBorder(PowerMsg.get().RESULTS_SUMMARY_PANEL));
		resultsPanel.add(averageStepConsumptionLabel);
		resultsPanel.add(averageStepConsumptionValue);
		resultsPanel.add(stepConsumptionWithoutIPsLabel);
		resultsPanel.add(stepConsumptionWithoutIPsValue);
		resultsPanel.add(stepIPConsumptionLabel);
		resultsPanel.add(stepIPConsumptionValue);
		resultsPanel.add(stepTaMaxLabel);
		resultsPanel.add(stepTaMaxValue);
		SpringUtilities.makeCompactGrid(resultsPanel, 4, 2, 6, initialY, 6, yPad);
	}

	/**
	 * Builds the peripherals toolbar: enable all, disable all, import the pinout.
	 */
	void buildToolBar() {
		stepDialogToolbar = new JToolBar();
		stepDialogToolbar.setFloatable(false);

		buttonEnableAll = new JButton(PowerMsg.get().ENABLE_ALL_BUTTON);
		buttonEnableAll.setName("ENABLE_ALL_BUTTON");
		buttonEnableAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				treeView.enableAll();
				onPeripheralsChange();
			}
		});

		buttonDisableAll = new JButton(PowerMsg.get().DISABLE_ALL_BUTTON);
		buttonDisableAll.setName("DISABLE_ALL_BUTTON");
		buttonDisableAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				treeView.disableAll();
				setIpsSelected(false);
				setImportPinoutButton(!areAllGreenPeripheralsExceptLastChangedAreEnabled(""));
				refreshEnableDisableAllButton();
			}
		});

		buttonImportPinout = new JButton(PowerMsg.get().IMPORT_PINOUT_BUTTON);
		buttonImportPinout.setName("IMPORT_PINOUT_BUTTON");
		buttonImportPinout.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				treeView.importPinout();
				onPeripheralsChange();
			}
		});

		stepDialogToolbar.add(buttonEnableAll);
		stepDialogToolbar.add(buttonDisableAll);
		stepDialogToolbar.add(buttonImportPinout);
	}

	/**
	 * Builds the warnings panel.
	 */
	void buildMessageZone() {
		warningLabel1 = GraphicalSetting.createPlainFontLabel("");
		warningLabel2 = GraphicalSetting.createPlainFontLabel("");
		warningLabel3 = GraphicalSetting.createPlainFontLabel("");
		warningLabel4 = GraphicalSetting.createPlainFontLabel("");

		messageZone = new JPanel();
		messageZone.setLayout(new BoxLayout(messageZone, BoxLayout.Y_AXIS));
		messageZone.setBorder(createBorder(PowerMsg.get().WARNINGS_PANEL));
		messageZone.add(warningLabel1);
		messageZone.add(warningLabel2);
		messageZone.add(warningLabel3);
		messageZone.add(warningLabel4);
	}

	private void buildDialog() {
		rightPanel = new JPanel(new BorderLayout());
		rightPanel.setBorder(createBorder(PowerMsg.get().PERIPHERALS));
		rightPanel.add(stepDialogToolbar, BorderLayout.NORTH);
		rightPanel.add(treeView, BorderLayout.CENTER);

		JPanel southPanel = new JPanel();
		southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.Y_AXIS));

		if (VariantSelector.getVariant() != 4) {
			southPanel.add(enabledPeripheralsControl);
		}

		southPanel.add(messageZone);
		rightPanel.add(southPanel, BorderLayout.SOUTH);

		leftPane.setPreferredSize(new Dimension(sizes[0], sizes[1]));
		rightPanel.setPreferredSize(new Dimension(sizes[2], sizes[3]));

		JButton buttonCancel = new JButton(PowerMsg.get().CANCEL_BUTTON);
		buttonCancel.setName("CANCEL_BUTTON");
		buttonCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				removeListeners();
				dispose();
			}
		});

		useCasesNumberLabel = GraphicalSetting.createPlainFontLabel("");
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(useCasesNumberLabel);
		buttonPanel.add(buttonOK);
		buttonPanel.add(buttonCancel);

		getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPane, rightPanel), BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		setIconImage(CommonConstants.ICON_IMAGE);
		setMinimumSize(GraphicalSetting.getStepDialogMinimumDimension());
		setPreferredSize(GraphicalSetting.getStepDialogPreferredDimension());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				removeListeners();
			}
		});
		pack();
		setLocationRelativeTo(frame);
	}

	/**
	 * Removes the listeners the dialog registered.
	 */
	void removeListeners() {
		boundSupport.removePropertyChangeListener(this);
	}

	/**
	 * Fills the dialog from the row of the step to edit or duplicate.
	 *
	 * @param properties the cells of the row, as text
	 */
	void duplicateProperty(List<String> properties) {
		duplicatePropertyOnGoing = true;
		AbstractSequenceTable table = getSequenceTable();

		powerModeBox.setSelectedItem(properties.get(table.getModeColumnIndex()));
		rangeBox.setSelectedItem(properties.get(table.getRangeColumnIndex()));
		memoryBox.setSelectedItem(properties.get(table.getMemoryColumnIndex()));
		vddBox.setSelectedItem(Float.valueOf(properties.get(table.getVddColumnIndex())));
		voltageSourceBox.setSelectedItem(properties.get(table.getVoltageSourceColumnIndex()));

		int cpuFrequency = Integer.parseInt(properties.get(table.getCpuFreqColumnIndex()));

		if (INTERPOLATION.equalsIgnoreCase(properties.get(table.getCategoryColumnIndex()))) {
			cpuFreqBox.setSelectedItem(USER_DEFINED);
			userFreq.setText(Integer.toString(cpuFrequency));
			onUserFrequency();
		} else {
			cpuFreqBox.setSelectedItem(frequencyStringConversion(cpuFrequency));
		}

		oscillatorBox.setSelectedItem(properties.get(table.getOscillatorColumnIndex()));
		oscillatorFreqBox.setSelectedItem(
				frequencyStringConversion(Integer.parseInt(properties.get(table.getFrequencyColumnIndex()))));

		// The SMPS mode is the last column of the table of an MCU with an SMPS.
		if (powerStepDialogSmps != null) {
			powerStepDialogSmps.setSmpsMode(properties.get(properties.size() - 1));
		}

		selectIps(properties.get(table.getPeripheralsColumnIndex()).split(" "));

		String[] extra = properties.get(table.getAdditionalConsumptionColumnIndex()).split(" ");
		userConsumptionText.setText(extra[0]);
		consumptionBox.setSelectedItem(extra[1]);

		String[] duration = properties.get(table.getDurationColumnIndex()).split(" ");
		stepDurationText.setText(duration[0]);
		durationBox.setSelectedItem(duration[1]);

		duplicatePropertyOnGoing = false;
		refreshEnableDisableAllButton();
		updateAverageCurrentValue();
	}

	/**
	 * @return the sequence table of the current MCU
	 */
	AbstractSequenceTable getSequenceTable() {
		return SharedServices.getCurrentSequenceTable();
	}

	// **************************************************************************
	// Configuration chain
	// **************************************************************************

	private static boolean isChosen(Object item) {
		return (item != null) && !item.equals(PowerMsg.get().CHOOSE_ITEM);
	}

	private void onChainSelection(Object box, Object item) {
		String value = isChosen(item) ? item.toString() : null;

		if (box == powerModeBox) {
			selectedMode = value;
			onModeChange(PowerSmps.getPowerSmps());
		} else if (box == memoryBox) {
			selectedFetchType = value;
			updateVddBox();
			updateAverageCurrentValueAfterEvent("FETCH_TYPE");
		} else if (box == vddBox) {
			selectedVdd = (item instanceof Float) ? (Float) item : null;
			updateCPUFreqBox();
			updateAverageCurrentValueAfterEvent("VDD");
		} else if (box == cpuFreqBox) {
			// A user frequency is taken once typed (onUserFrequency).
			userFreq.setText("");
			userFreq.setEnabled(isInterpolationEnabled());
			setSelectedCpuFreq((isInterpolationEnabled() || (value == null)) ? "" : value);
			updateInterpolationRangeBox(0);
			updateOscillatorBox();
			updateAverageCurrentValueAfterEvent("CPU_FREQUENCY");
		} else if (box == oscillatorBox) {
			selectedOscillator = value;
			updateOscillatorFreqBox();
			updateAverageCurrentValueAfterEvent("OSCILLATOR");
		} else if (box == oscillatorFreqBox) {
			selectedClockSourceFreq = (value == null) ? "" : value;
			updateAverageCurrentValueAfterEvent("CLOCK_FREQUENCY");
		}
	}

	/**
	 * Called once the power mode is chosen (selectedMode, null for none): fills the range box.
	 *
	 * @param powerSmps the SMPS of the project
	 */
	void onModeChange(PowerSmps powerSmps) {
		clearSelectionsFrom(RANGE);
		applySelectedFilters();
		treeView.rebuildIpList(selectedMode, "");

		if (selectedMode != null) {
			fillBox(rangeBox, powerInfo.getAvailableListOf("RANGE"));
		} else {
			fillBox(rangeBox, Collections.emptyList());
		}

		rangeBox.setEnabled(selectedMode != null);
		GraphicalSetting.setComboxColor(rangeBox);
		updateAverageCurrentValueAfterEvent("MODE");
		refreshEnableDisableAllButton();
		selectSingleItem(rangeBox, listenerForRangeBox);
	}

	/**
	 * Called once the range is chosen (selectedRange, null for none): fills the memory box.
	 *
	 * @param powerSmps the SMPS of the project
	 */
	void onRangeChange(PowerSmps powerSmps) {
		updateMemoryBox();
		updateAverageCurrentValueAfterEvent("RANGE");
		// The tree was rebuilt: its pinout peripherals can be imported again.
		setImportPinoutButton(!areAllGreenPeripheralsExceptLastChangedAreEnabled(""));
		refreshEnableDisableAllButton();
	}

	/**
	 * Fills the memory box from the use cases of the chosen mode and range.
	 */
	void updateMemoryBox() {
		if (selectedRange == null) {
			disableMemoryBox();
			return;
		}

		clearSelectionsFrom(FETCH);
		applySelectedFilters();
		fillBox(memoryBox, powerInfo.getAvailableListOf("FETCH_TYPE"));
		memoryBox.setEnabled(true);
		GraphicalSetting.setComboxColor(memoryBox);
		selectSingleItem(memoryBox, chainListener);
	}

	private void updateVddBox() {
		clearSelectionsFrom(VDD);
		applySelectedFilters();
		List<Float> vddList = new ArrayList<>();

		if (selectedFetchType != null) {
			for (Object vdd : powerInfo.getAvailableListOf("VDD")) {
				vddList.add((Float) vdd);
			}
			Collections.sort(vddList);
		}

		fillBox(vddBox, vddList);
		vddBox.setEnabled(selectedFetchType != null);
		GraphicalSetting.setComboxColor(vddBox);
		selectSingleItem(vddBox, chainListener);
	}

	/**
	 * Fills the CPU frequency box, with the user-defined item when there are frequencies to
	 * interpolate between.
	 */
	void updateCPUFreqBox() {
		if (selectedVdd == null) {
			resetCpuFreqSettings();
			return;
		}

		clearSelectionsFrom(CPU);
		applySelectedFilters();
		List<String> frequencies = buildSortedFreqWithUnit(getAvailableIntegers("CPU_FREQUENCY"));

		if (getInterpolationPoints().size() > 1) {
			frequencies.add(USER_DEFINED);
		}

		fillBox(cpuFreqBox, frequencies);
		cpuFreqBox.setEnabled(true);
		GraphicalSetting.setComboxColor(cpuFreqBox);
		selectSingleItem(cpuFreqBox, chainListener);
	}

	/**
	 * Fills the oscillator box once the CPU frequency is known.
	 */
	void updateOscillatorBox() {
		if (selectedCpuFreq.isEmpty()) {
			disableOscillatorBox();
			return;
		}

		clearSelectionsFrom(OSC);
		applySelectedFilters();
		fillBox(oscillatorBox, powerInfo.getAvailableListOf("OSCILLATOR"));
		oscillatorBox.setEnabled(true);
		GraphicalSetting.setComboxColor(oscillatorBox);
		selectSingleItem(oscillatorBox, chainListener);
	}

	/**
	 * Sets the CPU frequency, fills the oscillator box and chooses the oscillator.
	 *
	 * @param cpuFreq CPU frequency text
	 * @param oscillator oscillator to choose
	 */
	void updateOscillatorBox(String cpuFreq, String oscillator) {
		setSelectedCpuFreq(cpuFreq);
		updateOscillatorBox();
		oscillatorBox.setSelectedItem(oscillator);
	}

	private void updateOscillatorFreqBox() {
		clearSelectionsFrom(CLK);
		applySelectedFilters();

		if (selectedOscillator != null) {
			fillBox(oscillatorFreqBox, buildSortedFreqWithUnit(getAvailableIntegers("CLOCK_FREQUENCY")));
		} else {
			fillBox(oscillatorFreqBox, Collections.emptyList());
		}

		oscillatorFreqBox.setEnabled(selectedOscillator != null);
		GraphicalSetting.setComboxColor(oscillatorFreqBox);
		selectSingleItem(oscillatorFreqBox, chainListener);
	}

	/**
	 * Empties and disables the memory box and the boxes after it.
	 */
	void disableMemoryBox() {
		disableBox(FETCH);
	}

	/**
	 * Empties and disables the CPU frequency box and the boxes after it.
	 */
	void resetCpuFreqSettings() {
		disableBox(CPU);
	}

	/**
	 * Empties and disables the oscillator box and the boxes after it.
	 */
	void disableOscillatorBox() {
		disableBox(OSC);
	}

	private void disableBox(int level) {
		clearSelectionsFrom(level);
		JComboBox<?> box = getChainBox(level);
		fillBox(box, Collections.emptyList());
		box.setEnabled(false);
	}

	private JComboBox<?> getChainBox(int level) {
		return Arrays.<JComboBox<?>>asList(powerModeBox, rangeBox, memoryBox, vddBox, cpuFreqBox, oscillatorBox,
				oscillatorFreqBox).get(level);
	}

	/**
	 * Forgets the choices from the level on and empties the boxes after it.
	 */
	private void clearSelectionsFrom(int level) {
		if (level <= RANGE) {
			selectedRange = null;
		}
		if (level <= FETCH) {
			selectedFetchType = null;
		}
		if (level <= VDD) {
			selectedVdd = null;
		}
		if (level <= CPU) {
			selectedCpuFreq = "";
			userFreq.setText("");
			userFreq.setEnabled(false);
			fillBox(interpolationRangeBox, Collections.emptyList());
			interpolationRangeBox.setEnabled(false);
		}
		if (level <= OSC) {
			setSelectedCpu2Freq("");
			selectedOscillator = null;
		}
		selectedClockSourceFreq = "";

		for (int index = level + 1; index <= CLK; index++) {
			JComboBox<?> box = getChainBox(index);
			fillBox(box, Collections.emptyList());
			box.setEnabled(false);
		}
	}

	/**
	 * Narrows the use cases again from all of them to the choices made, in the order of the chain.
	 */
	private void applySelectedFilters() {
		resetUseCasesList(checkTransitions);

		if (selectedMode != null) {
			powerInfo.applyFilter("MODE", selectedMode);
		}
		if (selectedRange != null) {
			powerInfo.applyFilter("RANGE", selectedRange);

			if (getSelectedDomains() != null) {
				powerInfo.applyFilter("DOMAIN", getSelectedDomains());
			}
		}
		if (selectedFetchType != null) {
			powerInfo.applyFilter("FETCH_TYPE", selectedFetchType);
		}
		if (selectedVdd != null) {
			powerInfo.applyFilter("VDD", selectedVdd);
		}
		if (!selectedCpuFreq.isEmpty() && !isInterpolationEnabled()) {
			powerInfo.applyFilter("CPU_FREQUENCY", toHz(selectedCpuFreq));
		}
		if (isChosen(getCpu2Freq()) && !getCpu2Freq().isEmpty()) {
			powerInfo.applyFilter("CPU2_FREQUENCY", toHz(getCpu2Freq()));
		}
		if (selectedOscillator != null) {
			powerInfo.applyFilter("OSCILLATOR", selectedOscillator);
		}
		if (!selectedClockSourceFreq.isEmpty()) {
			powerInfo.applyFilter("CLOCK_FREQUENCY", toHz(selectedClockSourceFreq));
		}
	}

	/**
	 * Makes every use case available again, limited to the transitions allowed after the previous
	 * step when the checker is on.
	 *
	 * @param checkTransitions true when the transitions checker is on
	 */
	void resetUseCasesList(boolean checkTransitions) {
		powerInfo.resetUseCasesList(false);

		if (checkTransitions) {
			// Only a previous mode containing "WU_FROM_STOP" passes the context on.
			String context = formerMode.contains("WU_FROM_STOP") ? formerAnalog : "";
			powerInfo.setValidStepsForTransition(formerMode, formerRange, context);
		}
	}

	/**
	 * Empties the box and adds the items, after the CHOOSE_ITEM placeholder when there are several.
	 * The box fires no selection while it is filled.
	 *
	 * @param box the box
	 * @param items the items
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	void fillBox(JComboBox box, List items) {
		removing = true;
		box.removeAllItems();

		if (items.size() > 1) {
			box.addItem(PowerMsg.get().CHOOSE_ITEM);
		}

		for (Object item : items) {
			box.addItem(item);
		}

		removing = false;
	}

	/**
	 * A box left with a single item takes it: its listener handles it as a user choice.
	 */
	private static void selectSingleItem(JComboBox<?> box, ItemListener listener) {
		if (box.getItemCount() == 1) {
			listener.itemStateChanged(
					new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getItemAt(0), ItemEvent.SELECTED));
		}
	}

	/**
	 * @param frequencies frequencies (Hz)
	 * @return the distinct frequencies, rising, as texts such as "48 MHz"
	 */
	List<String> buildSortedFreqWithUnit(List<Integer> frequencies) {
		List<Integer> sorted = new ArrayList<>();

		for (Integer frequency : frequencies) {
			if (!sorted.contains(frequency)) {
				sorted.add(frequency);
			}
		}

		Collections.sort(sorted);
		List<String> texts = new ArrayList<>();

		for (Integer frequency : sorted) {
			texts.add(frequencyStringConversion(frequency));
		}

		return texts;
	}

	/**
	 * @param frequency frequency (Hz)
	 * @return the frequency in Hz, kHz or MHz, e.g. "48 MHz", "32.768 kHz"
	 */
	static String frequencyStringConversion(int frequency) {
		String unit = "Hz";
		int factor = 1;

		if (frequency >= 1000000) {
			unit = "MHz";
			factor = 1000000;
		} else if (frequency >= 1000) {
			unit = "kHz";
			factor = 1000;
		}

		return BigDecimal.valueOf(frequency).divide(BigDecimal.valueOf(factor)).stripTrailingZeros().toPlainString()
				+ " " + unit;
	}

	private static int toHz(String frequency) {
		return (int) ConversionUnit.frequencyFloatConversion(frequency);
	}

	@SuppressWarnings("unchecked")
	private List<Integer> getAvailableIntegers(String field) {
		return powerInfo.getAvailableListOf(field);
	}

	/**
	 * @return the non-zero CPU frequencies of the use cases, rising
	 */
	private List<Integer> getInterpolationPoints() {
		List<Integer> points = new ArrayList<>();

		for (Integer frequency : getAvailableIntegers("CPU_FREQUENCY")) {
			if ((frequency > 0) && !points.contains(frequency)) {
				points.add(frequency);
			}
		}

		Collections.sort(points);
		return points;
	}

	// **************************************************************************
	// CPU frequency
	// **************************************************************************

	/**
	 * @param cpuFreq CPU frequency text, "" for none
	 */
	void setSelectedCpuFreq(String cpuFreq) {
		selectedCpuFreq = cpuFreq;
	}

	/**
	 * Keeps the CPU2 frequency of a dual-core dialog; a single-core one has none.
	 *
	 * @param cpu2Freq CPU2 frequency text, "" for none
	 */
	void setSelectedCpu2Freq(String cpu2Freq) {
	}

	/**
	 * @return true when the CPU frequency is a user frequency, whose consumption is interpolated
	 */
	boolean isInterpolationEnabled() {
		return USER_DEFINED.equals(cpuFreqBox.getSelectedItem());
	}

	/**
	 * Lists the frequency ranges the user frequency can be interpolated in and shows the one that
	 * holds the frequency.
	 *
	 * @param frequency user frequency (Hz)
	 */
	void updateInterpolationRangeBox(int frequency) {
		List<Integer> points = isInterpolationEnabled() ? getInterpolationPoints() : new ArrayList<Integer>();
		List<String> ranges = new ArrayList<>();
		String selected = null;

		for (int index = 0; index + 1 < points.size(); index++) {
			String range = frequencyStringConversion(points.get(index)) + " - "
					+ frequencyStringConversion(points.get(index + 1));
			ranges.add(range);

			if ((selected == null) && (points.get(index) <= frequency) && (frequency <= points.get(index + 1))) {
				selected = range;
			}
		}

		fillBox(interpolationRangeBox, ranges);
		interpolationRangeBox.setEnabled(!ranges.isEmpty());

		if (selected != null) {
			interpolationRangeBox.setSelectedItem(selected);
		}
	}

	/**
	 * Takes the user frequency when it lies between the use cases' frequencies.
	 */
	private void onUserFrequency() {
		if (!isInterpolationEnabled()) {
			return;
		}

		List<Integer> points = getInterpolationPoints();
		int frequency;

		try {
			frequency = Integer.parseInt(userFreq.getText().trim());
		} catch (NumberFormatException e) {
			frequency = -1;
		}

		String cpuFreq = "";

		if (!points.isEmpty() && (frequency >= points.get(0)) && (frequency <= points.get(points.size() - 1))) {
			cpuFreq = Integer.toString(frequency) + " Hz";
		}

		if (!cpuFreq.equals(selectedCpuFreq)) {
			if (!cpuFreq.isEmpty()) {
				newFreq = frequency;
				powerInfo.setCurrentCpuFrequency(newFreq);
			}
			setSelectedCpuFreq(cpuFreq);
			updateInterpolationRangeBox(frequency);
			updateOscillatorBox();
			updateAverageCurrentValueAfterEvent("CPU_FREQUENCY");
		}
	}

	// **************************************************************************
	// Peripherals
	// **************************************************************************

	private void onPeripheralsChange() {
		updateAverageCurrentValue();
		refreshEnableDisableAllButton();
	}

	/**
	 * Checks the peripherals in the tree.
	 *
	 * @param peripherals peripheral names
	 */
	void selectIps(String[] peripherals) {
		treeView.checkPeripherals(Arrays.asList(peripherals));
	}

	/**
	 * Called after the peripherals were all checked or all unchecked.
	 *
	 * @param ipsSelected true when peripherals are checked
	 */
	void setIpsSelected(boolean ipsSelected) {
		setDisableAllButton(ipsSelected);
		updateAverageCurrentValue();
	}

	/**
	 * Enables "enable all" when some peripheral is not checked, "disable all" when some is, and
	 * "import pinout" when a peripheral of the pinout is not checked.
	 */
	void refreshEnableDisableAllButton() {
		int nbOfIps = treeView.countIpsInPCCTree();
		int nbOfIpsEnabled = countIpsEnabledInPCC(treeView.getRootNodes(), nbOfIps);

		setEnableAllButton((selectedRange != null) && (nbOfIpsEnabled < nbOfIps));
		setDisableAllButton(nbOfIpsEnabled > 0);
		setImportPinoutButton((selectedRange != null) && !areAllGreenPeripheralsExceptLastChangedAreEnabled(""));
	}

	/**
	 * @param rootNodes root nodes of the peripheral tree
	 * @param nbOfIps number of peripherals that can be checked
	 * @return the number of checked peripherals under the nodes, at most nbOfIps
	 */
	int countIpsEnabledInPCC(List<Treenode> rootNodes, int nbOfIps) {
		int count = 0;

		for (Treenode rootNode : rootNodes) {
			Enumeration<?> nodes = rootNode.breadthFirstEnumeration();

			while (nodes.hasMoreElements()) {
				Treenode node = (Treenode) nodes.nextElement();

				if (node.isLeaf() && (node != rootNode) && node.isChecked()) {
					count++;
				}
			}
		}

		return Math.min(count, nbOfIps);
	}

	/**
	 * @param lastChanged peripheral left out of the check
	 * @return true when every peripheral of the pinout (green) but lastChanged is checked
	 */
	boolean areAllGreenPeripheralsExceptLastChangedAreEnabled(String lastChanged) {
		List<String> checked = treeView.getCheckedPeripherals();

		for (String peripheral : treeView.getGreenPeripherals()) {
			if (!peripheral.equals(lastChanged) && !checked.contains(peripheral)) {
				return false;
			}
		}

		return true;
	}

	void setEnableAllButton(boolean enabled) {
		buttonEnableAll.setEnabled(enabled);
	}

	void setDisableAllButton(boolean enabled) {
		buttonDisableAll.setEnabled(enabled);
	}

	void setImportPinoutButton(boolean enabled) {
		buttonImportPinout.setEnabled(enabled);
	}

	/**
	 * Current of the peripherals; keeps its digital and analog parts.
	 *
	 * @return the current of the peripherals (nA)
	 */
	float computeSelectedPeripheralConsumption(List<String> peripherals, String mode, String range, String cpuFreq,
			Float vdd) {
		digitalConsumption = peripheralService.computeDigitalConsumption(peripherals, mode, range, cpuFreq);
		analogConsumption = peripheralService.computeAnalogConsumption(peripherals, mode, range, vdd);
		return digitalConsumption + analogConsumption;
	}

	/**
	 * @return the current the checked peripherals draw on the analog supply (nA)
	 */
	float computeStepIddaCurrent() {
		return peripheralService.computeAnalogConsumption(getPeripherChecked(), getModeName(), getVcoreRange(),
				getVdd());
	}

	/**
	 * @return the analog supply of the step (V), the Vdd of the step
	 */
	Float getStepVdda() {
		return selectedVdd;
	}

	/**
	 * Warns when checked peripherals have no consumption at the step's configuration.
	 *
	 * @param ipsConsumption current of the checked peripherals (nA)
	 * @param cpuFreq CPU frequency (Hz)
	 */
	void checkIPsConsumption(float ipsConsumption, float cpuFreq) {
		if (!getPeripherChecked().isEmpty() && (ipsConsumption == 0.0F)) {
			warningLabel4.setText(PowerMsg.get().NO_PERIPHERAL_CONSUMPTION_WARNING + " "
					+ frequencyStringConversion((int) cpuFreq));
		} else {
			warningLabel4.setText("");
		}
	}

	// **************************************************************************
	// Results
	// **************************************************************************

	/**
	 * Reads the extra consumption: its value (0 when it is not a number) and unit.
	 */
	void updateUserConsumption() {
		String value = userConsumptionText.getText().trim();
		userConsumption = (readNumber(value) >= 0.0F ? value : "0") + " " + consumptionBox.getSelectedItem();
	}

	private static float readNumber(String text) {
		try {
			return Float.parseFloat(text.trim());
		} catch (NumberFormatException e) {
			return -1.0F;
		}
	}

	private boolean isStepComplete() {
		return (selectedMode != null) && (selectedRange != null) && (selectedFetchType != null)
				&& (selectedVdd != null) && !selectedCpuFreq.isEmpty() && (selectedOscillator != null)
				&& !selectedClockSourceFreq.isEmpty();
	}

	/**
	 * @param number number of use cases matching the choices
	 */
	void updateUseCasesNumberValue(int number) {
		useCasesNumberLabel.setText(PowerMsg.get().USE_CASES_NUMBER_LABEL + " " + number);
	}

	/**
	 * Called after each choice: recomputes the step and shows the number of matching use cases.
	 *
	 * @param changedVar the field chosen
	 */
	void updateAverageCurrentValueAfterEvent(String changedVar) {
		Traces.debugTrace("[PowerStepDialog/updateAverageCurrentValueAfterEvent] " + changedVar);
		updateAverageCurrentValue();
		updateUseCasesNumberValue(powerInfo.getNbUseCasesAvailable());
	}

	/**
	 * Computes and shows the step results once the configuration is complete; clears them
	 * otherwise.
	 */
	void updateAverageCurrentValue() {
		applySelectedFilters();

		if (!isStepComplete()) {
			stepTaMaxValue.setText("");
			resetAverageCurrentValue();
			return;
		}

		float average = computeStepAverageCurrent();
		float peripherals = computeSelectedPeripheralConsumption(getPeripherChecked(), getModeName(),
				getVcoreRange(), getCpuFreq(), getVdd());

		setAverageStepConsumptionValue(ConversionUnit.consumptionStringConversion(average), average,
				ConversionUnit.consumptionStringConversion(computeStepIddaCurrent()), getStepVdda());
		stepConsumptionWithoutIPsValue.setText(ConversionUnit.consumptionStringConversion(average - peripherals));
		stepIPConsumptionValue.setText(ConversionUnit.consumptionStringConversionHighPrecision(peripherals) + "  (A: "
				+ ConversionUnit.consumptionStringConversionHighPrecision(analogConsumption) + " - D: "
				+ ConversionUnit.consumptionStringConversionHighPrecision(digitalConsumption) + ")");
		setLatestResult(average);
		checkIPsConsumption(peripherals, toHz(getCpuFreq()));

		category = isInterpolationEnabled() ? INTERPOLATION : powerInfo.getCurrentCategory();
		warningLabel2.setText(isInterpolationEnabled() ? PowerMsg.get().INTERPOLATION_WARNING : "");
		warningLabel3.setText(!DATASHEET_CATEGORY.equalsIgnoreCase(category) && !isInterpolationEnabled()
				? PowerMsg.get().NOT_IN_DATASHEET_WARNING : "");

		if (powerStepDialogSmps != null) {
			powerStepDialogSmps.updateConsumption(getVcoreRange());
		}

		buttonOK.setEnabled((readNumber(userConsumptionText.getText()) >= 0.0F)
				&& (readNumber(stepDurationText.getText()) > 0.0F));
	}

	/**
	 * Clears the step results and disables OK.
	 */
	void resetAverageCurrentValue() {
		averageCurrent = 0.0F;
		category = "";
		averageStepConsumptionValue.setText("");
		stepConsumptionWithoutIPsValue.setText("");
		stepIPConsumptionValue.setText("");
		warningLabel2.setText("");
		warningLabel3.setText("");
		warningLabel4.setText("");
		buttonOK.setEnabled(false);
	}

	/**
	 * Shows the step current.
	 *
	 * @param averageText step current text
	 * @param average step current (nA)
	 * @param iddaText analog current text
	 * @param vdda analog supply (V)
	 */
	void setAverageStepConsumptionValue(String averageText, float average, String iddaText, Float vdda) {
		averageCurrent = average;
		averageStepConsumptionValue.setText(averageText);
		averageStepConsumptionValue.setToolTipText("IddA: " + iddaText + " (VddA: " + vdda + " V)");
	}

	/**
	 * Shows the Ta max of the step current.
	 *
	 * @param result step current (nA)
	 */
	void setLatestResult(Float result) {
		taMax = SharedServices.calculateTaMax(result, selectedVdd);
		stepTaMaxValue.setText(Compute.round2Digits(taMax, 2));
	}

	/**
	 * Clears the Vdd choice of the step when the value is 0.
	 *
	 * @param vdd Vdd (V)
	 */
	void setVdd(float vdd) {
		selectedVdd = (vdd == 0.0F) ? null : Float.valueOf(vdd);
	}

	/**
	 * Clears the secondary current; only STM32MP1 steps have one.
	 */
	void cleanSecondaryIdd() {
		// No secondary current
	}
}
