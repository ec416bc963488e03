package com.st.microxplorer.plugins.power.gui.parameterpanel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.rf.BleConsumption;
import com.st.microxplorer.plugins.power.util.CommonConstants;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

/**
 * Task pane that estimates BLE consumption from the entries in ble.json for the selected mode,
 * power level, connection interval and payload, and the VDD held by PowerInfo. Results are shown
 * for STOP2, STOP1 and STOP0, with and without SMPS, and are written back to PowerInfo.
 */
public class BlePane{
	/**
	 * Logger
	 */
	static final Logger LOGGER = Logger.getLogger(PowerInfo.class.getName());
	/**
	 * choose string
	 */
	public static final String CHOOSE = "--Choose--";
	/**
	 * Average string 
	 */
	public static final String AVERAGE_CONSUMPTION = "Average Consumption";
	/**
	 * Peak string 
	 */
	public static final String PEAK_CONSUMPTION = "Peak Consumption";
	/**
	 * parameters string 
	 */
	public static final String PARAMETERS = "Parameters";
	/** 
	* on string 
	*/
	public static final String ON = "On";
	/** 
	 * off string 
	 */
	public static final String OFF = "Off";
	/** 
	 * VDD string 
	 */
	public static final String VDD_SUPPORTED_WITH_SMPS_STRING = "Vdd with SMPS";
	/** 
	 * VDD LOW POWER string 
	 */
	public static final String VDD_SUPPORTED_WITH_SMPS_LOW_POWER_LEVEL = "3.3V, 2.4V, 1.8V";
	/**
	 * VDD HIGH POWER string 
	 */
	public static final String VDD_SUPPORTED_WITH_SMPS_HIGH_POWER_LEVEL = "3.3V, 2.4V, 2V";
	/** 
	 * VDD SMPS string 
	 */
	public static final String VDD_SUPPORTED_WITHOUT_SMPS_STRING = "Vdd without SMPS";
	/** 
	 * VDD WITHOUT SPMS string 
	 */
	public static final String VDD_SUPPORTED_WITHOUT_SMPS = "3.3V, 2.4V, 1.8V";
	/** 
	 * ADVERTISING string 
	 */
	public static final String ADVERTISING_C = "Advertising";
	/** 
	 * ADVERTISING NC string 
	 */
	public static final String ADVERTISING_NC = "Advertising Non Connectable";
	/** 
	 * CONNECTED MASTER string 
	 */
	public static final String CONNECTED_MASTER = "Connected Master";
	/** 
	 * CONNECTED SLAVE string 
	 */
	public static final String CONNECTED_SLAVE = "Connected Slave";
	/** 
	 * POWER LEVEL string 
	 */
	public static final String POWER_LEVEL = "Power Level";
	/** 
	 * DBM ZERO string 
	 */
	public static final String DBM_ZERO = "0 dBm";
	/** 
	 * DBM SIX string 
	 */
	public static final String DBM_SIX = "6 dBm";
	/** 
	 * Min string 
	 */
	public static final String MIN_POWER_LEVEL = "Min";
	/** 
	 * Max string 
	 */
	public static final String MAX_POWER_LEVEL = "Max";
	/** 
	 * STOP2 string 
	 */
	public static final String STOP2_MODE = "STOP2";
	/** 
	 * STOP1 string 
	 */
	public static final String STOP1_MODE = "STOP1";
	/** 
	 * STOP0 string 
	 */
	public static final String STOP0_MODE = "STOP0";
	/** 
	 * SMPS string 
	 */
	public static final String SMPS_NO_SMPS = "SMPS / No SPMS";
	/** 
	 * NOTES string 
	 */
	public static final String NOTE_MARKER = "* ";
	/**
	 * POWER RANGE string
	 */
	public static final String POWER_RANGE = "Power Range";
	/** 
	 * POWER RANGE 1 string 
	 */
	public static final String POWER_RANGE_VALUE = "Range1 with/without SMPS";
	/** 
	 * RFPHY RATE string 
	 */
	public static final String RFPHY_RATE = "PHY link Rate";
	/** 
	 * Rate string 
	 */
	public static final String RFPHY_RATE_VALUE = "1 MBit/s";
	/** 
	 * PRECISION string 
	 */
	public static final String PRECISION = "Calculation Precision";
	/** 
	 * PRECISION VALUE string 
	 */
	public static final String PRECISION_VALUE = "Around 20%";
	/**
	 * task pane
	 */
	private JXTaskPane pane;
	/** 
	 * pay load label
	 */
	private JLabel payloadLabel;
	/**
	 * payload model for the spinner
	 */
	private SpinnerNumberModel payloadModel;
	/**
	 * payload spinner to set the payload
	 */
	private JSpinner payloadSpinner;
	/**
	 * interval spinner
	 */
	private JSpinner connectionIntervalSpinner;
	/**
	 * advertising NC
	 */
	private Ble advertisingNc;
	/**
	 * Connected Master
	 */
	private Ble connectedMaster;
	/**
	 * Connected Slave
	 */
	private Ble connectedSlave;
	/**
	 * advertising
	 */
	private Ble advertising;
	/**
	 * Info channel
	 */
	private JLabel infoChannelLabel;
	/**
	 * chaneel title
	 */
	private JLabel channelTitleLabel;
	/**
	 * total average label stop 2
	 */
	private JLabel resultTotalAverageLabelStop2;
	/**
	 * total average label stop 1
	 */
	private JLabel resultTotalAverageLabelStop1;
	/**
	 * total average label stop 0
	 */
	private JLabel resultTotalAverageLabelStop0;
	/** 
	 * total peak label
	 */
	private JLabel resultTotalPeakLabel;
	/** 
	 * INFO VDD WITH SMPS
	 */
	private JLabel infoVddWithSmpsLabel;
	/**
	 * PARAMETER VDD
	 */
	private JLabel parametersVddLabel;
	/** 
	 * connection Interval Model
	 */
	private SpinnerNumberModel connectionIntervalModel;
	/**
	 * mode JComboBox
	 */
	JComboBox<?> modeComboBox;
	/**
	 * power level JComboBox
	 */
	JComboBox<?> powerLevelComboBox;
	/**
	 * BLE mode
	 */
	private String bleMode;
	/**
	 * Tx payload value
	 */
	private int txPayloadValue;
	/** 
	 * connectionInterval Value
	 */
	private double connectionIntervalValue;
	/**
	 * power level
	 */
	private String powerLevel;
	/** 
	 * Avoid set VDD at construction and changeMode STATE
	 */
	private boolean paneBuilt;

	/**
	 * BLE pane constructor
	 */
	public BlePane(){

		Traces.debugTrace("[BlePane/BlePane] BlePane() constructor");

		/* Avoid update VDD at the initialization, before build pane*/
		paneBuilt=false;

		/* default parameters values */
		bleMode = ADVERTISING_C;
		// Both defaults must be set before buildPanel, because the initial mode selection inside
		// it computes consumption and tryConditions calls equals on them.
		powerLevel = MIN_POWER_LEVEL;

		buildPanel();

		// Computes again after the build, so PowerInfo holds current results before the pane
		// registers itself there.
		computeBleConsumption();

		/* set pane in PowerInfo */
		PowerInfo.getPowerInfo().setBlePane(this);
	}

	/**
	 * Updates the VDD shown in the parameters label and recomputes the consumption
	 */
	public void updateParametersLabel() {

		/* Get VDD value */
		Float vddSelected = PowerInfo.getPowerInfo().getVdd();

		/* Change content of parameter tab */
		if(vddSelected != null) {

			String vddString = "<html>At V<sub>DD</sub> %sV</html>";
			// Uses Float.toString, e.g. 3.3 gives "At VDD 3.3V".
			parametersVddLabel.setText(String.format(vddString, vddSelected.toString()));
			parametersVddLabel.setForeground(STGraphicChart.LightBlue.getColor());
		}
		else {
			// Shown in a warning colour; until a VDD is chosen, every result shows "N/A".
			parametersVddLabel.setText("Please select a Vdd");
			parametersVddLabel.setForeground(STGraphicChart.Fuchsia.getColor());
		}

		/* Avoid to call compute function, when BlePane is not yet built */
		if(paneBuilt) {
			// Guarded by paneBuilt because buildPanel calls this method before the result labels
			// exist.
			computeBleConsumption();
		}
	}


	/**
	 * Used to update the panel when the power level changes
	 * @param powerLevelSelected
	 */
	public void updatePowerLevelSelection(String powerLevelSelected ) {

		Traces.debugTrace("[BlePane/updatePowerLevelSelection] powerLevelSelected: " + powerLevelSelected);
		switch(powerLevelSelected) {
		case DBM_ZERO:
			powerLevel = MIN_POWER_LEVEL;
			infoVddWithSmpsLabel.setText(VDD_SUPPORTED_WITH_SMPS_LOW_POWER_LEVEL);

			break;

		case DBM_SIX:
			powerLevel = MAX_POWER_LEVEL;
			infoVddWithSmpsLabel.setText(VDD_SUPPORTED_WITH_SMPS_HIGH_POWER_LEVEL);
			break;

		// Any other text falls back to the 0 dBm settings. A null argument throws
		// NullPointerException at the switch.
		default:
			powerLevel = MIN_POWER_LEVEL;
			infoVddWithSmpsLabel.setText(VDD_SUPPORTED_WITH_SMPS_LOW_POWER_LEVEL);
		}

		computeBleConsumption();

	}

	/**
	 * Used to change the panel content when the BLE mode is changed
	 * @param selectedBleMode
	 */
	public void changeBleMode(String selectedBleMode) {

		/* Change mode and set fields according to the mode selected */
		switch(selectedBleMode) {

		case ADVERTISING_C:
			setPayloadField(advertising);
			setInfoLabel(advertising);
			bleMode = ADVERTISING_C;
			break;

		case ADVERTISING_NC:
			setPayloadField(advertisingNc);
			setInfoLabel(advertisingNc);
			bleMode = ADVERTISING_NC;
			break;

		case CONNECTED_MASTER:
			setPayloadField(connectedMaster);
			setInfoLabel(connectedMaster);
			bleMode = CONNECTED_MASTER;
			break;

		case CONNECTED_SLAVE:
			setPayloadField(connectedSlave);
			setInfoLabel(connectedSlave);
			bleMode = CONNECTED_SLAVE;
			break;

		// Reached for "--Choose--". "NOT_SELECTED" matches no entry, so all results show "N/A".
		// The payload field keeps the previous mode's label and limits.
		default:
			channelTitleLabel.setText("");
			infoChannelLabel.setText("");
			bleMode = "NOT_SELECTED";
		}

		computeBleConsumption();
	}



	public JXTaskPane getPane() {
		return pane;
	}


	/**
	 * Used to get BLE mode
	 * @return String
	 */
	public String getBleMode() {
		return bleMode;
	}

	/**
	 * Used to get Tx payload size
	 * @return String
	 */
	public String getTxPayloadValue() {
		return String.valueOf(txPayloadValue);
	}

	/**
	 * Used to get Connection Interval Time
	 * @return String
	 */
	public String getConnectionIntervalValue() {
		// Formats with one decimal in the default locale, e.g. 7.5 gives "7.5" and 1000 gives
		// "1000.0".
		return String.format("%.1f", connectionIntervalValue);
	}

	/**
	 * Used to get power level
	 * @return String
	 */
	public String getPowerLevel() {
		return powerLevel;
	}

	/**
	 * Used to set the BLE mode
	 * @param bleMode
	 */
	public void setBleMode(String bleMode)
	{
		// The setters change only the stored value. The matching updateOn... method pushes it to
		// the widget and recomputes.
		this.bleMode = bleMode;
	}

	/**
	 *Used to set the TX payload value of the BLE
	 * @param txPayloadValue
	 */
	public void setTxPayloadValue(int txPayloadValue) {
		this.txPayloadValue = txPayloadValue;
	}

	/**
	 * used to set the connection interval value
	 * @param connectionIntervalValue
	 */
	public void setConnectionIntervalValue(double connectionIntervalValue) {
		this.connectionIntervalValue = connectionIntervalValue;
	}

	/**
	 * Used to set the power level
	 * @param powerLevel
	 */
	public void setPowerLevel(String powerLevel) {
		this.powerLevel = powerLevel;
	}


	/**
	 * Updates the mode field from the current BLE mode
	 */
	public void updateOnBleModeChange() {
		/* Set the field according the current value*/
		modeComboBox.setSelectedItem(bleMode);
		// setSelectedItem fires no SELECTED event when the item is already selected, so the mode
		// is also applied explicitly. Applying a mode resets the payload to 6, so a stored payload
		// must be applied after the mode, not before.
		changeBleMode(bleMode);

	}

	/**
	 * Updates the Tx payload field from the current Tx payload value
	 */
	public void updateOnTxPayloadValueChange() {

		/* Set the txPayload according the current value*/
		payloadModel.setValue(txPayloadValue);
		/* Do the computation with updated value*/
		computeBleConsumption();
	}

	/**
	 * Updates the connection interval field from the current connection interval value
	 */
	public void updateOnConnectionIntervalValueChange() {
		/* Set the connectionInterval according the current value*/
		connectionIntervalModel.setValue(connectionIntervalValue);
		/* Do the computation with updated value*/
		computeBleConsumption();
	}

	/**
	 * Updates the power level field from the current power level
	 */
	public void updateOnPowerLevelChange() {
		/* Set the powerlevel according the current value*/
		if(powerLevel.equals(MIN_POWER_LEVEL)) {
			// Any value other than "Min" is shown as 6 dBm. The explicit update covers the case
			// where setSelectedItem fires no event because the item is already selected.
			powerLevelComboBox.setSelectedItem(DBM_ZERO);
			updatePowerLevelSelection(DBM_ZERO);
		}
		else {
			powerLevelComboBox.setSelectedItem(DBM_SIX);
			updatePowerLevelSelection(DBM_SIX);
		}


	}

	/**
	 * Used to get the ble mode consumption
	 * @return List<bleconsumption>
	 */
	private List<BleConsumption> getBleConsumption(){

		List<BleConsumption> bleConsumptionList = new ArrayList< >();
		/* Json file path of the rf module */
		String jsonBleFile =  SharedServices.getPowerRfFolderPath() + File.separator + "ble.json";

		// ble.json is re-read and parsed on every computation. A missing or unreadable file is
		// logged, and the method returns the empty list.
		try (JsonReader jsonRfReader = new JsonReader(new FileReader(jsonBleFile)))
		{
			Type rfListType = new TypeToken<ArrayList<BleConsumption>>() {}.getType();
			bleConsumptionList =  new Gson().fromJson(jsonRfReader , rfListType);


		} catch (IOException e) {
			LOGGER.error("Error reading Json file: " + e);
		}
		return bleConsumptionList;
	}



	/**
	 * Used to compute the ble consumption
	 */
	private void computeBleConsumption() {

		List<BleConsumption> bleConsumptionList = getBleConsumption();

		/* SMPS MODE */

		/* Variables for storing the calculated stop mode values*/
		float resultWithSmpsStop2 = 0;
		float resultWithoutSmpsStop2 = 0;
		float resultWithSmpsStop1 = 0;
		float resultWithoutSmpsStop1 = 0;
		float resultWithSmpsStop0 = 0;
		float resultWithoutSmpsStop0 = 0;
		float resultPeakWithSmps= 0;
		float resultPeakWithoutSmps= 0;

		// An entry counts only if mode, power level and VDD all match. When several entries match,
		// the last SMPS entry and the last non-SMPS entry win. A side with no match stays 0 and
		// shows "N/A". An empty list leaves every result at 0.
		for (BleConsumption bleConsumption : bleConsumptionList) {

			tryConditions(bleConsumption);

			/* VDD SUPPORTED WITH SMPS */
			if(tryConditions(bleConsumption) && bleConsumption.isSmps()) {


				// tryConditions has just recomputed this entry's constants from the current
				// interval and payload, ahead of these calculate calls.
				resultWithSmpsStop2 = bleConsumption.calculateTotalAverageStop2Consumption((float)connectionIntervalValue, txPayloadValue);
				resultWithSmpsStop1 = bleConsumption.calculateTotalAverageStop1Consumption((float)connectionIntervalValue, txPayloadValue);
				resultWithSmpsStop0 = bleConsumption.calculateTotalAverageStop0Consumption((float)connectionIntervalValue, txPayloadValue);

				resultPeakWithSmps = bleConsumption.getPeak();
			}
			/* VDD SUPPORTED WITHOUT SMPS */
			else if(tryConditions(bleConsumption) && !bleConsumption.isSmps()) {
				resultWithoutSmpsStop2 = bleConsumption.calculateTotalAverageStop2Consumption((float)connectionIntervalValue, txPayloadValue);
				resultWithoutSmpsStop1 = bleConsumption.calculateTotalAverageStop1Consumption((float)connectionIntervalValue, txPayloadValue);
				resultWithoutSmpsStop0 = bleConsumption.calculateTotalAverageStop0Consumption((float)connectionIntervalValue, txPayloadValue);


				resultPeakWithoutSmps =bleConsumption.getPeak();
			}
		}

		/* Use result of STOP2 MODE */
		resultTotalAverageLabelStop2.setText(formatResult(resultWithSmpsStop2*1000) + " / " + formatResult(resultWithoutSmpsStop2*1000));

		/* Save the value calculated for ble consumption STOP2 configuration */
		PowerInfo.getPowerInfo().setbleConsumptionWithSmpsStop2(resultWithSmpsStop2*1000);
		// PowerInfo receives the same scaled values the labels show; 0 means no matching entry.
		PowerInfo.getPowerInfo().setbleConsumptionWithoutSmpsStop2(resultWithoutSmpsStop2*1000);

		/* Use result of STOP1 MODE */
		resultTotalAverageLabelStop1.setText(formatResult(resultWithSmpsStop1*1000) + " / " + formatResult(resultWithoutSmpsStop1*1000));

		/* Save the value calculated for ble consumption STOP1 configuration */
		PowerInfo.getPowerInfo().setbleConsumptionWithSmpsStop1(resultWithSmpsStop1*1000);
		PowerInfo.getPowerInfo().setbleConsumptionWithoutSmpsStop1(resultWithoutSmpsStop1*1000);

		/* Use result of STOP0 MODE */
		resultTotalAverageLabelStop0.setText(formatResult(resultWithSmpsStop0*1000) + " / " + formatResult(resultWithoutSmpsStop0*1000));

		/* Save the value calculated for ble consumption STOP0 configuration */
		PowerInfo.getPowerInfo().setbleConsumptionWithSmpsStop0(resultWithSmpsStop0*1000);
		PowerInfo.getPowerInfo().setbleConsumptionWithoutSmpsStop0(resultWithoutSmpsStop0*1000);

		// Averages are scaled by 1,000 and the peak by 1,000,000 before formatting. For example, a
		// peak of 0.0042 becomes 4200.
		resultTotalPeakLabel.setText(formatResult(resultPeakWithSmps*1000000) + " / " + formatResult(resultPeakWithoutSmps*1000000));

	}

	/**
	 * Used to format a consumption result, "N/A" when it is zero
	 * @param resultFloat
	 * @return String
	 */
	private String formatResult(float resultFloat) {

		String resultString ="";
		// Exact zero marks "no matching data", so a computed result of zero would also show "N/A".
		if(resultFloat == 0) {
			resultString = "N/A";
		}
		else {
			resultString = ConversionUnit.consumptionStringConversion(resultFloat);
		}
		return resultString;
	}

	/**
	 * used to try all the conditions
	 * @param bleConsumption
	 * @return boolean
	 */
	private boolean tryConditions(BleConsumption bleConsumption) {

		boolean matchBleMode =false;
		boolean matchVdd =false;
		boolean matchPowerLevel =false;
		boolean match = false;

		/* check BLE mode */
		if(bleMode.equals(bleConsumption.getMode())) matchBleMode = true;

		/* check power level */
		if(powerLevel.equals(bleConsumption.getPowerLevel())) matchPowerLevel =true;

		/* Check VDD value selected */
		if(PowerInfo.getPowerInfo().getVdd() == null) {
			// With no VDD selected nothing matches, so every result shows "N/A".
			matchVdd = false;
		}
		else if(PowerInfo.getPowerInfo().getVdd().equals(bleConsumption.getVdd())) matchVdd =true;

		/* check VDD 3 and 3.6 are same mode of use 3.3*/
		else if(PowerInfo.getPowerInfo().getVdd().equals(3.0f) && bleConsumption.getVdd() == 3.3f) {
			// A selected VDD of 3.0 V or 3.6 V with no exact entry is matched to the 3.3 V
			// entries. The entry side is compared as an exact float against 3.3f.
			matchVdd =true;
		}
		else if(PowerInfo.getPowerInfo().getVdd().equals(3.6f) && bleConsumption.getVdd() == 3.3f) {
			matchVdd =true;
		}

		/* if all three is true */
		if(matchBleMode && matchPowerLevel && matchVdd ) {

			/* calculate constants */
			bleConsumption.calculateaConstant((float)connectionIntervalValue, txPayloadValue);
			bleConsumption.calculatecConstant(txPayloadValue);
			// The constants are stored on the entry itself as a side effect of matching, so they
			// always reflect the last interval and payload it matched with.
			match =true;
		}
		return match;

	}


	/**
	 * Used to set the label string
	 * @param ble
	 */
	private void setInfoLabel(Ble ble) {

		channelTitleLabel.setText(ble.getChannelTitle());
		infoChannelLabel.setText(ble.getChannelInfo());
	}

	/**
	 * This function build the BLE power Panel
	 */
	private void buildPanel() {



		pane = new JXTaskPane();
		// Holds 17 rows of label/value pairs in add order. Adding or removing a pair means
		// changing the row count.
		pane.setLayout(new GridLayout(  17 , 2));

		advertising = new Ble("3 channels", "Advertising Channels",31, ADVERTISING_C, "Data Length (Byte)");
		advertisingNc = new Ble("3 channels", "Advertising Channels",31, ADVERTISING_NC, "Data Length (Byte)");
		connectedMaster = new Ble(255, CONNECTED_MASTER, "Tx Payload (Byte)");
		connectedSlave  = new Ble(255, CONNECTED_SLAVE, "Tx Payload (Byte)");



		pane.setTitle(advertising.getBleConfigurationName());

		/**
		 * Parameters
		 */
		final JLabel parametersTitleLabel = new JLabel(
				PowerMsg.get().CONFIGURATION + " " + PARAMETERS);
		parametersTitleLabel.setForeground(STGraphicChart.DarkBlue.getColor());
		pane.add(parametersTitleLabel);

		parametersVddLabel =  new JLabel();
		pane.add(parametersVddLabel);

		// This runs while the result labels are still null. paneBuilt is false here, so only the
		// VDD text is set and the computation is skipped.
		updateParametersLabel();


		/**
		 * Mode of ble.
		 */
		final JLabel modeLabel = new JLabel(advertising.getBleModeName());


		final List<String> bleModes = Arrays.asList(CHOOSE, ADVERTISING_C , ADVERTISING_NC, CONNECTED_MASTER, CONNECTED_SLAVE);
		// Index 0 is the "--Choose--" placeholder; changeBleMode treats it as no mode.
		modeComboBox = new JComboBox<>( bleModes.toArray() );
		modeComboBox.addItemListener(listenerForBleModeComboBox);
		pane.add(modeLabel);
		pane.add(modeComboBox);

		/**
		 * Payload Size
		 */
		createPayloadField();

		/**
		 * Connection Interval 
		 */
		createConnectionIntervalField();


		/**
		 * power level 
		 */
		final JLabel powerLevelLabel = new JLabel(POWER_LEVEL);


		final List<String> powerLevels = Arrays.asList(DBM_ZERO, DBM_SIX);
		powerLevelComboBox = new JComboBox<>( powerLevels.toArray() );
		// The combo box already shows 0 dBm when the listener is added, so no event fires at build
		// time. That matches the Min default set in the constructor.
		powerLevelComboBox.addItemListener(listenerForPowerLevelComboBox);
		pane.add(powerLevelLabel);
		pane.add(powerLevelComboBox);



		/**
		 * Average Consumption
		 */
		final JLabel averageTitleLabel = new JLabel(
				AVERAGE_CONSUMPTION );
		averageTitleLabel.setForeground(STGraphicChart.DarkBlue.getColor());
		pane.add(averageTitleLabel);

		final JLabel averageInfoLabel =  new JLabel(SMPS_NO_SMPS);
		averageInfoLabel.setForeground(STGraphicChart.LightBlue.getColor());
		pane.add(averageInfoLabel);

		// STOP 2
		final JLabel resultTotalTitleLabelStop2 =  new JLabel(STOP2_MODE);
		resultTotalAverageLabelStop2 = new JLabel("");
		resultTotalAverageLabelStop2.setForeground(STGraphicChart.LightBlue.getColor());
		resultTotalAverageLabelStop2.setFont(CommonConstants.DEFAULT_BOLD_FONT);
		pane.add(resultTotalTitleLabelStop2);
		pane.add(resultTotalAverageLabelStop2);

		// STOP 1
		final JLabel resultTotalTitleLabelStop1 =  new JLabel(STOP1_MODE);
		resultTotalAverageLabelStop1 = new JLabel("");
		resultTotalAverageLabelStop1.setForeground(STGraphicChart.LightBlue.getColor());
		resultTotalAverageLabelStop1.setFont(CommonConstants.DEFAULT_BOLD_FONT);
		pane.add(resultTotalTitleLabelStop1);
		pane.add(resultTotalAverageLabelStop1);


		// STOP 0
		final JLabel resultTotalTitleLabelStop0 =  new JLabel(STOP0_MODE);
		resultTotalAverageLabelStop0 = new JLabel("");
		resultTotalAverageLabelStop0.setForeground(STGraphicChart.LightBlue.getColor());
		resultTotalAverageLabelStop0.setFont(CommonConstants.DEFAULT_BOLD_FONT);
		pane.add(resultTotalTitleLabelStop0);
		pane.add(resultTotalAverageLabelStop0);



		/**
		 * Peak Consumption
		 */
		final JLabel resultPeakTitleLabel = new JLabel(
				PEAK_CONSUMPTION );

		resultTotalPeakLabel =  new JLabel();
		resultTotalPeakLabel.setForeground(STGraphicChart.LightBlue.getColor());
		pane.add(resultPeakTitleLabel);
		pane.add(resultTotalPeakLabel);

		/**
		 * NOTE & other infos
		 */

		final JLabel infoTitleLabel = new JLabel(PowerMsg.get().INFO_NOTES_PANEL );
		infoTitleLabel.setForeground(STGraphicChart.DarkBlue.getColor());
		pane.add(infoTitleLabel);
		pane.add(new JLabel());

		/**
		 * INFO VDD WITH SMPS
		 */
		final JLabel vddWithSmpsTitleLabel = new JLabel( NOTE_MARKER + VDD_SUPPORTED_WITH_SMPS_STRING);
		// Starts with the 0 dBm list, matching the Min default.
		infoVddWithSmpsLabel = new JLabel(VDD_SUPPORTED_WITH_SMPS_LOW_POWER_LEVEL);
		pane.add(vddWithSmpsTitleLabel);
		pane.add(infoVddWithSmpsLabel);

		/**
		 * INFO VDD WITHOUT SMPS 
		 */
		final JLabel vddWithoutSmpsTitleLabel = new JLabel(NOTE_MARKER + VDD_SUPPORTED_WITHOUT_SMPS_STRING);
		final JLabel infoVddWithoutSmpsLabel = new JLabel(VDD_SUPPORTED_WITHOUT_SMPS);
		pane.add(vddWithoutSmpsTitleLabel);
		pane.add(infoVddWithoutSmpsLabel);

		/**
		 * INFO POWER RANGE 
		 */
		final JLabel infoPowerRangeTitleLabel = new JLabel(NOTE_MARKER + POWER_RANGE);
		final JLabel infoPowerRangeLabel = new JLabel(POWER_RANGE_VALUE);
		pane.add(infoPowerRangeTitleLabel);
		pane.add(infoPowerRangeLabel);


		/**
		 * INFO PHY LINK RATE
		 */
		final JLabel infoPhyTitleLabel = new JLabel(NOTE_MARKER + RFPHY_RATE);
		final JLabel infoPhyLabel = new JLabel(RFPHY_RATE_VALUE);
		pane.add(infoPhyTitleLabel);
		pane.add(infoPhyLabel);

		/**
		 * INFO CALCULATION PRECISION
		 */
		final JLabel infoPrecisionTitleLabel = new JLabel(NOTE_MARKER + PRECISION);
		final JLabel infoPrecisionLabel = new JLabel(PRECISION_VALUE);
		pane.add(infoPrecisionTitleLabel);
		pane.add(infoPrecisionLabel);

		/**
		 * INFO CHANNEL
		 */
		channelTitleLabel = new JLabel();
		infoChannelLabel = new JLabel();
		pane.add(channelTitleLabel);
		pane.add(infoChannelLabel);
		// Selecting index 1 fires the mode listener, which runs changeBleMode and a full
		// computation. That path writes to the payload, channel and result labels, so this call
		// must stay after all of them are created.
		modeComboBox.setSelectedIndex(1);// initial selection so the pane opens with the default settings


		pane.setVisible(true);
		// Set only once the whole pane exists; from here on a VDD change also recomputes the
		// consumption.
		paneBuilt = true;

	}


	/**
	 * Used to create the field for the connection interval 
	 */
	private void createConnectionIntervalField() {

		final JLabel connectionIntervalLabel = new JLabel("Connection Interval (ms)");
		pane.add(connectionIntervalLabel);

		double min =7.5;
		double max =4000;
		double step=0.5;
		double value=1000;

		// All four numbers are doubles, so the model holds Double values. The listener's (double)
		// cast needs that and would throw ClassCastException with Integer values. The range is 7.5
		// to 4000 ms in 0.5 ms steps, with a default of 1000.
		connectionIntervalModel = new SpinnerNumberModel(value, min, max, step);
		connectionIntervalSpinner = new JSpinner(connectionIntervalModel);
		connectionIntervalSpinner.addChangeListener(listenerConnectionIntervalSpinner);
		pane.add(connectionIntervalSpinner);

		/* Set on Pane variable the default value */
		connectionIntervalValue = value;
	}

	/**
	 * listener for the combo box of power level
	 */
	private ItemListener listenerForPowerLevelComboBox = new ItemListener() {
		@Override
		public void itemStateChanged(final ItemEvent event) {

			// Swing also sends DESELECTED for the previous item. Only SELECTED is handled, so each
			// change is processed once.
			if(event.getStateChange() == ItemEvent.SELECTED) {

				updatePowerLevelSelection(event.getItem().toString());
			}
		}
	};
	/**
	 * listener for the combo box of BLE mode
	 */
	private ItemListener listenerForBleModeComboBox = new ItemListener() {
		@Override
		public void itemStateChanged(final ItemEvent event) {

			// Only SELECTED is handled, so a mode switch computes once, not again for the
			// deselected item.
			if(event.getStateChange() == ItemEvent.SELECTED) {

				changeBleMode(event.getItem().toString());
			}
		}
	};

	/**
	 * Used for change listener for connection interval spinner
	 */
	private ChangeListener listenerConnectionIntervalSpinner = new ChangeListener() {		
		@Override
		public void stateChanged(ChangeEvent event) {

			/* Update variable on Pane */
			connectionIntervalValue =(double) connectionIntervalSpinner.getModel().getValue();

			/* Compute consumption */
			computeBleConsumption();			
		}
	};

	/**
	 * This function handles the Data Byte listener and Update the consumption
	 */
	private ChangeListener listenerForPayloadSpinner = new ChangeListener() {
		@Override
		public void stateChanged(final ChangeEvent e) {

			txPayloadValue = (int) payloadSpinner.getModel().getValue();

			computeBleConsumption();
		}
	};
	/**
	 *  This function creates payload size field and adds the listener for field
	 */
	private void createPayloadField() {
		payloadLabel = new JLabel();
		pane.add(payloadLabel);
		// The no-arg model starts at Integer 0 with no maximum, below the minimum of 6, until
		// setPayloadField sets the mode's maximum and value. The payload listener's (int) cast
		// needs the values to stay Integer.
		payloadModel = new SpinnerNumberModel();
		payloadModel.setMinimum(6);
		payloadSpinner = new JSpinner(payloadModel);
		// The listener is on the model, so programmatic setValue calls (setPayloadField,
		// updateOnTxPayloadValueChange) also update txPayloadValue and recompute.
		payloadModel.addChangeListener(listenerForPayloadSpinner);
		pane.add(payloadSpinner);

	}

	/**
	 * This function initialize the payload field according to BLE modes	
	 * @param ble
	 */
	private void setPayloadField(Ble ble) {

		payloadLabel.setText(ble.getPayLoadLabel());
		payloadModel.setMaximum(ble.getMaxPayload());
		// Every mode change resets the payload to the minimum of 6. If it was already 6, no change
		// event fires and txPayloadValue keeps its value.
		payloadModel.setValue(6);

	}
}
