package com.st.microxplorer.plugins.power.gui.stepdialog.peripherals;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.api.APIPeripherals;
import com.st.microxplorer.plugins.power.api.DieConsumption;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.CommonConstants;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.Traces;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Peripheral tree of the step dialog: the peripherals that have a consumption at the step's mode
 * and range, with check boxes, under one root node per power domain (D1, D2, D3) on MCUs with
 * power domains, under a single root node otherwise. The peripherals that the project's pinout
 * uses are shown in green. The checked peripherals are shown in the enabled peripherals panels.
 */
public class PeripheralTreeView extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final int NUMBER_OF_DOMAINS = 3;

	private final EnabledPeripheralsControl enabledPeripheralsControl;
	private final List<Treenode> rootNodes = new ArrayList<>();
	private final DefaultTreeModel model;
	private final JTree tree;
	private final List<ActionListener> checkListeners = new ArrayList<>();
	private boolean editable = true;

	/**
	 * @param enabledPeripheralsControl panels that show the checked peripherals
	 */
	public PeripheralTreeView(EnabledPeripheralsControl enabledPeripheralsControl) {
		this.enabledPeripheralsControl = enabledPeripheralsControl;

		Treenode root = new Treenode(PowerMsg.get().PERIPHERALS);

		if (PowerInfo.getPowerInfo().isPowerDomainsMcuType()) {
			for (int number = 1; number <= NUMBER_OF_DOMAINS; number++) {
				rootNodes.add(new Treenode(String.format(PowerMsg.get().DOMAIN_PERIPHERALS, number)));
			}
		} else {
			rootNodes.add(new Treenode(PowerMsg.get().PERIPHERALS));
		}

		for (Treenode rootNode : rootNodes) {
			root.add(rootNode);
		}

		model = new DefaultTreeModel(root);
		tree = new JTree(model);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new PeripheralRenderer());
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());

				if (path != null) {
					toggle((Treenode) path.getLastPathComponent());
				}
			}
		});

		setLayout(new BorderLayout());
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	/**
	 * @param listener told (action command: the peripheral name) when the user checks or unchecks
	 *                 a peripheral; not for the changes made through the methods of this class
	 */
	public void addCheckListener(ActionListener listener) {
		checkListeners.add(listener);
	}

	/**
	 * @param editable false to ignore the clicks on the check boxes
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Lists the peripherals that have a consumption at this mode and range, with their figure; the
	 * peripherals still listed keep their check.
	 *
	 * @param mode power mode, null for none (empty tree)
	 * @param range voltage range; "" or null lists only the figures valid for any range
	 */
	public void rebuildIpList(String mode, String range) {
		Traces.debugTrace("[PeripheralTreeView/rebuildIpList] mode: " + mode + ", range: " + range);

		List<String> checked = getCheckedPeripherals();
		List<String> pinout = MxSystem.getMxSystem().getPinoutPeripherals();
		APIPeripherals peripheralData = PeripheralService.getPeripheralData();

		for (Treenode rootNode : rootNodes) {
			rootNode.removeAllChildren();
		}

		if (mode != null) {
			for (DieConsumption consumption : peripheralData.getConsumptions(mode, range)) {
				String name = consumption.getPeripheralName();
				Treenode node = new Treenode(name);
				node.setChecked(checked.contains(name));
				node.setPinout(pinout.contains(name));
				node.setConsumptionText(getConsumptionText(consumption));

				getRootNode(peripheralData.getDomain(name)).add(node);
			}
		}

		model.reload();

		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}

		updateEnabledPeripherals();
	}

	/**
	 * @return the checked peripherals, in tree order
	 */
	public List<String> getCheckedPeripherals() {
		List<String> checked = new ArrayList<>();

		for (Treenode rootNode : rootNodes) {
			checked.addAll(getCheckedPeripherals(rootNode));
		}

		return checked;
	}

	/**
	 * Checks the listed peripherals that the tree holds.
	 *
	 * @param peripherals peripheral names
	 */
	public void checkPeripherals(Collection<String> peripherals) {
		for (Treenode node : getPeripheralNodes()) {
			if (peripherals.contains(node.getName())) {
				node.setChecked(true);
			}
		}

		updateEnabledPeripherals();
	}

	/**
	 * Checks every peripheral of the enabled root nodes.
	 */
	public void enableAll() {
		for (Treenode node : getPeripheralNodes()) {
			if (((Treenode) node.getParent()).isEnabled()) {
				node.setChecked(true);
			}
		}

		updateEnabledPeripherals();
	}

	/**
	 * Unchecks every peripheral.
	 */
	public void disableAll() {
		for (Treenode node : getPeripheralNodes()) {
			node.setChecked(false);
		}

		updateEnabledPeripherals();
	}

	/**
	 * Checks the peripherals of the enabled root nodes that the project's pinout uses.
	 */
	public void importPinout() {
		for (Treenode node : getPeripheralNodes()) {
			if (node.isPinout() && ((Treenode) node.getParent()).isEnabled()) {
				node.setChecked(true);
			}
		}

		updateEnabledPeripherals();
	}

	/**
	 * @return the peripherals of the tree that the project's pinout uses
	 */
	public List<String> getGreenPeripherals() {
		List<String> green = new ArrayList<>();

		for (Treenode node : getPeripheralNodes()) {
			if (node.isPinout()) {
				green.add(node.getName());
			}
		}

		return green;
	}

	/**
	 * @return the root nodes: one per power domain, or a single one
	 */
	public List<Treenode> getRootNodes() {
		return rootNodes;
	}

	/**
	 * @return the number of peripherals in the tree
	 */
	public int countIpsInPCCTree() {
		return getPeripheralNodes().size();
	}

	/**
	 * @param domainIndex domain index, 0 to 2
	 * @return the checked peripherals of the domain
	 */
	public Collection<String> getH7CheckedIpsFromOneDomain(int domainIndex) {
		return getCheckedPeripherals(rootNodes.get(domainIndex));
	}

	/**
	 * Sets which domains' peripherals can be checked and unchecks the others: none when no domain
	 * mode is set; in run modes only the domains whose mode contains DRUN; all otherwise.
	 *
	 * @param domainModes mode of each domain
	 * @param runOrBam true when the step is in a run mode
	 * @param allNotSet true when no domain mode is set
	 */
	public void setH7IpsInDomain(List<String> domainModes, boolean runOrBam, boolean allNotSet) {
		for (int index = 0; index < rootNodes.size(); index++) {
			Treenode rootNode = rootNodes.get(index);
			boolean enabled = !allNotSet && (!runOrBam || domainModes.get(index).contains("DRUN"));
			rootNode.setEnabled(enabled);

			if (!enabled) {
				for (int child = 0; child < rootNode.getChildCount(); child++) {
					((Treenode) rootNode.getChildAt(child)).setChecked(false);
				}
			}
		}

		updateEnabledPeripherals();
	}

	private void toggle(Treenode node) {
		if (editable && node.isLeaf() && node.getParent() != model.getRoot()
				&& ((Treenode) node.getParent()).isEnabled()) {
			node.setChecked(!node.isChecked());
			updateEnabledPeripherals();

			ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, node.getName());

			for (ActionListener listener : checkListeners) {
				listener.actionPerformed(event);
			}
		}
	}

	private void updateEnabledPeripherals() {
		List<List<String>> peripheralsPerDomain = new ArrayList<>();

		for (Treenode rootNode : rootNodes) {
			peripheralsPerDomain.add(getCheckedPeripherals(rootNode));
		}

		enabledPeripheralsControl.updateEnabledPeripherals(peripheralsPerDomain);
		tree.repaint();
	}

	private Treenode getRootNode(String domain) {
		if (rootNodes.size() == 1 || domain.isEmpty()) {
			return rootNodes.get(0);
		}

		// Domain "D2" goes under the second root node.
		return rootNodes.get(Integer.parseInt(domain.substring(1)) - 1);
	}

	private List<Treenode> getPeripheralNodes() {
		List<Treenode> nodes = new ArrayList<>();

		for (Treenode rootNode : rootNodes) {
			for (int child = 0; child < rootNode.getChildCount(); child++) {
				nodes.add((Treenode) rootNode.getChildAt(child));
			}
		}

		return nodes;
	}

	private static List<String> getCheckedPeripherals(Treenode rootNode) {
		List<String> checked = new ArrayList<>();

		for (int child = 0; child < rootNode.getChildCount(); child++) {
			Treenode node = (Treenode) rootNode.getChildAt(child);

			if (node.isChecked()) {
				checked.add(node.getName());
			}
		}

		return checked;
	}

	private static String getConsumptionText(DieConsumption consumption) {
		String text = ConversionUnit.consumptionStringConversion(consumption.getConsumption());

		if (consumption.isPerMhz()) {
			text += "/MHz";
		}

		if (consumption.getAnalogConsumption() > 0) {
			text += " - A: " + ConversionUnit.consumptionStringConversion(consumption.getAnalogConsumption());
		}

		return text;
	}

	/**
	 * Draws a peripheral as a check box (green when the pinout uses it, greyed when its domain
	 * cannot be checked) and a root node as a label.
	 */
	private final class PeripheralRenderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = 1L;
		private final JCheckBox checkBox = new JCheckBox();

		private PeripheralRenderer() {
			checkBox.setOpaque(false);
			GraphicalSetting.setPlainFont(checkBox);
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			Treenode node = (Treenode) value;

			if (node.getParent() == null || node.getParent() == model.getRoot()) {
				return super.getTreeCellRendererComponent(tree, value, selected, expanded, false, row, hasFocus);
			}

			checkBox.setText(node.getName() + "   (" + node.getConsumptionText() + ")");
			checkBox.setSelected(node.isChecked());
			checkBox.setEnabled(editable && ((Treenode) node.getParent()).isEnabled());

			if (node.isPinout()) {
				checkBox.setForeground(CommonConstants.PINOUT_IP_SELECTED_GREEN_COLOR);
			} else {
				checkBox.setForeground(GraphicalSetting.getLabelBlackColor());
			}

			return checkBox;
		}
	}
}
