/*
 * Stand-in for the host application that loads the plug-in, not the host itself: only the members
 * that the plug-in calls, in a plain working form.
 */
package com.st.microxplorer.userpreference;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

/**
 * The preferences that plug-ins add tabs to, and the dialog that shows them.
 */
public class UserPreferences {

    private final List<UserPreferencesMenuTab> tabs = new ArrayList<>();

    /**
     * Records a tab for the dialog.
     *
     * @param tab the tab
     */
    public void add(final UserPreferencesMenuTab tab) {
        tabs.add(tab);
    }

    /**
     * Shows the modal dialog with one tab per recorded tab. OK runs each tab's commit listener,
     * Cancel and closing run each tab's cancel listener.
     *
     * @param owner the dialog's owner, may be null
     */
    public void showDialog(final Frame owner) {
        final JDialog dialog = new JDialog(owner, "Preferences", true);
        final JTabbedPane pane = new JTabbedPane();
        for (final UserPreferencesMenuTab tab : tabs) {
            run(tab.initializeGui(), dialog);
            pane.addTab(tab.getTitle(), tab.getPanel());
        }
        final JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            for (final UserPreferencesMenuTab tab : tabs) {
                run(tab.commitChanges(), dialog);
            }
            dialog.dispose();
        });
        final JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> cancel(dialog));
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                cancel(dialog);
            }
        });
        final JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        dialog.add(pane, BorderLayout.CENTER);
        dialog.add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    private void cancel(final JDialog dialog) {
        for (final UserPreferencesMenuTab tab : tabs) {
            run(tab.cancelChanges(), dialog);
        }
        dialog.dispose();
    }

    private static void run(final ActionListener listener, final Object source) {
        if (listener != null) {
            listener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, null));
        }
    }
}
