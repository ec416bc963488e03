package com.st.microxplorer.plugins.power.gui.stepdialog;

import com.st.components.swing.SpringUtilities;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.api.APISeries;
import com.st.microxplorer.plugins.power.api.AllSeriesSeries;
import com.st.microxplorer.plugins.power.api.SmpsMode;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.DbException;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;

/**
 * SMPS part of the step dialog: the SMPS mode of the step, among the SMPS modes of the series, and
 * the step current without peripherals once converted through the SMPS.
 */
public class PowerStepDialogSmps {

	private final JPanel panel;
	private final JComboBox<String> smpsModeBox;
	private final JTextField consumptionValue;

	/**
	 * @param latestSmpsMode SMPS mode of the previous step, "" when there is none
	 * @param checkerEnabled true when the SMPS transitions checker is on: only the SMPS modes
	 *            allowed after latestSmpsMode are offered
	 * @param onModeChange run after the user chose another SMPS mode
	 */
	PowerStepDialogSmps(String latestSmpsMode, boolean checkerEnabled, final Runnable onModeChange) {
		smpsModeBox = new JComboBox<>();
		smpsModeBox.setName("SMPS_MODE_BOX");

		if (PowerSmps.getPowerSmps().isUsed()) {
			for (String mode : getSmpsModes(latestSmpsMode, checkerEnabled)) {
				smpsModeBox.addItem(mode);
			}
		}

		// Without SMPS, or without an SMPS mode allowed, the step does not use the SMPS.
		if (smpsModeBox.getItemCount() == 0) {
			smpsModeBox.addItem(PowerSmps.NOT_USED_MODE);
			smpsModeBox.setEnabled(false);
		}

		PowerSmps.getPowerSmps().setMode((String) smpsModeBox.getSelectedItem());
		GraphicalSetting.setComboxColor(smpsModeBox);
		smpsModeBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				if (event.getStateChange() == ItemEvent.SELECTED) {
					PowerSmps.getPowerSmps().setMode((String) event.getItem());
					onModeChange.run();
				}
			}
		});

		consumptionValue = new JTextField();
		consumptionValue.setEditable(false);
		GraphicalSetting.setPlainFont(consumptionValue);

		TitledBorder border = BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor()),
				PowerMsg.get().STEP_SMPS_BORDER_TITLE);
		GraphicalSetting.setPlainFontBorder(border);

		panel = new JPanel(new SpringLayout());
		panel.setBorder(border);
		panel.add(GraphicalSetting.createPlainFontLeadingLabel(PowerMsg.get().SMPS_MODE_LABEL));
		panel.add(smpsModeBox);
		panel.add(GraphicalSetting.createPlainFontLeadingLabel(PowerMsg.get().STEP_CURRENT_WITH_SMPS_LABEL));
		panel.add(consumptionValue);
		SpringUtilities.makeCompactGrid(panel, 2, 2, 6, 6, 6, 3);
	}

	/**
	 * The SMPS modes of the series, or with the checker on those allowed after the previous step's
	 * SMPS mode.
	 */
	private static List<String> getSmpsModes(String latestSmpsMode, boolean checkerEnabled) {
		List<String> modes = new ArrayList<>();

		try {
			APISeries apiSeries = new APISeries();
			apiSeries.loadAllSeries(SharedServices.getPowerDbFolderPath() + "series.xml");
			AllSeriesSeries series = apiSeries.getSeriesData(PowerInfo.getPowerInfo().getSeries(),
					"//AllSeries/Series");

			for (SmpsMode smpsMode : series.getSmpsModes()) {
				if (checkerEnabled && !latestSmpsMode.isEmpty()) {
					if (smpsMode.getName().equals(latestSmpsMode)) {
						for (SmpsMode next : smpsMode.getNextModes()) {
							modes.add(next.getName());
						}
					}
				} else {
					modes.add(smpsMode.getName());
				}
			}
		} catch (DbException | FileNotFoundException e) {
			Traces.exceptionTrace("[PowerStepDialogSmps/getSmpsModes] " + e.getMessage());
		}

		return modes;
	}

	/**
	 * @return the panel to show in the step dialog
	 */
	JPanel getPanel() {
		return panel;
	}

	/**
	 * @return the SMPS mode chosen for the step
	 */
	String getSmpsMode() {
		return (String) smpsModeBox.getSelectedItem();
	}

	/**
	 * @param smpsMode SMPS mode of the edited step, kept only when it is offered
	 */
	void setSmpsMode(String smpsMode) {
		smpsModeBox.setSelectedItem(smpsMode);
	}

	/**
	 * Shows the current without peripherals of the computed step through the SMPS, or clears it
	 * when the step does not use the SMPS.
	 *
	 * @param vcoreRange range of the step
	 */
	void updateConsumption(String vcoreRange) {
		PowerSmps powerSmps = PowerSmps.getPowerSmps();

		if (powerSmps.isUsed() && !powerSmps.getMode().equals(PowerSmps.NOT_USED_MODE)) {
			consumptionValue.setText(ConversionUnit.consumptionStringConversion(
					powerSmps.computeStepConsumptionWithSmpsWithoutPeripherals(powerSmps.getConsumptionWithoutSmps(),
							vcoreRange)));
		} else {
			consumptionValue.setText("");
		}
	}
}
