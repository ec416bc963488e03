package com.st.microxplorer.plugins.power.gui.stepdialog;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;

import java.awt.Frame;
import java.util.List;

/**
 * Opens the step dialog of the current MCU: PowerStepDialogH7 for STM32H7 and STM32MP1,
 * PowerStepDialog for the other series.
 */
public class PowerStepDialogFactory {

	/**
	 * Private constructor to avoid instantiation
	 */
	private PowerStepDialogFactory() {
		throw new AssertionError();
	}

	/**
	 * Shows the modal dialog for a new step; returns once it is closed.
	 *
	 * @see PowerStepDialog#PowerStepDialog(Frame, int[], String, String, boolean, String, String, String, String,
	 *      boolean)
	 */
	public static IStepDialog getStepDialog(Frame parent, int[] initialFrameSize, String computeString,
			String addString, boolean useCases, String formerMode, String formerRange, String formerAnalog,
			String latestSmpsMode, boolean showSmps) {
		PowerStepDialog dialog;

		if (isPowerDomainsSeries()) {
			dialog = new PowerStepDialogH7(parent, initialFrameSize, computeString, addString, useCases, formerMode,
					formerRange, formerAnalog, latestSmpsMode, showSmps);
		} else {
			dialog = new PowerStepDialog(parent, initialFrameSize, computeString, addString, useCases, formerMode,
					formerRange, formerAnalog, latestSmpsMode, showSmps);
		}

		dialog.setVisible(true);
		return dialog;
	}

	/**
	 * Shows the modal dialog filled from the row of a step to edit or duplicate; returns once it is
	 * closed.
	 *
	 * @see PowerStepDialog#PowerStepDialog(Frame, List, int[], String, String, boolean, String, String, String,
	 *      String, boolean)
	 */
	public static IStepDialog getStepDialog(Frame parent, List<String> properties, int[] initialFrameSize,
			String computeString, String addString, boolean useCases, String formerMode, String formerRange,
			String formerAnalog, String latestSmpsMode, boolean showSmps) {
		PowerStepDialog dialog;

		if (isPowerDomainsSeries()) {
			dialog = new PowerStepDialogH7(parent, properties, initialFrameSize, computeString, addString, useCases,
					formerMode, formerRange, formerAnalog, latestSmpsMode, showSmps);
		} else {
			dialog = new PowerStepDialog(parent, properties, initialFrameSize, computeString, addString, useCases,
					formerMode, formerRange, formerAnalog, latestSmpsMode, showSmps);
		}

		dialog.setVisible(true);
		return dialog;
	}

	private static boolean isPowerDomainsSeries() {
		String series = PowerInfo.getPowerInfo().getSeries();
		return series.equals("STM32H7") || series.equals("STM32MP1");
	}
}
