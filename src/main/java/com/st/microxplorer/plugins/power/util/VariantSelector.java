package com.st.microxplorer.plugins.power.util;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;

/**
 * Variant of the step dialog layout for the current MCU
 */
public class VariantSelector {

	/**
	 * Private constructor to avoid instantiation
	 */
	private VariantSelector() {
		throw new AssertionError();
	}

	/**
	 * Get the variant of the current MCU
	 *
	 * @return 1 power domains and single core, 2 power domains and multicore, 3 multicore without
	 *         power domains, 4 single core without power domains
	 */
	public static int getVariant() {
		PowerInfo powerInfo = PowerInfo.getPowerInfo();

		if (powerInfo.isPowerDomainsMcuType()) {
			return powerInfo.isDualcoreMcuType() ? 2 : 1;
		}

		return powerInfo.isDualcoreMcuType() ? 3 : 4;
	}
}
