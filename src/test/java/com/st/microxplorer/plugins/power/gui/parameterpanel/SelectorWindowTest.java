/*
 * Opens the battery and SMPS selector windows from the event thread, then drives them from the
 * test thread. Each window is found by polling the open windows. Its table is searched for a row
 * by name, and the row is clicked and confirmed with OK or Cancel. The test then waits for the
 * window to hide before it checks the battery or SMPS values and the parameter panel. The frame
 * that owns every window is held in a field and disposed after each test.
 */
package com.st.microxplorer.plugins.power.gui.parameterpanel;

import static com.st.microxplorer.plugins.power.PluginStart.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.st.microxplorer.plugins.power.PluginStart;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.mcu.powerresource.AbstractResourceTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The selector windows are modal: each one is opened on the event thread and driven from the test
 * thread, the way a user clicks a row and presses a button.
 */
public class SelectorWindowTest {

    /**
     * Owner of every window a test opens; set by loadMcu or by the test itself.
     */
    private JFrame frame;

    /**
     * The null check lets the teardown pass when a test stops before any frame was created.
     */
    @After
    public void closeFrame() throws Exception {
        // invokeAndWait holds the teardown until the frame is disposed on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            if (frame != null) {
                frame.dispose();
            }
        });
    }

    /**
     * A right click before any row is selected changes nothing; OK applies the selected built-in
     * battery per cell and enables the cell spinners; two cells in parallel then double the pack's
     * capacity and currents.
     */
    @Test
    public void builtInBatterySelectionFillsBatteryAndPackTotals() throws Exception {
        // Loads the MCU data and creates the owner frame.
        PowerInfo powerInfo = loadMcu("STM32L476RGTx");
        PowerBattery battery = PowerBattery.getPowerBattery();
        // Reset clears any earlier values in this battery instance, so the asserted fields come
        // from this selection only.
        battery.reset();
        PowerParameterPanel panel = onEdt(() -> new PowerParameterPanel(null, frame));

        // Built with invokeLater rather than onEdt so the test thread is not held while the window
        // is open; waitForWindow then picks it up.
        SwingUtilities.invokeLater(() -> new BatterySelectorWindow(frame, "batteries", panel, powerInfo));
        BatterySelectorWindow window = waitForWindow(BatterySelectorWindow.class);
        assertFalse(onEdt(() -> {
            AbstractResourceTable table = window.getResourceTable();
            // A right click at (1, 1), marked as a popup trigger, with no row selected; Edit and
            // OK must both stay disabled after it.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1,
                    1, true, MouseEvent.BUTTON3));
            return window.getEditButton().isEnabled() || window.getOkButton().isEnabled();
        }));
        selectAndPressOk(window, "Li-SOCl2 AA");

        assertTrue(window.selectedFlag);
        assertEquals("Li-SOCl2 AA", battery.getName());
        // These numbers are the built-in Li-SOCl2 AA row's values, copied into the battery for one
        // cell.
        assertEquals(2600F, battery.getCapacity(), 0F);
        assertEquals(0.08F, battery.getSelfDischarge(), 0F);
        assertEquals(3.6F, battery.getNominalVoltage(), 0F);
        assertEquals(100F, battery.getMaxContinuous(), 0F);
        assertEquals(200F, battery.getMaxPulseCurrent(), 0F);
        assertTrue(onEdt(() -> panel.batteriesInParallel.isEnabled() && panel.batteriesInSeries.isEnabled()));

        onEdt(() -> {
            // Setting the spinner lets the panel update the battery: with 2 cells in parallel,
            // 2600 x 2 = 5200 capacity, 100 x 2 = 200 continuous and 200 x 2 = 400 pulse current.
            panel.batteriesInParallel.setValue(Integer.valueOf(2));
            return null;
        });
        assertEquals(2, battery.getCellsInParallel());
        assertEquals(5200F, battery.getTotalCapacity(), 0F);
        assertEquals(200F, battery.getBatteryTotalMaxContinuous(), 0F);
        assertEquals(400F, battery.getBatteryTotalMaxPulse(), 0F);
    }

    /**
     * A battery added through Add and the edit dialog is a user row, listed again by a new window.
     */
    @Test
    public void addedUserBatteryIsListedByNewWindow() throws Exception {
        // No MCU is loaded here, so the frame is created directly, and the window gets null for
        // both the panel and the power info.
        frame = onEdt(() -> new JFrame());
        // nanoTime makes the name unique, so waitForRow cannot match a row with the same name left
        // by another run.
        String name = "Test cell " + System.nanoTime();

        SwingUtilities.invokeLater(() -> new BatterySelectorWindow(frame, "batteries", null, null));
        BatterySelectorWindow window = waitForWindow(BatterySelectorWindow.class);
        // Add is pressed through invokeLater because it opens the edit dialog, which the test
        // thread then has to find and fill.
        SwingUtilities.invokeLater(() -> window.getAddButton().doClick());
        EditBatteryDialog dialog = waitForWindow(EditBatteryDialog.class);
        // The fields are looked up by component name with find, and OK is pressed in the same
        // event-thread task.
        onEdt(() -> {
            ((JTextField) find(dialog, "BATTERY_NAME")).setText(name);
            ((JTextField) find(dialog, "BATTERY_CAPACITY")).setText("1500");
            ((JTextField) find(dialog, "BATTERY_SELF_DISCHARGE")).setText("1");
            ((JTextField) find(dialog, "BATTERY_NOMINAL_VOLTAGE")).setText("3");
            ((JTextField) find(dialog, "BATTERY_MAX_CONT_CURRENT")).setText("50");
            ((JTextField) find(dialog, "BATTERY_MAX_PULSE_CURRENT")).setText("80");
            ((AbstractButton) find(dialog, "OK ")).doClick();
            return null;
        });
        // Polls until the new row shows in the table, then closes the window with Cancel.
        waitForRow(window, name);
        close(window);

        SwingUtilities.invokeLater(() -> new BatterySelectorWindow(frame, "batteries", null, null));
        BatterySelectorWindow newWindow = waitForWindow(BatterySelectorWindow.class);
        // A second window must list the row too, so the added battery outlives the window that
        // added it.
        int row = waitForRow(newWindow, name);
        AbstractResourceTable table = newWindow.getResourceTable();
        // The database column marks the row as user type; column 1 must hold a Float equal to
        // 1500F, because assertEquals compares boxed objects here.
        assertEquals(PowerMsg.get().DATABASE_USER_TYPE, table.getModel().getValueAt(row,
                table.getDatabaseColumnNumber()));
        assertEquals(1500F, table.getModel().getValueAt(row, 1));
        close(newWindow);
    }

    /**
     * OK applies the selected default SMPS, its input voltage being the Vdd, and the panel's
     * select button then reads CHANGE.
     */
    @Test
    public void smpsSelectionFillsSmps() throws Exception {
        PowerInfo powerInfo = loadMcu("STM32H745ZITx");
        PowerSmps smps = PowerSmps.getPowerSmps();
        smps.reset();
        PowerParameterPanel panel = onEdt(() -> new PowerParameterPanel(null, frame));
        // The first Vdd of the list is set on the power info, so the SMPS input voltage can be
        // checked against it.
        Float vdd = Float.valueOf(powerInfo.getVddList().get(0));
        powerInfo.setVdd(vdd);
        // The first default SMPS and the default database type are the keys of the fetch calls
        // below, which give the expected values from the MCU data.
        String name = powerInfo.getDefaultSmpsList().get(0);
        String type = PowerMsg.get().DATABASE_DEFAULT_TYPE;

        SwingUtilities.invokeLater(() -> new SmpsSelectorWindow(frame, "SMPS", panel, powerInfo));
        SmpsSelectorWindow window = waitForWindow(SmpsSelectorWindow.class);
        selectAndPressOk(window, name);

        assertTrue(window.selectedFlag);
        assertEquals(name, smps.getUserOrSTName());
        assertEquals(vdd, smps.getInputVoltage(), 0F);
        assertEquals(powerInfo.fetchSmpsVout(name, type), smps.getOutputVoltage(), 0F);
        assertEquals(powerInfo.fetchSmpsOffCurr(name, type), smps.getOffCurrent(), 0F);
        assertEquals(powerInfo.fetchSmpsQCurr(name, type), smps.getQuiescentCurrent(), 0F);
        assertEquals(powerInfo.fetchSmpsEff(name, type), smps.getPercentageOfEfficiency());
        assertEquals(powerInfo.fetchSmpsType(name, type), smps.getType());
        // The button text is read on the event thread.
        assertEquals(PowerMsg.get().CHANGE, onEdt(() -> panel.smpsSelectButton.getText()));
    }

    /**
     * Stores the frame in the field, so closeFrame disposes it after the test.
     */
    private PowerInfo loadMcu(String mcuName) throws Exception {
        PowerInfo powerInfo = PluginStart.loadMcu(mcuName);
        frame = onEdt(() -> new JFrame());
        return powerInfo;
    }

    /**
     * Clicks the row of the resource named (release then click, as the mouse does), presses OK
     * and waits for the window to close.
     */
    private static void selectAndPressOk(AbstractSelectorWindow window, String name) throws Exception {
        // Waits for the row first, because the table may not be filled yet when the window shows.
        int row = waitForRow(window, name);
        onEdt(() -> {
            AbstractResourceTable table = window.getResourceTable();
            // The selection is set directly; the released and clicked events then land at (x + 1,
            // y + 1), inside the row's first cell, so any listener that maps the point to a row
            // gets this row.
            table.setRowSelectionInterval(row, row);
            Rectangle cell = table.getCellRect(row, 0, true);
            for (int id : new int[] { MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
                table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), 0, cell.x + 1,
                        cell.y + 1, 1, false, MouseEvent.BUTTON1));
            }
            window.getOkButton().doClick();
            return null;
        });
        // Returns only once the window is hidden, so the caller's asserts see the values that OK
        // applied.
        waitForClosed(window);
    }

    /**
     * Cancel closes the window; the call waits for it to hide.
     */
    private static void close(AbstractSelectorWindow window) throws Exception {
        onEdt(() -> {
            window.getCancelButton().doClick();
            return null;
        });
        waitForClosed(window);
    }

    /**
     * Polls every 50 ms for up to 10 s, reading the table on the event thread each time. Column 0
     * is compared with equals, and the first matching row index is returned. The final return only
     * satisfies the compiler, since fail throws.
     */
    private static int waitForRow(AbstractSelectorWindow window, String name) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            int row = onEdt(() -> {
                AbstractResourceTable table = window.getResourceTable();
                for (int i = 0; i < table.getRowCount(); i++) {
                    if (name.equals(table.getModel().getValueAt(i, 0))) {
                        return i;
                    }
                }
                return -1;
            });
            if (row >= 0) {
                return row;
            }
            Thread.sleep(50);
        }
        fail("row not listed: " + name);
        return -1;
    }

    /**
     * Called from the test thread. It returns the first window from Window.getWindows that is of
     * the type and showing, and fails after 10 s.
     */
    private static <T extends Window> T waitForWindow(Class<T> type) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    return type.cast(window);
                }
            }
            Thread.sleep(50);
        }
        fail("window not shown: " + type.getSimpleName());
        return null;
    }

    /**
     * The loop stops as soon as the window is hidden or 10 s have passed; the assert fails only in
     * the timeout case.
     */
    private static void waitForClosed(Window window) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (window.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("window still open", !window.isShowing());
        // Lets the listener that closed the window finish.
        onEdt(() -> null);
    }

    /**
     * Depth-first search by component name through nested containers. It returns the first match,
     * or null when none is found.
     */
    private static Component find(Container container, String name) {
        for (Component component : container.getComponents()) {
            if (name.equals(component.getName())) {
                return component;
            }
            if (component instanceof Container) {
                Component found = find((Container) component, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
