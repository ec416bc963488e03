package com.st.microxplorer.plugins.power;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the plug-in the way the README does, finds components and answers the
 * modal dialogs that a job opens.
 */
public final class PluginStart {

    private PluginStart() {
    }

    /**
     * Starts the host stand-in with the plug-in and a new project for the MCU, as
     * {@code PowerPluginView.main} does, and waits until the event thread has built the panels.
     *
     * @param mcu MCU name
     * @return the registered plug-in
     */
    public static PowerPluginView start(String mcu) throws Exception {
        PowerPluginView.main(new String[] {mcu});
        SwingUtilities.invokeAndWait(() -> { });
        return (PowerPluginView) PluginManage.getPlugin("PCC");
    }

    /**
     * Opens a new project for the MCU in the host stand-in and builds PowerInfo for it as
     * PowerPanel.build does, without the panels.
     */
    public static PowerInfo loadMcu(String mcuName) throws Exception {
        MxSystem.getMxSystem().newProject(mcuName);
        Mcu mcu = MxSystem.getMxMcu();
        PowerInfo powerInfo = PowerInfo.getPowerInfo();
        powerInfo.setSingletonFields(mcu.getFamily(), mcu.getMcuSubFamily(), mcu.getInternalName(), mcu.getName());
        powerInfo.init();
        return powerInfo;
    }

    /**
     * @return every component of the given type under the container, in depth-first order
     */
    public static <T extends Component> List<T> find(Container container, Class<T> type) {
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
     * @return the button under the container whose text or name is the given one
     */
    public static AbstractButton button(Container container, String textOrName) {
        for (AbstractButton button : find(container, AbstractButton.class)) {
            if (textOrName.equals(button.getText()) || textOrName.equals(button.getName())) {
                return button;
            }
        }
        throw new AssertionError("no button " + textOrName);
    }

    /**
     * Runs the action on the event thread and hands each modal dialog it opens, once, to the
     * answer (called on the event thread), until the action returns.
     */
    public static void runAndAnswer(Runnable action, Consumer<Window> answer) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeLater(() -> {
            try {
                action.run();
            } catch (Throwable e) {
                failure[0] = e;
            } finally {
                done.countDown();
            }
        });
        Set<Window> answered = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());
        long end = System.currentTimeMillis() + 60000;
        while (!done.await(100, TimeUnit.MILLISECONDS)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("a dialog was left open");
            }
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof Dialog && ((Dialog) window).isModal() && window.isShowing()
                            && answered.add(window)) {
                        answer.accept(window);
                    }
                }
            });
        }
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    /**
     * @return an answer that closes an option dialog with the given value (an option's label, or a
     *         JOptionPane code), and records each message in the list
     */
    public static Consumer<Window> option(Object value, List<Object> messages) {
        return window -> {
            for (JOptionPane pane : find(window, JOptionPane.class)) {
                messages.add(pane.getMessage());
                pane.setValue(value);
            }
        };
    }

    /**
     * Runs the task on the event thread and returns its result, or throws its exception.
     */
    public static <T> T onEdt(Callable<T> task) throws Exception {
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = task.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }
}
