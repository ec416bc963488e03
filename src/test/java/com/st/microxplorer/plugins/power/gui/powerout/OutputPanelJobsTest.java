package com.st.microxplorer.plugins.power.gui.powerout;

import static com.st.microxplorer.plugins.power.PluginStart.find;
import static com.st.microxplorer.plugins.power.PluginStart.option;
import static com.st.microxplorer.plugins.power.PluginStart.runAndAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.PluginStart;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.PowerPluginView;
import com.st.microxplorer.plugins.power.gui.parameterpanel.PowerParameterPanel;
import com.st.microxplorer.plugins.power.gui.stepdialog.PowerStepDialog;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.awt.Component;
import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.junit.Test;

/**
 * The output panel's jobs (J14-J24), on the plug-in started as the README does: the panel's own
 * buttons, the PCC menu items and the step dialogs they open.
 */
public class OutputPanelJobsTest {

    // Indices of the output panel's buttons, in the order the panel lays them out.
    private static final int DELETE = 1;
    private static final int DUPLICATE = 2;
    private static final int UP = 3;
    private static final int DOWN = 4;
    private static final int UNDO = 5;
    private static final int REDO = 6;
    private static final int LOAD = 7;
    private static final int SAVE = 8;
    private static final int DISPLAY = 10;
    private static final int COMPARE = 11;

    static {
        // MouseEvent's class initialisation takes the toolkit lock; done before any window shows,
        // it cannot deadlock with the X event thread.
        new MouseEvent(new JLabel(), MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 1, false);
    }

    private static <T extends Component> T named(Container container, Class<T> type, String name) {
        for (T component : find(container, type)) {
            if (name.equals(component.getName())) {
                return component;
            }
        }
        throw new AssertionError("no " + name);
    }

    private static PowerOutPanel out() {
        return find(MicroXplorer.getIMainFrame().getMainPanel(), PowerOutPanel.class).get(0);
    }

    private static AbstractSequenceTable table() {
        return SharedServices.getCurrentSequenceTable();
    }

    private static JButton button(int index) {
        return find(out(), JButton.class).get(index);
    }

    /** Starts the plug-in on the MCU and chooses the Vdd in the parameter panel. */
    private static PowerOutPanel start(String mcu, String vdd) throws Exception {
        PluginStart.start(mcu);
        onEdt(() -> named(find(MicroXplorer.getIMainFrame().getMainPanel(), PowerParameterPanel.class).get(0),
                JComboBox.class, "VDD_BOX").setSelectedItem(vdd));
        // The Vdd reaches the output panel from a timer task, 100 ms after the choice.
        AbstractButton add = PluginStart.button(out(), "ADD_STEP_BUTTON");
        for (int i = 0; i < 100 && !add.isEnabled(); i++) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> { });
        return out();
    }

    private static void select(Container dialog, String name, Object item) {
        JComboBox<?> box = named(dialog, JComboBox.class, name);
        box.setSelectedItem(item);
        assertEquals(name, item, box.getSelectedItem());
    }

    private static void text(Container dialog, String name, String text) {
        named(dialog, JTextField.class, name).setText(text);
    }

    /**
     * Runs the action and fills in each step dialog it opens (closed if the filling did not
     * confirm it); option dialogs are answered Yes.
     */
    private static void step(Runnable action, Consumer<PowerStepDialog> fill) throws Exception {
        runAndAnswer(action, window -> {
            if (window instanceof PowerStepDialog) {
                fill.accept((PowerStepDialog) window);
                window.dispose();
            } else {
                option(JOptionPane.YES_OPTION, new ArrayList<>()).accept(window);
            }
        });
    }

    /**
     * @return an answer that picks the file in each file chooser and gives the next of the answers
     *         to each option dialog, whose message it records
     */
    private static Consumer<Window> files(File file, List<Object> messages, Object... answers) {
        int[] next = {0};
        return window -> {
            for (JFileChooser chooser : find(window, JFileChooser.class)) {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
                return;
            }
            option(next[0] < answers.length ? answers[next[0]++] : JOptionPane.OK_OPTION, messages).accept(window);
        };
    }

    /** @return the frame, shown by the action, whose title starts with the text */
    private static JFrame frame(String title) {
        for (Window window : Window.getWindows()) {
            if (window instanceof JFrame && window.isShowing() && ((JFrame) window).getTitle().startsWith(title)) {
                return (JFrame) window;
            }
        }
        throw new AssertionError("no window " + title);
    }

    private static List<String> texts(Container container) {
        List<String> texts = new ArrayList<>();
        for (JLabel label : find(container, JLabel.class)) {
            texts.add(label.getText());
        }
        return texts;
    }

    /** Adds an STM32L476RGTx step through the panel's add button: a RUN step at the frequency, or a low-power mode. */
    private static void addL4Step(String mode, String cpuFreq, String durationMs) throws Exception {
        step(PluginStart.button(out(), "ADD_STEP_BUTTON")::doClick, dialog -> {
            select(dialog, "POWER_MODE_BOX", mode);
            if (cpuFreq != null) {
                select(dialog, "RANGE_BOX", "Range1-High");
                select(dialog, "MEMORY_BOX", "Flash-ART");
                select(dialog, "VDD_BOX", 3.3F);
                select(dialog, "CPU_FREQ_BOX", cpuFreq);
            } else {
                select(dialog, "VDD_BOX", 3.3F);
            }
            text(dialog, "DURATION_TEXT", durationMs);
            PluginStart.button(dialog, "OK_BUTTON").doClick();
        });
    }

    /** Selects the row of the sequence table and clicks it (count 2 opens the edit dialog). */
    private static void click(int row, int count) {
        AbstractSequenceTable table = table();
        table.setRowSelectionInterval(row, row);
        MouseEvent event = new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, count, false,
                MouseEvent.BUTTON1);
        for (MouseListener listener : table.getMouseListeners()) {
            listener.mouseClicked(event);
        }
    }

    /** Runs the action on the event thread; a dialog it opens unexpectedly is closed. */
    private static void onEdt(Runnable action) throws Exception {
        runAndAnswer(action, Window::dispose);
    }

    private static String label(String name) {
        return named(out(), JLabel.class, name).getText();
    }

    /**
     * J14: the add button opens the step dialog; a RUN step at a user frequency of 64 MHz is
     * interpolated between the 48 and 80 MHz use cases (5.6 and 9.1 mA: 7.35 mA), the extra 50 µA
     * is added, and the step with its 10 ms goes into the sequence and the results.
     */
    @Test
    public void j14AddStep() throws Exception {
        start("STM32L476RGTx", "3.3");
        step(PluginStart.button(out(), "ADD_STEP_BUTTON")::doClick, dialog -> {
            select(dialog, "POWER_MODE_BOX", "RUN");
            select(dialog, "RANGE_BOX", "Range1-High");
            select(dialog, "MEMORY_BOX", "Flash-ART");
            select(dialog, "VDD_BOX", 3.3F);
            select(dialog, "CPU_FREQ_BOX", "User-defined");
            JTextField userFreq = named(dialog, JTextField.class, "USER_FREQ_TEXT");
            userFreq.setText("64000000");
            userFreq.postActionEvent();
            assertEquals("48 MHz - 80 MHz", named(dialog, JComboBox.class, "INTERPOLATION_RANGE_BOX").getSelectedItem());
            select(dialog, "OSCILLATOR_BOX", "HSE-PLL");
            text(dialog, "USER_CONSUMPTION_TEXT", "50");
            text(dialog, "DURATION_TEXT", "10");
            PluginStart.button(dialog, "OK_BUTTON").doClick();
        });
        assertEquals(1, table().getRowCount());
        assertEquals("1,RUN,3.3,Range1-High,Flash-ART,64000000,HSE-PLL,8000000,,50 \u00b5A,7.4 mA,10 ms,80.0,Battery,123.88,"
                + "Interpolation", table().makePowerStep(0).serialize());
        assertEquals("7.4 mA", label("AVERAGE_CURRENT_VALUE_LABEL"));
    }

    /**
     * J16: duplicate (checker off), edit by double click, move up and down, delete a step, each
     * through the panel's buttons and the dialogs they open.
     */
    @Test
    public void j16EditDuplicateDeleteMove() throws Exception {
        start("STM32L476RGTx", "3.3");
        addL4Step("RUN", "80 MHz", "10");
        addL4Step("STOP2", null, "90");
        onEdt(() -> {
            PowerPluginView.transitionsCheckerMenuItem.doClick();
            click(0, 1);
        });
        assertTrue(button(DUPLICATE).isEnabled());
        step(button(DUPLICATE)::doClick, dialog -> PluginStart.button(dialog, "OK_BUTTON").doClick());
        assertEquals("RUN", table().getMode(2));
        step(() -> click(2, 2), dialog -> {
            text(dialog, "DURATION_TEXT", "20");
            PluginStart.button(dialog, "OK_BUTTON").doClick();
        });
        assertEquals("20 ms", table().getDuration(2));
        onEdt(() -> {
            click(2, 1);
            button(UP).doClick();
        });
        assertEquals("20 ms", table().getDuration(1));
        assertEquals("STOP2", table().getMode(2));
        onEdt(() -> {
            click(1, 1);
            button(DOWN).doClick();
        });
        assertEquals("20 ms", table().getDuration(2));
        onEdt(() -> click(0, 1));
        step(button(DELETE)::doClick, dialog -> { });
        assertEquals(2, table().getRowCount());
        assertEquals("STOP2", table().getMode(0));
    }

    /**
     * J17: undo and redo through the panel's buttons, the PCC menu items and Ctrl+Z / Ctrl+Y.
     */
    @Test
    public void j17UndoRedo() throws Exception {
        start("STM32L476RGTx", "3.3");
        addL4Step("RUN", "80 MHz", "10");
        addL4Step("STOP2", null, "90");
        assertTrue(button(UNDO).isEnabled());
        assertFalse(button(REDO).isEnabled());
        onEdt(button(UNDO)::doClick);
        assertEquals(1, table().getRowCount());
        onEdt(PowerPluginView.redoMenuItem::doClick);
        assertEquals(2, table().getRowCount());
        onEdt(PowerPluginView.undoMenuItem::doClick);
        assertEquals(1, table().getRowCount());
        onEdt(() -> table().dispatchEvent(new KeyEvent(table(), KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK,
                KeyEvent.VK_Y, KeyEvent.CHAR_UNDEFINED)));
        assertEquals(2, table().getRowCount());
        onEdt(() -> table().dispatchEvent(new KeyEvent(table(), KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK,
                KeyEvent.VK_Z, KeyEvent.CHAR_UNDEFINED)));
        assertEquals(1, table().getRowCount());
        assertTrue(button(REDO).isEnabled());
    }

    /**
     * J18: the sequence is saved to a .pcs, deleted, loaded back (same MCU: no update needed), then
     * loaded again keeping, then removing, the current steps; a project .ioc loads the same way;
     * another MCU's sequence is announced as such and can be declined.
     */
    @Test
    public void j18SequenceFiles() throws Exception {
        start("STM32L476RGTx", "3.3");
        addL4Step("RUN", "80 MHz", "10");
        addL4Step("STOP2", null, "90");
        File pcs = new File(System.getProperty("user.home"), "j18.pcs");
        pcs.delete();
        List<Object> messages = new ArrayList<>();
        runAndAnswer(button(SAVE)::doClick, files(pcs, messages));
        assertTrue(pcs.isFile());
        runAndAnswer(PowerPluginView.deleteSequenceMenuItem::doClick, files(pcs, messages, JOptionPane.YES_OPTION));
        assertEquals(0, table().getRowCount());
        messages.clear();
        runAndAnswer(button(LOAD)::doClick, files(pcs, messages, JOptionPane.YES_OPTION));
        assertEquals(2, table().getRowCount());
        assertTrue(messages.toString(), messages.contains(PowerMsg.get().NO_UPDATED_NEEDED_MESSAGE));
        runAndAnswer(PowerPluginView.loadSequenceMenuItem::doClick,
                files(pcs, messages, JOptionPane.YES_OPTION, PowerMsg.get().KEEP_STEPS_BUTTON));
        assertEquals(4, table().getRowCount());
        runAndAnswer(button(LOAD)::doClick,
                files(pcs, messages, JOptionPane.YES_OPTION, PowerMsg.get().REMOVE_STEPS_BUTTON));
        assertEquals(2, table().getRowCount());
        assertEquals("STOP2", table().getMode(1));

        File ioc = new File(System.getProperty("user.home"), "j18.ioc");
        MxSystem.getMxSystem().saveProject(ioc.getPath());
        runAndAnswer(button(LOAD)::doClick,
                files(ioc, messages, JOptionPane.YES_OPTION, PowerMsg.get().KEEP_STEPS_BUTTON));
        assertEquals(4, table().getRowCount());

        start("STM32WB55RGVx", "3.3");
        messages.clear();
        runAndAnswer(button(LOAD)::doClick, files(pcs, messages, JOptionPane.NO_OPTION));
        assertTrue(messages.toString(), messages.get(0).toString().startsWith(PowerMsg.get().SEQ_IS_FOR_MESSAGE
                + " STM32L476RGTx"));
        assertEquals(0, table().getRowCount());
    }

    /**
     * J19: the current sequence, then a saved .pcs compared with it, each in a window of its own
     * with its MCU, results and chart; the current sequence keeps its undo history.
     */
    @Test
    public void j19ExternalDisplayAndCompare() throws Exception {
        start("STM32L476RGTx", "3.3");
        addL4Step("RUN", "80 MHz", "10");
        addL4Step("STOP2", null, "90");
        File pcs = new File(System.getProperty("user.home"), "j19.pcs");
        runAndAnswer(button(SAVE)::doClick, files(pcs, new ArrayList<>(), JOptionPane.YES_OPTION));
        onEdt(button(DISPLAY)::doClick);
        JFrame current = frame(PowerMsg.get().CURRENT_SEQ_WINDOW);
        runAndAnswer(button(COMPARE)::doClick, files(pcs, new ArrayList<>()));
        JFrame loaded = frame(PowerMsg.get().SEQ_LOADED_WINDOW + ": " + pcs.getPath());
        assertTrue(button(UNDO).isEnabled());
        for (JFrame window : Arrays.asList(current, loaded)) {
            assertTrue(texts(window).toString(), texts(window).containsAll(Arrays.asList("STM32L476RGTx",
                    "100 ms / 123.62 \u00b0C", "911.17 \u00b5A", "10.0 DMIPS")));
            assertEquals(2, find(window, AbstractSequenceTable.class).get(0).getRowCount());
            assertEquals(1, find(window, ChartPanel.class).size());
        }
        current.dispose();
        loaded.dispose();
    }

    /**
     * J20: the results of a 10 ms RUN (9.1 mA) and 90 ms STOP2 (1.3 µA) sequence, its average DMIPS
     * once a RUN and a SLEEP step follow, and each of the nine chart types, with the bar orientation for the peripheral bar charts.
     */
    @Test
    public void j20ResultsAndCharts() throws Exception {
        start("STM32L476RGTx", "3.3");
        addL4Step("RUN", "80 MHz", "10");
        addL4Step("STOP2", null, "90");
        List<String> results = texts(out());
        assertTrue(results.toString(), results.containsAll(Arrays.asList("100 ms / 123.62 \u00b0C", "911.17 \u00b5A",
                "10.0 DMIPS ", PowerMsg.get().NO_BATTERY_SELECTED)));
        // a SLEEP step's CPU does not run: 100 DMIPS for 20 of the 200 ms
        addL4Step("RUN", "80 MHz", "10");
        addL4Step("SLEEP", "80 MHz", "90");
        assertTrue(texts(out()).contains("10.0 DMIPS "));
        JComboBox<?> display = find(out(), JComboBox.class).get(0);
        JComboBox<?> bars = find(out(), JComboBox.class).get(1);
        List<String> charts = new ArrayList<>();
        for (int i = display.getItemCount() - 1; i >= 0; i--) {
            int index = i;
            onEdt(() -> display.setSelectedIndex(index));
            charts.add(0, out().getResultsChart().getPlot().getClass().getSimpleName() + (bars.isVisible() ? "+bars" : ""));
        }
        assertEquals(Arrays.asList("XYPlot", "XYPlot", "PiePlot3D", "PiePlot3D", "XYPlot", "CategoryPlot+bars",
                "CategoryPlot+bars", "CategoryPlot+bars", "XYPlot"), charts);
        onEdt(() -> display.setSelectedIndex(5));
        assertEquals(PlotOrientation.HORIZONTAL, ((CategoryPlot) out().getResultsChart().getPlot()).getOrientation());
        onEdt(() -> bars.setSelectedItem(PowerMsg.get().VERTICAL_CHART_CHOICE));
        assertEquals(PlotOrientation.VERTICAL, ((CategoryPlot) out().getResultsChart().getPlot()).getOrientation());
    }

    /** @return the colour of the sequence table's border */
    private static Color sequenceColor() {
        JComponent scroll = (JComponent) table().getParent().getParent();
        return ((LineBorder) ((TitledBorder) scroll.getBorder()).getBorder()).getLineColor();
    }

    /**
     * J21: with the checker on (its default on STM32L4), the step dialog after STOP2 offers RUN only;
     * a STOP2 after STOP2 added with the checker off turns the sequence red once the checker's box
     * is ticked again, with the transition marked impossible in its log; the help shows the state
     * diagram.
     */
    @Test
    public void j21TransitionsChecker() throws Exception {
        start("STM32L476RGTx", "3.3");
        addL4Step("RUN", "80 MHz", "10");
        addL4Step("STOP2", null, "90");
        assertEquals(GraphicalSetting.getBorderedPanelGreenColor(), sequenceColor());
        List<Object> modes = new ArrayList<>();
        step(PluginStart.button(out(), "ADD_STEP_BUTTON")::doClick, dialog -> {
            JComboBox<?> box = named(dialog, JComboBox.class, "POWER_MODE_BOX");
            for (int i = 0; i < box.getItemCount(); i++) {
                modes.add(box.getItemAt(i));
            }
        });
        assertEquals(Arrays.asList("RUN"), modes);

        onEdt(PowerPluginView.transitionsCheckerMenuItem::doClick);
        addL4Step("STOP2", null, "90");
        assertEquals(GraphicalSetting.getBorderedPanelDefaultColor(), sequenceColor());
        onEdt(PluginStart.button(out(), PowerMsg.get().CHECKER_OFF_BOX)::doClick);
        assertTrue(PowerPluginView.transitionsCheckerMenuItem.isSelected());
        assertEquals(GraphicalSetting.getBorderedPanelRedColor(), sequenceColor());
        assertTrue(PowerOutPanel.getStepStatus(1));
        assertFalse(PowerOutPanel.getStepStatus(2));
        onEdt(PluginStart.button(out(), PowerMsg.get().LOG_BUTTON)::doClick);
        JFrame log = frame(PowerMsg.get().LOG_TRANSITIONS_WINDOW);
        String text = find(log, JTextArea.class).get(0).getText();
        log.dispose();
        assertTrue(text, text.endsWith("Modes allowed after STOP2: [RUN]\n  ==================== "
                + PowerMsg.get().TR_IMPOSSIBLE_CHECKER + "\n"));
        onEdt(PluginStart.button(out(), PowerMsg.get().HELP_PANEL)::doClick);
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing()) {
                assertTrue(((JDialog) window).getTitle().endsWith("L4 " + PowerMsg.get().MODES_TRANSITIONS_STATE_DIAGRAM));
                window.dispose();
                return;
            }
        }
        throw new AssertionError("no state diagram");
    }

    /**
     * J22: on STM32WB55RGVx with its SMPS in use, a RUN step in SMPS_ON then a STOP2 step in
     * SMPS_ON (which SMPS_ON does not allow) turn the sequence red once the SMPS checker is set from
     * the menu; its log marks the step impossible and its help shows the SMPS state diagram.
     */
    @Test
    public void j22SmpsTransitionsChecker() throws Exception {
        start("STM32WB55RGVx", "3.3");
        PowerParameterPanel parameters = find(MicroXplorer.getIMainFrame().getMainPanel(), PowerParameterPanel.class)
                .get(0);
        // The parameter panel's only check box: "Use SMPS".
        onEdt(find(parameters, JCheckBox.class).get(0)::doClick);
        for (String[] step : new String[][] {{"RUN", "Range1", "SMPS_ON"}, {"STOP2", null, "SMPS_ON"}}) {
            step(PluginStart.button(out(), "ADD_STEP_BUTTON")::doClick, dialog -> {
                select(dialog, "POWER_MODE_BOX", step[0]);
                if (step[1] != null) {
                    select(dialog, "RANGE_BOX", step[1]);
                    select(dialog, "MEMORY_BOX", "Flash-ART");
                    select(dialog, "VDD_BOX", 3.3F);
                    select(dialog, "CPU_FREQ_BOX", "64 MHz");
                } else {
                    select(dialog, "VDD_BOX", 3.3F);
                }
                select(dialog, "SMPS_MODE_BOX", step[2]);
                PluginStart.button(dialog, "OK_BUTTON").doClick();
            });
        }
        assertEquals(2, table().getRowCount());
        assertEquals("1.42 \u00b5A", table().getAverageCurrent(1));
        onEdt(PowerPluginView.transitionsSmpsCheckerMenuItem::doClick);
        assertEquals(GraphicalSetting.getBorderedPanelRedColor(), sequenceColor());
        assertFalse(PowerOutPanel.getSmpsStepStatus(1));
        onEdt(PluginStart.button(out(), PowerMsg.get().LOG_BUTTON)::doClick);
        JFrame log = frame(PowerMsg.get().LOG_TRANSITIONS_WINDOW);
        String text = find(log, JTextArea.class).get(0).getText();
        log.dispose();
        assertTrue(text, text.endsWith("STOP1=[NoRange]}\n  ==================== " + PowerMsg.get().TR_IMPOSSIBLE_CHECKER
                + "\n"));
        onEdt(PluginStart.button(out(), PowerMsg.get().HELP_PANEL)::doClick);
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing()) {
                assertTrue(((JDialog) window).getTitle().endsWith(PowerMsg.get().SMPS_CHECKER_STATE_DIAGRAM));
                window.dispose();
                return;
            }
        }
        throw new AssertionError("no state diagram");
    }

    /**
     * J15: an STM32MP1 step through the panel (junction temperature and Vdd chosen first): the
     * power domains give the RUN use case at 1.35 V, 650 MHz and CPU2 209 MHz; its current
     * (350 mA), secondary current (25 mA) and wattage (350 mA x 1.35 V + 25 mA x 3.3 V) go into
     * the sequence and the results. The CPU2 box's placeholder leaves the CPU2 frequency unset.
     * A choice above the CPU2 frequency drops it: on STM32MP1 a domain
     * mode, on STM32H745ZITx the CM7 frequency (CM4 200 MHz, then CM7 200 MHz gives CM4 100 MHz).
     */
    @Test
    public void j15H7AndMp1Steps() throws Exception {
        PluginStart.start("STM32MP157CAAx");
        onEdt(() -> {
            PowerParameterPanel parameters = find(MicroXplorer.getIMainFrame().getMainPanel(),
                    PowerParameterPanel.class).get(0);
            find(parameters, JComboBox.class).get(0).setSelectedItem(25);
            named(parameters, JComboBox.class, "VDD_BOX").setSelectedItem("3.3");
        });
        AbstractButton add = PluginStart.button(out(), "ADD_STEP_BUTTON");
        for (int i = 0; i < 100 && !add.isEnabled(); i++) {
            Thread.sleep(50);
        }
        step(add::doClick, dialog -> {
            select(dialog, "POWER_MODE_BOX", "RUN");
            select(dialog, "RANGE_BOX", "1.35");
            List<JComboBox<?>> domains = domains(dialog);
            domains.get(0).setSelectedItem("P0RUN");
            select(dialog, "CPU2_FREQ_BOX", "104 MHz");
            select(dialog, "CPU2_FREQ_BOX", PowerMsg.get().CHOOSE_ITEM);
            assertEquals("", dialog.getCpu2Freq());
            // CSTOP forces the MCU frequency to 104 MHz; CRUN drops that choice again
            domains.get(1).setSelectedItem("CSTOP");
            domains.get(1).setSelectedItem("CRUN");
            select(dialog, "MEMORY_BOX", "DDR");
            select(dialog, "VDD_BOX", 3.3F);
            assertEquals("209 MHz", named(dialog, JComboBox.class, "CPU2_FREQ_BOX").getSelectedItem());
            PluginStart.button(dialog, "OK_BUTTON").doClick();
        });
        assertEquals("1,RUN,P0RUN,CRUN,DRUN,3.3,1.35,DDR,650000000,209000000,HSE-PLL,24000000,,0 \u00b5A,350 mA,25 mA,"
                + "1 ms,1235.0,Battery,555 mW,DatasheetAndPCC,,", table().makePowerStep(0).serialize());
        assertTrue(texts(out()).containsAll(Arrays.asList("25\u00b0C", "1 ms", "350 mA")));

        start("STM32H745ZITx", "3.3");
        step(PluginStart.button(out(), "ADD_STEP_BUTTON")::doClick, dialog -> {
            select(dialog, "POWER_MODE_BOX", "RUN");
            select(dialog, "RANGE_BOX", "VOS1");
            domains(dialog).get(1).setSelectedItem("DRUN/CRUN");
            select(dialog, "MEMORY_BOX", "ITCM");
            select(dialog, "VDD_BOX", 3.3F);
            select(dialog, "CPU2_FREQ_BOX", "200 MHz");
            select(dialog, "CPU_FREQ_BOX", "200 MHz");
            assertEquals("100 MHz", named(dialog, JComboBox.class, "CPU2_FREQ_BOX").getSelectedItem());
            PluginStart.button(dialog, "OK_BUTTON").doClick();
        });
        assertEquals("80 mA", table().getAverageCurrent(0));
    }

    /** @return the step dialog's power domain boxes, D1 to D3 */
    private static List<JComboBox<?>> domains(Container dialog) {
        List<JComboBox<?>> domains = new ArrayList<>();
        for (JComboBox<?> box : find(dialog, JComboBox.class)) {
            if (box.getName() == null) {
                domains.add(box);
            }
        }
        return domains;
    }

    /**
     * J23: on the dual-core STM32H745ZITx, the panel's examples button, in view in the host's
     * frame, shows the examples window;
     * choosing an example shows its slides, "Next >" goes to the second one, and its sequence link
     * loads the example's two steps.
     */
    @Test
    public void j23Examples() throws Exception {
        start("STM32H745ZITx", "3.3");
        AbstractButton button = PluginStart.button(out(), PowerMsg.get().DUAL_CORE_STRING + " " + PowerMsg.get().EXAMPLES_STRING);
        // the top bar holds the button within the host's frame, not on a row that is cut off
        assertFalse(button.getVisibleRect().isEmpty());
        onEdt(button::doClick);
        JDialog examples = null;
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing()) {
                examples = (JDialog) window;
            }
        }
        JLabel name = null;
        JLabel link = null;
        for (JLabel label : find(examples.getContentPane(), JLabel.class)) {
            if ("<HTML><U>Dual-core run and stop</U></HTML>".equals(label.getText())) {
                name = label;
            }
            if ("<HTML><U>Click to load Dual-core run and stop sequence</U></HTML>".equals(label.getText())) {
                link = label;
            }
        }
        onEdt(clicker(name));
        assertTrue(texts(examples.getContentPane()).contains("(Slide 1 of 2)"));
        onEdt(PluginStart.button(examples, "Next >")::doClick);
        assertTrue(texts(examples.getContentPane()).contains("(Slide 2 of 2)"));
        runAndAnswer(clicker(link), option(JOptionPane.YES_OPTION, new ArrayList<>()));
        examples.dispose();
        assertEquals(2, table().getRowCount());
        assertEquals("STOP", table().getMode(1));
    }

    private static Runnable clicker(JLabel label) {
        return () -> {
            for (MouseListener listener : label.getMouseListeners()) {
                listener.mouseClicked(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            }
        };
    }

    /**
     * J24: with a log folder set, the PCC menu's CSV items save the use cases to
     * log/STM32L476RGTx_UseCases.csv, and load a CSV in which the 80 MHz RUN use case draws 1 mA,
     * which the next step then takes.
     */
    @Test
    public void j24UseCasesCsv() throws Exception {
        File log = new File(System.getProperty("user.home"), "pcclog");
        log.mkdirs();
        System.setProperty("pcc.logFolder", log.getPath());
        try {
            start("STM32L476RGTx", "3.3");
            JMenu menu = find(MicroXplorer.getIMainFrame().getMainPanel(), JMenu.class).get(0);
            JMenuItem save = null;
            JMenuItem load = null;
            for (Component item : menu.getMenuComponents()) {
                String text = item instanceof JMenuItem ? ((JMenuItem) item).getText() : "";
                if (PowerMsg.get().SAVE_CSV_MENU.equals(text)) {
                    save = (JMenuItem) item;
                } else if (PowerMsg.get().LOAD_CSV_MENU.equals(text)) {
                    load = (JMenuItem) item;
                }
            }
            assertTrue(save.isVisible() && load.isVisible());
            Path saved = new File(log, "STM32L476RGTx_UseCases.csv").toPath();
            Files.deleteIfExists(saved);
            onEdt(save::doClick);
            String rows = new String(Files.readAllBytes(saved), StandardCharsets.UTF_8);
            String run80 = "RUN,Range1-High,HSE-PLL,8000000,80000000,Flash-ART,3.3,";
            assertTrue(rows, rows.contains(run80 + "9100000.0,"));
            File changed = new File(log, "changed.csv");
            Files.write(changed.toPath(), rows.replace(run80 + "9100000.0,", run80 + "1000000.0,")
                    .getBytes(StandardCharsets.UTF_8));
            runAndAnswer(load::doClick, files(changed, new ArrayList<>()));
            addL4Step("RUN", "80 MHz", "10");
            assertEquals("1 mA", table().getAverageCurrent(0));
        } finally {
            System.clearProperty("pcc.logFolder");
        }
    }
}
