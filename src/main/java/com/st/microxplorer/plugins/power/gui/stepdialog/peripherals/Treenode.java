package com.st.microxplorer.plugins.power.gui.stepdialog.peripherals;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of the peripheral tree: a root node (a power domain, or all the peripherals) or a
 * peripheral with its check box.
 */
public class Treenode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	private final String name;
	private String consumptionText = "";
	private boolean checked;
	private boolean pinout;
	private boolean enabled = true;

	/**
	 * @param name peripheral name, or title of a root node
	 */
	public Treenode(String name) {
		super(name);
		this.name = name;
	}

	/**
	 * @return the peripheral name, or the title of a root node
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return true when the peripheral is checked
	 */
	public boolean isChecked() {
		return checked;
	}

	void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * @return true when the project's pinout uses the peripheral (shown in green)
	 */
	public boolean isPinout() {
		return pinout;
	}

	void setPinout(boolean pinout) {
		this.pinout = pinout;
	}

	/**
	 * @return false for a root node whose peripherals cannot be checked (domain not running)
	 */
	public boolean isEnabled() {
		return enabled;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return the consumption shown next to the peripheral, e.g. "1.5 µA/MHz"
	 */
	public String getConsumptionText() {
		return consumptionText;
	}

	void setConsumptionText(String consumptionText) {
		this.consumptionText = consumptionText;
	}
}
