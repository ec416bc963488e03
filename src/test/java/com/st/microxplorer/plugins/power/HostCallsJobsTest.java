package com.st.microxplorer.plugins.power;

import static com.st.microxplorer.plugins.power.PluginStart.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.st.microxplorer.importproject.ImportSettingOption;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.gui.PowerPanel;
import com.st.microxplorer.plugins.power.gui.parameterpanel.PowerParameterPanel;
import com.st.microxplorer.plugins.power.gui.powerout.PowerOutPanel;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.junit.Test;

/**
 * The host's calls on the plug-in (jobs J1-J8), made through the host stand-in that
 * {@code PowerPluginView.main} starts.
 */
public class HostCallsJobsTest {

    /** What the host does, on the event thread. */
    private interface HostCall {
        void run() throws Exception;
    }

    /**
     * J1: the PCC tab is selected with its menu: undo (Ctrl+Z) and redo (Ctrl+Y), the sequence
     * items, both checkers and the CSV items. The transitions checker is on for STM32L4 and its
     * item drives the output panel's checker; the SMPS checker shows only for an MCU with an SMPS;
     * the CSV items show only with a log folder set.
     */
    @Test
    public void j1StartShowsTheTabAndItsMenu() throws Exception {
        System.setProperty("pcc.logFolder", System.getProperty("user.home"));
        try {
            PluginStart.start("STM32L476RGTx");
        } finally {
            System.clearProperty("pcc.logFolder");
        }
        JTabbedPane tabs = PluginStart.find(mainPanel(), JTabbedPane.class).get(0);
        assertEquals("PCC", onEdt(() -> tabs.getTitleAt(tabs.getSelectedIndex())));
        JMenu menu = menu();
        List<Component> items = Arrays.asList(menu.getMenuComponents());
        for (JMenuItem item : Arrays.asList(PowerPluginView.undoMenuItem, PowerPluginView.redoMenuItem,
                PowerPluginView.loadSequenceMenuItem, PowerPluginView.saveSequenceMenuItem,
                PowerPluginView.deleteSequenceMenuItem, PowerPluginView.displaySequenceMenuItem,
                PowerPluginView.compareSequenceMenuItem, PowerPluginView.transitionsCheckerMenuItem,
                PowerPluginView.transitionsSmpsCheckerMenuItem)) {
            assertTrue(item.getText(), items.contains(item));
        }
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK),
                PowerPluginView.undoMenuItem.getAccelerator());
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_DOWN_MASK),
                PowerPluginView.redoMenuItem.getAccelerator());
        String[] csvItems = {PowerMsg.get().LOAD_CSV_MENU, PowerMsg.get().SAVE_CSV_MENU, PowerMsg.get().SHOW_UC_MENU};
        for (String text : csvItems) {
            assertTrue(text, item(menu, text).isVisible());
        }
        assertTrue(PowerPluginView.transitionsCheckerMenuItem.isEnabled());
        assertTrue(PowerPluginView.transitionsCheckerMenuItem.isSelected());
        assertFalse(PowerPluginView.transitionsSmpsCheckerMenuItem.isVisible());
        AbstractButton checkerBox = PluginStart.button(panel(PowerOutPanel.class), PowerMsg.get().CHECKER_ON_BOX);
        onEdt(() -> {
            PowerPluginView.transitionsCheckerMenuItem.doClick();
            return null;
        });
        assertFalse(checkerBox.isSelected());
        assertEquals(PowerMsg.get().CHECKER_OFF_BOX, checkerBox.getText());

        host(() -> MxSystem.getMxSystem().newProject("STM32WB55RGVx"));
        assertTrue(PowerPluginView.transitionsSmpsCheckerMenuItem.isVisible());
        for (String text : csvItems) {
            assertFalse(text, item(menu, text).isVisible());
        }
    }

    /**
     * J2: an MCU of a supported series builds the parameter panel (left) and the output panel
     * (right); an MCU without data shows the "not supported" label; an unsupported series leaves
     * the tab empty, with nothing to report even after a supported MCU. Closing the project drops
     * the sequence table.
     */
    @Test
    public void j2OpenProjectBuildsThePanelsAndCloseDropsTheSequence() throws Exception {
        PowerPluginView view = PluginStart.start("STM32L476RGTx");
        PowerPanel powerPanel = panel(PowerPanel.class);
        JSplitPane split = PluginStart.find(powerPanel, JSplitPane.class).get(0);
        assertEquals(1, PluginStart.find((Container) split.getLeftComponent(), PowerParameterPanel.class).size());
        assertSame(powerPanel.getPowerOutPanel(), split.getRightComponent());
        assertTrue(SharedServices.currentSequenceTable != null);
        host(() -> MxSystem.getMxSystem().closeProject());
        assertNull(SharedServices.currentSequenceTable);

        host(() -> MxSystem.getMxSystem().newProject("STM32F401RETx"));
        List<JLabel> labels = PluginStart.find(powerPanel, JLabel.class);
        assertEquals(1, powerPanel.getComponentCount());
        assertEquals("STM32F401RETx " + PowerMsg.get().MCU_NOT_SUPPORTED_MESSAGE, labels.get(0).getText());

        host(() -> MxSystem.getMxSystem().newProject("STM32U575ZITx"));
        assertEquals(0, powerPanel.getComponentCount());
        host(() -> MxSystem.getMxSystem().newProject("STM32L476RGTx"));
        host(() -> MxSystem.getMxSystem().newProject("STM32U575ZITx"));
        assertEquals(Integer.valueOf(2), onEdt(() -> view.generatePdfReport(new Document(), 2)));
    }

    /**
     * J3: saving the project puts the PCC keys of the MCU, the Vdd, the temperature, the battery,
     * the SMPS, the BLE and the steps into the project file.
     */
    @Test
    public void j3SaveProjectWritesThePccKeys() throws Exception {
        Properties saved = load(savedProject("j3.ioc"));
        assertEquals("STM32WB55RGVx", saved.getProperty("PCC.MCU"));
        assertEquals("3.3", saved.getProperty("PCC.Vdd"));
        assertEquals("25", saved.getProperty("PCC.Temperature"));
        assertEquals("Li-SOCl2 AA", saved.getProperty("PCC.Battery"));
        assertEquals("2600.0", saved.getProperty("PCC.Battery.Capacity"));
        assertEquals("true", saved.getProperty("PCC.Smps.IsUsed"));
        assertEquals(PowerInfo.getPowerInfo().getDefaultSmpsList().get(0), saved.getProperty("PCC.Smps.Name"));
        assertEquals("Max", saved.getProperty("PCC.Ble.PowerLevel"));
        assertEquals("1", saved.getProperty("PCC.Seq0"));
        assertEquals("RUN", saved.getProperty("PCC.Seq0.Step1.Mode"));
        assertEquals("SMPS_ON", saved.getProperty("PCC.Seq0.Step1.Smps_Mode"));
    }

    /**
     * J4: reopening the saved project, after another MCU was opened, restores the Vdd, the
     * temperature, the battery with its 2x2 pack, the SMPS, the BLE and the sequence; saving it
     * again keeps the pack.
     */
    @Test
    public void j4OpenSavedProjectRestoresTheSettings() throws Exception {
        File project = savedProject("j4.ioc");
        String current = SharedServices.currentSequenceTable.getAverageCurrent(0);
        PluginStart.start("STM32L476RGTx");
        host(() -> MxSystem.getMxSystem().openProject(project.getPath()));

        PowerInfo powerInfo = PowerInfo.getPowerInfo();
        assertEquals("STM32WB55RGVx", powerInfo.getMcu());
        assertEquals("3.3", onEdt(() -> vddBox().getSelectedItem()));
        assertEquals(25, powerInfo.getTemperature());
        PowerBattery battery = PowerBattery.getPowerBattery();
        assertEquals("Li-SOCl2 AA", battery.getName());
        assertEquals(Arrays.asList(2, 2, 2 * battery.getNominalVoltage(), 2 * battery.getCapacity()), Arrays.asList(
                battery.getCellsInSeries(), battery.getCellsInParallel(), battery.getTotalNominalVoltage(),
                battery.getTotalCapacity()));
        assertTrue(PowerSmps.getPowerSmps().isUsed());
        assertEquals(powerInfo.getDefaultSmpsList().get(0), PowerSmps.getPowerSmps().getUserOrSTName());
        assertEquals("Max", powerInfo.getBlePane().getPowerLevel());
        assertEquals(1, SharedServices.currentSequenceTable.getRowCount());
        assertEquals("RUN", SharedServices.currentSequenceTable.getMode(0));
        assertEquals(current, SharedServices.currentSequenceTable.getAverageCurrent(0));
        host(() -> MxSystem.getMxSystem().saveProject(project.getPath()));
        Properties saved = load(project);
        assertEquals("2", saved.getProperty("PCC.Battery.InSeries"));
        assertEquals("2", saved.getProperty("PCC.Battery.InParallel"));
    }

    /**
     * J5: the plug-in offers its import option, which the project path marks available; importing
     * into a project without Vdd brings the Vdd (and with it the steps), importing once a Vdd is
     * chosen brings the steps.
     */
    @Test
    public void j5ImportProjectBringsTheVddThenTheSteps() throws Exception {
        File other = savedProject("j5.ioc");
        PowerPluginView view = PluginStart.start("STM32WB55RGVx");
        @SuppressWarnings("unchecked")
        List<ImportSettingOption> options = (List<ImportSettingOption>) view.getSpecificTask(1, Boolean.TRUE);
        assertEquals(1, options.size());
        assertFalse(options.get(0).isAvailable());
        assertNull(view.getSpecificTask(2, other.getPath()));
        assertTrue(options.get(0).isAvailable());
        assertEquals(PowerMsg.get().CHOOSE_ITEM, onEdt(() -> vddBox().getSelectedItem()));

        host(() -> MxSystem.getMxSystem().importProject(other.getPath()));
        assertEquals("3.3", onEdt(() -> vddBox().getSelectedItem()));
        assertEquals(1, SharedServices.currentSequenceTable.getRowCount());

        host(() -> MxSystem.getMxSystem().importProject(other.getPath()));
        assertEquals(2, SharedServices.currentSequenceTable.getRowCount());
        assertEquals("RUN", SharedServices.currentSequenceTable.getMode(1));
    }

    /**
     * J6: the PDF report gets the PCC chapter after the host's chapters, named after the MCU, and
     * the next chapter number is returned; the text report returns true.
     */
    @Test
    public void j6PdfReportAddsThePccChapter() throws Exception {
        PowerPluginView view = PluginStart.start("STM32L476RGTx");
        onEdt(() -> {
            vddBox().setSelectedItem("3.3");
            return null;
        });
        File pdf = new File(System.getProperty("user.home"), "j6.pdf");
        pdf.getParentFile().mkdirs();
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        int next = onEdt(() -> view.generatePdfReport(document, 2));
        document.close();
        assertEquals(3, next);
        PdfReader reader = new PdfReader(pdf.getPath());
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        reader.close();
        assertTrue(text, text.contains("3. " + PowerMsg.get().REPORT_CHAPTER_TITLE));
        assertTrue(text, text.contains("STM32L476RGTx"));
        assertTrue(view.generateTextReport(new PrintWriter(new StringWriter())));
    }

    /**
     * J7: leaving the PCC tab shows the host's Output tab again and hides the PCC menu; coming
     * back hides the Output tab and shows the menu.
     */
    @Test
    public void j7ActivateHidesTheOutputTabAndShowsTheMenu() throws Exception {
        PluginStart.start("STM32L476RGTx");
        MainPanel mainPanel = mainPanel();
        JTabbedPane tabs = PluginStart.find(mainPanel, JTabbedPane.class).get(0);
        assertFalse(mainPanel.isOutputTabVisible());
        assertTrue(menu().isVisible());
        onEdt(() -> {
            tabs.setSelectedIndex(tabs.indexOfTab("Home"));
            return null;
        });
        assertTrue(mainPanel.isOutputTabVisible());
        assertFalse(menu().isVisible());
        onEdt(() -> {
            tabs.setSelectedIndex(tabs.indexOfTab("PCC"));
            return null;
        });
        assertFalse(mainPanel.isOutputTabVisible());
        assertTrue(menu().isVisible());
    }

    /**
     * J8: the host's preferences show a "PCC" tab with its checkbox; OK keeps the ticked box for
     * the next opening, Cancel brings back the kept state.
     */
    @Test
    public void j8PreferencesTabKeepsOnOkAndRestoresOnCancel() throws Exception {
        PluginStart.start("STM32L476RGTx");
        List<Boolean> shown = new ArrayList<>();
        preferences(shown, true, "OK");
        preferences(shown, false, "Cancel");
        preferences(shown, false, "OK");
        assertEquals(Arrays.asList(false, true, true), shown);
    }

    /**
     * Opens the preferences, records the PCC box's state, sets it and closes with the button.
     */
    private static void preferences(List<Boolean> shown, boolean tick, String button) throws Exception {
        PluginStart.runAndAnswer(() -> MxSystem.getMxSystem().editPreferences(), window -> {
            JTabbedPane pane = PluginStart.find(window, JTabbedPane.class).get(0);
            assertEquals("PCC", pane.getTitleAt(0));
            JCheckBox box = PluginStart.find(pane, JCheckBox.class).get(0);
            shown.add(box.isSelected());
            box.setSelected(tick);
            PluginStart.button(window, button).doClick();
        });
    }

    /**
     * Starts the host on STM32WB55RGVx and, through the parameter and output panels, chooses 3.3
     * V, uses the SMPS, selects the Li-SOCl2 AA battery (2 cells in series x 2 in parallel), sets
     * the BLE power level to its maximum and adds a RUN step; then saves the project.
     */
    private static File savedProject(String name) throws Exception {
        // MouseEvent's class initialisation takes the toolkit lock; done here, it cannot deadlock
        // with the X event thread.
        Class.forName(MouseEvent.class.getName());
        PluginStart.start("STM32WB55RGVx");
        PowerParameterPanel parameters = panel(PowerParameterPanel.class);
        onEdt(() -> {
            vddBox().setSelectedItem("3.3");
            return null;
        });
        // The panel hands a Vdd chosen by the user on 100 ms later, from a timer, which enables
        // the battery and SMPS choices.
        long end = System.currentTimeMillis() + 10000;
        while (!onEdt(() -> PluginStart.button(parameters, "Select").isEnabled()
                && PluginStart.find(parameters, JCheckBox.class).get(0).isEnabled())) {
            assertTrue("Vdd not handed on", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        onEdt(() -> {
            PluginStart.find(parameters, JCheckBox.class).get(0).doClick();
            PluginStart.find(PowerInfo.getPowerInfo().getBlePane().getPane(), JComboBox.class).get(1)
                    .setSelectedIndex(1);
            return null;
        });
        PluginStart.runAndAnswer(() -> PluginStart.button(parameters, "Select").doClick(), window -> {
            JTable table = PluginStart.find(window, JTable.class).get(0);
            for (int row = 0; row < table.getRowCount(); row++) {
                if ("Li-SOCl2 AA".equals(table.getModel().getValueAt(row, 0))) {
                    table.setRowSelectionInterval(row, row);
                    Rectangle cell = table.getCellRect(row, 0, true);
                    for (int id : new int[] {MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                        table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), 0, cell.x + 1,
                                cell.y + 1, 1, false, MouseEvent.BUTTON1));
                    }
                }
            }
            PluginStart.button(window, PowerMsg.get().OK_BUTTON).doClick();
        });
        onEdt(() -> {
            // the battery pane's spinners, cells in series then in parallel
            for (JSpinner spinner : PluginStart.find(parameters, JSpinner.class).subList(0, 2)) {
                spinner.setValue(Integer.valueOf(2));
            }
            return null;
        });
        PluginStart.runAndAnswer(() -> PluginStart.button(panel(PowerOutPanel.class), "ADD_STEP_BUTTON").doClick(),
                window -> {
                    select(window, "POWER_MODE_BOX", "RUN");
                    select(window, "RANGE_BOX", "Range1");
                    select(window, "MEMORY_BOX", "Flash-ART");
                    select(window, "VDD_BOX", 3.3F);
                    select(window, "CPU_FREQ_BOX", "64 MHz");
                    PluginStart.button(window, "OK_BUTTON").doClick();
                });
        assertEquals(1, SharedServices.currentSequenceTable.getRowCount());
        File project = new File(System.getProperty("user.home"), name);
        project.getParentFile().mkdirs();
        host(() -> MxSystem.getMxSystem().saveProject(project.getPath()));
        return project;
    }

    private static void select(Window window, String boxName, Object item) {
        for (JComboBox<?> box : PluginStart.find(window, JComboBox.class)) {
            if (boxName.equals(box.getName())) {
                box.setSelectedItem(item);
                assertEquals(boxName, item, box.getSelectedItem());
            }
        }
    }

    private static Properties load(File file) throws Exception {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }

    private static MainPanel mainPanel() {
        return MicroXplorer.getIMainFrame().getMainPanel();
    }

    private static <T extends Component> T panel(Class<T> type) {
        return PluginStart.find(mainPanel(), type).get(0);
    }

    private static JComboBox<?> vddBox() {
        for (JComboBox<?> box : PluginStart.find(panel(PowerParameterPanel.class), JComboBox.class)) {
            if ("VDD_BOX".equals(box.getName())) {
                return box;
            }
        }
        throw new AssertionError("no VDD_BOX");
    }

    private static JMenu menu() {
        for (JMenu menu : PluginStart.find(mainPanel(), JMenu.class)) {
            if (PowerMsg.get().POWER_MENU.equals(menu.getText())) {
                return menu;
            }
        }
        throw new AssertionError("no PCC menu");
    }

    private static JMenuItem item(JMenu menu, String text) {
        for (Component component : menu.getMenuComponents()) {
            if (component instanceof JMenuItem && text.equals(((JMenuItem) component).getText())) {
                return (JMenuItem) component;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** Runs a host call on the event thread, as the host's menu does, answering no dialog. */
    private static void host(HostCall call) throws Exception {
        onEdt(() -> {
            call.run();
            return null;
        });
    }

}
