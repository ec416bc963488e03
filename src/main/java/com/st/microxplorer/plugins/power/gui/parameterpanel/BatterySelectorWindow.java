package com.st.microxplorer.plugins.power.gui.parameterpanel;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.powerresource.AbstractResourceTable;
import com.st.microxplorer.plugins.power.mcu.powerresource.BatteryTable;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.List;

/**
 * Window listing the built-in and user batteries. OK applies the selected battery to the
 * parameter panel; Add, Edit and Remove manage the user batteries. The whole session runs inside
 * the base constructor, so the hooks use no field of this class.
 */
class BatterySelectorWindow extends AbstractSelectorWindow {

    private static final long serialVersionUID = 2265093838441420335L;

    /**
     * Opens the window and returns once it is closed; selectedFlag then tells whether a battery
     * was applied.
     *
     * @param frame parent frame
     * @param windowName window title
     * @param powerParameterPanel panel the selected battery is applied to
     * @param powerInfo the MCU
     */
    BatterySelectorWindow(Frame frame, String windowName, PowerParameterPanel powerParameterPanel,
            PowerInfo powerInfo) {
        super(frame, windowName, powerParameterPanel, powerInfo, PowerMsg.get().USER_BATTERY,
                PowerMsg.get().BATTERIES_LABEL, PowerMsg.get().MAX_PULSE_CURRENT_NOT_USED);
    }

    @Override
    protected KeyListener getKeyListener() {
        return new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                onKeyReleased(e);
            }
        };
    }

    @Override
    protected MouseListener getActionMouseListener() {
        // AWT delivers mouseReleased before mouseClicked, the order the base handlers need.
        return new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                onMouseReleased(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                onMouseClicked(e);
            }
        };
    }

    @Override
    protected AbstractResourceTable createTable() {
        return new BatteryTable();
    }

    @Override
    protected ActionListener getListenerForCancel() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        };
    }

    /**
     * OK applies the selected battery, given per cell: the panel computes the pack totals from its
     * spinners, which are enabled for the new battery.
     */
    @Override
    protected ActionListener getListenerForOK() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                List<Object> battery = getResourceTable().getItem(getResourceTable().getSelectedRow());
                String name = (String) battery.get(0);
                PowerParameterPanel panel = getPowerParameterPanel();
                panel.updateBatteryFields(name, (Float) battery.get(1), (Float) battery.get(2),
                        (Float) battery.get(3), (Float) battery.get(4), (Float) battery.get(5));
                panel.updateBatteryLabels(name);
                panel.batteriesInSeries.setEnabled(true);
                panel.batteriesInParallel.setEnabled(true);
                selectedFlag = true;
                dispose();
            }
        };
    }

    @Override
    protected ActionListener getListenerForEdit() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                editRow(getResourceTable().getSelectedRow());
            }
        };
    }

    @Override
    protected ActionListener getListenerForRemove() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onRemove(e);
            }
        };
    }

    @Override
    protected ActionListener getListenerForAdd() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                List<Object> values = Arrays.<Object>asList("", 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
                EditBatteryDialog dialog = new EditBatteryDialog(getFrame(), PowerMsg.get().USER_BATTERY, values);
                if (dialog.isAddFlag()) {
                    getResourceTable().addUserItem(getBattery(dialog));
                }
            }
        };
    }

    @Override
    protected void editRow(int row) {
        EditBatteryDialog dialog = new EditBatteryDialog(getFrame(), PowerMsg.get().USER_BATTERY,
                getResourceTable().getItem(row));
        if (dialog.isAddFlag()) {
            getResourceTable().setUserItem(row, getBattery(dialog));
        }
    }

    /**
     * @param dialog closed dialog
     * @return the battery entered, in the table's column order
     */
    private static List<Object> getBattery(EditBatteryDialog dialog) {
        return Arrays.<Object>asList(dialog.getBatteryName(), dialog.getBatteryCapacity(),
                dialog.getBatterySelfDischarge(), dialog.getBatteryNominalVoltage(),
                dialog.getBatteryMaxContCurrent(), dialog.getBatteryMaxPulseCurrent());
    }

    @Override
    protected int getDatabaseColumnId() {
        return getResourceTable().getDatabaseColumnNumber();
    }

    @Override
    String getEditTooltip() {
        return PowerMsg.get().EDIT_BATTERY_TOOLTIP;
    }

    @Override
    String getDeleteTooltip() {
        return PowerMsg.get().REMOVE_BATTERY_TOOLTIP;
    }

    @Override
    String getAddTooltip() {
        return PowerMsg.get().ADD_BATTERY_TOOLTIP;
    }

    @Override
    String getDeleteResourceString() {
        return PowerMsg.get().REMOVE_BATTERY_WINDOW;
    }

    @Override
    String getResourceRemovalWarningString() {
        return PowerMsg.get().REMOVE_BATTERY_WARNING_MESSAGE;
    }
}
