package com.st.microxplorer.plugins.power.gui.powerout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.PowerPluginView;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ExamplesTest {

    private static <T extends Component> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }

    /**
     * The examples window of the dual-core STM32H745ZITx lists the examples of h7x5_h7x7_examples.json,
     * and clicking the sequence link of example 1 loads its two steps into the sequence table with
     * no step to update (the prompts are answered Yes/OK from another thread).
     */
    @Test
    public void examplesListLoadsAndItsSequenceLoadsIntoTheTable() throws Exception {
        // MouseEvent's class initialisation takes the toolkit lock; done before any window shows,
        // it cannot deadlock with the X event thread.
        Class.forName(MouseEvent.class.getName());
        MxSystem.getMxSystem().newProject("STM32H745ZITx");
        Mcu mcu = MxSystem.getMxMcu();
        PowerInfo powerInfo = PowerInfo.getPowerInfo();
        powerInfo.setSingletonFields(mcu.getFamily(), mcu.getMcuSubFamily(), mcu.getInternalName(), mcu.getName());
        powerInfo.init();
        powerInfo.setTemperature(25);
        powerInfo.setVdd(3.3F);
        // The panel writes to the plug-in's menu items and buttons, which PowerPluginView creates.
        PowerPluginView.undoMenuItem = new JMenuItem();
        PowerPluginView.redoMenuItem = new JMenuItem();
        PowerPluginView.loadSequenceMenuItem = new JMenuItem();
        PowerPluginView.saveSequenceMenuItem = new JMenuItem();
        PowerPluginView.deleteSequenceMenuItem = new JMenuItem();
        PowerPluginView.compareSequenceMenuItem = new JMenuItem();
        PowerPluginView.displaySequenceMenuItem = new JMenuItem();
        PowerPluginView.transitionsCheckerMenuItem = new JMenuItem();
        PowerPluginView.undoButton = new JButton();
        PowerPluginView.redoButton = new JButton();
        SharedServices.currentSequenceTable = null;
        JFrame frame = new JFrame();
        PowerOutPanel powerOutPanel = new PowerOutPanel(null, frame);

        String buttonText = PowerMsg.get().DUAL_CORE_STRING + " " + PowerMsg.get().EXAMPLES_STRING;
        for (AbstractButton button : find(powerOutPanel, AbstractButton.class)) {
            if (buttonText.equals(button.getText())) {
                button.doClick();
            }
        }
        JDialog examples = null;
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getTitle().endsWith(buttonText)) {
                examples = (JDialog) window;
            }
        }
        List<String> labels = new ArrayList<>();
        JLabel sequenceLink = null;
        for (JLabel label : find(examples.getContentPane(), JLabel.class)) {
            labels.add(label.getText());
            if (label.getText() != null && label.getText().contains("Click to load")) {
                sequenceLink = label;
            }
        }
        assertTrue(labels.toString(), labels.contains("<HTML><U>Overview</U></HTML>"));
        assertTrue(labels.toString(), labels.contains("<HTML><U>Dual-core run and stop</U></HTML>"));

        // The link is clicked on the event thread, as a user would; meanwhile every option dialog
        // it opens is answered with its first option (Yes / OK) and its message kept.
        final JLabel link = sequenceLink;
        final CountDownLatch clicked = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            try {
                for (MouseListener listener : link.getMouseListeners()) {
                    listener.mouseClicked(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
                }
            } finally {
                clicked.countDown();
            }
        });
        List<Object> messages = new ArrayList<>();
        while (!clicked.await(100, TimeUnit.MILLISECONDS)) {
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window.isShowing() && window instanceof JDialog) {
                        for (JOptionPane pane : find(((JDialog) window).getContentPane(), JOptionPane.class)) {
                            messages.add(pane.getMessage());
                            pane.setValue(JOptionPane.YES_OPTION);
                        }
                    }
                }
            });
        }
        examples.dispose();
        frame.dispose();

        AbstractSequenceTable table = SharedServices.getCurrentSequenceTable();
        assertEquals(2, table.getRowCount());
        assertEquals("RUN", table.getMode(0));
        assertEquals("STOP", table.getMode(1));
        assertEquals(1000.0F, table.getSequenceTime(), 1e-3);
        assertTrue(messages.toString(), messages.contains(PowerMsg.get().NO_UPDATED_NEEDED_MESSAGE));
    }
}
