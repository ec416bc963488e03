package com.st.microxplorer.plugins.power.gui.parameterpanel;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.common.BorderedPanel;
import com.st.microxplorer.plugins.power.gui.common.PowerIconsList;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.powerresource.AbstractResourceTable;
import com.st.microxplorer.plugins.power.util.CommonConstants;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.table.TableModel;

/**
 * Abstract Selector Window: Window for battery and resource selection Basic window has same size, bottom, buttons
 * (addButton,removeButton,..) behavior, also table is common, but specific info/data are reported by abstract methods
 * implemented in subclasses.
 */
abstract class AbstractSelectorWindow extends JDialog {
    private Frame frame;
    private PowerParameterPanel powerParameterPanel;
    private JButton addButton;
    private JButton removeButton;
    private JButton editButton;
    private STScrollPane tableScroll;
    private JButton okButton;
    private JButton cancelButton;
    private AbstractResourceTable resourceTable;
    private static final long serialVersionUID = -8777551104041326041L;
    boolean selectedFlag;
    private ActionListener listenerForRemove;
    private ActionListener listenerForEdit;
    private ActionListener listenerForOK;
    private ActionListener listenerForCancel;
    private ActionListener listenerForAdd;
    private PowerInfo powerInfo;
    private String buttonResourcePanelTitle;
    private String borderTitleString;
    private String additionalBottomString;
    private int widthValue;
    private int heightValue;
    /**
     * @param frame:                 frame used for window creation
     * @param windowName:            title window
     * @param powerParameterPanel:   information of parameter panel
     * @param powerInfo:             information from MCU
     * @param buttonResourcePanelTitle title of the button panel
     * @param borderTitleString      border title string
     * @param additionalBottomString text added under the table
     */
    AbstractSelectorWindow(Frame frame, String windowName, PowerParameterPanel powerParameterPanel,
            PowerInfo powerInfo, String buttonResourcePanelTitle, String borderTitleString,
            String additionalBottomString) {
        super(frame, "STM32CubeMX PCC: " + windowName, true);
        this.frame = frame;
        this.powerParameterPanel = powerParameterPanel;
        this.powerInfo = powerInfo;
        this.buttonResourcePanelTitle = buttonResourcePanelTitle;
        this.borderTitleString = borderTitleString;
        this.additionalBottomString = additionalBottomString;
        // The base 800x550 size is scaled with resizeInt. The stored values are what getWidth and
        // getHeight report.
        widthValue = STGuiConst.resizeInt(800.);
        heightValue = STGuiConst.resizeInt(550.);
        setSize(widthValue, heightValue);
        setMinimumSize(new Dimension(STGuiConst.resizeInt(500.), STGuiConst.resizeInt(300.)));
        setMaximumSize(new Dimension(STGuiConst.resizeInt(900.), STGuiConst.resizeInt(700.)));
        // These abstract factories run from the superclass constructor, before any subclass field
        // initializer or constructor body has run. Implementations must not depend on subclass
        // instance fields. They must also run before buildPanels, which attaches the listeners to
        // the buttons.
        listenerForAdd = getListenerForAdd();
        listenerForRemove = getListenerForRemove();
        listenerForEdit = getListenerForEdit();
        listenerForOK = getListenerForOK();
        listenerForCancel = getListenerForCancel();
        // The table must exist before buildPanels, which wraps it in the scroll pane placed in the
        // centre of the dialog.
        resourceTable = createTable();
        resourceTable.setName("BATTERY_RESOURCE_TABLE");
        buildPanels();
        // Mouse and key listeners are attached after the panels are built. Their handlers read the
        // buttons, which only exist once buildPanels has run.
        MouseListener actionMouseListener = getActionMouseListener();
        KeyListener keyListener = getKeyListener();
        resourceTable.addMouseListener(actionMouseListener);
        resourceTable.addKeyListener(keyListener);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Resizing is off, so the window keeps the size set above, which matches the values
        // getWidth and getHeight return.
        setResizable(false);
        setLocationRelativeTo(frame);
        // Because the dialog is modal, setVisible(true) blocks until the dialog is hidden or
        // disposed. This constructor only returns after the user closes the window, so any
        // statement after super(...) in a subclass constructor runs after the window is gone.
        setVisible(true);
    }

    /**
     * Constructor to use without additional text under the table.
     *
     * @param frame                  Parent Frame
     * @param windowName             Name of the window
     * @param powerParameterPanel    Power parameter panel
     * @param powerInfo              Info about the devices
     * @param buttonResourcePanelTitle     title of the button panel
     * @param borderTitleString      border title
     */
    AbstractSelectorWindow(Frame frame, String windowName, PowerParameterPanel powerParameterPanel,
            PowerInfo powerInfo, String buttonResourcePanelTitle, String borderTitleString) {
        // This passes null for the text under the table, so the bottom-left label stays empty.
        this(frame, windowName, powerParameterPanel, powerInfo, buttonResourcePanelTitle, borderTitleString, null);
    }

    /**
     * @return KeyListener to manage Arrow UP and DOWN Buttons
     */
    protected abstract KeyListener getKeyListener();

    /**
     * @return MouseListener to manage double click
     */
    protected abstract MouseListener getActionMouseListener();

    /**
     * Abstract method for creating resource table
     *
     * @return AbstractResourceTable: created table
     */
    protected abstract AbstractResourceTable createTable();

    /**
     * @return cancel ActionListener
     */
    protected abstract ActionListener getListenerForCancel();

    /**
     * @return OK ActionListener
     */
    protected abstract ActionListener getListenerForOK();

    /**
     * @return EDIT ActionListener
     */
    protected abstract ActionListener getListenerForEdit();

    /**
     * @return REMOVE ActionListener
     */
    protected abstract ActionListener getListenerForRemove();

    /**
     * @return ADD ActionListener
     */
    protected abstract ActionListener getListenerForAdd();

    /**
     * @param row table row to edit
     */
    protected abstract void editRow(int row);

    /**
     * @return frame frame of PCC
     */
    Frame getFrame() {
        return frame;
    }

    /**
     * @return powerInfo Device info
     */
    PowerInfo getPowerInfo() {
        return powerInfo;
    }

    /**
     * @return PowerParameterPanel panel PCC information
     */
    PowerParameterPanel getPowerParameterPanel() {
        return powerParameterPanel;
    }

    /**
     * Abstract method for table is OK /edit Database column id
     *
     * @return database Column identifier
     */
    protected abstract int getDatabaseColumnId();

    /**
     * @param list : list of component to display side by side
     * @return BorderedPanel title bordered panel
     */
    private BorderedPanel createJPanelWithFormattedBoxLayout(List<JComponent> list, String titleBorderString) {
        BorderedPanel borderedPanel = new BorderedPanel(titleBorderString);
        // The components are laid out left to right in list order; buildPanels passes Add, Remove,
        // Edit.
        borderedPanel.addHorizontaly(list);
        return borderedPanel;
    }

    /**
     * Build basic layout: Companent added to windows: buttons, table, labels...
     */
    private void buildPanels() {
        setLayout(new BorderLayout());
        JPanel dbPanel = new JPanel();
        dbPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        addButton = new JButton(PowerIconsList.AddStep.getIcon(21, 21));
        addButton.setName("BATTERY_ADD_BUTTON");
        addButton.addActionListener(listenerForAdd);
        addButton.setToolTipText(getAddTooltip());
        removeButton = new JButton(PowerIconsList.DeleteStep.getIcon(21, 21));
        removeButton.setName("REMOVE_BUTTON");
        removeButton.addActionListener(listenerForRemove);
        removeButton.setToolTipText(getDeleteTooltip());
        editButton = new JButton(PowerMsg.get().EDIT_BUTTON);
        editButton.addActionListener(listenerForEdit);
        editButton.setToolTipText(getEditTooltip());
        JComponent[] componentsArray = { addButton, removeButton, editButton };
        BorderedPanel buttonPanel = createJPanelWithFormattedBoxLayout(Arrays.asList(componentsArray),
                buttonResourcePanelTitle);
        JPanel northPanel = new JPanel();
        // A 1x1 grid stretches the single left-aligned dbPanel across the whole north area.
        northPanel.setLayout(new GridLayout(1, 1));
        dbPanel.add(buttonPanel.getPanel());
        northPanel.add(dbPanel);
        add(northPanel, BorderLayout.NORTH);
        tableScroll = new STScrollPane(resourceTable);
        tableScroll.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor()), borderTitleString));
        add(tableScroll, BorderLayout.CENTER);
        JPanel panelButtons = new JPanel();
        panelButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
        // This blank label is added after Cancel as right-hand padding in the bottom button row.
        JLabel emptyLabel = new JLabel("        ");
        okButton = new JButton(PowerMsg.get().OK_BUTTON);
        okButton.setName("BATTERY_OK_BUTTON");
        cancelButton = new JButton(PowerMsg.get().CANCEL_BUTTON);
        okButton.addActionListener(listenerForOK);
        cancelButton.addActionListener(listenerForCancel);
        // All action buttons except Cancel start disabled. OK waits for a row to be selected by
        // click or arrow key; Edit and Remove wait for a user row.
        okButton.setEnabled(false);
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
        // With the shorter constructor this text is null, and the label then shows nothing.
        JLabel additionalBottomLabel = new JLabel(additionalBottomString);
        JPanel panelBottomLeft = new JPanel();
        panelBottomLeft.setLayout(new FlowLayout(FlowLayout.LEFT));
        panelBottomLeft.add(additionalBottomLabel);
        panelButtons.add(okButton);
        panelButtons.add(cancelButton);
        panelButtons.add(emptyLabel);
        // OK takes Cancel's preferred size, so both buttons have the same width whatever their
        // label lengths.
        okButton.setPreferredSize(cancelButton.getPreferredSize());
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BorderLayout());
        bottomPanel.add(panelBottomLeft, BorderLayout.WEST);
        bottomPanel.add(panelButtons, BorderLayout.EAST);
        add(bottomPanel, BorderLayout.SOUTH);
    }

    /**
     * @return String Tooltip for edit
     */
    abstract String getEditTooltip();

    /**
     * @return String Tooltip for delete
     */
    abstract String getDeleteTooltip();

    /**
     * @return String Tooltip for add
     */
    abstract String getAddTooltip();

    /**
     * @return JButton Button to add
     */
    protected JButton getAddButton() {
        return addButton;
    }

    /**
     * @return JButton Button to remove
     */
    JButton getRemoveButton() {
        return removeButton;
    }

    /**
     * @return JButton Button to edit
     */
    JButton getEditButton() {
        return editButton;
    }

    /**
     * @return STScrollPane Scroll Pane for Battery Table
     */
    protected STScrollPane getTableScroll() {
        return tableScroll;
    }

    /**
     * @return JButton Button OK
     */
    JButton getOkButton() {
        return okButton;
    }

    /**
     * @return JButton Button CANCEL
     */
    protected JButton getCancelButton() {
        return cancelButton;
    }

    /**
     * @return AbstractResourceTable table used to show data
     */
    AbstractResourceTable getResourceTable() {
        return resourceTable;
    }

    /**
     * Clean-up hook; does nothing by default.
     */
    void cleanUp() {
    }

    /**
     * @param e : event triggered by an Arrow UP and DOWN Button
     */
    void onKeyReleased(KeyEvent e) {
        // Only the Up and Down arrows are handled. On release the table selection has already
        // moved, so the row read here is the newly selected one.
        switch (e.getKeyCode()) {
        case KeyEvent.VK_UP:
        case KeyEvent.VK_DOWN:
            int selectedRow = getResourceTable().getSelectedRow();
            // Without a selected row (an empty table) nothing changes.
            if (selectedRow < 0) {
                break;
            }
            // Any arrow move onto a row enables OK, whatever the row type. Edit and Remove follow
            // the user-row rule below.
            getOkButton().setEnabled(true);
            TableModel tableModel = getResourceTable().getModel();
            String database = (String) tableModel.getValueAt(selectedRow,
                    getResourceTable().getDatabaseColumnNumber());
            if (database.equalsIgnoreCase(PowerMsg.get().DATABASE_USER_TYPE)) {
                getEditButton().setEnabled(true);
                getRemoveButton().setEnabled(true);
            } else {
                getEditButton().setEnabled(false);
                getRemoveButton().setEnabled(false);
            }
        }
    }

    /**
     * @param mouseEvent : event triggered by mouse button
     */
    void onMouseClicked(MouseEvent mouseEvent) {
        // !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
        // Call @mouseReleased method before this method.
        // !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
        if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
            // Only the left button counts. A single click enables OK and sets Edit/Remove from the
            // row type. A double click edits only user rows; OK was already enabled by its first
            // click. Three or more clicks are only traced.
            switch (mouseEvent.getClickCount()) {
            case 1: // Single click
                getOkButton().setEnabled(true);
                int selectedRow = getResourceTable().getSelectedRow();
                TableModel tableModel = getResourceTable().getModel();
                String database = (String) tableModel.getValueAt(selectedRow,
                        getResourceTable().getDatabaseColumnNumber());
                if (database.equalsIgnoreCase(PowerMsg.get().DATABASE_USER_TYPE)) {
                    getEditButton().setEnabled(true);
                    getRemoveButton().setEnabled(true);
                } else {
                    getEditButton().setEnabled(false);
                    getRemoveButton().setEnabled(false);
                }
                break;
            case 2: // Double click
                selectedRow = getResourceTable().getSelectedRow();
                tableModel = getResourceTable().getModel();
                database = (String) tableModel.getValueAt(selectedRow, getResourceTable().getDatabaseColumnNumber());
                if (database.equalsIgnoreCase(PowerMsg.get().DATABASE_USER_TYPE)) {
                    editRow(selectedRow);
                }
                break;
            default:
                Traces.errorTrace("[ParameterPanel] actionMouseListener: " + mouseEvent.getClickCount());
            }
        }
    }

    /**
     * @param mouseEvent : event triggered by mouse button
     */
    void onMouseReleased(MouseEvent mouseEvent) {
        // !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
        // Call @mouseClicked method after this method.
        // !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
        int selectedRow = getResourceTable().getSelectedRow();
        // A click that selects no row, such as a right-click before any row is selected, changes
        // nothing.
        if (selectedRow < 0) {
            return;
        }
        TableModel tableModel = getResourceTable().getModel();
        // This handler takes the column index from getDatabaseColumnId(), while the key and click
        // handlers use the table's getDatabaseColumnNumber(). Both must name the same column, or
        // button state will differ by event type.
        String database = (String) tableModel.getValueAt(selectedRow, getDatabaseColumnId());
        // This runs for every mouse button, unlike onMouseClicked, which only reacts to BUTTON1.
        // Edit and Remove are enabled only for rows whose database value matches
        // DATABASE_USER_TYPE, ignoring case.
        if (database.equalsIgnoreCase(PowerMsg.get().DATABASE_USER_TYPE)) {
            getEditButton().setEnabled(true);
            getRemoveButton().setEnabled(true);
        } else {
            getEditButton().setEnabled(false);
            getRemoveButton().setEnabled(false);
        }
    }

    /**
     * @param e : event triggered by Remove Button
     */
    void onRemove(ActionEvent e) {
        // The row index is taken before the confirmation dialog, and the removal applies to that
        // index.
        int selectedRow = getResourceTable().getSelectedRow();
        String textToDisplay = getResourceRemovalWarningString();
        String title = getDeleteResourceString();
        int answer = GuiUtils.showOptionDialog(getFrame(), textToDisplay, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);
        // Only a Yes answer removes the row. Edit and Remove are then disabled because no user row
        // is chosen any more.
        if (answer == JOptionPane.YES_OPTION) {
            getResourceTable().removeItem(selectedRow);
            getEditButton().setEnabled(false);
            getRemoveButton().setEnabled(false);
        }
        getResourceTable().revalidate();
        // OK is disabled even when the user answers No, so a row must be selected again before OK
        // can be used.
        getOkButton().setEnabled(false);
    }

    /**
     * @return remove resource string.
     */
    abstract String getDeleteResourceString();

    /**
     * @return resource removal Warning.
     */
    abstract String getResourceRemovalWarningString();

    /*
     * (non-Javadoc)
     *
     * @see java.awt.Component#getWidth()
     */
    @Override
    public int getWidth() {
        // This returns the width stored at construction rather than the live bounds. It only
        // matches the real size because the dialog is not resizable.
        return widthValue;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.Component#getHeight()
     */
    @Override
    public int getHeight() {
        // This returns the stored height, as getWidth does for the width.
        return heightValue;
    }
}
