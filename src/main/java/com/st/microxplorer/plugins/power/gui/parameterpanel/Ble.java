package com.st.microxplorer.plugins.power.gui.parameterpanel;

import com.st.microxplorer.plugins.power.PowerMsg;

/**
 * Describes one BLE mode for the BLE pane: its channels (advertising modes only), its maximum
 * payload and the label of the payload field.
 */
public class Ble {
	/**
	 * channel information, e.g. "3 channels"
	 */
	private final String channelInfo;
	/**
	 * channel title, e.g. "Advertising Channels"
	 */
	private final String channelTitle;
	/**
	 * maximum payload (bytes)
	 */
	private final int maxPayload;
	/**
	 * label of the payload field
	 */
	private final String payLoadLabel;

	/**
	 * A mode with channels (advertising modes)
	 * @param channelInfo channel information, e.g. "3 channels"
	 * @param channelTitle channel title, e.g. "Advertising Channels"
	 * @param maxPayload maximum payload (bytes)
	 * @param mode BLE mode described (not kept: the pane holds one Ble per mode)
	 * @param payLoadLabel label of the payload field
	 */
	public Ble(String channelInfo, String channelTitle, int maxPayload, String mode, String payLoadLabel) {
		this.channelInfo = channelInfo;
		this.channelTitle = channelTitle;
		this.maxPayload = maxPayload;
		this.payLoadLabel = payLoadLabel;
	}

	/**
	 * A mode without channel information (connected modes)
	 * @param maxPayload maximum payload (bytes)
	 * @param mode BLE mode described
	 * @param payLoadLabel label of the payload field
	 */
	public Ble(int maxPayload, String mode, String payLoadLabel) {
		this("", "", maxPayload, mode, payLoadLabel);
	}

	/**
	 * @return the title of the BLE pane, "BLE Configuration"
	 */
	public String getBleConfigurationName() {
		return "BLE " + PowerMsg.get().CONFIGURATION;
	}

	/**
	 * @return the label of the BLE mode field, "Mode"
	 */
	public String getBleModeName() {
		return PowerMsg.get().MODE;
	}

	/**
	 * @return the channel title, "" for the connected modes
	 */
	public String getChannelTitle() {
		return channelTitle;
	}

	/**
	 * @return the channel information, "" for the connected modes
	 */
	public String getChannelInfo() {
		return channelInfo;
	}

	/**
	 * @return the label of the payload field
	 */
	public String getPayLoadLabel() {
		return payLoadLabel;
	}

	/**
	 * @return the maximum payload (bytes)
	 */
	public int getMaxPayload() {
		return maxPayload;
	}
}
