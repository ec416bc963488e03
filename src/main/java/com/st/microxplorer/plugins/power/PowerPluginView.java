/*
 * Provides the Power Consumption Calculator (PCC) plugin view: a panel with its own contextual
 * menu bar above a PowerPanel that is rebuilt for the selected MCU. The constructor loads the
 * resource bundle and builds hidden undo/redo buttons. getUI builds the panel on its first call,
 * then registers this view with MxSystem. propertyChange can then rebuild the PowerPanel on each
 * project change and enable or show menu items for the MCU. Menu and button listeners forward each
 * action to the PowerOutPanel of the current PowerPanel, while buildOk decides whether save, load
 * and PDF report reach the PowerPanel at all.
 */
package com.st.microxplorer.plugins.power;

import com.lowagie.text.Document;
import com.st.components.util.UtilMem;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.importproject.ImportSettingOption;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginRibbonBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.power.gui.PowerPanel;
import com.st.microxplorer.plugins.power.gui.common.PowerIconsList;
import com.st.microxplorer.plugins.power.gui.powerout.PowerOutPanel;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.userpreference.UserPreferences;
import com.st.microxplorer.userpreference.UserPreferencesMenuTab;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Implements PropertyChangeListener so that getUI can register it with MxSystem and receive
 * project change and close events.
 */
public final class PowerPluginView extends PluginView implements PropertyChangeListener {

	private static final Logger LOGGER = Logger.getLogger(PowerPluginView.class.getName());
	private static final int PCC_MENU_POSITION_CTE = 2;

	/**
	 * Holds the undo and redo buttons; the constructor hides it and nothing in this class makes it
	 * visible again.
	 */
	private JToolBar pccCustomToolBar;
	private JMenu pccCustomMenu;
	/**
	 * These menu items are static, so they hold the items built by the latest createPCCMenu call,
	 * and stay null until getUI first runs.
	 */
	public static JMenuItem undoMenuItem;
	public static JMenuItem redoMenuItem;
	public static JMenuItem loadSequenceMenuItem;
	public static JMenuItem saveSequenceMenuItem;
	public static JMenuItem deleteSequenceMenuItem;
	public static JMenuItem compareSequenceMenuItem;
	public static JMenuItem displaySequenceMenuItem;
	public static JMenuItem transitionsCheckerMenuItem;
	public static JMenuItem transitionsSmpsCheckerMenuItem;
	// JMenu Item for open and save CSV files with useCases definition
	private static JMenuItem loadCSVMenuItem;
	/**
	 * Shown or hidden by propertyChange depending on whether PowerInfo reports a log folder.
	 */
	private static JMenuItem saveCSVMenuItem;
	/**
	 * Added disabled and without a listener; only its visibility changes afterwards.
	 */
	private static JMenuItem showUseCasesMenuItem;
	public static JButton undoButton;
	public static JButton redoButton;
	private PowerPanel powerPanel;
	/**
	 * Gates saveConfig, loadConfig and generatePdfReport, so a failed or unsupported build turns
	 * them into no-ops.
	 */
	private boolean buildOk = true; // Will be false if build fails
	/**
	 * Visibility of the main Output tab, captured in activatePlugin before hiding it and restored
	 * in deactivatePlugin.
	 */
	private boolean outTabVisible;
	/**
	 * Set only in activatePlugin, so it is null until the first activation, which deactivatePlugin
	 * checks.
	 */
	private MainPanel mainPanel;
	/**
	 * North strip of mainPCCPanel that holds m_clContextualMenu.
	 */
	private JPanel PCCMenuPanel;
	private JPanel mainPCCPanel;
	private JMenuBar m_clContextualMenu;
	/**
	 * Static and created once by getPCCImportOptions; checkPCCImport reads its first element, so
	 * the list must have been requested first.
	 */
	private static List<ImportSettingOption> importOptions;
	/**
	 * Package-visible and static, so every new instance replaces the bundle for the whole class.
	 */
	static ResourceBundle resourceBundle;
	private static final String BUNDLE_BASENAME = "com.st.microxplorer.plugins.power.PCC";

	/**
	 * Field initializers such as undoListener run before this body, so the listeners passed to the
	 * buttons here are already non-null.
	 */
	public PowerPluginView() {
		resourceBundle = ResourceBundle.getBundle(BUNDLE_BASENAME, Locale.getDefault());
		Traces.debugTrace("[PowerPluginView] Default locale in use: " + Locale.getDefault().toString());
		final Icon undoIcon = IconsList.Undo.getIcon(21, 21);
		final Icon redoIcon = IconsList.Redo.getIcon(21, 21);
		
		// The toolbar and its buttons are created but kept hidden; the visible undo and redo
		// actions come from the menu items built in createPCCMenu.
		pccCustomToolBar = new JToolBar();
		pccCustomToolBar.setVisible(false);
		PowerPluginView.undoButton = new JButton(undoIcon);
		PowerPluginView.undoButton.setToolTipText(PowerMsg.get().UNDO_TOOLTIP);
		PowerPluginView.undoButton.addActionListener(this.undoListener);
		pccCustomToolBar.add(PowerPluginView.undoButton);
		PowerPluginView.redoButton = new JButton(redoIcon);
		PowerPluginView.redoButton.setToolTipText(PowerMsg.get().REDO_TOOLTIP);
		PowerPluginView.redoButton.addActionListener(this.redoListener);
		pccCustomToolBar.add(PowerPluginView.redoButton);
		
		// Both fields are inherited from PluginView and are set here for the plugin framework to
		// read.
		this.isTool = true;
		this.tooltipText = "Power Consumption Calculator";
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Handles only events whose source is an Mcu or MxSystem, and within those only the
		// project change and project close names; anything else is ignored.
		if (evt.getSource() instanceof Mcu || evt.getSource() instanceof MxSystem) {
			if (evt.getPropertyName().equals("EventMxSystemChangeProject")) {
				// The family string drives both the support check and which checker options are
				// offered after a build.
				final String series = MxSystem.getMxMcu().getFamily();

				// Force re-init on the sequence stored in the sequence table
				SharedServices.currentSequenceTable = null;
				// We check which MCU is currently selected to display only the relevant tabs of
				// PCC
				// All available series are not compatible with PCC !
				if (isSeriesSupported(series)) {
					UtilMem.printUsedHeapMemory("Before build in PCC");
					// The build result is stored so that reports and config handling are skipped
					// when the panel could not be built for this MCU.
					this.buildOk = this.powerPanel.build(series, MxSystem.getMxMcu().getMcuSubFamily(),
							MxSystem.getMxMcu().getInternalName(), MxSystem.getMxMcu().getName());
					if (this.buildOk) {

						final String mcu = MxSystem.getMxMcu().getName();
						// The SMPS checker item is shown only for MCUs that PowerInfo flags as
						// having an SMPS; it is hidden, not disabled, otherwise.
						if (PowerInfo.isMcuWithSmps(series, mcu)) {
							transitionsSmpsCheckerMenuItem.setVisible(true);
						} else {
							transitionsSmpsCheckerMenuItem.setVisible(false);
						}
						// Activate the checker only on L series, G0x1 line and WB series
						if (series.contains("STM32L") || PowerInfo.getPowerInfo().getLine().equals("STM32G0x1") || series.equals("STM32WB")) {
							// Enabling also selects the item and clears the tooltip left by a
							// previous unsupported project.
							transitionsCheckerMenuItem.setEnabled(true);
							transitionsCheckerMenuItem.setSelected(true);
							transitionsCheckerMenuItem.setToolTipText(null);
							// Force activation of checker in outputPanel
							this.powerPanel.getPowerOutPanel().checkerMenuListener(true);
						} else {
							transitionsCheckerMenuItem.setEnabled(false);
							transitionsCheckerMenuItem.setSelected(false);
							transitionsCheckerMenuItem.setToolTipText(PowerMsg.get().ONLY_L_SERIES_TOOLTIP);
						}
						
						// A non-empty folder shows all three CSV items; an empty string hides them
						// together.
						final String logFolder = PowerInfo.getPowerInfo().getLogFolder();
						if (!logFolder.isEmpty()) {
							// Activate if logFolder exists
							loadCSVMenuItem.setVisible(true);
							saveCSVMenuItem.setVisible(true);
							showUseCasesMenuItem.setVisible(true);
						} else {
							loadCSVMenuItem.setVisible(false);
							saveCSVMenuItem.setVisible(false);
							showUseCasesMenuItem.setVisible(false);
						}
					}
					UtilMem.printUsedHeapMemory("After build in PCC");
				} else {
					// Series is not supported: no supported mcu selected by STM32CubeMX
					// => No tab: this will return an empty panel, with nothing to save, load or report
					this.buildOk = false;
					this.powerPanel.removeAll();
				}
				// Runs on both the supported and unsupported paths so the panel reflects the
				// rebuild or the removal.
				this.powerPanel.repaint();
			} else if (evt.getPropertyName().equals("EventMxSystemCloseProject")) {
				// Force re-init on the sequence stored in the sequence table
				SharedServices.currentSequenceTable = null;
			}
		}
	}
	/**
	 * Method that adds all JMenuItems used to load and save use case tables
	 * from CSV files
	 */
	private void addCSVMenuItems() {
		 // Called from createPCCMenu before the preferred sizes are set there, because that code
		 // dereferences the three static fields created here.
		 pccCustomMenu.addSeparator();
		 loadCSVMenuItem = new JMenuItem(PowerMsg.get().LOAD_CSV_MENU);
		 loadCSVMenuItem.addActionListener(this.loadCSVListener);
		 pccCustomMenu.add(loadCSVMenuItem);
		 saveCSVMenuItem = new JMenuItem(PowerMsg.get().SAVE_CSV_MENU);
		 saveCSVMenuItem.addActionListener(this.saveCSVListener);
		 pccCustomMenu.add(saveCSVMenuItem);
		 showUseCasesMenuItem = new JMenuItem(PowerMsg.get().SHOW_UC_MENU);
		 // Starts disabled and has no action listener, so it is never clickable in the shown code.
		 showUseCasesMenuItem.setEnabled(false);
		 pccCustomMenu.add(showUseCasesMenuItem);
	}

	/**
	 * Exact, case-sensitive match on the family string: "STM32L4" returns true while "STM32L5" or
	 * "stm32l4" return false. Note the checker test in propertyChange uses a looser substring
	 * match, but it only runs for series accepted here.
	 */
	private boolean isSeriesSupported(String series) {
		switch (series) {
			case "STM32L0":
			case "STM32L1":
			case "STM32L4":
			case "STM32F0":
			case "STM32F1":
			case "STM32F2":
			case "STM32F3":
			case "STM32F4":
			case "STM32F7":
			case "STM32G0":
			case "STM32H7":
			case "STM32WB":
			case "STM32MP1":
				return true;
			default:
				return false;
		}
	}

	/**
	 * These framework hooks are deliberately empty; the plugin exposes its actions through its own
	 * contextual menu bar instead.
	 */
	@Override
	public void addToToolBar(IPluginToolBar toolbar) {
	}

	@Override
	public void addToMenuBar(IPluginMenuBar menu) {
	}
	
	@Override
    public void addToOutputTab(JTabbedPane outputTab) {
    }

	@Override
	public String getName() {
		return "PCC";
	}

	@Override
	public Component getUI() {
		// The first call builds the whole UI and later calls return the same panel. createPCCMenu
		// runs before the listener is registered, so the static menu items exist before the first
		// project change event arrives.
		if (this.powerPanel == null) {
			
			this.mainPCCPanel = new JPanel(new BorderLayout());
			createPCCMenu();
			// parentPanel is inherited from PluginView and handed to the PowerPanel unchanged.
			this.powerPanel = new PowerPanel(this.parentPanel);
			this.mainPCCPanel.add(this.PCCMenuPanel,BorderLayout.NORTH);
			this.mainPCCPanel.add(this.powerPanel, BorderLayout.CENTER);
			// We register the propertyChangeListener so that it receives all
			// events related to updating the selected project
			// Those events have a source set to MxSystem or Mcu
			MxSystem.getMxSystem().addPropertyChangeListener(this);
		}
		return this.mainPCCPanel;
	}
	
	/**
	 * Builds the PCC menu in order: undo/redo, a separator, the five sequence actions, a
	 * separator, the two checkers, then the CSV items. Each item gets the same preferred size as
	 * the menu.
	 */
	private void createPCCMenu() {
		final Icon undoIcon = PowerIconsList.Undo.getIcon(21, 21);
		final Icon redoIcon = PowerIconsList.Redo.getIcon(21, 21);
		final Icon loadSequenceIcon = PowerIconsList.Open.getIcon(21, 21);
		final Icon saveSequenceIcon = PowerIconsList.Save.getIcon(21, 21);
		final Icon deleteSequenceIcon = PowerIconsList.DeleteSequence.getIcon(21, 21);
		final Icon displaySequenceIcon = PowerIconsList.DisplaySequence.getIcon(21, 21);
		final Icon compareSequenceIcon = PowerIconsList.CompareSequence.getIcon(21, 21);

		this.PCCMenuPanel = new JPanel();
		
		this.PCCMenuPanel.setBackground(STGraphicChart.LightBlue.getColor());
		

		this.m_clContextualMenu = new JMenuBar();
		this.m_clContextualMenu.setBackground(STGraphicChart.LightBlue.getColor());
		this.m_clContextualMenu.setForeground(STGraphicChart.White.getColor());
		
		this.pccCustomMenu = new JMenu(PowerMsg.get().POWER_MENU);
		this.pccCustomMenu.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
		this.pccCustomMenu.setVisible(true);
		this.pccCustomMenu.setForeground(STGraphicChart.White.getColor());
		this.pccCustomMenu.setBackground(STGraphicChart.LightBlue.getColor());
		this.pccCustomMenu.setOpaque(true);
		this.pccCustomMenu.setIcon(IconsList.Menu.getIcon(20,  20));
		this.pccCustomMenu.setCursor(new Cursor(Cursor.HAND_CURSOR));		
		// Switches to the open-menu icon while the menu is selected or armed. When it closes, the
		// colors and closed icon are restored, undoing any hover styling applied by ml.
		ChangeListener cl = new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				if(e.getSource() instanceof JMenu) {
					final JMenu item = (JMenu)e.getSource();
					
					if(item.isSelected() || item.isArmed()) {
						item.setIcon(IconsList.MenuOpen.getIcon(20, 20));
					} else {
						item.setBackground(STGraphicChart.LightBlue.getColor());
						item.setForeground(STGraphicChart.White.getColor());
						item.setIcon(IconsList.Menu.getIcon(20, 20));
						
					}
				}
			}
		};
		this.pccCustomMenu.addChangeListener(cl);
		
		PowerPluginView.undoMenuItem = new JMenuItem(PowerMsg.get().UNDO_MENU, undoIcon);
		// Ctrl+Z and Ctrl+Y trigger the same listeners as the toolbar buttons, so keyboard, menu
		// and button all reach the same PowerOutPanel methods.
		PowerPluginView.undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK));
		PowerPluginView.undoMenuItem.setToolTipText(PowerMsg.get().UNDO_TOOLTIP);
		PowerPluginView.undoMenuItem.addActionListener(this.undoListener);
		this.pccCustomMenu.add(PowerPluginView.undoMenuItem);
		
		PowerPluginView.redoMenuItem = new JMenuItem(PowerMsg.get().REDO_NEMU, redoIcon);
		PowerPluginView.redoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_DOWN_MASK));
		PowerPluginView.redoMenuItem.setToolTipText(PowerMsg.get().REDO_TOOLTIP);
		PowerPluginView.redoMenuItem.addActionListener(this.redoListener);
		this.pccCustomMenu.add(PowerPluginView.redoMenuItem);
		
		this.pccCustomMenu.addSeparator();
		
		PowerPluginView.loadSequenceMenuItem = new JMenuItem(PowerMsg.get().LOAD_SEQ, loadSequenceIcon);
		PowerPluginView.loadSequenceMenuItem.addActionListener(this.loadSequenceListener);
		this.pccCustomMenu.add(PowerPluginView.loadSequenceMenuItem);
		PowerPluginView.saveSequenceMenuItem = new JMenuItem(PowerMsg.get().SAVE_SEQ, saveSequenceIcon);
		PowerPluginView.saveSequenceMenuItem.addActionListener(this.saveSequenceListener);
		this.pccCustomMenu.add(PowerPluginView.saveSequenceMenuItem);
		PowerPluginView.deleteSequenceMenuItem = new JMenuItem(PowerMsg.get().DELETE_SEQ_MENU, deleteSequenceIcon);
		PowerPluginView.deleteSequenceMenuItem.addActionListener(this.deleteSequenceListener);
		this.pccCustomMenu.add(PowerPluginView.deleteSequenceMenuItem);
		PowerPluginView.displaySequenceMenuItem = new JMenuItem(PowerMsg.get().DISPLAY_SEQ_MENU, displaySequenceIcon);
		PowerPluginView.displaySequenceMenuItem.addActionListener(this.displaySequenceListener);
		this.pccCustomMenu.add(PowerPluginView.displaySequenceMenuItem);
		PowerPluginView.compareSequenceMenuItem = new JMenuItem(PowerMsg.get().COMPARE_SEQ_MENU, compareSequenceIcon);
		PowerPluginView.compareSequenceMenuItem.addActionListener(this.compareSequenceListener);
		this.pccCustomMenu.add(PowerPluginView.compareSequenceMenuItem);


		this.pccCustomMenu.addSeparator();

		// Created as JCheckBoxMenuItem though stored as JMenuItem; setSelected and isSelected come
		// from AbstractButton, so propertyChange can still tick it.
		PowerPluginView.transitionsCheckerMenuItem = new JCheckBoxMenuItem(PowerMsg.get().TRANSITIONS_CHECKER_MENU);
		PowerPluginView.transitionsCheckerMenuItem.addActionListener(this.transitionsCheckerListener);
		this.pccCustomMenu.add(PowerPluginView.transitionsCheckerMenuItem);
		PowerPluginView.transitionsSmpsCheckerMenuItem = new JCheckBoxMenuItem(
				PowerMsg.get().TRANSITIONS_SMPS_CHECKER_MENU);
		// Forwards the checkbox state after each click; the PowerOutPanel is looked up at click
		// time, so it follows the PowerPanel's current state.
		PowerPluginView.transitionsSmpsCheckerMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				PowerPluginView.this.powerPanel.getPowerOutPanel()
						.checkerMenuSmpsListener(PowerPluginView.transitionsSmpsCheckerMenuItem.isSelected());
			}
		});
		this.pccCustomMenu.add(PowerPluginView.transitionsSmpsCheckerMenuItem);
		// Load CSV File option for Use Cases tables
		addCSVMenuItems();
					
			
		// These calls must follow addCSVMenuItems, since the three CSV fields are null before it
		// runs.
		PowerPluginView.undoMenuItem.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
		PowerPluginView.redoMenuItem.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
		PowerPluginView.loadSequenceMenuItem.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
		PowerPluginView.saveSequenceMenuItem.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
		PowerPluginView.deleteSequenceMenuItem.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
		PowerPluginView.compareSequenceMenuItem.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
		PowerPluginView.displaySequenceMenuItem.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
		PowerPluginView.transitionsCheckerMenuItem.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
		PowerPluginView.transitionsSmpsCheckerMenuItem.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
		loadCSVMenuItem.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
		saveCSVMenuItem.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
		showUseCasesMenuItem.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
		
		// Adds hover styling on top of the open-state styling done by the change listener.
		this.pccCustomMenu.addMouseListener(this.ml);
		
		this.m_clContextualMenu.add(pccCustomMenu);
		this.m_clContextualMenu.setForeground(STGraphicChart.White.getColor());
		this.PCCMenuPanel.add(this.m_clContextualMenu);

	}
	/**
	 * Hover effect for the menu title: entering inverts it to a white background, light-blue text
	 * and the blue icon, and exiting restores it. Both handlers do nothing while the menu is
	 * selected or armed, so the open-state icon set by the change listener is not overwritten.
	 */
	private MouseListener ml = new MouseListener() {
		@Override
		public void mouseReleased(final MouseEvent e) {
		}

		@Override
		public void mousePressed(final MouseEvent e) {
		}

		@Override
		public void mouseExited(final MouseEvent e) {
			if(e.getComponent() instanceof JMenu && !((JMenu)e.getComponent()).isSelected() && !((JMenu)e.getComponent()).isArmed()) {
				((JMenu)e.getComponent()).setBackground(STGraphicChart.LightBlue.getColor());
				((JMenu)e.getComponent()).setForeground(STGraphicChart.White.getColor());
				((JMenu)e.getComponent()).setIcon(IconsList.Menu.getIcon(20, 20));
			}
		}

		@Override
		public void mouseEntered(final MouseEvent e) {
			if(e.getComponent() instanceof JMenu && !((JMenu)e.getComponent()).isSelected() && !((JMenu)e.getComponent()).isArmed()) {
				((JMenu)e.getComponent()).setBackground(STGraphicChart.White.getColor());
				((JMenu)e.getComponent()).setForeground(STGraphicChart.LightBlue.getColor());
				((JMenu)e.getComponent()).setIcon(IconsList.MenuBlue.getIcon(20, 20));
			}
			
		}

		@Override
		public void mouseClicked(final MouseEvent e) {
		}
	};
	@Override
	public void addToRibbonBar(final IPluginRibbonBar ribbon) {
	}

	@Override
	public void UpdateRibbonBar(final String newCurrentRibbonLocation, final String newMcuButtonLbl,
			final String newProjectButtonLbl, final String newConfigurationButtonLbl) {

	}

	@Override
	public String getPathName() {
		return "";
	}
	/**
	 * Not an override; returns the same label as getName.
	 */
	public String getViewName() {
		return "PCC";
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public void resize() {
	}

	/**
	 * Type 1 with a Boolean parameter returns the PCC import option list. Type 2 with a String
	 * path marks that option available and returns null. Any other type, or a parameter of the
	 * wrong class, also returns null. Example: (2, "a.ioc") updates the option and returns null.
	 */
	@Override
	public Object getSpecificTask(final int iTypeTask, final Object paramTask) {
		Traces.debugTrace("[PowerPluginView] getSpecificTask: " + iTypeTask);
		switch (iTypeTask) {
			case 1:
				// Return the import options offered by PCC
				if (paramTask instanceof Boolean) {
					return getPCCImportOptions();
				}
				break;
			case 2:
				// IOC is available, we check if options are available for PCC
				if (paramTask instanceof String) {
					final String iocpath = (String) paramTask;
					checkPCCImport(iocpath);
				}
				break;

			default:
				break;
		}
		return null;
	}

	/**
	 * The list is built once with a single option, and later calls return that same list instance.
	 */
	private List<ImportSettingOption> getPCCImportOptions() {
		Traces.debugTrace("[PowerPluginView] getPCCImportOptions: ");
		// Return List of options that user can select to import in PCC
		if (importOptions == null) {
			importOptions = new ArrayList<>();
			final ImportSettingOption importPCCOption = new ImportSettingOption("Import Power Consumption Calculator Settings");
			importOptions.add(importPCCOption);
		}
		return importOptions;
	}

	/**
	 * The option is marked available whatever path is passed; the path is used only in the trace.
	 */
	private void checkPCCImport(final String ioPath) {
		Traces.debugTrace("[PowerPluginView] checkPCCImport: " + ioPath);
		final ImportSettingOption option = importOptions.get(0);
		final Set<String> diags = new HashSet<>();
			// The PCC import option is always reported as available
			option.setAvailable(true);
			diags.add(PowerMsg.get().IMPORT_ACROSS_SERIES_MESSAGE);
	}

	@Override
	public int generatePdfReport(final Document document, final int chapterNb) {
		if (this.buildOk) {
			this.powerPanel.generatePdfReport(document, chapterNb + 1);
			return chapterNb + 1;
		}
		return chapterNb;
	}

	@Override
	public boolean generateTextReport(final PrintWriter out) {
		// Writes nothing and reports success.
		return true;
	}

	@Override
	public void saveConfig(final String path) {
		if (this.buildOk) {
			this.powerPanel.saveConfig();
		}
	}

	@Override
	public void loadConfig(final String path) {
		Traces.debugTrace("[PowerPluginView/loadConfig] Load config...");
		if (this.buildOk) {
			this.powerPanel.loadConfig(path);
		}
	}

	@Override
	public void skipToError(final String error) {

	}

	@Override
	public void activatePlugin() {
		// Power PlugIn tab is active, so we no longer need the Output tab
		this.mainPanel = MicroXplorer.getIMainFrame().getMainPanel();
		// Captured before hiding so deactivatePlugin can put the tab back as the user had it.
		this.outTabVisible = this.mainPanel.isOutputTabVisible();
		// Hide the Output Tab panel
		this.mainPanel.setOutputTabVisible(false);
		updateMenuAndToolBar(true);
	}

	/**
	 * Toggles only the PCC menu and its menu bar; pccCustomToolBar is not affected and stays
	 * hidden.
	 */
	private void updateMenuAndToolBar(final boolean visible) {
		pccCustomMenu.setVisible(visible);
		m_clContextualMenu.setVisible(visible);
	}

	@Override
	public void deactivatePlugin() {
		// Power PlugIn tab is no longer active, so we show the Output tab
		if (this.mainPanel != null) {
			// showOutputTab receives the state saved at activation, so a tab that was already
			// hidden stays hidden.
			this.mainPanel.showOutputTab(this.outTabVisible);
		}
		updateMenuAndToolBar(false);
	}

	/**
	 * Each sequence listener fetches the PowerOutPanel on every click instead of holding one, so
	 * it acts on whatever the PowerPanel currently holds after a rebuild.
	 */
	private ActionListener undoListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent event) {
			final PowerOutPanel powerOut = PowerPluginView.this.powerPanel.getPowerOutPanel();
			powerOut.undo();
		}
	};
	private ActionListener redoListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent event) {
			final PowerOutPanel powerOut = PowerPluginView.this.powerPanel.getPowerOutPanel();
			powerOut.redo();
		}
	};
	private ActionListener loadSequenceListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent event) {
			final PowerOutPanel powerOut = PowerPluginView.this.powerPanel.getPowerOutPanel();
			powerOut.loadSequence();

		}
	};
	private ActionListener saveSequenceListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent event) {
			final PowerOutPanel powerOut = PowerPluginView.this.powerPanel.getPowerOutPanel();
			powerOut.saveSequence();

		}
	};
	private ActionListener deleteSequenceListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent event) {
			final PowerOutPanel powerOut = PowerPluginView.this.powerPanel.getPowerOutPanel();
			powerOut.deleteSequence();

		}
	};
	private ActionListener displaySequenceListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent event) {
			final PowerOutPanel powerOut = PowerPluginView.this.powerPanel.getPowerOutPanel();
			powerOut.externalDisplayOfCurrentSequence();

		}
	};
	private ActionListener compareSequenceListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent event) {
			final PowerOutPanel powerOut = PowerPluginView.this.powerPanel.getPowerOutPanel();
			powerOut.compareSequence();

		}
	};
	
	/**
	 * Listener to load a CSV file of Use Cases
	 */
	private ActionListener loadCSVListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent event) {
			final PowerOutPanel powerOut = PowerPluginView.this.powerPanel.getPowerOutPanel();
			powerOut.loadCSVFile();
		}
	};
	/**
	 * Listener to save the current state of the Use Cases in a CSV file
	 */
	private ActionListener saveCSVListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent event) {
			// Call PowerInfo to save the Use Cases into a CSV file
			PowerInfo.getPowerInfo().saveUseCasesFile();
		}
	};

	/**
	 * Passes the checkbox state to the same PowerOutPanel method that propertyChange calls with
	 * true when it enables the checker.
	 */
	private ActionListener transitionsCheckerListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent e) {
			Traces.debugTrace("selected: " + PowerPluginView.transitionsCheckerMenuItem.isSelected());
			PowerPluginView.this.powerPanel.getPowerOutPanel()
					.checkerMenuListener(PowerPluginView.transitionsCheckerMenuItem.isSelected());
		}
	};
	
	@Override
	public void importConfig(final String path) {
		Traces.debugTrace("[PowerPluginView] IMPORT CONFIG DU PCC: " + path);
		MxSystem.output().printMessage(PowerMsg.get().IMPORTING_PCC_MESSAGE);
		this.powerPanel.importConfig(path);
		MxSystem.output().printMessage(PowerMsg.get().IMPORTING_PCC_DONE_MESSAGE);
	}

	/**
	 * Debug entry point: it starts the main application, then creates this view by reflection and
	 * registers it as a debug plugin. If reflection fails the error is logged as fatal and nothing
	 * is registered.
	 */
	public static void main(final String[] args) {
		Object clObject = null;

		MicroXplorer.main(args);

		// Create instance for debug and add it in the plugin view manager list
		final Class<PowerPluginView> pluginClass = PowerPluginView.class;
		// Create instance of the tab plug in view
		try {
			clObject = pluginClass.newInstance();
		} catch (final InstantiationException ex) {
			LOGGER.fatal("Exception caught", ex);
		} catch (final IllegalAccessException ex) {
			LOGGER.fatal("Exception caught", ex);
		}
		// We add the plugin in a list of debug plugin
		if (clObject != null) {
			PluginManage.addDebugPluginView((PluginView) clObject);
		}
	}
	/**
	 * Adds a "PCC" preferences tab with one checkbox. Commit copies the checkbox into state, and
	 * cancel puts state back into the checkbox, so a cancelled edit reverts to the last committed
	 * value, which is false at first.
	 */
	@Override
	public void addToUserPreferences(UserPreferences userPreferences) {
		
		userPreferences.add(new UserPreferencesMenuTab() {
			
			JPanel panel = new JPanel();

			@Override
			public ActionListener initializeGui() {
				return null;
			}
			
			JCheckBox checkBox = new JCheckBox("some config");
			boolean state = false;

			@Override
			public JPanel getPanel() {
				// Adding a component that already has this parent first removes it, so repeated
				// getPanel calls still leave a single checkbox.
				panel.add(checkBox);
				return panel;
			}

			@Override
			public String getTitle() {
				return "PCC";
			}

			@Override
			public int getTabIndex() {
				return 0;
			}

			@Override
			public ActionListener commitChanges() {
				return new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						// Runs only when the preferences dialog commits; until then state keeps
						// the previous value.
						state = checkBox.isSelected();
						
					}
				};
			}

			@Override
			public ActionListener cancelChanges() {
				
				return new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						// Restores the last committed value, discarding any click made since.
						checkBox.setSelected(state);
					}
				};
			}
		});
		
		
	}

}
