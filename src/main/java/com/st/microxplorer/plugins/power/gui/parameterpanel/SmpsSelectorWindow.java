package com.st.microxplorer.plugins.power.gui.parameterpanel;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.powerresource.AbstractResourceTable;
import com.st.microxplorer.plugins.power.mcu.powerresource.SmpsTable;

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
 * Window listing the default SMPS of the MCU and the user SMPS. OK applies the selected SMPS to
 * the parameter panel; Add, Edit and Remove manage the user SMPS. The whole session runs inside
 * the base constructor, so the hooks use no field of this class.
 */
class SmpsSelectorWindow extends AbstractSelectorWindow {

    private static final long serialVersionUID = -4529216870184377418L;

    /**
     * Output voltage (V) and efficiency (%) a new user SMPS starts with.
     */
    private static final float NEW_SMPS_VOUT = 1.2F;
    private static final int NEW_SMPS_EFFICIENCY = 90;

    /**
     * Opens the window and returns once it is closed.
     *
     * @param frame parent frame
     * @param windowName window title
     * @param powerParameterPanel panel the selected SMPS is applied to
     * @param powerInfo the MCU, with its Vdd set
     */
    SmpsSelectorWindow(Frame frame, String windowName, PowerParameterPanel powerParameterPanel,
            PowerInfo powerInfo) {
        super(frame, windowName, powerParameterPanel, powerInfo, PowerMsg.get().USER_SMPS,
                PowerMsg.get().SMPS_LABEL);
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
        return new SmpsTable(getPowerInfo());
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
     * OK applies the selected SMPS to the panel, whose select button then reads CHANGE.
     */
    @Override
    protected ActionListener getListenerForOK() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                List<Object> smps = getResourceTable().getItem(getResourceTable().getSelectedRow());
                String name = (String) smps.get(0);
                PowerParameterPanel panel = getPowerParameterPanel();
                panel.updateSmpsFields(name, (Float) smps.get(1), (Float) smps.get(2), (Float) smps.get(3),
                        (Float) smps.get(4), (Integer) smps.get(5), (String) smps.get(6));
                panel.updateSmpsLabels(name);
                panel.smpsSelectButton.setText(PowerMsg.get().CHANGE);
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

    /**
     * Add opens the dialog with the current Vdd as input voltage.
     */
    @Override
    protected ActionListener getListenerForAdd() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                List<Object> values = Arrays.<Object>asList("", getPowerInfo().getVdd(), 0.0F, 0.0F, NEW_SMPS_VOUT,
                        NEW_SMPS_EFFICIENCY);
                EditSmpsDialog dialog = new EditSmpsDialog(getFrame(), PowerMsg.get().USER_SMPS, values);
                if (dialog.isAddFlag()) {
                    getResourceTable().addUserItem(getSmps(dialog));
                }
            }
        };
    }

    @Override
    protected void editRow(int row) {
        EditSmpsDialog dialog = new EditSmpsDialog(getFrame(), PowerMsg.get().USER_SMPS,
                getResourceTable().getItem(row));
        if (dialog.isAddFlag()) {
            getResourceTable().setUserItem(row, getSmps(dialog));
        }
    }

    /**
     * @param dialog closed dialog
     * @return the SMPS entered, in the table's column order
     */
    private static List<Object> getSmps(EditSmpsDialog dialog) {
        return Arrays.<Object>asList(dialog.getSmpsName(), dialog.getSmpsVin(), dialog.getSmpsOffCurr(),
                dialog.getSmpsQCurr(), dialog.getSmpsVout(), dialog.getSmpsEff(), dialog.getSmpsType());
    }

    @Override
    protected int getDatabaseColumnId() {
        return getResourceTable().getDatabaseColumnNumber();
    }

    @Override
    String getEditTooltip() {
        return PowerMsg.get().EDIT_SMPS_TOOLTIP;
    }

    @Override
    String getDeleteTooltip() {
        return PowerMsg.get().REMOVE_SMPS_TOOLTIP;
    }

    @Override
    String getAddTooltip() {
        return PowerMsg.get().ADD_SMPS_TOOLTIP;
    }

    @Override
    String getDeleteResourceString() {
        return PowerMsg.get().REMOVE_SMPS_WINDOW;
    }

    @Override
    String getResourceRemovalWarningString() {
        return PowerMsg.get().REMOVE_SMPS_WARNING_MESSAGE;
    }
}
