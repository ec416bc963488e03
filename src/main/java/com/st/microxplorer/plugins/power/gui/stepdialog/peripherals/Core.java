package com.st.microxplorer.plugins.power.gui.stepdialog.peripherals;

import com.st.microxplorer.plugins.power.util.GraphicalSetting;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * One core of the peripheral allocation: a titled panel holding the bubble labels of the
 * peripherals allocated to the core.
 */
public class Core {
	private final String name;
	private final JPanel panel;

	/**
	 * @param name core name, GraphicalSetting.getCore1Name() or getCore2Name()
	 * @param width panel width
	 * @param height panel height
	 */
	public Core(String name, int width, int height) {
		this.name = name;

		Color color;

		if (GraphicalSetting.getCore1Name().equals(name)) {
			color = GraphicalSetting.getCore1Color();
		} else {
			color = GraphicalSetting.getCore2Color();
		}

		TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color), name);
		GraphicalSetting.setPlainFontBorder(border);

		panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
		panel.setBorder(border);
		panel.setPreferredSize(new Dimension(width, height));
	}

	/**
	 * @return the core name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the panel holding the peripheral labels
	 */
	public JPanel getPanel() {
		return panel;
	}
}
