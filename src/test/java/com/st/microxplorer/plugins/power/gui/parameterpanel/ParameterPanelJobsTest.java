package com.st.microxplorer.plugins.power.gui.parameterpanel;

import static com.st.microxplorer.plugins.power.PluginStart.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugins.power.PluginStart;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.powerout.PowerOutPanel;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.mcu.powerresource.AbstractResourceTable;
import com.st.microxplorer.plugins.power.util.Calculation;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTaskPane;
import org.junit.Test;

/**
 * The parameter panel's jobs J9-J13, run in the plug-in started as the README does.
 */
public class ParameterPanelJobsTest {

    /**
     * J9: STM32MP1 takes its only Vdd at once and, once the junction temperature is chosen, holds
     * the use cases of that temperature (4 at 85 °C); on STM32L476RGTx clearing the Vdd of a
     * sequence with steps asks to save it, from the event thread, and No cleans it.
     */
    @Test
    public void vddAndTemperatureReloadUseCasesAndAskBeforeCleaningSteps() throws Exception {
        PluginStart.start("STM32MP157CAAx");
        PowerInfo powerInfo = PowerInfo.getPowerInfo();
        assertEquals(Float.valueOf(3.3F), powerInfo.getVdd());
        JComboBox<?> temperatureBox = PluginStart.find(panel(), JComboBox.class).get(0);
        edt(() -> temperatureBox.setSelectedItem(Integer.valueOf(85)));
        waitForParameters("85");
        assertEquals(85, powerInfo.getTemperature());
        assertFalse(powerInfo.isIncomplete());
        assertEquals(4, powerInfo.getNumberOfAvailableUseCases());

        PluginStart.start("STM32L476RGTx");
        chooseVdd("3.3");
        addStep("RUN", "Range1-High", "Flash-ART", 3.3F, "80 MHz");
        assertEquals(1, SharedServices.currentSequenceTable.getRowCount());
        List<Object> messages = new ArrayList<>();
        edt(() -> vddBox().setSelectedItem(PowerMsg.get().CHOOSE_ITEM));
        // The warning comes from a timer once the selection is handled; shown from the event
        // thread, its modal loop is what runs the answer.
        boolean[] shownFromEventThread = new boolean[1];
        answerNextDialog(window -> {
            for (StackTraceElement frame : new Throwable().getStackTrace()) {
                shownFromEventThread[0] |= frame.getClassName().equals(Dialog.class.getName())
                        && frame.getMethodName().equals("show");
            }
            PluginStart.option(JOptionPane.NO_OPTION, messages).accept(window);
        });
        waitFor(() -> SharedServices.currentSequenceTable.getRowCount() == 0);
        assertTrue(shownFromEventThread[0]);
        assertEquals("Vdd change detected: " + PowerMsg.get().VDD_RESET_WARNING_MESSAGE, messages.get(0));
        assertEquals(null, powerInfo.getVdd());
    }

    /**
     * J10: a user battery added then edited in the selector (900 mAh for a 9.1 mA step: 98.9 h),
     * a built-in one whose 3 mA limit the step exceeds (warning; 225 mAh: 24.7 h, twice with two
     * cells in parallel; 3 V x 3 in series), reset, and the user battery removed.
     */
    @Test
    public void batteryGivesBatteryLifeAndCompatibility() throws Exception {
        PluginStart.start("STM32L476RGTx");
        chooseVdd("3.3");
        addStep("RUN", "Range1-High", "Flash-ART", 3.3F, "80 MHz");
        String userBattery = "T2 cell " + System.nanoTime();
        List<Object> messages = new ArrayList<>();

        BatterySelectorWindow selector = open(BatterySelectorWindow.class, "Select");
        later(() -> selector.getAddButton().doClick());
        EditBatteryDialog dialog = waitForWindow(EditBatteryDialog.class);
        edt(() -> {
            ((JTextField) named(dialog, "BATTERY_NAME")).setText(userBattery);
            ((JTextField) named(dialog, "BATTERY_CAPACITY")).setText("450");
            ((JTextField) named(dialog, "BATTERY_NOMINAL_VOLTAGE")).setText("3");
            ((JTextField) named(dialog, "BATTERY_MAX_CONT_CURRENT")).setText("20");
            PluginStart.button(dialog, "OK ").doClick();
        });
        waitFor(() -> onEdt(() -> selectRow(selector, userBattery)));
        later(() -> selector.getEditButton().doClick());
        EditBatteryDialog edit = waitForWindow(EditBatteryDialog.class);
        edt(() -> {
            ((JTextField) named(edit, "BATTERY_CAPACITY")).setText("900");
            PluginStart.button(edit, "OK ").doClick();
        });
        waitFor(() -> onEdt(() -> Float.valueOf(900F).equals(selector.getResourceTable().getItem(
                selector.getResourceTable().getSelectedRow()).get(1))));
        edt(() -> selector.getOkButton().doClick());
        waitFor(() -> !selector.isShowing());
        assertEquals(userBattery, PowerBattery.getPowerBattery().getName());
        assertEquals(batteryLife(900F, 0F), lifeLabel().getText());

        BatterySelectorWindow builtIn = open(BatterySelectorWindow.class, "Select");
        later(() -> {
            selectRow(builtIn, "Li-MnO2 CR2032");
            builtIn.getOkButton().doClick();
        });
        answerNextDialog(PluginStart.option(JOptionPane.OK_OPTION, messages));
        assertTrue(((String) messages.get(0)).contains("Step 1"));
        String notGuaranteed = " (" + PowerMsg.get().BATTERY_NOT_GARANTEED_TOOLTIP + ") ";
        assertEquals(batteryLife(225F, 0.08F) + notGuaranteed, lifeLabel().getText());
        edt(() -> {
            panel().batteriesInParallel.setValue(Integer.valueOf(2));
            panel().batteriesInSeries.setValue(Integer.valueOf(3));
        });
        assertEquals(batteryLife(450F, 0.08F) + notGuaranteed, lifeLabel().getText());
        assertEquals(9.0F, PowerBattery.getPowerBattery().getTotalNominalVoltage(), 0.001F);

        edt(() -> PluginStart.button(panel(), PowerMsg.get().RESET_BATTERY_BUTTON).doClick());
        assertEquals(PowerMsg.get().NO_BATTERY_SELECTED, lifeLabel().getText());

        BatterySelectorWindow remover = open(BatterySelectorWindow.class, "Select");
        int rows = onEdt(() -> remover.getResourceTable().getRowCount());
        later(() -> {
            selectRow(remover, userBattery);
            remover.getRemoveButton().doClick();
        });
        answerNextDialog(PluginStart.option(JOptionPane.YES_OPTION, messages));
        waitFor(() -> onEdt(() -> remover.getResourceTable().getRowCount() == rows - 1));
        edt(() -> remover.getCancelButton().doClick());
    }

    /**
     * J11: on STM32WB55RGVx "Use SMPS" is disabled until a Vdd is chosen; ticking it applies the
     * default SMPS, whose input voltage then follows the Vdd; the help button shows the supply
     * scheme, and a user SMPS added through Change (1.1 V out, 95 %, no quiescent current)
     * converts the 6.4 mA RUN step at 3.3 V: 6.4 x 1.1 / (3.3 x 0.95) mA.
     */
    @Test
    public void smpsConvertsStepCurrents() throws Exception {
        PluginStart.start("STM32WB55RGVx");
        assertFalse(onEdt(() -> PluginStart.find(panel(), JCheckBox.class).get(0).isEnabled()));
        chooseVdd("3.3");
        edt(() -> PluginStart.find(panel(), JCheckBox.class).get(0).doClick());
        chooseVdd("1.8");
        assertEquals(1.8F, PowerSmps.getPowerSmps().getInputVoltage(), 0F);
        chooseVdd("3.3");
        edt(() -> {
            PluginStart.button(panel(), PowerMsg.get().HELP_PANEL).doClick();
        });
        assertTrue(PowerSmps.getPowerSmps().isUsed());
        assertEquals(PowerInfo.getPowerInfo().getDefaultSmpsList().get(0), PowerSmps.getPowerSmps().getUserOrSTName());
        JDialog scheme = onEdt(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()
                        && ((JDialog) window).getTitle().endsWith(PowerMsg.get().SMPS_POWER_SCHEME_BUTTON)) {
                    return (JDialog) window;
                }
            }
            return null;
        });
        assertTrue(PluginStart.find(scheme, JLabel.class).get(0).getIcon() != null);
        edt(() -> scheme.dispose());

        String userSmps = "T2 SMPS " + System.nanoTime();
        SmpsSelectorWindow selector = open(SmpsSelectorWindow.class, PowerMsg.get().CHANGE);
        later(() -> selector.getAddButton().doClick());
        EditSmpsDialog dialog = waitForWindow(EditSmpsDialog.class);
        edt(() -> {
            // name, Vin, off current, quiescent current, Vout, efficiency
            List<JTextField> fields = PluginStart.find(dialog, JTextField.class);
            fields.get(0).setText(userSmps);
            fields.get(3).setText("0");
            fields.get(4).setText("1.1");
            fields.get(5).setText("95");
            PluginStart.button(dialog, PowerMsg.get().OK_BUTTON).doClick();
        });
        waitFor(() -> onEdt(() -> selectRow(selector, userSmps)));
        edt(() -> selector.getOkButton().doClick());
        waitFor(() -> !selector.isShowing());
        assertEquals(userSmps, PowerSmps.getPowerSmps().getUserOrSTName());

        addStep("RUN", "Range1", "Flash-ART", 3.3F, "64 MHz");
        assertEquals(ConversionUnit.consumptionStringConversion(6400000F * 1.1F / (3.3F * 0.95F)),
                SharedServices.currentSequenceTable.getAverageCurrent(0));
    }

    /**
     * J12: Connected Slave, 20-byte payload, 100 ms interval, 6 dBm at 3.3 V: with SMPS (5200 +
     * 64 x 20) / 100 µA of events plus 2 µA of STOP2 over 100 - (1.6 + 0.008 x 20) ms, without SMPS
     * (9000 + 108 x 20) / 100 µA plus the same; at 1.8 V only the entry without SMPS is there.
     */
    @Test
    public void bleSettingsGiveConsumptionWithAndWithoutSmps() throws Exception {
        PluginStart.start("STM32WB55RGVx");
        chooseVdd("3.3");
        Container ble = PowerInfo.getPowerInfo().getBlePane().getPane();
        assertTrue(PluginStart.find(panel(), JXTaskPane.class).contains(ble));
        edt(() -> {
            List<JComboBox> boxes = PluginStart.find(ble, JComboBox.class);
            List<JSpinner> spinners = PluginStart.find(ble, JSpinner.class);
            boxes.get(0).setSelectedItem(BlePane.CONNECTED_SLAVE);
            spinners.get(0).setValue(Integer.valueOf(20));
            spinners.get(1).setValue(Double.valueOf(100));
            boxes.get(1).setSelectedItem(BlePane.DBM_SIX);
        });
        float sleep = 2F * (100F - 1.76F) / 100F;
        assertEquals(µA(64.8F + sleep) + " / " + µA(111.6F + sleep), onEdt(() -> valueOf(ble, BlePane.STOP2_MODE)));
        assertEquals(µA(8000F) + " / " + µA(13500F), onEdt(() -> valueOf(ble, BlePane.PEAK_CONSUMPTION)));

        chooseVdd("1.8");
        assertEquals("N/A / " + µA(111.6F + 1.8F * (100F - 1.76F) / 100F),
                onEdt(() -> valueOf(ble, BlePane.STOP2_MODE)));
    }

    /**
     * J13: the MCU pane shows series, line and datasheet, whose link names the MCU's datasheet
     * (which, clicked on STM32MP1, cannot be opened under Xvfb); the notes and help panes.
     */
    @Test
    public void mcuInformationShowsDatasheetNotesAndHelp() throws Exception {
        PluginStart.start("STM32L476RGTx");
        List<String> texts = onEdt(() -> labels(panel()));
        assertEquals("STM32L4", texts.get(texts.indexOf(PowerMsg.get().SERIES) + 1));
        assertEquals("STM32L4x6", texts.get(texts.indexOf(PowerMsg.get().LINE) + 1));
        assertTrue(texts.contains("DS10198 Rev 8"));
        assertTrue(texts.contains("* Consumption measurements are performed with"));
        assertTrue(texts.contains("Press F1 or use 'Help Content' menu:"));
        assertEquals(PowerMsg.get().DS_LINK_TOOLTIP + "https://www.mcu-vendor.example/resource/en/datasheet/stm32l476rg.pdf",
                datasheetTooltip());

        PluginStart.start("STM32MP157CAAx");
        String link = "https://www.mcu-vendor.example/resource/en/datasheet/stm32mp157c.pdf";
        assertEquals(PowerMsg.get().DS_LINK_TOOLTIP + link, datasheetTooltip());
        List<Object> messages = new ArrayList<>();
        PluginStart.runAndAnswer(() -> mouse(datasheetLabel(), MouseEvent.MOUSE_CLICKED),
                PluginStart.option(JOptionPane.OK_OPTION, messages));
        assertEquals(Arrays.asList(PowerMsg.get().URI_WARNING_MESSAGE + link), messages);
        assertTrue(onEdt(() -> labels(panel())).contains("* PCC measurements might be slightly different from"));
    }

    private static PowerParameterPanel panel() {
        return PluginStart.find(MicroXplorer.getIMainFrame().getMainPanel(), PowerParameterPanel.class).get(0);
    }

    private static JComboBox<?> vddBox() {
        return (JComboBox<?>) named(panel(), "VDD_BOX");
    }

    /** Chooses the Vdd and waits until the panel has taken it. */
    private static void chooseVdd(String vdd) throws Exception {
        edt(() -> vddBox().setSelectedItem(vdd));
        waitForParameters(vdd + "V");
    }

    /**
     * Waits until the Vdd and temperature pane's title shows the text, which the timer task of the
     * selection writes, and lets that task end.
     */
    private static void waitForParameters(String text) throws Exception {
        waitFor(() -> onEdt(() -> ((JXTaskPane) panel().getComponent(1)).getTitle().contains(text)));
        Thread.sleep(300);
    }

    /** Adds a step through the output panel's add button and the step dialog. */
    private static void addStep(String mode, String range, String memory, Float vdd, String cpuFrequency)
            throws Exception {
        PowerOutPanel out = PluginStart.find(MicroXplorer.getIMainFrame().getMainPanel(), PowerOutPanel.class).get(0);
        PluginStart.runAndAnswer(() -> PluginStart.button(out, "ADD_STEP_BUTTON").doClick(), window -> {
            ((JComboBox<?>) named(window, "POWER_MODE_BOX")).setSelectedItem(mode);
            ((JComboBox<?>) named(window, "RANGE_BOX")).setSelectedItem(range);
            ((JComboBox<?>) named(window, "MEMORY_BOX")).setSelectedItem(memory);
            ((JComboBox<?>) named(window, "VDD_BOX")).setSelectedItem(vdd);
            ((JComboBox<?>) named(window, "CPU_FREQ_BOX")).setSelectedItem(cpuFrequency);
            PluginStart.button((Container) window, "OK_BUTTON").doClick();
        });
    }

    /** Clicks the row of the resource named, as the mouse does (release, then click). */
    private static boolean selectRow(AbstractSelectorWindow window, String name) {
        AbstractResourceTable table = window.getResourceTable();
        for (int row = 0; row < table.getRowCount(); row++) {
            if (name.equals(table.getModel().getValueAt(row, 0))) {
                table.setRowSelectionInterval(row, row);
                Rectangle cell = table.getCellRect(row, 0, true);
                for (int id : new int[] {MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                    table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), 0, cell.x + 1,
                            cell.y + 1, 1, false, MouseEvent.BUTTON1));
                }
                return true;
            }
        }
        return false;
    }

    /** Presses the panel's button that opens the selector window, and returns the window. */
    private static <T extends AbstractSelectorWindow> T open(Class<T> type, String button) throws Exception {
        later(() -> PluginStart.button(panel(), button).doClick());
        return waitForWindow(type);
    }

    private static <T extends Window> T waitForWindow(Class<T> type) throws Exception {
        Object[] shown = new Object[1];
        waitFor(() -> onEdt(() -> {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    shown[0] = window;
                }
            }
            return shown[0] != null;
        }));
        return type.cast(shown[0]);
    }

    private static void edt(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }

    private static void later(Runnable action) {
        SwingUtilities.invokeLater(action);
    }

    private static JLabel lifeLabel() throws Exception {
        return onEdt(() -> (JLabel) named(MicroXplorer.getIMainFrame().getMainPanel(), "LIFE_ESTIMATION_VALUE_LABEL"));
    }

    /** The life shown for a battery of that total capacity (mAh) and self-discharge for the 9.1 mA step. */
    private static String batteryLife(float capacity, float selfDischarge) {
        return SharedServices.getLifeEstimation(ConversionUnit.getBatteryLifeEstimation(
                Calculation.getBatteryLifeEstimation(capacity, selfDischarge,
                        9100000F)));
    }

    private static String µA(float microAmps) {
        return ConversionUnit.consumptionStringConversion(microAmps * 1000F);
    }

    /** The text of the label after the label with that title. */
    private static String valueOf(Container container, String title) {
        List<String> texts = labels(container);
        return texts.get(texts.indexOf(title) + 1);
    }

    private static List<String> labels(Container container) {
        List<String> texts = new ArrayList<>();
        for (JLabel label : PluginStart.find(container, JLabel.class)) {
            texts.add(label.getText());
        }
        return texts;
    }

    /** Moves the mouse onto the datasheet link and reads its tooltip. */
    private static String datasheetTooltip() throws Exception {
        return onEdt(() -> {
            JLabel label = datasheetLabel();
            mouse(label, MouseEvent.MOUSE_ENTERED);
            return label.getToolTipText();
        });
    }

    private static JLabel datasheetLabel() {
        for (JLabel label : PluginStart.find(panel(), JLabel.class)) {
            if (label.getText() != null && label.getText().contains(PowerMsg.get().DS)) {
                return label;
            }
        }
        throw new AssertionError("no datasheet link");
    }

    private static void mouse(JLabel label, int id) {
        label.dispatchEvent(new MouseEvent(label, id, System.currentTimeMillis(), 0, 1, 1, 1, false));
    }

    private static Component named(Container container, String name) {
        for (Component component : PluginStart.find(container, Component.class)) {
            if (name.equals(component.getName())) {
                return component;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** Waits for an option dialog, shown from any thread, and answers it on the event thread. */
    private static void answerNextDialog(Consumer<Window> answer) throws Exception {
        Dialog[] shown = new Dialog[1];
        waitFor(() -> onEdt(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && window.isShowing()
                        && !PluginStart.find((Dialog) window, JOptionPane.class).isEmpty()) {
                    shown[0] = (Dialog) window;
                }
            }
            return shown[0] != null;
        }));
        edt(() -> answer.accept(shown[0]));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
        onEdt(() -> null);
    }

}
