package com.st.microxplorer.plugins.power.gui.stepdialog;

import java.util.List;
import java.util.Set;

/**
 * A closed step dialog: whether the user confirmed it, the sizes to reopen the next one, and the
 * step it describes (what StepFactory reads to build the step).
 */
public interface IStepDialog {

	/**
	 * @return true when the user confirmed the step
	 */
	boolean getAddFlag();

	/**
	 * @return left panel width, left panel height, right panel width, right panel height
	 */
	int[] getSizes();

	/**
	 * @return the power mode
	 */
	String getModeName();

	/**
	 * @return the Vdd (V)
	 */
	Float getVdd();

	/**
	 * @return the range (voltage scaling)
	 */
	String getVcoreRange();

	/**
	 * @return the memory the CPU fetches from
	 */
	String getMemoryName();

	/**
	 * @return the CPU frequency text, e.g. "48 MHz" ("64000000 Hz" for a user frequency)
	 */
	String getCpuFreq();

	/**
	 * @return the oscillator
	 */
	String getOscillatorName();

	/**
	 * @return the oscillator frequency text, e.g. "8 MHz"
	 */
	String getOscillatorFreq();

	/**
	 * @return the checked peripherals
	 */
	List<String> getPeripherChecked();

	/**
	 * @return the extra consumption text, e.g. "1.5 mA"
	 */
	String getUserConsumption();

	/**
	 * @return the step's average current text, e.g. "5.6 mA"
	 */
	String getAverageCurrent();

	/**
	 * @return the duration text, e.g. "10 ms"
	 */
	String getDuration();

	/**
	 * @return the voltage source
	 */
	String getVoltageSource();

	/**
	 * @return the Ta max text (the wattage text on STM32MP1)
	 */
	String getTaMax();

	/**
	 * @return the category of the use case, "Interpolation" for a user frequency
	 */
	String getCategory();

	/**
	 * @return the SMPS mode of the step, PowerSmps.NOT_USED_MODE without SMPS
	 */
	String getSmpsMode();

	/**
	 * @return the modes of the three power domains, null on MCUs without power domains
	 */
	List<String> getSelectedDomains();

	/**
	 * @return the CPU2 frequency text, "" when there is none
	 */
	String getCpu2Freq();

	/**
	 * @return the peripherals allocated to core 1, null on single-core MCUs
	 */
	Set<String> getCore1PeripheralsSet();

	/**
	 * @return the peripherals allocated to core 2, null on single-core MCUs
	 */
	Set<String> getCore2PeripheralsSet();

	/**
	 * @return the secondary current text (STM32MP1)
	 */
	String getSecondaryIddString();
}
