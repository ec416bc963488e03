package com.st.microxplorer.plugins.power.gui.stepdialog.peripherals;

import com.st.microxplorer.plugins.power.api.APIPeripherals;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.DbException;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;

import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Peripheral services of the step dialog: the peripheral data of the current MCU, the current of
 * the checked peripherals, and the peripherals of the core panels (listing, moving).
 */
public class PeripheralService {
	private static final String PERIPHERALS_FOLDER = "peripherals";
	private static final String PERIPHERALS_FILE_EXTENSION = ".csv";

	private static APIPeripherals peripheralData;
	private static String peripheralDataMcu;

	/**
	 * The peripheral data of the current MCU (PowerInfo), loaded on first use after an MCU change.
	 * An MCU without data file gives empty data.
	 *
	 * @return the peripheral data
	 */
	public static synchronized APIPeripherals getPeripheralData() {
		String mcu = PowerInfo.getPowerInfo().getMcu();

		if (peripheralData == null || !mcu.equals(peripheralDataMcu)) {
			peripheralData = new APIPeripherals();
			peripheralDataMcu = mcu;
			String fileName = SharedServices.getPowerDbFolderPath() + PERIPHERALS_FOLDER + File.separator + mcu
					+ PERIPHERALS_FILE_EXTENSION;

			try {
				peripheralData.loadPeripherals(fileName);
			} catch (DbException | FileNotFoundException e) {
				Traces.exceptionTrace("[PeripheralService/getPeripheralData] " + e);
			}
		}

		return peripheralData;
	}

	/**
	 * @param peripherals checked peripherals
	 * @param mode power mode of the step
	 * @param range voltage range of the step
	 * @param cpuFreq CPU frequency text, e.g. "48 MHz"; "" or null counts as 0
	 * @return the digital current of the peripherals (nA)
	 */
	public float computeDigitalConsumption(Collection<String> peripherals, String mode, String range, String cpuFreq) {
		float cpuFreqValue = 0.0F;

		if (cpuFreq != null && !cpuFreq.isEmpty()) {
			cpuFreqValue = ConversionUnit.frequencyFloatConversion(cpuFreq);
		}

		return getPeripheralData().getDigitalConsumption(peripherals, mode, range, cpuFreqValue);
	}

	/**
	 * @param peripherals checked peripherals
	 * @param mode power mode of the step
	 * @param range voltage range of the step
	 * @param vdd Vdd of the step; null takes the Vdd of the data figures
	 * @return the analog current of the peripherals (nA)
	 */
	public float computeAnalogConsumption(Collection<String> peripherals, String mode, String range, Float vdd) {
		float vddValue = APIPeripherals.REFERENCE_VDD;

		if (vdd != null) {
			vddValue = vdd;
		}

		return getPeripheralData().getAnalogConsumption(peripherals, mode, range, vddValue);
	}

	/**
	 * @param corePanel panel of a core (Core.getPanel())
	 * @return the peripherals allocated to the core
	 */
	public Collection<String> getPeripherals(JPanel corePanel) {
		List<String> peripherals = new ArrayList<>();

		for (Component component : corePanel.getComponents()) {
			peripherals.add(((JLabel) component).getText());
		}

		return peripherals;
	}

	/**
	 * Moves the given peripherals to core coreIndex: in each domain, or between the origin core
	 * (0) and the destination core (1) without domains.
	 *
	 * @param peripherals peripherals to move
	 * @param control the allocation panels
	 * @param coreIndex index of the destination core
	 */
	public void switchPeripherals(Set<String> peripherals, EnabledPeripheralsControl control, int coreIndex) {
		for (List<Core> cores : control.getCoreGroups()) {
			Core destination = cores.get(coreIndex);

			for (Core core : cores) {
				if (core != destination) {
					for (Component component : core.getPanel().getComponents()) {
						JLabel label = (JLabel) component;

						if (peripherals.contains(label.getText())) {
							movePeripheral(label, core, destination);
						}
					}
				}
			}
		}
	}

	/**
	 * @param label bubble label of the peripheral
	 * @param origin core holding the label
	 * @param destination core receiving it
	 */
	public void movePeripheral(JLabel label, Core origin, Core destination) {
		Traces.debugTrace("[PeripheralService/movePeripheral] " + label.getText() + " to " + destination.getName());

		origin.getPanel().remove(label);
		destination.getPanel().add(label);
		GraphicalSetting.setBubbleLabelColorInDestinationCore(destination, label);

		origin.getPanel().revalidate();
		origin.getPanel().repaint();
		destination.getPanel().revalidate();
		destination.getPanel().repaint();
	}
}
