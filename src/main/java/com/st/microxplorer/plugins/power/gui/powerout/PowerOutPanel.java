/*
 * Builds and runs the output side of the power calculator. The window is a split pane. The upper
 * half holds the step, sequence, transition-checker and example toolbars above the shared sequence
 * table. The lower half shows a chart picked in a display combo, plus a summary of results. Add,
 * edit, duplicate, delete, move, undo, redo and file loads each change the table and then reach
 * updateResults. That method recomputes the labels and the chart, reruns the transition checkers
 * and resets the buttons. Checker outcomes are kept as colour strings and in static per-row
 * arrays. Each change reaches the owning panel as a property change.
 */
package com.st.microxplorer.plugins.power.gui.powerout;

import com.st.components.swing.GuiUtils;
import com.st.components.util.SortedProperties;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.PowerPluginView;
import com.st.microxplorer.plugins.power.gui.PowerPanel;
import com.st.microxplorer.plugins.power.gui.common.BorderedPanel;
import com.st.microxplorer.plugins.power.gui.common.DisplayChangesFrame;
import com.st.microxplorer.plugins.power.gui.common.PowerIconsList;
import com.st.microxplorer.plugins.power.gui.powerout.exampleeditor.Example;
import com.st.microxplorer.plugins.power.gui.powerout.exampleeditor.ExampleEditor;
import com.st.microxplorer.plugins.power.gui.stepdialog.IStepDialog;
import com.st.microxplorer.plugins.power.gui.stepdialog.PowerStepDialog;
import com.st.microxplorer.plugins.power.gui.stepdialog.PowerStepDialogFactory;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.mcu.SequenceFileProperties;
import com.st.microxplorer.plugins.power.mcu.powerstep.AbstractPowerStep;
import com.st.microxplorer.plugins.power.mcu.powerstep.StepFactory;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTable;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableFactory;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableSmps;
import com.st.microxplorer.plugins.power.util.Calculation;
import com.st.microxplorer.plugins.power.util.CommonConstants;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.plugins.power.util.UndoRedoManager;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.stobjects.STLevelThreeButton;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.table.TableModel;

import org.jfree.chart.JFreeChart;

/**
 * All panel state sits in instance fields except the three per-row status arrays. Those are static
 * so the static getters near the end can be called without an instance. Building a second panel
 * reallocates and resets them.
 */
public final class PowerOutPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private Frame frame;
	private JSplitPane mainPanel;
	/**
	 * Holds the dialog of the step edit now in progress. It is set just before its add flag is
	 * read and set back to null after the step is stored, so updateStepDialogSizes only works
	 * while it is set.
	 */
	private transient IStepDialog stepDialog;
	private JPanel topLevelButtons;
	private JPanel secondLevelPanel;
	private JPanel resultPanel;
	private JPanel curvePanel;
	private JPanel graphPanel;
	/**
	 * Bordered groups of toolbar controls. smpsButtons is only built when the MCU has an SMPS, so
	 * code that touches it first checks isMcuWithSmps.
	 */
	private transient BorderedPanel sequenceButtons;
	private transient BorderedPanel transitionButtons;
	private transient BorderedPanel smpsButtons;
	private transient BorderedPanel stepButtons;
	private JCheckBox boxForTransitions;
	private JCheckBox boxForSmpsTransitions;
	private JComboBox<?> displayComboBox;
	private JComboBox<?> barChartOptionComboBox;
	private STLevelThreeButton logForTransitions;
	private STLevelThreeButton logForSmpsTransitions;
	private JButton addStepButton;
	private JButton deleteStepButton;
	private JButton duplicateStepButton;
	private JButton upButton;
	private JButton downButton;
	private JButton extDisplayButton;
	private JButton loadSequenceButton;
	private JButton saveSequenceButton;
	private JButton deleteSequenceButton;
	private JButton compareSequenceButton;
	private JButton undoButton;
	private JButton redoButton;
	private STLevelThreeButton examplesButton;

	private JLabel helpLabelOnDisplay;
	private JLabel temperatureValueLabel;
	private JLabel sequenceTemperatureValueLabel;
	private JLabel sequenceTotalTimeValueLabel;
	private JLabel averageCurrentValueLabel;
	private JLabel averageDMipsValueLabel;
	private JLabel lifeEstimationLabel;
	private JLabel lifeEstimationValueLabel;

	/**
	 * Last computed results, kept for the getters. averageDmips is set by updateAverageDmipsLabel,
	 * batteryLifeEstimation by updateBatteryLifeEstimation and the current string by
	 * updateAverageCurrentTotal. Each keeps its old value when the sequence is empty.
	 */
	private float averageDmips;
	private float batteryLifeEstimation;
	private String averageCurrentTotalString;

	/**
	 * Text shown by the two Log buttons. It is rebuilt on each checker run and emptied when fewer
	 * than two steps exist, in which case the buttons open nothing.
	 */
	private String checkerLog;
	private String checkerSmpsLog;
	/**
	 * Path offered as the default selection in every file chooser. It is updated after a load
	 * whose file holds at least one step, and after each save attempt.
	 */
	private String strPathFile = PowerMsg.get().UNTITLED_FILENAME_MESSAGE;

	/**
	 * Checker outcome as one of the strings GRAY, RED or GREEN. toCheckerBorderColor and
	 * setSequenceBorderColor turn them into border colours, and any other string is drawn like
	 * GRAY.
	 */
	private String checkerSmpsColor = "GRAY";
	private String checkerColor = "GRAY";
	/**
	 * Mode, range and SMPS mode of the step before the one being added or edited. prepareChecker
	 * and prepareSmpsChecker fill them, and they go to resetUseCasesList and the step dialog
	 * factory.
	 */
	private String lastModeInSequence = "";
	private String lastRangeInSequence = "";
	private String lastSmpsModeInSequence = "";

	/**
	 * The order matches the bar chart combo indices. Index 0, selected at build time, is
	 * horizontal, which agrees with verticalBar starting false.
	 */
	private static final String[] BAR_CHART_ITEMS_LIST = { PowerMsg.get().HORIZONTAL_CHART_CHOICE,
			PowerMsg.get().VERTICAL_CHART_CHOICE };
	/**
	 * Display type codes stored in display and matched in updateSequenceDisplay. The combo reaches
	 * them through MyDisplayType by name, not by position.
	 */
	private static final int ALL_STEPS_PLOT = 0;
	private static final int RUN_LP_PLOT = 1;
	private static final int RUN_LP_PIE3D = 2;
	private static final int ALL_MODES_PIE3D = 3;
	private static final int RUN_LP_AREA = 4;
	private static final int ALL_IPS = 5;
	private static final int DIGITAL_IPS = 6;
	private static final int MIXED_ANALOG_IPS = 7;
	private static final int TA_MAX_CTE = 8;

	/**
	 * Per-row transition result, where true means allowed. Entry j holds the check between rows
	 * j-1 and j, so entry 0 is never set by a check and stays true after each clear.
	 */
	private static boolean[] stepStatus;
	private static boolean[] stepSmpsStatus;

	/**
	 * Current chart type. Charts in external display windows use it too, because
	 * updateSequenceDisplay reads this field whatever builder it is given.
	 */
	private int display = ALL_STEPS_PLOT;

	/**
	 * Per-row cell status written through setCellStatus. 1000 is the reset value used by
	 * clearCellsStatusInStep.
	 */
	private static int[] cellStatusInStep;

	/**
	 * Last sizes of the step dialog panels. They are seeded from constants in the constructor,
	 * overwritten after each accepted dialog, and handed to the next dialog through the factory.
	 */
	private int stepDialogLeftPanelWidth;
	private int stepDialogLeftPanelHeight;
	private int stepDialogRightPanelWidth;
	private int stepDialogRightPanelHeight;

	/**
	 * True draws the IP stacked bar charts vertically. It is only read for the three IP display
	 * types.
	 */
	private boolean verticalBar = false;

	private STScrollPane sequenceScroll;
	private GraphBuilderV2 graphBuilder;
	private transient PowerInfo powerInfo;

	private AbstractSequenceTable sequenceTable;

	private SortedProperties powerOutProperties;

	/**
	 * Combo entries. The boolean in each entry says whether the bar orientation combo is shown,
	 * and it is true only for the three IP bar chart types.
	 */
	private transient List<MyDisplayType> displayTypeList = new ArrayList<>();

	/**
	 * Delivers the modified notice to the PowerPanel registered in the constructor.
	 */
	private PropertyChangeSupport boundSupport;
	/**
	 * Records edit actions as semicolon-separated strings. buildAllPanels creates it when it is
	 * still null.
	 */
	private transient UndoRedoManager undoRedoManager = null;
	private transient ExampleEditor exampleEditor;

	/**
	 * Allocates the static status arrays and builds the display types. Only when a frame is given
	 * does it fetch PowerInfo and build every panel. It then sizes the step dialog and sets the
	 * first button states. The final enableButtons reads the buttons and the split pane that
	 * buildAllPanels created.
	 */
	public PowerOutPanel(PowerPanel powerPanel, Frame frame) {
		powerOutProperties = SequenceFileProperties.getInstance().getProperties();
		this.frame = frame;
		boundSupport = new PropertyChangeSupport(this);
		boundSupport.addPropertyChangeListener(powerPanel);
		// All three static arrays hold 500 rows. setCellStatus rejects indexes outside 0 to 499,
		// while the getters index the arrays directly.
		stepStatus = new boolean[500];
		stepSmpsStatus = new boolean[500];
		// The status arrays start all true and the cell statuses all 1000, so every row counts as
		// valid until a checker says otherwise.
		clearStepStatus();
		clearSmpsStepStatus();
		cellStatusInStep = new int[500];
		clearCellsStatusInStep(0);
		Traces.infoTrace("[PowerOutPanel/PowerOutPanel] test1");

		// Runs before buildAllPanels because buildDisplayPanel fills the display combo from
		// displayTypeList.
		initDisplayTypes();
		if (frame != null) {
			powerInfo = PowerInfo.getPowerInfo();
			buildAllPanels();
		}
		Traces.infoTrace("[PowerOutPanel/PowerOutPanel] test2");

		stepDialogLeftPanelWidth = CommonConstants.STEP_DIALOG_LEFT_PANEL_WIDTH;
		stepDialogLeftPanelHeight = CommonConstants.STEP_DIALOG_PANELS_HEIGHT;
		stepDialogRightPanelWidth = CommonConstants.STEP_DIALOG_RIGHT_PANEL_WIDTH;
		stepDialogRightPanelHeight = CommonConstants.STEP_DIALOG_PANELS_HEIGHT;
		// SMPS MCUs get taller step dialog panels; the widths stay at their defaults.
		if (powerInfo.isMcuWithSmps()) {
			stepDialogLeftPanelHeight = CommonConstants.STEP_DIALOG_PANELS_HEIGHT_SMPS;
			stepDialogRightPanelHeight = CommonConstants.STEP_DIALOG_PANELS_HEIGHT_SMPS;
		}

		enableButtons();
	}

	/**
	 * Builds the combo choices in display order. The last entry is left out for the one series
	 * tested below, so that series offers eight choices and all others nine.
	 */
	private void initDisplayTypes() {
		displayTypeList.add(new MyDisplayType(PowerMsg.get().ALL_STEPS_PLOT_CHOICE, ALL_STEPS_PLOT, false));
		displayTypeList.add(new MyDisplayType(PowerMsg.get().RUN_LP_PLOT_CHOICE, RUN_LP_PLOT, false));
		displayTypeList.add(new MyDisplayType(PowerMsg.get().RUN_LP_PIE3D_CHOICE, RUN_LP_PIE3D, false));
		displayTypeList.add(new MyDisplayType(PowerMsg.get().ALL_MODES_PIE3D_CHOICE, ALL_MODES_PIE3D,
				false));
		displayTypeList.add(new MyDisplayType(PowerMsg.get().RUN_LP_AREA_CHOICE, RUN_LP_AREA, false));
		displayTypeList.add(new MyDisplayType(PowerMsg.get().ALL_IPS_CHOICE, ALL_IPS, true));
		displayTypeList.add(new MyDisplayType(PowerMsg.get().DIGITAL_IPS_CHOICE, DIGITAL_IPS, true));
		displayTypeList.add(new MyDisplayType(PowerMsg.get().MIXED_ANALOG_IPS_CHOICE, MIXED_ANALOG_IPS,
				true));
		if (!PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
			displayTypeList.add(new MyDisplayType(PowerMsg.get().TA_MAX_CHOICE, TA_MAX_CTE, false));
		}
	}

	/**
	 * Copies the names in list order for the combo model.
	 */
	private ArrayList<String> getDisplayTypeNames() {
		ArrayList<String> result = new ArrayList<>();
		for (MyDisplayType type : displayTypeList) {
			result.add(type.getName());
		}
		return result;
	}

	/**
	 * Guards writes to the 500-entry array. Any index outside 0 to 499, such as 500 or -1, throws
	 * instead of writing.
	 */
	public static void setCellStatus(int index, int value) {
		if (index < 0 || index >= 500) {
			throw new IllegalArgumentException("Wrong index passed as argument of PowerOutPanel.setCellStatus: " + index);
		}
		cellStatusInStep[index] = value;
	}

	/**
	 * Returns the chart of the main graph builder, or null before buildCurvePanel has created the
	 * builder.
	 */
	public JFreeChart getResultsChart() {

		if (graphBuilder != null) {
			return graphBuilder.getChart();
		} else {
			return null;
		}

	}

	public float getAverageDMipsResult() {
		return averageDmips;
	}

	public float getBatteryLifeEstimation() {
		return batteryLifeEstimation;
	}

	public String getAverageCurrentTotal() {
		return averageCurrentTotalString;
	}

	/**
	 * Removes every row and resets both checker colours to GRAY before repainting the borders.
	 * With no rows, the border code applies the default colour anyway. Undo history is left as it
	 * is.
	 */
	public void cleanSequenceTable() {
		if (sequenceTable != null) {
			sequenceTable.removeAlItems();
			checkerColor = "GRAY";
			checkerSmpsColor = "GRAY";
			setSequenceBorderColor();
		}
	}

	/**
	 * Fills the table from the project configuration when the power data is complete, then
	 * refreshes the results and repaints. A positive step count either imports the steps quietly
	 * or loads them through the normal load path, depending on SharedServices.importConfigStatus.
	 * A count of zero or below clears the table.
	 */
	public void buildPowerOutPanel() {
		Traces.debugTrace("[PowerOutPanel/buildPowerOutPanel] start");

		if (!powerInfo.isIncomplete()) {
			try {
				// A non-numeric count throws NumberFormatException. It is traced, and the method
				// still goes on to updateResults.
				int nbSteps = Integer.parseInt(SharedServices.getNumberOfSteps());
				if (nbSteps > 0) {
					// Import passes offset 0 and asks nothing. Loading asks whether to keep the
					// existing rows and passes the current row count as the offset.
					if (SharedServices.importConfigStatus) {
						importStepsFromConfigFile(nbSteps);
					} else {
						Traces.debugTrace("[PowerOutPanel/buildPowerOutPanel] Call to loadStepsFromConfigFile");
						loadStepsFromConfigFile(nbSteps, PowerMsg.get().LOAD_SEQ_WINDOW);
					}
				} else {
					cleanSequenceTable();
				}
			} catch (NumberFormatException e) {
				Traces.exceptionTrace(
						  "Error when converting number of steps in integer!"
						+ " Property may be corrupted in .ioc file.");
			}
		}
		// Runs even when the data is incomplete or parsing failed, so the buttons and labels
		// always match the table.
		updateResults();
		repaint();
	}

	// builds all the panels of the Mx-plugin
	private void buildAllPanels() {
		// Upper half: toolbars on top, sequence table in the centre. buildFirstPanelOfButtons runs
		// before buildSequenceObjects, so the checker code it triggers sees sequenceTable and
		// sequenceScroll still null. Their null checks then skip the border painting.
		JPanel firstPanel = new JPanel();
		firstPanel.setLayout(new BorderLayout());
		buildFirstPanelOfButtons();
		buildSequenceObjects();
		firstPanel.add(topLevelButtons, BorderLayout.NORTH);
		firstPanel.add(sequenceScroll, BorderLayout.CENTER);
		firstPanel.setBorder(null);

		// Created before any listener can record an action; an existing manager is kept.
		if (undoRedoManager == null) {
			undoRedoManager = new UndoRedoManager();
		}
		// Lower half: display options on top, chart in the centre, results at the bottom. The
		// three build calls create these panels before they are placed.
		JPanel secondPanel = new JPanel();
		secondPanel.setLayout(new BorderLayout());
		buildDisplayPanel();
		Traces.infoTrace("[PowerOutPanel/PowerOutPanel] test11");
		buildResultsPanel();
		Traces.infoTrace("[PowerOutPanel/PowerOutPanel] test12");
		buildCurvePanel();
		secondPanel.add(secondLevelPanel, BorderLayout.NORTH);
		secondPanel.add(curvePanel, BorderLayout.CENTER);
		secondPanel.add(resultPanel, BorderLayout.SOUTH);
		// The minimum size lets the divider be dragged up only until the chart area reaches a
		// scaled height of 150 pixels.
		secondPanel.setMinimumSize(
				new Dimension(STGuiConst.resizeInt(10), STGuiConst.resizeInt(150)));
		secondPanel.setBorder(null);

		setLayout(new BorderLayout());

		mainPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, firstPanel, secondPanel);
		add(mainPanel, BorderLayout.CENTER);
		// Places the divider 245 pixels from the top, which sets the first share of the toolbars
		// and the table.
		mainPanel.setDividerLocation(245);
		mainPanel.setBorder(null);

		// Thinner splitter divider
		SplitPaneUI splitPaneUI= mainPanel.getUI();
		// Only the basic UI exposes a divider component to resize; other UIs keep their own
		// divider width.
		if (splitPaneUI instanceof BasicSplitPaneUI) {
		    BasicSplitPaneUI basicUI = (BasicSplitPaneUI) splitPaneUI;
		    BasicSplitPaneDivider divider = basicUI.getDivider();
		    divider.setDividerSize(3);
		}
	}

	/**
	 * Lays out the step, sequence, optional SMPS checker, transition checker and optional examples
	 * groups from left to right, with spacers between them. enableChecker comes last because it
	 * reads boxForTransitions and transitionButtons, which are built here.
	 */
	private void buildFirstPanelOfButtons() {
		topLevelButtons = new JPanel();
		topLevelButtons.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		buildButtonSequencePanel();
		buildButtonStepPanel();
		buildTransitionsPanel();
		topLevelButtons.add(stepButtons.getPanel());
		topLevelButtons.add(GraphicalSetting.getRigidAreaBetweenBorderedPanel());
		topLevelButtons.add(sequenceButtons.getPanel());
		topLevelButtons.add(GraphicalSetting.getRigidAreaBetweenBorderedPanel());
		if (powerInfo.isMcuWithSmps()) {
			buildSmpsTransitionPanel();
			topLevelButtons.add(smpsButtons.getPanel());
			topLevelButtons.add(GraphicalSetting.getRigidAreaBetweenBorderedPanel());
		}
		topLevelButtons.add(transitionButtons.getPanel());
		topLevelButtons.add(GraphicalSetting.getRigidAreaBetweenBorderedPanel());
		// The examples button label starts with the dual-core string for dual-core MCUs and with
		// the MCU line otherwise.
		if (powerInfo.isExamplesFeatureSupported()) {
			if (powerInfo.isDualcoreMcuType()) {
				buildExamplesPanel(PowerMsg.get().DUAL_CORE_STRING);
			} else {
				buildExamplesPanel(powerInfo.getLine());
			}
		}
		enableChecker();
	}

	/**
	 * Builds the SMPS checker group. The item listener is attached before setSelected(true), so
	 * that call already fires it. The listener sets the PowerInfo flag, the menu item and the ON
	 * text, and skips updateSmpsChecker because sequenceTable is still null during buildAllPanels.
	 */
	private void buildSmpsTransitionPanel() {
		smpsButtons = new BorderedPanel(PowerMsg.get().TRANSITIONS_SMPS_CHECKER_PANEL);

		boxForSmpsTransitions = new JCheckBox(PowerMsg.get().CHECKER_ON_BOX);
		boxForSmpsTransitions.addItemListener(checkerSmpsBoxListener);
		boxForSmpsTransitions.setSelected(true);

		logForSmpsTransitions = new STLevelThreeButton(PowerMsg.get().LOG_BUTTON);
		logForSmpsTransitions.addActionListener(logSmpsCheckerListener);
		// During buildAllPanels sequenceTable is still null, so the off tooltip is the one set
		// here. The log button starts disabled either way.
		if (sequenceTable != null && sequenceTable.getRowCount() > 1) {
			logForSmpsTransitions.setToolTipText(PowerMsg.get().SMPS_CHECKER_LOG_ON_TOOLTIP);
		} else {
			logForSmpsTransitions.setToolTipText(PowerMsg.get().SMPS_CHECKER_LOG_OFF_TOOLTIP);
		}
		logForSmpsTransitions.setEnabled(false);

		// Help opens a non-modal dialog showing the SMPS state diagram image, which is disposed on
		// close.
		STLevelThreeButton helpButtonSmpsChecker = new STLevelThreeButton(PowerMsg.get().HELP_PANEL);
		helpButtonSmpsChecker.setBorderPainted(false);
		helpButtonSmpsChecker.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JDialog imageFrame = new JDialog(frame, "STM32CubeMX PCC: " + PowerMsg.get().SMPS_CHECKER_STATE_DIAGRAM, false);
				imageFrame.add(new JLabel(PowerIconsList.SMPSChecker.getIcon()));
				imageFrame.pack();
				imageFrame.setVisible(true);
				imageFrame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			}
		});

		JComponent[] componentsArray = { boxForSmpsTransitions, logForSmpsTransitions, helpButtonSmpsChecker };

		smpsButtons.addHorizontaly(Arrays.asList(componentsArray));

	}

	// builds the panel of buttons concerning the sequence
	private void buildButtonSequencePanel() {

		// Icons are scaled to 21 by 21 pixels. The help label only carries a tooltip and is not a
		// button.
		sequenceButtons = new BorderedPanel(PowerMsg.get().SEQUENCE);
		int wi = 21;
		int he = 21;

		loadSequenceButton = new JButton(PowerIconsList.Open.getIcon(wi, he));
		loadSequenceButton.addActionListener(actionLoadSequenceButton);
		saveSequenceButton = new JButton(PowerIconsList.Save.getIcon(wi, he));
		saveSequenceButton.addActionListener(actionSaveSequenceButton);
		deleteSequenceButton = new JButton(PowerIconsList.DeleteSequence.getIcon(wi, he));
		deleteSequenceButton.addActionListener(actionDeleteSequenceButton);
		extDisplayButton = new JButton(PowerIconsList.DisplaySequence.getIcon(wi, he));
		extDisplayButton.addActionListener(actionExtDisplayButton);
		compareSequenceButton = new JButton(PowerIconsList.CompareSequence.getIcon(wi, he));
		compareSequenceButton.addActionListener(actionCompareButton);

		JLabel helpLabelOnSequenceTable = new JLabel(PowerIconsList.Help.getIcon(wi, he));
		helpLabelOnSequenceTable.setToolTipText("<html>" + PowerMsg.get().SEQ_TABLE_HELP_NOTE + "</html>");

		JComponent[] componentsArray = {
				loadSequenceButton,
				saveSequenceButton,
				deleteSequenceButton,
				extDisplayButton,
				compareSequenceButton,
				helpLabelOnSequenceTable };

		sequenceButtons.addHorizontaly(Arrays.asList(componentsArray));

	}

	/**
	 * Adds the example group straight into topLevelButtons. Since buildFirstPanelOfButtons calls
	 * it last, the group lands after the transition group.
	 */
	private void buildExamplesPanel(String prefix) {

	    BorderedPanel newExampleTopPanel = new BorderedPanel(PowerMsg.get().EXAMPLES_STRING);
		examplesButton = new STLevelThreeButton(prefix + " " + PowerMsg.get().EXAMPLES_STRING);
		newExampleTopPanel.addHorizontaly(examplesButton);

	    examplesButton.addActionListener(examplesListener);

	    topLevelButtons.add(newExampleTopPanel.getPanel());
	}

	/**
	 * Builds the transition checker group. The help button gets a listener only for the series and
	 * lines matched below. helpSupported then picks either the layout with the help button or one
	 * padded with spacer labels.
	 */
	private void buildTransitionsPanel() {

		transitionButtons = new BorderedPanel(PowerMsg.get().TRANSITIONS_CHECKER_PANEL);
		transitionButtons.getTitleBorder().setTitleColor(GraphicalSetting.getLabelBlackColor());
		boxForTransitions = new JCheckBox(PowerMsg.get().CHECKER_ON_BOX);
		boxForTransitions.addItemListener(checkerBoxListener);

		logForTransitions = new STLevelThreeButton(PowerMsg.get().LOG_BUTTON);
		logForTransitions.addActionListener(logCheckerListener);
		logForTransitions.setEnabled(false);

		// The real family tells apart two variants that share one PowerInfo series, so the first
		// and third tests pick different diagrams.
		String realSeriesName = MxSystem.getMxMcu().getRealFamily();

		STLevelThreeButton helpButtonChecker = new STLevelThreeButton(PowerMsg.get().HELP_PANEL);
		boolean helpSupported = false;
		if (powerInfo.getSeries().equals("STM32L4") && realSeriesName.contentEquals("STM32L4")) {
			helpSupported = true;
			helpButtonChecker.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogWindow("L4 ", PowerIconsList.TransitionCheckerL4.getIcon());
				}
			});
		}
		if (powerInfo.getSeries().equals("STM32WB")) {
			helpSupported = true;
			helpButtonChecker.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogWindow("WB ", PowerIconsList.TransitionCheckerWB.getIcon());
				}
			});
		}
		if (powerInfo.getSeries().equals("STM32L4") && realSeriesName.contentEquals("STM32L4+")) {
			helpSupported = true;
			helpButtonChecker.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogWindow("L4+ ", PowerIconsList.TransitionCheckerL4Plus.getIcon());
				}
			});
		}
		if (powerInfo.getSeries().equals("STM32H7")) {
			helpSupported = true;
			helpButtonChecker.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogWindow("H7 ", PowerIconsList.TransitionCheckerH7.getIcon());
				}
			});
		}
		// This line reuses the first diagram image under its own title prefix.
		if (powerInfo.getLine().equals("STM32G0x1")) {
			helpSupported = true;
			helpButtonChecker.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogWindow("G0 ", PowerIconsList.TransitionCheckerL4.getIcon());
				}
			});
		}

		// Without help, the check box and log button are padded by spacer labels before, between
		// and after them.
		if (helpSupported) {
			JComponent[] componentsWithHelp = { boxForTransitions, logForTransitions, helpButtonChecker };
			transitionButtons.addHorizontaly(Arrays.asList(componentsWithHelp));
		} else {
			JLabel spaceBefore = GraphicalSetting.getRigidAreaLabel();
			JLabel spaceBetween = GraphicalSetting.getRigidAreaLabel();
			JLabel spaceAfter = GraphicalSetting.getRigidAreaLabel();
			JComponent[] componentsWithoutHelp = { spaceBefore, boxForTransitions, spaceBetween, logForTransitions, spaceAfter };
			transitionButtons.addHorizontaly(Arrays.asList(componentsWithoutHelp));
		}

	}

	/**
	 * Opens a non-modal image dialog titled with the given prefix. No reference is kept, so each
	 * click opens a new dialog.
	 */
	private void setDialogWindow(String title, Icon image) {
		JDialog imageFrame = new JDialog(frame, "STM32CubeMX PCC: " + title + PowerMsg.get().MODES_TRANSITIONS_STATE_DIAGRAM, false);
		imageFrame.add(new JLabel(image));
		imageFrame.pack();
		imageFrame.setVisible(true);
		imageFrame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	/**
	 * Decides from the upper-case MCU family whether the transition checker box can be enabled.
	 * Supported families reset both colours to GRAY and rerun the checks. Unsupported ones disable
	 * the box and give it an explanatory tooltip. The SMPS box is enabled for any SMPS MCU
	 * whatever its family.
	 */
	private void enableChecker() {
		boolean enable;
		String currentSeries = MxSystem.getMxMcu().getFamily().toUpperCase();
		switch (currentSeries) {

		case "STM32L0":
		case "STM32L1":
		case "STM32WB":
		case "STM32L4":
		case "STM32G0":
			// Within the supported group, one series is only supported for a single line. Its
			// other lines get the disabled state and the same tooltip as unsupported families.
			if (PowerInfo.getPowerInfo().getSeries().equals("STM32G0")
					&& !PowerInfo.getPowerInfo().getLine().equals("STM32G0x1")) {
				enable = false;
				boxForTransitions.setToolTipText(PowerMsg.get().ONLY_AVAILABLE_TRANSITION_SERIES_TOOLTIP);
			} else {
				enable = true;
				checkerColor = "GRAY";
				checkerSmpsColor = "GRAY";
				checkCurrentSequence();
				if (powerInfo.isMcuWithSmps()) {
					checkCurrentSmpsSequence();
				}
				transitionButtons.getPanel().setToolTipText(null);
				boxForTransitions.setToolTipText(null);
			}
			break;

		// This family is enabled with a limitation tooltip on both the group panel and the box.
		case "STM32H7":
			enable = true;
			checkerColor = "GRAY";
			checkerSmpsColor = "GRAY";
			checkCurrentSequence();
			if (powerInfo.isMcuWithSmps()) {
				checkCurrentSmpsSequence();
			}
			if (currentSeries.equals("STM32H7")) {
				transitionButtons.getPanel().setToolTipText(PowerMsg.get().TRANSITION_LIMITATION_H7);
				boxForTransitions.setToolTipText(PowerMsg.get().TRANSITION_LIMITATION_H7);
			} else {
				transitionButtons.getPanel().setToolTipText(null);
				boxForTransitions.setToolTipText(null);
			}
			break;

		default:
			enable = false;
			boxForTransitions.setToolTipText(PowerMsg.get().ONLY_AVAILABLE_TRANSITION_SERIES_TOOLTIP);
		}
		// Only the box is enabled here; the log button keeps the state set by checkCurrentSequence
		// or updateChecker.
		boxForTransitions.setEnabled(enable);

		if (powerInfo.isMcuWithSmps()) {
			boxForSmpsTransitions.setEnabled(true);
		}
	}

	/**
	 * Reruns the SMPS check when its flag is on, and enables Log only with at least two steps.
	 * When the flag is off, it resets the colour and all SMPS row statuses to true and repaints
	 * the borders. Only the log text is touched for an MCU without SMPS.
	 */
	private void updateSmpsChecker() {
		int nbSteps = sequenceTable.getModel().getRowCount();
		checkerSmpsLog = "";
		if (powerInfo.isMcuWithSmps()) {
			if (powerInfo.isSmpsTransitionCheckerEnabled()) {
				checkCurrentSmpsSequence();
				if (nbSteps > 1) {
					logForSmpsTransitions.setEnabled(true);
					logForSmpsTransitions.setToolTipText(PowerMsg.get().SMPS_CHECKER_LOG_ON_TOOLTIP);
				} else {
					logForSmpsTransitions.setEnabled(false);
					logForSmpsTransitions.setToolTipText(PowerMsg.get().SMPS_CHECKER_LOG_OFF_TOOLTIP);
				}
			} else {
				checkerSmpsColor = "GRAY";
				clearSmpsStepStatus();
				setSequenceBorderColor();
				logForSmpsTransitions.setEnabled(false);
			}
		}
	}

	/**
	 * Marks all 500 rows valid before a new SMPS check run.
	 */
	private static void clearSmpsStepStatus() {
		for (int i = 0; i < 500; i++) {
			stepSmpsStatus[i] = true;
		}
	}

	/**
	 * Applies a transition checker on/off change that came from the box (sourceIsBox true) or from
	 * the menu, and mirrors it to the other control. Turning on reruns the check; turning off
	 * clears the row statuses and the colour. Both paths repaint the borders and refresh the
	 * buttons, since duplicate depends on the checker state.
	 */
	private void updateChecker(boolean sourceIsBox, boolean checkerIsSelected) {
		int nbSteps = sequenceTable.getModel().getRowCount();
		checkerLog = "";
		if (checkerIsSelected) {
			// From the menu path, setting the box fires checkerBoxListener only if the state
			// really changes. That reruns this method with sourceIsBox true before the outer call
			// finishes.
			if (sourceIsBox) {
				PowerPluginView.transitionsCheckerMenuItem.setSelected(true);
			} else {
				boxForTransitions.setSelected(true);
			}
			boxForTransitions.setText(PowerMsg.get().CHECKER_ON_BOX);
			// A log needs at least one transition, so at least two rows.
			if (nbSteps > 1) {
				logForTransitions.setEnabled(true);
				logForTransitions.setToolTipText(PowerMsg.get().TRANSITIONS_CHECKER_LOG_ON_TOOLTIP);
			} else {
				logForTransitions.setEnabled(false);
				logForTransitions.setToolTipText(PowerMsg.get().TRANSITIONS_CHECKER_LOG_OFF_TOOLTIP);
			}
			checkCurrentSequence();
		} else {
			if (sourceIsBox) {
				PowerPluginView.transitionsCheckerMenuItem.setSelected(false);
			} else {
				boxForTransitions.setSelected(false);
			}
			boxForTransitions.setText(PowerMsg.get().CHECKER_OFF_BOX);
			logForTransitions.setEnabled(false);
			logForTransitions.setToolTipText(null);
			checkerColor = "GRAY";
			clearStepStatus();
		}
		setSequenceBorderColor();
		enableButtons();
	}

	/**
	 * The ItemEvent carries the new state: SELECTED turns the checker on and DESELECTED turns it
	 * off.
	 */
	private transient ItemListener checkerBoxListener = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			boolean isSelected = e.getStateChange() == ItemEvent.SELECTED;
			updateChecker(true, isSelected);
		}
	};

	/**
	 * Stores the SMPS checker flag in PowerInfo and mirrors it to the menu item when that exists.
	 * It also sets the ON/OFF text and, once the table exists, reruns the SMPS check.
	 */
	private transient ItemListener checkerSmpsBoxListener = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			boolean isSelected = e.getStateChange() == ItemEvent.SELECTED;
			powerInfo.setSmpsTransitionCheckerFlag(isSelected);
			JMenuItem smpsCheckerMenuItem = PowerPluginView.transitionsSmpsCheckerMenuItem;
			if (smpsCheckerMenuItem != null) {
				smpsCheckerMenuItem.setSelected(isSelected);
			}
			if (isSelected) {
				boxForSmpsTransitions.setText(PowerMsg.get().ON);
			} else {
				boxForSmpsTransitions.setText(PowerMsg.get().OFF);
			}
			if (sequenceTable != null) {
				updateSmpsChecker();
			}
		}
	};

	/**
	 * Entry point for the menu item. It passes false so the box is updated rather than the menu.
	 */
	public void checkerMenuListener(boolean isSelected) {
		updateChecker(false, isSelected);
	}

	/**
	 * The box and the flag are set true only while SMPS is in use; selecting the menu with SMPS
	 * unused stores false. A change of box state also fires checkerSmpsBoxListener, which calls
	 * updateSmpsChecker as well.
	 */
	public void checkerMenuSmpsListener(boolean isSelected) {
		boxForSmpsTransitions.setSelected(isSelected && PowerSmps.getPowerSmps().isUsed());
		powerInfo.setSmpsTransitionCheckerFlag(isSelected && PowerSmps.getPowerSmps().isUsed());
		updateSmpsChecker();
	}

	/**
	 * Rebuilds the titled line border of the table scroll pane in the given colour, using a plain
	 * version of the panel font. It is skipped until the scroll pane exists.
	 */
	private void setSequenceBorderColor(Color newColor) {
		if (sequenceScroll != null) {
			Font currentFont = getFont();
			Font titleFont = new Font(currentFont.getFontName(), Font.PLAIN, currentFont.getSize());
			Border borderLine = BorderFactory.createLineBorder(newColor);
			TitledBorder titledBorder = BorderFactory.createTitledBorder(
					  borderLine
					, PowerMsg.get().SEQUENCE_TABLE_BORDER_PANEL
					, TitledBorder.LEFT
					, TitledBorder.TOP
					, titleFont);
			sequenceScroll.setBorder(titledBorder);
			repaint();
		}
	}

	/**
	 * Colours the checker group borders from the stored colour strings. While the table is empty
	 * it falls back to the default colour, for example right after cleanSequenceTable.
	 */
	private void setCheckersBorderColor() {
		if (powerInfo.isMcuWithSmps() && smpsButtons.getTitleBorder() != null) {
			Color color = toCheckerBorderColor(checkerSmpsColor);
			if (sequenceTable != null && sequenceTable.getRowCount() == 0) {
				color = GraphicalSetting.getBorderedPanelDefaultColor();
			}
			smpsButtons.setBorderColor(color);
			repaint();
		}
		Color color = toCheckerBorderColor(checkerColor);
		if (sequenceTable != null && sequenceTable.getRowCount() == 0) {
			color = GraphicalSetting.getBorderedPanelDefaultColor();
		}
		transitionButtons.setBorderColor(color);
		repaint();
	}

	/**
	 * Only RED and GREEN have their own colours; GRAY or any other string gives the default.
	 */
	private Color toCheckerBorderColor(String colorName) {
		Color color;
		switch (colorName) {
		case "RED":
			color = GraphicalSetting.getBorderedPanelRedColor();
			break;
		case "GREEN":
			color = GraphicalSetting.getBorderedPanelGreenColor();
			break;
		default:
			color = GraphicalSetting.getBorderedPanelDefaultColor();
		}
		return color;
	}

	/**
	 * Colours the table border from the checker results, then colours the checker groups. Without
	 * SMPS it follows checkerColor directly. With SMPS, red from either checker wins. Otherwise
	 * green needs at least one checker on and every enabled checker green. For example, checker
	 * off with the SMPS checker on and GREEN gives green, while both checkers off gives the
	 * default.
	 */
	private void setSequenceBorderColor() {
		if (sequenceScroll != null) {
			if (sequenceTable.getRowCount() > 0) {
				if (powerInfo.isMcuWithSmps()) {
					if (checkerColor.equals("RED") || checkerSmpsColor.equals("RED")) {
						setSequenceBorderColor(
								GraphicalSetting.getBorderedPanelRedColor());
					} else if (
							 (isCheckerSelected() && !checkerColor.equals("GREEN"))
							|| (powerInfo.isSmpsTransitionCheckerEnabled()
									&& (!checkerSmpsColor.equals("GREEN")))
							|| (!isCheckerSelected() && (!powerInfo.isSmpsTransitionCheckerEnabled()))) {
						setSequenceBorderColor(
								GraphicalSetting.getBorderedPanelDefaultColor());
					} else {
						setSequenceBorderColor(
								GraphicalSetting.getBorderedPanelGreenColor());
					}
				} else {
					switch (checkerColor) {
					case "RED":
						setSequenceBorderColor(GraphicalSetting.getBorderedPanelRedColor());
						break;
					case "GREEN":
						setSequenceBorderColor(GraphicalSetting.getBorderedPanelGreenColor());
						break;
					default:
						setSequenceBorderColor(GraphicalSetting.getBorderedPanelDefaultColor());
					}
				}
			} else {
				setSequenceBorderColor(GraphicalSetting.getBorderedPanelDefaultColor());
			}
			setCheckersBorderColor();
		}
	}

	/**
	 * An empty log, as after fewer than two steps, opens nothing.
	 */
	private transient ActionListener logCheckerListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (!checkerLog.isEmpty()) {
				setLoadChangeFrame(checkerLog);
			}
		}
	};

	private transient ActionListener logSmpsCheckerListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (!checkerSmpsLog.isEmpty()) {
				setLoadChangeFrame(checkerSmpsLog);
			}
		}
	};

	/**
	 * Shows the log text in an 800 by 500 window centred on the screen.
	 */
	private void setLoadChangeFrame(String log) {
		JFrame loadChangeFrame = new DisplayChangesFrame(frame, PowerMsg.get().LOG_TRANSITIONS_WINDOW, log);
		loadChangeFrame.setIconImage(CommonConstants.ICON_IMAGE);
		loadChangeFrame.setSize(800, 500);
		loadChangeFrame.setLocationRelativeTo(null);
		loadChangeFrame.setVisible(true);
	}

    /**
     * Creates the example editor on first use, with a dual-core category when the MCU is dual
     * core, and reuses it afterwards. The examples button goes to the editor and is disabled while
     * the editor is shown.
     */
    private transient ActionListener examplesListener = new ActionListener()
    {
        @Override
		public void actionPerformed(ActionEvent e)
        {
    		if(exampleEditor == null) {
    			String category = "";
				if (powerInfo.isDualcoreMcuType()) {
					category = "h7x5_h7x7";
				}
    			exampleEditor = new ExampleEditor(exampleLoadListener, frame, examplesButton, category);
    		}

    		exampleEditor.setVisible(true);
    		exampleEditor.setDisposeOnClose();
    		examplesButton.setEnabled(false);
        }
    };

	private void buildDisplayPanel() {
		secondLevelPanel = new JPanel();
		secondLevelPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		BorderedPanel displayPanel = new BorderedPanel(PowerMsg.get().DISPLAY_PANEL);

		// adds the option of display
		displayComboBox = new JComboBox<>(getDisplayTypeNames().toArray());

		// Index 0 is the all-steps plot, which matches the initial display value. The combo stays
		// disabled until the sequence has rows.
		displayComboBox.setSelectedIndex(0);
		displayComboBox.addItemListener(actionAreaDisplayComboBox);
		displayComboBox.setEnabled(false);

		// Hidden until an IP bar chart type is chosen.
		barChartOptionComboBox = new JComboBox<>(BAR_CHART_ITEMS_LIST);

		barChartOptionComboBox.setSelectedIndex(0);
		barChartOptionComboBox.addItemListener(actionOptionDisplayComboBox);
		barChartOptionComboBox.setEnabled(false);
		barChartOptionComboBox.setVisible(false);

		// The tooltip is HTML so it can bold the chart menu entries and break lines.
		helpLabelOnDisplay = new JLabel(PowerIconsList.Help.getIcon(21, 21));
		helpLabelOnDisplay.setToolTipText(
				"<html>" + PowerMsg.get().NOTE1_GRAPH_HELP_NOTE
						+ " (" + "<b>" + PowerMsg.get().COPY + "</b>" + "/" + "<b>"
						+ PowerMsg.get().SAVE_AS + "</b>" + "/" + "<b>" + PowerMsg.get().ZOOM
						+ "</b>" + "/" + "<b>" + PowerMsg.get().PRINT + "</b>" + ")" + "<BR>"
						+ PowerMsg.get().NOTE2_GRAPH_HELP_NOTE + " "
						+ "<b>" + PowerMsg.get().ZOOM_IN + "</b>" + "<BR>"
						+ PowerMsg.get().NOTE3_GRAPH_HELP_NOTE + " "
						+ "<b>" + PowerMsg.get().INITIAL_DISPLAY + "</b>" + " "
						+ PowerMsg.get().AFTER_ZOOM
						+ "</html>");

		// set help label off by default
		helpLabelOnDisplay.setEnabled(false);

		JComponent[] componentsArray = { displayComboBox, barChartOptionComboBox, helpLabelOnDisplay };
		displayPanel.addHorizontaly(Arrays.asList(componentsArray));
		secondLevelPanel.add(displayPanel.getPanel());
	}

	/**
	 * Builds the step toolbar. The buttons start enabled; enableButtons at the end of the
	 * constructor sets their real state.
	 */
	private void buildButtonStepPanel() {

		stepButtons = new BorderedPanel(PowerMsg.get().STEP);

		int wi = 21;
		int he = 21;

		addStepButton = new JButton(PowerIconsList.AddStep.getIcon(wi, he));
		addStepButton.setName("ADD_STEP_BUTTON");
		addStepButton.addActionListener(actionAddStepButton);

		deleteStepButton = new JButton(PowerIconsList.DeleteStep.getIcon(wi, he));
		deleteStepButton.addActionListener(actionDeleteStepButton);

		duplicateStepButton = new JButton(PowerIconsList.DuplicateStep.getIcon(wi, he));
		duplicateStepButton.setName("DUPLICATE_STEP");
		duplicateStepButton.addActionListener(actionDuplicateStepButton);

		upButton = new JButton(PowerIconsList.UpStep.getIcon(wi, he));
		upButton.addActionListener(actionStepUpButton);

		downButton = new JButton(PowerIconsList.DownStep.getIcon(wi, he));
		downButton.addActionListener(actionStepDownButton);

		undoButton = new JButton(PowerIconsList.UndoStep.getIcon(wi, he));
		undoButton.addActionListener(actionUndoButton);

		redoButton = new JButton(PowerIconsList.RedoStep.getIcon(wi, he));
		redoButton.addActionListener(actionRedoButton);

		JComponent[] componentsArray = {
				addStepButton,
				deleteStepButton,
				duplicateStepButton,
				upButton,
				downButton,
				undoButton,
				redoButton
				};

		stepButtons.addHorizontaly(Arrays.asList(componentsArray));

	}

	/**
	 * Takes the table shared through SharedServices instead of creating one. It sets a renderer
	 * for every cell type, single selection and header menus, then wraps the table in the scroll
	 * pane whose border shows the checker results.
	 */
	private void buildSequenceObjects() {

		sequenceTable = SharedServices.getCurrentSequenceTable();
		sequenceTable.setName("SEQUENCE_TABLE");
		// Registered for Object.class so it applies to every column that has no more specific
		// renderer.
		sequenceTable.setDefaultRenderer(Object.class, new CustomTableCellRenderer());

		sequenceTable.setPreferredScrollableViewportSize(this.getMaximumSize());
		sequenceTable.setOpaque(true);
		sequenceTable.addTableHeaderPopupMenu();
		sequenceTable.disableColumns();
		sequenceTable.setTableHeaderPopupMenu();
		sequenceTable.setColumnsMenuShow();
		sequenceTable.setTableHeaderEnable(sequenceTable.getColumn(PowerMsg.get().STEP));
		// A single click refreshes the button states, and a double click opens the edit dialog.
		sequenceTable.addMouseListener(actionMouseListener);
		sequenceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		sequenceScroll = new STScrollPane(sequenceTable);
		// Default border until the first check; it also gives the scroll pane its title.
		setSequenceBorderColor(GraphicalSetting.getBorderedPanelDefaultColor());

	}

	/**
	 * graphPanel starts as an empty placeholder, which updateResults replaces with the real chart
	 * panel.
	 */
	private void buildCurvePanel() {
		curvePanel = new JPanel();
		curvePanel.setLayout(new BoxLayout(curvePanel, BoxLayout.Y_AXIS));
		graphBuilder = new GraphBuilderV2(PowerMsg.get().STEP);
		graphPanel = new JPanel();
		curvePanel.add(graphPanel);

	}

	/**
	 * Builds a two-column results area, with labels on the west and bold values in the centre of
	 * each column. One series shows an extra temperature row, a different current label and an
	 * energy label in place of DMIPS. All others show time with Ta max, battery life, average
	 * current and DMIPS.
	 */
	private void buildResultsPanel() {
		Font resultsFont = CommonConstants.DEFAULT_FONT;


		// build everything
		resultPanel = new JPanel();
		resultPanel.setLayout(new BorderLayout());
		Border loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		TitledBorder title = BorderFactory.createTitledBorder(loweredetched);
		resultPanel.setBorder(title);

		// set top result panel and label in bold
		String resultTopLeft = " " + PowerMsg.get().SEQ_TIME + " / " + PowerMsg.get().TA_MAX + "   ";
		String resultTopLeftTooltip = PowerMsg.get().TOTAL_SEQ_TIME_TANMAX_TOOLTIP;
		// For that series the top-left label and its tooltip drop the Ta max part.
		if (powerInfo.getSeries().equals("STM32MP1")){
			resultTopLeft = " " + PowerMsg.get().SEQ_TIME;
			resultTopLeftTooltip =  " " + PowerMsg.get().TOTAL_SEQ_TIME_TOOLTIP;
		}
		JLabel sequenceTotalTimeLabel = new JLabel(resultTopLeft);
		sequenceTotalTimeLabel.setToolTipText(resultTopLeftTooltip);
		sequenceTotalTimeValueLabel = new JLabel();
		sequenceTotalTimeValueLabel.setFont(CommonConstants.DEFAULT_BOLD_FONT);

	    String currentAverageResult = PowerMsg.get().AVERAGE_CONSO_LABEL + "   ";

		if(powerInfo.getSeries().equals("STM32MP1")) {
			currentAverageResult = "Average IddCore   ";
		}

		JLabel averageCurrentLabel = new JLabel(currentAverageResult);
		averageCurrentValueLabel = new JLabel();
		averageCurrentValueLabel.setName("AVERAGE_CURRENT_VALUE_LABEL");
		averageCurrentValueLabel.setFont(CommonConstants.DEFAULT_BOLD_FONT);

		String bottomRightLabel = PowerMsg.get().AVERAGE_DMIPS + "  ";
		if(powerInfo.getSeries().equals("STM32MP1")) {
			bottomRightLabel = "Energy";
		}

		JLabel averageDMipsLabel = new JLabel(bottomRightLabel);
		averageDMipsValueLabel = new JLabel();
		averageDMipsValueLabel.setFont(CommonConstants.DEFAULT_BOLD_FONT);
		lifeEstimationLabel = new JLabel(" " + PowerMsg.get().BATTERY_LIFE_LABEL + "  ");
		lifeEstimationValueLabel = new JLabel(PowerMsg.get().NO_BATTERY_LIFE_VALUE);
		lifeEstimationValueLabel.setName("LIFE_ESTIMATION_VALUE_LABEL");
		lifeEstimationValueLabel.setFont(CommonConstants.DEFAULT_BOLD_FONT);

		// set Temperature and its value as a bold and blue label
		sequenceTemperatureValueLabel = new JLabel(String.valueOf(powerInfo.getTemperature()));
		sequenceTemperatureValueLabel.setFont(CommonConstants.DEFAULT_BOLD_FONT);
		sequenceTemperatureValueLabel.setForeground(GraphicalSetting.getLabelBlueColor());

		temperatureValueLabel = new JLabel(" Temperature (TJ)");

		// split panel in 2 columns
		JPanel col1 = new JPanel();
		JPanel col2 = new JPanel();
		col1.setLayout(new BorderLayout());
		col2.setLayout(new BorderLayout());

		JPanel westPanel = new JPanel();

		JPanel westPanel2 = new JPanel();

		JPanel middlePanel = new JPanel();

		JPanel middlePanel2 = new JPanel();

		// Each column stacks its parts vertically with the same rigid spacers, so label rows and
		// value rows line up across the west and centre panels.
		westPanel.setLayout(new BoxLayout(westPanel, BoxLayout.Y_AXIS));
		westPanel2.setLayout(new BoxLayout(westPanel2, BoxLayout.Y_AXIS));
		middlePanel.setLayout(new BoxLayout(middlePanel, BoxLayout.Y_AXIS));
		middlePanel2.setLayout(new BoxLayout(middlePanel2, BoxLayout.Y_AXIS));
		// everything but MPU

		if (!powerInfo.getSeries().equals("STM32MP1")) {
			westPanel.add(GraphicalSetting.getTopVerticalRigidAreaOfResultPanel());
			westPanel.add(sequenceTotalTimeLabel);
			westPanel.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
			westPanel.add(lifeEstimationLabel);
			westPanel.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());

			middlePanel.add(GraphicalSetting.getTopVerticalRigidAreaOfResultPanel());
			middlePanel.add(sequenceTotalTimeValueLabel);
			middlePanel.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
			middlePanel.add(lifeEstimationValueLabel);
			middlePanel.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());

			westPanel2.add(GraphicalSetting.getTopVerticalRigidAreaOfResultPanel());
			westPanel2.add(averageCurrentLabel);
			westPanel2.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
			westPanel2.add(averageDMipsLabel);
			westPanel2.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());

			middlePanel2.add(GraphicalSetting.getTopVerticalRigidAreaOfResultPanel());
			middlePanel2.add(averageCurrentValueLabel);
			middlePanel2.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
			middlePanel2.add(averageDMipsValueLabel);
			middlePanel2.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
		}
		// MPU
		if (powerInfo.getSeries().equals("STM32MP1")) {
			// This layout adds the temperature row first in both the label and value panels, which
			// shifts the other rows down by one.
			westPanel.add(GraphicalSetting.getTopVerticalRigidAreaOfResultPanel());
			westPanel.add(temperatureValueLabel);
			westPanel.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
			westPanel.add(sequenceTotalTimeLabel);
			westPanel.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
			westPanel.add(lifeEstimationLabel);
			westPanel.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());

			middlePanel.add(GraphicalSetting.getTopVerticalRigidAreaOfResultPanel());
			middlePanel.add(sequenceTemperatureValueLabel);
			middlePanel.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
			middlePanel.add(sequenceTotalTimeValueLabel);
			middlePanel.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
			middlePanel.add(lifeEstimationValueLabel);
			middlePanel.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());

			westPanel2.add(GraphicalSetting.getTopVerticalRigidAreaOfResultPanel());
			westPanel2.add(averageCurrentLabel);
			westPanel2.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
			westPanel2.add(averageDMipsLabel);
			westPanel2.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());

			middlePanel2.add(GraphicalSetting.getTopVerticalRigidAreaOfResultPanel());
			middlePanel2.add(averageCurrentValueLabel);
			middlePanel2.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
			middlePanel2.add(averageDMipsValueLabel);
			middlePanel2.add(GraphicalSetting.getVerticalRigidAreaWithinResultPanel());
		}

		col1.add(westPanel, BorderLayout.WEST);
		col1.add(middlePanel, BorderLayout.CENTER);

		col2.add(westPanel2, BorderLayout.WEST);
		col2.add(middlePanel2, BorderLayout.CENTER);

		resultPanel.add(col1, BorderLayout.CENTER);
		resultPanel.add(col2, BorderLayout.EAST);

	}

	/**
	 * Lets the user pick a use-case CSV and passes it to PowerInfo. A name with no dot gets .csv
	 * appended, so data becomes data.csv. A name with any dot, even data.txt, is used as it is.
	 */
	public void loadCSVFile() {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileView(new STFileView());

		// ADD FileFilter
		fileChooser.setDialogTitle(PowerMsg.get().LOAD_UC_WINDOW);
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(PowerMsg.get().CSV_FILES_TYPE_CHOICE, "csv"));
		fileChooser.setSelectedFile(new File(strPathFile));
		int choice = fileChooser.showOpenDialog(frame);
		if (choice == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			String strFileName = file.getName();
			int dotIndex = strFileName.lastIndexOf('.');
			String extension = "";
			if (dotIndex == -1) {
				extension = ".csv";
			}
			powerInfo.loadUseCasesFile(file.getPath() + extension);
		}
	}

	private transient ActionListener actionLoadSequenceButton = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			loadSequence();
		}
	};

	/**
	 * Loads a .pcs or .ioc file into the current sequence through loadSequenceFile. A missing file
	 * already showed its own dialog in openInputStream, so that exception is swallowed along with
	 * the others in the first catch. Only an IOException from closing the stream shows an error
	 * dialog.
	 */
	public void loadSequence() {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileView(new STFileView());

		// ADD FileFilter
		fileChooser.setDialogTitle(PowerMsg.get().LOAD_SEQ_WINDOW);
		try {
			fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(PowerMsg.get().PCS_FILES_TYPE_CHOICE, "pcs"));
			fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(PowerMsg.get().IOC_FILES_TYPE_CHOICE, "ioc"));
			fileChooser.setSelectedFile(new File(strPathFile));
			int choice = fileChooser.showOpenDialog(frame);
			if (choice == JFileChooser.APPROVE_OPTION) {
				File file = fileChooser.getSelectedFile();
				String strFileName = file.getName();
				int dotIndex = strFileName.lastIndexOf('.');
				String extension = "";
				// Same rule as loadCSVFile but with .pcs: the name seq gives seq.pcs.
				if (dotIndex == -1) {
					extension = ".pcs";
				}
				String fileToLoad = file.getPath() + extension;
				loadSequenceFile(fileToLoad, PowerMsg.get().LOAD_SEQ_WINDOW);
			}
		} catch (NullPointerException | IllegalArgumentException | HeadlessException | FileNotFoundException e) {
			// Nothing to do
		} catch (IOException e) {
			String errorTitle = PowerMsg.get().ERROR_WINDOW + ": " + PowerMsg.get().LOAD_SEQ;
			String textToDisplay = PowerMsg.get().ERROR_CLOSING_FILE_MESSAGE;
			GuiUtils.showOptionDialog(frame, textToDisplay, errorTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
					CommonConstants.ICON_IMAGE);
		}
	}

	private transient ActionListener actionSaveSequenceButton = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			saveSequence();
		}
	};

	private transient ActionListener actionDeleteSequenceButton = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			deleteSequence();
		}
	};

	private transient ActionListener actionCompareButton = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			compareSequence();
		}
	};

	/**
	 * Shows a chosen .pcs file in its own window beside the current sequence. The current table is
	 * not changed.
	 */
	public void compareSequence() {

		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileView(new STFileView());

		// ADD FileFilter
		fileChooser.setDialogTitle(PowerMsg.get().COMPARE_SEQ_WINDOW);
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(PowerMsg.get().PCS_FILES_TYPE_CHOICE, "pcs"));
		fileChooser.setSelectedFile(new File(strPathFile));
		int choice = fileChooser.showOpenDialog(frame);
		if (choice == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			String strFileName = file.getName();
			int dotIndex = strFileName.lastIndexOf('.');
			String extension = "";
			if (dotIndex == -1) {
				extension = ".pcs";
			}
			externalDisplayOfSequenceFile(file.getPath() + extension);
		}
	}

	private transient ActionListener actionExtDisplayButton = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			externalDisplayOfCurrentSequence();
		}
	};

	/**
	 * The combo fires a DESELECTED event for the old item and a SELECTED one for the new item.
	 * Only the SELECTED event triggers a redraw.
	 */
	private transient ItemListener actionOptionDisplayComboBox = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent event) {
			if (event.getStateChange() == ItemEvent.SELECTED) {

				if (event.getItem().equals(PowerMsg.get().VERTICAL_CHART_CHOICE)) {
					verticalBar = true;
				} else if (event.getItem().equals(PowerMsg.get().HORIZONTAL_CHART_CHOICE)) {
					verticalBar = false;
				}

				updateResults();
			}
		}
	};

	/**
	 * Maps the chosen name to a display code, shows the bar orientation combo only for the IP bar
	 * types, and redraws. An unknown name leaves display unchanged but still redraws.
	 */
	private transient ItemListener actionAreaDisplayComboBox = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent event) {
			if (event.getStateChange() == ItemEvent.SELECTED) {
				String displayChoice = event.getItem().toString();

				// set help on if not set already
				helpLabelOnDisplay.setVisible(true);
				MyDisplayType selectedType = getSelectedDisplayType(displayChoice);
				if (selectedType != null) {
					display = selectedType.getValue();
					barChartOptionComboBox.setVisible(selectedType.getVisibleBarChartcombo());
				}
				updateResults();
			}
		}

		// Matches the list names without regard to case. Null input throws, and no match returns
		// null.
		private MyDisplayType getSelectedDisplayType(String selection) {

			if (selection == null) {
				throw new IllegalArgumentException(
						"Null selection passed as argument of PowerOutPanel.getSelectedDisplayType");
			}
			for (MyDisplayType type : displayTypeList) {
				if (selection.equalsIgnoreCase(type.getName())) {
					return type;
				}
			}
			return null;
		}
	};

	/**
	 * Reads a sequence file into the properties and takes the step count from PCC.Seq0, or 0 when
	 * absent. When the count is positive, it loads the steps into a new table shown in its own
	 * window. A missing file or a bad count ends without any further message.
	 */
	private void externalDisplayOfSequenceFile(String sequenceFileName) {
		if (sequenceFileName == null) {
			throw new IllegalArgumentException(
					"Null selection passed as argument of PowerOutPanel.externalDisplayOfSequenceFile");
		}
		try (FileInputStream inputStream = openInputStream(sequenceFileName)) {
			fillInProperties(inputStream);

			String nbSteps = powerOutProperties.getProperty("PCC.Seq0", "0");
			int steps = Integer.parseInt(nbSteps);
			if (steps > 0) {
				AbstractSequenceTable externalSequenceTable = SequenceTableFactory.getSequenceTable();
				externalDisplay(externalSequenceTable, PowerMsg.get().SEQ_LOADED_WINDOW + ": " + sequenceFileName,
						steps, true);
			}
		} catch (NumberFormatException | IOException e) {
			// do nothing
		}
	}

	/**
	 * Passes the result of cloneSequenceTable rather than the live table, with loadNeeded false
	 * since the rows are already present.
	 */
	public void externalDisplayOfCurrentSequence() {
		int steps = sequenceTable.getModel().getRowCount();
		if (steps > 0) {
			AbstractSequenceTable cloneTable = sequenceTable.cloneSequenceTable();
			externalDisplay(cloneTable, PowerMsg.get().CURRENT_SEQ_WINDOW, steps, false);
		}
	}

	/**
	 * Builds a window with a 4 by 4 summary grid, the given table and a chart. With loadNeeded,
	 * the steps are first loaded from the file properties, and MCU, datasheet, Vdd and battery
	 * come from the file. Otherwise they come from the current PowerInfo and battery, and battery
	 * life reuses this panel's last estimate.
	 */
	private void externalDisplay(AbstractSequenceTable seqTable, String displayTitle, int stepsNb, boolean loadNeeded) {

		String extBatteryLifeEstimation = "No battery set!";
		// Stays 0 unless a battery count is read from the file. The battery label below then falls
		// back to the current battery's cell count.
		int batteryInParallel = 0;
		if (loadNeeded) {
			loadStepsInSequenceTable(
					  false
					, CommonConstants.LoadFileType.FROM_SEQUENCE_FILE
					, stepsNb
					, seqTable
					, PowerMsg.get().LOAD_SEQ_WINDOW);
		}

		JFrame displayFrame = new JFrame(displayTitle);
		displayFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		displayFrame.setLayout(new BorderLayout());

		displayFrame.setMinimumSize(new Dimension(STGuiConst.resizeInt(737), STGuiConst.resizeInt(770)));
		displayFrame.setIconImage(CommonConstants.ICON_IMAGE);

		JPanel config = new JPanel();
		// Sixteen cells, filled row by row with eight label and value pairs in the order below.
		config.setLayout(new GridLayout(4, 4));
		String datasheet;
		String partNumber;
		String vddValue;
		String batteryName;
		if (loadNeeded) {
			datasheet = powerOutProperties.getProperty("PCC.Datasheet", PowerMsg.get().DS_NOT_FOUND);
			partNumber = powerOutProperties.getProperty("PCC.PartNumber", PowerMsg.get().MCU_NOT_FOUND);
			vddValue = powerOutProperties.getProperty("PCC.Vdd", PowerMsg.get().VDD_NOT_FOUND);
			batteryName = powerOutProperties.getProperty("PCC.Battery", PowerMsg.get().BATTERY_NOT_FOUND);
			if (!batteryName.equals(PowerMsg.get().BATTERY_NOT_FOUND)) {
				try {
					// Missing keys return non-numeric defaults such as Battery Capacity not found,
					// which parseFloat rejects. The catch then leaves the No battery set! text.
					// Capacity is multiplied by the parallel count, so 1000 with 2 in parallel
					// gives 2000.
					float batteryCapacity = Float.parseFloat(
							powerOutProperties.getProperty("PCC.Battery.Capacity", "Battery Capacity not found"));
					float batterySelfDischarge = Float.parseFloat(powerOutProperties
							.getProperty("PCC.Battery.SelfDischarge", "Battery Self Discharge not found"));
					batteryInParallel = Integer.parseInt(powerOutProperties.getProperty("PCC.Battery.InParallel",
							"Nb of Battery in parallel not found"));
					extBatteryLifeEstimation = SharedServices.getLifeEstimation(
							ConversionUnit.getBatteryLifeEstimation(
									Calculation.getBatteryLifeEstimation(batteryCapacity * batteryInParallel,
											batterySelfDischarge,
											Calculation.averageCurrentResultOnLists(
													seqTable.getAverageCurrentListOnBattery(),
													seqTable.getSequenceTimeList()))));
				} catch (NumberFormatException e) {
					// nothing to do
				}
			}
		} else {
			partNumber = powerInfo.getPartNumber();
			vddValue = powerInfo.getVdd().toString();
			datasheet = powerInfo.getDatasheetDocIDAndRevision();
			batteryName = PowerBattery.getPowerBattery().getName();
			extBatteryLifeEstimation = SharedServices.getLifeEstimation(
					ConversionUnit.getBatteryLifeEstimation(this.batteryLifeEstimation));
		}
		float extDisplayedSequenceTotalTimeValue = seqTable.getSequenceTime();
		String totalTimeValueExternallyDisplayed = ConversionUnit.timeStringConversion(extDisplayedSequenceTotalTimeValue);
		// Ta max is the smallest value across the steps. It is appended to the time for every
		// series except the one whose results panel hides it.
		float taMax = Calculation.minFloatInList(seqTable.getTaMaxtList());
		if (!powerInfo.getSeries().equals("STM32MP1")) {
			totalTimeValueExternallyDisplayed = totalTimeValueExternallyDisplayed + " / " + taMax + " \u00b0C";
		}

		config.add(new JLabel(PowerMsg.get().MCU));
		config.add(new JLabel(partNumber));

		config.add(new JLabel(PowerMsg.get().SEQ_TIME + " / " + PowerMsg.get().TA_MAX));
		JLabel extSequenceTotalTimeValueLabel = new JLabel();
		extSequenceTotalTimeValueLabel.setForeground(GraphicalSetting.getLabelBlueColor());
		extSequenceTotalTimeValueLabel.setText(totalTimeValueExternallyDisplayed);
		config.add(extSequenceTotalTimeValueLabel);

		float extDisplayedAverageCurrent = Calculation.averageCurrentResultOnLists(seqTable.getAverageCurrentList(),
				seqTable.getSequenceTimeList());
		String extAverageCurrentTotalString = ConversionUnit
				.consumptionStringConversionTruncated(extDisplayedAverageCurrent);

		config.add(new JLabel(PowerMsg.get().VDDHTML));
		config.add(new JLabel(vddValue + " V"));

		config.add(new JLabel(PowerMsg.get().AVERAGE_CONSO_LABEL));
		JLabel extSequenceAverageConsumptionValueLabel = new JLabel();
		extSequenceAverageConsumptionValueLabel.setForeground(GraphicalSetting.getLabelBlueColor());
		extSequenceAverageConsumptionValueLabel.setText(extAverageCurrentTotalString);
		config.add(extSequenceAverageConsumptionValueLabel);

		float extDmipsValue = Calculation.calculateAverageDmips(
				seqTable.getDmipsFactorList(), seqTable.getSequenceTimeList(), seqTable.getCpuFrequencyMHzList());
		// Rounded to a whole number but kept as a float, so 123.6 is shown as 124.0.
		float extAverageDMipsResult = (float) Math.round(extDmipsValue);

		config.add(new JLabel(PowerMsg.get().DS));
		config.add(new JLabel(datasheet));

		config.add(new JLabel(PowerMsg.get().AVERAGE_DMIPS));
		JLabel extSequenceDMIPSValueLabel = new JLabel();
		extSequenceDMIPSValueLabel.setForeground(GraphicalSetting.getLabelBlueColor());
		extSequenceDMIPSValueLabel.setText(extAverageDMipsResult + " " + PowerMsg.get().DMIPS);
		config.add(extSequenceDMIPSValueLabel);

		// A parallel count above 1 read from the file comes first. Failing that, the current
		// battery's count is shown when it is above 1.
		if (batteryInParallel > 1) {
			config.add(new JLabel(
					PowerMsg.get().BATTERIES_LABEL + " (" + batteryInParallel + " " + PowerMsg.get().IN_PARALLEL_LABEL + "):"));
		} else if (PowerBattery.getPowerBattery().getCellsInParallel() > 1) {
			config.add(new JLabel(PowerMsg.get().BATTERIES_LABEL + " ("
					+ PowerBattery.getPowerBattery().getCellsInParallel() + " " + PowerMsg.get().IN_PARALLEL_LABEL + "):"));
		} else {
			config.add(new JLabel(PowerMsg.get().BATTERY));
		}
		config.add(new JLabel(batteryName));

		JLabel batteryLifeEstimationLabel = new JLabel(PowerMsg.get().BATTERY_LIFE_LABEL);
		config.add(batteryLifeEstimationLabel);
		JLabel extSequenceBatLifeValueLabel = new JLabel();
		extSequenceBatLifeValueLabel.setForeground(GraphicalSetting.getLabelBlueColor());

		// No life estimate is shown when the battery name equals the not-set text. Otherwise the
		// label tooltip gives the average current over the steps that use the battery.
		if (batteryName.equalsIgnoreCase(PowerMsg.get().BATTERY_NOT_SET)) {
			extSequenceBatLifeValueLabel.setText(PowerMsg.get().NO_BATTERY_SELECTED);
		} else {
			extSequenceBatLifeValueLabel.setText(String.valueOf(extBatteryLifeEstimation));
			List<Float> stepsOnBattery = seqTable.getAverageCurrentListOnBattery();
			if (!stepsOnBattery.isEmpty()) {
				Float averageCurrentOnBattery  = Calculation.averageCurrentResultOnLists(stepsOnBattery, seqTable.getSequenceTimeList());
				String tooltip = ConversionUnit.consumptionStringConversion(averageCurrentOnBattery);
				batteryLifeEstimationLabel.setToolTipText(PowerMsg.get().AVERAGE_CONSO_ONLY_ON_STEPS_USING_BATTERY_TOOLTIP + ": " + tooltip);
			}
		}
		config.add(extSequenceBatLifeValueLabel);

		Border borderLine = BorderFactory.createLineBorder(GraphicalSetting.getBorderedPanelDefaultColor());
		TitledBorder border = BorderFactory.createTitledBorder(borderLine,
				PowerMsg.get().MCU_SETTINGS_PANEL + " / " + PowerMsg.get().RESULTS_SUMMARY_PANEL);
		config.setBorder(border);
		displayFrame.add(config, BorderLayout.NORTH);

		STScrollPane seqScroll = new STScrollPane(seqTable);
		seqScroll.setBackground(STGraphicChart.VeryLightGray25percent.getColor());
		border = BorderFactory.createTitledBorder(borderLine, PowerMsg.get().SEQUENCE_TABLE_BORDER_PANEL);
		seqScroll.setBorder(border);

		displayFrame.add(seqScroll, BorderLayout.CENTER);
		// A separate builder keeps this chart apart from the main panel's chart. It is drawn with
		// the current display type.
		GraphBuilderV2 externalGraphBuilder = new GraphBuilderV2("Display Sequence on external display");
		updateSequenceDisplay(seqTable, externalGraphBuilder);
		JFreeChart resultsChart = externalGraphBuilder.getChart();
		JPanel extGraphPanel = GraphBuilderV2.buildChartPanel(resultsChart);
		extGraphPanel.setBackground(STGraphicChart.VeryLightGray25percent.getColor());
		border = BorderFactory.createTitledBorder(borderLine, PowerMsg.get().RESULTS_CHARTS_PANEL);
		extGraphPanel.setBorder(border);
		displayFrame.add(extGraphPanel, BorderLayout.SOUTH);
		displayFrame.setLocationRelativeTo(frame);
		displayFrame.setSize(800, 600);

		displayFrame.setVisible(true);
	}

	// mouse listener
	private transient MouseAdapter actionMouseListener = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent mouseEvent) {
			// Left button only. A single click refreshes the buttons for the new selection, and a
			// double click edits the selected row.
			if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
				if (mouseEvent.getClickCount() == 1) {
					enableButtons();
				} else if (mouseEvent.getClickCount() == 2) {
		    		// Called before the dialog is built so the PowerInfo use-case table is ready.
		    		powerInfo.ensureCaseTableIsValid();

					if (sequenceTable.getSelectedRow() >= 0) {
						// Takes every model column of the selected row as a string; the list goes
						// to the dialog factory.
						List<String> rowValues = new ArrayList<>();
						TableModel tableModel = sequenceTable.getModel();
						int tableModelSize = tableModel.getColumnCount();
						for (int index = 0; index < tableModelSize; index++) {
							Object currentObject = tableModel.getValueAt(sequenceTable.getSelectedRow(), index);
							rowValues.add(currentObject.toString());
						}
						int index = sequenceTable.getSelectedRow();
						// Captured before the edit so the undo entry can hold both the old and the
						// new step.
						AbstractPowerStep stepBefore = sequenceTable.makePowerStep(index);
						int[] stepDialogPanelSizes = {
								  stepDialogLeftPanelWidth
								, stepDialogLeftPanelHeight
								, stepDialogRightPanelWidth
								, stepDialogRightPanelHeight
						};
						String context = sequenceTable
								.getContext(PowerMsg.get().EDIT_STEP_WINDOW);
						// No transition check for the first row, since it has no step before it.
						boolean checkTransitionsRequired = isCheckerSelected() && (sequenceTable.getSelectedRow() > 0);
						boolean useCaseListOk = true;
						if (powerInfo.isMcuWithSmps() && powerInfo.isSmpsTransitionCheckerEnabled()) {
							prepareSmpsChecker(sequenceTable.getSelectedRow());
						}
						if (checkTransitionsRequired) {
							prepareChecker(sequenceTable.getSelectedRow());
							resetUseCasesList(context);
							// Zero available use cases means no step is allowed after the previous
							// one, so editing is refused with an error dialog.
							useCaseListOk = powerInfo.getNumberOfAvailableUseCases()!=0;
							if (!useCaseListOk) {
								GuiUtils.showOptionDialog(
										  frame
										, PowerMsg.get().IMPOSSIBLE_STEP_EDITION_MESSAGE
										, PowerMsg.get().IMPOSSIBLE_STEP_EDITION_WINDOW
										, JOptionPane.DEFAULT_OPTION
										, JOptionPane.ERROR_MESSAGE
										, CommonConstants.ICON_IMAGE
									);
							}
						} else {
							// Unchecked edits get the full use-case list back.
							powerInfo.resetUseCasesList();
						}

						if (useCaseListOk) {
							stepDialog = PowerStepDialogFactory
								.getStepDialog(
									  frame
									, rowValues
									, stepDialogPanelSizes
									, PowerMsg.get().EDIT_STEP_WINDOW
									, PowerMsg.get().OK_BUTTON
									, checkTransitionsRequired
									, lastModeInSequence
									, lastRangeInSequence
									, context
									, lastSmpsModeInSequence
									, powerInfo.isSmpsTransitionCheckerEnabled()
								);
							rowValues.clear();
							try {
								// The add flag is read after the dialog returns; false leaves the
								// table untouched.
								if (stepDialog.getAddFlag()) {
									updateStepDialogSizes();
									// The edited row's cell status goes back to 1000 (no flagged
									// cell), the value clearCellsStatusInStep resets to, before the
									// new step replaces it.
									cellStatusInStep[sequenceTable.getSelectedRow()] = 1000;
									// Step numbers are 1-based, so row 2 becomes step 3.
									AbstractPowerStep stepAfter = StepFactory
											.getStep(sequenceTable.getSelectedRow() + 1, stepDialog);
									sequenceTable.editRow(stepAfter);
									sequenceTable.revalidate();
									checkBatteryStillCompatible();
									updateResults();
									setConfigToModified();
									powerInfo.resetUseCasesList();
									// Undo entry format is EDIT;row;old step;new step, for example
									// EDIT;2;... for the third row.
									String action = "EDIT;" + sequenceTable.getSelectedRow() + ";"
											+ stepBefore.serialize() + ";" + stepAfter.serialize();
									undoRedoManager.add(action);
									enableUndoRedoButtons();
								}

								stepDialog = null;
							} catch (Exception exception) {
								Traces.exceptionTrace(
										"1 Exception due to the closing of the window: " + exception.getMessage());
							}
							// Static dialog values are reset after every dialog, whether or not a
							// step was stored and even after a caught exception.
							PowerStepDialog.resetStaticValues();
						} // useCaseListOk
					} // sequenceTable.getSelectedRow() >= 0
				} // if doubleclick
			} // if left click
		}
	};

	/**
	 * Limits the use-case list to the steps valid after the previous mode and range. The context
	 * is passed on only when the previous mode contains WU_FROM_STOP; otherwise an empty context
	 * is used.
	 */
	private void resetUseCasesList(String context) {
    	powerInfo.resetUseCasesList(false);
    	if (lastModeInSequence.contains("WU_FROM_STOP")) {

    		powerInfo.setValidStepsForTransition(lastModeInSequence, lastRangeInSequence, context);

    	} else {

    		powerInfo.setValidStepsForTransition(lastModeInSequence, lastRangeInSequence, "");

    	}

	}

	private ActionListener actionAddStepButton = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			addStep();
		}
	};

	/**
	 * Adds a step at the end of the table through the step dialog, with the same checker
	 * preparation as editing. It then refreshes the results, marks the config modified and records
	 * an ADD entry for undo.
	 */
	public void addStep() {
        // Report the step addition to the analytics plugin
        PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
		// Reports the action to the plugin looked up by that name before any other work.
		analytics.getSpecificTask(0,"pcc step");

		powerInfo.ensureCaseTableIsValid();

		int[] stepDialogPanelSizes = {
				  stepDialogLeftPanelWidth
				, stepDialogLeftPanelHeight
				, stepDialogRightPanelWidth
				, stepDialogRightPanelHeight};
		String context = sequenceTable.getContext("Add Step");
		// Transitions are checked only when the checker is on and the table already has a row.
		boolean checkTransitionsRequired = isCheckerSelected() && (sequenceTable.getModel().getRowCount() > 0);

		boolean useCaseListOk = true;
		if (powerInfo.isMcuWithSmps() && powerInfo.isSmpsTransitionCheckerEnabled()) {
			prepareSmpsChecker(sequenceTable.getRowCount());
		}

		if (checkTransitionsRequired) {
			// The index is the row count, so the step before the new one is the current last row:
			// with 4 rows, row 3 is used.
			prepareChecker(sequenceTable.getRowCount());
			resetUseCasesList(context);
			useCaseListOk = powerInfo.getNumberOfAvailableUseCases()!=0;
			if (!useCaseListOk) {
				GuiUtils.showOptionDialog(
						  this.frame
						, PowerMsg.get().IMPOSSIBLE_STEP_ADDITION_MESSAGE
						, PowerMsg.get().IMPOSSIBLE_STEP_ADDITION_WINDOW
						, JOptionPane.DEFAULT_OPTION
						, JOptionPane.ERROR_MESSAGE
						, CommonConstants.ICON_IMAGE
					);
			}
		} else {
			Traces.debugTrace("[PowerOutPanel/addStep] here1");
			powerInfo.resetUseCasesList();
		}

		if (useCaseListOk) {
			this.stepDialog = PowerStepDialogFactory
				.getStepDialog(
					  this.frame
					, stepDialogPanelSizes
					, PowerMsg.get().NEW_STEP_WINDOW
					, PowerMsg.get().ADD_BUTTON
					, checkTransitionsRequired
					, lastModeInSequence
					, lastRangeInSequence
					, context
					, lastSmpsModeInSequence
					, powerInfo.isSmpsTransitionCheckerEnabled()
				);

			try {
				if (stepDialog.getAddFlag()) {
					updateStepDialogSizes();
					// The new step number is the row count plus one, for example 5 when 4 rows
					// exist.
					AbstractPowerStep newStep = StepFactory.getStep(sequenceTable.getRowCount() + 1, stepDialog);
					sequenceTable.addRow(newStep);
					sequenceTable.revalidate();
					this.checkBatteryStillCompatible();
					updateResults();
					setConfigToModified();
					Traces.debugTrace("[PowerOutPanel/addStep] here2");
					powerInfo.resetUseCasesList();
					// Undo entry format is ADD followed by the serialized step.
					String action = "ADD;" + newStep.serialize();
					undoRedoManager.add(action);
					enableUndoRedoButtons();
				}

				this.stepDialog = null;
			} catch (Exception exception) {
				Traces.exceptionTrace("2 Exception due to the closing of the window: " + exception.getMessage());
			}
			PowerStepDialog.resetStaticValues();
		}
	} // addstep

	/**
	 * Mirrors the manager's undo and redo availability to the toolbar buttons, the menu items and
	 * the file bar buttons. The menu items and file bar buttons are static fields of
	 * PowerPluginView.
	 */
	private void enableUndoRedoButtons() 
	{
		// check the undoRedoManager states
		boolean isUndoAvailable = undoRedoManager.isUndoAvailable();
		boolean isRedoAvailable = undoRedoManager.isRedoAvailable();

		// taking Undo and Redo buttons into account
		undoButton.setEnabled(isUndoAvailable);
		if (isUndoAvailable) {
			undoButton.setToolTipText(PowerMsg.get().UNDO_TOOLTIP);
		} else {
			undoButton.setToolTipText(null);
		}

		redoButton.setEnabled(isRedoAvailable);
		if (isRedoAvailable) {
			redoButton.setToolTipText(PowerMsg.get().REDO_TOOLTIP);
		} else {
			redoButton.setToolTipText(null);
		}

		// taking Undo and Redo menus into account
		PowerPluginView.undoMenuItem.setEnabled(isUndoAvailable);
		PowerPluginView.redoMenuItem.setEnabled(isRedoAvailable);

		// taking Undo and Redo filebar into account
		PowerPluginView.undoButton.setEnabled(isUndoAvailable);
		PowerPluginView.redoButton.setEnabled(isRedoAvailable);
	}

	/**
	 * Stores the mode and range of row index-1 as the step before the one being added or edited.
	 * It reads nothing when the checker is off or the table is empty.
	 */
	private void prepareChecker(int index) {
		if (isCheckerSelected() && sequenceTable.getRowCount() > 0) {
			lastModeInSequence = sequenceTable.getMode(index - 1);
			lastRangeInSequence = sequenceTable.getRange(index - 1);
		}
	}

	/**
	 * The SMPS variant also stores the previous SMPS mode. With index 0 or an empty table, all
	 * three previous values are cleared to empty strings. It writes the same mode and range fields
	 * that prepareChecker uses.
	 */
	private void prepareSmpsChecker(int index) {
		if (powerInfo.isMcuWithSmps() && powerInfo.isSmpsTransitionCheckerEnabled()) {
			if (sequenceTable.getRowCount() > 0 && index > 0) {
				lastModeInSequence = sequenceTable.getMode(index - 1);
				lastRangeInSequence = sequenceTable.getRange(index - 1);
				lastSmpsModeInSequence = ((SequenceTableSmps) sequenceTable).getSmps(index - 1);
			} else {
				lastModeInSequence = "";
				lastRangeInSequence = "";
				lastSmpsModeInSequence = "";
			}
		}
	}

	/**
	 * Checks every adjacent pair with the SMPS rules, stores each result at the later row and
	 * builds a log. The colour becomes RED if any pair fails and GREEN otherwise. With one row,
	 * only that row's SMPS mode is checked. With zero rows the colour is GREEN, but the borders
	 * still use the default for an empty table. The casts need the table to be a
	 * SequenceTableSmps.
	 */
	private void checkCurrentSmpsSequence() {
		if (powerInfo.isMcuWithSmps() && powerInfo.isSmpsTransitionCheckerEnabled()) {
			if (sequenceTable != null) {
				int nbSteps = sequenceTable.getModel().getRowCount();
				if (nbSteps > 1) {
					boolean checkIsOk = true;
					clearSmpsStepStatus();
					logForSmpsTransitions.setEnabled(true);
					logForSmpsTransitions.setToolTipText(PowerMsg.get().SMPS_CHECKER_LOG_ON_TOOLTIP);
					checkerSmpsLog = PowerMsg.get().RESULTS_FOR_SEQ_CHECKER + " " + MxSystem.getMxMcu().getName() + ")\n";
					// i and j are the 0-based rows of a pair, and k is the 1-based number of the
					// second step. For 3 rows the pairs are (0,1), logged as steps 1 and 2, then
					// (1,2), logged as steps 2 and 3.
					for (int i = 0, j = 1, k = 2; i < nbSteps - 1; i++, j++, k++) {
						boolean isValid = powerInfo.checkOneSmpsTransition((SequenceTableSmps) sequenceTable, i, j);
						checkIsOk = isValid && checkIsOk;
						stepSmpsStatus[j] = isValid;
						String step1Mode = sequenceTable.getMode(i);
						String step1Range = sequenceTable.getRange(i);
						String step1Smps = ((SequenceTableSmps) sequenceTable).getSmps(i);
						String step2Mode = sequenceTable.getMode(j);
						String step2Range = sequenceTable.getRange(j);
						String step2Smps = ((SequenceTableSmps) sequenceTable).getSmps(j);
						String transitionHeader = String.format("%n  %s %d (%s, %s, %s) %s %d (%s, %s, %s)%n",
								PowerMsg.get().CHECK_TR_BTW_STEP_CHECKER, j, step1Mode, step1Range, step1Smps,
								PowerMsg.get().AND_STEP_CHECKER, k, step2Mode, step2Range, step2Smps);
						checkerSmpsLog += transitionHeader;
						checkerSmpsLog += powerInfo.getSmpsLogForOneTransition();
						String message;
						if (isValid) {
							message = "  ==================== " + PowerMsg.get().TR_ALLOWED_CHECKER + "\n";
						} else {
							message = "  ==================== " + PowerMsg.get().TR_IMPOSSIBLE_CHECKER + "\n";
						}
						checkerSmpsLog += message;
					}
					if (!checkIsOk) {
						checkerSmpsColor = "RED";
					} else {
						checkerSmpsColor = "GREEN";
					}
				} else {
					logForSmpsTransitions.setEnabled(false);
					logForSmpsTransitions.setToolTipText(PowerMsg.get().SMPS_CHECKER_LOG_OFF_TOOLTIP);
					boolean checkIsOk = true;
					checkerSmpsLog = "";
					if (nbSteps == 1) {
						checkIsOk = powerInfo.checkSmpsModeOfOneStep((SequenceTableSmps) sequenceTable);
					}
					if (!checkIsOk) {
						checkerSmpsColor = "RED";
					} else {
						checkerSmpsColor = "GREEN";
					}
				}
			} else {
				checkerSmpsColor = "GRAY";
			}
		}
		// Runs whether or not the SMPS checker is active, so the borders always match the current
		// colours.
		setSequenceBorderColor();
	}

	// check all the transitions of the current sequence
	private void checkCurrentSequence() {
		// Any exception is only traced, which can leave the colour and the log partly updated.
		try {
			if (isCheckerSelected() && sequenceTable != null) {
				int nbSteps = sequenceTable.getModel().getRowCount();
				if (nbSteps > 1) {
					logForTransitions.setEnabled(true);
					logForTransitions.setToolTipText(PowerMsg.get().TRANSITIONS_CHECKER_LOG_ON_TOOLTIP);
					clearStepStatus();
					checkerLog = PowerMsg.get().RESULTS_FOR_SEQ_CHECKER + " " + MxSystem.getMxMcu().getName() + ")\n";
					boolean transitionFailed = false;
					// Same pair walk as the SMPS check; the header shows the 1-based numbers j and
					// k of the two steps.
					for (int i = 0, j = 1, k = 2; i < nbSteps - 1; i++, j++, k++) {
						String step1Mode = sequenceTable.getMode(i);
						String step1Range = sequenceTable.getRange(i);
						String step2Mode = sequenceTable.getMode(j);
						String step2Range = sequenceTable.getRange(j);
						String transitionHeader = "\n  " + PowerMsg.get().CHECK_TR_BTW_STEP_CHECKER + " " + j
								+ " (" + step1Mode + ", " + step1Range + ")" + " "
								+ PowerMsg.get().AND_STEP_CHECKER + " " + k + " (" + step2Mode + ", " + step2Range + ")"
								+ "\n";
						checkerLog += transitionHeader;
						boolean checkIsOk = powerInfo.checkOneTransition(sequenceTable, i, j);
						checkerLog += powerInfo.getLogForOneTransition();
						String message;
						if (checkIsOk) {
							message = "  ==================== " + PowerMsg.get().TR_ALLOWED_CHECKER + "\n";
						} else {
							message = "  ==================== " + PowerMsg.get().TR_IMPOSSIBLE_CHECKER + "\n";
							transitionFailed = true;
						}
						// Entry j describes the transition into row j; row 0 keeps the true set by
						// clearStepStatus.
						stepStatus[j] = checkIsOk;
						checkerLog += message;
					}
					if (transitionFailed) {
						checkerColor = "RED";
					} else {
						checkerColor = "GREEN";
					}
				} else {
					// Below two rows there is nothing to check, so the colour goes back to GRAY
					// rather than GREEN.
					checkerColor = "GRAY";
					checkerLog = "";
					logForTransitions.setEnabled(false);
					logForTransitions.setToolTipText(PowerMsg.get().TRANSITIONS_CHECKER_LOG_OFF_TOOLTIP);
				}
			} else {
				checkerColor = "GRAY";
			}
			setSequenceBorderColor();
		} catch (Exception e) {
			Traces.exceptionTrace("Exception " + e.getClass().toString() + " caught in checkCurrentSequence");
		}
	}

	private void clearStepStatus() {
		for (int i = 0; i < 500; i++) {
			stepStatus[i] = true;
		}
	}

	/**
	 * Resets the entries from offset to 499 and leaves earlier rows alone: offset 3 keeps entries
	 * 0 to 2.
	 */
	private void clearCellsStatusInStep(int offset) {
		for (int i = offset; i < 500; i++) {
			cellStatusInStep[i] = 1000;
		}
	}

	/**
	 * Asks the table to check the battery against all rows from 0. A result of 0 stores Yes and
	 * any other value stores No. Without a table the result stays 0, which gives Yes.
	 */
	private void checkBatteryStillCompatible() {
		int stepIndex = 0;
		if (sequenceTable != null) {
			stepIndex = sequenceTable.checkBatteryCompatibilityWithSteps(0);
		}
		if (stepIndex == 0) {
			PowerBattery.getPowerBattery().setCompatibility("Yes");
		} else {
			PowerBattery.getPowerBattery().setCompatibility("No");
		}
	}

	// method to delete one row
	private transient ActionListener actionDeleteStepButton = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			deleteStep();
		}
	};

	/**
	 * Deletes the selected step after confirmation, only when exactly one row is selected. A
	 * multiple selection does nothing.
	 */
	public void deleteStep() {
		int[] rowsToDelete = sequenceTable.getSelectedRows();

		// if user made an unique selection
		int nbOfSelectedRows = rowsToDelete.length;
		if (nbOfSelectedRows == 1) {
			int answer = GuiUtils.showOptionDialog(
					frame, PowerMsg.get().SELECTED_STEP_DELETION_MESSAGE,
					PowerMsg.get().DELETE_STEP_WINDOW, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
					CommonConstants.ICON_IMAGE);
			if (answer == JOptionPane.YES_OPTION) {
				deleteSteps(rowsToDelete);
				sequenceTable.revalidate();
				checkBatteryStillCompatible();
				updateResults();
				setConfigToModified();
			}
		}
	}

	/**
	 * Removes the rows in ascending order, moving each index down by the number already removed.
	 * It records one entry per row as DELETE;rows that followed it;step;original row. For row 3 of
	 * a 5-row table, the index is 3 and 4 rows remain, so the entry is DELETE;1;step;3.
	 */
	private void deleteSteps(int[] rowsToDelete) {
		for (int i = 0, j = 0; i < rowsToDelete.length; i++, j++) {
			int index = rowsToDelete[i] - j;
			AbstractPowerStep powerStep = sequenceTable.makePowerStep(index);
			sequenceTable.removeItem(index);
			int nbUps = sequenceTable.getRowCount() - rowsToDelete[i];
			String action = "DELETE;" + nbUps + ";" + powerStep.serialize() + ";" + rowsToDelete[i];
			undoRedoManager.add(action);
			enableUndoRedoButtons();
		}
	}

	private transient ActionListener actionDuplicateStepButton = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			duplicateStep();
		}
	};

	/**
	 * Opens the edit dialog with the selected row's values and appends the accepted result as a
	 * new last step, recorded as ADD for undo. It runs only for a single selected row and only
	 * after confirmation.
	 */
	public void duplicateStep() {
		int[] rowsSelected = sequenceTable.getSelectedRows();

		// get number of selected rows
		int nbOfSelectedRows = rowsSelected.length;
		String title = PowerMsg.get().DUPLICATED_STEP_WINDOW;

		// if one line is selected then create dialog for duplication
		if (nbOfSelectedRows == 1) {
			String textToDisplay = PowerMsg.get().SELECTED_STEP_DUPLICATION_MESSAGE;
			int answer = GuiUtils.showOptionDialog(this.frame,
					textToDisplay,
					title,
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE,
					CommonConstants.ICON_IMAGE);
			if (answer == JOptionPane.YES_OPTION) {
				// add content of the selected row
				List<String> rowValues = new ArrayList<>();
				TableModel tableModel = sequenceTable.getModel();
				int tableModelSize = tableModel.getColumnCount();
				for (int index = 0; index < tableModelSize; index++) {
					Object currentObject = tableModel.getValueAt(sequenceTable.getSelectedRow(), index);
					rowValues.add(currentObject.toString());
				}

				int[] stepDialogPanelSizes = {
						  stepDialogLeftPanelWidth
						, stepDialogLeftPanelHeight
						, stepDialogRightPanelWidth
						, stepDialogRightPanelHeight};
				String context = sequenceTable.getContext("Duplicate Step");
				// Prepares the check against the current last row, which the duplicated step will
				// follow.
				boolean checkTransitionsRequired = isCheckerSelected();
				boolean useCaseListOk = true;
				if (powerInfo.isMcuWithSmps() && powerInfo.isSmpsTransitionCheckerEnabled()) {
					prepareSmpsChecker(sequenceTable.getRowCount());
				}

				if (checkTransitionsRequired) {
					prepareChecker(sequenceTable.getRowCount());
					resetUseCasesList(context);
					useCaseListOk = powerInfo.getNumberOfAvailableUseCases()!=0;
					if (!useCaseListOk) {

						GuiUtils.showOptionDialog(
								  frame
								, "Please disable the transitions checker before duplicating that step!"
								, "Impossible Step Duplication"
								, JOptionPane.DEFAULT_OPTION
								, JOptionPane.ERROR_MESSAGE
								, CommonConstants.ICON_IMAGE
							);
					}
				} else {
					powerInfo.resetUseCasesList();
				}

				if (useCaseListOk) {
					stepDialog = PowerStepDialogFactory
						.getStepDialog(
							  frame
							, rowValues
							, stepDialogPanelSizes
							, PowerMsg.get().EDIT_STEP_WINDOW
							, PowerMsg.get().OK_BUTTON
							, checkTransitionsRequired
							, lastModeInSequence
							, lastRangeInSequence
							, context
							, lastSmpsModeInSequence
							, powerInfo.isSmpsTransitionCheckerEnabled()
						);
					try {
						if (stepDialog.getAddFlag()) {
							updateStepDialogSizes();
							AbstractPowerStep newStep = StepFactory
									.getStep(sequenceTable.getRowCount() + 1, stepDialog);
							sequenceTable.addRow(newStep);
							sequenceTable.revalidate();
							checkBatteryStillCompatible();
							updateResults();
							setConfigToModified();
							String action = "ADD;" + newStep.serialize();
							undoRedoManager.add(action);
							enableUndoRedoButtons();
						}
						this.stepDialog = null;
					} catch (Exception exception) {
						Traces.exceptionTrace("3 Exception due to the closing of the window: " + exception.getMessage());
					}
					PowerStepDialog.resetStaticValues();
				}
			}
		}
	}

	/**
	 * Reads the four sizes back in the order left width, left height, right width, right height.
	 * It needs stepDialog to be set.
	 */
	private void updateStepDialogSizes() {
		int[] sizes = stepDialog.getSizes();
		stepDialogLeftPanelWidth = sizes[0];
		stepDialogLeftPanelHeight = sizes[1];
		stepDialogRightPanelWidth = sizes[2];
		stepDialogRightPanelHeight = sizes[3];
	}

	// method to go up one row
	private transient ActionListener actionStepUpButton = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			upStep();
		}
	};

	/**
	 * Moves the single selected row up one place unless it is first, and records UP;original index
	 * for undo.
	 */
	public void upStep() {
		// if user has made a unique selection
		int nbOfSelectedRows = sequenceTable.getSelectedRows().length;
		if (nbOfSelectedRows == 1) 
		{
			int index = sequenceTable.getSelectedRow();
			if (index > 0) {
				sequenceTable.upRows(index);
				sequenceTable.revalidate();
				updateResults();
				setConfigToModified();
				String action = "UP;" + index;
				undoRedoManager.add(action);
				enableUndoRedoButtons();
			}
		}
	}

	// method to go down one row
	private transient ActionListener actionStepDownButton = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			downStep();
		}
	};

	/**
	 * Moves the single selected row down unless it is last, and records DOWN;original index.
	 */
	public void downStep() {
		// if user has made a unique selection
		int nbOfSelectedRows = sequenceTable.getSelectedRows().length;
		if (nbOfSelectedRows == 1) {
			int index = sequenceTable.getSelectedRow();
			if (index != sequenceTable.getRowCount() - 1) {
				sequenceTable.downRows(index);
				sequenceTable.revalidate();
				updateResults();
				setConfigToModified();
				String action = "DOWN;" + index;
				undoRedoManager.add(action);
				enableUndoRedoButtons();
			}
		}
	}

	private transient ActionListener actionUndoButton = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			undo();
		}
	};

	/**
	 * The manager applies the change; the calls after it refresh the table, results, buttons and
	 * checker borders and mark the config modified.
	 */
	public void undo() {
		undoRedoManager.undo();
		sequenceTable.revalidate();
		updateResults();
		setConfigToModified();
		enableUndoRedoButtons();
		checkCurrentSequence();
		setCheckersBorderColor();
	}

	private transient ActionListener actionRedoButton = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			redo();
		}
	};

	public void redo() {
		undoRedoManager.redo();
		sequenceTable.revalidate();
		updateResults();
		setConfigToModified();
		enableUndoRedoButtons();
		checkCurrentSequence();
		setCheckersBorderColor();
	}

	/**
	 * Refreshes every result label from the table. Each helper gets the total sequence time and
	 * shows the empty-sequence warning when that time is not positive.
	 */
	private void updateResultPanel() {
		float sequenceTime = sequenceTable.getSequenceTime();

		// The temperature is formatted as an integer followed by the degree sign and C, so 25
		// gives 25, the degree sign, then C.
		sequenceTemperatureValueLabel
				.setText(String.format("%d%sC", powerInfo.getTemperature(), "\u00b0"));

		updateSequenceTotalTime(sequenceTime);
		updateAverageCurrentTotal(sequenceTime);
		updateAverageDmipsLabel(sequenceTime);
		updateBatteryLifeEstimation();
	}

	/**
	 * Shows the converted time, a slash and the smallest Ta max in degrees C. The one series
	 * without Ta max shows the time alone.
	 */
	private void updateSequenceTotalTime(float sequenceTotalTimeValue) {
		if (sequenceTotalTimeValue > 0) {
			float taMax = Calculation.minFloatInList(sequenceTable.getTaMaxtList());
			String totalTimeValue = ConversionUnit.timeStringConversion(sequenceTotalTimeValue);
			String topLeftValue = totalTimeValue + " / " + taMax + " \u00b0C";
			if (powerInfo.getSeries().equals("STM32MP1")) {
				topLeftValue = totalTimeValue;
			}
			sequenceTotalTimeValueLabel.setText(topLeftValue);
		} else {
			sequenceTotalTimeValueLabel.setText(PowerMsg.get().EMPTY_SEQ_WARNING);
		}
		sequenceTotalTimeValueLabel.setForeground(GraphicalSetting.getLabelBlueColor());
	}

	/**
	 * Computes the average from the per-step current and time lists and stores the string for
	 * getAverageCurrentTotal.
	 */
	private void updateAverageCurrentTotal(float sequenceTotalTimeValue) {
		if (sequenceTotalTimeValue > 0) {
			float averageCurrent = Calculation.averageCurrentResultOnLists(
					sequenceTable.getAverageCurrentList(), sequenceTable.getSequenceTimeList());
			averageCurrentTotalString = ConversionUnit.consumptionStringConversionTruncated(averageCurrent);
			averageCurrentValueLabel.setText(averageCurrentTotalString);

		} else {
			averageCurrentValueLabel.setText(PowerMsg.get().EMPTY_SEQ_WARNING);
		}
		averageCurrentValueLabel.setForeground(GraphicalSetting.getLabelBlueColor());

	}

	// update the results when making an action
	public void updateResults() {
		// Main refresh after any table change. It enables the sequence buttons and chart controls
		// only when rows exist, rebuilds the results and the chart, then reruns the button states
		// and both checkers. The result and chart panels are hidden when the table is empty.
		int stepsNumber = sequenceTable.getRowCount();
		boolean visibleSequence = (stepsNumber > 0);

		Traces.debugTrace("[PowerOutPanel/updateResults] visibleSequence: " + visibleSequence);
		// enable or disable buttons concerning the sequence
		setEnabledForSaveSequence(visibleSequence);
		setEnabledForDeleteSequence(visibleSequence);
		setEnabledForDisplaySequence(visibleSequence);
		setEnabledForCompareSequence(visibleSequence);

		// enable the building of the graph only if there is at least 1 row in the table
		displayComboBox.setEnabled(visibleSequence);
		helpLabelOnDisplay.setEnabled(visibleSequence);
		barChartOptionComboBox.setEnabled(visibleSequence);
		resultPanel.setVisible(visibleSequence);
		curvePanel.setVisible(visibleSequence);

		if (visibleSequence) {
			updateResultPanel();
			resultPanel.revalidate();
			// Removes the old chart panel so charts do not pile up in the vertical box.
			if (graphPanel != null) {
				curvePanel.remove(graphPanel);
			}
			graphPanel = updateSequenceDisplay(sequenceTable, graphBuilder);
			curvePanel.add(graphPanel);
		} else { // list of steps empty
			// An empty table resets the main checker colour. checkCurrentSequence below also sets
			// GRAY when there are fewer than two rows.
			checkerColor = "GRAY";
		}

		enableButtons();
		checkCurrentSequence();

		// The SMPS checker can only be used while SMPS is in use. Otherwise the box and the flag
		// are forced off before the SMPS check.
		if (powerInfo.isMcuWithSmps()) {
			PowerSmps powerSmps = PowerSmps.getPowerSmps();
			boolean smpsUsed = powerSmps.isUsed();
			boxForSmpsTransitions.setEnabled(smpsUsed);
			if (!smpsUsed) {
				boxForSmpsTransitions.setSelected(false);
				powerInfo.setSmpsTransitionCheckerFlag(false);
			}
			checkCurrentSmpsSequence();
		}
	}

	/**
	 * Each setEnabledFor method sets a toolbar button and its static menu item together, and shows
	 * the tooltip only while they are enabled.
	 */
	private void setEnabledForLoadSequence(boolean enabled) {
		loadSequenceButton.setEnabled(enabled);
		PowerPluginView.loadSequenceMenuItem.setEnabled(enabled);
		if (enabled) {
			loadSequenceButton.setToolTipText(PowerMsg.get().LOAD_SEQ_TOOLTIP);
		} else {
			loadSequenceButton.setToolTipText(null);
		}
	}

	private void setEnabledForSaveSequence(boolean enabled) {
		Traces.debugTrace("[PowerOutPanel/setEnabledForDeleteSequence] enabled: " + enabled);
		saveSequenceButton.setEnabled(enabled);
		PowerPluginView.saveSequenceMenuItem.setEnabled(enabled);
		if (enabled) {
			saveSequenceButton.setToolTipText(PowerMsg.get().SAVE_SEQ_TOOLTIP);
		} else {
			saveSequenceButton.setToolTipText(null);
		}
	}

	private void setEnabledForDeleteSequence(boolean enabled) {
		deleteSequenceButton.setEnabled(enabled);
		PowerPluginView.deleteSequenceMenuItem.setEnabled(enabled);
		if (enabled) {
			deleteSequenceButton.setToolTipText(PowerMsg.get().DELETE_SEQ_TOOLTIP);
		} else {
			deleteSequenceButton.setToolTipText(null);
		}
	}

	private void setEnabledForDisplaySequence(boolean enabled) {
		extDisplayButton.setEnabled(enabled);
		PowerPluginView.displaySequenceMenuItem.setEnabled(enabled);
		if (enabled) {
			extDisplayButton.setToolTipText(PowerMsg.get().DISPLAY_SEQ_TOOLTIP);
		} else {
			extDisplayButton.setToolTipText(null);
		}
	}

	private void setEnabledForCompareSequence(boolean enabled) {
		compareSequenceButton.setEnabled(enabled);
		PowerPluginView.compareSequenceMenuItem.setEnabled(enabled);
		if (enabled) {
			compareSequenceButton.setToolTipText(PowerMsg.get().COMPARE_SEQ_TOOLTIP);
		} else {
			compareSequenceButton.setToolTipText(null);
		}
	}

	/**
	 * Incomplete power data disables every step and sequence action and puts the select-Vdd
	 * tooltip on the groups and the split pane. Complete data hands off to the per-button rules.
	 */
	private void enableButtons() {
		Traces.debugTrace("[PowerOutPanel/enableButtons] start");

		String selectVddFirst = PowerMsg.get().SELECT_VDD_TOOLTIP;

		if (powerInfo.isIncomplete()) {

			stepButtons.getPanel().setToolTipText(selectVddFirst);
			sequenceButtons.getPanel().setToolTipText(selectVddFirst);

			mainPanel.setToolTipText(selectVddFirst);

			addStepButton.setToolTipText(selectVddFirst);
			Traces.debugTrace("[PowerOutPanel/enableButtons] addStepButton_false");
			addStepButton.setEnabled(false);
			deleteStepButton.setToolTipText(null);
			deleteStepButton.setEnabled(false);

			duplicateStepButton.setToolTipText(null);
			duplicateStepButton.setEnabled(false);
			upButton.setToolTipText(null);
			upButton.setEnabled(false);
			downButton.setToolTipText(null);
			downButton.setEnabled(false);
			undoButton.setToolTipText(null);
			undoButton.setEnabled(false);
			redoButton.setToolTipText(null);
			redoButton.setEnabled(false);

			setEnabledForLoadSequence(false);
			setEnabledForSaveSequence(false);
			setEnabledForDeleteSequence(false);
			setEnabledForCompareSequence(false);
			setEnabledForDisplaySequence(false);

		} else {

			stepButtons.getPanel().setToolTipText(null);
			sequenceButtons.getPanel().setToolTipText(null);
			mainPanel.setToolTipText(null);
			enableAddStepButton();

			enableUpDownButtons();
			enableDuplicateButton();
			enableDeleteStepButton();
			enableUndoRedoButtons();
			setEnabledForLoadSequence(true);
		}
	}

	/**
	 * The box itself holds the main checker state; no other flag is consulted.
	 */
	private boolean isCheckerSelected() {
		return boxForTransitions.isSelected();
	}

	/**
	 * Duplicate needs the checker off, at least one row and a selection, and each case gets its
	 * own tooltip.
	 */
	private void enableDuplicateButton() {
		int stepsNumber = sequenceTable.getModel().getRowCount();
		boolean checkerON = isCheckerSelected();
		if (!checkerON) {
			if (stepsNumber > 0) {
				int[] selectedRows = sequenceTable.getSelectedRows();
				int nbOfSelectedRows = selectedRows.length;
				if (nbOfSelectedRows == 0) {
					duplicateStepButton.setEnabled(false);
					duplicateStepButton.setToolTipText(PowerMsg.get().SELECT_STEP_TOOLTIP);
				} else {
					duplicateStepButton.setEnabled(true);
					duplicateStepButton.setToolTipText(PowerMsg.get().DUPLICATE_STEP_TOOLTIP);
				}
			} else { // stepsNumber == 0
				duplicateStepButton.setEnabled(false);
				duplicateStepButton.setToolTipText(null);
			}
		} else { // checker ON
			duplicateStepButton.setEnabled(false);
			duplicateStepButton.setToolTipText(PowerMsg.get().DUPLICATE_STEP_DISABLED_TOOLTIP);
		}
	}

	/**
	 * Add depends only on complete power data, never on what the table holds.
	 */
	private void enableAddStepButton() {
		Traces.debugTrace("[PowerOutPanel/enableAddStepButton] start");

		if (powerInfo.isIncomplete()) {
			Traces.debugTrace("[PowerOutPanel/enableAddStepButton] addStepButton_false");
			addStepButton.setEnabled(false);
			addStepButton.setToolTipText(PowerMsg.get().SELECT_VDD_TOOLTIP);
		} else {
			addStepButton.setEnabled(true);
			addStepButton.setToolTipText(PowerMsg.get().ADD_STEP_TOOLTIP);
		}
	}

	/**
	 * Delete needs at least one row and a selection.
	 */
	private void enableDeleteStepButton() {
		int stepsNumber = sequenceTable.getModel().getRowCount();
		if (stepsNumber > 0) {
			int[] selectedRows = sequenceTable.getSelectedRows();
			int nbOfSelectedRows = selectedRows.length;
			if (nbOfSelectedRows == 0) {
				deleteStepButton.setEnabled(false);
				deleteStepButton.setToolTipText(PowerMsg.get().SELECT_STEP_TO_DELETE_TOOLTIP);
			} else {
				deleteStepButton.setEnabled(true);
				deleteStepButton.setToolTipText(PowerMsg.get().DELETE_STEP_TOOLTIP);
			}
		} else {
			deleteStepButton.setEnabled(false);
			deleteStepButton.setToolTipText(null);
		}
	}

	/**
	 * Up and down need two rows and one selection. The first row can only move down and the last
	 * row only up.
	 */
	private void enableUpDownButtons() {
		int stepsNumber = sequenceTable.getRowCount();
		if (stepsNumber > 1) {
			int[] selectedRows = sequenceTable.getSelectedRows();
			int nbOfSelectedRows = selectedRows.length;
			if (nbOfSelectedRows == 0) {
				upButton.setEnabled(false);
				upButton.setToolTipText(PowerMsg.get().MOVE_UP_STEP_TOOLTIP);
				downButton.setToolTipText(PowerMsg.get().MOVE_DOWN_STEP_TOOLTIP);
				downButton.setEnabled(false);
			} else {
				int index = sequenceTable.getSelectedRow();
				if (index == 0) {
					upButton.setEnabled(false);
					upButton.setToolTipText(PowerMsg.get().MOVE_UP_IMPOSSIBLE_TOOLTIP);
					downButton.setEnabled(true);
					downButton.setToolTipText(PowerMsg.get().STEP_DOWN_TOOLTIP);
				} else if (index == sequenceTable.getRowCount() - 1) {
					upButton.setEnabled(true);
					upButton.setToolTipText(PowerMsg.get().STEP_UP_TOOLTIP);
					downButton.setEnabled(false);
					downButton.setToolTipText(PowerMsg.get().MOVE_DOWN_IMPOSSIBLE_TOOLTIP);
				} else {
					upButton.setEnabled(true);
					upButton.setToolTipText(PowerMsg.get().STEP_UP_TOOLTIP);
					downButton.setEnabled(true);
					downButton.setToolTipText(PowerMsg.get().STEP_DOWN_TOOLTIP);
				}
			}
		} else { // size <=1
			upButton.setEnabled(false);
			upButton.setToolTipText(null);
			downButton.setEnabled(false);
			downButton.setToolTipText(null);
		}
	}

	/**
	 * Asks the given builder for the chart panel that matches display, and an unknown code falls
	 * back to the all-steps plot. The three IP types share one stacked bar method, with different
	 * legend filters and the orientation flag.
	 */
	private JPanel updateSequenceDisplay(AbstractSequenceTable table, GraphBuilderV2 locGraphBuilder) {
		JPanel locGraphPanel = null;
		switch (display) {
		case ALL_STEPS_PLOT:
			locGraphPanel = locGraphBuilder.xyLineAllStepsChart(table);
			break;
		case RUN_LP_PLOT:
			locGraphPanel = locGraphBuilder.xyLineRunLPChart(table);
			break;
		case RUN_LP_PIE3D:
			locGraphPanel = locGraphBuilder.runLPPieChart3D(table);
			break;
		case ALL_MODES_PIE3D:
			locGraphPanel = locGraphBuilder.allModesPieChart3D(table);
			break;
		case RUN_LP_AREA:
			locGraphPanel = locGraphBuilder.xyAreaRunLPChart(table);
			break;
		case ALL_IPS:
			locGraphPanel = locGraphBuilder.ipsConsoStackedBarChart(PowerMsg.get().ALL_LEGEND, table,
					verticalBar);
			break;
		case DIGITAL_IPS:
			locGraphPanel = locGraphBuilder.ipsConsoStackedBarChart(PowerMsg.get().DIGITAL, table, verticalBar);
			break;
		case MIXED_ANALOG_IPS:
			locGraphPanel = locGraphBuilder.ipsConsoStackedBarChart(PowerMsg.get().WITH_ANALOG_PART_LEGEND,
					table, verticalBar);
			break;
		case TA_MAX_CTE:
			locGraphPanel = locGraphBuilder.xyLineAllStepsTaMaxChart(table);
			break;
		default:
			locGraphPanel = locGraphBuilder.xyLineAllStepsChart(table);
		}
		return locGraphPanel;
	}

	/**
	 * Estimates battery life only when a battery is set and at least one step draws a positive
	 * current from it. A list with no positive value shows a no-step message and leaves the stored
	 * estimate unchanged. Compatibility No adds a warning in the warning font, and no battery
	 * stores NoBatterySelected.
	 */
	public void updateBatteryLifeEstimation() {
		String batteryName = PowerBattery.getPowerBattery().getName();
		lifeEstimationValueLabel.setFont(CommonConstants.DEFAULT_BOLD_FONT);
		if (!batteryName.equalsIgnoreCase(PowerMsg.get().BATTERY_NOT_SET)) {
			String batteryWarning = "";
			float batteryCapacity = PowerBattery.getPowerBattery().getTotalCapacity();
			float batterySelfDischarge = PowerBattery.getPowerBattery().getSelfDischarge();

			List<Float> stepsOnBattery = sequenceTable.getAverageCurrentListOnBattery();
			boolean computeBatteryLifeEstimation = false;
			for (Float stepValue : stepsOnBattery) {
				if (stepValue > 0f) {
					computeBatteryLifeEstimation = true;
					break;
				}
			}
			if (computeBatteryLifeEstimation) {
				Float averageCurrentOnBattery =
						Calculation.averageCurrentResultOnLists(stepsOnBattery, sequenceTable.getSequenceTimeList());
				batteryLifeEstimation = Calculation.getBatteryLifeEstimation(batteryCapacity, batterySelfDischarge,
						averageCurrentOnBattery);

				// When the list has at least one 0 entry, the label tooltip says the average
				// covers only the steps on the battery and gives its value.
				if (stepsOnBattery.contains(0f)) {
					String tooltip = ConversionUnit.consumptionStringConversion(averageCurrentOnBattery);
					lifeEstimationLabel.setToolTipText(PowerMsg.get().AVERAGE_CONSO_ONLY_ON_STEPS_USING_BATTERY_TOOLTIP + ": " + tooltip);
				} else {
					lifeEstimationLabel.setToolTipText(null);
				}

				// Refreshes the compatibility before it is read just below.
				checkBatteryStillCompatible();

				String batteryCompatibility = PowerBattery.getPowerBattery().getCompatibility();
				if (batteryCompatibility != null) {
					if (batteryCompatibility.equals("No")) {
						batteryWarning = " (" + PowerMsg.get().BATTERY_NOT_GARANTEED_TOOLTIP + ") ";
						lifeEstimationValueLabel.setFont(CommonConstants.WARNING_FONT);
					}
					if (batteryCompatibility.equals("Yes") || batteryCompatibility.equals("NoBatterySelected")) {
						batteryWarning = "";
					}
				}

				lifeEstimationValueLabel.setText(SharedServices.getLifeEstimation(
						ConversionUnit.getBatteryLifeEstimation(batteryLifeEstimation)) + batteryWarning);
				lifeEstimationValueLabel.setToolTipText(batteryWarning);
			} else {  // (!computeBatteryLifeEstimation)
				lifeEstimationValueLabel.setText(PowerMsg.get().NO_STEP_USING_SELECTED_BATTERY_MESSAGE);
				lifeEstimationLabel.setToolTipText(null);
			}
		} else { // batteryName.equalsIgnoreCase(PowerMsg.get().BATTERY_NOT_SET)
			lifeEstimationValueLabel.setText(PowerMsg.get().NO_BATTERY_SELECTED);
			PowerBattery.getPowerBattery().setCompatibility("NoBatterySelected");
		}
		lifeEstimationValueLabel.setForeground(GraphicalSetting.getLabelBlueColor());
	}

	/**
	 * Asks for confirmation before loading a sequence file. When the file's MCU differs from the
	 * current one, it uses a three-button dialog. Any answer other than yes cancels and tells the
	 * example editor. Both accepted paths load with checking on.
	 */
	private void loadStepsFromSequenceFile(int nbSteps, String windowsTitle) {
		boolean checkLoading;
		CommonConstants.LoadFileType fromExternalFile = CommonConstants.LoadFileType.FROM_SEQUENCE_FILE;
		String mcuFromFile = getProperty(fromExternalFile, "PCC", "MCU", "");
		String textToDisplay;

		String currentMcu = powerInfo.getMcu();
		if (mcuFromFile.equalsIgnoreCase(currentMcu)) {
			textToDisplay = PowerMsg.get().LOAD_SEQ_MESSAGE + "\n" + PowerMsg.get().READY_FOR_UPDATE_MESSAGE;
			int answer = GuiUtils.showOptionDialog(this.frame, textToDisplay, windowsTitle, JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);
			if (answer != JOptionPane.YES_OPTION) {
				if (powerInfo.isExamplesFeatureSupported() && exampleEditor != null) {
					exampleEditor.setSequenceLoadCancelled(true);
				}
				return;
			}
			checkLoading = true;
		} else {
			textToDisplay = PowerMsg.get().SEQ_IS_FOR_MESSAGE + " " + mcuFromFile + " "
					+ PowerMsg.get().WHILE_MCU_MESSAGE + " " + currentMcu + ".\n"
					+ PowerMsg.get().LOAD_MCU_MESSAGE + "\n"
					+ PowerMsg.get().READY_FOR_UPDATE_MESSAGE;
			int answer = GuiUtils.showOptionDialog(this.frame, textToDisplay, windowsTitle, JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);
			if (answer != JOptionPane.YES_OPTION) {
				if (powerInfo.isExamplesFeatureSupported() && exampleEditor != null) {
					exampleEditor.setSequenceLoadCancelled(true);
				}
				return;
			}
			checkLoading = true;
		}
		loadStepsInSequenceTable(
				  checkLoading
				, CommonConstants.LoadFileType.FROM_SEQUENCE_FILE
				, nbSteps
				, sequenceTable
				, windowsTitle);
	}

	/**
	 * Resets the cell statuses from offset so that only the rows about to be added start clean. It
	 * then hands the source, nbSteps and offset to the table, which collects change messages in
	 * listOfChanges.
	 */
	private void addStepsToSequenceTable(boolean checkLoading, CommonConstants.LoadFileType fromFile,
			int nbSteps, AbstractSequenceTable seqTable, int offset, List<String> listOfChanges) {
		clearCellsStatusInStep(offset);
		MxSystem.output().printMessage(PowerMsg.get().ADDING_STEP_MESSAGE);
		seqTable.addStepsToTable(checkLoading, fromFile, nbSteps, offset, listOfChanges);

	}

	/**
	 * Public import path used by buildPowerOutPanel: no prompt, offset 0, and the collected
	 * changes are discarded.
	 */
	public void importStepsFromConfigFile(int nbSteps) {
		importStepsFromConfigFile(CommonConstants.LoadFileType.FROM_CONFIG_FILE, nbSteps, sequenceTable);
	}

	private void importStepsFromConfigFile(CommonConstants.LoadFileType fromFile, int nbSteps,
			AbstractSequenceTable seqTable) {
		int offset = 0;
		boolean checkLoading = true;
		List<String> listOfChanges = new ArrayList<>();
		addStepsToSequenceTable(checkLoading, fromFile, nbSteps, seqTable, offset, listOfChanges);

	}

	/**
	 * Config loads use the normal load path with checking off, so the no-update-needed dialog
	 * never appears for them.
	 */
	private void loadStepsFromConfigFile(int nbSteps, String windowTitle) {
		boolean checkLoading = false;
		loadStepsInSequenceTable(
				  checkLoading
				, CommonConstants.LoadFileType.FROM_CONFIG_FILE
				, nbSteps
				, sequenceTable
				, windowTitle);
	}

	/**
	 * Loads steps into seqTable, first asking whether to keep or remove the existing rows. New
	 * rows start at the row count left after that, so keeping 3 rows appends from row 3. It then
	 * checks battery compatibility for the new rows and shows the collected changes or a no-update
	 * message. A sequence file loaded into the live table also clears undo history.
	 */
	private void loadStepsInSequenceTable(boolean checkLoading, CommonConstants.LoadFileType fromFile, int nbSteps,
			AbstractSequenceTable seqTable, String windowTitle) {
		int nbCurrentSteps = seqTable.getRowCount();
		if (nbCurrentSteps > 0) {
			Object[] options = { 
					  PowerMsg.get().KEEP_STEPS_BUTTON
					, PowerMsg.get().REMOVE_STEPS_BUTTON
					, PowerMsg.get().CANCEL_BUTTON
			};
			String textToDisplay = PowerMsg.get().BEFORE_LOAD_MESSAGE;
			String title = PowerMsg.get().LOAD_SEQ_WARNING_WINDOW;

			int answer = GuiUtils.showOptionDialogWithCustomOptions(
					frame
					, textToDisplay
					, title
					, JOptionPane.DEFAULT_OPTION
					, JOptionPane.WARNING_MESSAGE
					, CommonConstants.ICON_IMAGE
					, options
					, options[0]
			);
			// The answers line up with the custom option positions. NO_OPTION (1) is Remove and
			// clears the table, and CANCEL_OPTION (2) stops the load. Any other value, including
			// Keep at 0, keeps the rows.
			switch (answer) {
			case JOptionPane.NO_OPTION:
				cleanSequenceTable();
				break;
			case JOptionPane.CANCEL_OPTION:
				return;
			default:
				break;
			}
			// Reached for Keep and Remove; the config is marked modified before any step is added.
			setConfigToModified();
		}
		// Read after the prompt, so it is 0 after Remove.
		int offset = seqTable.getRowCount();
		String mcuFromFile = getProperty(fromFile, "PCC", "MCU", "");
		List<String> listOfChanges = new ArrayList<>();
		Traces.debugTrace("[PowerOutPanel/loadStepsInSequenceTable] call to addStepsToSequenceTable");
		addStepsToSequenceTable(checkLoading, fromFile, nbSteps, seqTable, offset, listOfChanges);
		// The battery check runs only for loads into the current sequence that are not config
		// loads, and only when a battery is set. It covers the newly added rows from the offset on.
		if (!SharedServices.loadConfigStatus && seqTable == sequenceTable) {
			Traces.debugTrace("[PowerOutPanel/loadStepsInSequenceTable] loadConfigStatus: " + SharedServices.loadConfigStatus);
			String batteryNameString = PowerBattery.getPowerBattery().getName();
			if (!batteryNameString.equalsIgnoreCase(PowerMsg.get().BATTERY_NOT_SET)) {
				int check = 0;
				if (sequenceTable != null) {
					check = seqTable.checkBatteryCompatibilityWithSteps(offset);
				}
				if (check != 0) {
					PowerBattery.getPowerBattery().setCompatibility("No");
					listOfChanges.add(PowerMsg.get().WARNING + ": "
							+ PowerMsg.get().BATTERY_SELECTED_MESSAGE + " ( " + batteryNameString + " ) "
							+ PowerMsg.get().SEEMS_NOT_COMPATIBLE_MESSAGE + "(" + check + ")");
				} else { // compatibility == 0
					PowerBattery.getPowerBattery().setCompatibility("Yes");
				}
			}
		}
		// The inserted header names the MCU in the file and the current MCU before the list of
		// changes.
		if (!listOfChanges.isEmpty()) {
			listOfChanges.add(0,
					PowerMsg.get().DATA_UPDATED_MESSAGE + " " + mcuFromFile + " "
							+ PowerMsg.get().AND_LOADED_MESSAGE + " " + powerInfo.getMcu() + " ) ");
			displayChanges(listOfChanges);
		} else if (!SharedServices.loadConfigStatus && checkLoading) {
			// Reached when nothing changed, the load was checked, and it was not part of a config
			// load.
			String textToDisplay = PowerMsg.get().NO_UPDATED_NEEDED_MESSAGE;
			GuiUtils.showOptionDialog(
					this.frame
					, textToDisplay
					, windowTitle
					, JOptionPane.DEFAULT_OPTION
					, JOptionPane.INFORMATION_MESSAGE
					, CommonConstants.ICON_IMAGE);
		}
		// Only loading from a sequence file into the current sequence clears the undo history.
		// Steps loaded or imported from the config file, and a sequence file shown in its own
		// window, leave it untouched.
		if (fromFile == CommonConstants.LoadFileType.FROM_SEQUENCE_FILE && seqTable == sequenceTable) {
			clearUndoRedoManager();
			setConfigToModified();
		}
	}

	/**
	 * Joins the changes one per line and shows them in a 980 by 550 window centred on the main
	 * frame.
	 */
	private void displayChanges(List<String> listOfChanges) {
		String listOfChangesToDisplay = "";
		String textToDisplay = PowerMsg.get().UPDATE_DURING_SEQ_LOAD_MESSAGE;
		for (String oneChange: listOfChanges) {
			listOfChangesToDisplay = listOfChangesToDisplay + oneChange + "\n";
		}
		JFrame loadSeqChangesFrame = new DisplayChangesFrame(
				frame, textToDisplay, listOfChangesToDisplay);
		loadSeqChangesFrame.setIconImage(CommonConstants.ICON_IMAGE);
		loadSeqChangesFrame.setSize(980, 550);

		loadSeqChangesFrame.setLocationRelativeTo(frame);
		loadSeqChangesFrame.setVisible(true);
	}

	/**
	 * Thin wrapper over SharedServices.getProperty for the given source.
	 */
	private String getProperty(CommonConstants.LoadFileType fromExternalFile, String prefix, String key,
			String defaultValue) {
		return SharedServices.getProperty(fromExternalFile, prefix, key, defaultValue);
	}

	/**
	 * Shows the average DMIPS from the table, capped through Calculation.capF1Dmips for one
	 * series. A not-available message replaces it when a run step exists but the average is 0, or
	 * when the table reports a run step without DMIPS. One series shows a fixed placeholder
	 * instead. Exceptions are traced and leave the label text as it was.
	 */
	private void updateAverageDmipsLabel(float sequenceTotalTimeValue) {
		try {
			if (sequenceTotalTimeValue > 0) {
				averageDmips = sequenceTable.calculateAverageDmips();
				if (powerInfo.getSeries().contentEquals("STM32F1")) {
					averageDmips = Calculation.capF1Dmips(averageDmips);
				}
				if (!powerInfo.getSeries().equals("STM32MP1")) {
					// Read as (run step present and average 0) or the second test, since && binds
					// tighter than ||.
					if (((SequenceTable) sequenceTable).isRunStepInSequence() && averageDmips == 0
							|| ((SequenceTable) sequenceTable).isL4SequenceWithRunStepWithoutDmips()) {
						averageDMipsValueLabel.setText(PowerMsg.get().DMIPS_NOT_AVAILABLE_MESSAGE);
					} else {
						averageDMipsValueLabel.setText(averageDmips + " " + PowerMsg.get().DMIPS + " ");
					}
				} else {
					averageDMipsValueLabel.setText("Not yet available");
				}
			} else {
				averageDMipsValueLabel.setText(PowerMsg.get().EMPTY_SEQ_WARNING);
			}
			averageDMipsValueLabel.setForeground(GraphicalSetting.getLabelBlueColor());
		} catch (ArithmeticException e) {
			Traces.exceptionTrace("updateAverageDmipsLabel ArithmeticException caught: " + e.getMessage());
		} catch (Exception e) {
			Traces.exceptionTrace("updateAverageDmipsLabel Exception caught: " + e.getMessage());
		}
	}

	private void setProperty(String key, String value) {
		SequenceFileProperties.getInstance().setProperty(key, value);
	}

	/**
	 * Clears powerOutProperties, then writes the MCU and sequence keys through
	 * SequenceFileProperties when PowerInfo is present.
	 */
	private void saveInternalConfig() {
		powerOutProperties.clear();
		if (powerInfo != null) {
			saveMCUProperties();
			saveSequenceProperties();
		}
	}

	/**
	 * Writes series, line, MCU, part number, temperature and Vdd as strings under the PCC prefix.
	 */
	private void saveMCUProperties() {
		if (powerInfo != null) {
			setProperty("PCC.Series", powerInfo.getSeries());
			setProperty("PCC.Line", powerInfo.getLine());
			setProperty("PCC.MCU", powerInfo.getMcu());
			setProperty("PCC.PartNumber", powerInfo.getPartNumber());
			setProperty("PCC.Temperature", "" + powerInfo.getTemperature());
			setProperty("PCC.Vdd", "" + powerInfo.getVdd());
		}
	}

	// delete all the steps from the sequence
	public void deleteSequence() {
		// After confirmation, empties the table, clears undo history, refreshes the results and
		// marks the config modified.
		int answer = GuiUtils.showOptionDialog(
				  frame
				, PowerMsg.get().DELETE_SEQUENCE_WARNING_MESSAGE
				, PowerMsg.get().DELETE_SEQUENCE_WARNING
				, JOptionPane.YES_NO_OPTION
				, JOptionPane.WARNING_MESSAGE
				, CommonConstants.ICON_IMAGE
			);
		if (answer == JOptionPane.YES_OPTION) {
			sequenceTable.removeAlItems();
			clearUndoRedoManager();
			updateResults();
			setConfigToModified();
		}
	}

	/**
	 * Clears the history and disables undo and redo in every place they appear.
	 */
	public void clearUndoRedoManager() {
		undoRedoManager.clear();
		enableUndoRedoButtons();
	}

	/**
	 * Loads the file properties and reads PCC.Seq0 as the step count. When the count is positive,
	 * it loads the steps through the confirmation flow, refreshes the results and remembers the
	 * path. Zero steps shows a no-step error and a bad count shows a fetch error. A missing file
	 * propagates as FileNotFoundException after its own dialog.
	 */
	private void loadSequenceFile(String sequenceFileName, String windowsTitle) throws IOException {
		if (sequenceFileName == null) {
			throw new IllegalArgumentException(
					"Null selection passed as argument of PowerOutPanel.externalDisplayOfSequenceFile");
		}
		String errorTitle = PowerMsg.get().ERROR_WINDOW + ": "
				+ PowerMsg.get().LOAD_SEQ;
		try (FileInputStream inputStream = openInputStream(sequenceFileName)) {
			fillInProperties(inputStream);
			String nbSteps = powerOutProperties.getProperty("PCC.Seq0", "0");
			int steps = Integer.parseInt(nbSteps);
			if (steps > 0) {
				loadStepsFromSequenceFile(steps, windowsTitle);
				updateResults();
				strPathFile = sequenceFileName;
			} else {
				String textToDisplay = PowerMsg.get().NO_STEP_FOUND_MESSAGE + " "
						+ sequenceFileName;
				GuiUtils.showOptionDialog(frame, textToDisplay, errorTitle, JOptionPane.DEFAULT_OPTION,
						JOptionPane.ERROR_MESSAGE, CommonConstants.ICON_IMAGE);
			}
		} catch (NumberFormatException e) {
			String textToDisplay = PowerMsg.get().FETCHING_DATA_ERROR_MESSAGE;
			GuiUtils.showOptionDialog(frame, textToDisplay, errorTitle, JOptionPane.DEFAULT_OPTION,
					JOptionPane.ERROR_MESSAGE, CommonConstants.ICON_IMAGE);
		}
	}

	/**
	 * Hands the stream to the shared SequenceFileProperties instance to parse.
	 */
	private void fillInProperties(FileInputStream inputStream) {
		SequenceFileProperties.getInstance().fillInProperties(inputStream);
	}

	/**
	 * Shows the not-found dialog itself, then throws a new FileNotFoundException so callers stop
	 * without reporting the error a second time.
	 */
	private FileInputStream openInputStream(String sequenceFileName) throws FileNotFoundException {
		try {
			return new FileInputStream(sequenceFileName);
		} catch (FileNotFoundException e) {
			GuiUtils.showOptionDialog(
					  frame
					, PowerMsg.get().FILE_NOT_FOUND_MESSAGE + " " + sequenceFileName + " " + PowerMsg.get().WAS_NOT_FOUND_MESSAGE
					, PowerMsg.get().ERROR_OPENING_FILE_MESSAGE
					, JOptionPane.DEFAULT_OPTION
					, JOptionPane.ERROR_MESSAGE
					, CommonConstants.ICON_IMAGE
				);
			throw new FileNotFoundException();
		}
	}

	/**
	 * Writes the table rows and the checker state through the shared properties instance.
	 */
	private void saveSequenceProperties() {
		SequenceFileProperties.getInstance().saveSequenceProperties(sequenceTable, isCheckerSelected());
	}

	/**
	 * Saves the current sequence to a .pcs file. The default accept-all filter is removed, so only
	 * .pcs is offered. A name with no dot gets .pcs, an existing file needs overwrite
	 * confirmation, and the result is reported in a dialog.
	 */
	public void saveSequence() {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileView(new STFileView());

		// ADD FileFilter
		fileChooser.setDialogTitle(PowerMsg.get().SAVE_SEQ_WINDOW);
		fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(PowerMsg.get().PCS_FILES_TYPE_CHOICE, "pcs"));

		fileChooser.setSelectedFile(new File(strPathFile));
		int choice = fileChooser.showSaveDialog(frame);

		if (choice == JFileChooser.APPROVE_OPTION) {
			// get file
			File file = fileChooser.getSelectedFile();
			String strFileName = file.getName();
			int dotIndex = strFileName.lastIndexOf('.');
			String extension = "";
			if (dotIndex == -1) {
				extension = ".pcs";
			}
			file = new File (file.getPath() + extension);
			// ask if the file already exists
			if (file.exists()) {
				String textToDisplay = file.getPath() + " " + PowerMsg.get().SEQ_MESSAGE 
						+ PowerMsg.get().OVERWRITE_FILE_WARNING_MESSAGE;
				String windowTitle = PowerMsg.get().WARNING + ": " + PowerMsg.get().SAVE_SEQ;
				int answer = GuiUtils.showOptionDialog(frame, textToDisplay,
						windowTitle, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
						CommonConstants.ICON_IMAGE);
				if (answer != JOptionPane.YES_OPTION) {
					return;
				}
			}
			String windowTitle = PowerMsg.get().PCC_SEQ_WINDOW;
			String textToDisplay = file.getPath() + " ";
			int messageType;
			try {
				saveSequenceFile(file.getPath());
				textToDisplay += PowerMsg.get().SEQ_WELL_GENERATED_WARNING_MESSAGE;
				messageType = JOptionPane.INFORMATION_MESSAGE;
			} catch (IOException e) {
				Traces.exceptionTrace("Exception caught in PowerOutPanel.saveSequence() ==> " + e.getMessage());
				textToDisplay += PowerMsg.get().SEQ_NOT_GENERATED_ERROR_MESSAGE;
				messageType = JOptionPane.ERROR_MESSAGE;
			}
			GuiUtils.showOptionDialog(null, textToDisplay, windowTitle,
					JOptionPane.DEFAULT_OPTION, messageType, CommonConstants.ICON_IMAGE);
			// The path is remembered even when writing failed.
			strPathFile = file.getPath();
		}
	}

	/**
	 * Clears the properties and writes the datasheet, the battery keys when a battery is set, and
	 * the radio keys when the MCU has RF. Then come the MCU and sequence keys. Everything is
	 * stored to the file under a header comment.
	 */
	private void saveSequenceFile(String pathFile) throws IOException {
		if (pathFile == null) {
			throw new IllegalArgumentException(
					"Null selection passed as argument of PowerOutPanel.saveSequenceFile");
		}
		PowerBattery batteryInUse = PowerBattery.getPowerBattery();
		powerOutProperties.clear();
		setProperty("PCC.Datasheet", powerInfo.getDatasheetDocIDAndRevision());
		if (!batteryInUse.getName().equalsIgnoreCase(PowerMsg.get().BATTERY_NOT_SET)) {
			setProperty("PCC.Battery", batteryInUse.getName());
			setProperty("PCC.Battery.InParallel", String.valueOf(batteryInUse.getCellsInParallel()));
			setProperty("PCC.Battery.InSeries", String.valueOf(batteryInUse.getCellsInSeries()));
			setProperty("PCC.Battery.Capacity", String.valueOf(batteryInUse.getCapacity()));
			setProperty("PCC.Battery.SelfDischarge", String.valueOf(batteryInUse.getSelfDischarge()));
		}
		if (PowerInfo.getPowerInfo().isMcuWithRf()){
			setProperty("PCC.Ble.Mode", powerInfo.getBlePane().getBleMode());
			setProperty("PCC.Ble.DataLength", powerInfo.getBlePane().getTxPayloadValue());
			setProperty("PCC.Ble.ConnectionInterval", powerInfo.getBlePane().getConnectionIntervalValue());
			setProperty("PCC.Ble.PowerLevel", powerInfo.getBlePane().getPowerLevel());
		}
		saveMCUProperties();
		saveSequenceProperties();
		try (FileOutputStream outputStream = new FileOutputStream(pathFile)) {
			powerOutProperties.store(outputStream, "PCC Sequence - do not modify");
		}
	}

	/**
	 * The old and new values differ, so PropertyChangeSupport delivers this event to the
	 * registered PowerPanel each time.
	 */
	private void setConfigToModified() {
		boundSupport.firePropertyChange("Set config to modified", "", "true");
	}

	/**
	 * Rebuilds the internal properties and copies every key and value into the MxSystem
	 * properties.
	 */
	public void saveProperties() {
		saveInternalConfig();
		String key;
		String property;
		Enumeration<?> enumeration = powerOutProperties.propertyNames();
		while (enumeration.hasMoreElements()) {
			key = (String) enumeration.nextElement();
			property = powerOutProperties.getProperty(key);
			MxSystem.getMxSystem().setProperty(key, property);
		}
	}

	/**
	 * Returns the stored transition result only for families whose upper-case name contains the
	 * tested prefix, or for the one tested line. Every other MCU gets true. The row must lie
	 * within 0 to 499.
	 */
	public static boolean getStepStatus(int row) {
		String currentSeries = MxSystem.getMxMcu().getFamily().toUpperCase();
		if (currentSeries.contains("STM32L") || PowerInfo.getPowerInfo().getLine().equals("STM32G0x1")) {
			return stepStatus[row];
		} else {
			return true;
		}
	}

	/**
	 * Static read of the SMPS result; the row must lie within 0 to 499.
	 */
	public static boolean getSmpsStepStatus(int row) {
		return stepSmpsStatus[row];
	}

	/**
	 * Returns 1000 for any row not flagged since the last reset.
	 */
	public static int getCellsStatusInStep(int row) {
		return cellStatusInStep[row];
	}

	/**
	 * PropertyChangeListener associated with the example plugin: when the user
	 * selects a demo to load, this method catches it and initiates the chosen load
	 */
	private transient PropertyChangeListener exampleLoadListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// Other property names are ignored. The new value must be an Example, whose built
			// sequence file name is looked up under the examples folder.
			if (event.getPropertyName().equals("LOAD_EXAMPLE_SEQUENCE")) {
				Example example = (Example)event.getNewValue();
				loadExample(example.buildSequenceFile(), PowerMsg.get().LOAD_TXT + " " + example.getName());
			}
		}

		// Joins the examples folder and the file name with a slash and loads through the same path
		// as a file the user picks. An IOException here comes from closing the stream.
		private void loadExample(String fileName, String windowTitle) {
			try {
				String seqExampleFile = SharedServices.getPowerExamplesFolderPath()
						+ "/" + fileName;
				loadSequenceFile(seqExampleFile, windowTitle);
			} catch (IOException e) {
				String errorTitle = PowerMsg.get().ERROR_WINDOW + ": "
						+ PowerMsg.get().LOAD_SEQ;
				String textToDisplay = PowerMsg.get().ERROR_CLOSING_FILE_MESSAGE;
				GuiUtils.showOptionDialog(frame, textToDisplay, errorTitle, JOptionPane.DEFAULT_OPTION,
						JOptionPane.ERROR_MESSAGE, CommonConstants.ICON_IMAGE);
			}
		}
	};
}
