package com.st.microxplorer.plugins.power.gui.stepdialog.peripherals;

import com.st.microxplorer.plugins.power.util.GraphicalSetting;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * One power domain of the peripheral allocation: a titled panel holding its cores.
 */
public class Domain {
	private final JPanel panel;
	private final List<Core> cores = new ArrayList<>();
	private boolean enabled = true;

	/**
	 * @param name panel title
	 * @param number domain number, 1 to 3 (gives the colour)
	 */
	public Domain(String name, int number) {
		Color color;

		switch (number) {
		case 2:
			color = GraphicalSetting.getDomain2Color();
			break;
		case 3:
			color = GraphicalSetting.getDomain3Color();
			break;
		default:
			color = GraphicalSetting.getDomain1Color();
		}

		TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color), name);
		GraphicalSetting.setPlainFontBorder(border);

		panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		panel.setBorder(border);
	}

	/**
	 * @param core core added to the domain panel
	 */
	public void addCore(Core core) {
		cores.add(core);
		panel.add(core.getPanel());
	}

	/**
	 * @return the domain's cores, in the order they were added
	 */
	public List<Core> getCores() {
		return cores;
	}

	/**
	 * @return the domain panel
	 */
	public JPanel getPanel() {
		return panel;
	}

	/**
	 * @return false when the domain does not run, so its peripherals cannot move
	 */
	public boolean isEnabled() {
		return enabled;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
