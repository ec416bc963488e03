/*
 * Stand-in for the host application that loads the plug-in, not the host itself: only the members
 * that the plug-in calls, in a plain working form.
 */
package com.st.components.swing;

import java.awt.Component;
import java.awt.Image;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Option dialogs with the plug-in's window icon.
 */
public final class GuiUtils {

    private GuiUtils() {
    }

    /**
     * Shows a modal option dialog with the standard buttons of the option type.
     *
     * @param parent parent component, may be null
     * @param message message, a String or a component
     * @param title window title
     * @param optionType a JOptionPane option type
     * @param messageType a JOptionPane message type
     * @param icon window icon, may be null
     * @return the JOptionPane code of the button pressed, CLOSED_OPTION when closed
     */
    public static int showOptionDialog(final Component parent, final Object message, final String title,
            final int optionType, final int messageType, final Image icon) {
        return showOptionDialogWithCustomOptions(parent, message, title, optionType, messageType, icon, null, null);
    }

    /**
     * Shows a modal option dialog with the given buttons.
     *
     * @param parent parent component, may be null
     * @param message message, a String or a component
     * @param title window title
     * @param optionType a JOptionPane option type, used when options is null
     * @param messageType a JOptionPane message type
     * @param icon window icon, may be null
     * @param options button labels, or null for the standard buttons
     * @param initialValue the option selected first
     * @return the index of the option chosen (or the JOptionPane code of the standard button),
     *         CLOSED_OPTION when closed
     */
    public static int showOptionDialogWithCustomOptions(final Component parent, final Object message,
            final String title, final int optionType, final int messageType, final Image icon, final Object[] options,
            final Object initialValue) {
        final JOptionPane pane = new JOptionPane(message, messageType, optionType, null, options, initialValue);
        final JDialog dialog = pane.createDialog(parent, title);
        if (icon != null) {
            dialog.setIconImage(icon);
        }
        dialog.setVisible(true);
        dialog.dispose();
        final Object value = pane.getValue();
        if (options == null) {
            return value instanceof Integer ? (Integer) value : JOptionPane.CLOSED_OPTION;
        }
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(value)) {
                return i;
            }
        }
        return JOptionPane.CLOSED_OPTION;
    }
}
