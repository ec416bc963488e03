/*
 * Drives the power step dialogs through Swing the way a user would and checks the steps built from
 * them. Each test first calls load to open a project and reset the power data singletons. addStep
 * then opens the dialog on the event thread through the factory, while a second thread polls until
 * it shows, works its named combo boxes and buttons inside invokeAndWait, and disposes it.
 * StepFactory turns the returned dialog into a step, whose peripherals, frequencies and average
 * current are compared with the use case figure plus per-peripheral figures. The tests share the
 * MxSystem, PowerInfo and PowerSmps singletons, so load must run before each dialog opens.
 */
package com.st.microxplorer.plugins.power.gui.stepdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.mcu.powerstep.AbstractPowerStep;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStepH7;
import com.st.microxplorer.plugins.power.mcu.powerstep.StepFactory;
import com.st.microxplorer.plugins.power.util.ConversionUnit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PowerStepDialogTest {

    /**
     * Passed unchanged to every dialog the tests open, both through the factory and through the
     * constructor.
     */
    private static final int[] SIZES = {450, 600, 500, 600};

    /** What the user does in the shown dialog, on the event thread. */
    private interface Driver {
        /**
         * Runs on the event thread inside invokeAndWait; anything it throws is stored and rethrown
         * by addStep as an AssertionError on the test thread.
         */
        void drive(PowerStepDialog dialog) throws Exception;
    }

    /** Opens a project on the MCU, with these peripherals in its pinout, and loads its data. */
    private static void load(String mcuName, String pinoutPeripherals) throws Exception {
        // The pinout property is set after newProject so that it belongs to the new project, and
        // PowerInfo is filled from that project's MCU before init.
        MxSystem.getMxSystem().newProject(mcuName);
        MxSystem.getMxSystem().setProperty("Pinout.Peripherals", pinoutPeripherals);
        Mcu mcu = MxSystem.getMxMcu();
        PowerInfo powerInfo = PowerInfo.getPowerInfo();
        powerInfo.setSingletonFields(mcu.getFamily(), mcu.getMcuSubFamily(), mcu.getInternalName(), mcu.getName());
        powerInfo.init();
        // Reset on every load, so a test that loads two MCUs in turn does not carry SMPS state
        // from the first into the second.
        PowerSmps.getPowerSmps().reset();
    }

    /**
     * Opens the add-step dialog through the factory, as the output panel does, and drives it from
     * another thread while it is shown.
     */
    private static IStepDialog addStep(final Driver driver) throws Exception {
        // A one-element array lets the anonymous runnables hand a failure to the test thread; it
        // is read only after join, which makes the worker's write visible.
        final Throwable[] failure = new Throwable[1];
        Thread user = new Thread(new Runnable() {
            @Override
            public void run() {
                PowerStepDialog dialog = null;
                try {
                    // Polls every 50 ms until a PowerStepDialog is showing; if several are
                    // showing, the last one found in Window.getWindows() is kept.
                    while (dialog == null) {
                        Thread.sleep(50);
                        for (Window window : Window.getWindows()) {
                            if (window instanceof PowerStepDialog && window.isShowing()) {
                                dialog = (PowerStepDialog) window;
                            }
                        }
                    }
                    final PowerStepDialog shown = dialog;
                    // The components are touched only on the event thread, and a throw inside is
                    // stored rather than propagated so it reaches the test thread.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                driver.drive(shown);
                            } catch (Throwable e) {
                                failure[0] = e;
                            }
                        }
                    });
                } catch (Throwable e) {
                    failure[0] = e;
                } finally {
                    // If the driver left the dialog open, for example after a failed assertion, it
                    // is disposed here so it does not remain on screen for later tests.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dispose();
                    }
                }
            }
        });
        // Started before the factory call, so the poller is already waiting when the dialog
        // appears.
        user.start();
        final IStepDialog[] result = new IStepDialog[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // The factory picks the generic or the H7 dialog from the loaded MCU, as the
                // instanceof checks in the first test require; the false flag and empty strings
                // differ from the LPRUN arguments used in transitionsCheckerLimitsTheModes.
                result[0] = PowerStepDialogFactory.getStepDialog(null, SIZES, "New Step", "Add", false, "", "", "",
                        "", false);
                // Runs once the factory call has returned, so the static values are cleared before
                // the next dialog is opened.
                PowerStepDialog.resetStaticValues();
            }
        });
        user.join();
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
        return result[0];
    }

    /**
     * Depth-first, in each container's own component order; a match that is also a container is
     * both added and searched. domainBox relies on this order.
     */
    private static List<Component> find(Container container, Class<?> type) {
        List<Component> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(component);
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }

    /**
     * Returns the first component of the type with that exact name, and fails the test with the
     * missing name otherwise.
     */
    private static Component find(Container container, Class<?> type, String name) {
        for (Component component : find(container, type)) {
            if (name.equals(component.getName())) {
                return component;
            }
        }
        throw new AssertionError("No " + name);
    }

    /** Chooses an item the box offers, as the user does. */
    private static void select(JComboBox<?> box, Object item) {
        box.setSelectedItem(item);
        // A non-editable JComboBox ignores setSelectedItem for an item it does not hold, so this
        // check proves the box offers the item. Items compare with equals, so 3.3F must match the
        // box's Float items.
        assertEquals(box.getName(), item, box.getSelectedItem());
    }

    private static void select(PowerStepDialog dialog, String boxName, Object item) {
        select((JComboBox<?>) find(dialog, JComboBox.class, boxName), item);
    }

    /**
     * doClick runs the button's listeners at once on the calling thread, which here is the event
     * thread.
     */
    private static void press(PowerStepDialog dialog, String buttonName) {
        ((AbstractButton) find(dialog, AbstractButton.class, buttonName)).doClick();
    }

    /** The domain boxes of the H7 dialog are its unnamed combo boxes, in domain order. */
    private static JComboBox<?> domainBox(PowerStepDialog dialog, int index) {
        // Assumes the domain boxes are the only unnamed combo boxes and that the depth-first order
        // is D1, D2, D3; index 1 is D2.
        List<Component> unnamed = new ArrayList<>();
        for (Component box : find(dialog, JComboBox.class)) {
            if (box.getName() == null) {
                unnamed.add(box);
            }
        }
        return (JComboBox<?>) unnamed.get(index);
    }

    /**
     * A step is the current of the use case the choices match plus the peripherals imported from
     * the pinout: on STM32L476RGTx the generic dialog (RUN, Range1-High, Flash-ART, 3.3 V, 80 MHz:
     * 9.1 mA), on STM32H743ZITx the H7 one with the domain D2 chosen (RUN, VOS1, DRUN x3, ITCM,
     * 3.3 V, 400 MHz: 118 mA).
     */
    @Test
    public void stepCurrentIsTheMatchingUseCasePlusTheCheckedPeripherals() throws Exception {
        // The peripherals are space-separated and reach the step only when the driver presses
        // IMPORT_PINOUT_BUTTON.
        load("STM32L476RGTx", "USART1 ADC1");
        IStepDialog generic = addStep(new Driver() {
            @Override
            public void drive(PowerStepDialog dialog) {
                assertFalse(dialog instanceof PowerStepDialogH7);
                select(dialog, "POWER_MODE_BOX", "RUN");
                select(dialog, "RANGE_BOX", "Range1-High");
                select(dialog, "MEMORY_BOX", "Flash-ART");
                select(dialog, "VDD_BOX", 3.3F);
                select(dialog, "CPU_FREQ_BOX", "80 MHz");
                press(dialog, "IMPORT_PINOUT_BUTTON");
                press(dialog, "OK_BUTTON");
            }
        });
        assertTrue(generic.getAddFlag());
        // The clock source frequency checked below is not chosen by the driver, so it comes from
        // what the dialog already holds.
        AbstractPowerStep step = StepFactory.getStep(1, generic);
        assertFalse(step instanceof PowerStepH7);
        assertEquals(Arrays.asList("USART1", "ADC1"), step.getStepPeripherals());
        assertEquals(Integer.valueOf(80000000), step.getStepCpuFrequency());
        assertEquals(Integer.valueOf(8000000), step.getStepClockSourceFrequency());
        assertEquals("DatasheetAndPCC", step.getStepCategory());
        // (4100 + 2400) nA/MHz × 80 MHz = 520000 nA, plus 210000 nA for ADC1, gives 730000 nA;
        // with the 9.1 mA use case (9100000 nA), the expected total is 9830000 nA.
        float peripherals = (4100 + 2400) * 80 + 210000; // nA/MHz x MHz, ADC1 analog at 3.3 V
        // The currents are compared as formatted strings, so only the converted text has to match.
        assertEquals(ConversionUnit.consumptionStringConversion(9100000 + peripherals), step.getStepAverageCurrent());

        // Calling load again replaces the L476 singleton state with the H7 data before the second
        // dialog opens.
        load("STM32H743ZITx", "USART1");
        IStepDialog h7 = addStep(new Driver() {
            @Override
            public void drive(PowerStepDialog dialog) {
                assertTrue(dialog instanceof PowerStepDialogH7);
                select(dialog, "POWER_MODE_BOX", "RUN");
                select(dialog, "RANGE_BOX", "VOS1");
                // After RUN and VOS1, domains D1 and D3 already show DRUN, so only D2 is chosen.
                assertEquals("DRUN", domainBox(dialog, 0).getSelectedItem());
                select(domainBox(dialog, 1), "DRUN");
                assertEquals("DRUN", domainBox(dialog, 2).getSelectedItem());
                select(dialog, "MEMORY_BOX", "ITCM");
                select(dialog, "VDD_BOX", 3.3F);
                select(dialog, "CPU_FREQ_BOX", "400 MHz");
                press(dialog, "IMPORT_PINOUT_BUTTON");
                press(dialog, "OK_BUTTON");
            }
        });
        step = StepFactory.getStep(1, h7);
        assertEquals(Arrays.asList("DRUN", "DRUN", "DRUN"), ((PowerStepH7) step).getDomainModes());
        assertEquals(Arrays.asList("USART1"), step.getStepPeripherals());
        // USART1 at 1700 nA/MHz × 400 MHz = 680000 nA, added to the 118 mA use case, gives
        // 118680000 nA.
        assertEquals(ConversionUnit.consumptionStringConversion(118000000 + 1700 * 400), step.getStepAverageCurrent());
    }

    /**
     * With the transitions checker on after an LPRUN step, the modes are those the series allows
     * after LPRUN; SLEEP, STOP0 and STOP2 are not offered.
     */
    @Test
    public void transitionsCheckerLimitsTheModes() throws Exception {
        load("STM32L476RGTx", "");
        final List<Object> modes = new ArrayList<>();
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // Built directly and never shown, with the checker flag true and LPRUN as the
                // previous mode; only its mode list is read, on the event thread, before it is
                // disposed.
                PowerStepDialog dialog = new PowerStepDialog(null, SIZES, "New Step", "Add", true, "LPRUN", "LPR", "",
                        "", false);
                for (int index = 0; index < dialog.powerModeBox.getItemCount(); index++) {
                    modes.add(dialog.powerModeBox.getItemAt(index));
                }
                dialog.dispose();
            }
        });
        // Compared as sets, so order and duplicates do not matter; CHOOSE_ITEM is the placeholder
        // entry the box also holds.
        assertEquals(new HashSet<Object>(Arrays.asList(PowerMsg.get().CHOOSE_ITEM, "RUN", "LPRUN", "LPSLEEP", "STOP1",
                "STANDBY", "SHUTDOWN")), new HashSet<Object>(modes));
    }

    /**
     * A dual-core STM32H745ZITx step keeps its CPU2 frequency and the peripherals of each core:
     * QUADSPI left on the CM7, USART1 moved to the CM4.
     */
    @Test
    public void dualCoreStepCarriesCpu2FrequencyAndPeripheralsPerCore() throws Exception {
        load("STM32H745ZITx", "QUADSPI USART1");
        IStepDialog dialog = addStep(new Driver() {
            @Override
            public void drive(PowerStepDialog dialog) {
                select(dialog, "POWER_MODE_BOX", "RUN");
                select(dialog, "RANGE_BOX", "VOS1");
                // On this dual-core part the D2 box offers DRUN/CRUN rather than DRUN.
                select(domainBox(dialog, 1), "DRUN/CRUN");
                select(dialog, "MEMORY_BOX", "ITCM");
                select(dialog, "VDD_BOX", 3.3F);
                select(dialog, "CPU_FREQ_BOX", "400 MHz");
                select(dialog, "CPU2_FREQ_BOX", "200 MHz");
                press(dialog, "IMPORT_PINOUT_BUTTON");
                // No button is used for the move: switchPeripherals is called directly with core
                // index 1, still on the event thread, after the import has placed both peripherals
                // on the first core.
                dialog.peripheralService.switchPeripherals(Collections.singleton("USART1"),
                        dialog.enabledPeripheralsControl, 1);
                press(dialog, "OK_BUTTON");
            }
        });
        PowerStepH7 step = (PowerStepH7) StepFactory.getStep(1, dialog);
        assertEquals(Integer.valueOf(200000000), step.getStepCpu2Frequency());
        assertEquals(Collections.singleton("QUADSPI"), step.getCore1PeripheralsSet());
        assertEquals(Collections.singleton("USART1"), step.getCore2PeripheralsSet());
        // (2600 + 1700) nA/MHz × 400 MHz = 1720000 nA, so the expected total is 151720000 nA; both
        // peripheral figures are taken at the 400 MHz CPU frequency.
        assertEquals(ConversionUnit.consumptionStringConversion(150000000 + (2600 + 1700) * 400),
                step.getStepAverageCurrent());
    }
}
