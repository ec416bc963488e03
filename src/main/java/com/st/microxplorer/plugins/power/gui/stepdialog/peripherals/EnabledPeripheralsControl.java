package com.st.microxplorer.plugins.power.gui.stepdialog.peripherals;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.plugins.power.util.VariantSelector;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Panels of the enabled peripherals: per domain on MCUs with power domains (one core per domain
 * on single core, two on dual core), or an origin and a destination core on dual core without
 * domains. Each enabled peripheral is a bubble label, first in the first core of its domain; on
 * dual core a click moves it to the other core. Empty on single core without domains.
 */
public class EnabledPeripheralsControl extends JPanel {
	private static final long serialVersionUID = 1L;

	private final PeripheralService peripheralService;
	private final int variant;
	private final List<Domain> domains = new ArrayList<>();
	private Core originCore;
	private Core destinationCore;
	private List<List<String>> enabledPeripherals = new ArrayList<>();

	/**
	 * Builds the panels of the current MCU's variant (VariantSelector).
	 *
	 * @param peripheralService moves the peripherals between cores
	 */
	public EnabledPeripheralsControl(PeripheralService peripheralService) {
		this.peripheralService = peripheralService;
		variant = VariantSelector.getVariant();

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		switch (variant) {
		case 1:
		case 2:
			for (int number = 1; number <= 3; number++) {
				Domain domain = new Domain(String.format(PowerMsg.get().DOMAIN_PERIPHERALS, number), number);
				int height = GraphicalSetting.getdomainCorePanelHeight(number);

				if (variant == 1) {
					domain.addCore(new Core(GraphicalSetting.getCore1Name(), GraphicalSetting.getDomainPanelWidth(),
							height));
				} else {
					domain.addCore(new Core(GraphicalSetting.getCore1Name(), GraphicalSetting.getCorePanelWidth(),
							height));
					domain.addCore(new Core(GraphicalSetting.getCore2Name(), GraphicalSetting.getCorePanelWidth(),
							height));
				}

				domains.add(domain);
				add(domain.getPanel());
			}
			break;
		case 3:
			originCore = new Core(GraphicalSetting.getCore1Name(), GraphicalSetting.getCorePanelWidth(),
					GraphicalSetting.getdomainCorePanelHeight(1));
			destinationCore = new Core(GraphicalSetting.getCore2Name(), GraphicalSetting.getCorePanelWidth(),
					GraphicalSetting.getdomainCorePanelHeight(1));

			JPanel coresPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
			coresPanel.add(originCore.getPanel());
			coresPanel.add(destinationCore.getPanel());
			add(coresPanel);
			break;
		default:
			return;
		}

		TitledBorder border = BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor()),
				PowerMsg.get().ENABLED_PERIPHERALS_PANEL);
		GraphicalSetting.setPlainFontBorder(border);
		setBorder(border);
	}

	/**
	 * Enables or disables a domain panel: the peripherals of a disabled domain cannot move.
	 *
	 * @param enabled false when the domain does not run
	 * @param domainIndex domain index, 0 to 2
	 */
	public void setDomainState(boolean enabled, int domainIndex) {
		Domain domain = domains.get(domainIndex);
		domain.setEnabled(enabled);
		domain.getPanel().setEnabled(enabled);

		for (Core core : domain.getCores()) {
			core.getPanel().setEnabled(enabled);

			for (Component label : core.getPanel().getComponents()) {
				label.setEnabled(enabled);
			}
		}
	}

	/**
	 * @return the domain panels (none without power domains)
	 */
	public List<Domain> getDomains() {
		return domains;
	}

	/**
	 * @return the origin core on dual core without domains, null otherwise
	 */
	public Core getOriginCoreWithoutDomain() {
		return originCore;
	}

	/**
	 * @return the destination core on dual core without domains, null otherwise
	 */
	public Core getDestinationCoreWithoutDomain() {
		return destinationCore;
	}

	/**
	 * Puts every enabled peripheral back in the first core of its domain; the peripherals of the
	 * disabled domains are dropped from the panels.
	 */
	public void cleanEnabledPeripherals() {
		Traces.debugTrace("[EnabledPeripheralsControl/cleanEnabledPeripherals]");

		List<List<Core>> coreGroups = getCoreGroups();

		for (int index = 0; index < coreGroups.size(); index++) {
			for (Core core : coreGroups.get(index)) {
				core.getPanel().removeAll();
			}

			if (domains.isEmpty() || domains.get(index).isEnabled()) {
				for (String peripheral : getEnabledPeripherals(index)) {
					addPeripheral(peripheral, index, coreGroups.get(index).get(0));
				}
			}
		}

		revalidate();
		repaint();
	}

	/**
	 * Shows the checked peripherals of the tree: removes the labels of the peripherals no longer
	 * checked and adds the newly checked ones in the first core of their domain. The others keep
	 * their core.
	 *
	 * @param peripheralsPerDomain checked peripherals under each root node of the tree
	 */
	public void updateEnabledPeripherals(List<List<String>> peripheralsPerDomain) {
		enabledPeripherals = peripheralsPerDomain;
		List<List<Core>> coreGroups = getCoreGroups();

		for (int index = 0; index < coreGroups.size(); index++) {
			List<String> peripherals = getEnabledPeripherals(index);
			List<String> shown = new ArrayList<>();

			for (Core core : coreGroups.get(index)) {
				for (Component component : core.getPanel().getComponents()) {
					String peripheral = ((JLabel) component).getText();

					if (peripherals.contains(peripheral)) {
						shown.add(peripheral);
					} else {
						core.getPanel().remove(component);
					}
				}
			}

			for (String peripheral : peripherals) {
				if (!shown.contains(peripheral)) {
					addPeripheral(peripheral, index, coreGroups.get(index).get(0));
				}
			}
		}

		revalidate();
		repaint();
	}

	/**
	 * @return the cores of each domain, or the origin and destination cores without domains
	 */
	List<List<Core>> getCoreGroups() {
		List<List<Core>> coreGroups = new ArrayList<>();

		for (Domain domain : domains) {
			coreGroups.add(domain.getCores());
		}

		if (originCore != null) {
			coreGroups.add(Arrays.asList(originCore, destinationCore));
		}

		return coreGroups;
	}

	private List<String> getEnabledPeripherals(int index) {
		if (index < enabledPeripherals.size()) {
			return enabledPeripherals.get(index);
		}

		return Collections.emptyList();
	}

	private void addPeripheral(String peripheral, final int index, Core core) {
		final JLabel label = GraphicalSetting.getBubbleLabel(peripheral);

		if (variant == 1) {
			GraphicalSetting.setBubbleLabelColorWithDomainColor(index + 1, label);
		} else {
			GraphicalSetting.setBubbleLabelColorInDestinationCore(core, label);
			label.setToolTipText(PowerMsg.get().MOVE_PERIPHERAL_TOOLTIP);
			label.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (label.isEnabled()) {
						List<Core> cores = getCoreGroups().get(index);
						Core origin = cores.get(0);
						Core destination = cores.get(1);

						if (label.getParent() == destination.getPanel()) {
							origin = cores.get(1);
							destination = cores.get(0);
						}

						peripheralService.movePeripheral(label, origin, destination);
					}
				}
			});
		}

		label.setEnabled(core.getPanel().isEnabled());
		core.getPanel().add(label);
	}
}
